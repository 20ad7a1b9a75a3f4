-- Grid topology schema for PostgreSQL; safe to run again on every start.
CREATE SEQUENCE IF NOT EXISTS grid_topology_id_seq;

CREATE TABLE IF NOT EXISTS grid_topology (
    id BIGSERIAL PRIMARY KEY,
    topology_id BIGINT NOT NULL UNIQUE,
    topology_key TEXT NOT NULL UNIQUE,
    name TEXT,
    description TEXT,
    custom_data TEXT,
    created TIMESTAMPTZ NOT NULL,
    modified TIMESTAMPTZ NOT NULL
);

-- One JPD id at most once in a topology.
CREATE TABLE IF NOT EXISTS grid_topology_site (
    id BIGSERIAL PRIMARY KEY,
    site_id BIGINT NOT NULL UNIQUE,
    jpd_id BIGINT NOT NULL,
    topology_id BIGINT NOT NULL REFERENCES grid_topology (topology_id) ON DELETE CASCADE,
    custom_data TEXT,
    created TIMESTAMPTZ NOT NULL,
    modified TIMESTAMPTZ NOT NULL,
    UNIQUE (topology_id, jpd_id)
);

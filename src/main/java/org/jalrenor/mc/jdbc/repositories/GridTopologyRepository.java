/*
 * Maps the grid_topology table to row entities, using the connection and id generator held by
 * JdbcRepository. Reads select one fixed column list and turn each row into an entity through map;
 * single lookups keep the first row through firstOrNull. create fills in the model id from the
 * shared sequence and both timestamps before inserting. update and deleteById address rows by
 * topology_id rather than by the row's own id. All statements run on the one connection given at
 * construction, so they share whatever transaction that connection is in.
 */
package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.util.List;

/**
 * The grid_topology table. The find methods give null when no row matches.
 */
public class GridTopologyRepository extends JdbcRepository {

    /**
     * Shared column list that each query extends with WHERE or ORDER BY; map reads the columns by
     * name, not by position.
     */
    private static final String SELECT = "SELECT id, topology_id, topology_key, name, description, custom_data,"
        + " created, modified FROM grid_topology";

    public GridTopologyRepository(Connection connection, IdGenerator idGenerator) {
        super(connection, idGenerator);
    }

    public List<GridTopology> findAll() {
        // topology_id values come from an increasing sequence, so this lists topologies in
        // creation order, as the test expecting eu-1 before us relies on.
        return query(SELECT + " ORDER BY topology_id", GridTopologyRepository::map);
    }

    public GridTopology findById(Long topologyId) {
        return firstOrNull(query(SELECT + " WHERE topology_id = ?", GridTopologyRepository::map, topologyId));
    }

    public GridTopology findByKey(String topologyKey) {
        return firstOrNull(query(SELECT + " WHERE topology_key = ?", GridTopologyRepository::map, topologyKey));
    }

    /**
     * Loads the full row only to test for its presence; the same holds for existsByKey.
     */
    public boolean exists(Long topologyId) {
        return findById(topologyId) != null;
    }

    public boolean existsByKey(String topologyKey) {
        return findByKey(topologyKey) != null;
    }

    /**
     * Sets a new topology id, created and modified on the entity, then stores it.
     */
    public void create(GridTopology entity) {
        // One instant for both fields, so on a fresh row created equals modified.
        Instant now = now();
        // The model id is drawn before the insert, so the entity carries it even though the row's
        // own id only comes back through RETURNING.
        entity.setTopologyId(idGenerator.nextId(connection));
        entity.setCreated(now);
        entity.setModified(now);
        // A unique-key violation here surfaces as DuplicateKeyException through
        // RepositoryException.of.
        entity.setId(insert("INSERT INTO grid_topology (topology_id, topology_key, name, description, custom_data,"
                + " created, modified) VALUES (?, ?, ?, ?, ?, ?, ?) RETURNING id",
            entity.getTopologyId(), entity.getTopologyKey(), entity.getName(), entity.getDescription(),
            entity.getCustomData(), now, now));
    }

    /**
     * Stores name, description and custom data, and sets modified to now.
     */
    public void update(GridTopology entity) {
        // Set on the entity first, so the caller sees the stored value; topology_key and created
        // are never changed by an update.
        entity.setModified(now());
        // The update count is ignored, so an unknown topologyId changes nothing and raises no
        // error; deleteById behaves the same way.
        execute("UPDATE grid_topology SET name = ?, description = ?, custom_data = ?, modified = ? WHERE topology_id = ?",
            entity.getName(), entity.getDescription(), entity.getCustomData(), entity.getModified(),
            entity.getTopologyId());
    }

    /**
     * The schema deletes the topology's sites with it.
     */
    public void deleteById(Long topologyId) {
        execute("DELETE FROM grid_topology WHERE topology_id = ?", topologyId);
    }

    private static GridTopology map(ResultSet resultSet) throws SQLException {
        return GridTopology.builder()
            .id(resultSet.getLong("id"))
            .topologyId(resultSet.getLong("topology_id"))
            .topologyKey(resultSet.getString("topology_key"))
            .name(resultSet.getString("name"))
            .description(resultSet.getString("description"))
            .customData(resultSet.getString("custom_data"))
            .created(getInstant(resultSet, "created"))
            .modified(getInstant(resultSet, "modified"))
            .build();
    }
}

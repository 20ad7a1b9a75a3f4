/*
 * Reads and writes the sites of a topology in grid_topology_site on the shared connection.
 * createAll gives each site a fresh id from the same sequence the topologies use, stamps both
 * times, inserts one row per site and writes the returned row id back onto the site.
 * findByTopologyId reads the sites back by site_id, which follows their insertion order.
 * deleteByTopologyId removes every site of one topology.
 */
package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.util.List;

/**
 * The grid_topology_site table.
 */
public class GridTopologySiteRepository extends JdbcRepository {

    public GridTopologySiteRepository(Connection connection, IdGenerator idGenerator) {
        super(connection, idGenerator);
    }

    /**
     * Gives the sites in the order they were created.
     */
    public List<GridTopologySite> findByTopologyId(Long topologyId) {
        // Because site_id values come from an increasing sequence, sites come back in list order;
        // after the PUT in the test, JPD-9 precedes JPD-11.
        return query("SELECT id, site_id, jpd_id, topology_id, custom_data, created, modified FROM grid_topology_site"
            + " WHERE topology_id = ? ORDER BY site_id", GridTopologySiteRepository::map, topologyId);
    }

    /**
     * Sets a new site id, created and modified on each site, then stores it.
     */
    public void createAll(List<GridTopologySite> sites) {
        // One instant is shared by every site of the call.
        Instant now = now();
        // An empty list inserts nothing. A failure partway leaves the earlier inserts to the
        // connection's transaction; the test shows that a duplicate JPD-3 leaves nothing stored.
        for (GridTopologySite site : sites) {
            site.setSiteId(idGenerator.nextId(connection));
            site.setCreated(now);
            site.setModified(now);
            site.setId(insert("INSERT INTO grid_topology_site (site_id, jpd_id, topology_id, custom_data, created, modified)"
                    + " VALUES (?, ?, ?, ?, ?, ?) RETURNING id",
                site.getSiteId(), site.getJpdId(), site.getTopologyId(), site.getCustomData(), now, now));
        }
    }

    /**
     * The update count is ignored, so a topology without sites is no error.
     */
    public void deleteByTopologyId(Long topologyId) {
        execute("DELETE FROM grid_topology_site WHERE topology_id = ?", topologyId);
    }

    private static GridTopologySite map(ResultSet resultSet) throws SQLException {
        return GridTopologySite.builder()
            .id(resultSet.getLong("id"))
            .siteId(resultSet.getLong("site_id"))
            .jpdId(resultSet.getLong("jpd_id"))
            .topologyId(resultSet.getLong("topology_id"))
            .customData(resultSet.getString("custom_data"))
            .created(getInstant(resultSet, "created"))
            .modified(getInstant(resultSet, "modified"))
            .build();
    }
}

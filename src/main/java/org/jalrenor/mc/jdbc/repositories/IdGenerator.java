package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Hands out ids from the schema's sequence, so they stay unique across restarts.
 */
public class IdGenerator {

    /**
     * Topology and site ids both come from this one sequence. Ids are drawn on the caller's
     * connection.
     */
    public Long nextId(Connection connection) {
        try (Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT nextval('grid_topology_id_seq')")) {
            // nextval always yields exactly one row, so the result of next is not checked.
            resultSet.next();
            return resultSet.getLong(1);
        } catch (SQLException e) {
            throw RepositoryException.of(e);
        }
    }
}

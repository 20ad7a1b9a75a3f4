/*
 * Base for the table repositories: it holds one connection and an id generator and wraps the JDBC
 * steps each subclass repeats. prepare binds parameters in order, turning each Instant into a
 * Timestamp. query runs a SELECT, or an INSERT with RETURNING, and maps every row with a
 * RowMapper. execute runs a write and ignores the count. Each SQLException becomes a
 * RepositoryException or a DuplicateKeyException, so callers see only unchecked exceptions.
 */
package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

/**
 * Plain JDBC on one connection: values go in as parameters, and an SQLException comes out as a
 * RepositoryException.
 */
@RequiredArgsConstructor
abstract class JdbcRepository {

    /**
     * Never closed here; whoever supplied it, such as DatabaseJobRunner.runJob, closes it.
     */
    protected final Connection connection;
    protected final IdGenerator idGenerator;

    @FunctionalInterface
    protected interface RowMapper<T> {
        T map(ResultSet resultSet) throws SQLException;
    }

    /**
     * try-with-resources closes the statement and result set on both paths; an SQLException thrown
     * by the mapper is wrapped the same way.
     */
    protected <T> List<T> query(String sql, RowMapper<T> rowMapper, Object... parameters) {
        try (PreparedStatement statement = prepare(sql, parameters);
             ResultSet resultSet = statement.executeQuery()) {
            List<T> rows = new ArrayList<>();
            while (resultSet.next()) {
                rows.add(rowMapper.map(resultSet));
            }
            return rows;
        } catch (SQLException e) {
            throw RepositoryException.of(e);
        }
    }

    /**
     * Runs an INSERT ending in "RETURNING id" and gives that id.
     */
    protected Long insert(String sql, Object... parameters) {
        // A single-row INSERT ... RETURNING yields exactly one row, so the first element is that
        // row's id column.
        return query(sql, resultSet -> resultSet.getLong("id"), parameters).get(0);
    }

    protected void execute(String sql, Object... parameters) {
        try (PreparedStatement statement = prepare(sql, parameters)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            throw RepositoryException.of(e);
        }
    }

    /**
     * An empty list gives null, which the find methods pass on.
     */
    protected static <T> T firstOrNull(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * PostgreSQL keeps microseconds, so the times set on entities are cut to those.
     */
    protected static Instant now() {
        // For example 12:00:00.123456789 becomes 12:00:00.123456, so the value set on the entity
        // equals what is read back, and the test's POST and GET bodies compare equal.
        return Instant.now().truncatedTo(ChronoUnit.MICROS);
    }

    protected static Instant getInstant(ResultSet resultSet, String column) throws SQLException {
        // Expects a non-NULL column, because toInstant is called on the result directly.
        return resultSet.getTimestamp(column).toInstant();
    }

    private PreparedStatement prepare(String sql, Object... parameters) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameter indexes start at 1, hence i + 1.
        for (int i = 0; i < parameters.length; i++) {
            Object parameter = parameters[i];
            statement.setObject(i + 1, parameter instanceof Instant ? Timestamp.from((Instant) parameter) : parameter);
        }
        return statement;
    }
}

package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

/**
 * Converts SQLException to RepositoryException. A RuntimeException from a job passes through
 * unwrapped.
 */
@Slf4j
public class DatabaseJobRunner {

    @FunctionalInterface
    public interface Job<T> {
        T run(Connection connection) throws SQLException;
    }

    /**
     * Runs the job on one connection, which is closed afterwards, and returns its result.
     */
    public <T> T runJob(DataSource dataSource, Job<T> job) {
        // try-with-resources closes the connection whether the job returns or throws.
        try (Connection connection = dataSource.getConnection()) {
            return job.run(connection);
        } catch (SQLException e) {
            throw RepositoryException.of(e);
        }
    }

    /**
     * Commits when main succeeds. On failure it rolls back, then hands a RepositoryException to
     * the job's failure handler and rethrows it when the handler returns false.
     */
    public void runJobInTransaction(DataSource dataSource, DatabaseWriteJob job) {
        try {
            runJob(dataSource, connection -> {
                // With autocommit off, every statement in main commits or rolls back together.
                connection.setAutoCommit(false);
                try {
                    job.getMain().run(connection);
                    connection.commit();
                } catch (SQLException | RuntimeException e) {
                    // If the rollback itself throws an SQLException, that exception replaces e.
                    connection.rollback();
                    throw e;
                }
                // Job must return a value, so null stands for no result.
                return null;
            });
        } catch (RepositoryException e) {
            log.warn("Database job '{}' rolled back: {}", job.getName(), e.getMessage());
            if (!job.getFailureHandler().handle(e)) {
                throw e;
            }
        }
    }
}

package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.SQLException;

import lombok.Builder;
import lombok.Value;

/**
 * A write that DatabaseJobRunner.runJobInTransaction runs in one transaction.
 */
@Value
@Builder
public class DatabaseWriteJob {

    /**
     * Used only in the log line written on rollback.
     */
    String name;
    Main main;
    /**
     * Needed on every failure, because the runner calls it without checking for null.
     */
    FailureHandler failureHandler;

    @FunctionalInterface
    public interface Main {
        void run(Connection connection) throws SQLException;
    }

    /**
     * Called after the rollback. It may throw an exception of its own; returning true swallows the
     * failure, returning false lets the runner rethrow it.
     */
    @FunctionalInterface
    public interface FailureHandler {
        boolean handle(RepositoryException repositoryException);
    }
}

package org.jalrenor.mc.jdbc.repositories;

import java.sql.SQLException;

/**
 * A failed repository call; the failure handler of a DatabaseWriteJob receives it.
 */
public class RepositoryException extends RuntimeException {

    /**
     * The SQLState for a unique violation.
     */
    private static final String UNIQUE_VIOLATION = "23505";

    /**
     * For failures with no SQLException behind them, such as WriteOneRepositoryException.
     */
    public RepositoryException(String message) {
        super(message);
    }

    public RepositoryException(SQLException cause) {
        super(cause.getMessage(), cause);
    }

    /**
     * A unique-key violation becomes a DuplicateKeyException, any other failure a
     * RepositoryException.
     */
    public static RepositoryException of(SQLException cause) {
        // Calling equals on the constant handles a null SQLState.
        return UNIQUE_VIOLATION.equals(cause.getSQLState()) ? new DuplicateKeyException(cause) : new RepositoryException(cause);
    }
}

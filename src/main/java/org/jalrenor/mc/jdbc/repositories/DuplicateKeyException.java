package org.jalrenor.mc.jdbc.repositories;

import java.sql.SQLException;

/**
 * A row with the same unique key is already stored.
 */
public class DuplicateKeyException extends RepositoryException {

    /**
     * RepositoryException.of creates this for SQLState 23505, the unique-violation state.
     */
    public DuplicateKeyException(SQLException cause) {
        super(cause);
    }
}

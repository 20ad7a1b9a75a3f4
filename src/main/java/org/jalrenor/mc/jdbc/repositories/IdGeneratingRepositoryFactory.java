package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;

/**
 * Creates a repository on a connection; the repositories' constructors serve as factories.
 */
@FunctionalInterface
public interface IdGeneratingRepositoryFactory<T> {

    /**
     * Constructor references such as GridTopologyRepository::new fit this signature.
     */
    T create(Connection connection, IdGenerator idGenerator);
}

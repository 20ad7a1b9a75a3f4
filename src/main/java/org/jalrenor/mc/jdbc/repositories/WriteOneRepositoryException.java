package org.jalrenor.mc.jdbc.repositories;

/**
 * The one row that a write needs is not stored.
 */
public class WriteOneRepositoryException extends RepositoryException {

    /**
     * Has no SQLException cause. A write job's failure handler still receives it as a
     * RepositoryException.
     */
    public WriteOneRepositoryException() {
        super("The row to write was not found");
    }
}

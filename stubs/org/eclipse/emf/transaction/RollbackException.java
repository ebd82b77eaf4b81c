/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.RollbackException, written from this project's calls; not the original. */
package org.eclipse.emf.transaction;

/**
 * Signals that a transaction was rolled back instead of committed.
 */
public class RollbackException extends Exception {

    private static final long serialVersionUID = 1L;

    public RollbackException(String message) {
        super(message);
    }
}

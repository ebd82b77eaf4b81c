/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.Transaction, written from this project's calls; not the original. */
package org.eclipse.emf.transaction;

/**
 * A unit of change on an editing domain: either committed or rolled back. The options are accepted
 * but not enforced here (no write protection, notifications or triggers).
 */
public interface Transaction {

    String OPTION_UNPROTECTED = "unprotected"; //$NON-NLS-1$

    String OPTION_NO_NOTIFICATIONS = "silent"; //$NON-NLS-1$

    String OPTION_NO_TRIGGERS = "no_triggers"; //$NON-NLS-1$

    /** Ends the transaction and keeps its changes. */
    void commit();

    /** Ends the transaction and undoes every change made since it started. */
    void rollback();
}

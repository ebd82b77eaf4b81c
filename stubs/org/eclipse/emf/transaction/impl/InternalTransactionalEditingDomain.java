/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain, written from this project's calls; not the original. */
package org.eclipse.emf.transaction.impl;

import java.util.Map;

import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The editing domain's side that starts raw transactions.
 */
public interface InternalTransactionalEditingDomain extends TransactionalEditingDomain {

    /**
     * Starts a transaction that records every change to the domain's resource set until it is
     * committed or rolled back. A transaction started inside another one records on its own, so
     * rolling back the inner one undoes only its changes.
     */
    Transaction startTransaction(boolean readOnly, Map options) throws InterruptedException;
}

/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.impl.TransactionImpl, written from this project's calls; not the original. */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Records the changes to the domain's resource set from its start; commit keeps them as a change
 * description, rollback applies them in reverse.
 */
public class TransactionImpl implements Transaction {

    private ChangeRecorder recorder;
    private ChangeDescription change;

    public TransactionImpl(TransactionalEditingDomain domain) {
        recorder = new ChangeRecorder(domain.getResourceSet());
    }

    public void commit() {
        change = end();
    }

    public void rollback() {
        end().apply();
    }

    /** The changes kept by commit (null before commit or after rollback). */
    public ChangeDescription getChangeDescription() {
        return change;
    }

    private ChangeDescription end() {
        ChangeDescription recorded = recorder.endRecording();
        recorder.dispose();
        recorder = null;
        return recorded;
    }
}

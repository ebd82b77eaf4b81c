/* Stand-in for EMF Workspace's org.eclipse.emf.workspace.AbstractEMFOperation, written from this project's calls; not the original. */
package org.eclipse.emf.workspace;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionImpl;

/**
 * An undoable operation whose doExecute runs inside a write transaction on the editing domain.
 * The committed changes are kept; undo and redo replay them in reverse and forward.
 */
public abstract class AbstractEMFOperation extends AbstractOperation {

    private final TransactionalEditingDomain domain;
    private final Map options;
    private ChangeDescription change;
    private boolean undone;

    public AbstractEMFOperation(TransactionalEditingDomain domain, String label, Map options) {
        super(label == null ? "" : label); //$NON-NLS-1$
        this.domain = domain;
        this.options = options == null ? Collections.EMPTY_MAP : options;
    }

    public TransactionalEditingDomain getEditingDomain() {
        return domain;
    }

    /** The transaction options given to the constructor (an empty map when none). */
    public Map getOptions() {
        return options;
    }

    /**
     * Runs doExecute in a transaction with this operation's options and commits it; when doExecute
     * throws, the transaction is rolled back and the exception passed on.
     */
    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        Transaction transaction;
        try {
            transaction = ((InternalTransactionalEditingDomain) getEditingDomain())
                    .startTransaction(false, getOptions());
        } catch (InterruptedException e) {
            throw new ExecutionException("transaction not started", e); //$NON-NLS-1$
        }
        IStatus status;
        try {
            status = doExecute(monitor, info);
        } catch (ExecutionException | RuntimeException e) {
            transaction.rollback();
            throw e;
        }
        transaction.commit();
        change = ((TransactionImpl) transaction).getChangeDescription();
        undone = false;
        return status;
    }

    protected abstract IStatus doExecute(IProgressMonitor monitor, IAdaptable info)
            throws ExecutionException;

    @Override
    public boolean canUndo() {
        return change != null && !undone;
    }

    @Override
    public boolean canRedo() {
        return change != null && undone;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        change.applyAndReverse();
        undone = true;
        return Status.OK_STATUS;
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        change.applyAndReverse();
        undone = false;
        return Status.OK_STATUS;
    }
}

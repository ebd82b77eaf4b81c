/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.commands.core.command;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

/**
 * A composite command whose children all run inside one transaction on the editing domain; when a
 * child throws, everything done so far is rolled back. Undo and redo go through the children.
 */
public class CompositeTransactionalCommand extends CompositeCommand {

    private final TransactionalEditingDomain domain;

    public CompositeTransactionalCommand(TransactionalEditingDomain domain, String label) {
        super(label);
        this.domain = domain;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        Transaction transaction;
        try {
            transaction = ((InternalTransactionalEditingDomain) domain).startTransaction(false, null);
        } catch (InterruptedException e) {
            throw new ExecutionException("transaction not started", e); //$NON-NLS-1$
        }
        IStatus status;
        try {
            status = super.execute(monitor, info);
        } catch (ExecutionException | RuntimeException e) {
            transaction.rollback();
            throw e;
        }
        transaction.commit();
        return status;
    }

    /**
     * The only child when there is exactly one, else this command.
     */
    public ICommand reduce() {
        if (children.size() == 1 && children.get(0) instanceof ICommand) {
            return (ICommand) children.get(0);
        }
        return this;
    }
}

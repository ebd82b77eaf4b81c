/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.commands.core.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

/**
 * A command whose doExecuteWithResult runs in a write transaction on its editing domain; undo and
 * redo replay the recorded changes. The affected files are not used (no workspace here).
 */
public abstract class AbstractTransactionalCommand extends AbstractEMFOperation implements ICommand {

    private CommandResult commandResult;

    public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, List affectedFiles) {
        this(domain, label, null, affectedFiles);
    }

    public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, Map options,
            List affectedFiles) {
        super(domain, label, options);
    }

    /**
     * The workspace files holding the object: always empty, as there is no workspace here.
     */
    public static List getWorkspaceFiles(EObject eObject) {
        return new ArrayList();
    }

    public CommandResult getCommandResult() {
        return commandResult;
    }

    @Override
    protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        commandResult = doExecuteWithResult(monitor, info);
        return commandResult == null ? Status.OK_STATUS : commandResult.getStatus();
    }

    protected abstract CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException;
}

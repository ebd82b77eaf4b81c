/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

/**
 * An ICommand that runs, undoes and redoes a GEF command. Its result is OK, without a value, once
 * the command has run.
 */
public class CommandProxy extends AbstractOperation implements ICommand {

    private final Command command;
    private CommandResult result;

    public CommandProxy(Command command) {
        super(command.getLabel() == null ? "" : command.getLabel()); //$NON-NLS-1$
        this.command = command;
    }

    public CommandResult getCommandResult() {
        return result;
    }

    @Override
    public boolean canExecute() {
        return command.canExecute();
    }

    @Override
    public boolean canUndo() {
        return command.canUndo();
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        command.execute();
        result = CommandResult.newOKCommandResult();
        return result.getStatus();
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        command.undo();
        return result.getStatus();
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        command.redo();
        return result.getStatus();
    }
}

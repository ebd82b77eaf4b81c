/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.common.core.command.CompositeCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.common.core.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Runs its children in the order they were composed and undoes them in reverse order. Its result
 * gathers the children's: the most severe status, and as return value the one child value, or the
 * list of them when several children returned one.
 */
public class CompositeCommand extends AbstractOperation implements ICommand {

    protected final List<IUndoableOperation> children = new ArrayList<IUndoableOperation>();
    /** How many children the last execution ran. */
    private int executed;

    public CompositeCommand(String label) {
        super(label == null ? "" : label); //$NON-NLS-1$
    }

    public void compose(IUndoableOperation operation) {
        children.add(operation);
    }

    public Iterator<IUndoableOperation> iterator() {
        return children.iterator();
    }

    @Override
    public boolean canExecute() {
        for (IUndoableOperation child : children) {
            if (!child.canExecute()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canUndo() {
        for (IUndoableOperation child : children) {
            if (!child.canUndo()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canRedo() {
        for (IUndoableOperation child : children) {
            if (!child.canRedo()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Executes the children in order, stopping at the first one that ends with an error or is
     * cancelled; undo and redo then go through the children that ran.
     */
    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        executed = 0;
        for (IUndoableOperation child : children) {
            IStatus status = child.execute(monitor, info);
            executed++;
            if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
                return status;
            }
        }
        return getCommandResult().getStatus();
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        for (ListIterator<IUndoableOperation> it = children.listIterator(executed); it.hasPrevious();) {
            it.previous().undo(monitor, info);
        }
        return getCommandResult().getStatus();
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        for (IUndoableOperation child : children.subList(0, executed)) {
            child.redo(monitor, info);
        }
        return getCommandResult().getStatus();
    }

    public CommandResult getCommandResult() {
        MultiStatus status = new MultiStatus(CommandResult.PLUGIN_ID, 0, getLabel(), null);
        List<Object> values = new ArrayList<Object>();
        for (IUndoableOperation child : children) {
            CommandResult result = child instanceof ICommand ? ((ICommand) child).getCommandResult() : null;
            if (result != null) {
                status.merge(result.getStatus());
                if (result.getReturnValue() != null) {
                    values.add(result.getReturnValue());
                }
            }
        }
        Object value = values.isEmpty() ? null : values.size() == 1 ? values.get(0) : values;
        return new CommandResult(status, value);
    }
}

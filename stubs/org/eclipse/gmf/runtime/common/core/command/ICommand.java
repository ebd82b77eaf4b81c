/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.common.core.command.ICommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.operations.IUndoableOperation;

/**
 * An undoable operation that keeps the result of its last execution.
 */
public interface ICommand extends IUndoableOperation {

    /** The result of the last execution, or null before the command has run. */
    CommandResult getCommandResult();
}

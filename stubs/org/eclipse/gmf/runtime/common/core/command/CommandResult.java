/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.common.core.command.CommandResult, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The outcome of a command: a status and an optional return value.
 */
public class CommandResult {

    static final String PLUGIN_ID = "org.eclipse.gmf.runtime.common.core"; //$NON-NLS-1$

    private final IStatus status;
    private final Object returnValue;

    public CommandResult(IStatus status, Object returnValue) {
        this.status = status;
        this.returnValue = returnValue;
    }

    public IStatus getStatus() {
        return status;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public static CommandResult newOKCommandResult() {
        return newOKCommandResult(null);
    }

    public static CommandResult newOKCommandResult(Object returnValue) {
        return new CommandResult(Status.OK_STATUS, returnValue);
    }

    public static CommandResult newCancelledCommandResult() {
        return new CommandResult(Status.CANCEL_STATUS, null);
    }
}

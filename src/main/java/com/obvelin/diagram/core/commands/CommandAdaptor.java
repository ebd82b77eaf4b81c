/*
 * Wraps a command as an IAdaptable whose getAdapter ignores the requested class and returns the
 * command's current result value.
 */
package com.obvelin.diagram.core.commands;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.common.core.command.ICommand;

public class CommandAdaptor implements IAdaptable {

    protected ICommand command;

    public CommandAdaptor(ICommand command) {
        this.command = command;
    }

    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter) {
        return command.getCommandResult().getReturnValue();
    }
}

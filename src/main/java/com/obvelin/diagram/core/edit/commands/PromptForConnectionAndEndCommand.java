package com.obvelin.diagram.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Asks the user, in a popup menu, for the type of a connection and of its other end.
 */
public class PromptForConnectionAndEndCommand extends AbstractTransactionalCommand {

	public PromptForConnectionAndEndCommand(CreateConnectionRequest request,
			IGraphicalEditPart container) {
		super(container.getEditingDomain(), null, null);
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		throw new UnsupportedOperationException("not yet");
	}

	public IAdaptable getConnectionAdapter() {
		throw new UnsupportedOperationException("not yet");
	}

	public IAdaptable getEndAdapter() {
		throw new UnsupportedOperationException("not yet");
	}
}

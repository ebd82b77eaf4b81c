/*
 * Turns off obstacle avoidance for one diagram connection as an undoable command. The base class
 * runs it inside a write transaction on the editing domain, and the workspace files of the edge
 * form its undo context. Execution clears the avoid obstructions flag only on an existing routing
 * style.
 */
package com.obvelin.diagram.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.RoutingStyle;

public class UnsetAvoidObstructionConnectionCommand extends
		AbstractTransactionalCommand {

	private Edge edge;

	public UnsetAvoidObstructionConnectionCommand(
			TransactionalEditingDomain domain, Edge edge) {
		super(domain, "Unset Avoid Obstruction", getWorkspaceFiles(edge));
		this.edge = edge;
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		assert this.edge != null;
		RoutingStyle style = (RoutingStyle) edge.getStyle(NotationPackage.eINSTANCE.getRoutingStyle());
		// If there is no routing style, nothing is created or changed, and the command still
		// reports OK.
		if (style != null){
			style.setAvoidObstructions(false);
		}
		return CommandResult.newOKCommandResult();
	}

}

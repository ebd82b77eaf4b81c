/*
 * Turns on closest-distance routing for one diagram connection as an undoable command. The
 * constructor records the edge and the workspace files it belongs to. The base class runs
 * execution inside a write transaction on the editing domain. Execution finds the edge's routing
 * style, sets closest distance to true and reports success.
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

public class SetClosestDistanceConnectionCommand extends
		AbstractTransactionalCommand {

	private Edge edge;

	public SetClosestDistanceConnectionCommand(
			TransactionalEditingDomain domain, Edge edge) {
		super(domain, "Set Closest Distance", getWorkspaceFiles(edge));
		this.edge = edge;
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {
		assert this.edge != null;
		// With assertions disabled, a null edge fails here with a NullPointerException instead of
		// at the assert.
		RoutingStyle style = (RoutingStyle) edge.getStyle(NotationPackage.eINSTANCE.getRoutingStyle());
		if (style == null){
			// If the edge has no routing style yet, a connector style is added and then used as
			// the routing style, so the flag can still be set.
			style = (RoutingStyle) edge.createStyle(NotationPackage.eINSTANCE.getConnectorStyle());
		}
		style.setClosestDistance(true);
		return CommandResult.newOKCommandResult();
	}

}

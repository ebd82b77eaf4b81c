/*
 * Swaps the two ends of a notation edge inside a transaction. setEdgeAdaptor must be called before
 * the command runs. On execution the adaptor is asked for a View, which is cast to Edge, and that
 * edge's source and target are exchanged.
 */
package com.obvelin.diagram.core.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Reorients a connection view: swaps the source and the target of the edge view that the edge
 * adaptor gives when the command runs.
 */
public class ReorientConnectionViewCommand extends AbstractTransactionalCommand {

	/**
	 * Read only when the command executes, not when it is built, so it must be set before
	 * execution.
	 */
	private IAdaptable edgeAdaptor;

	public ReorientConnectionViewCommand(TransactionalEditingDomain domain, String label) {
		super(domain, label, null);
	}

	public void setEdgeAdaptor(IAdaptable edgeAdaptor) {
		this.edgeAdaptor = edgeAdaptor;
	}

	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		Edge edge = (Edge) edgeAdaptor.getAdapter(View.class);
		// The old source is held in a local because setSource overwrites it before setTarget needs
		// it.
		View source = edge.getSource();
		edge.setSource(edge.getTarget());
		edge.setTarget(source);
		// The reoriented edge becomes the command's return value.
		return CommandResult.newOKCommandResult(edge);
	}
}

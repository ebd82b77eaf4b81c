/*
 * Attaches one diagram Node to a host Node only at the notation level, by adding it to the host's
 * attached nodes. No connectivity update is made here. The constructors chain with a fixed label
 * and empty options, and the "container" argument becomes the host.
 */
package com.obvelin.diagram.core.edit.commands;

import com.obvelin.diagram.Node;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.View;

/**
 * <p>
 * Title: AttachmentNodeCommand.java
 * </p>
 * The attachment node command.
 */
public class AttachmentNodeCommand extends AbstractTransactionalCommand {
	// attached element.
	private IAdaptable adapter;

	// host element
	private IAdaptable hostAdapter;

	/**
	 * Constructor.
	 * @param domain
	 * @param adapter
	 * @param container
	 */
	public AttachmentNodeCommand(TransactionalEditingDomain domain,
			IAdaptable adapter, IAdaptable container) {
		// The container adapter plays the host role for the whole command.
		this(domain, "Attachment node", adapter, container);
	}

	/**
	 * Constructor.
	 * @param domain
	 * @param label
	 * @param adapter
	 * @param container
	 */
	public AttachmentNodeCommand(TransactionalEditingDomain domain,
			String label, IAdaptable adapter, IAdaptable container) {
		// An empty options map is passed, so the transaction runs with default options.
		this(domain, label, Collections.EMPTY_MAP, adapter, container);
	}

	/**
	 * Constructor.
	 * @param domain
	 * @param label
	 * @param options
	 * @param adapter
	 * @param container
	 */
	public AttachmentNodeCommand(TransactionalEditingDomain domain,
			String label, Map options, IAdaptable adapter, IAdaptable container) {
		// container must adapt to a View now, because its workspace files are computed in the
		// constructor.
		super(domain, label, options, getWorkspaceFiles((EObject) container.getAdapter(View.class)));
		this.adapter = adapter;
		// Stored as the host, and adapted to a Node only when the command executes.
		this.hostAdapter = container;
	}

	/**
	 * {@inheritDoc}
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		Node host = (Node) hostAdapter.getAdapter(Node.class);
		Node element = (Node) adapter.getAdapter(Node.class);
		// If either side does not adapt to a Node, nothing is added.
		if (host != null && element != null) {
			host.getAttachedNodes().add(element);
		}
		// OK is returned even when no attachment took place.
		return CommandResult.newOKCommandResult();
	}

}

/*
 * Attaches one diagram Node to a host Node inside a transaction. Execution adds the element to the
 * host's attached nodes and then asks ConnectivityHelper to attach the semantic element behind the
 * element to the one behind the host. The three constructors chain down to one that also supplies
 * the host view's workspace files. If either adapter yields no Node, nothing changes and the
 * result is still OK.
 */
package com.obvelin.diagram.core.edit.commands;

import com.obvelin.diagram.Node;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.View;

/**
 * <p>
 * Title: AttachmentCommand.java
 * </p>
 * The attachment command.
 */
public class AttachmentCommand extends AbstractTransactionalCommand {

	// attached element
	private IAdaptable adapter;

	/**
	 * Host element; adapted to a View at construction for the affected files, and to a Node at
	 * execution.
	 */
	private IAdaptable hostAdapter;

	/**
	 * Constructor.
	 * @param domain
	 * @param adapter
	 * @param hostAdapter
	 */
	public AttachmentCommand(TransactionalEditingDomain domain,
			IAdaptable adapter, IAdaptable hostAdapter) {
		// Uses a fixed label and, through the next constructor, an empty options map.
		this(domain, "Attachment", adapter, hostAdapter);//$NON-NLS-1$
	}

	/**
	 * Constructor.
	 * @param domain
	 * @param label
	 * @param adapter
	 * @param hostAdapter
	 */
	public AttachmentCommand(TransactionalEditingDomain domain, String label,
			IAdaptable adapter, IAdaptable hostAdapter) {
		this(domain, label, Collections.EMPTY_MAP, adapter, hostAdapter);
	}

	/**
	 * Constructor.
	 * @param domain
	 * @param label
	 * @param options
	 * @param adapter
	 * @param hostAdapter
	 */
	public AttachmentCommand(TransactionalEditingDomain domain, String label,
			Map options, IAdaptable adapter, IAdaptable hostAdapter) {
		// hostAdapter must adapt to a View already at construction time, since that view's
		// workspace files are computed here.
		super(domain, label, options, getWorkspaceFiles((EObject)hostAdapter.getAdapter(View.class)));
		this.adapter = adapter;
		this.hostAdapter = hostAdapter;
	}

	/**
	 * {@inheritDoc}
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		Node host = (Node) hostAdapter.getAdapter(Node.class);
		Node element = (Node) adapter.getAdapter(Node.class);
		// Both nodes are needed; with either one missing, the attached list and connectivity are
		// left as they were.
		if (host != null && element != null) {
			host.getAttachedNodes().add(element);
			// Runs after the list change, with the attached element first and the host second,
			// each resolved to its semantic element.
			ConnectivityHelper.INSTANCE.attach(
					ViewUtil.resolveSemanticElement(element),
					ViewUtil.resolveSemanticElement(host));
		}
		return CommandResult.newOKCommandResult();
	}
}

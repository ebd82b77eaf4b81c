/*
 * Detaches an attached diagram Node from its host. Execution removes the element from the host's
 * attached nodes and gives the element a new Bounds layout constraint. It then asks
 * ConnectivityHelper to detach the element's semantic object. The constructors chain down to one
 * that computes the host view's workspace files. If either adapter yields no Node, nothing
 * changes, yet the result is OK.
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
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * <p>
 * Title: DetachmentNodeCommand.java
 * </p>
 * This command detaches an attached node from its host node.
 * 
 */
public class DetachmentNodeCommand extends AbstractTransactionalCommand {

	/**
	 * Constructor.
	 * @param domain
	 * @param adapter
	 * @param hostAdapter
	 */
	public DetachmentNodeCommand(TransactionalEditingDomain domain,
			IAdaptable adapter, IAdaptable hostAdapter) {
		// Fixed label; the next constructor adds an empty options map.
		this(domain, "Detachment node", adapter, hostAdapter);
	}

	// attached element
	private IAdaptable adapter;

	// host element
	private IAdaptable hostAdapter;

	/**
	 * Constructor.
	 * @param domain
	 * @param label
	 * @param adapter
	 * @param hostAdapter
	 */
	public DetachmentNodeCommand(TransactionalEditingDomain domain,
			String label, IAdaptable adapter, IAdaptable hostAdapter) {
		// Collections.EMPTY_MAP means the transaction runs with default options.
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
	public DetachmentNodeCommand(TransactionalEditingDomain domain,
			String label, Map options, IAdaptable adapter,
			IAdaptable hostAdapter) {
		// hostAdapter must adapt to a View at construction, because the affected files come from
		// that view.
		super(domain, label, options, getWorkspaceFiles((EObject) hostAdapter.getAdapter(View.class)));
		this.adapter = adapter;
		this.hostAdapter = hostAdapter;
	}

	/**
	 * {@inheritDoc}
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		// Adaptation happens at execution time, so the nodes reflect the state when the command
		// runs.
		Node host = (Node) hostAdapter.getAdapter(Node.class);
		Node element = (Node) adapter.getAdapter(Node.class);
		// Both nodes must be present; otherwise the list, the layout and the connectivity are all
		// left untouched.
		if (host != null && element != null) {
			// Only the host's list is changed here; the element object itself stays where it is
			// otherwise.
			host.getAttachedNodes().remove(element);
			// A new Bounds from the notation factory replaces the old layout constraint, so the
			// node carries the factory's default bounds values.
			element.setLayoutConstraint(NotationFactory.eINSTANCE.createBounds());
			// Only the element's semantic object is passed, not the host's, unlike the attach call
			// in AttachmentCommand.
			ConnectivityHelper.INSTANCE.detach(ViewUtil.resolveSemanticElement(element));
		}

		// OK is returned whether or not a detachment actually happened.
		return CommandResult.newOKCommandResult();
	}
}

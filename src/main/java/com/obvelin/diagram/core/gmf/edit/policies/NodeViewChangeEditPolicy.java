package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.gmf.requests.NodeRequestConstants;
import com.obvelin.diagram.core.gmf.requests.NodeViewChangeRequest;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * Maps the node view request types, matched by exact string, to factory methods that all return
 * null here. Subclasses override the ones they support. A matching request must be a
 * NodeViewChangeRequest, or the cast throws.
 */
public abstract class NodeViewChangeEditPolicy extends AbstractEditPolicy {

	/**
	 * Creates and returns the command for changing the view state to
	 * 'collapsed'.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createCollapseViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to
	 * 'maximum'.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createMaximumViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to 'expand'.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createExpandViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to 'Restore'.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createRestoreViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to
	 * 'collapsed' for deep of model element.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createDeepCollapseViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to 'maximum'
	 * for deep of model element.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createDeepMaximumViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to 'expand'
	 * for deep of model element.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createDeepExpandViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * Creates and returns the command for changing the view state to 'Restore'
	 * for deep of model element.
	 * 
	 * @param request
	 *            The NodeViewChangeRequest
	 * @return The command
	 */
	protected Command createDeepRestoreViewCommand(NodeViewChangeRequest request) {
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#getCommand(org.eclipse.gef.Request)
	 */
	public Command getCommand(Request request) {

		// Only the four plain variants are dispatched. The deep variants are never called from
		// here.
		if (NodeRequestConstants.REQ_COLLAPSE_NODE_VIEW.equals(request.getType())) {
			return createCollapseViewCommand((NodeViewChangeRequest) request);
		}

		if (NodeRequestConstants.REQ_MAXIMUM_NODE_VIEW.equals(request.getType())) {
			return createMaximumViewCommand((NodeViewChangeRequest) request);
		}

		if (NodeRequestConstants.REQ_EXPAND_NODE_VIEW.equals(request.getType())) {
			return createExpandViewCommand((NodeViewChangeRequest) request);
		}

		if (NodeRequestConstants.REQ_RESTORE_NODE_VIEW.equals(request.getType())) {
			return createRestoreViewCommand((NodeViewChangeRequest) request);
		}

		return super.getCommand(request);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#understandsRequest(org.eclipse.gef.Request)
	 */
	public boolean understandsRequest(Request req) {
		// True for the four types that getCommand dispatches. Any other type is left to the
		// superclass.
		if (NodeRequestConstants.REQ_COLLAPSE_NODE_VIEW.equals(req.getType())
				|| NodeRequestConstants.REQ_MAXIMUM_NODE_VIEW.equals(req.getType())
				|| NodeRequestConstants.REQ_EXPAND_NODE_VIEW.equals(req.getType())
				|| NodeRequestConstants.REQ_RESTORE_NODE_VIEW.equals(req.getType())) {
			return true;
		}
		return super.understandsRequest(req);
	}
}

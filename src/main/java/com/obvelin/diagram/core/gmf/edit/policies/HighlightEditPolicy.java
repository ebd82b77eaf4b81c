package com.obvelin.diagram.core.gmf.edit.policies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

/**
 * An edit policy for showing feedback, suitable for use during a pointer hover
 * on a figure.
 */
public abstract class HighlightEditPolicy extends GraphicalEditPolicy {

	/**
	 * @return The figure used for feedback to show the potential selection
	 */
	protected IFigure getFigure() {
		// The host must be an IGraphicalEditPart, or the cast throws.
		return ((IGraphicalEditPart) getHost()).getFigure();
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#getTargetEditPart(org.eclipse.gef.Request)
	 */
	public EditPart getTargetEditPart(Request request) {
		// Only hover requests make the host the target; for all others this policy offers no
		// target.
		if (request.getType().equals(REQ_SELECTION_HOVER))
			return getHost();
		return null;
	}

	/**
	 * Does nothing
	 */
	protected void showHighlight() {
	}

	/**
	 * Should return true if the policy can respond to this request
	 * @param request the request to check
	 * @return <code>true</code> if the policy understands the request
	 */
	protected abstract boolean understandRequest(Request request);
	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 */
	public void showTargetFeedback(Request request) {
		// The highlight appears only when the host would give an executable command for this
		// request, so the feedback matches what a drop would do.
		if (understandRequest(request)) {
			Command command = getHost().getCommand(request);
			if (command != null && command.canExecute())
				showHighlight();
		}
	}
}

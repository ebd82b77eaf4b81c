package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.gef.handles.BorderMoveHandle;
import com.obvelin.diagram.core.gmf.util.AttachmentHelper;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;

/**
 * Helper for showing highlight feedback on a host edit part.
 */
public class HighlightPlayer {
	/**
	 * A move handle used to provide visual feedback
	 */
	protected MoveHandle focusRect;

	/**
	 * A move handle used to provide visual feedback for attached node.
	 */
	protected MoveHandle focusBorderRect;

	/**
	 * Indicate if Attached node will be create.
	 */
	protected boolean borderAttachement;

	/**
	 * Hides the draw2d focus active
	 * 
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	public void hideHighlight(GraphicalEditPart host, IFigure feedbackLayer) {
		// Each handle is removed and cleared on its own, so calling this with nothing shown does
		// nothing. The host is not used.
		if (focusRect != null) {
			feedbackLayer.remove(focusRect);
			focusRect = null;
		}

		if (focusBorderRect != null) {
			feedbackLayer.remove(focusBorderRect);
			focusBorderRect = null;
		}
	}

	/**
	 * Shows the draw2d focus active
	 * 
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#showTargetFeedback(org.eclipse.gef.Request)
	 */
	public void showHighlight(GraphicalEditPart host, IFigure feedbackLayer) {

		// Repeated calls add nothing, so the border handle is only considered on the first call
		// after a hide. A change to borderAttachement shows only after hideHighlight.
		if (focusRect != null) {
			return;
		}

		focusRect = new MoveHandle(host);
		focusRect.setForegroundColor(ColorConstants.green);
		feedbackLayer.add(focusRect);

		if (focusBorderRect != null) {
			return;
		}

		// The extra border handle uses AttachmentHelper.BORDER_THICKNESS and is only added when
		// border attachment is set.
		if (borderAttachement) {
			focusBorderRect = new BorderMoveHandle(host,
					AttachmentHelper.BORDER_THICKNESS);
			focusBorderRect.setForegroundColor(ColorConstants.green);
			feedbackLayer.add(focusBorderRect);
		}
	}

	/**
	 * Returns the <code>borderAttachement</code> property.
	 * 
	 * @return boolean
	 */
	public boolean isBorderAttachement() {
		return borderAttachement;
	}

	/**
	 * Sets the <code>borderAttachement</code> property.
	 * 
	 * @param borderAttachement
	 *            The borderAttachement to set
	 */
	public void setBorderAttachement(boolean borderAttachement) {
		this.borderAttachement = borderAttachement;
	}

}

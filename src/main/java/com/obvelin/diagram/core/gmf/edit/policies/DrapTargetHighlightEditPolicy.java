/*
 * Paints the host figure's background in feedbackColor while a create request over the host has an
 * executable command, and restores the saved background when target feedback is erased. Only
 * REQ_CREATE requests trigger it; the superclass takes the colour once, through savedColor, before
 * the first highlight.
 */
package com.obvelin.diagram.core.gmf.edit.policies;

import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Color;

/**
 * Policy for showing the feedback for dragging.
 */
public class DrapTargetHighlightEditPolicy extends FillColorHighlightEditPolicy {
	
	protected Color feedbackColor;
	
	/**
	 * @param feedbackColor
	 */
	public DrapTargetHighlightEditPolicy(Color feedbackColor) {
		this.feedbackColor = feedbackColor;
	}
	
	/**
	 * @see com.obvelin.diagram.core.gmf.edit.policies.FillColorHighlightEditPolicy#savedColor()
	 */
	protected Color savedColor() {
		// The current background, stored by the superclass before highlighting.
		return getBackground();
	}

	/**
	 * @see com.obvelin.diagram.core.gmf.edit.policies.FillColorHighlightEditPolicy#setHighlightColor()
	 */
	protected void setHighlightColor() {
		setBackground(feedbackColor);
	}

	/**
	 * @see com.obvelin.diagram.core.gmf.edit.policies.FillColorHighlightEditPolicy#restoreColor(org.eclipse.swt.graphics.Color)
	 */
	protected void restoreColor(Color revertColor) {
		setBackground(revertColor);
	}

	/**
	 * @return the feedbackColor
	 */
	public Color getFeedbackColor() {
		return feedbackColor;
	}

	/**
	 * @param feedbackColor the feedbackColor to set
	 */
	public void setFeedbackColor(Color feedbackColor) {
		// A change affects only later highlights, not one already shown.
		this.feedbackColor = feedbackColor;
	}

	/**
	 * @see com.obvelin.diagram.core.gmf.edit.policies.HighlightEditPolicy#understandRequest(org.eclipse.gef.Request)
	 */
	protected boolean understandRequest(Request request) {
		// Restricts the highlight to creation requests.
		return request.getType().equals(REQ_CREATE);
	}
}

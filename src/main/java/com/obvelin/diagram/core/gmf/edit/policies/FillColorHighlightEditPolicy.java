package com.obvelin.diagram.core.gmf.edit.policies;

import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Color;

/**
 * An edit policy for showing feedback, suitable for use during a pointer hover
 * on a figure.
 */
public abstract class FillColorHighlightEditPolicy extends HighlightEditPolicy {

	/** The saved color. */
	protected Color savedColor;
	
	/**
	 * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#eraseTargetFeedback(org.eclipse.gef.Request)
	 */
	public void eraseTargetFeedback(Request request) {
		// Restores only when a color was saved, then clears it, so a second erase does nothing and
		// the next highlight saves again.
		if (savedColor != null){
			restoreColor(savedColor);
			savedColor = null;
		}
	}

	/**
	 * Gets the background color from the figure.
	 * 
	 * @return the colour
	 */
	protected Color getBackground() {
		return getFigure().getBackgroundColor();
	}


	/**
	 * Returns the Foreground color.
	 * 
	 * @return Color
	 */
	protected Color getForeground() {
		return getFigure().getForegroundColor();
	}

	/**
	 * Sets the background color of the figure.
	 * 
	 * @param c
	 *            The color
	 */
	protected void setBackground(Color c) {
		getFigure().setBackgroundColor(c);
	}

	/**
	 * Sets the foreground color of the figure.
	 * 
	 * @param c
	 *            the color
	 */
	protected void setForeground(Color c) {
		getFigure().setForegroundColor(c);
	}

	/**
	 * @return the saved color 
	 */
	protected abstract Color savedColor();
	
	/**
	 * Implement to set the highlight color.
	 */
	protected abstract void setHighlightColor();
	
	/**
	 * Implement to restore the original color
	 * @param revertColor the original color
	 */
	protected abstract void restoreColor(Color revertColor);
	
	/**
	 * @see com.obvelin.diagram.core.gmf.edit.policies.HighlightEditPolicy#showHighlight()
	 */
	protected void showHighlight() {
		// Saving only on the first call keeps the original color through repeated calls during a
		// drag; otherwise the highlight color itself would be saved and later restored.
		if (savedColor == null) {
			savedColor = savedColor();
			setHighlightColor();
		}
	}

}

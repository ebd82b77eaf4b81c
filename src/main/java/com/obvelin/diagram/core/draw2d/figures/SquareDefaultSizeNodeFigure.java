/*
 * A default-size node figure whose preferred size is forced square: it takes the larger of the
 * superclass's preferred width and height for both. For example, 40x25 becomes 40x40.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;

public class SquareDefaultSizeNodeFigure extends DefaultSizeNodeFigure {

	public SquareDefaultSizeNodeFigure(Dimension defSize) {
		super(defSize);
	}

	public SquareDefaultSizeNodeFigure(int width, int height) {
		super(width, height);
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension preferredSize = super.getPreferredSize(wHint, hHint);

		int size = Math.max(preferredSize.width, preferredSize.height);

		// The Dimension returned by the superclass is modified in place and returned.
		preferredSize.width = size;
		preferredSize.height = size;

		return preferredSize;

	}

}

package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;

/**
 * A default size node figure whose children use local coordinates. This class
 * is used in coordination with <code>LocalContainerFigure</code>.
 */
public class LocalDefaultSizeNodeFigure extends DefaultSizeNodeFigure {

	public LocalDefaultSizeNodeFigure(Dimension dim) {
		super(dim);
	}

	public LocalDefaultSizeNodeFigure(int width, int height) {
		super(width, height);
	}

	/**
	 * Children of this figure use local coordinates.
	 */
	protected boolean useLocalCoordinates() {
		// Child bounds are relative to this figure, not absolute, matching LocalContainerFigure.
		return true;
	}
}

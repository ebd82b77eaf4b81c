/*
 * Local-coordinate default-size node figure tagged with the ConnectionOverlay marker, so overlay
 * decorators can be recognized by type. Its constructors only pass the size through.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * A figure class using for overlay decorators
 */
public class OverlayLocalDefaultSizeNodeFigure extends LocalDefaultSizeNodeFigure  implements ConnectionOverlay{

	public OverlayLocalDefaultSizeNodeFigure(Dimension dim) {
		super(dim);
	}

	public OverlayLocalDefaultSizeNodeFigure(int width, int height) {
		super(width, height);
	}

}

package com.obvelin.diagram.core.gmf;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToGrid;

/**
 * Provides a Snap to Grid helper.
 */
public class RootSnapToGrid extends SnapToGrid {

	/**
	 * Constructs a new snap helper for the given container.
	 */
	public RootSnapToGrid(GraphicalEditPart container) {
		super(container);
	}

	/**
	 * Convenience method for making the point relative to the {@link GraphicalEditPart}.
	 * @param figure The current <code>IFigure</code>
	 * @param t The <code>Point</code> being made relative
	 */
	@Override
	protected void makeRelative(IFigure figure, Translatable t) {
		// Converts through the given figure's own parent chain, so any zoom or scroll on its
		// ancestors is applied.
		figure.translateToRelative(t);
	}
	
	/**
	 * Convenience method for making the point absolute to the {@link GraphicalEditPart}.
	 * @param figure The current <code>IFigure</code>
	 * @param t The <code>Point</code> being made absolute
	 */
	@Override	
	protected void makeAbsolute(IFigure figure, Translatable t) {
		// The reverse of makeRelative, also through the given figure's parent chain.
		figure.translateToAbsolute(t);
	}
}

/*
 * Extends the GMF bordered node figure with an invisible child whose bounds cover the main figure
 * together with every border item. The constructor adds that child and keeps it in boundsFigure.
 * The static getBoundsFigure climbs from any nested figure to the nearest enclosing
 * BorderedNodeFigure and returns that child. This lets code measure the node's whole footprint,
 * border items included.
 */
package com.obvelin.diagram.core.draw2d.figures;

import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class BorderedNodeFigure extends
		org.eclipse.gmf.runtime.diagram.ui.figures.BorderedNodeFigure {

	protected IFigure boundsFigure;

	class GhostFigure extends Figure {

		public GhostFigure() {
			setOpaque(false);
		}

		/**
		 * Recomputed on every call, so the result follows the current positions of the main figure
		 * and the border items without stored state. For example, a main figure at (0,0,50,50)
		 * with an item at (45,20,10,10) gives (0,0,55,50).
		 */
		public Rectangle getBounds() {
			Rectangle bounds = getMainFigure().getBounds().getCopy();
			for (Iterator iter = getBorderItemContainer().getChildren()
					.iterator(); iter.hasNext();) {
				IFigure element = (IFigure) iter.next();
				bounds.union(element.getBounds());
			}
			return bounds;
		}

		/**
		 * Always false, so the ghost never takes mouse hits away from the real figures beneath it.
		 */
		public boolean containsPoint(int x, int y) {
			return false;
		}
	}

	public BorderedNodeFigure(IFigure mainFigure) {
		super(mainFigure);
		IFigure ghostFigure = new GhostFigure();
		add(ghostFigure);
		boundsFigure = ghostFigure;
	}

	public IFigure getBoundsFigure() {
		return boundsFigure;
	}

	/**
	 * The search starts at the parent, so the figure passed in is never itself matched. The result
	 * is null when no ancestor is a BorderedNodeFigure.
	 */
	public static IFigure getBoundsFigure(IFigure figure) {
		IFigure root = figure.getParent();
		while (root != null && !(root instanceof BorderedNodeFigure)) {
			root = root.getParent();
		}
		if (root != null) {
			BorderedNodeFigure bf = (BorderedNodeFigure) root;
			return bf.getBoundsFigure();
		}
		return root;
	}
}

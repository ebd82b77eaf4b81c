/*
 * Static helpers over draw2d figure trees. One finds the first figure of a given type by a
 * depth-first search. Two compute a shape's size by raising its minimum size to a default. One
 * translates a point up the parent chain into an ancestor's coordinates. The size helpers read the
 * shape's parent bounds, so the shape must already have a parent.
 */
package com.obvelin.diagram.core.draw2d.util;

import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;

public class FigureHelper {

	/**
	 * The figure itself is checked before its children, then each child's subtree in child order,
	 * so the first branch holding a match supplies it; null when nothing matches.
	 */
	public static IFigure findFigure(IFigure figure, Class klass) {
		if (klass.isInstance(figure)) {
			return figure;
		}
		for (Iterator iter = figure.getChildren().iterator(); iter.hasNext();) {
			IFigure child = (IFigure) iter.next();
			IFigure found = findFigure(child, klass);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The result is whatever getMinimumSize computes for these defaults.
	 */
	public static Dimension getSize(IFigure shape, int defaultWidth,
			int defaultHeight) {
		Rectangle parentBounds = shape.getParent().getBounds();
		Dimension originalSize = parentBounds.getSize();
		Dimension size = getMinimumSize(shape, defaultWidth, defaultHeight);
		if (originalSize.width == -1) {
			originalSize.width = size.width;
		}
		if (originalSize.height == -1) {
			originalSize.height = size.height;
		}
		return size;
	}

	public static Dimension getSize(IFigure shape) {
		// Both defaults are 20 device pixels, converted to logical units by the shape's GMF map
		// mode.
		return getSize(shape, MapModeUtil.getMapMode(shape).DPtoLP(20),
				MapModeUtil.getMapMode(shape).DPtoLP(20));
	}

	public static Dimension getMinimumSize(IFigure shape, int defaultWidth,
			int defaultHeight) {
		Rectangle parentBounds = shape.getParent().getBounds();
		// The copy keeps the raising below from touching a dimension the figure may hold; the
		// parent's width and height serve as the size hints.
		Dimension size = shape.getMinimumSize(parentBounds.width, parentBounds.height)
				.getCopy();
		if (shape instanceof DefaultSizeNodeFigure) {
			DefaultSizeNodeFigure defaultSizeNodeFigure = (DefaultSizeNodeFigure) shape;
			defaultWidth = defaultSizeNodeFigure.getDefaultSize().width;
			defaultHeight = defaultSizeNodeFigure.getDefaultSize().height;
		}
		// Each dimension is floored at its default, which a DefaultSizeNodeFigure replaces with
		// its own default size; e.g. a minimum of 10x50 with defaults 20x20 gives 20x50.
		if (size.width <= defaultWidth)
			size.width = defaultWidth;
		if (size.height <= defaultHeight)
			size.height = defaultHeight;
		return size;
	}

	public static Dimension getMinimumSize(IFigure shape) {
		return getMinimumSize(shape, MapModeUtil.getMapMode(shape).DPtoLP(20),
				MapModeUtil.getMapMode(shape).DPtoLP(20));
	}

	/**
	 * Returns the offset of the figure relative to the given ancestor.
	 */
	public static Point getDistanceToParent(IFigure figure, IFigure stop) {
		// Starting from (0,0), the result is the summed translation; a figure with no parent
		// yields (0,0).
		Point p = new Point();
		translateToRelative(figure, p, stop);
		return p;
	}

	/**
	 * Each figure on the way translates into its parent, which changes coordinates only for
	 * figures using local coordinates. The walk ends after translating into stop, or at the root
	 * if stop is not an ancestor.
	 */
	public static void translateToRelative(IFigure figure,
			Translatable toParent, IFigure stop) {
		IFigure parent = figure.getParent();
		if (parent == null) {
			return;
		}
		figure.translateToParent(toParent);
		if (parent != stop){
			translateToRelative(parent, toParent, stop);
		}
	}

}

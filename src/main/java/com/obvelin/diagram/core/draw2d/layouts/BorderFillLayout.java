/*
 * Stacks a container's children along one axis, each spanning the full client area across the
 * other axis, and stretches the last child into any space left at the end. When horizontal is true
 * (the default), children run top to bottom; otherwise they run left to right. A child's length
 * along the axis comes from its stored constraint, else from FigureHelper.getSize, else from its
 * preferred size.
 */
package com.obvelin.diagram.core.draw2d.layouts;

import com.obvelin.diagram.core.draw2d.util.FigureHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class BorderFillLayout extends FlowLayout {
	protected boolean horizontal = true;
	/**
	 * Holds each child's size from its latest Rectangle or Dimension constraint; any other
	 * constraint type leaves an existing entry in place.
	 */
	protected Map<IFigure, Dimension> constraints = new HashMap<IFigure, Dimension>();

	public BorderFillLayout() {
		super();
	}

	public BorderFillLayout(boolean horizontal) {
		super();
		this.horizontal = horizontal;
	}

	@Override
	public Object getConstraint(IFigure figure) {
		return constraints.get(figure);
	}

	@Override
	public void setConstraint(IFigure figure, Object constraint) {
		Dimension dim = null;
		if (constraint instanceof Rectangle) {
			dim = ((Rectangle) constraint).getSize();
		} else if (constraint instanceof Dimension) {
			dim = (Dimension) constraint;
		}
		if (dim != null) {
			constraints.put(figure, dim);
		}
		super.setConstraint(figure, constraint);
	}

	/**
	 * Calculate Preferred size of the given container.
	 */
	protected Dimension calculatePreferredSize(IFigure container, int wHint,
			int hHint) {
		int height = 0, width = 0;
		// Preferred lengths add up along the stacking axis, and the widest (or tallest) child sets
		// the other axis; each child gets the same hints.
		for (Object obj : container.getChildren()) {
			IFigure f = (IFigure) obj;
			Dimension d = f.getPreferredSize(wHint, hHint);
			if (horizontal) {
				height += d.height;
				width = Math.max(width, d.width);
			} else {
				width += d.width;
				height = Math.max(height, d.height);
			}
		}
		return new Dimension(width, height);
	}

	/**
	 * Overrides parent.
	 */
	public void layout(IFigure container) {
		Rectangle bounds = container.getClientArea().getCopy();
		int bottom = bounds.getBottom().y;
		int right = bounds.getRight().x;
		// Each child takes the full client width (or height) and starts with zero length along the
		// axis; the running y (or x) marks where the next child begins.
		if (horizontal) {
			bounds.height = 0;
		} else {
			bounds.width = 0;
		}
		IFigure last = null;
		for (Object obj : container.getChildren()) {
			last = (IFigure) obj;
			Dimension size = (Dimension) getConstraint(last);
			if (size == null) {
				size = FigureHelper.getSize(last);
			}
			if (size.isEmpty()) {
				size = last.getPreferredSize();
			}
			if (horizontal) {
				bounds.height = size.height;
				last.setBounds(bounds);
				bounds.y += size.height;
			} else {
				bounds.width = size.width;
				last.setBounds(bounds);
				bounds.x += size.width;
			}

		}
		// Example: client area y=0, height 100, children 30 and 20 high. The second sits at
		// y=30..50 and bounds.y ends at 50 < 100, so it moves back to y=30 and gets height 70. If
		// the children already reach the end, the last one keeps its own size.
		if (last != null) {
			if (horizontal) {
				if (bounds.y < bottom) {
					bounds.y -= bounds.height;
					bounds.height = bottom - bounds.y;
					last.setBounds(bounds);
				}
			} else {
				if (bounds.x < right) {
					bounds.x -= bounds.width;
					bounds.width = right - bounds.x;
					last.setBounds(bounds);
				}
			}
		}
	}

	/**
	 * Returns the horizontal.
	 * 
	 * @return boolean
	 */
	public boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * Sets the horizontal.
	 * 
	 * @param horizontal
	 *            The horizontal to set
	 */
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

}

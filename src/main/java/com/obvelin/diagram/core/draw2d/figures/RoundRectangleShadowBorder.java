/*
 * A shadow border that fills a rounded rectangle in getColor(), offset from the figure toward the
 * shadow location. The rectangle is the paint area minus the shadow insets, shifted by the shadow
 * width. Nothing is painted until setCorner gives a non-null corner.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

public class RoundRectangleShadowBorder extends ShadowBorder {
	protected Dimension corner = null;

	public RoundRectangleShadowBorder(int shadowLocation, int width) {
		super(shadowLocation, width);
	}

	public Dimension getCorner() {
		return corner;
	}

	public void setCorner(Dimension corner) {
		this.corner = corner;
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		if (corner == null)
			return;
		tempRect.setBounds(getPaintRectangle(figure, insets));
		// With an odd width the rectangle first loses one unit in width and height. For example,
		// width 3, SOUTH_EAST and paint area (0,0,100,60) gives (0,0,99,59), then (0,0,96,56)
		// after cropping, then (3,3,96,56) after the shift.
		if (getWidth() % 2 == 1) {
			tempRect.width--;
			tempRect.height--;
		}
		// After cropping to the shadow insets, the rectangle is moved by the width toward the shadow
		// side.
		tempRect.crop(getInsets(figure));
		// A location outside the eight compass values throws, as ShadowBorder.updateInsets also
		// does.
		switch (getShadowLocation()) {
		case PositionConstants.NORTH:
			tempRect.translate(0, -getWidth());
			break;
		case PositionConstants.WEST:
			tempRect.translate(-getWidth(), 0);
			break;
		case PositionConstants.NORTH_EAST:
			tempRect.translate(getWidth(), -getWidth());
			break;
		case PositionConstants.NORTH_WEST:
			tempRect.translate(-getWidth(), -getWidth());
			break;
		case PositionConstants.SOUTH_WEST:
			tempRect.translate(-getWidth(), getWidth());
			break;
		case PositionConstants.SOUTH:
			tempRect.translate(0, getWidth());
			break;
		case PositionConstants.EAST:
			tempRect.translate(getWidth(), 0);
			break;
		case PositionConstants.SOUTH_EAST:
			tempRect.translate(getWidth(), getWidth());
			break;
		default:
			throw new IllegalArgumentException("unknown location:"
					+ getShadowLocation());
		}

		graphics.setLineWidth(0);
		// ShadowBorder.getColor falls back to a default colour instead of null. The previous
		// background is therefore saved here and put back after the fill.
		Color c = null;
		if (getColor() != null) {
			c = graphics.getBackgroundColor();
			graphics.setBackgroundColor(getColor());
		}
		graphics.fillRoundRectangle(tempRect, corner.width, corner.height);
		if (c != null)
			graphics.setBackgroundColor(c);
	}
}

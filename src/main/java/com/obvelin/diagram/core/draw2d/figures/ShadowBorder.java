/*
 * An abstract border that stores a shadow location and width. It keeps one Insets object that
 * reserves the width on the side or sides the shadow falls on; subclasses do the painting.
 * setShadowLocation and setWidth each call updateInsets. So the constructor first computes insets
 * with width 0, then again with the real width. An unknown location makes the constructor or
 * setter throw IllegalArgumentException.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gmf.runtime.diagram.ui.figures.DiagramColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * Paint a simple square shadow.
 */
public abstract class ShadowBorder extends AbstractBorder {

	private int shadowLocation;

	private int width;

	/**
	 * A single instance reused by every updateInsets call. getInsets hands out this same object,
	 * so a caller that modifies it changes the border.
	 */
	private Insets insets;

	private Color color;

	public ShadowBorder(int shadowLocation, int width) {
		setShadowLocation(shadowLocation);
		setWidth(width);
	}

	public Color getColor() {
		// With no colour set, or after setColor(null), the shadow uses
		// DiagramColorConstants.darkBlue.
		if (color == null) {
			return DiagramColorConstants.darkBlue;
		}
		return color;
	}

	/**
	 * All four sides are zeroed first, so that moving from NORTH to SOUTH does not leave the old
	 * top inset set. Then the width goes on each side the location names. For example, SOUTH_EAST
	 * with width 4 gives bottom 4 and right 4.
	 */
	public void updateInsets() {
		if (insets == null) {
			insets = new Insets();
		} else {
			insets.top = 0;
			insets.right = 0;
			insets.left = 0;
			insets.bottom = 0;
		}
		switch (shadowLocation) {
		case PositionConstants.NORTH:
			insets.top = width;
			break;
		case PositionConstants.SOUTH:
			insets.bottom = width;
			break;
		case PositionConstants.WEST:
			insets.left = width;
			break;
		case PositionConstants.SOUTH_WEST:
			insets.bottom = width;
			insets.left = width;
			break;
		case PositionConstants.NORTH_EAST:
			insets.top = width;
			insets.right = width;
			break;
		case PositionConstants.SOUTH_EAST:
			insets.bottom = width;
			insets.right = width;
			break;
		case PositionConstants.NORTH_WEST:
			insets.top = width;
			insets.left = width;
			break;
		case PositionConstants.EAST:
			insets.right = width;
			break;
		default:
			throw new IllegalArgumentException("unknown location:" //$NON-NLS-1$
					+ shadowLocation);
		}
	}

	public Insets getInsets(IFigure figure) {
		return insets;
	}

	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @see org.eclipse.draw2d.Border#isOpaque()
	 */
	public boolean isOpaque() {
		// Not opaque, so the area the border does not paint stays visible from behind.
		return false;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @param width
	 *            The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
		updateInsets();
	}

	/**
	 * @return Returns the shadowLocation.
	 */
	public int getShadowLocation() {
		return shadowLocation;
	}

	/**
	 * @param shadowLocation
	 *            The shadowLocation to set.
	 */
	public void setShadowLocation(int shadowLocation) {
		this.shadowLocation = shadowLocation;
		updateInsets();
	}

}

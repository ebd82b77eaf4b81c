/*
 * Anchor that uses GeometryHelper to turn a stored angle into a side of its owner's box, then sits
 * at the middle of that side. The angle therefore only chooses the edge, not a point along it. The
 * inherited pin location then extends outward from this point.
 */
package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.LocationSide;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;

public class PolarPinAnchor extends AbstractPinConnectionAnchor {
	protected double angle = 0;

	/**
	 * Instantiates a connection anchor for the given Figure.
	 * 
	 * @param owner
	 *            The figure
	 */
	public PolarPinAnchor(IFigure owner) {
		super(owner);
	}

	public PolarPinAnchor(IFigure virtualOwner, IFigure realOwner) {
		super(virtualOwner);
	}

	public PolarPinAnchor(IFigure owner, float angle) {
		super(owner);
		this.angle = angle;
	}

	public LocationSide getSide() {
		return GeometryHelper.getSide(getBox(), getAngle());
	}

	/**
	 * Sets the angle.
	 * 
	 * @param angle
	 *            the angle to set
	 */
	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * Gets the angle.
	 * 
	 * @return the angle
	 */
	public double getAngle() {
		return angle;
	}

	protected void translateToAbsolute(Translatable r) {
		getOwner().translateToAbsolute(r);
	}

	@Override
	protected Point getLocation() {
		// Rectangle.SINGLETON is shared static scratch space that is overwritten on each call. The
		// result is therefore returned as a new Point.
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(getBox());
		r.translate(-1, -1);
		r.resize(1, 1);
		translateToAbsolute(r);

		float offsetX = 0;
		float offsetY = 0;
		// North and its diagonals map to the top middle, South and its diagonals to the bottom
		// middle, East to the right middle and West to the left middle. Any other side keeps both
		// offsets at 0, which is the top-left corner.
		switch (getSide()) {
		case North:
			offsetX = 0.5f;
			break;
		case NorthEast:
			offsetX = 0.5f;
			break;
		case NorthWest:
			offsetX = 0.5f;
			break;
		case East:
			offsetX = 1;
			offsetY = 0.5f;
			break;
		case South:
			offsetX = 0.5f;
			offsetY = 1;
			break;
		case SouthEast:
			offsetX = 0.5f;
			offsetY = 1;
			break;
		case SouthWest:
			offsetX = 0.5f;
			offsetY = 1;
			break;
		case West:
			offsetY = 0.5f;
			break;
		default:
			break;
		}
		float x = r.x + offsetX * r.width;
		float y = r.y + offsetY * r.height;
		if (r.isEmpty())
			return new Point((int) x, (int) y);
		return new Point(Math.round(x), Math.round(y));
	}

	protected Rectangle getBox() {
		return getOwner().getBounds();
	}
}

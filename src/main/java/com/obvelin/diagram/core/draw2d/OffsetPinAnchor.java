/*
 * Anchor placed at a fractional offset inside its owner's bounds, where 0 means the left or top
 * edge and 1 the right or bottom edge. Its side comes from the angle of that point around the box
 * centre.
 */
package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.LocationSide;
import com.obvelin.diagram.core.draw2d.util.PolarSystem;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class OffsetPinAnchor extends AbstractPinConnectionAnchor {
	protected float offsetX;
	protected float offsetY;

	/**
	 * Instantiates a connection anchor for the given Figure.
	 * 
	 * @param owner
	 *            The figure
	 */
	public OffsetPinAnchor(IFigure owner) {
		super(owner);
	}

	public OffsetPinAnchor(IFigure owner, float offsetX, float offsetY) {
		super(owner);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public LocationSide getSide() {
		Rectangle bounds = getBox();
		Point location = new Point(bounds.x + offsetX * bounds.width, bounds.y + offsetY * bounds.height);
		double angle = PolarSystem.getAngle(getBox().getCenter(), location);
		return GeometryHelper.getSide(bounds, angle);
	}

	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	protected Point getLocation() {
		Rectangle r = Rectangle.SINGLETON;
		r.setBounds(getBox());
		// The box grows one pixel up and left, so offsets 0 and 1 fall on the outer edges. For
		// example, bounds (10,20,100,50) with offsets 0.5 and 1 become (9,19,101,51), so x = 59.5,
		// which rounds to 60, and y = 70.
		r.translate(-1, -1);
		r.resize(1, 1);
		getOwner().translateToAbsolute(r);
		float x = r.x + offsetX * r.width;
		float y = r.y + offsetY * r.height;
		// An empty box truncates the coordinates instead of rounding them.
		if (r.isEmpty())
			return new Point((int) x, (int) y);
		return new Point(Math.round(x), Math.round(y));
	}

	protected Rectangle getBox() {
		return getOwner().getBounds();
	}

}

package com.obvelin.diagram.core.draw2d;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;

public abstract class AbstractPinConnectionAnchor extends AbstractConnectionAnchor implements PinConnectionAnchor {
	/**
	 * -1 means unset, so getPinLength falls back to DefaultPinLength. That static is shared and
	 * mutable, so changing it affects every anchor without its own length.
	 */
	protected int pinLength = -1;
	public static int DefaultPinLength = 20;

	/**
	 * Instantiates a default connection anchor whose owner has not yet been set.
	 */
	public AbstractPinConnectionAnchor() {
	}

	/**
	 * Instantiates a connection anchor for the given Figure.
	 * 
	 * @param owner
	 *            The figure
	 */
	public AbstractPinConnectionAnchor(IFigure owner) {
		super(owner);
	}

	/**
	 * @return the pinLength
	 */
	public int getPinLength() {
		if (pinLength == -1)
			return DefaultPinLength;
		return pinLength;
	}

	/**
	 * @param pinLength
	 *            the pinLength to set
	 */
	public void setPinLength(int pinLength) {
		this.pinLength = pinLength;
	}

	/**
	 * The pin end lies getPinLength outward from the anchor point. Diagonal sides extend
	 * vertically, and an unmatched side returns the anchor point itself.
	 */
	public Point getPinLocation() {
		Point location = getLocation(Point.SINGLETON);
		switch (getSide()) {
		case North:
		case NorthEast:
		case NorthWest:
			location.translate(0, -getPinLength());
			break;
		case East:
			location.translate(getPinLength(), 0);
			break;
		case South:
		case SouthEast:
		case SouthWest:
			location.translate(0, getPinLength());
			break;
		case West:
			location.translate(-getPinLength(), 0);
			break;
		default:
			break;
		}
		return location;
	}

	/**
	 * Returns the anchor point; the reference passed to getLocation(Point) is ignored.
	 */
	protected abstract Point getLocation();

	@Override
	public Point getReferencePoint() {
		return getLocation();
	}

	@Override
	public Point getLocation(Point reference) {
		return getLocation();
	}
}

package com.obvelin.diagram.core.draw2d.util;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * <p>Title: PolarSystem</p>
 */
public class PolarSystem {

	/**
	 * Get the Polar angle for a point.
	 * 
	 * @param center
	 *            The center coordinates.
	 * @param point
	 *            the specified Point <code>Point</code>.
	 * @return The polar angle value.
	 */
	public static double getAngle(Point center, Point point) {
		Point relativePoint = point.getCopy().translate(-center.x, -center.y);
		double angleRadian = 0.0;
		// Handles x = 0 without dividing by zero. A point equal to the center yields 3 * PI / 2.
		if (relativePoint.x == 0) {
			if (relativePoint.y > 0) {
				return Math.PI / 2;
			}
			return 3 * Math.PI / 2;
		}
		// The first-quadrant angle is mapped to [0, 2 * PI) by the signs of x and y, with y as
		// given, not flipped.
		angleRadian = Math.abs(Math.atan(((double) relativePoint.y)
				/ relativePoint.x));
		if (relativePoint.x >= 0) {
			if (relativePoint.y >= 0) {
				return angleRadian;
			}
			return 2 * Math.PI - angleRadian;
		}
		if (relativePoint.y >= 0) {
			return Math.PI - angleRadian;
		}
		return Math.PI + angleRadian;
	}

	/**
	 * Gets a point absisse.
	 * 
	 * @param corner
	 *            The corner.
	 * @param angle
	 *            The angle expressed in radian.
	 * @param radius
	 *            The radius value.
	 * @return The absisse <code>Point</code>.
	 */
	public static Point toAbsisse(Point corner, double angle, double radius) {
		// Only whole turns are removed. The remainder keeps the sign of the angle.
		double normalized = angle % (2 * Math.PI);
		Point point = corner.getCopy();
		// PI / 2 points down and 3 * PI / 2 up, as in getAngle.
		if (normalized == Math.PI / 2) {
			point.y += radius;
			return point;
		}
		if (normalized == 3 * Math.PI / 2) {
			point.y -= radius;
			return point;
		}
		// Magnitudes are rounded first, and the quadrant then sets the signs.
		int y = Math.abs((int) Math.round(radius * Math.sin(normalized)));
		int x = Math.abs((int) Math.round(radius * Math.cos(normalized)));
		if (normalized < Math.PI / 2) {
			// NOP
		} else if (normalized < Math.PI) {
			x = -x;
		} else if (normalized < 3 * Math.PI / 2) {
			x = -x;
			y = -y;
		} else {
			y = -y;
		}
		point.x += x;
		point.y += y;
		return point;
	}

	/**
	 * Gets the border point for a Rectangle.
	 * 
	 * @param border
	 *            The Rectangle border.
	 * @param angle
	 *            The angle value.
	 * @return The border point.
	 */
	public static Point getBorderPoint(Rectangle border, double angle) {
		Point point = new Point();
		updateBorderPoint(border, angle, point);
		return point;
	}

	/**
	 * Updates the border point of a given angle and a Rectangle border.
	 * 
	 * @param border
	 *            The Rectangle border.
	 * @param angle
	 *            The angle value.
	 * @param point
	 *            The value of the point to update.
	 */
	public static void updateBorderPoint(Rectangle border, double angle,
			Point point) {
		// Half extents. Offsets are computed from the center and translated at the end.
		int x = border.width / 2;
		int y = border.height / 2;
		// Exactly PI / 2 is straight down, the bottom centre.
		if (angle * 2 == Math.PI) {
			point.setLocation(border.x + x, border.y + border.height);
			return;
		}
		// Horizontal offset where the ray meets the top or bottom edge. Near PI the quotient is
		// huge and negative, so abs comes before the cast.
		int x2 = (int) Math.abs(y / Math.tan(angle));
		int y2 = y;
		// If that offset passes the half width, the ray meets a side edge instead. For a 100x40
		// box with tan = 0.1: 20 / 0.1 = 200 > 50, so y2 = 5 and x2 = 50.
		if (x2 > x) {
			y2 = Math.abs((int) (x * Math.tan(angle)));
			x2 = x;
		}
		if (angle < Math.PI / 2) {
			// NOP
		} else if (angle < Math.PI) {
			x2 = -x2;
		} else if (angle < 3 * Math.PI / 2) {
			x2 = -x2;
			y2 = -y2;
		} else {
			y2 = -y2;
		}
		point.x = x2;
		point.y = y2;
		point.translate(border.getCenter());
	}

	/**
	 * Gets the border point of the bounds in the direction of a reference
	 * point.
	 * 
	 * @param bounds
	 *            The Rectangle bounds.
	 * @param reference
	 *            The reference point.
	 * @return Point
	 */
	public static Point getBorderPoint(Rectangle bounds, Point reference) {
		return getBorderPoint(bounds, getAngle(bounds.getCenter(), reference));
	}

	/**
	 * Updates the point to the border point of the bounds in the direction of
	 * a reference point.
	 * 
	 * @param bounds
	 *            The Rectangle bounds.
	 * @param reference
	 *            The reference point.
	 * @param point
	 *            The point to update.
	 */
	public static void updateBorderPoint(Rectangle bounds, Point reference,
			Point point) {
		updateBorderPoint(bounds, getAngle(bounds.getCenter(), reference),
				point);
	}

	/**
	 * Moves the point to the border of the bounds in its own direction.
	 * 
	 * @param bounds
	 *            The Rectangle bounds.
	 * @param point
	 *            The point to update.
	 */
	public static void updateBorderPoint(Rectangle bounds, Point point) {
		// The point's current position supplies the direction and is then overwritten.
		updateBorderPoint(bounds, getAngle(bounds.getCenter(), point), point);
	}
}

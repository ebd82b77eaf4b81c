/*
 * Geometry for attaching connections to rectangles. A point's side of a rectangle comes from its
 * angle about the center, and points project onto a rectangle's border. A bend point routes a
 * connection out of one rectangle toward a point on another, and a pin is offset outward from a
 * border point. startPoints chains getBorderPoint on the reference rectangle, updateBendPoint from
 * the source rectangle's center, then pinLocation. The update methods change the points passed in.
 */
package com.obvelin.diagram.core.draw2d.util;

import com.obvelin.diagram.core.draw2d.AbstractPinConnectionAnchor;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class GeometryHelper {

	/**
	 * Centers an object of the given size on the side of rect facing p: North or South change only
	 * p.x, East or West only p.y. E.g. rect x=0, width 100 and size width 20 give p.x = 50 - 10 =
	 * 40. Corner sides leave p alone and return false.
	 */
	public static boolean updateAlignmentPosition(Rectangle rect, Point p,
			Dimension size, int dir) {
		LocationSide side = getSide(rect, p);
		switch (side) {
		case South:
			p.x = rect.x + rect.width / 2 - size.width / 2;
			return true;
		case North:
			p.x = rect.x + rect.width / 2 - size.width / 2;
			return true;
		case West:
			p.y = rect.y + rect.height / 2 - size.height / 2;
			return true;
		case East:
			p.y = rect.y + rect.height / 2 - size.height / 2;
			return true;
		}
		return false;
	}

	/**
	 * Moves cur by dis toward sibling. Points sharing x or y step along that axis and always
	 * report a change. Otherwise cur is rescaled to distance d - dis from sibling: sibling (0,0),
	 * cur (30,40), dis 10 give d = 50, ratio 0.8 and cur (24,32). False only when rounding leaves
	 * cur in place.
	 */
	public static boolean updateSiblingPoint(Point sibling, Point cur, int dis) {
		if (sibling.x == cur.x) {
			if (sibling.y > cur.y) {
				cur.y += dis;
				return true;
			}
			cur.y -= dis;
			return true;
		}
		if (sibling.y == cur.y) {
			if (sibling.x > cur.x) {
				cur.x += dis;
				return true;
			}
			cur.x -= dis;
			return true;
		}
		double distance = sibling.getDistance(cur);
		double ratio = (distance - dis) / distance;

		int x = (int) Math.round((cur.x - sibling.x) * ratio + sibling.x);
		int y = (int) Math.round((cur.y - sibling.y) * ratio + sibling.y);
		boolean change = x != cur.x || y != cur.y;
		if (change) {
			cur.x = x;
			cur.y = y;
		}
		return change;
	}

	/**
	 * The same axis-aligned step returned as a new point; null when p and cur share neither x nor
	 * y.
	 */
	public static Point getSiblingPoint(Point p, Point cur, int dis) {
		if (p.x == cur.x) {
			if (p.y > cur.y) {
				return new Point(p.x, cur.y + dis);
			}
			return new Point(p.x, cur.y - dis);
		}
		if (p.y == cur.y) {
			if (p.x > cur.x) {
				return new Point(cur.x + dis, cur.y);
			}
			return new Point(cur.x - dis, cur.y);
		}
		return null;
	}

	public static LocationSide getSide(Rectangle rect, Point p) {
		return getSide(rect, PolarSystem.getAngle(rect.getCenter(), p));
	}

	public static LocationSide getSide(Rectangle rect, double angle) {
		// corner angles measured from the center of the rectangle
		Point p = rect.getCenter();
		double t = PolarSystem.getAngle(p, rect.getBottomRight());
		// The corners cut the circle at t, π - t, π + t and 2π - t. Angles strictly between cuts
		// give East, South, West or North, and an exact cut gives the diagonal side. For t = π/4
		// the cuts are π/4, 3π/4, 5π/4 and 7π/4, so π/2 gives South.
		double t1 = t;
		double t2 = Math.PI - t;
		double t3 = Math.PI + t;
		double t4 = Math.PI * 2 - t;

		if (angle < t1 || angle > t4)
			return LocationSide.East;
		if (angle > t1 && angle < t2)
			return LocationSide.South;
		if (angle > t2 && angle < t3)
			return LocationSide.West;
		if (angle > t3 && angle < t4)
			return LocationSide.North;
		if (angle == t1)
			return LocationSide.SouthEast;
		if (angle == t2)
			return LocationSide.SouthWest;
		if (angle == t3)
			return LocationSide.NorthWest;
		return LocationSide.NorthEast;
	}

	public static void updateBendPoint(Point bendPoint, Point startPoint,
			Point endPoint, Rectangle rect) {
		// A start point inside rect is moved onto the border by PolarSystem instead.
		if (rect.contains(startPoint)) {
			PolarSystem.updateBorderPoint(rect, startPoint, bendPoint);
			return;
		}
		// For a start above or below rect, the bend goes to the nearer vertical edge at start's
		// height, ties going right. E.g. rect x=0, width 100 and start x=30 give 30 < 70, so bend
		// x = 0.
		if (startPoint.x >= rect.x && startPoint.x <= rect.x + rect.width) {
			if (startPoint.x - rect.x < (rect.x + rect.width - startPoint.x)) {
				bendPoint.x = rect.x;
			} else {
				bendPoint.x = rect.x + rect.width;
			}
			bendPoint.y = startPoint.y;
		} else if (startPoint.y >= rect.y
				&& startPoint.y <= rect.y + rect.height) {
			if (startPoint.y - rect.y < (rect.y + rect.height - startPoint.y)) {
				bendPoint.y = rect.y;
			} else {
				bendPoint.y = rect.y + rect.height;
			}
			bendPoint.x = startPoint.x;
		} else {
			// For a start diagonally off a corner, the edge that the end point's border point
			// lands on sets the bend, so one leg runs along an axis. A border point exactly on a
			// corner matches neither branch and leaves bendPoint unchanged.
			Point borderPoint = PolarSystem.getBorderPoint(rect, endPoint);
			if (borderPoint.x > rect.x && borderPoint.x < rect.x + rect.width) {
				if (startPoint.y < rect.y) {
					if (borderPoint.y == rect.y) {
						bendPoint.y = startPoint.y;
					} else {
						bendPoint.y = rect.y + rect.height;
					}
					bendPoint.x = borderPoint.x;
				} else if (startPoint.y < rect.y + rect.height) {
					bendPoint.x = startPoint.x;
					// y, not x, takes the border point's y.
					bendPoint.y = borderPoint.y;
				} else {
					if (borderPoint.y == rect.y) {
						bendPoint.x = startPoint.x;
						bendPoint.y = borderPoint.y;
					} else {
						bendPoint.x = borderPoint.x;
						bendPoint.y = startPoint.y;
					}
				}
			} else if (borderPoint.y > rect.y
					&& borderPoint.y < rect.y + rect.height) {
				if (startPoint.x < rect.x) {
					if (borderPoint.x == rect.x) {
						bendPoint.x = startPoint.x;
					} else {
						bendPoint.x = rect.x + rect.width;
					}
					bendPoint.y = borderPoint.y;
				} else if (startPoint.x < rect.x + rect.width) {
					bendPoint.x = borderPoint.x;
					bendPoint.y = startPoint.y;
				} else {
					if (borderPoint.x == rect.x) {
						bendPoint.x = startPoint.x;
						bendPoint.y = borderPoint.y;
					} else {
						bendPoint.x = startPoint.x;
						bendPoint.y = borderPoint.y;
					}
				}
			}
		}
	}

	public static void updateBendPoint(Point bendPoint, Rectangle startRect,
			Point endPoint, Rectangle rect) {
		// Overlapping rectangles leave bendPoint as given, so startPoint and startPoints keep the
		// source center.
		if (rect.intersects(startRect)) {
			return;
		}

		Point startCenterPoint = startRect.getCenter();
		Point endCenterPoint = rect.getCenter();

		// The edge holding endPoint picks the case. Strictly inside the horizontal span means top
		// (y equal to rect.y) or else bottom. x equal to rect.x means left, and anything else is
		// treated as right.
		if (endPoint.x > rect.x && endPoint.x < rect.x + rect.width) {
			if (endPoint.y == rect.y) {
				// With the start above, an endPoint within its horizontal span puts the bend
				// straight under it at its bottom. Otherwise the bend goes on the side facing
				// endPoint, at the smaller of center y and the midpoint of the two tops: start
				// y=0, height 40 and rect y=100 give min(20, 50) = 20.
				if (startRect.y < rect.y) {
					if (endPoint.x > startRect.x
							&& endPoint.x < startRect.x + startRect.width) {
						bendPoint.x = endPoint.x;
						bendPoint.y = startRect.getBottom().y;
					} else if (endPoint.x > startRect.getRight().x) {
						bendPoint.x = startRect.getRight().x;
						bendPoint.y = Math.min(startCenterPoint.y, (startRect.y + rect.y)
								/ 2);
					} else {
						bendPoint.x = startRect.x;
						bendPoint.y = Math.min(startCenterPoint.y, (startRect.y + rect.y)
								/ 2);
					}
				} else {
					// A start inside rect's horizontal span bends on the side matching the half of
					// rect that holds endPoint. Otherwise it bends on its top, pulled toward the
					// midpoint of the left or of the right edges.
					if (startRect.x >= rect.x
							&& startRect.getRight().x <= rect.getRight().x) {
						if (endPoint.x > endCenterPoint.x) {
							bendPoint.x = startRect.getRight().x;
							bendPoint.y = startCenterPoint.y;
						} else {
							bendPoint.x = startRect.x;
							bendPoint.y = startCenterPoint.y;
						}
					} else {
						if (startRect.x < rect.x) {
							bendPoint.x = Math.min(startCenterPoint.x,
									(startRect.x + rect.x) / 2);
							bendPoint.y = startRect.y;
						} else {
							bendPoint.x = Math.max(startCenterPoint.x,
									(startRect.getRight().x + rect.getRight().x)/2);
							bendPoint.y = startRect.y;
						}
					}
				}
			} else {
				// This mirrors the top-edge case, with the start below rect and maxima taken
				// toward the bottoms.
				if (startRect.getBottom().y > rect.y + rect.height) {
					if (endPoint.x > startRect.x
							&& endPoint.x < startRect.x + startRect.width) {
						bendPoint.x = endPoint.x;
						bendPoint.y = startRect.getTop().y;
					} else if (endPoint.x > startRect.getRight().x) {
						bendPoint.x = startRect.getRight().x;
						bendPoint.y = Math.max(startCenterPoint.y,
								(startRect.getBottom().y + rect.getBottom().y) / 2);
					} else {
						bendPoint.x = startRect.x;
						bendPoint.y = Math.max(startCenterPoint.y,
								(startRect.getBottom().y + rect.getBottom().y) / 2);
					}
				} else {
					if (startRect.x >= rect.x
							&& startRect.getRight().x <= rect.getRight().x) {
						if (endPoint.x > endCenterPoint.x) {
							bendPoint.x = startRect.getRight().x;
							bendPoint.y = startCenterPoint.y;
						} else {
							bendPoint.x = startRect.x;
							bendPoint.y = startCenterPoint.y;
						}
					} else {
						if (startRect.x < rect.x) {
							bendPoint.x = Math.min(startCenterPoint.x,
									(startRect.x + rect.x) / 2);
							bendPoint.y = startRect.getBottom().y;
						} else {
							bendPoint.x = Math.max(startCenterPoint.x,
									(startRect.getRight().x + rect.getRight().x)
											/ 2);
							bendPoint.y = startRect.getBottom().y;
						}
					}
					
				}
			}
		} else if (endPoint.x == rect.x) {
			// For the left edge, a start to the left bends on its right side level with endPoint
			// when endPoint is within its vertical span. Otherwise it bends on its top or bottom
			// at the smaller of center x and the midpoint of the left edges.
			if (startRect.x < rect.x) {
				if (endPoint.y > startRect.y
						&& endPoint.y < startRect.y + startRect.height) {
					bendPoint.y = endPoint.y;
					bendPoint.x = startRect.getRight().x;
				} else if (endPoint.y < startRect.y) {
					bendPoint.y = startRect.y;
					bendPoint.x = Math.min(startCenterPoint.x, (startRect.x + rect.x) / 2);
				} else {
					bendPoint.y = startRect.getBottom().y;
					bendPoint.x = Math.min(startCenterPoint.x,
							(startRect.x + rect.x) / 2);
				}
			} else {
				// A start inside rect's vertical span bends at center x on its top or bottom,
				// matching endPoint's half. Otherwise it bends on its left edge, pulled toward the
				// midpoint of the tops or the bottoms.
				if (startRect.y >= rect.y
						&& startRect.getBottom().y <= rect.getBottom().y) {
					if (endPoint.y > endCenterPoint.y) {
						bendPoint.y = startRect.getBottom().y;
						bendPoint.x = startCenterPoint.x;
					} else {
						bendPoint.y = startRect.y;
						bendPoint.x = startCenterPoint.x;
					}
				} else {
					if (startRect.y < rect.y) {
						bendPoint.y = Math.min(startCenterPoint.y, (startRect.y + rect.y) / 2);
						bendPoint.x = startRect.x;
					} else {
						bendPoint.y = Math.max(startCenterPoint.y, (startRect.getBottom().y + rect.getBottom().y)/2);
						bendPoint.x = startRect.x;
					}
				}
			}
		} else {
			// This mirrors the left-edge case, with the start past rect's right side and its left
			// side facing endPoint.
			if (startRect.getRight().x > rect.x + rect.width) {
				if (endPoint.y > startRect.y
						&& endPoint.y < startRect.y + startRect.height) {
					bendPoint.y = endPoint.y;
					bendPoint.x = startRect.x;
				} else if (endPoint.y > startRect.getBottom().y) {
					bendPoint.y = startRect.getBottom().y;
					bendPoint.x = Math.max(startCenterPoint.x, (startRect.getRight().x + rect.getRight().x) / 2);
				} else {
					bendPoint.y = startRect.y;
					bendPoint.x = Math.max(startCenterPoint.x, (startRect.getRight().x + rect.getRight().x) / 2);
				}
			} else {
				if (startRect.y >= rect.y && startRect.getBottom().y <= rect.getBottom().y) {
					if (endPoint.y > endCenterPoint.y) {
						bendPoint.y = startRect.getBottom().y;
						bendPoint.x = startCenterPoint.x;
					} else {
						bendPoint.y = startRect.y;
						bendPoint.x = startCenterPoint.x;
					}
				}else{
					if (startRect.y < rect.y) {
						bendPoint.y = Math.min(startCenterPoint.y, (startRect.y + rect.y) / 2);
						bendPoint.x = startRect.getRight().x;
					} else {
						bendPoint.y = Math.max(startCenterPoint.y, (startRect.getBottom().y + rect.getBottom().y)/2);
						bendPoint.x = startRect.getRight().x;
					}
				}
			}
		}

	}

	/**
	 * Returns only the bend point: the source center rerouted toward the border point on
	 * referenceRect nearest referencePoint.
	 */
	public static Point startPoint(Rectangle rect, Rectangle referenceRect,
			Point referencePoint) {
		Point borderPoint = getBorderPoint(referenceRect, referencePoint);
		Point center = rect.getCenter();
		Point startPoint = center.getCopy();
		updateBendPoint(startPoint, rect, borderPoint, referenceRect);
		return startPoint;
	}

	public static Point[] startPoints(Rectangle rect, Rectangle referenceRect,
			Point referencePoint) {
		return startPoints(rect, referenceRect, referencePoint,
				AbstractPinConnectionAnchor.DefaultPinLength);

	}

	public static Point[] startPoints(Rectangle rect, Rectangle referenceRect,
			Point referencePoint, int length) {
		// A length of -1 selects the default pin length.
		if (length == -1) {
			length = AbstractPinConnectionAnchor.DefaultPinLength;
		}
		Point borderPoint = getBorderPoint(referenceRect, referencePoint);
		Point center = rect.getCenter();
		Point startPoint = center.getCopy();
		updateBendPoint(startPoint, rect, borderPoint, referenceRect);
		Point pinLocation = pinLocation(rect, startPoint, length);
		return new Point[] { startPoint, pinLocation };
	}

	public static Point pinLocation(Rectangle rect, Point referencePoint) {
		return pinLocation(rect, referencePoint,
				AbstractPinConnectionAnchor.DefaultPinLength);
	}

	public static Point pinLocation(Rectangle rect, Point referencePoint,
			int length) {
		// The copy moves outward from rect's side: y falls for any northern side and rises for any
		// southern one, and x moves only for plain East or West. E.g. length 10 and a south point
		// (50,100) give (50,110).
		Point borderPoint = referencePoint.getCopy();
		LocationSide side = getSide(rect, referencePoint);
		switch (side) {
		case NorthWest:
		case North:
		case NorthEast:
			borderPoint.y -= length;
			break;
		case East:
			borderPoint.x += length;
			break;
		case South:
		case SouthEast:
		case SouthWest:
			borderPoint.y += length;
			break;
		case West:
			borderPoint.x -= length;
			break;
		}
		return borderPoint;
	}

	public static Point getBorderPoint(Rectangle rect, Point referencePoint) {
		// Within the horizontal span, a point projects to the top edge if above the rounded
		// middle, else the bottom. E.g. rect (0,0,100,50) maps (30,10) to (30,0) and (30,40) to
		// (30,50). The vertical span works the same way, and other points go to PolarSystem.
		if (referencePoint.x > rect.x
				&& referencePoint.x < rect.x + rect.width) {
			if (referencePoint.y < (rect.y + Math.round(rect.height / 2.0))) {
				return new Point(referencePoint.x, rect.y);
			}
			return new Point(referencePoint.x, rect.y + rect.height);
		} else if (referencePoint.y > rect.y
				&& referencePoint.y < rect.y + rect.height) {
			if (referencePoint.x < rect.x + Math.round(rect.width / 2.0)) {
				return new Point(rect.x, referencePoint.y);
			}
			return new Point(rect.x + rect.width, referencePoint.y);
		}
		return PolarSystem.getBorderPoint(rect, referencePoint);
	}
}

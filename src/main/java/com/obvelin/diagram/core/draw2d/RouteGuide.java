package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.util.LocationSide;

import java.util.HashMap;

import org.eclipse.draw2d.geometry.Point;

/**
 * A routeguide manage the bend points' frozen
 * 
 */
public class RouteGuide {
	/**
	 * Marks a direction as unbounded, where 0 allows no offset.
	 */
	static final int UNLIMITED = -1;

	/** Maps each guided bend point to its guide */
	protected HashMap<Point, BendPointGuide> guides = new HashMap<Point, BendPointGuide>();

	/**
	 * Return true, if the bend point is guided
	 * <P>
	 * 
	 * @param bendPoint a special bend point<code>Point</code>
	 * @return true , if the bend point has been guided, otherwise return false
	 */
	public boolean isGuided(Point bendPoint) {
		// Lookups go by coordinates, so a key point moved in place after addGuide is no longer
		// found; move guides with updatePoint.
		return guides.containsKey(bendPoint);
	}

	/**
	 * return true, if the bend point is frozen
	 * <P>
	 * 
	 * @param bendPoint a special bend point <code>Point</code>
	 * @return true, if the bend point is guided and none of its four directions is unlimited
	 */
	public boolean isFrozen(Point bendPoint) {
		BendPointGuide guide = guides.get(bendPoint);
		if (guide == null) {
			return false;
		}
		return guide.isFrozen();
	}

	/**
	 * Add a guide for the bend point
	 * <P>
	 * 
	 * @param bendPoint a special bend point <code>Point</code>
	 */
	public void addGuide(Point bendPoint) {
		// Replaces any guide already held for this point. The new guide has 0 in every direction,
		// so it starts frozen.
		guides.put(bendPoint, new BendPointGuide());
	}

	/**
	 * Add a guide for the bend point ,the locationSide specified the initial direction
	 * <P>
	 * 
	 * @param bendPoint a special bend point <code>Point</code>
	 * @param side the side of the guide in the diagram
	 */
	public void addGuide(Point bendPoint, LocationSide side) {
		BendPointGuide guide = new BendPointGuide();
		// Diagonal sides unlock only their north or south direction, leaving east and west at 0. A
		// null side throws NullPointerException before anything is stored.
		switch (side) {
		case NorthEast:
		case North:
		case NorthWest:
			guide.north = UNLIMITED;
			break;
		case East:
			guide.east = UNLIMITED;
			break;
		case SouthEast:
		case South:
		case SouthWest:
			guide.south = UNLIMITED;
			break;
		case West:
			guide.west = UNLIMITED;
			break;
		}
		guides.put(bendPoint, guide);
	}

	/**
	 * Remove a guide for the bend point
	 * <P>
	 * 
	 * @param bendPoint a special bend point <code>point</code>
	 */
	public void removeGuide(Point bendPoint) {
		guides.remove(bendPoint);
	}

	/**
	 * Update the guide for a bend point with new bend point
	 * <P>
	 * 
	 * @param oldBendPoint the bend point that currently owns the guide
	 * @param newBendPoint the bend point that receives the guide
	 */
	public void updatePoint(Point oldBendPoint, Point newBendPoint) {
		// Without a guide at oldBendPoint nothing changes. A guide already held at newBendPoint is
		// replaced.
		BendPointGuide guide = guides.remove(oldBendPoint);
		if (guide == null) {
			return;
		}
		guides.put(newBendPoint, guide);
	}

	/**
	 * Remove the guide of the bend point and compute the guided position
	 * <P>
	 * 
	 * @param bendPoint a special bend point
	 * @param point the point the bend point is guided towards
	 * @return The guided position of the bend point, or the point if the bend point is not guided
	 */
	public Point guide(Point bendPoint, Point point) {
		// The guide is removed before it is applied, so a second call for the same bend point gets
		// point back unchanged.
		BendPointGuide guide = guides.remove(bendPoint);
		if (guide == null) {
			return point;
		}
		return guide.guide(bendPoint, point);
	}

	/**
	 * An internal class that be used to mark the guide information of a bend point
	 * 
	 */
	static class BendPointGuide {
		public int west;
		public int east;
		public int north;
		public int south;

		public BendPointGuide() {
			west = 0;
			east = 0;
			north = 0;
			south = 0;
		}

		public boolean isFrozen() {
			return west == 0 && east == 0 && north == 0 && south == 0;
		}

		/**
		 * On each side of the bend point the result follows point at most as far as that
		 * direction's value allows, or without limit where it holds UNLIMITED; a direction
		 * holding 0 keeps the result from moving that way.
		 */
		public Point guide(Point bendPoint, Point point) {
			// Works on a copy so that the map key and the caller's bend point keep their
			// coordinates.
			Point output = bendPoint.getCopy();
			if (west == UNLIMITED) {
				if (point.x < output.x) {
					output.x = point.x;
				}
			} else if (point.x < output.x) {
				output.x = Math.max(point.x, bendPoint.x - west);
			}
			if (east == UNLIMITED) {
				if (point.x > output.x) {
					output.x = point.x;
				}
			} else if (point.x > output.x) {
				output.x = Math.min(point.x, bendPoint.x + east);
			}
			if (south == UNLIMITED) {
				if (point.y > output.y) {
					output.y = point.y;
				}
			} else if (point.y > output.y) {
				output.y = Math.min(point.y, bendPoint.y + south);
			}
			if (north == UNLIMITED) {
				if (point.y < output.y) {
					output.y = point.y;
				}
			} else if (point.y < output.y) {
				output.y = Math.max(point.y, bendPoint.y - north);
			}
			return output;
		}
	}
}

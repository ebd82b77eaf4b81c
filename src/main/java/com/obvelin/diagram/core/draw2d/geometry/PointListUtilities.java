package com.obvelin.diagram.core.draw2d.geometry;

import com.obvelin.diagram.core.draw2d.RouteGuide;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Point-list helpers for the Manhattan router.
 */
public class PointListUtilities {

	/**
	 * Straightens, in place, each segment that is within the tolerance of being horizontal or
	 * vertical, by moving one of its ends onto the other's line. The first and last points (the
	 * anchors) and the points that the guide holds never move.
	 * 
	 * @return true if the list changed
	 */
	public static boolean normalizeSegments(PointList points, int tolerance, RouteGuide guide) {
		boolean changed = false;
		int last = points.size() - 1;
		for (int i = 0; i < last; i++) {
			Point a = points.getPoint(i);
			Point b = points.getPoint(i + 1);
			int dx = Math.abs(a.x - b.x);
			int dy = Math.abs(a.y - b.y);
			boolean vertical = dx != 0 && dx <= tolerance && dy > tolerance;
			boolean horizontal = dy != 0 && dy <= tolerance && dx > tolerance;
			if (!vertical && !horizontal) {
				continue;
			}
			int index;
			if (i + 1 < last && (guide == null || !guide.isGuided(b))) {
				index = i + 1;
			} else if (i > 0 && (guide == null || !guide.isGuided(a))) {
				index = i;
			} else {
				continue;
			}
			Point moved = index == i ? a : b;
			Point fixed = index == i ? b : a;
			if (vertical) {
				moved.x = fixed.x;
			} else {
				moved.y = fixed.y;
			}
			points.setPoint(moved, index);
			changed = true;
		}
		return changed;
	}

	/**
	 * @return an independent copy of the list
	 */
	public static PointList copyPoints(PointList points) {
		return points.getCopy();
	}
}

/*
 * Routes diagram connections as chains of horizontal and vertical segments on top of the GMF
 * rectilinear router. routeBendpoints picks starting points from the router helper, passes them
 * through routeLine and sets the result on the connection. Connections without a pin anchor, or
 * being reoriented, use the inherited routing and then finalUpdateRectilinear; pinned ones go to a
 * PinRouter built for that call. Its constructor rebuilds the line ends around the node boxes and
 * records fixed points in a RouteGuide, and its routeLine then normalizes, squares and prunes the
 * caller's PointList in place.
 */
package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.geometry.PointListUtilities;
import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.PolarSystem;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionAnchorBase;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Ray;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.ObliqueRouter;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.OrthogonalRouterUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * ManhattanRouter for GMF connection route.
 * 
 */
@SuppressWarnings("restriction")
public class ManhattanRouter extends RectilinearRouter {

	/**
	 * Used to avoid stack overflows when routing connections
	 */
	private static final int maxRoutingDepth = 10;

	/**
	 * PointAnchor
	 */
	static class PointAnchor extends ConnectionAnchorBase {
		protected Point location; // that's it, no owner

		public PointAnchor(Point ptAbsolute) {
			location = ptAbsolute;
		}

		public Point getLocation(Point ptLocation) {
			// ptLocation is ignored, we're fixed
			return location;
		}

		public Point getReferencePoint() {
			return location;
		}

		public IFigure getOwner() {
			return null;
		}
	}

	/**
	 * PinRouter.
	 * 
	 */
	class PinRouter {
		protected Connection connection;

		/**
		 * Points added here are treated as fixed: the pruning and merging loops test isGuided
		 * before removing or moving a point.
		 */
		protected RouteGuide routeGuide;

		/**
		 * The caller's point list, edited in place; routeLine returns nothing, so the result
		 * reaches the caller only through this shared list.
		 */
		protected PointList newLine;

		/**
		 * Source owner bounds in the connection's coordinates, or a small box around the first
		 * point when there is no source anchor.
		 */
		protected Rectangle sourceBounds;

		protected Rectangle targetBounds;

		/**
		 * Given in absolute units and converted in place by translateToRelative in initialize;
		 * offsets.width is the stub length for unpinned ends and half of it the minimum end
		 * segment in checkEndSegments.
		 */
		protected Dimension offsets = new Dimension(10, 10);

		/**
		 * Margin added around the node boxes when testing whether a point sits on or inside a
		 * node; also converted to relative units in initialize.
		 */
		protected Dimension border = new Dimension(2, 2);

		protected int nestedRoutingDepth = 0;

		public PinRouter(Connection conn, PointList points) {
			connection = conn;
			newLine = points;
			// initialize must run before routeLine, since it fills the bounds and guides that
			// every later step reads.
			initialize();
		}

		/**
		 * Rebuilds both ends of newLine, source first. A pin end gets its anchor point and pin
		 * point, and interior points inside the pin halo are dropped; an unpinned end either gets
		 * GeometryHelper.startPoints (closest-distance mode) or has points inside its bordered box
		 * replaced by a border point and a stub point offsets.width away. The guides recorded here
		 * are what later passes keep fixed.
		 */
		protected void initialize() {
			// The original ends are kept before newLine may be cleared; they serve as the outward
			// direction when no interior points remain.
			Point ptSource = newLine.getFirstPoint();
			Point ptTarget = newLine.getLastPoint();
			// In closest-distance mode the incoming points are discarded and the ends are rebuilt
			// from startPoints below.
			if (isClosestDistance(connection)) {
				newLine.removeAllPoints();
			}

			// translateToRelative changes each Dimension in place, so both fields are in the
			// connection's units for the rest of the pass.
			connection.translateToRelative(border);
			connection.translateToRelative(offsets);

			ConnectionAnchor sourceAnchor = connection.getSourceAnchor();
			ConnectionAnchor targetAnchor = connection.getTargetAnchor();

			if (sourceAnchor != null) {
				// The owner's bounds are in its parent's coordinates; going to absolute and then
				// relative to the connection puts them in the same space as the route points.
				sourceBounds = new Rectangle(sourceAnchor.getOwner()
						.getBounds());
				sourceAnchor.getOwner().translateToAbsolute(sourceBounds);
				connection.translateToRelative(sourceBounds);
			} else {
				// Without an anchor the node is taken as an offsets-sized box centred on the end
				// point; with offsets of 10 by 10, a point at (50,50) gives the box (45,45,10,10).
				Point p = newLine.getFirstPoint();
				sourceBounds = new Rectangle(p.x - offsets.width / 2, p.y
						- offsets.height / 2, offsets.width, offsets.height);
			}
			if (targetAnchor != null) {
				targetBounds = new Rectangle(targetAnchor.getOwner()
						.getBounds());
				targetAnchor.getOwner().translateToAbsolute(targetBounds);
				connection.translateToRelative(targetBounds);
			} else {
				Point p = newLine.getLastPoint();
				sourceBounds = new Rectangle(p.x - offsets.width / 2, p.y
						- offsets.height / 2, offsets.width, offsets.height);
			}
			Point ptSourceAnchor = null;
			Point ptSourcePin = null;
			// A pin anchor yields two points, where the line meets the node and the pin's outer
			// end, both converted to connection coordinates; Point.SINGLETON is passed as the
			// reference.
			if (sourceAnchor instanceof PinConnectionAnchor) {
				PinConnectionAnchor anchor = (PinConnectionAnchor) sourceAnchor;
				ptSourceAnchor = anchor.getLocation(Point.SINGLETON);
				connection.translateToRelative(ptSourceAnchor);
				ptSourcePin = anchor.getPinLocation();
				connection.translateToRelative(ptSourcePin);
			} else {
				// Other anchors place the end by looking toward the opposite anchor's reference
				// point.
				ptSourceAnchor = sourceAnchor.getLocation(targetAnchor
						.getReferencePoint());
			}
			Point ptTargetAnchor = null;
			Point ptTargetPin = null;
			if (targetAnchor instanceof PinConnectionAnchor) {
				PinConnectionAnchor anchor = (PinConnectionAnchor) targetAnchor;
				ptTargetAnchor = anchor.getLocation(Point.SINGLETON);
				connection.translateToRelative(ptTargetAnchor);
				ptTargetPin = anchor.getPinLocation();
				connection.translateToRelative(ptTargetPin);
			} else {
				ptTargetAnchor = targetAnchor.getLocation(sourceAnchor
						.getReferencePoint());
			}
			// A fresh guide set for this pass; the points added below become the fixed points of
			// the route.
			routeGuide = new RouteGuide();
			// The halo is the node box grown by the pin length; interior points inside it would
			// double back along the pin, so they are removed.
			Rectangle halo = sourceBounds.getCopy();
			if (sourceAnchor instanceof PinConnectionAnchor) {
				PinConnectionAnchor anchor = (PinConnectionAnchor) sourceAnchor;
				halo.expand(anchor.getPinLength(), anchor.getPinLength());
				// Inserted at 0 and then 1, so the line now starts with the anchor point followed
				// by the pin point.
				newLine.insertPoint(ptSourceAnchor, 0);
				newLine.insertPoint(ptSourcePin, 1);

				// Starting at 2 skips the two points just inserted; i-- after a removal re-reads
				// the point that shifted into the same index.
				for (int i = 2; i < newLine.size(); i++) {
					Point pt = newLine.getPoint(i);
					if (halo.contains(pt)) {
						newLine.removePoint(i--);
					}
				}
				routeGuide.addGuide(ptSourceAnchor);
				// The pin point is recorded together with the anchor's side, while the anchor
				// point is recorded without one.
				routeGuide.addGuide(ptSourcePin, anchor.getSide());
			} else {
				if (isClosestDistance(connection)) {
					// Points are inserted from last to first at index 0, so they keep their array
					// order at the start of the line and points[0] becomes the first point.
					Point[] points = GeometryHelper.startPoints(sourceBounds,
							targetBounds, ptTargetAnchor);
					for (int i = points.length - 1; i >= 0; i--) {
						newLine.insertPoint(points[i], 0);
					}
					ptSource = points[0];
				} else {

					// Every point inside the grown box is removed; borderPoint ends up as the last
					// removed one.
					halo.expand(border.width, border.width);
					Point borderPoint = null;
					for (int i = 0; i < newLine.size(); i++) {
						Point p = newLine.getPoint(i);
						if (halo.contains(p)) {
							newLine.removePoint(i--);
							borderPoint = p;
						}
					}
					// The first remaining point, or the original source when none remain, gives
					// the direction for the border point.
					Point outPoint = (newLine.size() > 0) ? newLine
							.getFirstPoint() : ptSource;
					if (borderPoint == null) {
						borderPoint = GeometryHelper
								.getBorderPoint(sourceBounds, outPoint);
					} else {
						borderPoint = GeometryHelper
								.getBorderPoint(sourceBounds, borderPoint);
					}
					// ptPin comes from GeometryHelper.pinLocation with the border point and
					// offsets.width; both go in at index 0, ptPin first, so the line reads border
					// point, ptPin, then the rest.
					Point ptPin = GeometryHelper.pinLocation(sourceBounds,
							borderPoint, offsets.width);
					newLine.insertPoint(ptPin, 0);
					newLine.insertPoint(borderPoint, 0);
				}
			}
			// The target end mirrors the source end, appending instead of inserting, so the line
			// ends with the pin point and then the anchor point.
			halo = targetBounds.getCopy();
			if (targetAnchor instanceof PinConnectionAnchor) {
				PinConnectionAnchor anchor = (PinConnectionAnchor) targetAnchor;
				halo.expand(anchor.getPinLength(), anchor.getPinLength());

				// As on the source side the loop starts at index 2, which keeps a source anchor
				// and pin inserted above.
				for (int i = 2; i < newLine.size(); i++) {
					Point pt = newLine.getPoint(i);
					if (halo.contains(pt)) {
						newLine.removePoint(i--);
					}
				}
				newLine.addPoint(ptTargetPin);
				newLine.addPoint(ptTargetAnchor);
				routeGuide.addGuide(ptTargetAnchor);
				routeGuide.addGuide(ptTargetPin, anchor.getSide());
			} else {
				if (isClosestDistance(connection)) {
					// The bounds are swapped and the points appended from last to first, so
					// points[0] ends up as the final point of the line.
					Point[] points = GeometryHelper.startPoints(targetBounds,
							sourceBounds, ptSourceAnchor);
					for (int i = points.length - 1; i >= 0; i--) {
						newLine.addPoint(points[i]);
					}
					ptTarget = points[0];
				} else {
					halo.expand(border.width, border.width);
					Point borderPoint = null;
					for (int i = 0; i < newLine.size(); i++) {
						Point p = newLine.getPoint(i);
						if (halo.contains(p)) {
							newLine.removePoint(i--);
							// the first removed point places the border point
							if (borderPoint == null) {
								borderPoint = p;
							}
						}
					}
					Point outPoint = (newLine.size() > 0) ? newLine
							.getLastPoint() : ptTarget;
					if (borderPoint == null) {
						borderPoint = GeometryHelper.getBorderPoint(targetBounds,
								outPoint);
					} else {
						borderPoint = GeometryHelper.getBorderPoint(targetBounds,
								borderPoint);
					}
					Point ptPin = GeometryHelper.pinLocation(targetBounds,
							borderPoint, offsets.width);
					// Appending ptPin and then borderPoint ends the line on the border, with the
					// stub point just before it.
					newLine.addPoint(ptPin);
					newLine.addPoint(borderPoint);
				}
			}

		}

		/**
		 * Runs one normalization pass and, if it changed the line, repeats itself up to
		 * maxRoutingDepth; a pass with no change snaps unpinned ends onto their node borders.
		 * updateIfNotRectilinear runs before and after normalization so oblique segments get
		 * corners, and removeExtraPoints runs at the end of every pass, nested or not.
		 */
		@SuppressWarnings("deprecation")
		public void routeLine() {
			// With bit 1 of routerFlags set, pruning and normalization are skipped, bNewLine stays
			// false and the pass goes straight to end snapping.
			boolean bNoNormal = (routerFlags & 1) != 0;
			updateIfNotRectilinear();

			boolean bNewLine = false;
			if (!bNoNormal) {

				bNewLine = removeSegmentsInViews();
				// The 3-unit tolerance is converted to logical units through the map mode, except
				// for feedback connections, which keep it as given.
				Dimension tolerance = new Dimension(3, 0);
				if (!RouterHelper.getInstance().isFeedback(connection)) {
					tolerance = (Dimension) MapModeUtil.getMapMode(connection)
							.DPtoLP(tolerance);
				}
				// The |= keeps a change reported by removeSegmentsInViews even when normalization
				// finds nothing.
				bNewLine |= PointListUtilities.normalizeSegments(newLine,
						tolerance.width, routeGuide);
			}
			updateIfNotRectilinear();
			if (bNewLine) {
				// Recursion works on the same newLine and guides; at the depth cap the line is
				// left as this pass made it.
				if (nestedRoutingDepth < maxRoutingDepth) {
					nestedRoutingDepth++;
					routeLine();
					if (nestedRoutingDepth != 0) {
						nestedRoutingDepth--;
					}
				}
			} else {
				boolean bUpdated = false;
				// For an unpinned source the first point is moved onto the border found from it,
				// and PolarSystem is tried when GeometryHelper returns null.
				Point sourceRef = newLine.getFirstPoint();
				if (!(connection.getSourceAnchor() instanceof PinConnectionAnchor)) {
					Point sourceBorder = GeometryHelper.getBorderPoint(
							sourceBounds, sourceRef);
					if (sourceBorder == null) {
						sourceBorder = PolarSystem.getBorderPoint(sourceBounds,
								sourceRef);
					}
					if (!sourceRef.equals(sourceBorder)) {
						// keep the new border point guided
						routeGuide.addGuide(sourceBorder);
						// A border point within sourceBounds replaces the first point; otherwise
						// it is inserted before it, so the line starts on the border either way.
						if (sourceBounds.contains(sourceBorder)) {
							newLine.setPoint(sourceBorder, 0);
						} else {
							newLine.insertPoint(sourceBorder, 0);
						}
						bUpdated = true;
					}
				}
				Point targetRef = newLine.getLastPoint();
				if (!(connection.getTargetAnchor() instanceof PinConnectionAnchor)) {
					Point targetBorder = GeometryHelper.getBorderPoint(
							targetBounds, targetRef);
					if (targetBorder == null) {
						targetBorder = PolarSystem.getBorderPoint(
								targetBounds, targetRef);
					}
					if (!targetRef.equals(targetBorder)) {
						// keep the new border point guided
						routeGuide.addGuide(targetBorder);
						if (targetBounds.contains(targetBorder)) {
							newLine.setPoint(targetBorder, newLine.size() - 1);
						} else {
							newLine.addPoint(targetBorder);
						}
						bUpdated = true;
					}

				}
				// Moving an end can make its segment oblique, so the rectilinear update runs once
				// more.
				if (bUpdated) {
					updateIfNotRectilinear();
				}
			}
			removeExtraPoints();
		}

		// return true if the end segments are long enough
		protected boolean checkEndSegments() {
			boolean bOk = true;
			// Lines of two points or fewer are not checked and return true. The second point is
			// tested against half of offsets.width from the source anchor, and the second-to-last
			// against the target; a failing point is moved through the guide, or squared against
			// its neighbour when there is no guide.
			if (newLine.size() > 2) {
				Point ptFix = newLine.getPoint(1);
				if (!checkEndSegment(connection.getSourceAnchor(), ptFix,
						offsets.width / 2)) {
					if (routeGuide != null) {
						makeOrthogonal(1, ptFix, true);
					} else {

						newLine.setPoint(ptFix, 1);
						Point ptNext = newLine.getPoint(2);
						makeOrthogonal(ptFix, ptNext);
						newLine.setPoint(ptNext, 2);
					}
					bOk = false;
				}
				// Read after the source fix, since makeOrthogonal may have inserted a corner and
				// shifted the indexes.
				ptFix = newLine.getPoint(newLine.size() - 2);
				if (!checkEndSegment(connection.getTargetAnchor(), ptFix,
						offsets.width / 2)) {
					if (routeGuide != null) {
						makeOrthogonal(newLine.size() - 2, ptFix, false);
					} else {
						newLine.setPoint(ptFix, newLine.size() - 2);
						Point ptNext = newLine.getPoint(newLine.size() - 3);
						makeOrthogonal(ptFix, ptNext);
						newLine.setPoint(ptNext, newLine.size() - 3);
					}
					bOk = false;
				}
			}
			return bOk;
		}

		/**
		 * Drops unguided interior points lying in the source or target box and returns true when
		 * any were removed. The end points are copied first and put back around the remaining
		 * points, so only interior points can go.
		 */
		protected boolean removeSegmentsInViews() {
			PointList newPoints = new PointList(newLine.size());
			Point ptStart = new Point(newLine.getFirstPoint()); // important!
			// keep the
			// source at
			// the node
			Point ptEnd = new Point(newLine.getLastPoint()); // important! keep
			// the target
			// at the node
			for (int i = 0; i < newLine.size(); i++) {
				if (i == 0 || i == newLine.size() - 1) {
					continue;
				}
				newPoints.addPoint(new Point(newLine.getPoint(i)));
			}

			// With fewer than three interior points nothing is pruned; a four-point line has two
			// interior points and returns false.
			if (newPoints.size() < 3) {
				return false;
			}

			int lastIntersect = 0;
			int count = 0;
			boolean found = false;
			boolean bChanged = false;
			// Without a source owner there is no node box, so the method returns before either
			// side is pruned.
			if (connection.getSourceAnchor().getOwner() == null) {
				return false;
			}
			// Walks forward while interior segments still touch the source box and stops at the
			// first segment with both ends outside; lastIntersect records the last segment
			// crossing the box edge.
			for (int i = 0; i < newPoints.size() - 1; i++) {
				boolean in1 = sourceBounds.contains(newPoints.getPoint(i));
				boolean in2 = sourceBounds.contains(newPoints.getPoint(i + 1));
				if (in1 != in2) {
					lastIntersect = count;
					found = true;
				} else if (in1 == false && in2 == false) {
					break;
				}
				count++;
			}
			if (found) {

				int index = 0;
				// Removes up to lastIntersect+1 leading points but skips guided ones; index
				// advances only past a kept point, so each removal looks at the current front
				// candidate.
				for (int i = 0; i <= lastIntersect; i++) {
					Point point = newPoints.getPoint(index);
					if (!routeGuide.isGuided(point)) {
						newPoints.removePoint(index);
						bChanged = true;
					} else {
						index++;
					}
				}
			}
			// The target scan runs backward from the last interior point, mirroring the source
			// scan.
			lastIntersect = count = newPoints.size() - 1;
			found = false;
			if (connection.getTargetAnchor().getOwner() == null) {
				return false;
			}
			for (int i = newPoints.size() - 1; i > 0; i--) {
				boolean in1 = targetBounds.contains(newPoints.getPoint(i));
				boolean in2 = targetBounds.contains(newPoints.getPoint(i - 1));
				if (in1 != in2) {
					lastIntersect = count;
					found = true;
				} else if (in1 == false && in2 == false) {
					break;
				}
				count--;
			}
			if (found) {
				// drop unguided points back to lastIntersect
				int index = 1;
				// Each step looks at the point index places from the end; a removal shrinks the
				// list, so the same offset reaches the next candidate, while a guided point moves
				// the offset one further back.
				for (int i = newPoints.size() - 1; i >= lastIntersect; i--) {
					Point point = newPoints
							.getPoint(newPoints.size() - index);
					if (!routeGuide.isGuided(point)) {
						newPoints
								.removePoint(newPoints.size() - index);
						bChanged = true;
					} else {
						index++;
					}
				}
			}
			// The line is rebuilt from the saved start point, the remaining interior points and
			// the saved end point.
			if (newPoints.size() != newLine.size()) { // keep start and end
				// points
				newLine.removeAllPoints();
				newLine.addPoint(ptStart);
				for (int i = 0; i < newPoints.size(); i++) {
					newLine.addPoint(new Point(newPoints.getPoint(i)));
				}
				newLine.addPoint(ptEnd);
				return bChanged;
			}
			return bChanged;
		}

		/**
		 * Cleans the line in three steps: drops repeated points and points lying between two
		 * neighbours on one straight run, cuts out loops where a later segment crosses an earlier
		 * one, and trims unguided points near each unguided end that stay inside the bordered node
		 * box.
		 */
		protected void removeExtraPoints() {
			// remove duplicate and in-line points first
			PointList oldPoints = PointListUtilities.copyPoints(newLine);

			newLine.removeAllPoints();
			newLine.addPoint(oldPoints.removePoint(0));
			while (oldPoints.size() > 0) {
				Point p1 = oldPoints.removePoint(0);
				Point p2 = oldPoints.size() > 0 ? oldPoints.getPoint(0) : null;
				// A point equal to the one after it is skipped, so of a run of duplicates only the
				// last is kept.
				if (p1.equals(p2)) {
					continue;
				}
				Point p0 = newLine.getLastPoint();
				if (p1 != null && p2 != null) {
					// A point strictly between the last kept point and the next one on one
					// horizontal or vertical line adds no bend; (0,0), (0,5), (0,9) drops (0,5).
					if (inLineOrder(p0, p1, p2)) {
						continue;
					}
				}
				newLine.addPoint(p1);
			}

			// check for crossing

			for (int i = 0; i < newLine.size() - 1; i++) {
				Point current = newLine.getPoint(i);
				Point next = newLine.getPoint(i + 1);

				int intersectionIndex = -1;
				Point intersection = null;
				// Only segments at least two apart are compared, since neighbouring segments
				// always share a point; a vertical segment is tested against later horizontal ones
				// and the reverse.
				for (int j = i + 2; j < newLine.size() - 1; j++) {
					Point currentJ = newLine.getPoint(j);
					Point nextJ = newLine.getPoint(j + 1);
					if (current.x == next.x) {
						if ((currentJ.y == nextJ.y)
								&& Math.min(current.y, next.y) <= currentJ.y
								&& Math.max(current.y, next.y) >= currentJ.y
								&& Math.min(currentJ.x, nextJ.x) <= current.x
								&& Math.max(currentJ.x, nextJ.x) >= current.x) {
							intersection = new Point(current.x, currentJ.y);
							intersectionIndex = j;
							break;
						}
					}

					else if (current.y == next.y) {

						if (currentJ.x == nextJ.x
								&& Math.min(current.x, next.x) <= currentJ.x
								&& Math.max(current.x, next.x) >= currentJ.x
								&& Math.min(currentJ.y, nextJ.y) <= current.y
								&& Math.max(currentJ.y, nextJ.y) >= current.y) {
							intersectionIndex = j;
							intersection = new Point(currentJ.x, current.y);
							break;
						}
					}
				}
				// The points between the two crossing segments are replaced by the crossing point,
				// cutting the loop; a crossing with j = i+3 removes three points at i+1 and
				// inserts one there.
				if (intersectionIndex != -1) {
					for (int j = i + 1; j <= intersectionIndex; j++) {
						newLine.removePoint(i + 1);
					}
					newLine.insertPoint(intersection, i + 1);
				}
			}

			// shrink into source and target if any portions of path is in box
			if (!routeGuide.isGuided(newLine.getFirstPoint())) {
				// The zone grows by border on both axes. Walking from the source, the first point
				// outside it sets the cut: all points before it are removed and the source border
				// point toward it is put first; a guided point met first stops the walk with no
				// change.
				Rectangle sourceZone = sourceBounds.getCopy().expand(
						border.width, border.height);
				for (int i = 1; i < newLine.size() - 1; i++) {
					Point point = newLine.getPoint(i);
					if (!sourceZone.contains(point)) {
						for (int j = 0; j < i; j++) {
							newLine.removePoint(0);
						}
						Point cross = GeometryHelper.getBorderPoint(
								sourceBounds, point);
						newLine.insertPoint(cross, 0);
						break;
					}
					if (routeGuide.isGuided(point)) {
						break;
					}
				}
			}
			if (!routeGuide.isGuided(newLine.getLastPoint())) {
				// The same trim from the target end, walking backward: points after the first
				// point outside the zone are removed and the target border point toward it is
				// appended.
				Rectangle targetZone = targetBounds.getCopy().expand(
						border.width, border.height);

				for (int i = newLine.size() - 2; i >= 0; i--) {
					Point point = newLine.getPoint(i);
					if (!targetZone.contains(point)) {
						int length = newLine.size();
						for (int j = i + 1; j < length; j++) {
							newLine.removePoint(i + 1);
						}
						Point cross = GeometryHelper.getBorderPoint(
								targetBounds, point);
						newLine.addPoint(cross);
						break;
					}
					if (routeGuide.isGuided(point)) {
						break;
					}
				}
			}
		}

		/**
		 * Returns true if p1 lies strictly between p0 and p2 on one
		 * horizontal or vertical line.
		 */
		protected boolean inLineOrder(Point p0, Point p1, Point p2) {
			// Equal points are not strictly between, so (0,0), (0,0), (0,5) returns false.
			if (p0.x == p1.x && p0.x == p2.x) {
				if ((p0.y > p1.y && p1.y > p2.y)
						|| (p0.y < p1.y && p1.y < p2.y)) {
					return true;
				}
			} else if (p0.y == p1.y && p0.y == p2.y) {
				if ((p0.x > p1.x && p1.x > p2.x)
						|| (p0.x < p1.x && p1.x < p2.x)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Pin ends always pass; other anchors are checked by the enclosing router's
		 * checkEndSegment for this connection.
		 */
		protected boolean checkEndSegment(ConnectionAnchor anchor,
				Point ptNext, int offset) {
			if (anchor instanceof PinConnectionAnchor) {
				return true;
			}
			return ManhattanRouter.this.checkEndSegment(connection, anchor,
					ptNext, offset);
		}

		/**
		 * For a two-point line, replaces an oblique or out-of-range segment with a straight one
		 * through the overlap of the end boxes and returns true. For boxes spanning x 0..100 and
		 * 60..200 with the start at x 20, the overlap is 60..100, so both points move to x 80 at
		 * their box centres' y, giving a vertical line. Vertical overlap is tried only when the
		 * boxes do not overlap in x, giving a horizontal line.
		 */
		protected boolean updateToBiTerminal() {
			boolean retVal = false;
			if (newLine.size() == 2) {
				Point ptOrig = new Point(newLine.getPoint(0));
				Point ptTerm = new Point(newLine.getPoint(1));
				Rectangle bBoxF;
				// Ownerless ends use an offsets-sized box centred on the end point.
				if (connection.getSourceAnchor().getOwner() != null) {
					bBoxF = sourceBounds.getCopy();
				} else {
					bBoxF = new Rectangle(ptOrig.x - offsets.width / 2,
							ptOrig.y - offsets.height / 2, offsets.width,
							offsets.height);
				}
				Rectangle bBoxT;
				if (connection.getTargetAnchor().getOwner() != null) {
					bBoxT = targetBounds.getCopy();
				} else {
					bBoxT = new Rectangle(ptTerm.x - offsets.width / 2, ptTerm.y
							- offsets.height / 2, offsets.width, offsets.height);
				}
				int ix1 = Math.max(bBoxF.getLeft().x, bBoxT.getLeft().x);
				int ix2 = Math.min(bBoxF.getRight().x, bBoxT.getRight().x);
				Point posF = bBoxF.getCenter();
				Point posT = bBoxT.getCenter();
				// The Ray is the difference vector of the two points; both components non-zero
				// means the segment is oblique.
				Ray origSeg = new Ray(ptOrig, ptTerm);
				// <zero width or height is in line>
				boolean isOblique = (origSeg.y != 0) && (origSeg.x != 0);
				if (ix1 <= ix2) {
					if (isOblique || ptOrig.x < ix1 || ptOrig.x > ix2) {

						// An oblique line whose start x lies strictly inside the overlap keeps
						// that x; otherwise the overlap midpoint is used.
						if (isOblique && ptOrig.x > ix1 && ptOrig.x < ix2) {
							posF.x = ptOrig.x;
						} else {
							posF.x = ix1 + ((ix2 - ix1) / 2);
						}
						posT.x = posF.x;

						newLine.removeAllPoints();
						newLine.addPoint(posF);
						newLine.addPoint(posT);
						retVal = true;
					}
				} else {
					int iy1 = Math.max(bBoxF.getTop().y, bBoxT.getTop().y);
					int iy2 = Math.min(bBoxF.getBottom().y, bBoxT.getBottom().y);
					if (iy1 <= iy2) {
						if (isOblique || ptOrig.y < iy1 || ptOrig.y > iy2) {
							if (isOblique && ptOrig.y > iy1 && ptOrig.y < iy2) {
								posF.y = ptOrig.y;
							} else {
								posF.y = iy1 + ((iy2 - iy1) / 2);
							}
							posT.y = posF.y;

							newLine.removeAllPoints();
							newLine.addPoint(posF);
							newLine.addPoint(posT);
							retVal = true;
						}
					}
				}
			}
			return retVal;
		}

		/**
		 * Does nothing when every segment is horizontal or vertical. Otherwise a two-point line
		 * may be straightened by updateToBiTerminal; longer lines get corners, first backward over
		 * the back half, then forward while rebuilding. Unguided points lying on a shared x or y
		 * with both neighbours are then dropped before newLine is refilled.
		 */
		protected void updateIfNotRectilinear() {
			boolean bUpdate = false;
			for (int i = 0; i < newLine.size() - 1; i++) {
				Ray segVector = new Ray(newLine.getPoint(i), newLine
						.getPoint(i + 1));
				// <zero width or height is in line>
				bUpdate = (segVector.x != 0) && (segVector.y != 0);
				if (bUpdate) {
					break;
				}
			}
			// A successful two-point straightening ends the update; if it fails, the general
			// corner insertion still runs.
			if (bUpdate && updateToBiTerminal()) {
				return;
			}
			if (!bUpdate) {
				return;
			}
			PointList oldPoints = PointListUtilities.copyPoints(newLine);
			// Half the point count rounded up: 5 points give 3, so at most three backward
			// insertions, and lines of four points or fewer skip this loop.
			int midlle = (oldPoints.size() + 1) / 2;

			if (midlle > 2) {
				// insert corner points, walking backwards from the end

				int pos = oldPoints.size() - 1;
				// Each step looks at three consecutive points ending at pos and may insert a
				// corner at pos-1; after an insertion, the decremented pos lands on that corner,
				// which then starts the next window.
				for (int i = 0; i < midlle && pos - 2 >= 0; i++, pos--) {
					Point current = oldPoints.getPoint(pos);
					Point next1 = oldPoints.getPoint(pos - 1);
					Point next2 = oldPoints.getPoint(pos - 2);
					Point point = insertPoint(current, next1, next2);
					if (point != null) {
						oldPoints.insertPoint(point, pos - 1);
					}
				}
			}

			// Rebuild: each point is copied, followed by a corner from insertPoint when the bend
			// from the previous kept point to the next point needs one.
			PointList newPoints = new PointList();
			newPoints.addPoint(oldPoints.removePoint(0));
			while (oldPoints.size() > 0) {
				Point p1 = oldPoints.removePoint(0);
				Point p2 = oldPoints.size() > 0 ? oldPoints.getPoint(0) : null;
				Point p0 = newPoints.getLastPoint();

				// Guided points are kept where they are, with a corner after them when the
				// following point is not in line.
				if (routeGuide.isGuided(p1)) {
					newPoints.addPoint(p1);
					if (p2 != null) {
						Point point = insertPoint(p0, p1, p2);
						if (point != null) {
							newPoints.addPoint(point);
						}
					}
					continue;
				}

				if (p1 != null && p2 != null) {
					newPoints.addPoint(p1);
					Point point = insertPoint(p0, p1, p2);
					if (point != null) {
						newPoints.addPoint(point);
					}
					continue;
				}
				// For the last point a corner is sought from the point before p0, p0 and p1, and
				// placed before p1.
				if (p1 != null) {
					Point point = insertPoint(
							newPoints.size() > 1 ? newPoints
									.getPoint(newPoints.size() - 2) : null, p0,
							p1);
					if (point != null) {
						newPoints.addPoint(point);
					}
					newPoints.addPoint(p1);
				}
			}

			// eliminate unguided points on the same line
			oldPoints.removeAllPoints();
			oldPoints.addPoint(newPoints.removePoint(0));

			// Stops with one point left, which the next loop copies, so the final point is always
			// kept; unlike inLineOrder, a middle point sharing x or y with both neighbours is
			// dropped even when it is not between them.
			while (newPoints.size() >= 2) {
				Point p0 = oldPoints.getLastPoint();
				Point p1 = newPoints.removePoint(0);
				Point p2 = newPoints.getPoint(0);
				if (p1 == null || p2 == null) {
					break;
				}
				if (p0.x == p1.x && p0.x == p2.x) {
					if (routeGuide.isGuided(p1)) {
						oldPoints.addPoint(p1);
					}
					continue;
				}
				if (p0.y == p1.y && p0.y == p2.y) {
					if (routeGuide.isGuided(p1)) {
						oldPoints.addPoint(p1);
					}
					continue;
				}
				oldPoints.addPoint(p1);
			}
			while (newPoints.size() > 0) {
				oldPoints.addPoint(newPoints.removePoint(0));
			}

			// The result is copied into newLine instead of replacing the list, since the caller
			// holds that PointList.
			newLine.removeAllPoints();
			for (int i = 0; i < oldPoints.size(); i++) {
				newLine.addPoint(oldPoints.getPoint(i));
			}
		}

		/**
		 * Moves the point at index and its neighbour to guided locations.
		 */
		protected void makeOrthogonal(int index, Point newLocation,
				boolean forward) {
			// The guide picks a location for the point and then for its neighbour relative to it;
			// updatePoint is given each old and new point so the guide follows the moves.
			Point oldPoint = newLine.getPoint(index);
			Point guidePoint = routeGuide.guide(oldPoint, newLocation);
			newLine.setPoint(guidePoint, index);
			routeGuide.updatePoint(oldPoint, guidePoint);

			int nextIndex = forward ? index + 1 : index - 1;
			Point ptNext = newLine.getPoint(nextIndex);
			Point nextGuidePoint = routeGuide.guide(ptNext, guidePoint);

			newLine.setPoint(nextGuidePoint, nextIndex);

			routeGuide.updatePoint(ptNext, nextGuidePoint);

			// insert a corner if the guided segment is oblique
			Ray ray = new Ray(guidePoint, nextGuidePoint);
			// <zero width or height is in line>
			if (((ray.x != 0) && (ray.y != 0))) {
				// The corner takes x from the moved point and y from its neighbour; when moving
				// forward it lands between them at nextIndex.
				newLine.insertPoint(new Point(guidePoint.x, nextGuidePoint.y),
						nextIndex);
			}
		}

		/**
		 * Moves each unpinned end to the adjusted centre of its node box as seen from its
		 * neighbouring point, converting that neighbour to absolute coordinates for the GMF helper
		 * and the result back.
		 */
		protected void resetEndPointsToCenter() {
			ConnectionAnchor sourceAnchor = connection.getSourceAnchor();
			ConnectionAnchor targetAnchor = connection.getTargetAnchor();
			if (!(sourceAnchor instanceof PinConnectionAnchor)) {
				Point ptStart = newLine.getPoint(1);
				connection.translateToAbsolute(ptStart);
				ptStart = OrthogonalRouterUtilities.getAdjustedCenterPoint(
						sourceBounds, ptStart);
				connection.translateToRelative(ptStart);
				newLine.setPoint(ptStart, 0);
			}
			if (!(targetAnchor instanceof PinConnectionAnchor)) {
				Point ptEnd = newLine.getPoint(newLine.size() - 2);
				connection.translateToAbsolute(ptEnd);
				ptEnd = OrthogonalRouterUtilities.getAdjustedCenterPoint(
						targetBounds, ptEnd);
				connection.translateToRelative(ptEnd);
				newLine.setPoint(ptEnd, newLine.size() - 1);
			}
		}

		/**
		 * Walks the segments: one ending at a guided point, or the last segment, gets a corner
		 * when the x values differ, by moving the current point when the previous segment allows
		 * it or by inserting one after the first point, avoiding node crossings; other segments
		 * have their end snapped square to the current point.
		 */
		protected void straightenPoints() {
			for (int i = 0; i < newLine.size() - 1; i++) {
				Point ptCurrent = newLine.getPoint(i);
				Point ptNext = newLine.getPoint(i + 1);
				if (routeGuide.isGuided(ptNext) || (i >= newLine.size() - 2)) {

					if ((ptCurrent.x != ptNext.x) || (ptNext.y != ptNext.y)) {
						// insert a corner point if possible
						if (i > 0) {
							Point p;
							Point previous = newLine.getPoint(i - 1);
							if (previous.x == ptCurrent.x) {
								p = new Point(ptCurrent.x, ptNext.y);
								if (!crossNodes(ptCurrent, p)) {
									newLine.setPoint(p, i);
								}
							} else if (previous.y == ptCurrent.y) {
								p = new Point(ptNext.x, ptCurrent.y);
								if (!crossNodes(ptCurrent, p)) {
									newLine.setPoint(p, i);
								}
							}
						} else {
							Point p = new Point(ptCurrent.x, ptNext.y);
							if (crossNodes(ptCurrent, p)) {
								p = new Point(ptNext.x, ptCurrent.y);
							}
							newLine.insertPoint(p, i + 1);
						}
					}
				} else {
					makeOrthogonal(ptCurrent, ptNext);
					newLine.setPoint(ptNext, i + 1);
				}
			}
		}

		/**
		 * Returns a corner to place between ptCurrent and next, or null when they already share an
		 * axis or next already turns off the line from previous. When previous, ptCurrent and next
		 * keep moving one way, the corner that continues straight is tried first: previous (0,0),
		 * current (0,10), next (20,30) gives (0,30) unless that crosses a node. Corners crossing a
		 * node box are avoided, with a candidate kept as a fallback.
		 */
		protected Point insertPoint(Point previous, Point ptCurrent, Point next) {
			assert ptCurrent != null;
			assert next != null;
			Point candidate = null;
			if (previous != null) {
				Point p;
				if (previous.x == ptCurrent.x) {
					if (next.y == ptCurrent.y) {
						return null;
					}
					if (ptCurrent.x == next.x) {
						return null;
					}
					if ((next.y > ptCurrent.y && ptCurrent.y > previous.y)
							|| (next.y < ptCurrent.y && ptCurrent.y < previous.y)) {
						p = new Point(ptCurrent.x, next.y);
						if (!crossNodes(ptCurrent, p)) {
							return p;
						}
						candidate = new Point(next.x, ptCurrent.y);
					}
					p = new Point(next.x, ptCurrent.y);
					if (!crossNodes(ptCurrent, p)) {
						return p;
					}
				} else if (previous.y == ptCurrent.y) {
					if (next.x == ptCurrent.x) {
						return null;
					}
					if (ptCurrent.y == next.y) {
						return null;
					}
					if ((next.x > ptCurrent.x && ptCurrent.x > previous.x)
							|| (next.x < ptCurrent.x && ptCurrent.x < previous.x)) {
						p = new Point(next.x, ptCurrent.y);
						if (!crossNodes(ptCurrent, p)) {
							return p;
						}
						candidate = new Point(ptCurrent.x, next.y);
					}
					p = new Point(ptCurrent.x, next.y);
					if (!crossNodes(ptCurrent, p)) {
						return p;
					}
				}
			}
			if (ptCurrent.x == next.x) {
				return null;
			} else if (ptCurrent.y == next.y) {
				return null;
			}
			Point p = new Point(ptCurrent.x, next.y);
			if (!crossNodes(ptCurrent, p)) {
				return p;
			}
			p = new Point(next.x, ptCurrent.y);
			if (crossNodes(ptCurrent, p) && candidate != null) {
				return candidate;
			}
			return p;
		}

		/**
		 * Snaps ptNext in place onto its nearer axis, so callers write it back with setPoint:
		 * current (0,0) and next (3,20) give (0,20), and a tie such as (5,5) keeps x and takes y,
		 * giving (5,0).
		 */
		private void makeOrthogonal(Point ptCurrent, Point ptNext) {
			if (Math.abs(ptNext.x - ptCurrent.x) < Math.abs(ptNext.y
					- ptCurrent.y)) {
				ptNext.x = ptCurrent.x;
			} else {
				ptNext.y = ptCurrent.y;
			}
		}

		/**
		 * True when the segment from p1 to p2 touches the source or target box as tested by
		 * crossRectLinearNodes.
		 */
		protected boolean crossNodes(Point p1, Point p2) {
			return (ManhattanRouter.crossRectLinearNodes(sourceBounds, p1, p2) || ManhattanRouter
					.crossRectLinearNodes(targetBounds, p1, p2));
		}
	}

	/**
	 * True if either end lies inside bounds, or if both ends lie within the box's x range and span
	 * from above its top to below its bottom, or the same across in y. For bounds (0,0,10,10):
	 * (5,-5) to (5,15) is true, (5,-5) to (5,5) is true since (5,5) is inside, and (20,-5) to
	 * (20,15) is false.
	 */
	protected static boolean crossRectLinearNodes(Rectangle bounds, Point p1,
			Point p2) {
		if (!bounds.contains(p1) && !bounds.contains(p2)) {
			if (p1.x >= bounds.x && p1.x <= (bounds.x + bounds.width)
					&& p2.x >= bounds.x && p2.x <= (bounds.x + bounds.width)) {
				if (Math.min(p1.y, p2.y) < bounds.y
						&& Math.max(p1.y, p2.y) > (bounds.y + bounds.height)) {
					return true;
				}
			} else if (p1.y >= bounds.y && p1.y <= (bounds.y + bounds.height)
					&& p2.y >= bounds.y && p2.y <= (bounds.y + bounds.height)) {
				if (Math.min(p1.x, p2.x) < bounds.x
						&& Math.max(p1.x, p2.x) > (bounds.x + bounds.width)) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	private static int CONNECTION_OFFSET = 26;

	/**
	 * Any segment that differs on both axes gets two corner points, splitting it along its longer
	 * axis at the rounded midpoint. For example, (0,0) to (10,41) is mostly vertical, so middleY
	 * is 21 (20.5 rounded) and the points (0,21) and (10,21) are inserted. The counter is moved
	 * to the second inserted corner, so the next segment checked starts at the old end point.
	 */
	protected void finalUpdateRectilinear(Connection conn, PointList newLine) {
		// Lines with fewer than two points go to the inherited resetEndPointsToEdge before the
		// splitting loop.
		if (newLine.size() < 2) {
			resetEndPointsToEdge(conn, newLine);
		}
		for (int i = 0; i < newLine.size() - 1; i++) {
			Point p0 = newLine.getPoint(i);
			Point p1 = newLine.getPoint(i + 1);
			if (p0.x != p1.x && p0.y != p1.y) {
				i++; // jump the inserted segments
				if (Math.abs(p1.x - p0.x) < Math.abs(p1.y - p0.y)) {
					int middleY = (int) Math.round((p1.y + p0.y) / 2.0);
					newLine.insertPoint(new Point(p0.x, middleY), i++);
					newLine.insertPoint(new Point(p1.x, middleY), i);
				} else {
					int middleX = (int) Math.round((p1.x + p0.x) / 2.0);
					newLine.insertPoint(new Point(middleX, p0.y), i++);
					newLine.insertPoint(new Point(middleX, p1.y), i);
				}
			}
		}
	}

	/**
	 * Chooses the starting points: with a pin anchor at either end, obstruction avoidance, closest
	 * distance or the stored constraint from the router helper; otherwise the constraint. A routed
	 * result under two points is reset to the anchor reference points and routed again, and
	 * obstruction avoidance reworks the routed points before they are set on the connection.
	 */
	public void routeBendpoints(Connection conn) {
		// Without both anchors there is nothing to route, and the connection's points are left
		// unchanged.
		if (conn.getSourceAnchor() == null || conn.getTargetAnchor() == null) {
			return;
		}
		PointList points = null;
		if (hasPinAnchor(conn)) {
			if (isAvoidingObstructions(conn)) {
				points = RouterHelper.getInstance().routeAroundObstructions(
						conn);
			} else if (isClosestDistance(conn)) {
				points = RouterHelper.getInstance().routeClosestDistance(conn);
			} else {
				points = RouterHelper.getInstance().routeFromConstraint(conn);
			}
		} else {
			points = RouterHelper.getInstance().routeFromConstraint(conn);
		}
		routeLine(conn, 0, points);
		if (points.size() < 2) {
			initializePoints(conn, points);
			routeLine(conn, 0, points);
			// If routing again still leaves no points, the connection keeps its old points.
			if (points.size() < 1) {
				return;
			}
		}
		if (isAvoidingObstructions(conn)) {
			RouterHelper.getInstance().routeAroundObstructions(conn, points);
		}
		// A last guard so the connection receives at least the two reference points.
		if (points.size() < 2) {
			initializePoints(conn, points);
		}
		conn.setPoints(points);
	}

	/**
	 * Replaces the list with the two anchor reference points; translateToRelative converts each
	 * returned Point in place to connection coordinates.
	 */
	protected void initializePoints(Connection conn, PointList points) {
		points.removeAllPoints();
		Point r1 = conn.getSourceAnchor().getReferencePoint();
		conn.translateToRelative(r1);
		points.addPoint(r1);
		Point r2 = conn.getTargetAnchor().getReferencePoint();
		conn.translateToRelative(r2);
		points.addPoint(r2);
	}

	protected boolean hasPinAnchor(Connection conn) {
		if (conn.getSourceAnchor() instanceof PinConnectionAnchor
				|| conn.getTargetAnchor() instanceof PinConnectionAnchor) {
			return true;
		}
		return false;
	}

	/**
	 * Unpinned or reorienting connections use the inherited rectilinear routing plus the final
	 * splitting of oblique segments. Pinned lines for which checkSelfRelConnection returns true go
	 * through the inherited end-segment checks and edge reset; all other pinned lines go to a new
	 * PinRouter. The nestedRoutingDepth argument is used only on the inherited path.
	 */
	@Override
	public void routeLine(Connection conn, int nestedRoutingDepth,
			PointList newLine) {
		if (isReorienting(conn) || !hasPinAnchor(conn)) {
			super.routeLine(conn, nestedRoutingDepth, newLine);
			finalUpdateRectilinear(conn, newLine);
		} else {
			if (checkSelfRelConnection(conn, newLine)) {
				checkEndSegments(conn, newLine);
				resetEndPointsToEdge(conn, newLine);
				finalUpdateRectilinear(conn, newLine);
				return;
			}

			PinRouter pinRouter = new PinRouter(conn, newLine);
			pinRouter.routeLine();
		}
	}

	/**
	 * Prints the points to standard output as (x y) pairs on one line.
	 */
	protected void dumpLine(PointList newLine) {
		for (int i = 0; i < newLine.size(); i++) {
			Point p = newLine.getPoint(i);
			System.out.print("(" + p.x + " " + p.y + ")");
		}
		System.out.println();
	}
}

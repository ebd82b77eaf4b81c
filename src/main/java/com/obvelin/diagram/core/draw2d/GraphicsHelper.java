package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.PolarSystem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;

public class GraphicsHelper {

	/**
	 * One rounded joint: both segments are already cut back from the shared corner, and the arc
	 * bridges the gap.
	 */
	static class Vertex {
		protected LineSeg segmentStart;
		protected LineSeg segmentEnd;

		protected Point corner;

		public Vertex(LineSeg segmentStart, LineSeg segmentEnd, Point corner) {
			this.segmentStart = segmentStart;
			this.segmentEnd = segmentEnd;
			this.corner = corner;
		}

		/**
		 * Gets the segmentStart.
		 * 
		 * @return the segmentStart
		 */
		public LineSeg getSegmentStart() {
			return segmentStart;
		}

		/**
		 * Sets the segmentStart.
		 * 
		 * @param segmentStart
		 *            the segmentStart to set
		 */
		public void setSegmentStart(LineSeg segmentStart) {
			this.segmentStart = segmentStart;
		}

		/**
		 * Do drawing.
		 * 
		 * @param g
		 * @param radius
		 */
		public void drawStart(Graphics g, int radius) {
			// Draws only the first segment and the arc. The second segment is drawn by the next
			// vertex, or by drawEnd for the last one.
			g.drawLine(segmentStart.getOrigin(), segmentStart.getTerminus());
			Point start = segmentStart.getOrigin();
			Point end = segmentEnd.getTerminus();

			// circle
			double angleStart = PolarSystem.getAngle(corner, start);
			double angleEnd = PolarSystem.getAngle(corner, end);
			double angleMax = Math.max(angleStart, angleEnd);
			double angleMin = Math.min(angleStart, angleEnd);

			// Angles straddling zero are unwrapped by a full turn so their average is the
			// bisector. For example, 0.2 and 6.0 become 6.0 and 6.48, giving a middle of 6.24.
			if(angleMin < Math.PI / 2 && angleMax >= Math.PI * 3 / 2) {
				double tmp = angleMax;
				angleMax = angleMin + Math.PI/2 * 4;
				angleMin = tmp;
			}
			
			double middle = (angleMin + angleMax) / 2;
			double relative = Math.abs(middle - angleMin);
			// A half-angle over π/2 means the average points away from the opening, so the same
			// swap is applied.
			if(relative > Math.PI / 2) {
				double tmp = angleMax;
				angleMax = angleMin + Math.PI/2 * 4;
				angleMin = tmp;

				middle = (angleMin + angleMax) / 2;
				relative = Math.abs(middle - angleMin);
			}
			// At a right-angle corner relative is π/4, so a radius of 10 puts the centre 14.14
			// from the corner and gives length 10.
			double distance = radius / Math.cos(relative);
			Point center = PolarSystem.toAbsisse(corner, middle, distance);

			int length = (int) Math.round(distance * Math.cos(Math.PI / 2 - relative));

			// Arc.
			double angle1 = PolarSystem.getAngle(center, segmentStart.getTerminus());
			if (angle1 > 0)
				angle1 = Math.PI * 2 - angle1;
			double angle2 = PolarSystem.getAngle(center, segmentEnd.getOrigin());
			if (angle2 > 0)
				angle2 = Math.PI * 2 - angle2;
			angleMax = Math.max(angle1, angle2);
			angleMin = Math.min(angle1, angle2);

			// Going around through zero keeps the span at most π.
			if (Math.abs(angleMin - angleMax) >= Math.PI) {
				double tmp = angleMax;
				angleMax = angleMin + Math.PI * 2;
				angleMin = tmp;
			}

			// Radians to whole degrees for drawArc's start angle and span.
			int offset = (int) Math.round(180 * angleMin / Math.PI);
			int span = (int) Math.round(180 * (angleMax - angleMin) / Math.PI);

			g.drawArc(center.x - length, center.y - length, length * 2, length * 2, offset, span);
		}

		/**
		 * Do draw last.
		 * 
		 * @param g
		 */
		public void drawEnd(Graphics g) {
			g.drawLine(segmentEnd.getOrigin(), segmentEnd.getTerminus());
		}
	}

	static class LineFragment {
		protected PointList points;
		protected boolean roundLine = true;

		public LineFragment(PointList points, boolean roundLine) {
			this.points = points;
			this.roundLine = roundLine;
		}

		/**
		 * Do drawing with rounded angle.
		 * 
		 * @param g
		 * @param radius
		 */
		public void drawRoundedPolyline(Graphics g, int radius) {
			// Rounding needs at least two segments; groups of close points are drawn unchanged.
			if (roundLine && points.size() >= 3) { // Is valid for rounding
				List<Vertex> vertexes = getCuttedLineSegments(points, radius);
				Vertex vertex = null;
				for (int i = 0; i < vertexes.size(); i++) {
					vertex = vertexes.get(i);
					vertex.drawStart(g, radius);
				}
				if (vertex != null) { // The last vertex is ignored. So draw
										// it.
					vertex.drawEnd(g);
				}
			} else
				g.drawPolyline(points);
		}
	}

	/**
	 * Base on a poyline, and an radius to rounded angle. Just a helper method of
	 * geometry.
	 * 
	 * @param g
	 * @param pointlist
	 * @param radius
	 * @param tolerance
	 *            The minimal distance from a 'joint' to next 'joint', which
	 *            length is less than this value will be ignored.
	 */
	public static void darwRoundedPolyline(Graphics g, PointList pointList, int radius, int tolerance) {
		// Isolate some sub line from original line. Nearest two points are in
		// same sub line interval.
		List<LineFragment> list = isolateGroups(pointList, tolerance);

		// Rounded each line group.
		for (LineFragment fragment : list) {
			fragment.drawRoundedPolyline(g, radius);
		}
	}

	/**
	 * to avoid heavy calculate cost, enocrage user give some <code>tolerance</code> to ignore some pixcel.
	 * 
	 * @param pointList
	 * @param tolerance
	 * @return
	 */
	protected static List<LineFragment> isolateGroups(PointList pointList, int tolerance) {
		// Adjacent fragments share their boundary point, so they join without gaps. Points whose
		// gap truncates to 0 are dropped.
		List<LineFragment> list = new ArrayList<LineFragment>();

		// Use to hold the adjacent points.
		PointList collector = new PointList();

		// True while collecting points closer than the tolerance; such groups
		// are drawn without rounding.
		boolean isolated = false;

		// First point as last_point.
		Point previous = pointList.getFirstPoint();
		collector.addPoint(previous);

		// Skip first point of pointList.
		for (int i = 1; i < pointList.size(); i++) {
			Point current = pointList.getPoint(i);
			// Distance between the two points.
			int distance = (int) previous.getDistance(current);
			// If two point are samle point then distance is zero.
			if (distance == 0)
				continue;
			else {
				if (isolated) {
					// A close group ends only on a gap above tolerance once it holds more than two
					// points.
					if (distance > tolerance && collector.size() > 2) {
						list.add(new LineFragment(collector, !isolated));

						// Set new collector.
						collector = new PointList();
						// First point as last_point.
						collector.addPoint(previous);
						isolated = false;
					}
				} else {
					// Current two points' distance is too small, should leave
					// this line.
					if (distance < tolerance) {
						list.add(new LineFragment(collector, !isolated));

						// Set new collector.
						collector = new PointList();
						// First point as last_point.
						collector.addPoint(previous);
						isolated = true;
					}
				}

				collector.addPoint(current);
				previous = current;
			}
		}
		// Add the last fragment.
		if (collector.size() != 0)
			list.add(new LineFragment(collector, !isolated));
		return list;
	}

	/**
	 * @param points
	 *            is points for a polyline.
	 * @param radius
	 *            is the radius of angle arc
	 * @return a cutted two lines of original polyline. it is in an order. NOTE:
	 *         the count of new line is original lines count - 1.
	 */
	protected static List<Vertex> getCuttedLineSegments(PointList points, int radius) {
		if (points.size() <= 1)
			return new ArrayList<Vertex>(0);

		// For n points there are n−2 vertices, one per interior corner.
		ArrayList<Vertex> lines = new ArrayList<Vertex>(points.size() - 1);

		LineSeg previous = null;
		for (int i = 0; i < points.size() - 1; i++) {
			// Keep the reference object;
			Point start = points.getPoint(i);
			// Copied before updateSiblingPoint can move start, so the corner stays the original
			// joint.
			Point corner = start.getCopy();
			Point end = points.getPoint(i + 1);

			if (i == 0) {
				GeometryHelper.updateSiblingPoint(start, end, radius);
			} else if (i == points.size() - 2) {
				GeometryHelper.updateSiblingPoint(end, start, radius);
			} else {
				GeometryHelper.updateSiblingPoint(start, end, radius);
				GeometryHelper.updateSiblingPoint(end, start, radius);
			}

			// new line
			LineSeg current = new LineSeg(start, end);
			if (previous != null)
				lines.add(new Vertex(previous, current, corner));
			// previous line
			previous = current;
		}

		return lines;
	}
}

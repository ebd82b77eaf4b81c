package com.obvelin.diagram.core.draw2d;

import java.util.ArrayList;
import java.util.List;

import com.obvelin.diagram.core.draw2d.util.LocationSide;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * Routing helper of the Manhattan router: gives the starting point list of a connection, moves a
 * point list off the figures in its way and tells the drag-feedback connection apart.
 */
public class RouterHelper {

	private static final RouterHelper INSTANCE = new RouterHelper();

	/** The distance of a detour from the figure it goes around, in device pixels. */
	private static final int OBSTRUCTION_MARGIN = 10;

	public static RouterHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true if the connection lies in the feedback layer, as the drag-feedback connection
	 *         does
	 */
	public boolean isFeedback(Connection conn) {
		for (IFigure f = conn; f.getParent() != null; f = f.getParent()) {
			if (f.getParent() instanceof LayeredPane
					&& ((LayeredPane) f.getParent()).getLayer(LayerConstants.FEEDBACK_LAYER) == f) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the anchors' points and, between them, the bendpoints of the connection's routing
	 *         constraint, or without bendpoints the corners of addCorners, relative to the
	 *         connection
	 */
	public PointList routeFromConstraint(Connection conn) {
		PointList points = new PointList();
		List bendpoints = conn.getRoutingConstraint() instanceof List
				? (List) conn.getRoutingConstraint() : null;
		Point first = null;
		Point last = null;
		if (bendpoints != null && !bendpoints.isEmpty()) {
			first = ((Bendpoint) bendpoints.get(0)).getLocation().getCopy();
			last = ((Bendpoint) bendpoints.get(bendpoints.size() - 1)).getLocation().getCopy();
			conn.translateToAbsolute(first);
			conn.translateToAbsolute(last);
		}
		addRelative(conn, points, conn.getSourceAnchor().getLocation(
				first != null ? first : conn.getTargetAnchor().getReferencePoint()));
		if (bendpoints != null) {
			for (Object bendpoint : bendpoints) {
				points.addPoint(((Bendpoint) bendpoint).getLocation());
			}
		}
		addRelative(conn, points, conn.getTargetAnchor().getLocation(
				last != null ? last : conn.getSourceAnchor().getReferencePoint()));
		if (first == null) {
			addCorners(conn, points);
		}
		return points;
	}

	/**
	 * @return the two anchors' border points, with the corners of addCorners between them,
	 *         relative to the connection
	 */
	public PointList routeClosestDistance(Connection conn) {
		PointList points = new PointList();
		addRelative(conn, points, conn.getSourceAnchor().getLocation(
				conn.getTargetAnchor().getReferencePoint()));
		addRelative(conn, points, conn.getTargetAnchor().getLocation(
				conn.getSourceAnchor().getReferencePoint()));
		addCorners(conn, points);
		return points;
	}

	/**
	 * Puts between the two points of the list, in place, free corners that make the starting
	 * route rectilinear, for the router to move as it needs: a pin end leaves along its side's
	 * axis (east or west: horizontally), a plain end along the longer axis between the points.
	 * With both ends on one axis the corners are a Z through the middle, otherwise one corner
	 * makes an L. Two points in line, or the ends of a connection
	 * from a figure to itself, are left as they are.
	 */
	private static void addCorners(Connection conn, PointList points) {
		Point a = points.getFirstPoint();
		Point b = points.getLastPoint();
		if (a.x == b.x || a.y == b.y
				|| conn.getSourceAnchor().getOwner() == conn.getTargetAnchor().getOwner()) {
			return;
		}
		boolean longer = Math.abs(b.x - a.x) >= Math.abs(b.y - a.y);
		boolean first = isHorizontal(conn.getSourceAnchor(), longer);
		boolean last = isHorizontal(conn.getTargetAnchor(), longer);
		if (first != last) {
			points.insertPoint(first ? new Point(b.x, a.y) : new Point(a.x, b.y), 1);
		} else if (first) {
			int x = (a.x + b.x) / 2;
			points.insertPoint(new Point(x, a.y), 1);
			points.insertPoint(new Point(x, b.y), 2);
		} else {
			int y = (a.y + b.y) / 2;
			points.insertPoint(new Point(a.x, y), 1);
			points.insertPoint(new Point(b.x, y), 2);
		}
	}

	/** @return whether a pin anchor is on the east or west side; for other anchors, plain */
	private static boolean isHorizontal(ConnectionAnchor anchor, boolean plain) {
		if (!(anchor instanceof PinConnectionAnchor)) {
			return plain;
		}
		LocationSide side = ((PinConnectionAnchor) anchor).getSide();
		return side == LocationSide.East || side == LocationSide.West;
	}

	/**
	 * @return the points of the connection's constraint (see routeFromConstraint), taken around
	 *         the other figures in their way
	 */
	public PointList routeAroundObstructions(Connection conn) {
		PointList points = routeFromConstraint(conn);
		routeAroundObstructions(conn, points);
		return points;
	}

	/**
	 * Moves the points, in place, off the figures of the primary layer other than the connection's
	 * ends and the figures holding them: each horizontal or vertical segment that crosses such a
	 * figure goes around it, along the nearer of the two sides it passes, a margin away; a segment
	 * between two others that ends inside such a figure moves out of it instead, a margin beyond
	 * the nearer side. Each figure is gone around once; oblique segments and the first and last
	 * segments ending inside a figure are left as they are.
	 */
	public void routeAroundObstructions(Connection conn, PointList points) {
		List<Rectangle> obstructions = new ArrayList<Rectangle>();
		for (IFigure f = conn.getParent(); f != null; f = f.getParent()) {
			if (f instanceof LayeredPane && ((LayeredPane) f).getLayer(LayerConstants.PRIMARY_LAYER) != null) {
				collectObstructions(conn, ((LayeredPane) f).getLayer(LayerConstants.PRIMARY_LAYER), obstructions);
				break;
			}
		}
		int margin = MapModeUtil.getMapMode(conn).DPtoLP(OBSTRUCTION_MARGIN);
		for (int i = 0; i < points.size() - 1; i++) {
			if (detour(points, i, obstructions, margin)) {
				i = Math.max(i - 2, -1); // check again from the segment before, which may have moved too
			}
		}
	}

	/** Adds the bounds of the figures under parent that may lie in conn's way, relative to conn. */
	private void collectObstructions(Connection conn, IFigure parent, List<Rectangle> obstructions) {
		IFigure source = conn.getSourceAnchor().getOwner();
		IFigure target = conn.getTargetAnchor().getOwner();
		for (Object child : parent.getChildren()) {
			IFigure f = (IFigure) child;
			if (f == source || f == target || !f.isVisible()) {
				continue;
			}
			if (f instanceof Layer || isAncestor(f, source) || isAncestor(f, target)) {
				collectObstructions(conn, f, obstructions);
			} else {
				Rectangle r = f.getBounds().getCopy();
				parent.translateToAbsolute(r);
				conn.translateToRelative(r);
				obstructions.add(r);
			}
		}
	}

	private static boolean isAncestor(IFigure ancestor, IFigure f) {
		for (; f != null; f = f.getParent()) {
			if (f == ancestor) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes around the first obstruction that the segment from point i crosses, if any, by
	 * inserting four points, or moves a segment between two others that ends inside it, and
	 * forgets that obstruction. A vertical segment is handled transposed.
	 */
	private boolean detour(PointList points, int i, List<Rectangle> obstructions, int margin) {
		Point a = points.getPoint(i);
		Point b = points.getPoint(i + 1);
		boolean vertical = a.x == b.x;
		if (!vertical && a.y != b.y) {
			return false;
		}
		if (vertical) {
			a.transpose();
			b.transpose();
		}
		for (Rectangle obstruction : obstructions) {
			Rectangle r = obstruction.getCopy();
			if (vertical) {
				r.transpose();
			}
			boolean inside = r.contains(a) || r.contains(b);
			if (r.y < a.y && a.y < r.bottom() && Math.min(a.x, b.x) < r.right()
					&& Math.max(a.x, b.x) > r.x && (!inside || i > 0 && i < points.size() - 2)) {
				obstructions.remove(obstruction);
				r.expand(margin, margin);
				// go along the side nearer to the segment
				int y = a.y - r.y < r.bottom() - a.y ? r.y : r.bottom();
				if (inside) {
					a.y = b.y = y;
					if (vertical) {
						a.transpose();
						b.transpose();
					}
					points.setPoint(a, i);
					points.setPoint(b, i + 1);
					return true;
				}
				int x1 = a.x < b.x ? r.x : r.right();
				int x2 = a.x < b.x ? r.right() : r.x;
				Point[] detour = { new Point(x1, a.y), new Point(x1, y), new Point(x2, y),
						new Point(x2, a.y) };
				for (int j = 0; j < detour.length; j++) {
					if (vertical) {
						detour[j].transpose();
					}
					points.insertPoint(detour[j], i + 1 + j);
				}
				return true;
			}
		}
		return false;
	}

	private static void addRelative(Connection conn, PointList points, Point absolute) {
		Point p = absolute.getCopy();
		conn.translateToRelative(p);
		points.addPoint(p);
	}
}

package com.obvelin.diagram.core.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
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
	 *         constraint, relative to the connection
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
		return points;
	}

	/**
	 * @return a straight line between the two anchors' border points, relative to the connection
	 */
	public PointList routeClosestDistance(Connection conn) {
		PointList points = new PointList();
		addRelative(conn, points, conn.getSourceAnchor().getLocation(
				conn.getTargetAnchor().getReferencePoint()));
		addRelative(conn, points, conn.getTargetAnchor().getLocation(
				conn.getSourceAnchor().getReferencePoint()));
		return points;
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
	 * figure goes around it, along the nearer of the two sides it passes, a margin away. Each
	 * figure is gone around once; oblique segments and segments ending inside a figure are left
	 * as they are.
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
				i--; // check the segment again up to the detour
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
	 * inserting four points, and forgets that obstruction. A vertical segment is handled
	 * transposed.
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
			if (r.y < a.y && a.y < r.bottom() && Math.min(a.x, b.x) < r.right()
					&& Math.max(a.x, b.x) > r.x && !r.contains(a) && !r.contains(b)) {
				obstructions.remove(obstruction);
				r.expand(margin, margin);
				int x1 = a.x < b.x ? r.x : r.right();
				int x2 = a.x < b.x ? r.right() : r.x;
				// go along the side nearer to the segment
				int y = a.y - r.y < r.bottom() - a.y ? r.y : r.bottom();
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

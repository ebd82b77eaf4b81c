package com.obvelin.diagram.core.draw2d;

import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.LayerConstants;

/**
 * Routing helper of the Manhattan router: gives the starting point list of a connection and tells
 * the drag-feedback connection apart.
 */
public class RouterHelper {

	private static final RouterHelper INSTANCE = new RouterHelper();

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

	public PointList routeAroundObstructions(Connection conn) {
		throw new UnsupportedOperationException("not yet");
	}

	public void routeAroundObstructions(Connection conn, PointList points) {
		throw new UnsupportedOperationException("not yet");
	}

	private static void addRelative(Connection conn, PointList points, Point absolute) {
		Point p = absolute.getCopy();
		conn.translateToRelative(p);
		points.addPoint(p);
	}
}

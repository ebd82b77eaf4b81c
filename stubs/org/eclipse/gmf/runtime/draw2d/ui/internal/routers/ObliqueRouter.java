/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.internal.routers.ObliqueRouter, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * Routes a connection in straight segments through its bendpoints (the constraint, a List of
 * Bendpoints). route(Connection) calls routeBendpoints(Connection), which collects the points
 * and hands them to routeLine(Connection, int, PointList) before setting them on the
 * connection. A connection from a figure to itself gets a loop off the figure's top right corner
 * when it has no bendpoints.
 */
public class ObliqueRouter extends BendpointConnectionRouter {

    /** How far a self-relation loop reaches out of its figure, in device pixels. */
    private static final int SELF_LOOP_OFFSET = 20;

    public void route(Connection conn) {
        routeBendpoints(conn);
    }

    /**
     * Sets on conn the anchor points, with the bendpoints between them, as routeLine leaves
     * them. Does nothing while an anchor is missing.
     */
    public void routeBendpoints(Connection conn) {
        ConnectionAnchor source = conn.getSourceAnchor();
        ConnectionAnchor target = conn.getTargetAnchor();
        if (source == null || target == null) {
            return;
        }
        List bendpoints = (List) getConstraint(conn);
        if (bendpoints == null) {
            bendpoints = Collections.EMPTY_LIST;
        }
        Point ref1;
        Point ref2;
        if (bendpoints.isEmpty()) {
            ref1 = target.getReferencePoint().getCopy();
            ref2 = source.getReferencePoint().getCopy();
        } else {
            ref1 = ((Bendpoint) bendpoints.get(0)).getLocation().getCopy();
            conn.translateToAbsolute(ref1);
            ref2 = ((Bendpoint) bendpoints.get(bendpoints.size() - 1)).getLocation().getCopy();
            conn.translateToAbsolute(ref2);
        }
        PointList points = new PointList();
        Point start = source.getLocation(ref1).getCopy();
        conn.translateToRelative(start);
        points.addPoint(start);
        for (int i = 0; i < bendpoints.size(); i++) {
            points.addPoint(((Bendpoint) bendpoints.get(i)).getLocation());
        }
        Point end = target.getLocation(ref2).getCopy();
        conn.translateToRelative(end);
        points.addPoint(end);
        routeLine(conn, 0, points);
        conn.setPoints(points);
    }

    /**
     * Finishes the line in place. Straight segments need nothing more, except the loop of a
     * self relation (see checkSelfRelConnection). nestedRoutingDepth counts nested re-routings.
     */
    public void routeLine(Connection conn, int nestedRoutingDepth, PointList newLine) {
        checkSelfRelConnection(conn, newLine);
    }

    /**
     * Tells whether both ends of conn are on the same figure. When they are and the line has no
     * bendpoints (two points or fewer), the line is replaced by a loop that leaves the top edge
     * near the right corner, goes up, right and down, and comes back in through the right edge.
     */
    protected boolean checkSelfRelConnection(Connection conn, PointList newLine) {
        IFigure owner = conn.getSourceAnchor() == null ? null : conn.getSourceAnchor().getOwner();
        if (owner == null || conn.getTargetAnchor() == null || owner != conn.getTargetAnchor().getOwner()) {
            return false;
        }
        if (newLine.size() <= 2) {
            Rectangle b = ownerBounds(conn, conn.getSourceAnchor());
            int off = MapModeUtil.getMapMode(conn).DPtoLP(SELF_LOOP_OFFSET);
            int x = b.right() - b.width / 4;
            int y = b.y + b.height / 4;
            newLine.removeAllPoints();
            newLine.addPoint(x, b.y);
            newLine.addPoint(x, b.y - off);
            newLine.addPoint(b.right() + off, b.y - off);
            newLine.addPoint(b.right() + off, y);
            newLine.addPoint(b.right(), y);
        }
        return true;
    }

    /** The bounds of the anchor's owner in conn's coordinates, or null when it has no owner. */
    static Rectangle ownerBounds(Connection conn, ConnectionAnchor anchor) {
        IFigure owner = anchor == null ? null : anchor.getOwner();
        if (owner == null) {
            return null;
        }
        Rectangle r = owner.getBounds().getCopy();
        owner.translateToAbsolute(r);
        conn.translateToRelative(r);
        return r;
    }
}

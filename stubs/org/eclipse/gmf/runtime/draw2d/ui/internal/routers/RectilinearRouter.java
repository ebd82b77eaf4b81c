/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.internal.figures.ConnectionLayerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * Routes a connection in horizontal and vertical segments between its anchors' figures,
 * through its bendpoints. The routing style of a connection (closest distance, avoid
 * obstructions) is read from its ConnectionLayerEx parent.
 */
public class RectilinearRouter extends ObliqueRouter {

    /** The shortest end segment checkEndSegments allows, in device pixels. */
    private static final int END_SEGMENT_LENGTH = 10;

    /**
     * Routing flags. Bit 1: keep every point of the routed line, even those that do not bend it.
     */
    protected int routerFlags;

    /**
     * Makes newLine (end points, then bendpoints) rectilinear in place. A self relation gets its
     * loop. With no bendpoints in conn's constraint (whatever starting points newLine holds
     * between its ends), or in closest-distance style, the line runs between the two
     * figures: one vertical segment where their horizontal spans overlap, one horizontal
     * segment where their vertical spans do, else from centre to centre. Otherwise the ends
     * start from their figures' centres, lined up with their neighbouring points where these
     * are within the figure's span. Every oblique segment is then split at its middle along its
     * longer axis, points that do not bend the line are removed (unless routerFlags bit 1 is
     * set), and the ends are moved to the figures' edges.
     */
    public void routeLine(Connection conn, int nestedRoutingDepth, PointList newLine) {
        if (checkSelfRelConnection(conn, newLine)) {
            checkEndSegments(conn, newLine);
            makeRectilinear(newLine);
            resetEndPointsToEdge(conn, newLine);
            return;
        }
        Rectangle source = ownerBounds(conn, conn.getSourceAnchor());
        Rectangle target = ownerBounds(conn, conn.getTargetAnchor());
        List bendpoints = (List) getConstraint(conn);
        if (source != null && target != null
                && (bendpoints == null || bendpoints.isEmpty() || isClosestDistance(conn))) {
            newLine.removeAllPoints();
            Point s = source.getCenter();
            Point t = target.getCenter();
            int left = Math.max(source.x, target.x);
            int right = Math.min(source.right(), target.right());
            int top = Math.max(source.y, target.y);
            int bottom = Math.min(source.bottom(), target.bottom());
            if (left <= right && top > bottom) {
                s.x = t.x = (left + right) / 2;
            } else if (top <= bottom && left > right) {
                s.y = t.y = (top + bottom) / 2;
            }
            newLine.addPoint(s);
            newLine.addPoint(t);
        } else if (newLine.size() >= 2) {
            if (source != null) {
                newLine.setPoint(OrthogonalRouterUtilities.getAdjustedCenterPoint(source, newLine.getPoint(1)), 0);
            }
            if (target != null) {
                int last = newLine.size() - 1;
                newLine.setPoint(OrthogonalRouterUtilities.getAdjustedCenterPoint(target, newLine.getPoint(last - 1)),
                        last);
            }
        }
        makeRectilinear(newLine);
        if ((routerFlags & 1) == 0) {
            removeStraightPoints(newLine);
        }
        resetEndPointsToEdge(conn, newLine);
    }

    /** Splits each oblique segment in two corners at its middle along its longer axis. */
    private void makeRectilinear(PointList line) {
        for (int i = 0; i < line.size() - 1; i++) {
            Point p0 = line.getPoint(i);
            Point p1 = line.getPoint(i + 1);
            if (p0.x != p1.x && p0.y != p1.y) {
                if (Math.abs(p1.x - p0.x) < Math.abs(p1.y - p0.y)) {
                    int middle = (p0.y + p1.y) / 2;
                    line.insertPoint(new Point(p0.x, middle), i + 1);
                    line.insertPoint(new Point(p1.x, middle), i + 2);
                } else {
                    int middle = (p0.x + p1.x) / 2;
                    line.insertPoint(new Point(middle, p0.y), i + 1);
                    line.insertPoint(new Point(middle, p1.y), i + 2);
                }
                i += 2;
            }
        }
    }

    /** Removes the inner points that repeat their predecessor or lie straight between their neighbours. */
    private void removeStraightPoints(PointList line) {
        for (int i = 1; i < line.size() - 1; i++) {
            Point prev = line.getPoint(i - 1);
            Point p = line.getPoint(i);
            Point next = line.getPoint(i + 1);
            if (p.equals(prev) || (prev.x == p.x && p.x == next.x) || (prev.y == p.y && p.y == next.y)) {
                line.removePoint(i--);
            }
        }
    }

    /**
     * Lengthens end segments that are too short: the second point, and the one before last, are
     * moved at least a minimum distance out of their figure (checkEndSegment), and the point next
     * to each moved one follows it so its segment stays horizontal or vertical. Lines of two
     * points or fewer are left alone.
     */
    protected void checkEndSegments(Connection conn, PointList newLine) {
        if (newLine.size() <= 2) {
            return;
        }
        int offset = MapModeUtil.getMapMode(conn).DPtoLP(END_SEGMENT_LENGTH);
        checkEndSegment(conn, conn.getSourceAnchor(), newLine, 1, 2, offset);
        checkEndSegment(conn, conn.getTargetAnchor(), newLine, newLine.size() - 2, newLine.size() - 3, offset);
    }

    private void checkEndSegment(Connection conn, ConnectionAnchor anchor, PointList line, int index, int neighbour,
            int offset) {
        Point old = line.getPoint(index);
        Point p = old.getCopy();
        if (!checkEndSegment(conn, anchor, p, offset)) {
            line.setPoint(p, index);
            Point n = line.getPoint(neighbour);
            if (n.x == old.x) {
                n.x = p.x;
            } else if (n.y == old.y) {
                n.y = p.y;
            }
            line.setPoint(n, neighbour);
        }
    }

    /**
     * Tells whether ptNext, the point after an end, is at least offset away from the anchor's
     * figure (always true without a figure). If not, ptNext is moved, in place, to that distance
     * out of the figure's nearest side, and false is returned.
     */
    protected boolean checkEndSegment(Connection conn, ConnectionAnchor anchor, Point ptNext, int offset) {
        Rectangle bounds = ownerBounds(conn, anchor);
        if (bounds == null) {
            return true;
        }
        Rectangle r = bounds.getExpanded(offset, offset);
        if (ptNext.x <= r.x || ptNext.x >= r.right() || ptNext.y <= r.y || ptNext.y >= r.bottom()) {
            return true;
        }
        int toLeft = ptNext.x - r.x;
        int toRight = r.right() - ptNext.x;
        int toTop = ptNext.y - r.y;
        int toBottom = r.bottom() - ptNext.y;
        int min = Math.min(Math.min(toLeft, toRight), Math.min(toTop, toBottom));
        if (min == toLeft) {
            ptNext.x = r.x;
        } else if (min == toRight) {
            ptNext.x = r.right();
        } else if (min == toTop) {
            ptNext.y = r.y;
        } else {
            ptNext.y = r.bottom();
        }
        return false;
    }

    /**
     * Moves the first and last points onto the edges of their figures, straight across from the
     * neighbouring point when that point is beside the figure, else where the anchor puts them.
     * A line of fewer than two points becomes the two anchor locations.
     */
    protected void resetEndPointsToEdge(Connection conn, PointList newLine) {
        ConnectionAnchor source = conn.getSourceAnchor();
        ConnectionAnchor target = conn.getTargetAnchor();
        if (newLine.size() < 2) {
            newLine.removeAllPoints();
            Point start = source.getLocation(target.getReferencePoint()).getCopy();
            conn.translateToRelative(start);
            newLine.addPoint(start);
            Point end = target.getLocation(source.getReferencePoint()).getCopy();
            conn.translateToRelative(end);
            newLine.addPoint(end);
            return;
        }
        Point start = edgePoint(conn, source, newLine.getPoint(1));
        if (start != null) {
            newLine.setPoint(start, 0);
        }
        Point end = edgePoint(conn, target, newLine.getPoint(newLine.size() - 2));
        if (end != null) {
            newLine.setPoint(end, newLine.size() - 1);
        }
    }

    /** The end point on the anchor's figure for the neighbouring point next; null without a figure. */
    private Point edgePoint(Connection conn, ConnectionAnchor anchor, Point next) {
        Rectangle b = ownerBounds(conn, anchor);
        if (b == null) {
            return null;
        }
        boolean inX = next.x >= b.x && next.x <= b.right();
        boolean inY = next.y >= b.y && next.y <= b.bottom();
        if (inX && !inY) {
            return new Point(next.x, next.y < b.y ? b.y : b.bottom());
        }
        if (inY && !inX) {
            return new Point(next.x < b.x ? b.x : b.right(), next.y);
        }
        Point ref = next.getCopy();
        conn.translateToAbsolute(ref);
        Point p = anchor.getLocation(ref).getCopy();
        conn.translateToRelative(p);
        return p;
    }

    /** Whether conn's routing style asks for the avoidance of obstructions. */
    protected boolean isAvoidingObstructions(Connection conn) {
        IFigure layer = conn.getParent();
        return layer instanceof ConnectionLayerEx && ((ConnectionLayerEx) layer).isAvoidingObstructions(conn);
    }

    /** Whether conn's routing style asks for the closest distance between its figures. */
    protected boolean isClosestDistance(Connection conn) {
        IFigure layer = conn.getParent();
        return layer instanceof ConnectionLayerEx && ((ConnectionLayerEx) layer).isClosestDistance(conn);
    }

    /**
     * Whether an end of conn is attached to no figure, as while an end is dragged to reorient
     * the connection.
     */
    protected boolean isReorienting(Connection conn) {
        return conn.getSourceAnchor().getOwner() == null || conn.getTargetAnchor().getOwner() == null;
    }
}

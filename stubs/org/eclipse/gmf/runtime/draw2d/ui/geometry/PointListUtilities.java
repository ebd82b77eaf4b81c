/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.geometry;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * Point list geometry.
 */
public class PointListUtilities {

    /**
     * Returns a copy of points whose first segment through ptCenter (within one unit) hops over
     * it, as a jump link does: the part of the segment within width / 2 of ptCenter is replaced
     * by a hop of the given height. With onTop the hop goes to the side of smaller y (of smaller
     * x for a vertical segment), otherwise to the other side. With smoothness 0 the hop is a
     * trapezoid whose slanted sides each span incline along the segment; with smoothness above 0
     * it is a half ellipse drawn with max(2, smoothness / 2) straight pieces. Returns null when no
     * segment passes through ptCenter.
     */
    public static PointList routeAroundPoint(PointList points, Point ptCenter, int height, int width,
            int smoothness, int incline, boolean onTop) {
        for (int i = 0; i < points.size() - 1; i++) {
            Point a = points.getPoint(i);
            Point b = points.getPoint(i + 1);
            double len = a.getDistance(b);
            if (len == 0) {
                continue;
            }
            double ux = (b.x - a.x) / len;
            double uy = (b.y - a.y) / len;
            // Position of ptCenter along the segment and its distance from the segment's line.
            double t = (ptCenter.x - a.x) * ux + (ptCenter.y - a.y) * uy;
            double off = Math.abs((ptCenter.x - a.x) * uy - (ptCenter.y - a.y) * ux);
            if (t < 0 || t > len || off > 1) {
                continue;
            }
            // Unit normal toward the requested side.
            double nx = uy;
            double ny = -ux;
            boolean towardTop = ny < 0 || (ny == 0 && nx < 0);
            if (towardTop != onTop) {
                nx = -nx;
                ny = -ny;
            }
            double half = width / 2.0;
            double start = Math.max(0, t - half);
            double end = Math.min(len, t + half);
            PointList result = new PointList();
            for (int j = 0; j <= i; j++) {
                result.addPoint(points.getPoint(j));
            }
            addPoint(result, a, ux, uy, nx, ny, start, 0);
            if (smoothness > 0) {
                int steps = Math.max(2, smoothness / 2);
                double mid = (start + end) / 2;
                double radius = (end - start) / 2;
                for (int k = 1; k < steps; k++) {
                    double angle = Math.PI * k / steps;
                    addPoint(result, a, ux, uy, nx, ny, mid - radius * Math.cos(angle), height * Math.sin(angle));
                }
            } else {
                double slant = Math.max(0, Math.min(incline, (end - start) / 2));
                addPoint(result, a, ux, uy, nx, ny, start + slant, height);
                addPoint(result, a, ux, uy, nx, ny, end - slant, height);
            }
            addPoint(result, a, ux, uy, nx, ny, end, 0);
            for (int j = i + 1; j < points.size(); j++) {
                addPoint(result, points.getPoint(j));
            }
            return result;
        }
        return null;
    }

    /** Adds the point at distance along from a on the segment and distance across it. */
    private static void addPoint(PointList list, Point a, double ux, double uy, double nx, double ny, double along,
            double across) {
        addPoint(list, new Point((int) Math.round(a.x + ux * along + nx * across),
                (int) Math.round(a.y + uy * along + ny * across)));
    }

    /** Adds p unless it repeats the last point. */
    private static void addPoint(PointList list, Point p) {
        if (list.size() == 0 || !list.getLastPoint().equals(p)) {
            list.addPoint(p);
        }
    }
}

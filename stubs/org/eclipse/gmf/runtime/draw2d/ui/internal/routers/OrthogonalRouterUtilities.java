/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.internal.routers.OrthogonalRouterUtilities, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.internal.routers;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Helpers for routing in horizontal and vertical segments.
 */
public class OrthogonalRouterUtilities {

    /**
     * The centre of bounds, moved to p's x when p lies within the horizontal span of bounds and
     * to p's y when it lies within the vertical span, so that a segment from the result to p can
     * be horizontal or vertical. Returns a new point.
     */
    public static Point getAdjustedCenterPoint(Rectangle bounds, Point p) {
        Point center = bounds.getCenter();
        if (p.x >= bounds.x && p.x <= bounds.right()) {
            center.x = p.x;
        }
        if (p.y >= bounds.y && p.y <= bounds.bottom()) {
            center.y = p.y;
        }
        return center;
    }
}

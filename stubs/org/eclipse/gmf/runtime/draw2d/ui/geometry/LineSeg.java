/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.geometry;

import org.eclipse.draw2d.geometry.Point;

/**
 * A line segment from an origin to a terminus. It keeps the points it is given, not copies.
 */
public class LineSeg {

    private final Point origin;

    private final Point terminus;

    public LineSeg(Point origin, Point terminus) {
        this.origin = origin;
        this.terminus = terminus;
    }

    public Point getOrigin() {
        return origin;
    }

    public Point getTerminus() {
        return terminus;
    }
}

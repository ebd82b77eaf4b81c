/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.swt.widgets.Display;

/**
 * Gives the map mode of a figure: that of the first IMapModeHolder up its parent chain, or the
 * identity map mode when there is none.
 */
public class MapModeUtil {

    /** One logical unit is one pixel. */
    public static final IMapMode IDENTITY_MM = new ScaleMapMode(false);

    /** One logical unit is 0.01 mm; device units are pixels at the display's DPI. */
    public static final IMapMode HIMETRIC_MM = new ScaleMapMode(true);

    public static IMapMode getMapMode(IFigure figure) {
        for (IFigure f = figure; f != null; f = f.getParent()) {
            if (f instanceof IMapModeHolder) {
                return ((IMapModeHolder) f).getMapMode();
            }
        }
        return IDENTITY_MM;
    }

    /**
     * A map mode where a logical unit is a fixed fraction of a pixel. Ints are rounded; the
     * x, y, width and height of Points, Dimensions and Rectangles are converted as ints, any
     * other Translatable is scaled.
     */
    private static class ScaleMapMode implements IMapMode {
        private final boolean himetric;

        private double lpPerDp = 0;

        ScaleMapMode(boolean himetric) {
            this.himetric = himetric;
        }

        /** Logical units per pixel, read from the display's DPI on first use. */
        private double lpPerDp() {
            if (lpPerDp == 0) {
                if (!himetric) {
                    lpPerDp = 1;
                } else {
                    Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
                    // 1 inch = 25.4 mm = 2540 HiMetric units.
                    lpPerDp = 2540.0 / display.getDPI().x;
                }
            }
            return lpPerDp;
        }

        public int DPtoLP(int deviceUnit) {
            return (int) Math.round(deviceUnit * lpPerDp());
        }

        public int LPtoDP(int logicalUnit) {
            return (int) Math.round(logicalUnit / lpPerDp());
        }

        public Translatable DPtoLP(Translatable t) {
            return convert(t, true);
        }

        public Translatable LPtoDP(Translatable t) {
            return convert(t, false);
        }

        private int convert(int value, boolean toLogical) {
            return toLogical ? DPtoLP(value) : LPtoDP(value);
        }

        private Translatable convert(Translatable t, boolean toLogical) {
            if (t instanceof Point) {
                Point p = (Point) t;
                p.setLocation(convert(p.x, toLogical), convert(p.y, toLogical));
            } else if (t instanceof Dimension) {
                Dimension d = (Dimension) t;
                d.width = convert(d.width, toLogical);
                d.height = convert(d.height, toLogical);
            } else if (t instanceof Rectangle) {
                Rectangle r = (Rectangle) t;
                r.x = convert(r.x, toLogical);
                r.y = convert(r.y, toLogical);
                r.width = convert(r.width, toLogical);
                r.height = convert(r.height, toLogical);
            } else {
                t.performScale(toLogical ? lpPerDp() : 1 / lpPerDp());
            }
            return t;
        }
    }
}

/*
 * Pins down the angle convention and border arithmetic of PolarSystem, the side and border helpers
 * of GeometryHelper, and the grid snapping of GridHelper, using exact expected values on a 100 by
 * 40 rectangle at the origin. Since y grows downward, angles turn clockwise on screen: 0 is east,
 * PI/2 south, PI west and 3PI/2 north.
 */
package com.obvelin.diagram.core.draw2d;

import static com.obvelin.diagram.core.draw2d.util.LocationSide.*;
import static java.lang.Math.PI;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.LocationSide;
import com.obvelin.diagram.core.draw2d.util.PolarSystem;
import com.obvelin.diagram.core.gmf.util.GridHelper;

class GeometryTest {

    private final Point o = new Point(0, 0);

    private final Rectangle r = new Rectangle(0, 0, 100, 40);

    @Test
    void polarSystem() {
        assertEquals(PI / 2, PolarSystem.getAngle(o, new Point(0, 10)));
        assertEquals(PI / 4, PolarSystem.getAngle(o, new Point(10, 10)), 1e-9);
        // A distance of 10 times the square root of 2 at PI/4 splits into 10 across and 10 down.
        assertEquals(new Point(10, 10), PolarSystem.toAbsisse(o, PI / 4, 10 * Math.sqrt(2)));
        assertEquals(new Point(-10, 0), PolarSystem.toAbsisse(o, PI, 10));
        // Angle 0 from the centre (50, 20) meets the east edge at its middle.
        assertEquals(new Point(100, 20), PolarSystem.getBorderPoint(r, 0));
        assertEquals(new Point(50, 0), PolarSystem.getBorderPoint(r, 3 * PI / 2));
        // From the centre (50, 20) toward (-50, -5), the slope is 25 / 100 = 0.25, so the west
        // edge at x 0 is met at y 20 - 50 * 0.25 = 7.5, expected as 8.
        assertEquals(new Point(0, 8), PolarSystem.getBorderPoint(r, new Point(-50, -5)));
    }

    @Test
    void polarSystemAtExactRightAngles() {
        // PI/2 points down, as getAngle and the general formula have it.
        assertEquals(new Point(0, 10), PolarSystem.toAbsisse(o, PI / 2, 10));
        assertEquals(new Point(0, -10), PolarSystem.toAbsisse(o, 3 * PI / 2, 10));
        // Straight down from the centre reaches the bottom edge at y 40.
        assertEquals(new Point(50, 40), PolarSystem.getBorderPoint(r, PI / 2));
        assertEquals(new Point(0, 20), PolarSystem.getBorderPoint(r, PI));
        assertEquals(new Point(50, 40), PolarSystem.getBorderPoint(r, new Point(50, 90)));
    }

    @Test
    void geometryHelper() {
        assertEquals(North, GeometryHelper.getSide(r, new Point(50, -10)));
        assertEquals(West, GeometryHelper.getSide(r, new Point(-10, 20)));
        assertEquals(new Point(30, 0), GeometryHelper.getBorderPoint(r, new Point(30, 5)));
        assertEquals(new Point(0, 10), GeometryHelper.getBorderPoint(r, new Point(-20, 10)));
        // The pin location extends outward from the east border point (100, 20) by 10, giving
        // (110, 20).
        assertEquals(new Point(110, 20), GeometryHelper.pinLocation(r, new Point(100, 20), 10));
        Point cur = new Point(30, 40);
        // cur is changed in place: (30, 40) lies 50 from the origin, and shortening that by 10
        // along the same direction gives 40 * (0.6, 0.8) = (24, 32).
        assertTrue(GeometryHelper.updateSiblingPoint(o, cur, 10));
        assertEquals(new Point(24, 32), cur);
        // From a box left of the reference box to its bottom: leave by the bottom, then the pin.
        Point[] start = GeometryHelper.startPoints(new Rectangle(0, 0, 40, 40),
                new Rectangle(100, 0, 40, 40), new Point(120, 20));
        assertArrayEquals(new Point[] { new Point(20, 40), new Point(20, 60) }, start);
    }

    @Test
    void sidesZonesAndGrid() {
        Rectangle square = new Rectangle(0, 0, 100, 100);
        double c = PolarSystem.getAngle(square.getCenter(), square.getBottomRight());
        List<LocationSide> sides = new ArrayList<LocationSide>();
        // c is the angle to the bottom-right corner, PI/4 for a square, so the last four angles
        // hit the top-right, top-left, bottom-right and bottom-left corners; the collected sides
        // must follow the order of LocationSide.values().
        for (double a : new double[] { 3 * PI / 2, 0, PI / 2, PI, 2 * PI - c, PI + c, c, PI - c }) {
            sides.add(GeometryHelper.getSide(square, a));
        }
        assertEquals(Arrays.asList(LocationSide.values()), sides);
        // Each expected delta is the smallest value not below the first argument that brings the
        // second onto a multiple of 10: for 23, 7 would reach 30 but is below 15, so 17 reaches
        // 40; for 20 with 3, 0 is too small, so 10.
        assertEquals(17, GridHelper.deltaToGrid(15, 23, 10));
        assertEquals(7, GridHelper.deltaToGrid(0, 23, 10));
        assertEquals(0, GridHelper.deltaToGrid(0, 20, 10));
        assertEquals(7, GridHelper.deltaToGrid(5, 23, 10));
        assertEquals(10, GridHelper.deltaToGrid(3, 20, 10));
        // toGrid rounds up to the next multiple of the grid: 23 becomes 30, while 20 is already on
        // it.
        assertEquals(30, GridHelper.toGrid(23, 10));
        assertEquals(20, GridHelper.toGrid(20, 10));
    }
}

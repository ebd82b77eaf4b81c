/*
 * Checks pin anchors, a rounded polyline connection with jump links, and a wrapper connection that
 * routes with substitute anchors, all on figures built in memory. The anchor tests compare side,
 * border location and pin location against fixed boxes, once under a pane scaled by 2. The drawing
 * test paints a layer with the paint and ink helpers imported from LabelsTest and probes single
 * pixels. The wrapper test routes through the wrapper and reads the resulting points back from the
 * wrapped connection.
 */
package com.obvelin.diagram.core.draw2d;

import static com.obvelin.diagram.core.draw2d.LabelsTest.ink;
import static com.obvelin.diagram.core.draw2d.LabelsTest.paint;
import static com.obvelin.diagram.core.draw2d.util.LocationSide.*;
import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.XYAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.ImageData;
import org.junit.jupiter.api.Test;

class AnchorsAndConnectionsTest {

    /**
     * Adds the new figure to parent before returning it, so owner.getParent() in pinAnchors has a
     * figure the real box can join.
     */
    private static IFigure box(IFigure parent, int x, int y, int w, int h) {
        IFigure f = new Figure();
        f.setBounds(new Rectangle(x, y, w, h));
        parent.add(f);
        return f;
    }

    @Test
    void pinAnchors() {
        IFigure owner = box(new Figure(), 10, 10, 100, 50);
        // Offsets are fractions of the owner's size: 1 across and 0.5 down give (10 + 100, 10 +
        // 25) = (110, 35) on the east side, and the pin lies 20 further out at x 130.
        OffsetPinAnchor offset = new OffsetPinAnchor(owner, 1, 0.5f);
        assertEquals(East, offset.getSide());
        assertEquals(new Point(110, 35), offset.getLocation(null));
        assertEquals(new Point(130, 35), offset.getPinLocation());
        // Half across and 0 down moves the anchor to the top edge at (60, 10), so the side turns
        // North and the pin is expected at y -11.
        offset.setOffset(0.5f, 0);
        assertEquals(North, offset.getSide());
        assertEquals(new Point(60, -11), offset.getPinLocation());

        // An angle of PI/2 points down, so the reference point is the middle of the bottom edge,
        // (10 + 50, 10 + 50) = (60, 60), and a pin length of 5 puts the pin at (60, 65).
        PolarPinAnchor polar = new PolarPinAnchor(owner, (float) (Math.PI / 2));
        polar.setPinLength(5);
        assertEquals(South, polar.getSide());
        assertEquals(new Point(60, 60), polar.getReferencePoint());
        assertEquals(new Point(60, 65), polar.getPinLocation());

        // Side from the virtual owner, location from the real one.
        IFigure real = box(owner.getParent(), 200, 100, 40, 40);
        AttachmentPolarPinAnchor attached = new AttachmentPolarPinAnchor(owner, real);
        attached.setAngle(Math.PI);
        assertEquals(West, attached.getSide());
        // The real box spans x 200 to 240 and y 100 to 140, so PI lands at its west middle, one
        // pixel outside at x 199, and the pin lies 20 further left at x 179.
        assertEquals(new Point(199, 120), attached.getLocation(null));
        assertEquals(new Point(179, 120), attached.getPinLocation());
    }

    @Test
    void anchorsUnderZoom() {
        ScalableLayeredPane pane = new ScalableLayeredPane();
        // The owner's coordinates are doubled when the anchor location is computed in absolute
        // terms.
        pane.setScale(2);
        new Figure().add(pane);
        IFigure owner = box(pane, 10, 10, 40, 20);
        // Box (9,9,41,21) doubled once: the middle of the east side is (100,39).
        assertEquals(new Point(100, 39), new AttachmentPolarPinAnchor(owner, 0).getLocation(null));
    }

    /**
     * Builds a connection with corner radius 10 through the given x,y pairs, with jump links set
     * to true, true, false, and adds it to parent.
     */
    private static RoundedPolylineConnection line(IFigure parent, int... xy) {
        RoundedPolylineConnection c = new RoundedPolylineConnection(10);
        c.setPoints(new PointList(xy));
        c.setJumpLinks(true, true, false);
        parent.add(c);
        return c;
    }

    @Test
    void roundedConnectionWithJumpLinks() {
        IFigure layer = new Figure();
        layer.setBounds(new Rectangle(0, 0, 150, 150));
        // The vertical line at x 60 is added first and crosses the later line's horizontal run at
        // y 50.
        line(layer, 60, 10, 60, 120);
        RoundedPolylineConnection upper = line(layer, 10, 50, 110, 50, 110, 100);
        ImageData img = paint(layer, 150, 150);
        // Rounded corner: the arc passes inside the corner, which stays blank.
        assertFalse(ink(img, 110, 50));
        // (107, 53) lies 3 pixels inside the corner in each direction, where the arc of radius 10
        // passes.
        assertTrue(ink(img, 107, 53));
        // The upper line hops over the line below, which keeps no hop.
        assertTrue(ink(img, 58, 42));
        // On y 50 just left of the crossing the upper line is lifted and leaves a gap, while the
        // lower line still inks its own pixel at x 60.
        assertFalse(ink(img, 57, 50));
        assertTrue(ink(img, 60, 50));
        // Without a radius: the inherited drawing, with a sharp corner.
        upper.setRadius(0);
        img = paint(layer, 150, 150);
        assertTrue(ink(img, 110, 50));
    }

    @Test
    void anchorSwitchConnection() {
        IFigure layer = new Figure();
        PolylineConnection real = new PolylineConnection();
        layer.add(real);
        ChopboxAnchor source = new ChopboxAnchor(box(layer, 0, 0, 20, 20));
        real.setSourceAnchor(source);
        real.setTargetAnchor(new ChopboxAnchor(box(layer, 100, 0, 20, 20)));
        // The wrapper is built over the real connection with fixed points (5, 40) and (90, 40) as
        // its source and target anchors.
        AnchorSwitchConnection wrap = new AnchorSwitchConnection(real, new XYAnchor(new Point(5, 40)),
                new XYAnchor(new Point(90, 40)));
        wrap.setConnectionRouter(ConnectionRouter.NULL);
        // Setting the router on the wrapper sets it on the real connection.
        assertSame(ConnectionRouter.NULL, real.getConnectionRouter());
        // Routed with the substitute anchors; the points land on the real connection.
        wrap.getConnectionRouter().route(wrap);
        assertEquals(new Point(5, 40), real.getPoints().getFirstPoint());
        assertEquals(new Point(90, 40), real.getPoints().getLastPoint());
        // The wrapper reports the bounds of the real connection.
        assertEquals(real.getBounds(), wrap.getBounds());
        // After routing, the real connection still holds its own chopbox source anchor; the
        // substitutes only shaped its points.
        assertSame(source, real.getSourceAnchor());
    }
}

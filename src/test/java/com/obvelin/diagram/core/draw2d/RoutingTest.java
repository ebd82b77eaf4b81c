package com.obvelin.diagram.core.draw2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.TestModel;
import com.obvelin.diagram.core.draw2d.figures.LocalContainerFigure;
import com.obvelin.diagram.core.draw2d.figures.ObvelinConnectionLayer;
import com.obvelin.diagram.core.draw2d.util.LocationSide;
import com.obvelin.diagram.core.gmf.ui.render.editparts.BPMNRenderedDiagramRootEditPart;
import com.obvelin.diagram.core.gmf.ui.render.editparts.DefaultRenderedDiagramRootEditPart;

import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.Routing;
import org.eclipse.gmf.runtime.notation.RoutingStyle;
import org.junit.jupiter.api.Test;

class RoutingTest {
    final FreeformLayeredPane pane = new FreeformLayeredPane();
    final FreeformLayer primary = new FreeformLayer();
    final ObvelinConnectionLayer layer = new ObvelinConnectionLayer();

    RoutingTest() {
        pane.add(primary, LayerConstants.PRIMARY_LAYER);
        pane.add(layer, LayerConstants.CONNECTION_LAYER);
    }

    IFigure node(int x, int y, int width, int height) {
        IFigure figure = new RectangleFigure();
        figure.setBounds(new Rectangle(x, y, width, height));
        primary.add(figure);
        return figure;
    }

    /** A pin anchor on the side a quarter turn count gives: 0 East, 1 South, 2 West, 3 North. */
    static PolarPinAnchor pin(IFigure owner, int quarters) {
        return new PolarPinAnchor(owner, (float) (quarters * Math.PI / 2));
    }

    /** A connection in the layer, on its rectilinear router with the given routing style. */
    PolylineConnection connect(ConnectionAnchor source, ConnectionAnchor target, boolean closest,
            boolean avoid) {
        PolylineConnection c = new PolylineConnection();
        c.setSourceAnchor(source);
        c.setTargetAnchor(target);
        layer.add(c);
        c.setConnectionRouter(layer.getRectilinearRouter());
        layer.setRoutingStyles(c, closest, avoid);
        return c;
    }

    /** The routed points of a new connection, as "x,y x,y ...". */
    String route(ConnectionAnchor source, ConnectionAnchor target, boolean closest, boolean avoid) {
        Connection c = connect(source, target, closest, avoid);
        pane.validate();
        return points(c.getPoints());
    }

    static String points(PointList list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            s.append(i == 0 ? "" : " ").append(list.getPoint(i).x).append(',').append(list.getPoint(i).y);
        }
        return s.toString();
    }

    @Test
    void routesRectilinearlyLeavingOnThePinSides() {
        IFigure a = node(10, 10, 100, 60);
        IFigure b = node(300, 150, 100, 60);
        assertEquals("110,40 205,40 205,180 300,180",
                route(new ChopboxAnchor(a), new ChopboxAnchor(b), false, false));
        // east pin to west pin, south pin to north pin: out through the pins (130,40 and 60,90),
        // across the middle between the nodes and in through b's pins (279,180 and 350,129)
        assertEquals("110,40 204,40 204,180 299,180", route(pin(a, 0), pin(b, 2), false, false));
        assertEquals("60,70 60,109 350,109 350,149", route(pin(a, 1), pin(b, 3), false, false));
        // closest distance: the plain end starts from the middle of a's side facing b
        assertEquals("60,70 60,180 299,180", route(new ChopboxAnchor(a), pin(b, 2), true, false));
        // avoiding obstructions: over the figure in the way, a margin of 10 off it
        node(150, 0, 40, 100);
        assertEquals("110,40 140,40 140,-10 200,-10 200,40 204,40 204,180 299,180",
                route(pin(a, 0), pin(b, 2), false, true));
    }

    @Test
    void avoidingObstructionsMovesAFreeCornerOutOfTheFigureInTheWay() {
        IFigure a = node(20, 40, 100, 60);
        IFigure b = node(300, 160, 100, 60);
        node(200, 0, 40, 130);
        // the vertical run through the middle (x 209) falls inside the figure: it moves a margin
        // off the figure's nearer side, the pin segments stay
        assertEquals("120,70 190,70 190,190 299,190", route(pin(a, 0), pin(b, 2), false, true));
    }

    @Test
    void pinInALocalContainerIsEnteredWithoutDoublingBack() {
        IFigure b = node(300, 160, 100, 60);
        IFigure container = new LocalContainerFigure();
        container.setBounds(new Rectangle(420, 260, 200, 200));
        primary.add(container);
        IFigure d = new RectangleFigure();
        d.setBounds(new Rectangle(40, 40, 100, 60));
        container.add(d);
        // d lies at (460,300) on screen: the route enters its west pin without doubling back
        assertEquals("350,220 350,330 459,330", route(pin(b, 1), pin(d, 2), false, false));
    }

    @Test
    void pinsOutOfLineGetACornerBetweenThem() {
        IFigure c = node(40, 300, 120, 60);
        IFigure d = node(460, 300, 100, 60);
        assertEquals("160,330 180,330 180,380 510,380 510,360", route(pin(c, 0), pin(d, 1), false, false));
    }

    @Test
    void routeGuideKeepsThePinsBesideAFreeBendpoint() {
        IFigure a = node(10, 10, 100, 60);
        IFigure b = node(300, 12, 100, 60);
        // a bendpoint a pixel off the line between the pins (130,40 and 279,42): the free
        // bendpoint gives way to corners; the guided pins and b's anchor point (299,42, not the
        // border at 300) stay where they are
        Connection c = connect(pin(a, 0), pin(b, 2), false, false);
        c.setRoutingConstraint(List.of(new AbsoluteBendpoint(200, 41)));
        pane.validate();
        assertEquals("110,40 200,40 200,42 299,42", points(c.getPoints()));
    }

    @Test
    void plainEndFacingAPinEndPassesBesideTheNodes() {
        // its own pin leaves the plain source westward, not toward the target
        IFigure a = node(200, 250, 40, 50);
        IFigure b = node(0, 260, 50, 50);
        assertEquals("200,273 190,273 190,239 25,239 25,259",
                route(new ChopboxAnchor(a), pin(b, 3), false, false));
        // the plain target is entered where its anchor lies, not in line through the source
        primary.removeAll();
        a = node(80, 270, 40, 70);
        b = node(90, 140, 80, 50);
        assertEquals("100,340 100,360 125,360 125,190",
                route(pin(a, 1), new ChopboxAnchor(b), false, false));
    }

    /** Where a new guide of the given side (null: frozen) lets the bend point follow point. */
    static Point guided(Point bendPoint, LocationSide side, Point point) {
        RouteGuide guide = new RouteGuide();
        if (side == null) {
            guide.addGuide(bendPoint);
        } else {
            guide.addGuide(bendPoint, side);
        }
        return guide.guide(bendPoint, point);
    }

    @Test
    void routeGuideLetsAGuidedPointMoveOnlyTowardItsSide() {
        Point bend = new Point(100, 100);
        assertEquals(new Point(70, 100), guided(bend, LocationSide.West, new Point(70, 110)));
        assertEquals(bend, guided(bend, LocationSide.West, new Point(130, 90)));
        assertEquals(new Point(130, 100), guided(bend, LocationSide.East, new Point(130, 90)));
        assertEquals(bend, guided(bend, LocationSide.East, new Point(70, 110)));
        assertEquals(new Point(100, 140), guided(bend, LocationSide.South, new Point(90, 140)));
        assertEquals(bend, guided(bend, LocationSide.South, new Point(110, 60)));
        assertEquals(new Point(100, 60), guided(bend, LocationSide.North, new Point(110, 60)));
        assertEquals(bend, guided(bend, LocationSide.North, new Point(90, 140)));
        assertEquals(bend, guided(bend, null, new Point(150, 50)));
    }

    @Test
    void finalUpdateRectilinearCornersEveryObliqueSegment() {
        PointList line = new PointList(new int[] { 0, 0, 10, 41, 30, 50 });
        new ManhattanRouter().finalUpdateRectilinear(new PolylineConnection(), line);
        assertEquals("0,0 0,21 10,21 10,41 20,41 20,50 30,50", points(line));
    }

    @Test
    void removeSegmentsInViewsDropsThePointsInsideTheTarget() {
        Connection c = connect(new ChopboxAnchor(node(0, 0, 50, 50)),
                new ChopboxAnchor(node(200, 0, 50, 50)), false, false);
        ManhattanRouter.PinRouter router = new ManhattanRouter().new PinRouter(c,
                new PointList(new int[] { 50, 25, 200, 25 }));
        router.newLine = new PointList(new int[] { 50, 25, 80, 25, 150, 25, 220, 25, 220, 40, 250, 40 });
        assertTrue(router.removeSegmentsInViews());
        assertEquals("50,25 80,25 150,25 250,40", points(router.newLine));
    }

    @Test
    void renderedRootsRouteRectilinearEdgesWithAManhattanRouter() {
        for (DiagramRootEditPart root : new DiagramRootEditPart[] {
                new DefaultRenderedDiagramRootEditPart(), new BPMNRenderedDiagramRootEditPart() }) {
            DiagramFixture f = new DiagramFixture(root);
            try {
                ObvelinConnectionLayer connections = (ObvelinConnectionLayer) root
                        .getLayer(LayerConstants.CONNECTION_LAYER);
                assertTrue(root.getLayer(LayerConstants.PRIMARY_LAYER) instanceof FreeformLayer);
                assertTrue(root.getLayer(DiagramRootEditPart.DECORATION_PRINTABLE_LAYER) instanceof FreeformLayer);
                Node a = f.addNode(f.diagram, TestModel.create(TestModel.TASK, "a"), 10, 10, 100, 60);
                Node b = f.addNode(f.diagram, TestModel.create(TestModel.TASK, "b"), 300, 150, 100, 60);
                f.addNode(f.diagram, TestModel.create(TestModel.TASK, "o"), 150, 0, 40, 100);
                Edge edge = f.addEdge(a, b, null);
                // the edge's connector style is its routing style
                RoutingStyle style = (RoutingStyle) edge.getStyle(NotationPackage.Literals.ROUTING_STYLE);
                style.setRouting(Routing.RECTILINEAR_LITERAL);
                style.setAvoidObstructions(true);
                Connection c = (Connection) ((GraphicalEditPart) f.part(edge)).getFigure();
                f.flush();
                assertTrue(connections.getRectilinearRouter() instanceof ManhattanRouter);
                assertSame(connections.getRectilinearRouter(), c.getConnectionRouter());
                assertEquals("110,40 140,40 140,-10 200,-10 200,40 205,40 205,180 300,180",
                        points(c.getPoints()));
            } finally {
                f.dispose();
            }
        }
    }
}

/*
 * Tests the editor's view factories and the static helpers in ViewHelper, DiagramHelper and
 * RequestHelper against a DiagramFixture diagram. Each test gets its own fixture through the field
 * initialiser and disposes it afterwards. The node() helper adds 100 by 60 task nodes whose
 * positions are relative to their container. The factory tests build views directly with
 * createView and check their containment, element, styles and layout constraints. The helper tests
 * check geometry changes, how collapsing a container treats edges, the horizontal-diagram lookup
 * and how an element type is read from creation requests.
 */
package com.obvelin.diagram.core.gmf;

import static org.junit.jupiter.api.Assertions.*;

import com.obvelin.diagram.Boundary;
import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.TestModel;
import com.obvelin.diagram.core.gmf.requests.RequestHelper;
import com.obvelin.diagram.core.gmf.ui.view.factories.*;
import com.obvelin.diagram.core.gmf.util.DiagramHelper;
import com.obvelin.diagram.core.gmf.util.ViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collection;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.*;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.ui.requests.*;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ViewFactoryAndHelperTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from its own fixture
     * and dispose() releases it afterwards.
     */
    final DiagramFixture f = new DiagramFixture();

    @AfterEach
    void dispose() {
        f.dispose();
    }

    Node node(View container, int x, int y) {
        // Every node here wraps a fresh task element named t, placed at the given position inside
        // container, 100 wide and 60 high.
        return f.addNode(container, TestModel.create(TestModel.TASK, "t"), x, y, 100, 60);
    }

    /** The editor's connection factory, which decorates new edges with a font style. */
    static class EdgeFactory extends DiagramConnectionViewFactory {
        protected void decorateView(View container, View view, IAdaptable adapter, String hint,
                int index, boolean persisted) {
            // Runs the base decoration first, so the edge keeps whatever styles the base adds (the
            // test expects a connector style among them), and then adds the font style the editor
            // wants.
            super.decorateView(container, view, adapter, hint, index, persisted);
            view.getStyles().add(NotationFactory.eINSTANCE.createFontStyle());
        }
    }

    @Test
    void viewFactoriesCreateProjectViews() {
        EObject task = TestModel.create(TestModel.TASK, "task");
        EObject flow = TestModel.create(TestModel.FLOW, "flow");
        f.resource.getContents().add(flow);
        Node shape = (Node) new DiagramAbstractShapeViewFactory().createView(
                new EObjectAdapter(task), f.diagram, "Task", -1, true, null);
        // The label is added with index -1 and so goes at the end; the list is added afterwards
        // with index 0 and goes in front of it, which is why the list is child 0 and the label
        // child 1.
        View label = new DiagramAbstractLabelViewFactory().createView(new EObjectAdapter(task),
                shape, "Name", -1, true, null);
        View list = new DiagramListCompartmentViewFactory().createView(new EObjectAdapter(task),
                shape, "List", 0, true, null);
        // Passing true for persisted puts the edge among the diagram's persisted edges rather than
        // its transient ones.
        Edge edge = (Edge) new EdgeFactory().createView(new EObjectAdapter(flow), f.diagram,
                "Flow", -1, true, null);

        // Each factory yields the project's own notation subclasses; shapes get Bounds, while
        // labels get only a Location and so carry no size.
        assertTrue(shape instanceof com.obvelin.diagram.Node);
        assertSame(f.diagram, shape.eContainer());
        assertSame(task, shape.getElement());
        assertTrue(shape.getLayoutConstraint() instanceof Bounds);
        assertTrue(shape.getStyles().isEmpty());
        assertTrue(label instanceof com.obvelin.diagram.Node);
        assertTrue(((Node) label).getLayoutConstraint() instanceof Location);
        assertTrue(list instanceof com.obvelin.diagram.Node);
        assertEquals(list, shape.getChildren().get(0));
        assertEquals(label, shape.getChildren().get(1));

        assertTrue(edge instanceof com.obvelin.diagram.Edge);
        assertTrue(f.diagram.getPersistedEdges().contains(edge));
        assertSame(flow, edge.getElement());
        assertEquals("Flow", edge.getType());
        assertNotNull(edge.getStyle(NotationPackage.Literals.CONNECTOR_STYLE));
        assertNotNull(edge.getStyle(NotationPackage.Literals.FONT_STYLE));
        assertTrue(edge.getBendpoints() instanceof RelativeBendpoints);
    }

    @Test
    void connectionFactoryElementAndPlacementRules() {
        // A null adapter gives an edge with no element, and persisted false sends both edges to
        // the transient list instead of the persisted one.
        Edge first = (Edge) new EdgeFactory().createView(null, f.diagram, "Flow", -1, false, null);
        // an edge showing its container's element leaves its own unset
        Edge same = (Edge) new EdgeFactory().createView(new EObjectAdapter(f.process), f.diagram,
                "Flow", 0, false, null);
        assertNull(first.getElement());
        assertFalse(same.isSetElement());
        // The second edge was created with index 0, so it sits ahead of the first one in the
        // transient list.
        assertEquals(java.util.List.of(same, first), f.diagram.getTransientEdges());
        assertTrue(f.diagram.getPersistedEdges().isEmpty());
    }

    @Test
    void viewHelperReadsAndWritesGeometry() {
        // outer sits on the diagram, origin and inner are its children, and deep is inner's child,
        // each positioned relative to its container.
        Node outer = node(f.diagram, 10, 20);
        Node origin = node(outer, 0, 0);
        Node inner = node(outer, 5, 0);
        Node deep = node(inner, 1, 2);
        assertEquals(new Rectangle(10, 20, 100, 60), ViewHelper.getBounds(outer));
        // setLocation and setSize replace the values, and move then adds the delta: (40, 50) plus
        // (5, -5) gives (45, 45), while the size stays 200 by 120.
        ViewHelper.setLocation(outer, new Point(40, 50));
        ViewHelper.setSize(outer, new Dimension(200, 120));
        ViewHelper.move(outer, new Dimension(5, -5));
        assertEquals(new Point(45, 45), ViewHelper.getLocation(outer));
        assertEquals(new Dimension(200, 120), ViewHelper.getSize(outer));

        // moveChildren leaves outer where it is and shifts the views below it by (3, 4): inner
        // goes from (5, 0) to (8, 4) and deep, one level lower, from (1, 2) to (4, 6), while
        // origin is expected to stay at (0, 0).
        ViewHelper.moveChildren(outer, new Dimension(3, 4));
        assertEquals(new Point(45, 45), ViewHelper.getLocation(outer));
        assertEquals(new Point(0, 0), ViewHelper.getLocation(origin));
        assertEquals(new Point(8, 4), ViewHelper.getLocation(inner));
        assertEquals(new Point(4, 6), ViewHelper.getLocation(deep));
        // System.out is redirected to a buffer only while deepDump writes, and the original stream
        // is put back before the output is checked.
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(dump));
        // The check counts each dumped line's leading whitespace: outer at 0, origin and inner at
        // 2, deep at 4.
        ViewHelper.deepDump(outer, "");
        System.setOut(out);
        // siblings print at one depth
        assertEquals("0 2 2 4", dump.toString().lines()
                .map(l -> "" + (l.length() - l.stripLeading().length())).collect(Collectors.joining(" ")));

        // For figures, getSize is expected to add each border's insets around its content: the
        // leaf is 100 by 40, and each MarginBorder adds 2 on the right and 1 at the bottom, so mid
        // measures 102 by 41 and top 104 by 42.
        IFigure top = new Figure(), mid = new Figure(), leaf = new Figure();
        top.setBorder(new MarginBorder(0, 0, 1, 2));
        mid.setBorder(new MarginBorder(0, 0, 1, 2));
        leaf.setBounds(new Rectangle(0, 0, 100, 40));
        top.add(mid);
        mid.add(leaf);
        assertEquals(new Dimension(104, 42), ViewHelper.getSize(top));

        // The first setBoundary replaces the node's constraint with a Boundary; a later call keeps
        // that same object and only stores the new value.
        ViewHelper.setBoundary(origin, 1.5);
        LayoutConstraint boundary = origin.getLayoutConstraint();
        assertTrue(boundary instanceof Boundary);
        ViewHelper.setBoundary(origin, 0.5);
        assertSame(boundary, origin.getLayoutConstraint());
        assertEquals(0.5, ViewHelper.getBoundary(origin));
        Edge edge = f.addEdge(outer, inner, null);
        // An edge has no layout constraint to hold a boundary, so setBoundary rejects it with an
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ViewHelper.setBoundary(edge, 1));
    }

    @Test
    void collapsingContainerHidesOrReconnectsEdges() {
        // c holds a and b, b holds d, and out lies outside c; ab stays inside c, ao and oa cross
        // c's border, and dOut crosses it from a grandchild.
        Node c = node(f.diagram, 0, 0), out = node(f.diagram, 400, 0);
        Node a = node(c, 10, 10), b = node(c, 150, 10), d = node(b, 5, 5);
        Edge ab = f.addEdge(a, b, null), ao = f.addEdge(a, out, null);
        Edge oa = f.addEdge(out, a, null), dOut = f.addEdge(d, out, null);
        // getAllChildNodes collects descendants at every depth, so d counts along with a and b,
        // giving three nodes.
        Collection<Node> children = ViewHelper.getAllChildNodes(c);
        assertEquals(3, children.size());

        // hideExclusiveEdges hides a's edges whose other end is outside the collection (ao and oa)
        // and keeps ab visible; hideInclusiveEdges does the reverse and hides only ab.
        ViewHelper.hideExclusiveEdges(a, children);
        assertEquals("true false false", visible(ab, ao, oa));
        // Visibility is reset between the two calls so that the second result does not depend on
        // the first.
        for (Edge e : new Edge[] {ab, ao, oa}) {
            e.setVisible(true);
        }
        ViewHelper.hideInclusiveEdges(a, children);
        assertEquals("false true true", visible(ab, ao, oa));

        // Reconnection moves an end that lies inside c onto c only when the edge leaves c: ab is
        // untouched, and dOut's source goes from the grandchild d to c.
        ViewHelper.reconnectAllChildEdges(c);
        assertSame(a, ab.getSource());
        assertSame(b, ab.getTarget());
        assertSame(c, ao.getSource());
        assertSame(c, oa.getTarget());
        assertSame(c, dOut.getSource());
        assertSame(out, dOut.getTarget());
    }

    /**
     * Joins the visibility flags with single spaces, as in true false false, so that several edges
     * are compared in one assertion.
     */
    static String visible(Edge... edges) {
        StringBuilder s = new StringBuilder();
        for (Edge e : edges) {
            s.append(s.length() == 0 ? "" : " ").append(e.isVisible());
        }
        return s.toString();
    }

    @Test
    void isHorizontalDiagramReadsAnyViewInside() {
        // n is two levels below the diagram, so the flag can only be found by walking up through
        // the containers.
        Node n = node(node(f.diagram, 0, 0), 0, 0);
        assertFalse(DiagramHelper.isHorizontalDiagram(n));
        f.diagram.setHorizontal(true);
        assertTrue(DiagramHelper.isHorizontalDiagram(n));
        assertTrue(DiagramHelper.isHorizontalDiagram(f.diagram));
        // a view held by a non-View container must end the walk, not loop on it
        EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
        annotation.getContents().add(NotationFactory.eINSTANCE.createNode());
        View held = (View) annotation.getContents().get(0);
        // assertTimeoutPreemptively runs the call on another thread and fails after five seconds,
        // so a walk that never ends fails the test instead of hanging it; the expected answer is
        // false.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> DiagramHelper.isHorizontalDiagram(held)));
    }

    @Test
    void getElementTypeOfCreationRequests() {
        IElementType type = () -> TestModel.TASK;
        // One adapter wraps the CreateElementRequest, and getElementType is expected to return
        // that request's type for both the node and the connection view-and-element requests.
        CreateElementRequestAdapter adapter = new CreateElementRequestAdapter(
                new CreateElementRequest(type));
        assertSame(type, RequestHelper.getElementType(new CreateViewAndElementRequest(
                new CreateViewAndElementRequest.ViewAndElementDescriptor(adapter, Node.class,
                        "Task", null))));
        assertSame(type, RequestHelper.getElementType(new CreateConnectionViewAndElementRequest(
                new CreateConnectionViewAndElementRequest.ConnectionViewAndElementDescriptor(
                        adapter, "Flow", null))));

        // Without an element adapter, for a view-only connection request, or for a plain GEF
        // request, no type is found and null comes back.
        assertNull(RequestHelper.getElementType(new CreateViewAndElementRequest(
                new CreateViewAndElementRequest.ViewAndElementDescriptor(null, Node.class,
                        "Task", null))));
        assertNull(RequestHelper.getElementType(new CreateConnectionViewRequest(
                new CreateConnectionViewRequest.ConnectionViewDescriptor(
                        new EObjectAdapter(f.process), "Flow", null))));
        assertNull(RequestHelper.getElementType(new CreateConnectionViewRequest(
                new CreateConnectionViewRequest.ConnectionViewDescriptor(null, "Flow", null))));
        assertNull(RequestHelper.getElementType(new Request("create")));
    }
}

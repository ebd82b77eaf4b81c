/*
 * Starts an embedded OSGi framework, installs the example folder as a bundle and starts every
 * bundle, then builds a diagram model in a transactional editing domain: three dynamic classes,
 * two node views and an edge view made by the library's view factories. It prints the connectivity
 * helper's answers for a link starting at each node, then shows the diagram in a GEF viewer whose
 * factory maps views to the two nested parts. After one drain of the event queue it prints the
 * connection's routed points, runs the event loop until the window closes, and stops the
 * framework.
 */
package com.obvelin.diagram.example;

import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;
import com.obvelin.diagram.core.connectivity.IConnectivity;
import com.obvelin.diagram.core.draw2d.RoundedPolylineConnection;
import com.obvelin.diagram.core.draw2d.figures.RoundRectangleFigure;
import com.obvelin.diagram.core.gmf.ui.render.editparts.DefaultRenderedDiagramRootEditPart;
import com.obvelin.diagram.core.gmf.ui.view.factories.DiagramAbstractShapeViewFactory;
import com.obvelin.diagram.core.gmf.ui.view.factories.DiagramConnectionViewFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.Routing;
import org.eclipse.gmf.runtime.notation.RoutingStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The editor's part, and no more: starts the Eclipse runtime with this folder's plug-in, builds
 * two nodes and a link with the library's view factories, shows them under the library's root
 * edit part (Manhattan routing, library figures), and prints what the rules answer and the routed
 * points. Close the window to end it.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // The Eclipse runtime, with this folder installed as the example's plug-in.
        Framework framework = Atomos.newAtomos().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString(),
                Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_APP,
                Constants.FRAMEWORK_BOOTDELEGATION, "*"));
        // The framework is started before installing, so its bundle context exists; storage is a
        // fresh temporary directory on each run, and boot delegation "*" lets bundles load classes
        // from the application's class path.
        framework.start();
        // The reference: location installs the example folder in place without copying it; the
        // path is relative to the working directory, so the program must run from the folder that
        // contains example.
        framework.getBundleContext().installBundle("reference:" + new File("example").toURI());
        // Every installed bundle, the example's included, is started in turn, and one failing
        // start does not stop the rest.
        for (Bundle bundle : framework.getBundleContext().getBundles()) {
            try {
                bundle.start();
            } catch (Exception e) {
                // bundles that do not resolve here are not needed
            }
        }

        // The domain "example": Step, End and Link.
        EPackage model = EcoreFactory.eINSTANCE.createEPackage();
        model.setName("example");
        // Dynamic classes whose names become the node views' semantic hints and are what the
        // example's rules compare against.
        EClass step = eClass(model, "Step");
        EClass end = eClass(model, "End");
        EClass link = eClass(model, "Link");

        TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE
                .createEditingDomain();
        // The resource holds the diagram and, as roots beside it, every semantic object made by
        // create; it joins the domain's resource set so views and objects share that domain.
        Resource resource = new ResourceImpl(URI.createURI("example:/diagram"));
        domain.getResourceSet().getResources().add(resource);
        // The project's factory returns its own Diagram subtype, which is assignable to the
        // notation Diagram declared here.
        Diagram diagram = DiagramFactory.eINSTANCE.createDiagram();
        resource.getContents().add(diagram);
        // Each node is 100 by 50: the Step spans (40, 40) to (140, 90) and the End (300, 180) to
        // (400, 230), so they are apart on both axes and a rectilinear route between them needs
        // corners.
        Node first = node(diagram, resource, step, 40, 40);
        Node last = node(diagram, resource, end, 300, 180);
        // The connection factory is used through an empty anonymous subclass; -1 appends the edge
        // to the diagram's edges and true makes the view persisted.
        Edge edge = (Edge) new DiagramConnectionViewFactory() {
        }.createView(new EObjectAdapter(create(resource, link)), diagram, "Link", -1, true, null);
        // Ends are set after creation. The cast below needs the factory to have attached a routing
        // style, since getStyle returns null without one.
        edge.setSource(first);
        edge.setTarget(last);
        ((RoutingStyle) edge.getStyle(NotationPackage.Literals.ROUTING_STYLE))
                .setRouting(Routing.RECTILINEAR_LITERAL);

        // Both queries use the Link class; only the source view differs, a Step node and then an
        // End node.
        IConnectivity allowed = ConnectivityHelper.INSTANCE.canStartConnection(link, first);
        IConnectivity refused = ConnectivityHelper.INSTANCE.canStartConnection(link, last);
        System.out.println("Link from Step: " + allowed.getStatus());
        System.out.println("Link from End: " + refused.getStatus() + " (" + refused.getMessage()
                + ")");

        // The display belongs to the calling thread, which then runs every SWT call and both event
        // loops below.
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        shell.setText("Obvelin diagram example");
        shell.setLayout(new FillLayout());
        shell.setSize(500, 340);
        ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
        viewer.createControl(shell);
        viewer.setEditDomain(new EditDomain());
        // The root edit part is set before the contents, so the diagram's part is added under it.
        viewer.setRootEditPart(new DefaultRenderedDiagramRootEditPart());
        // Edges get a LinkPart; the diagram and both nodes get a ShapePart.
        viewer.setEditPartFactory((context, view) -> view instanceof Edge ? new LinkPart((View) view)
                : new ShapePart((View) view));
        viewer.setContents(diagram);
        shell.open();
        // readAndDispatch returns false once the queue is empty, so this loop runs only the
        // pending work and never sleeps.
        while (display.readAndDispatch()) {
            // lay out and route
        }
        // The registry maps each view to its edit part; the edge's part is a LinkPart, whose
        // figure is the connection.
        Connection connection = (Connection) ((org.eclipse.gef.GraphicalEditPart) viewer
                .getEditPartRegistry().get(edge))
                .getFigure();
        // Points are read after the drain, in the connection's coordinates, and printed as (x, y)
        // pairs.
        PointList points = connection.getPoints();
        StringBuilder route = new StringBuilder("Routed points:");
        for (int i = 0; i < points.size(); i++) {
            route.append(" (").append(points.getPoint(i).x).append(", ")
                    .append(points.getPoint(i).y).append(')');
        }
        System.out.println(route);
        // Sleeps while idle and dispatches events until the window is closed and its shell
        // disposed.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        framework.stop();
    }

    /**
     * Adds a new EClass to the package, which owns it; the name is its only feature.
     */
    static EClass eClass(EPackage model, String name) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        model.getEClassifiers().add(eClass);
        return eClass;
    }

    /**
     * Makes an instance of the dynamic class and adds it as a root of the resource, so each
     * semantic object is contained there.
     */
    static EObject create(Resource resource, EClass eClass) {
        EObject object = EcoreUtil.create(eClass);
        resource.getContents().add(object);
        return object;
    }

    /**
     * The view's semantic hint is the class name; the cast needs the factory to give the node
     * Bounds as its layout constraint, which then get the position and a fixed 100 by 50 size.
     */
    static Node node(Diagram diagram, Resource resource, EClass eClass, int x, int y) {
        Node node = (Node) new DiagramAbstractShapeViewFactory().createView(
                new EObjectAdapter(create(resource, eClass)), diagram, eClass.getName(), -1, true,
                null);
        Bounds bounds = (Bounds) node.getLayoutConstraint();
        bounds.setX(x);
        bounds.setY(y);
        bounds.setWidth(100);
        bounds.setHeight(50);
        return node;
    }

    /** The diagram and its shapes: library rounded rectangles on a freeform layer. */
    static class ShapePart extends GraphicalEditPart implements org.eclipse.gef.NodeEditPart {
        /**
         * One part type serves both the diagram and the nodes.
         */
        ShapePart(View view) {
            super(view);
        }

        /**
         * The diagram becomes a freeform layer with a freeform layout; every other view becomes a
         * library rounded rectangle.
         */
        protected IFigure createFigure() {
            if (getModel() instanceof Diagram) {
                FreeformLayer layer = new FreeformLayer();
                layer.setLayoutManager(new FreeformLayout());
                return layer;
            }
            return new RoundRectangleFigure();
        }

        /**
         * No edit policies are installed, so the viewer shows the diagram without editing it.
         */
        protected void createEditPolicies() {
        }

        /**
         * Each anchor, for a connection or a request, source or target, is a new ChopboxAnchor on
         * this part's figure, so a link meets the shape's box on the line toward its other end.
         */
        public ChopboxAnchor getSourceConnectionAnchor(org.eclipse.gef.ConnectionEditPart c) {
            return new ChopboxAnchor(getFigure());
        }

        public ChopboxAnchor getTargetConnectionAnchor(org.eclipse.gef.ConnectionEditPart c) {
            return new ChopboxAnchor(getFigure());
        }

        public ChopboxAnchor getSourceConnectionAnchor(org.eclipse.gef.Request request) {
            return new ChopboxAnchor(getFigure());
        }

        public ChopboxAnchor getTargetConnectionAnchor(org.eclipse.gef.Request request) {
            return new ChopboxAnchor(getFigure());
        }
    }

    /** A link: the library's rounded polyline. */
    static class LinkPart extends ConnectionEditPart {
        LinkPart(View view) {
            super(view);
        }

        /**
         * Connections are drawn with the library's rounded polyline.
         */
        protected IFigure createFigure() {
            return new RoundedPolylineConnection(8);
        }

        protected void createEditPolicies() {
        }
    }
}

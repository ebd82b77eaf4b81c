package com.obvelin.diagram.core;

import com.obvelin.diagram.Diagram;
import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.core.gmf.ui.render.editparts.DefaultRenderedDiagramRootEditPart;
import com.obvelin.diagram.core.gmf.ui.view.factories.DiagramAbstractShapeViewFactory;
import com.obvelin.diagram.core.gmf.ui.view.factories.DiagramConnectionViewFactory;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.INodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A small diagram editor for the tests, doing the editor's part: a semantic Process and its
 * project Diagram view in a resource of an editing domain, views made by the library's view
 * factories, and edit parts in a GEF viewer in an SWT shell, under the library's
 * DefaultRenderedDiagramRootEditPart.
 */
public class DiagramFixture {
    public final Display display = Display.getDefault();
    public final Shell shell = new Shell(display);
    public final TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE
            .createEditingDomain();
    public final Resource resource = new ResourceImpl(URI.createURI("test:/diagram"));
    public final EObject process = TestModel.create(TestModel.PROCESS, "process");
    public final Diagram diagram = DiagramFactory.eINSTANCE.createDiagram();
    public final ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
    public final DiagramRootEditPart root;
    public final EditDomain editDomain = new DiagramEditDomain();

    /** The editor's edit domain: its command stack is the diagram command stack. */
    public static class DiagramEditDomain extends EditDomain implements IDiagramEditDomain {
        public CommandStack getDiagramCommandStack() {
            return getCommandStack();
        }
    }

    /** The diagram's edit part: a freeform layer holding the top nodes. */
    public static class DiagramPart extends GraphicalEditPart {
        public DiagramPart(View view) {
            super(view);
        }

        protected IFigure createFigure() {
            FreeformLayer layer = new FreeformLayer();
            layer.setLayoutManager(new FreeformLayout());
            return layer;
        }

        protected void createEditPolicies() {
        }
    }

    /** A node's edit part: a rectangle holding its child nodes, with chopbox anchors. */
    public static class NodePart extends GraphicalEditPart implements INodeEditPart {
        public NodePart(View view) {
            super(view);
        }

        protected IFigure createFigure() {
            IFigure figure = new RectangleFigure();
            figure.setLayoutManager(new XYLayout());
            return figure;
        }

        protected void createEditPolicies() {
        }

        public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection) {
            return new ChopboxAnchor(getFigure());
        }

        public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection) {
            return new ChopboxAnchor(getFigure());
        }

        public ConnectionAnchor getSourceConnectionAnchor(Request request) {
            return new ChopboxAnchor(getFigure());
        }

        public ConnectionAnchor getTargetConnectionAnchor(Request request) {
            return new ChopboxAnchor(getFigure());
        }
    }

    /** An edge's edit part: a polyline. */
    public static class EdgePart extends org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart {
        public EdgePart(View view) {
            super(view);
        }

        protected IFigure createFigure() {
            return new PolylineConnection();
        }

        protected void createEditPolicies() {
        }
    }

    /** The editor's connection view factory. */
    public static class EdgeViewFactory extends DiagramConnectionViewFactory {
    }

    public DiagramFixture() {
        this(new DefaultRenderedDiagramRootEditPart());
    }

    public DiagramFixture(DiagramRootEditPart root) {
        this.root = root;
        domain.getResourceSet().getResources().add(resource);
        resource.getContents().add(process);
        resource.getContents().add(diagram);
        diagram.setElement(process);
        shell.setSize(600, 400);
        viewer.createControl(shell);
        viewer.getControl().setBounds(0, 0, 600, 400);
        viewer.setEditDomain(editDomain);
        viewer.setRootEditPart(root);
        viewer.setEditPartFactory(new EditPartFactory() {
            public EditPart createEditPart(EditPart context, Object model) {
                if (model instanceof Edge) {
                    return new EdgePart((View) model);
                }
                return model instanceof Diagram ? new DiagramPart((View) model)
                        : new NodePart((View) model);
            }
        });
        viewer.setContents(diagram);
        shell.open();
    }

    /**
     * Adds a semantic element of the class to the container view's element, and a node view for
     * it, made by the library's shape view factory, at the given bounds.
     */
    public Node addNode(View container, EObject element, int x, int y, int width, int height) {
        ((java.util.List) container.getElement().eGet(container.getElement().eClass()
                .getEStructuralFeature("elements"))).add(element);
        Node node = (Node) new DiagramAbstractShapeViewFactory().createView(
                new EObjectAdapter(element), container, element.eClass().getName(), -1, true, null);
        Bounds bounds = (Bounds) node.getLayoutConstraint();
        bounds.setX(x);
        bounds.setY(y);
        bounds.setWidth(width);
        bounds.setHeight(height);
        return node;
    }

    /** Adds an edge view from source to target, made by the library's connection view factory. */
    public Edge addEdge(View source, View target, EObject element) {
        Edge edge = (Edge) new EdgeViewFactory().createView(
                element == null ? null : new EObjectAdapter(element), diagram, "Flow", -1, true,
                null);
        edge.setSource(source);
        edge.setTarget(target);
        return edge;
    }

    /** @return the edit part of the view */
    public EditPart part(View view) {
        flush();
        return (EditPart) viewer.getEditPartRegistry().get(view);
    }

    /** Runs the pending SWT events and lays the figures out. */
    public void flush() {
        while (display.readAndDispatch()) {
            // drain
        }
        root.getFigure().getUpdateManager().performUpdate();
    }

    public void dispose() {
        shell.dispose();
    }
}

/*
 * Runs the library's edit commands on a semantic model and a notation diagram, both held in one
 * resource of a transactional editing domain. Tests build views through node and edge, execute
 * commands through run, which asserts canExecute and an OK status, and undo through undo to check
 * that the model returns to its earlier state. Tests that rely on TestConnectivity or on edit
 * parts first start the OSGi runtime, so the test bundle's contributions are registered. The
 * fields are per instance, and JUnit Jupiter creates a new instance for each test method, so no
 * model state carries over between tests.
 */
package com.obvelin.diagram.core.commands;

import static com.obvelin.diagram.core.TestModel.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvelin.diagram.Boundary;
import com.obvelin.diagram.Diagram;
import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.Node;
import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.EclipseRuntime;
import com.obvelin.diagram.core.TestConnectivity;
import com.obvelin.diagram.core.edit.commands.*;
import com.obvelin.diagram.core.gmf.ui.render.editparts.DefaultRenderedDiagramRootEditPart;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.RoutingStyle;
import org.eclipse.gmf.runtime.notation.View;
import org.junit.jupiter.api.Test;

/** Runs the library's commands on a notation and semantic model in an editing domain. */
class CommandsTest {
    /**
     * Each test instance gets its own editing domain; the constructor puts the resource into its
     * resource set so commands act on contents the domain manages.
     */
    final TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
    final Resource resource = new ResourceImpl(URI.createURI("test:/commands"));
    final EObject process = create(PROCESS, "process");
    final Diagram diagram = DiagramFactory.eINSTANCE.createDiagram();

    CommandsTest() {
        // The process and the diagram are both roots of the one resource, and the diagram shows
        // the process.
        domain.getResourceSet().getResources().add(resource);
        resource.getContents().add(process);
        resource.getContents().add(diagram);
        diagram.setElement(process);
    }

    /** A semantic element of the class in the process, and a project node showing it at (x, 10). */
    Node node(EClass eClass, int x) {
        // The element is named after its class, for example "Task"; later asserts rely on that
        // name as the value restored by undo.
        EObject element = create(eClass, eClass.getName());
        // The semantic element goes into the process's containment list before any view refers to
        // it.
        elements(process).add(element);
        Node node = DiagramFactory.eINSTANCE.createNode();
        node.setElement(element);
        Bounds bounds = NotationFactory.eINSTANCE.createBounds();
        bounds.setX(x);
        bounds.setY(10);
        node.setLayoutConstraint(bounds);
        diagram.insertChild(node);
        return node;
    }

    Edge edge(View source, View target) {
        Edge edge = DiagramFactory.eINSTANCE.createEdge();
        // The edge is inserted into the diagram before its ends are set.
        diagram.insertEdge(edge);
        edge.setSource(source);
        edge.setTarget(target);
        return edge;
    }

    @SuppressWarnings("unchecked")
    static List<EObject> elements(EObject container) {
        // The feature is found by name, so this works for both Process and Task, whose "elements"
        // references are distinct features.
        return (List<EObject>) container.eGet(container.eClass().getEStructuralFeature("elements"));
    }

    static void run(ICommand... commands) throws Exception {
        for (ICommand command : commands) {
            assertTrue(command.canExecute());
            // Both the progress monitor and the info adaptable are passed as null.
            assertTrue(command.execute(null, null).isOK());
        }
    }

    static void undo(ICommand command) throws Exception {
        assertTrue(command.canUndo());
        // Only canUndo is asserted; the status of the undo is not checked.
        command.undo(null, null);
    }

    static EObjectAdapter adapter(EObject object) {
        return new EObjectAdapter(object);
    }

    @Test
    void featureSetCommandsSetOneFeatureUndoably() throws Exception {
        EObject task = node(TASK, 0).getElement();
        FeatureSetCommand set = new FeatureSetCommand(domain, "set", task, NAME, "renamed");
        run(set);
        assertEquals("renamed", task.eGet(NAME));
        // Undo restores "Task", the name node() gave the element, and redo applies "renamed"
        // again.
        undo(set);
        assertEquals("Task", task.eGet(NAME));
        set.redo(null, null);
        assertEquals("renamed", task.eGet(NAME));

        ModelFeatureSetCommand model = new ModelFeatureSetCommand(domain, "set", task);
        model.setValue("again");
        // With a value but no feature set, the command is expected to refuse execution.
        assertFalse(model.canExecute());
        model.setFeature(NAME);
        run(model);
        assertEquals("again", task.eGet(NAME));
        // Undo brings back "renamed", the value just before this command, not the original name.
        undo(model);
        assertEquals("renamed", task.eGet(NAME));
    }

    @Test
    void setElementCommandTakesViewAndValueFromEarlierCommands() throws Exception {
        Node node = node(TASK, 0);
        EObject task = node.getElement();
        ViewCloneCommand viewClone = new ViewCloneCommand(domain, "view", node);
        CloneCommand clone = new CloneCommand(domain, "element", task);
        SetElementCommand setElement = new SetElementCommand(domain, "set element", node);
        // The target view and the new value are taken from the results of the earlier commands
        // through CommandAdaptor. The composite must therefore run viewClone and clone before
        // setElement.
        setElement.setObjectAdaptable(new CommandAdaptor(viewClone));
        setElement.setValueAdaptable(new CommandAdaptor(clone));
        CompositeTransactionalCommand composite = new CompositeTransactionalCommand(domain, "all");
        composite.compose(viewClone);
        composite.compose(clone);
        composite.compose(setElement);
        // All three commands run inside the one composite.
        run(composite);
        View copy = (View) viewClone.getCommandResult().getReturnValue();
        assertSame(clone.getCommandResult().getReturnValue(), copy.getElement());
        assertNotSame(task, copy.getElement());
        undo(composite);
        // Undoing the composite removes the copied view, and the original node still shows the
        // original task.
        assertTrue(node.getChildren().isEmpty());
        assertSame(task, node.getElement());
    }

    @Test
    void cloneCommandReturnsADetachedCopyWithoutTheOriginalsAdapters() throws Exception {
        EObject task = node(TASK, 0).getElement();
        elements(task).add(create(EVENT, "inner"));
        AdapterImpl adapter = new AdapterImpl();
        // The adapter is on the original so the test can check that cloning does not carry it to
        // the copy.
        task.eAdapters().add(adapter);
        CloneCommand clone = new CloneCommand(domain, "clone", task);
        run(clone);
        EObject copy = (EObject) clone.getCommandResult().getReturnValue();
        assertNotSame(task, copy);
        assertEquals("Task", copy.eGet(NAME));
        assertEquals("inner", elements(copy).get(0).eGet(NAME));
        // The copy has no container and the original still has one child element, so the clone is
        // not added to the model.
        assertNull(copy.eContainer());
        assertTrue(copy.eAdapters().isEmpty());
        // The original keeps its adapter, and that adapter still targets the original.
        assertEquals(List.of(adapter), task.eAdapters());
        assertSame(task, adapter.getTarget());
        assertEquals(1, elements(task).size());
    }

    @Test
    void viewCloneCommandCopiesNodesAndEdgesIntoTheModel() throws Exception {
        Node a = node(TASK, 0), b = node(TASK, 200);
        Edge edge = edge(a, b);
        EObject flow = create(FLOW, "flow");
        edge.setElement(flow);
        AdapterImpl listener = new AdapterImpl();
        edge.eAdapters().add(listener);
        ViewCloneCommand nodeClone = new ViewCloneCommand(domain, "node", a);
        ViewCloneCommand edgeClone = new ViewCloneCommand(domain, "edge", edge);
        // The node copy becomes a child of the copied node, while the edge copy is appended to the
        // diagram's edges after the original.
        run(nodeClone, edgeClone);
        Node nodeCopy = (Node) nodeClone.getCommandResult().getReturnValue();
        Edge edgeCopy = (Edge) edgeClone.getCommandResult().getReturnValue();
        assertEquals(List.of(nodeCopy), a.getChildren());
        assertEquals(a.getElement(), nodeCopy.getElement());
        assertEquals(List.of(edge, edgeCopy), diagram.getEdges());
        // The edge copy shares the original semantic element, flow, rather than a copy of it.
        assertSame(flow, edgeCopy.getElement());
        assertTrue(edgeCopy.eAdapters().isEmpty());
        assertSame(edge, listener.getTarget());
        // Undone in the reverse order of execution.
        undo(edgeClone);
        undo(nodeClone);
        assertEquals(List.of(edge), diagram.getEdges());
        assertTrue(a.getChildren().isEmpty());
    }

    @Test
    void attachmentCommandsAttachAndDetachNodes() throws Exception {
        EclipseRuntime.start();
        // CALLS is static, so calls left by earlier tests are cleared first.
        TestConnectivity.CALLS.clear();
        Node host = node(TASK, 0), event = node(EVENT, 80);
        // The original Bounds object is kept so the test can check that undoing the detach
        // restores this very object.
        Bounds bounds = (Bounds) event.getLayoutConstraint();
        AttachmentCommand attach = new AttachmentCommand(domain, adapter(event), adapter(host));
        run(attach);
        // AttachmentCommand attaches the views only: the "attach" entry in CALLS appears once,
        // after AttachmentNodeCommand runs.
        assertEquals(List.of(event), host.getAttachedNodes());
        undo(attach);
        assertTrue(host.getAttachedNodes().isEmpty());
        run(new AttachmentNodeCommand(domain, adapter(event), adapter(host)));
        assertEquals(List.of(event), host.getAttachedNodes());
        assertEquals(List.of("attach"), TestConnectivity.CALLS);

        DetachmentNodeCommand detach = new DetachmentNodeCommand(domain, adapter(event), adapter(host));
        run(detach);
        assertTrue(host.getAttachedNodes().isEmpty());
        // The event was created at x = 80, so an x of 0 shows that detaching replaces the layout
        // constraint.
        assertEquals(0, ((Bounds) event.getLayoutConstraint()).getX());
        assertEquals(List.of("attach", "detach"), TestConnectivity.CALLS);
        undo(detach);
        assertEquals(List.of(event), host.getAttachedNodes());
        assertSame(bounds, event.getLayoutConstraint());

        // a view that is not a project node is left alone
        org.eclipse.gmf.runtime.notation.Node plain = NotationFactory.eINSTANCE.createNode();
        diagram.insertChild(plain);
        // The command still executes with an OK status on a plain GMF node, but the host's
        // attached nodes stay unchanged.
        run(new AttachmentCommand(domain, adapter(plain), adapter(host)));
        assertEquals(List.of(event), host.getAttachedNodes());
    }

    @Test
    void setBoundaryLocationCommandStoresTheAngle() throws Exception {
        Node node = node(EVENT, 0);
        Bounds bounds = (Bounds) node.getLayoutConstraint();
        SetBoundaryLocationCommand command = new SetBoundaryLocationCommand(domain, adapter(node), 1.5);
        run(command);
        // The layout constraint becomes a Boundary holding the angle 1.5, and undo puts back the
        // original Bounds object.
        assertEquals(1.5, ((Boundary) node.getLayoutConstraint()).getAngle());
        undo(command);
        assertSame(bounds, node.getLayoutConstraint());
    }

    @Test
    void alignmentCommandCentresTheNodeOnTheReferenceSide() throws Exception {
        EclipseRuntime.start();
        // Repeated in pixel and himetric units, because the expected offset is half the event's
        // size converted to the reference part's logical units.
        for (MeasurementUnit unit : List.of(MeasurementUnit.PIXEL_LITERAL, MeasurementUnit.HIMETRIC_LITERAL)) {
            DiagramFixture f = new DiagramFixture(new DefaultRenderedDiagramRootEditPart(unit));
            try {
                // The reference box spans x 100 to 200 and y 100 to 160, so its side centres lie
                // at x = 150 and y = 130.
                View reference = f.addNode(f.diagram, create(TASK, "t"), 100, 100, 100, 60);
                Node east = (Node) f.addNode(f.diagram, create(EVENT, "e"), 300, 50, 30, 30);
                Node south = (Node) f.addNode(f.diagram, create(EVENT, "s"), 120, 300, 30, 30);
                IGraphicalEditPart part = (IGraphicalEditPart) f.part(reference);
                AlignmentCommand toEast = new AlignmentCommand(part, adapter(east));
                run(toEast, new AlignmentCommand(part, adapter(south)));
                Bounds e = (Bounds) east.getLayoutConstraint(), s = (Bounds) south.getLayoutConstraint();
                // 30x30 pixel event centred on the side centre (150, 130) of the reference
                int half = MapModeUtil.getMapMode(part.getFigure()).DPtoLP(30) / 2;
                // East keeps its x of 300 and moves to y = 130 - half; in pixels that is 130 - 15
                // = 115. South keeps its y of 300 and moves to x = 150 - half.
                assertEquals(List.of(300, 130 - half), List.of(e.getX(), e.getY()));
                assertEquals(List.of(150 - half, 300), List.of(s.getX(), s.getY()));
                undo(toEast);
                // Undoing only the east command restores its original y of 50.
                assertEquals(50, e.getY());
            } finally {
                f.dispose();
            }
        }
    }

    @Test
    void typeConversionSwapsTheElementKeepingContentAndView() throws Exception {
        Node node = node(TASK, 0);
        EObject task = node.getElement();
        EObject inner = create(EVENT, "inner");
        elements(task).add(inner);
        EObject flow = create(FLOW, "flow");
        elements(process).add(flow);
        flow.eSet(SOURCE, task);
        // The hinted type supplies both the new class and the semantic hint that becomes the
        // view's type.
        IHintedType type = new IHintedType() {
            public EClass getEClass() {
                return PROCESS;
            }

            public String getSemanticHint() {
                return "Process";
            }
        };
        IAdaptable element = new IAdaptable() {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            public Object getAdapter(Class c) {
                // The element is read at each call, so after conversion the adaptable returns the
                // converted element, not the task.
                return c == View.class ? node : node.getElement();
            }
        };
        AbstractTypeConversionCommand convert = new AbstractTypeConversionCommand(domain, type, element) {
            protected Class<?> getDomainClass() {
                return EObject.class;
            }
        };
        run(convert);
        EObject converted = node.getElement();
        assertSame(PROCESS, converted.eClass());
        assertEquals("Process", node.getType());
        assertEquals("Task", converted.eGet(NAME));
        assertEquals(List.of(inner), elements(converted));
        // The converted element takes the task's position, index 0 before flow, and the
        // cross-reference from flow is retargeted to it.
        assertEquals(List.of(converted, flow), elements(process));
        assertSame(converted, flow.eGet(SOURCE));
        // Undo restores the view's element, flow's source, the process's list order, and inner's
        // containment in the task.
        undo(convert);
        assertSame(task, node.getElement());
        assertSame(task, flow.eGet(SOURCE));
        assertEquals(List.of(task, flow), elements(process));
        assertEquals(List.of(inner), elements(task));
        convert.redo(null, null);
        assertSame(converted, flow.eGet(SOURCE));
    }

    @Test
    void dummyProcessObjectIsADetachedDefaultCopy() throws Exception {
        CreateElementRequest request = new CreateElementRequest(() -> TASK);
        request.setContainer(process);
        // The dummy object is built but never added to the process, so it has no container and
        // keeps the default name.
        EObject dummy = new CreateInitialiasedElementCommand(request).createDummyProcessObject();
        assertSame(TASK, dummy.eClass());
        assertEquals("unnamed", dummy.eGet(NAME));
        assertNull(dummy.eContainer());
        assertTrue(elements(process).isEmpty());
    }

    @Test
    void routingCommandsTurnEdgeFlagsOnAndOff() throws Exception {
        Edge edge = edge(node(TASK, 0), node(TASK, 200));
        // Unsetting on an edge that has no styles adds no routing style.
        run(new UnsetAvoidObstructionConnectionCommand(domain, edge));
        assertTrue(edge.getStyles().isEmpty());
        SetAvoidObstructionConnectionCommand avoid = new SetAvoidObstructionConnectionCommand(domain, edge);
        run(avoid);
        undo(avoid);
        // Undoing the set command removes the routing style entirely, not just its flag.
        assertTrue(edge.getStyles().isEmpty());
        avoid.redo(null, null);
        run(new SetClosestDistanceConnectionCommand(domain, edge));
        RoutingStyle style = (RoutingStyle) edge.getStyles().get(0);
        // Closest distance reuses the single routing style that already carries avoid
        // obstructions.
        assertEquals(1, edge.getStyles().size());
        assertTrue(style.isAvoidObstructions() && style.isClosestDistance());
        run(new UnsetAvoidObstructionConnectionCommand(domain, edge));
        // Unsetting clears one flag and leaves the style in place with the other flag intact.
        assertFalse(style.isAvoidObstructions());
        assertTrue(style.isClosestDistance());
        run(new UnsetClosestDistanceConnectionCommand(domain, edge));
        assertFalse(style.isClosestDistance());
    }
}

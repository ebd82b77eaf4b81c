/*
 * Drives the editor's connection edit policies through a DiagramFixture viewer, with requests
 * built the way the connection and creation tools build them. editor() starts the runtime,
 * registers view factories by semantic hint and wraps the viewer's part factory so that parts get
 * the semantic, node and creation policies. setUp calls editor() for each test and tearDown
 * disposes the result. flow() and end() move a connection request from its start at the source
 * part to its end at the target, and feedback() reads what the policies draw on the feedback
 * layer. Commands run on the edit domain's stack, so each test can check the result and then undo
 * it.
 */
package com.obvelin.diagram.core.gmf.policies;

import static com.obvelin.diagram.core.TestModel.*;
import static org.eclipse.gef.RequestConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.EclipseRuntime;
import com.obvelin.diagram.core.TestModel;
import com.obvelin.diagram.core.edit.commands.CreateInitialiasedElementCommand;
import com.obvelin.diagram.core.gmf.edit.policies.CoreGraphicalNodeEditPolicy;
import com.obvelin.diagram.core.gmf.edit.policies.ObvelinContainerNodeEditPolicy;
import com.obvelin.diagram.core.gmf.edit.policies.SoaytecGraphicalNodeEditPolicy;
import com.obvelin.diagram.core.gmf.ui.view.factories.DiagramAbstractShapeViewFactory;

import com.obvelin.diagram.core.commands.ViewCloneCommand;
import com.obvelin.diagram.core.gmf.edit.policies.AbstractConnectionNodeCreationEditPolicy;
import com.obvelin.diagram.core.gmf.edit.policies.ConnectionTargetSelectionHighlightEditPolicy;
import com.obvelin.diagram.core.gmf.util.InsertionHelper;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.swt.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConnectionPoliciesTest {
    DiagramFixture f;
    CommandStack stack;

    /** The editor's semantic policy: element requests become CreateInitialiasedElementCommands. */
    static class SemanticPolicy extends AbstractEditPolicy {
        public Command getCommand(Request request) {
            // Answers only edit command wrappers, with a proxy around a
            // CreateInitialiasedElementCommand for the wrapped request; any other request gets
            // null, so this role adds nothing to it.
            return request instanceof EditCommandRequestWrapper ? new ICommandProxy(new CreateInitialiasedElementCommand(
                    ((EditCommandRequestWrapper) request).getEditCommandRequest())) : null;
        }
    }

    static IHintedType type(EClass eClass) {
        // Builds a hinted type whose semantic hint is the class name, the same key under which
        // editor() registers the shape view factories.
        return new IHintedType() {
            public EClass getEClass() {
                return eClass;
            }

            public String getSemanticHint() {
                return eClass.getName();
            }
        };
    }

    static CreateViewAndElementRequest create(EClass eClass, int x, int y) {
        // A node creation request for one element type at a point, with the class name as the view
        // hint; the policies test the location.
        CreateViewAndElementRequest r = new CreateViewAndElementRequest(new CreateViewAndElementRequest.ViewAndElementDescriptor(
                new CreateElementRequestAdapter(new CreateElementRequest(type(eClass))), Node.class, eClass.getName(), null));
        r.setLocation(new Point(x, y));
        return r;
    }

    /** Sets up the editor: view factories per hint, and every node part with the editor's policies. */
    static DiagramFixture editor() throws Exception {
        // The runtime is started before any factory is registered with the view service.
        EclipseRuntime.start();
        for (EClass c : new EClass[] { PROCESS, TASK, EVENT }) {
            ViewService.registerFactory(c.getName(), DiagramAbstractShapeViewFactory.class);
        }
        ViewService.registerFactory("Flow", DiagramFixture.EdgeViewFactory.class);
        DiagramFixture f = new DiagramFixture();
        EditPartFactory base = f.viewer.getEditPartFactory();
        // Every part made from here on gets the semantic policy; parts for anything but edges also
        // get the core node policy and a creation policy, and individual tests replace the node
        // policy on chosen parts.
        f.viewer.setEditPartFactory((context, model) -> {
            EditPart part = base.createEditPart(context, model);
            part.installEditPolicy("SemanticPolicy", new SemanticPolicy());
            if (!(model instanceof Edge)) {
                part.installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new CoreGraphicalNodeEditPolicy());
                part.installEditPolicy("CreationPolicy", new CreationEditPolicy());
            }
            return part;
        });
        // The diagram's part gets the semantic policy directly, so it has it whether or not the
        // wrapper created that part.
        f.part(f.diagram).installEditPolicy("SemanticPolicy", new SemanticPolicy());
        return f;
    }

    static ICommand run(TransactionalEditingDomain domain, Runnable work) {
        // Wraps a Runnable as a transactional command on domain that always reports OK, so model
        // changes made in it are recorded and undone through the command stack.
        return new AbstractTransactionalCommand(domain, "", null) {
            protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
                work.run();
                return CommandResult.newOKCommandResult();
            }
        };
    }

    static List<EObject> elements(EObject container) {
        // Reads the container's elements feature by name, so it serves processes and any other
        // class with such a list; the cast is unchecked.
        return (List<EObject>) container.eGet(container.eClass().getEStructuralFeature("elements"));
    }

    /** The editor's splitting policy: the edge ends at the new node, its clone runs on to the old target. */
    class Splitter extends AbstractConnectionNodeCreationEditPolicy {
        protected ICommand createReconnectionCommand(CreateViewAndElementRequest r, CreateElementRequestAdapter a,
                ConnectionEditPart part) {
            // Retargets the split edge itself to the new node's view, taken from the request's
            // descriptor, so the original edge becomes the first half.
            return run(part.getEditingDomain(), () -> ((Edge) part.getNotationView()).setTarget(
                    r.getViewAndElementDescriptor().getAdapter(View.class)));
        }

        protected ICommand createReconnectionCommand(CreateViewAndElementRequest r, TransactionalEditingDomain domain,
                View connection, GraphicalEditPart target, ViewCloneCommand clone) {
            // The clone's edge is read inside the runnable, when the command runs, so the clone
            // command must already have executed; its element is also added to the fixture's
            // process elements.
            return run(domain, () -> {
                Edge edge = (Edge) clone.getCommandResult().getReturnValue();
                edge.setSource(r.getViewAndElementDescriptor().getAdapter(View.class));
                edge.setTarget(target.getNotationView());
                elements(f.process).add(edge.getElement());
            });
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        // Each test gets a new editor, and stack is the edit domain's own stack, the one undo acts
        // on.
        f = editor();
        stack = f.editDomain.getCommandStack();
    }

    @AfterEach
    void tearDown() {
        f.dispose();
    }

    Node node(View container, EClass eClass, int x, int y, int w, int h) {
        return f.addNode(container, TestModel.create(eClass, eClass.getName()), x, y, w, h);
    }

    CreateConnectionViewAndElementRequest flow(Node target, int x, int y) {
        // The request starts at target: its type is connection start and its target part is the
        // one it starts from, and end() later moves it on to the real end.
        CreateConnectionViewAndElementRequest r = new CreateConnectionViewAndElementRequest(
                new CreateConnectionViewAndElementRequest.ConnectionViewAndElementDescriptor(
                        new CreateElementRequestAdapter(new CreateElementRequest(type(FLOW))), "Flow", null));
        r.setType(REQ_CONNECTION_START);
        r.setTargetEditPart(f.part(target));
        r.setLocation(new Point(x, y));
        return r;
    }

    /** Moves a started request on to its end at the target. */
    void end(CreateConnectionRequest r, Node target) {
        // Asks the starting part for the start command while the request is still a start request,
        // then makes that part the source, and only then switches type and target; doing these in
        // another order would ask the wrong part or ask with the wrong type.
        r.setStartCommand(r.getTargetEditPart().getCommand(r));
        r.setSourceEditPart(r.getTargetEditPart());
        r.setType(REQ_CONNECTION_END);
        r.setTargetEditPart(f.part(target));
    }

    <T> T feedback(Class<T> kind) {
        // Returns the first figure of the given class on the feedback layer, or null if there is
        // none, so tests can also check that feedback was removed.
        for (Object o : ((LayerManager) f.root).getLayer(LayerConstants.FEEDBACK_LAYER).getChildren()) {
            if (kind.isInstance(o)) {
                return kind.cast(o);
            }
        }
        return null;
    }

    @Test
    void nodePoliciesRefuseOrAllowConnectionsWithFeedback() {
        Node t1 = node(f.diagram, TASK, 10, 10, 100, 60), t2 = node(f.diagram, TASK, 300, 200, 100, 60);
        Node e1 = node(f.diagram, EVENT, 200, 10, 30, 30), e2 = node(f.diagram, EVENT, 200, 100, 30, 30);
        // e2 and t2 get the Soaytec node policy while e1 and t1 keep the core one, so the loop
        // below covers both policies.
        for (Node n : new Node[] { e2, t2 }) {
            f.part(n).installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new SoaytecGraphicalNodeEditPolicy());
        }
        for (Node e : new Node[] { e1, e2 }) {
            // A start at an event is refused: getCommand returns null and, with no
            // showTargetFeedback call, already leaves a red label with the point and the reason
            // plus a red handle on the feedback layer, both gone after erasing.
            CreateConnectionViewAndElementRequest r = flow(e, 215, 25);
            assertNull(f.part(e).getCommand(r));
            assertEquals("(215,25) An event starts nothing", feedback(Label.class).getText());
            assertEquals(ColorConstants.red, feedback(Label.class).getForegroundColor());
            assertEquals(ColorConstants.red, feedback(MoveHandle.class).getForegroundColor());
            f.part(e).eraseTargetFeedback(r);
            assertNull(feedback(Label.class));
            assertNull(feedback(MoveHandle.class));
        }
        // An unspecified-type request at e1 is refused in the same way, and its label shows its
        // own location (210, 20).
        CreateUnspecifiedTypeConnectionRequest any = new CreateUnspecifiedTypeConnectionRequest(
                List.of(List.of(type(FLOW)), type(FLOW)), false, null);
        any.setType(REQ_CONNECTION_START);
        any.setTargetEditPart(f.part(e1));
        any.setLocation(new Point(210, 20));
        f.part(e1).showTargetFeedback(any);
        assertEquals("(210,20) An event starts nothing", feedback(Label.class).getText());
        assertNull(f.part(e1).getCommand(any));
        f.part(e1).eraseTargetFeedback(any);
        // A flow started at t1 and ended at t2 gets a green handle and no label, and executing it
        // links t1 to t2 with a new flow element contained in the process.
        CreateConnectionViewAndElementRequest r = flow(t1, 50, 40);
        end(r, t2);
        f.part(t2).showTargetFeedback(r);
        assertEquals(ColorConstants.green, feedback(MoveHandle.class).getForegroundColor());
        assertNull(feedback(Label.class));
        stack.execute(f.part(t2).getCommand(r));
        Edge edge = (Edge) f.diagram.getEdges().get(0);
        assertSame(t1, edge.getSource());
        assertSame(t2, edge.getTarget());
        assertSame(f.process, edge.getElement().eContainer());
        assertEquals(FLOW, edge.getElement().eClass());
        // Undo has to drop the semantic flow as well as the edge, leaving four process elements.
        stack.undo();
        assertTrue(f.diagram.getEdges().isEmpty());
        assertEquals(4, ((List<?>) f.process.eGet(PROCESS_ELEMENTS)).size());
        // Built with true as its second argument, this request starts at t2 and ends at t1, yet
        // the edge is expected to run from t1 to t2.
        any = new CreateUnspecifiedTypeConnectionRequest(List.of(type(FLOW)), true, null);
        any.setType(REQ_CONNECTION_START);
        any.setTargetEditPart(f.part(t2));
        end(any, t1);
        stack.execute(f.part(t1).getCommand(any));
        edge = (Edge) f.diagram.getEdges().get(0);
        assertSame(t1, edge.getSource());
        assertSame(t2, edge.getTarget());
    }

    @Test
    void reorientedCompletionReversesTheNewEdge() {
        Node t1 = node(f.diagram, TASK, 10, 10, 100, 60), t2 = node(f.diagram, TASK, 300, 200, 100, 60);
        // t2's node policy builds its completion through the reoriented-view command, so the
        // request from t1 to t2 yields an edge from t2 to t1.
        f.part(t2).installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new CoreGraphicalNodeEditPolicy() {
            protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
                return getConnectionWithReorientedViewCompleteCommand(request);
            }
        });
        CreateConnectionViewAndElementRequest r = flow(t1, 50, 40);
        end(r, t2);
        stack.execute(f.part(t2).getCommand(r));
        Edge edge = (Edge) f.diagram.getEdges().get(0);
        assertSame(t2, edge.getSource());
        assertSame(t1, edge.getTarget());
    }

    @Test
    void containerPolicyPromptsAndCreatesTheOtherEndAndConnection() {
        // sub is a process container at (300, 50), 250 by 200, and its container policy is told
        // that it is not collapsed.
        Node t1 = node(f.diagram, TASK, 10, 10, 100, 60), sub = node(f.diagram, PROCESS, 300, 50, 250, 200);
        f.part(sub).installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new ObvelinContainerNodeEditPolicy() {
            protected boolean isCollapsed() {
                return false;
            }
        });
        CreateConnectionViewAndElementRequest r = flow(t1, 50, 40);
        end(r, sub);
        // The end point (400, 150) lies at (100, 100) inside sub, which is where the created end
        // node is placed.
        r.setLocation(new Point(400, 150));
        List<String> offered = new ArrayList<String>();
        // A one-element array lets the listener, which may only capture effectively final
        // variables, read a choice that is set later.
        String[] choice = { null };
        // Runs whenever a menu is shown: records each item's label, selects the item whose text
        // matches choice, and closes the menu once this event has been handled; with a null choice
        // nothing is selected.
        Listener pick = e -> {
            Menu menu = (Menu) e.widget;
            for (MenuItem item : menu.getItems()) {
                offered.add(item.getText());
                if (item.getText().equals(choice[0])) {
                    item.notifyListeners(SWT.Selection, new Event());
                }
            }
            f.display.asyncExec(() -> menu.setVisible(false));
        };
        // The filter sits on the display so it sees the container policy's popup menu, and it is
        // removed in finally so that later menus are not intercepted.
        f.display.addFilter(SWT.Show, pick);
        try {
            // the menu closed without a choice, in either direction: nothing is created
            for (boolean reversed : new boolean[] { false, true }) {
                CreateUnspecifiedTypeConnectionRequest two = new CreateUnspecifiedTypeConnectionRequest(
                        List.of(type(FLOW), type(FLOW)), reversed, null);
                two.setType(REQ_CONNECTION_START);
                two.setTargetEditPart(f.part(t1));
                end(two, sub);
                stack.execute(f.part(sub).getCommand(two));
                assertTrue(sub.getChildren().isEmpty() && f.diagram.getEdges().isEmpty() && elements(sub.getElement()).isEmpty());
            }
            // Only the menu shown for r is recorded, and choosing the event item makes the
            // container create an event inside sub and connect t1 to it.
            offered.clear();
            choice[0] = "Flow - Event";
            stack.execute(f.part(sub).getCommand(r));
        } finally {
            f.display.removeFilter(SWT.Show, pick);
        }
        // The menu lists one flow entry per node type, in the order process, task, event.
        assertEquals(List.of("Flow - Process", "Flow - Task", "Flow - Event"), offered);
        Node end = (Node) sub.getChildren().get(0);
        // The new event's element comes first in sub's process elements, so the element was
        // created in the container's model as well as its view among sub's children.
        assertSame(((List<?>) sub.getElement().eGet(PROCESS_ELEMENTS)).get(0), end.getElement());
        assertEquals(EVENT, end.getElement().eClass());
        Bounds bounds = (Bounds) end.getLayoutConstraint();
        assertEquals(new Point(100, 100), new Point(bounds.getX(), bounds.getY()));
        Edge edge = (Edge) f.diagram.getEdges().get(0);
        assertSame(t1, edge.getSource());
        assertSame(end, edge.getTarget());
        // A single undo reverts the node, the edge and the element together.
        stack.undo();
        assertTrue(sub.getChildren().isEmpty() && f.diagram.getEdges().isEmpty());
        assertTrue(((List<?>) sub.getElement().eGet(PROCESS_ELEMENTS)).isEmpty());
    }

    ConnectionEditPart split(Node source, Node target) {
        // Puts a flow element into the fixture's process, adds an edge carrying it from source to
        // target, and installs the Splitter as that edge part's creation policy.
        EObject flow = TestModel.create(FLOW, "flow");
        elements(f.process).add(flow);
        ConnectionEditPart part = (ConnectionEditPart) f.part(f.addEdge(source, target, flow));
        part.installEditPolicy("CreationPolicy", new Splitter());
        return part;
    }

    @Test
    void nodeInsertedIntoAConnectionSplitsIt() {
        f.diagram.setHorizontal(true);
        Node t1 = node(f.diagram, TASK, 10, 10, 100, 60), t2 = node(f.diagram, TASK, 400, 10, 100, 60);
        ConnectionEditPart part = split(t1, t2);
        // With two candidate types and no location, the edge gives no command.
        CreateUnspecifiedTypeRequest any = new CreateUnspecifiedTypeRequest(List.of(type(TASK), type(EVENT)));
        assertNull(part.getCommand(any));
        any = new CreateUnspecifiedTypeRequest(List.of(type(TASK)));
        // The new task lands at x 205, centred in the gap between t1's right edge at 110 and t2's
        // left edge at 400: (110 + 400) / 2 − 100 / 2 = 205, with y 10 as in the row.
        any.setLocation(new Point(250, 40));
        stack.execute(part.getCommand(any));
        // The new node is the diagram's third child, and its element is the fourth in the process.
        Node inserted = (Node) f.diagram.getChildren().get(2);
        assertSame(elements(f.process).get(3), inserted.getElement());
        Bounds bounds = (Bounds) inserted.getLayoutConstraint();
        assertEquals(new Point(205, 10), new Point(bounds.getX(), bounds.getY()));
        // The first edge is the original, now ending at the new node; the second is the clone,
        // running on to t2 with a flow element of its own.
        Edge first = (Edge) f.diagram.getEdges().get(0), second = (Edge) f.diagram.getEdges().get(1);
        assertSame(t1, first.getSource());
        assertSame(inserted, first.getTarget());
        assertSame(inserted, second.getSource());
        assertSame(t2, second.getTarget());
        assertEquals(List.of(FLOW, FLOW), List.of(first.getElement().eClass(), second.getElement().eClass()));
        assertNotSame(first.getElement(), second.getElement());
        // Undo restores a single edge from t1 to t2, two nodes and three elements.
        stack.undo();
        assertEquals(2, f.diagram.getChildren().size());
        assertEquals(List.of(first), f.diagram.getEdges());
        assertSame(t2, first.getTarget());
        assertEquals(3, elements(f.process).size());
    }

    @Test
    void insertionIntoANarrowGapShiftsTheDownstreamNodes() {
        f.diagram.setHorizontal(true);
        // t1 ends at 110 and t2 starts at 150, too little room for a task 100 wide.
        Node t1 = node(f.diagram, TASK, 10, 10, 100, 60), t2 = node(f.diagram, TASK, 150, 10, 100, 60);
        Node t3 = node(f.diagram, TASK, 300, 10, 100, 60);
        f.addEdge(t2, t3, null);
        // The task goes in at 115, 5 past t1's right edge, so it ends at 215; t2 moves to 220, 5
        // past that, a shift of 70 that t3, reached from t2 by an edge, also takes, going from 300
        // to 370.
        stack.execute(split(t1, t2).getCommand(create(TASK, 130, 40)));
        Bounds bounds = (Bounds) ((Node) f.diagram.getChildren().get(3)).getLayoutConstraint();
        assertEquals(115, bounds.getX());
        assertEquals(List.of(10, 220, 370), List.of(((Bounds) t1.getLayoutConstraint()).getX(),
                ((Bounds) t2.getLayoutConstraint()).getX(), ((Bounds) t3.getLayoutConstraint()).getX()));
    }

    @Test
    void connectionFeedbackColoursByTheInsertionCheck() {
        ConnectionEditPart part = split(node(f.diagram, TASK, 10, 10, 100, 60), node(f.diagram, TASK, 400, 10, 100, 60));
        // The highlight policy colours the edge's figure by the insertion check and puts back its
        // earlier colour on erase.
        part.installEditPolicy("Highlight", new ConnectionTargetSelectionHighlightEditPolicy());
        Color before = part.getFigure().getForegroundColor();
        CreateViewAndElementRequest event = create(EVENT, 250, 40), task = create(TASK, 250, 40);
        // Inserting an event would make the second half start at an event, so the edge turns red
        // and shows the reason label; a task turns it green with no label.
        part.showTargetFeedback(event);
        assertEquals(ColorConstants.red, part.getFigure().getForegroundColor());
        assertEquals("(250,40) An event starts nothing", feedback(Label.class).getText());
        part.eraseTargetFeedback(event);
        assertEquals(before, part.getFigure().getForegroundColor());
        assertNull(feedback(Label.class));
        part.showTargetFeedback(task);
        assertEquals(ColorConstants.green, part.getFigure().getForegroundColor());
        part.eraseTargetFeedback(task);
        assertEquals(before, part.getFigure().getForegroundColor());
    }

    @Test
    void insertionCheckAsksBothHalvesOfTheConnection() {
        Node t1 = node(f.diagram, TASK, 10, 10, 100, 60), t2 = node(f.diagram, TASK, 400, 10, 100, 60);
        ConnectionEditPart part = split(t1, t2);
        // The check returns null when insertion is allowed and the refusal text otherwise, and a
        // null type is allowed.
        assertNull(InsertionHelper.checkConnectionInsertion(part, type(TASK)));
        assertEquals("An event starts nothing", InsertionHelper.checkConnectionInsertion(part, type(EVENT)));
        assertNull(InsertionHelper.checkConnectionInsertion(part, null));
        // the first half: the edge may not end at the inserted node when its source starts nothing
        Node e = node(f.diagram, EVENT, 10, 200, 30, 30);
        assertEquals("An event starts nothing", InsertionHelper.checkConnectionInsertion(split(e, t2), type(TASK)));
        // An edge with no semantic element is not refused, even for an event.
        ConnectionEditPart bare = (ConnectionEditPart) f.part(f.addEdge(t1, t2, null));
        assertNull(InsertionHelper.checkConnectionInsertion(bare, type(EVENT)));
    }
}

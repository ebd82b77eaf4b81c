/*
 * Checks edit policies, handles, popup bar tools, grid snapping and table content providers
 * against a live diagram built by DiagramFixture. JUnit creates a fresh instance per test, so each
 * test gets its own fixture holding one Task node at (50,40,100,60). p is that node's edit part, d
 * is the diagram's, and b is the node's notation bounds, which commands change and assertions read
 * back. The creator policy answers creation by adding a 30x30 Task node. mouse drives tools
 * through the viewer control, and close disposes the fixture after every test.
 */
package com.obvelin.diagram.core.gmf;

import static org.junit.jupiter.api.Assertions.*;

import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.EclipseRuntime;
import com.obvelin.diagram.core.TestModel;
import com.obvelin.diagram.core.draw2d.figures.popup.LocatedPopupBarTool;
import com.obvelin.diagram.core.gef.handles.AbstractConnectionHandle;
import com.obvelin.diagram.core.gef.handles.BorderMoveHandle;
import com.obvelin.diagram.core.gmf.edit.policies.*;
import com.obvelin.diagram.core.gmf.requests.NodeViewChangeRequest;
import com.obvelin.diagram.core.gmf.ui.BPMNContentProvider;
import com.obvelin.diagram.core.gmf.ui.BPMNIContentProvider;
import com.obvelin.diagram.core.gmf.ui.DefaultContentProvider;

import java.util.List;

import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.handles.MoveHandleLocator;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandle.HandleDirection;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PoliciesAndToolsTest {

    /**
     * Field order matters: n needs f, and b and p are taken from n.
     */
    DiagramFixture f = new DiagramFixture();
    Node n = f.addNode(f.diagram, TestModel.create(TestModel.TASK, "t"), 50, 40, 100, 60);
    /**
     * The node's layout constraint; policies and commands below write its width and height.
     */
    Bounds b = (Bounds) n.getLayoutConstraint();
    GraphicalEditPart p = (GraphicalEditPart) f.part(n);
    /**
     * The diagram's edit part hosts creation for the popup bar tools.
     */
    GraphicalEditPart d = (GraphicalEditPart) f.part(f.diagram);

    /** The editor's creation policy: a Task node at the request's location. */
    AbstractEditPolicy creator = new AbstractEditPolicy() {
        public Command getCommand(Request r) {
            // A null command for any other request, so the host can create but do nothing else.
            if (!(r instanceof CreateRequest)) {
                return null;
            }
            // Copied so that later changes to the request's point do not move the node this
            // command adds.
            Point at = ((CreateRequest) r).getLocation().getCopy();
            return run(() -> f.addNode(f.diagram, TestModel.create(TestModel.TASK, "n"), at.x, at.y, 30, 30));
        }
    };

    @AfterEach
    void close() {
        f.dispose();
    }

    static Command run(Runnable r) {
        // Wraps a Runnable as a GEF Command, so the command stack can execute it.
        return new Command() {
            public void execute() {
                r.run();
            }
        };
    }

    IFigure layer(String key) {
        return f.root.getLayer(key);
    }

    CreateRequest createRequest() {
        CreateRequest r = new CreateRequest();
        // Only a location is set; the creator and highlight policies need nothing more.
        r.setLocation(new Point(5, 5));
        return r;
    }

    void mouse(int type, Point at) {
        Event e = new Event();
        e.x = at.x;
        e.y = at.y;
        // A button of 0 on move and 1 on press or release, so only down and up count as a left
        // click.
        e.button = type == SWT.MouseMove ? 0 : 1;
        // Events are sent straight to the viewer's control so the active tool gets them as it
        // would from the user, then flushed so figures and handles catch up.
        f.viewer.getControl().notifyListeners(type, e);
        f.flush();
    }

    static IHintedType type(EClass c) {
        // A minimal element type whose semantic hint is the EClass name.
        return new IHintedType() {
            public EClass getEClass() {
                return c;
            }

            public String getSemanticHint() {
                return c.getName();
            }
        };
    }

    @Test
    void dragTargetHighlightColoursTheHostWhileItCanCreate() {
        Color red = f.display.getSystemColor(SWT.COLOR_RED);
        p.installEditPolicy("creator", creator);
        p.installEditPolicy("highlight", new DrapTargetHighlightEditPolicy(red));
        Color before = p.getFigure().getBackgroundColor();
        // The highlight shows only because creator can build a command for this request.
        p.showTargetFeedback(createRequest());
        assertEquals(red, p.getFigure().getBackgroundColor());
        p.eraseTargetFeedback(createRequest());
        // Erasing restores the colour saved when the highlight was shown.
        assertEquals(before, p.getFigure().getBackgroundColor());
    }

    @Test
    void highlightOnlyForCreationsTheHostCanDo() {
        Color red = f.display.getSystemColor(SWT.COLOR_RED);
        p.installEditPolicy("highlight", new DrapTargetHighlightEditPolicy(red));
        Color before = p.getFigure().getBackgroundColor();
        p.showTargetFeedback(createRequest());
        // With no creation policy installed, the same request leaves the colour alone.
        assertEquals(before, p.getFigure().getBackgroundColor());
        p.installEditPolicy("creator", creator);
        Request hover = new Request(RequestConstants.REQ_SELECTION_HOVER);
        // A hover request also targets p, but it is not a creation, so no highlight appears.
        assertSame(p, p.getTargetEditPart(hover));
        p.showTargetFeedback(hover);
        assertEquals(before, p.getFigure().getBackgroundColor());
        p.showTargetFeedback(createRequest());
        // Showing twice and erasing once still gives the first colour back, so the second show
        // does not replace the saved colour with red.
        p.showTargetFeedback(createRequest());
        p.eraseTargetFeedback(createRequest());
        assertEquals(before, p.getFigure().getBackgroundColor());
    }

    @Test
    void highlightPlayerFramesTheHostAndItsBorderBand() {
        HighlightPlayer player = new HighlightPlayer();
        player.setBorderAttachement(true);
        IFigure feedback = layer(LayerConstants.FEEDBACK_LAYER);
        player.showHighlight(p, feedback);
        // The second call adds nothing; only one highlight pair exists per host.
        player.showHighlight(p, feedback);
        f.flush();
        List<?> shown = feedback.getChildren();
        assertEquals(2, shown.size());
        Rectangle frame = ((IFigure) shown.get(0)).getBounds();
        // The frame sits one pixel outside the host on every side.
        assertEquals(new Rectangle(49, 39, 102, 62), frame);
        // With border attachment on, the second figure is a green band 10 pixels inside the frame,
        // (59,49,82,42).
        assertEquals(frame.getCopy().shrink(10, 10), ((IFigure) shown.get(1)).getBounds());
        assertEquals(ColorConstants.green, ((IFigure) shown.get(1)).getForegroundColor());
        player.hideHighlight(p, feedback);
        assertTrue(feedback.getChildren().isEmpty());
    }

    @Test
    void autoSizeButtonSendsAutosizeToTheHost() {
        p.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new AutoResizableEditPolicy());
        p.installEditPolicy("autosize", new AbstractEditPolicy() {
            public Command getCommand(Request r) {
                // Sets both sides to -1, the value the next test also uses for an auto-sized node.
                return "autosize".equals(r.getType()) ? run(() -> { b.setWidth(-1); b.setHeight(-1); }) : null;
            }
        });
        f.viewer.select(p);
        f.flush();
        Button button = button();
        assertNotNull(button);
        Point at = button.getBounds().getCenter();
        // Move comes first so the tool sees the button under the pointer before the press.
        mouse(SWT.MouseMove, at);
        mouse(SWT.MouseDown, at);
        mouse(SWT.MouseUp, at);
        assertEquals(-1, b.getWidth());
        assertEquals(-1, b.getHeight());
        // The change went through the edit domain's command stack, so it can be undone.
        assertTrue(f.editDomain.getCommandStack().canUndo());
        // After the click, the button's handle is gone from the figure tree.
        assertNull(button.getParent());
    }

    @Test
    void autoSizeButtonOnlyWhileSelectedAndNotAutoSized() {
        p.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new AutoResizableEditPolicy());
        f.viewer.select(p);
        f.flush();
        assertNotNull(button());
        f.viewer.deselectAll();
        f.flush();
        // Deselecting removes every handle, the button's among them.
        assertTrue(layer(LayerConstants.HANDLE_LAYER).getChildren().isEmpty());
        b.setWidth(-1);
        b.setHeight(-1);
        f.viewer.select(p);
        f.flush();
        // A node already at -1 by -1 gets no button even when selected.
        assertNull(button());
    }

    Button button() {
        // Searches only one level inside each handle-layer figure; returns null if no draw2d
        // Button is found.
        for (Object tool : layer(LayerConstants.HANDLE_LAYER).getChildren()) {
            for (Object c : ((IFigure) tool).getChildren()) {
                if (c instanceof Button) {
                    return (Button) c;
                }
            }
        }
        return null;
    }

    /** Gives each node view state its own height. */
    static class Heights extends NodeViewChangeEditPolicy {
        Command height(NodeViewChangeRequest r, int h) {
            // Reads the bounds through the request's edit part, not through p, so the request must
            // name the right part.
            Bounds bounds = (Bounds) ((Node) r.getEditPart().getNotationView()).getLayoutConstraint();
            return run(() -> bounds.setHeight(h));
        }

        protected Command createCollapseViewCommand(NodeViewChangeRequest r) {
            return height(r, 20);
        }

        protected Command createExpandViewCommand(NodeViewChangeRequest r) {
            return height(r, 200);
        }

        protected Command createMaximumViewCommand(NodeViewChangeRequest r) {
            return height(r, 400);
        }

        protected Command createRestoreViewCommand(NodeViewChangeRequest r) {
            return height(r, 60);
        }
    }

    @Test
    void nodeViewChangePolicyDispatchesEachViewState() {
        p.installEditPolicy(NodeViewEditPolicy.NODE_VIEW_CHANGE, new Heights());
        String[] types = { NodeViewChangeRequest.REQ_COLLAPSE_NODE_VIEW, NodeViewChangeRequest.REQ_EXPAND_NODE_VIEW,
                NodeViewChangeRequest.REQ_MAXIMUM_NODE_VIEW, NodeViewChangeRequest.REQ_RESTORE_NODE_VIEW };
        int[] heights = { 20, 200, 400, 60 };
        for (int i = 0; i < 4; i++) {
            // the request names the part whose view changes (L2)
            assertTrue(p.understandsRequest(new NodeViewChangeRequest(p, types[i])));
            // Each request type must reach the method that sets its own height.
            p.getCommand(new NodeViewChangeRequest(p, types[i])).execute();
            assertEquals(heights[i], b.getHeight());
        }
        // Requests outside the four view changes get no command.
        assertNull(p.getCommand(new Request(RequestConstants.REQ_OPEN)));
    }

    @Test
    void labelDirectEditPolicyAppliesNothing() {
        p.installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new LabelDirectEditPolicy());
        DirectEditRequest r = new DirectEditRequest();
        assertTrue(p.understandsRequest(r));
        // Showing feedback must not fail even though the policy builds no command.
        p.showSourceFeedback(r);
        // The policy understands direct edit but returns no command for it.
        assertNull(p.getCommand(r));
    }

    /** A connection handle east of its owner, showing a 20 x 10 image. */
    class Handle extends AbstractConnectionHandle {
        final Image image = new Image(f.display, 20, 10);

        Handle() {
            super(p, HandleDirection.OUTGOING, "connect");
            // The locator puts the handle's top-left on the host's top-right corner, (150,40).
            setLocator(t -> t.setLocation(p.getFigure().getBounds().getTopRight()));
        }

        protected DragTracker createDragTracker() {
            // No tracker is needed; these tests never drag the handle.
            return null;
        }

        protected Image getImage() {
            return image;
        }
    }

    @Test
    void connectionHandleShowsAndHidesItsErrorIcon() {
        Handle h = new Handle();
        layer(LayerConstants.HANDLE_LAYER).add(h);
        f.flush();
        // The test expects a size of 20x16 at the host's top-right, with a single child.
        assertEquals(new Rectangle(150, 40, 20, 16), h.getBounds());
        assertEquals(1, h.getChildren().size());
        h.addErrorIcon();
        f.flush();
        assertEquals(2, h.getChildren().size());
        h.removeErrorIcon();
        // A second removal is harmless, and the count stays at one.
        h.removeErrorIcon();
        f.flush();
        assertEquals(1, h.getChildren().size());
    }

    @Test
    void borderMoveHandleIsInsetByTheDefaultThickness() {
        BorderMoveHandle h = new BorderMoveHandle(p, new MoveHandleLocator(p.getFigure()));
        layer(LayerConstants.HANDLE_LAYER).add(h);
        f.flush();
        // The host's bounds (50,40,100,60) shrunk by 4 on every side.
        assertEquals(new Rectangle(54, 44, 92, 52), h.getBounds());
    }

    @Test
    void popupBarToolsPlaceSuccessiveCreationsSideBySide() throws Exception {
        // The Eclipse runtime is started before the tools run.
        EclipseRuntime.start();
        f.diagram.setHorizontal(true);
        d.installEditPolicy("creator", creator);
        Point location = new Point(10, 10);
        for (EClass c : new EClass[] { TestModel.TASK, TestModel.EVENT }) {
            // Each tool shares the same Point, which it moves on after each creation, so the next
            // node goes beside the last.
            LocatedPopupBarTool tool = new LocatedPopupBarTool(d, type(c), location);
            f.editDomain.setActiveTool(tool);
            // The pointer position is unused for placement; nodes appear at the given location.
            mouse(SWT.MouseMove, new Point(300, 300));
            mouse(SWT.MouseDown, new Point(300, 300));
            mouse(SWT.MouseUp, new Point(300, 300));
        }
        List<?> nodes = f.diagram.getChildren();
        // Index 0 is the fixture's node; the Task lands at x=10 and the Event at x=115.
        assertEquals(10, ((Bounds) ((Node) nodes.get(1)).getLayoutConstraint()).getX());
        assertEquals(115, ((Bounds) ((Node) nodes.get(2)).getLayoutConstraint()).getX());
        // After the two creations, the shared point has moved to x=150 and keeps y=10.
        assertEquals(new Point(150, 10), location);
    }

    @Test
    void popupBarToolWithoutAHostCommandCreatesNothing() throws Exception {
        EclipseRuntime.start();
        Point location = new Point(10, 10);
        f.editDomain.setActiveTool(new LocatedPopupBarTool(d, type(TestModel.TASK), location));
        mouse(SWT.MouseMove, new Point(300, 300));
        mouse(SWT.MouseDown, new Point(300, 300));
        mouse(SWT.MouseUp, new Point(300, 300));
        // With no creation policy on the diagram, the click adds nothing and the point stays put.
        assertEquals(1, f.diagram.getChildren().size());
        assertEquals(new Point(10, 10), location);
    }

    @Test
    void rootSnapToGridSnapsInTheScrolledDiagram() {
        // A far node makes the canvas big enough for the scroll below to take effect.
        f.addNode(f.diagram, TestModel.create(TestModel.TASK, "far"), 1000, 1000, 100, 60);
        f.flush();
        f.viewer.setProperty(SnapToGrid.PROPERTY_GRID_SPACING, new Dimension(20, 20));
        ((org.eclipse.draw2d.FigureCanvas) f.viewer.getControl()).scrollTo(13, 0);
        f.flush();
        PrecisionRectangle result = new PrecisionRectangle();
        new RootSnapToGrid(d).snapRectangle(null, SnapToHelper.HORIZONTAL | SnapToHelper.VERTICAL,
                new PrecisionRectangle(new Rectangle(33, 47, 50, 30)), result);
        // With grid spacing 20 and a horizontal scroll of 13, x 33 becomes 46 in the diagram and
        // snaps to 40, a shift of -6; y 47 snaps to 40, a shift of -7. The result holds only that
        // correction.
        assertEquals(new Rectangle(-6, -7, 0, 0), result);
    }

    @Test
    void contentProviderFillsATableFromACollectionOrAnArray() {
        TableViewer viewer = new TableViewer(f.shell);
        // The same provider must handle a List and an Object array as input.
        viewer.setContentProvider(DefaultContentProvider.eInstacne);
        viewer.setLabelProvider(new LabelProvider());
        viewer.setInput(List.of("a", "b"));
        assertItems(viewer.getTable(), "a", "b");
        viewer.setInput(new Object[] { "c" });
        assertItems(viewer.getTable(), "c");
    }

    @Test
    void contentProviderTwinsFillATable() {
        // Both providers must turn a List input into one row per element.
        for (Object provider : new Object[] { BPMNContentProvider.eInstacne, BPMNIContentProvider.eInstacne }) {
            TableViewer viewer = new TableViewer(f.shell);
            viewer.setContentProvider((org.eclipse.jface.viewers.IContentProvider) provider);
            viewer.setLabelProvider(new LabelProvider());
            viewer.setInput(List.of("a", "b"));
            assertItems(viewer.getTable(), "a", "b");
        }
    }

    static void assertItems(Table table, String... texts) {
        TableItem[] items = table.getItems();
        // Checks the count first, so a missing or extra row fails before the texts are compared in
        // order.
        assertEquals(texts.length, items.length);
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], items[i].getText());
        }
    }
}

/*
 * Checks AttachmentHelper's geometry against a 200 by 120 task host at (100, 100) that has a 30 by
 * 30 event attached to it, in an editor built by ConnectionPoliciesTest.editor(). The fixture is
 * made inside the test and disposed in the finally block, since this class has no per-test setup
 * or teardown.
 */
package com.obvelin.diagram.core.gmf.policies;

import static com.obvelin.diagram.core.TestModel.*;
import static com.obvelin.diagram.core.gmf.policies.ConnectionPoliciesTest.*;
import static com.obvelin.diagram.core.gmf.util.AttachmentHelper.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.draw2d.util.LocationSide;
import com.obvelin.diagram.core.draw2d.util.LocationZone;
import com.obvelin.diagram.core.gmf.util.ViewHelper;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import com.obvelin.diagram.Node;
import org.junit.jupiter.api.Test;

class AttachmentHelperTest {

    @Test
    void attachmentZonesChecksAngleSideAndBounds() throws Exception {
        DiagramFixture f = editor();
        try {
            Node host = (Node) f.addNode(f.diagram, create(TASK, "host"), 100, 100, 200, 120);
            // The event's bounds are relative to host, so on the diagram it spans x 285 to 315 and
            // y 200 to 230, across host's right half and bottom edge.
            Node event = (Node) f.addNode(host, create(EVENT, "event"), 185, 100, 30, 30);
            host.getAttachedNodes().add(event);
            GraphicalEditPart hostPart = (GraphicalEditPart) f.part(host);
            GraphicalEditPart eventPart = (GraphicalEditPart) f.part(event);
            // A point 5 pixels inside host's left edge counts as border, a point well inside as
            // inside, and (50, 50), above and to the left of host, as outside.
            assertEquals(LocationZone.Inside, zoneLocation(hostPart, new Point(150, 150)));
            assertEquals(LocationZone.Border, zoneLocation(hostPart, new Point(105, 150)));
            assertEquals(LocationZone.Outside, zoneLocation(hostPart, new Point(50, 50)));

            // Only an event type near host's edge counts as attachment creation: (295, 150) is 5
            // pixels inside the right edge, while (200, 160) is in the middle, and a task is
            // refused even at the edge.
            assertTrue(isAttachmentCreation(hostPart, create(EVENT, 295, 150)));
            assertFalse(isAttachmentCreation(hostPart, create(TASK, 295, 150)));
            assertFalse(isAttachmentCreation(hostPart, create(EVENT, 200, 160)));
            // A request offering several types, one of them an event, counts as an attachment
            // request at (200, 105), 5 pixels below host's top edge.
            CreateUnspecifiedTypeRequest request = new CreateUnspecifiedTypeRequest(List.of(type(TASK), type(EVENT)));
            request.setLocation(new Point(200, 105));
            assertTrue(isAttachmentRequest(hostPart, request));

            assertTrue(isAttachedNode(eventPart));
            assertFalse(isAttachedNode(hostPart));
            // For the attached event the host's part is returned, and a part that is not attached
            // returns itself.
            assertSame(hostPart, getGraphicalNodeEditPart((IGraphicalEditPart) eventPart));
            assertSame(hostPart, getGraphicalNodeEditPart((IGraphicalEditPart) hostPart));

            assertEquals(new Rectangle(100, 100, 200, 120), getExtendedBounds(hostPart));
            // The child border bounds reach out to the event: its right edge is 100 + 185 + 30 =
            // 315 and its bottom 100 + 100 + 30 = 230, giving width 215 and height 130 from host's
            // origin, while the extended bounds stay host's own.
            assertEquals(new Rectangle(100, 100, 215, 130), getChildernBorderBounds(hostPart));

            assertEquals(Math.PI / 2, ccomputeAngle(hostPart, new Point(100, 120)), 1e-9);
            // Storing a boundary value of π/2 on the event places it on host's south side.
            ViewHelper.setBoundary(event, Math.PI / 2);
            assertEquals(LocationSide.South, getAttachedSide(eventPart, hostPart));
        } finally {
            f.dispose();
        }
    }
}

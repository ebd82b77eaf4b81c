/*
 * Checks that the extension loader reads contributions domain by domain, and that the dimension
 * advisor helper answers with the advisor contributed for a model's package. The first test
 * installs an extra bundle whose contribution names a class that cannot be loaded. It captures
 * standard error while the loader runs, then expects the "testmodel" connectivity, no entry under
 * "missing", and a printed message naming NoSuchConnectivity. The second test asks the helper for
 * sizes, margins and marker sizes, first by EClass and then through the edit parts of a small
 * diagram built by DiagramFixture.
 */
package com.obvelin.diagram.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvelin.diagram.core.connectivity.IApplicationConnectivity;
import com.obvelin.diagram.core.gmf.ui.DimensionAdvisorHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.notation.Node;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class ExtensionLoaderTest {

    @Test
    void loadsContributionsByDomainAndSkipsClassesThatDoNotLoad() throws Exception {
        // a plug-in whose contribution names a class that cannot be loaded
        Bundle bad = EclipseRuntime.context().installBundle(
                "reference:" + getClass().getResource("/bad-contribution/"));
        bad.start();
        ExtensionLoader loader = new ExtensionLoader();
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard error is redirected to a buffer so the report about the unloadable class can be
        // checked afterwards; autoflush makes each println reach the buffer at once.
        System.setErr(new PrintStream(printed, true));
        HashMap<String, IApplicationConnectivity> connectivities;
        try {
            connectivities = loader.getConnectivities();
        } finally {
            // Restoring System.err and uninstalling in finally keeps a failing load from leaving
            // error output redirected, or the bad bundle installed, for the tests that follow.
            System.setErr(err);
            bad.uninstall();
        }
        assertTrue(connectivities.get("testmodel") instanceof TestConnectivity);
        assertFalse(connectivities.containsKey("missing"));
        assertTrue(printed.toString().contains("NoSuchConnectivity"));
        // the first call filled both maps
        assertEquals(1, loader.advisors.size());
        assertTrue(loader.getAdvisors().get("testmodel") instanceof TestDimensionAdvisor);
        // The same map instance on the second call shows the result is kept, not rebuilt.
        assertSame(connectivities, loader.getConnectivities());
    }

    @Test
    void advisorHelperAnswersFromTheAdvisorOfThePackage() throws Exception {
        EclipseRuntime.start();
        DimensionAdvisorHelper helper = DimensionAdvisorHelper.INSTANCE;
        assertEquals(new Dimension(30, 30), helper.getDPDefaultSize(TestModel.EVENT));
        // TestDimensionAdvisor takes the larger of hint and default on each axis: max(120, 100) =
        // 120 and max(10, 60) = 60.
        assertEquals(new Dimension(120, 60), helper.getDPDefaultSize(TestModel.TASK, 120, 10));
        assertEquals(12, helper.getMarkerSize(TestModel.TASK));
        DiagramFixture f = new DiagramFixture();
        try {
            Node task = f.addNode(f.diagram, TestModel.create(TestModel.TASK, "t"), 0, 0, 50, 50);
            Node event = f.addNode(task, TestModel.create(TestModel.EVENT, "e"), 0, 0, 10, 10);
            GraphicalEditPart host = (GraphicalEditPart) f.part(task);
            GraphicalEditPart child = (GraphicalEditPart) f.part(event);
            assertEquals(5, helper.getMinimumMargin(host));
            assertEquals(new Dimension(30, 30), helper.getDPDefaultSize(child));
            // Logical sizes go through the host figure's map mode, so expecting the pixel numbers
            // back holds only when the fixture maps one pixel to one logical unit.
            assertEquals(new Dimension(30, 30), helper.getLPDefaultSize(host, child));
            assertEquals(new Dimension(100, 60), helper.getLPDefaultSize(host, TestModel.TASK));
            // Hints 0 and 70 against the 100 x 60 default give max(0, 100) = 100 and max(70, 60) =
            // 70.
            assertEquals(new Dimension(100, 70),
                    helper.getLPDefaultSize(host, TestModel.PROCESS, 0, 70));
        } finally {
            f.dispose();
        }
    }
}

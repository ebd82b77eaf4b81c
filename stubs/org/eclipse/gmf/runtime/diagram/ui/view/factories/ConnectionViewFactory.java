/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.view.factories.ConnectionViewFactory, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gmf.runtime.notation.Bendpoints;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * View factory for connections: it gives an edge a ConnectorStyle (routing and line style) and
 * empty relative bendpoints.
 */
public class ConnectionViewFactory extends AbstractViewFactory {

    @Override
    protected List createStyles(View view) {
        List styles = new ArrayList();
        styles.add(NotationFactory.eINSTANCE.createConnectorStyle());
        return styles;
    }

    /**
     * Relative bendpoints with no points yet.
     */
    protected Bendpoints createBendpoints() {
        return NotationFactory.eINSTANCE.createRelativeBendpoints();
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.view.factories.ConnectionViewFactory, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.notation.Bendpoints;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * View factory for connections: an Edge with a ConnectorStyle (routing and line style) and empty
 * relative bendpoints, inserted into the diagram's edges.
 */
public class ConnectionViewFactory extends AbstractViewFactory {

    @Override
    public View createView(IAdaptable semanticAdapter, View containerView, String semanticHint,
            int index, boolean persisted, PreferencesHint preferencesHint) {
        setPreferencesHint(preferencesHint);
        Edge edge = NotationFactory.eINSTANCE.createEdge();
        edge.getStyles().addAll(createStyles(edge));
        edge.setBendpoints(createBendpoints());
        setElement(edge, semanticAdapter, containerView);
        edge.setType(semanticHint);
        ViewUtil.insertChildView(containerView, edge, index, persisted);
        decorateView(containerView, edge, semanticAdapter, semanticHint, index, persisted);
        return edge;
    }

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

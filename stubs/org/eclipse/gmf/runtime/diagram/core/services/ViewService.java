/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.core.services.ViewService, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.core.services;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractViewFactory;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates notation views through the view factory the editor names for a semantic hint (there
 * are no view providers here: the editor registers the factory classes).
 */
public class ViewService {

    private static final Map<String, Class<? extends AbstractViewFactory>> FACTORIES = new HashMap<>();

    /** Names the view factory class that makes the views of a semantic hint. */
    public static void registerFactory(String semanticHint, Class<? extends AbstractViewFactory> factory) {
        FACTORIES.put(semanticHint, factory);
    }

    public static Node createNode(IAdaptable semanticAdapter, View containerView, String semanticHint,
            int index, boolean persisted, PreferencesHint preferencesHint) {
        return (Node) createView(semanticAdapter, containerView, semanticHint, index, persisted, preferencesHint);
    }

    public static Edge createEdge(IAdaptable semanticAdapter, View containerView, String semanticHint,
            int index, boolean persisted, PreferencesHint preferencesHint) {
        return (Edge) createView(semanticAdapter, containerView, semanticHint, index, persisted, preferencesHint);
    }

    private static View createView(IAdaptable semanticAdapter, View containerView, String semanticHint,
            int index, boolean persisted, PreferencesHint preferencesHint) {
        Class<? extends AbstractViewFactory> factory = FACTORIES.get(semanticHint);
        if (factory == null) {
            throw new IllegalArgumentException("no view factory for " + semanticHint); //$NON-NLS-1$
        }
        try {
            return factory.getDeclaredConstructor().newInstance().createView(semanticAdapter, containerView,
                    semanticHint, index, persisted, preferencesHint);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

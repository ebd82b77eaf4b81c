/* Common base of the view factory stand-ins for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.view.factories, written from this project's calls; not an original class. */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates a notation Node view: createNode(), its styles (createStyles) and layout constraint, its
 * type and element, then inserts it into the container and decorates it (decorateView).
 */
public abstract class AbstractViewFactory {

    private PreferencesHint preferencesHint;

    public View createView(IAdaptable semanticAdapter, View containerView, String semanticHint,
            int index, boolean persisted, PreferencesHint preferencesHint) {
        setPreferencesHint(preferencesHint);
        Node node = createNode();
        node.getStyles().addAll(createStyles(node));
        LayoutConstraint constraint = createLayoutConstraint();
        if (constraint != null) {
            node.setLayoutConstraint(constraint);
        }
        setElement(node, semanticAdapter, containerView);
        node.setType(semanticHint);
        ViewUtil.insertChildView(containerView, node, index, persisted);
        decorateView(containerView, node, semanticAdapter, semanticHint, index, persisted);
        return node;
    }

    protected Node createNode() {
        return NotationFactory.eINSTANCE.createNode();
    }

    /**
     * The layout constraint a new node gets; none by default.
     */
    protected LayoutConstraint createLayoutConstraint() {
        return null;
    }

    /**
     * The styles a new view gets; none by default.
     */
    protected List createStyles(View view) {
        return new ArrayList();
    }

    /**
     * Sets the element from the adapter when requiresElement agrees; clears it when the adapter
     * gives none.
     */
    void setElement(View view, IAdaptable semanticAdapter, View containerView) {
        EObject element = semanticAdapter == null ? null
                : (EObject) semanticAdapter.getAdapter(EObject.class);
        if (element == null) {
            view.setElement(null);
        } else if (requiresElement(semanticAdapter, containerView)) {
            view.setElement(element);
        }
    }

    /**
     * True when the adapter's element differs from the container's element; a view that shows its
     * container's element leaves its own unset and reads the container's.
     */
    protected boolean requiresElement(IAdaptable semanticAdapter, View view) {
        EObject element = semanticAdapter == null ? null
                : (EObject) semanticAdapter.getAdapter(EObject.class);
        return element != null && (view == null || element != view.getElement());
    }

    /**
     * Decorates a view that is already in its container: applies the preference values.
     */
    protected void decorateView(View containerView, View view, IAdaptable semanticAdapter,
            String semanticHint, int index, boolean persisted) {
        initializeFromPreferences(view);
    }

    /**
     * Applies preference values to a new view. No preference store is served here, so by default
     * nothing is applied.
     */
    protected void initializeFromPreferences(View view) {
    }

    protected void setPreferencesHint(PreferencesHint preferencesHint) {
        this.preferencesHint = preferencesHint;
    }
}

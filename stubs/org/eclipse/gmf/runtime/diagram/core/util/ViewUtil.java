/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.core.util.ViewUtil, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.core.util;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Static helpers on notation views.
 */
public class ViewUtil {

    /**
     * Inserts a view under a container. A Node goes into the container's children, an Edge into the
     * edges of the container's diagram (the container itself when it is a Diagram); persisted or
     * transient as asked. An index outside the list appends.
     */
    public static void insertChildView(View containerView, View childView, int index,
            boolean persisted) {
        List list;
        if (childView instanceof Edge) {
            Diagram diagram = containerView.getDiagram();
            if (diagram == null) {
                throw new IllegalArgumentException("container view is not in a diagram"); //$NON-NLS-1$
            }
            list = persisted ? diagram.getPersistedEdges() : diagram.getTransientEdges();
        } else {
            list = persisted ? containerView.getPersistedChildren()
                    : containerView.getTransientChildren();
        }
        if (index >= 0 && index <= list.size()) {
            list.add(index, childView);
        } else {
            list.add(childView);
        }
    }

    /**
     * Returns the view's semantic element, resolving a proxy; null when there is none or the proxy
     * cannot be resolved.
     */
    public static EObject resolveSemanticElement(View view) {
        EObject element = view.getElement();
        if (element != null && element.eIsProxy()) {
            element = EcoreUtil.resolve(element, view);
            if (element.eIsProxy()) {
                return null;
            }
        }
        return element;
    }

    /**
     * Reads a feature from the view itself, from its layout constraint (for a Node) or from the
     * style that holds it; null when none of them has the feature.
     */
    public static Object getStructuralFeatureValue(View view, EStructuralFeature feature) {
        EObject holder = getFeatureHolder(view, feature);
        return holder == null ? null : holder.eGet(feature);
    }

    /**
     * Writes a feature on the view itself, on its layout constraint (for a Node) or on the style that
     * holds it; does nothing when none of them has the feature.
     */
    public static void setStructuralFeatureValue(View view, EStructuralFeature feature,
            Object value) {
        EObject holder = getFeatureHolder(view, feature);
        if (holder != null) {
            holder.eSet(feature, value);
        }
    }

    private static EObject getFeatureHolder(View view, EStructuralFeature feature) {
        EClass owner = feature.getEContainingClass();
        if (owner.isInstance(view)) {
            return view;
        }
        if (view instanceof Node && owner.isInstance(((Node) view).getLayoutConstraint())) {
            return ((Node) view).getLayoutConstraint();
        }
        if (NotationPackage.eINSTANCE.getStyle().isSuperTypeOf(owner)) {
            return view.getStyle(owner);
        }
        return null;
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A graphical edit part whose model is a notation view.
 */
public interface IGraphicalEditPart extends GraphicalEditPart {

    /**
     * The notation view this edit part shows, or null when its model is not a view.
     */
    default View getNotationView() {
        return getModel() instanceof View ? (View) getModel() : null;
    }

    /**
     * The semantic element of the notation view, or null.
     */
    default EObject resolveSemanticElement() {
        View view = getNotationView();
        return view == null ? null : view.getElement();
    }

    /**
     * The transactional editing domain of the notation view, or null.
     */
    default TransactionalEditingDomain getEditingDomain() {
        View view = getNotationView();
        return view == null ? null : TransactionUtil.getEditingDomain(view);
    }

    /**
     * The preferences hint held by the diagram root edit part, or null under another root.
     */
    default PreferencesHint getDiagramPreferencesHint() {
        return getRoot() instanceof DiagramRootEditPart
                ? ((DiagramRootEditPart) getRoot()).getPreferencesHint() : null;
    }
}

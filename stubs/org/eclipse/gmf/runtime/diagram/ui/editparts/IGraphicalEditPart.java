/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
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
    View getNotationView();

    /**
     * The semantic element of the notation view, or null.
     */
    EObject resolveSemanticElement();

    /**
     * The transactional editing domain of the notation view, or null.
     */
    TransactionalEditingDomain getEditingDomain();

    /**
     * The preferences hint of the diagram this edit part belongs to, or null.
     */
    PreferencesHint getDiagramPreferencesHint();
}

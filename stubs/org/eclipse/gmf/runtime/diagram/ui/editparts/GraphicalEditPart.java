/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;
import org.eclipse.gmf.runtime.notation.Bounds;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A GEF graphical edit part whose model is a notation view. Its children are the view's visible
 * child views and its connections the view's edges; a node view's bounds become its figure's
 * constraint in the parent. While active it follows changes of its view.
 */
public abstract class GraphicalEditPart extends AbstractGraphicalEditPart implements IGraphicalEditPart {

    private final EContentAdapter viewListener = new EContentAdapter() {
        public void notifyChanged(Notification notification) {
            super.notifyChanged(notification);
            if (notification.isTouch() || !isActive()) {
                return;
            }
            if (notification.getNotifier() == getNotationView()) {
                refresh();
            } else {
                refreshVisuals();
            }
        }
    };

    public GraphicalEditPart(View view) {
        setModel(view);
    }

    /**
     * The viewer's edit domain when it is a diagram edit domain, otherwise null.
     */
    public IDiagramEditDomain getDiagramEditDomain() {
        EditPartViewer viewer = getViewer();
        EditDomain domain = viewer == null ? null : viewer.getEditDomain();
        return domain instanceof IDiagramEditDomain ? (IDiagramEditDomain) domain : null;
    }

    public void activate() {
        super.activate();
        View view = getNotationView();
        if (view != null && !view.eAdapters().contains(viewListener)) {
            view.eAdapters().add(viewListener);
        }
    }

    public void deactivate() {
        View view = getNotationView();
        if (view != null) {
            view.eAdapters().remove(viewListener);
        }
        super.deactivate();
    }

    protected List getModelChildren() {
        View view = getNotationView();
        return view == null ? Collections.EMPTY_LIST : view.getVisibleChildren();
    }

    protected List getModelSourceConnections() {
        View view = getNotationView();
        return view == null ? Collections.EMPTY_LIST : view.getSourceEdges();
    }

    protected List getModelTargetConnections() {
        View view = getNotationView();
        return view == null ? Collections.EMPTY_LIST : view.getTargetEdges();
    }

    /**
     * A node view with bounds gives its figure that constraint in the parent's content pane.
     */
    protected void refreshVisuals() {
        View view = getNotationView();
        if (view instanceof Node && ((Node) view).getLayoutConstraint() instanceof Bounds
                && getParent() instanceof org.eclipse.gef.GraphicalEditPart) {
            Bounds bounds = (Bounds) ((Node) view).getLayoutConstraint();
            ((org.eclipse.gef.GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(),
                    new Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
        }
    }
}

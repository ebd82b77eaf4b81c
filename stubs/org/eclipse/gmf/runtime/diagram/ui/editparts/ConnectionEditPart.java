/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.internal.figures.ConnectionLayerEx;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.Routing;
import org.eclipse.gmf.runtime.notation.RoutingStyle;
import org.eclipse.gmf.runtime.notation.View;

/**
 * A GEF connection edit part whose model is a notation edge. When its visuals refresh, its figure
 * takes the router of its routing style from the connection layer (rectilinear or oblique) and the
 * layer learns whether it takes the closest distance and avoids obstructions. While active it
 * follows changes of its edge and the edge's styles.
 */
public abstract class ConnectionEditPart extends AbstractConnectionEditPart implements IGraphicalEditPart {

    private final EContentAdapter viewListener = new EContentAdapter() {
        public void notifyChanged(Notification notification) {
            super.notifyChanged(notification);
            if (!notification.isTouch() && isActive()) {
                refreshVisuals();
            }
        }
    };

    public ConnectionEditPart(View view) {
        setModel(view);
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

    protected void refreshVisuals() {
        super.refreshVisuals();
        refreshRouting();
    }

    /**
     * Applies the edge's routing style through the connection layer, when that layer is a
     * ConnectionLayerEx. An edge without a routing style is routed obliquely.
     */
    protected void refreshRouting() {
        IFigure layer = getLayer(LayerConstants.CONNECTION_LAYER);
        View view = getNotationView();
        if (!(layer instanceof ConnectionLayerEx) || view == null) {
            return;
        }
        ConnectionLayerEx connectionLayer = (ConnectionLayerEx) layer;
        RoutingStyle style = (RoutingStyle) view.getStyle(NotationPackage.Literals.ROUTING_STYLE);
        Connection connection = getConnectionFigure();
        if (style != null && style.getRouting() == Routing.RECTILINEAR_LITERAL) {
            connection.setConnectionRouter(connectionLayer.getRectilinearRouter());
        } else {
            connection.setConnectionRouter(connectionLayer.getObliqueRouter());
        }
        connectionLayer.setRoutingStyles(connection, style != null && style.isClosestDistance(),
                style != null && style.isAvoidObstructions());
    }
}

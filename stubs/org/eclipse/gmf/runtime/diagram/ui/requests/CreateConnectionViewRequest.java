/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.notation.Edge;

/**
 * GEF connection-create request for a connection view; its new object is the descriptor.
 */
public class CreateConnectionViewRequest extends CreateConnectionRequest {

    private final ConnectionViewDescriptor connectionViewDescriptor;

    public CreateConnectionViewRequest(ConnectionViewDescriptor connectionViewDescriptor) {
        this.connectionViewDescriptor = connectionViewDescriptor;
    }

    public ConnectionViewDescriptor getConnectionViewDescriptor() {
        return connectionViewDescriptor;
    }

    @Override
    public Object getNewObject() {
        return getConnectionViewDescriptor();
    }

    /**
     * Describes the edge to create, appended to the diagram's persisted edges.
     */
    public static class ConnectionViewDescriptor extends CreateViewRequest.ViewDescriptor {

        public ConnectionViewDescriptor(IAdaptable elementAdapter, String semanticHint,
                PreferencesHint preferencesHint) {
            super(elementAdapter, Edge.class, semanticHint, -1, true, preferencesHint);
        }
    }
}

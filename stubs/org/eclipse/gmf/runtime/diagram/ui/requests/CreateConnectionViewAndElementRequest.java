/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

/**
 * Connection-create request for a connection view together with its new semantic element.
 */
public class CreateConnectionViewAndElementRequest extends CreateConnectionViewRequest {

    public CreateConnectionViewAndElementRequest(ConnectionViewAndElementDescriptor descriptor) {
        super(descriptor);
    }

    public ConnectionViewAndElementDescriptor getConnectionViewAndElementDescriptor() {
        return (ConnectionViewAndElementDescriptor) getConnectionViewDescriptor();
    }

    /**
     * Connection view descriptor whose element adapter is the request adapter of the element
     * creation.
     */
    public static class ConnectionViewAndElementDescriptor extends ConnectionViewDescriptor {

        public ConnectionViewAndElementDescriptor(CreateElementRequestAdapter requestAdapter,
                String semanticHint, PreferencesHint preferencesHint) {
            super(requestAdapter, semanticHint, preferencesHint);
        }

        public CreateElementRequestAdapter getCreateElementRequestAdapter() {
            return (CreateElementRequestAdapter) getElementAdapter();
        }
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;

/**
 * Create request for a view together with its new semantic element.
 */
public class CreateViewAndElementRequest extends CreateViewRequest {

    public CreateViewAndElementRequest(ViewAndElementDescriptor viewDescriptor) {
        super(viewDescriptor);
    }

    public ViewAndElementDescriptor getViewAndElementDescriptor() {
        return (ViewAndElementDescriptor) getViewDescriptors().get(0);
    }

    /**
     * View descriptor whose element adapter is the request adapter of the element creation.
     */
    public static class ViewAndElementDescriptor extends ViewDescriptor {

        public ViewAndElementDescriptor(CreateElementRequestAdapter requestAdapter, Class viewKind,
                String semanticHint, PreferencesHint preferencesHint) {
            super(requestAdapter, viewKind, semanticHint, -1, true, preferencesHint);
        }

        public CreateElementRequestAdapter getCreateElementRequestAdapter() {
            return (CreateElementRequestAdapter) getElementAdapter();
        }
    }
}

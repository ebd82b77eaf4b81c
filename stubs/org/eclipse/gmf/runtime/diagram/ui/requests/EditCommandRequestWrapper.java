/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.Map;

import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * GEF request that carries a semantic edit request to the edit parts and policies.
 */
public class EditCommandRequestWrapper extends Request {

    private final CreateElementRequest editCommandRequest;

    public EditCommandRequestWrapper(CreateElementRequest editCommandRequest) {
        this(editCommandRequest, null);
    }

    /**
     * The map, when given, becomes this request's extended data.
     */
    public EditCommandRequestWrapper(CreateElementRequest editCommandRequest, Map extendedData) {
        this.editCommandRequest = editCommandRequest;
        if (extendedData != null) {
            setExtendedData(extendedData);
        }
    }

    public CreateElementRequest getEditCommandRequest() {
        return editCommandRequest;
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.requests.CreateRequest;

/**
 * Create request that offers several element types (IElementType) of which one will be created.
 */
public class CreateUnspecifiedTypeRequest extends CreateRequest {

    private final List elementTypes;

    public CreateUnspecifiedTypeRequest(List elementTypes) {
        this.elementTypes = new ArrayList(elementTypes);
    }

    public List getElementTypes() {
        return elementTypes;
    }
}

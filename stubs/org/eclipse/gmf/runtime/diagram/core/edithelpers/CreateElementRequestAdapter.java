/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.core.edithelpers;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * Adapts to the CreateElementRequest, its element type and, once it is created, the new element.
 */
public class CreateElementRequestAdapter implements IAdaptable {

    private final CreateElementRequest request;
    private EObject newElement;

    public CreateElementRequestAdapter(CreateElementRequest request) {
        this.request = request;
    }

    /** Records the element created for the request (set by the command that created it). */
    public void setNewElement(EObject newElement) {
        this.newElement = newElement;
    }

    public Object getAdapter(Class adapter) {
        if (adapter.isInstance(request)) {
            return request;
        }
        if (adapter == IElementType.class) {
            return request.getElementType();
        }
        if (adapter.isInstance(newElement)) {
            return newElement;
        }
        return null;
    }
}

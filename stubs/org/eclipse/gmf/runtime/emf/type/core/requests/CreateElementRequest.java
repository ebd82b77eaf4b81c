/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.type.core.requests;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

/**
 * Asks for a new element of an element type inside a container.
 */
public class CreateElementRequest {

    private final IElementType elementType;
    private EObject container;

    public CreateElementRequest(IElementType elementType) {
        this.elementType = elementType;
    }

    public IElementType getElementType() {
        return elementType;
    }

    public EObject getContainer() {
        return container;
    }

    public void setContainer(EObject container) {
        this.container = container;
    }

    /** The editing domain of the container, or null while there is none. */
    public TransactionalEditingDomain getEditingDomain() {
        return container == null ? null : TransactionUtil.getEditingDomain(container);
    }
}

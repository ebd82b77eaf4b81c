/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.type.core.commands;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * Creates the element a CreateElementRequest asks for; the new element is the command's return
 * value. The editing domain is the request's, looked up when needed (the container may be set after
 * the command is built).
 */
public class CreateElementCommand extends AbstractTransactionalCommand {

    private final CreateElementRequest request;

    public CreateElementCommand(CreateElementRequest request) {
        super(request.getEditingDomain(), "Create Element", null); //$NON-NLS-1$
        this.request = request;
    }

    public CreateElementRequest getCreateRequest() {
        return request;
    }

    @Override
    public TransactionalEditingDomain getEditingDomain() {
        return request.getEditingDomain();
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        return CommandResult.newOKCommandResult(doDefaultElementCreation());
    }

    /**
     * Creates an instance of the element type's EClass and adds it to the request's container,
     * through the first containment reference of the container's class that can hold it.
     */
    protected EObject doDefaultElementCreation() {
        EClass eClass = request.getElementType().getEClass();
        EObject container = request.getContainer();
        EReference feature = null;
        for (EReference reference : container.eClass().getEAllContainments()) {
            if (reference.getEReferenceType().isSuperTypeOf(eClass)) {
                feature = reference;
                break;
            }
        }
        EObject element = EcoreUtil.create(eClass);
        if (feature.isMany()) {
            ((List<EObject>) container.eGet(feature)).add(element);
        } else {
            container.eSet(feature, element);
        }
        return element;
    }
}

package com.obvelin.diagram.core.commands;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * Sets the element of the view returned by objectAdaptable to the EObject returned by
 * valueAdaptable. Both adaptables must be set before execution.
 */
public class SetElementCommand extends AdapterFeatureSetCommand {
    /**
     * Creates a command.
     * 
     * @param domain
     * @param label
     * @param context the object that gives the context for validation file access (used to
     *            determine file extension and controlling workspace file).
     */
    public SetElementCommand(TransactionalEditingDomain domain, String label, EObject context) {
        super(domain, label, context);
    }

    /**
     * Creates a command.
     * 
     * @param domain
     * @param label
     * @param options
     * @param context the object that gives the context for validation file access (used to
     *            determine file extension and controlling workspace file).
     */
    public SetElementCommand(TransactionalEditingDomain domain, String label, Map options, EObject context) {
        super(domain, label, options, context);
    }

    @Override
    protected EStructuralFeature getFeature() {
        // This is the notation View.element feature, so the adapted object must be a View.
        return NotationPackage.eINSTANCE.getView_Element();
    }

}

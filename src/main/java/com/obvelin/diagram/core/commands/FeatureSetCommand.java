/*
 * Sets one structural feature of an EObject to a value inside an EMF transaction. The receiver,
 * feature and value are fixed at construction but can be swapped with setters before execution.
 * The workspace files used for validation come from the receiver passed to the constructor, and
 * setRecevier does not update them.
 */
package com.obvelin.diagram.core.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

public class FeatureSetCommand extends AbstractTransactionalCommand {

    protected EObject recevier;
    protected Object value;
    protected EStructuralFeature feature;

    public FeatureSetCommand(TransactionalEditingDomain domain, String label, EObject recevier,
            EStructuralFeature feature, Object value) {
        super(domain, label, getWorkspaceFiles(recevier));
        this.recevier = recevier;
        this.value = value;
        this.feature = feature;
    }

    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        // A null receiver makes execution a no-op that still reports OK; feature and value go to
        // eSet unchecked.
        if (recevier != null) {
            recevier.eSet(feature, value);
        }
        return CommandResult.newOKCommandResult();
    }

    /**
     * @return the feature
     */
    public EStructuralFeature getFeature() {
        return feature;
    }

    /**
     * @param feature the feature to set
     */
    public void setFeature(EStructuralFeature feature) {
        this.feature = feature;
    }

    /**
     * @return the recevier
     */
    public EObject getRecevier() {
        return recevier;
    }

    /**
     * @param recevier the recevier to set
     */
    public void setRecevier(EObject recevier) {
        // Changes which object is written but not the workspace files computed in the constructor.
        this.recevier = recevier;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }
}

/*
 * Sets one feature of a target EObject inside an EMF transaction. Only the target comes through
 * the constructor, which also derives the affected workspace files from it, while the feature and
 * value are supplied later with setters. canExecute refuses until both a target and a feature are
 * present.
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

public class ModelFeatureSetCommand extends AbstractTransactionalCommand {

    protected EStructuralFeature feature;
    protected EObject target;
    protected Object value;

    public ModelFeatureSetCommand(TransactionalEditingDomain domain, String label, EObject target) {
        super(domain, label, getWorkspaceFiles(target));
        this.target = target;
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        // There is no null guard here, so a null target or feature is screened only by canExecute;
        // an unset value writes null.
        target.eSet(feature, value);
        return CommandResult.newOKCommandResult();
    }

    @Override
    public boolean canExecute() {
        // The value is not checked, so null is accepted.
        if (target != null && feature != null && super.canExecute()) {
            return true;
        }
        return false;
    }

    public EStructuralFeature getFeature() {
        return feature;
    }

    public void setFeature(EStructuralFeature feature) {
        this.feature = feature;
    }

    public EObject getTarget() {
        return target;
    }

    public void setTarget(EObject target) {
        // The workspace files stay those of the constructor's target.
        this.target = target;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

}

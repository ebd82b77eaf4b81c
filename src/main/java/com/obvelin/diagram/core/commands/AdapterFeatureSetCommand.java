package com.obvelin.diagram.core.commands;

import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * Subclasses choose the feature. The target object and the value are taken from adaptables only at
 * execution, so a value produced by an earlier command can be passed in through CommandAdaptor.
 */
public abstract class AdapterFeatureSetCommand extends AbstractTransactionalCommand {
    protected IAdaptable objectAdaptable;
    protected IAdaptable valueAdaptable;

    /**
     * Creates a command.
     * @param domain
     * @param label
     * @param context
     *            the object that gives the context for validation file access (used to
     *            determine file extension and controlling workspace file).
     */
    public AdapterFeatureSetCommand(TransactionalEditingDomain domain, String label, EObject context) {
        // The context only selects the workspace files; it is not the object that gets changed.
        super(domain, label, getWorkspaceFiles(context));
    }

    /**
     * Creates a command.
     * @param domain
     * @param label
     * @param options
     * @param context
     *            the object that gives the context for validation file access (used to
     *            determine file extension and controlling workspace file).
     */
    public AdapterFeatureSetCommand(TransactionalEditingDomain domain, String label, Map options, EObject context) {
        super(domain, label, options, getWorkspaceFiles(context));
    }

    protected abstract EStructuralFeature getFeature();

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        // Both adaptables must be set through the setters before execution. The object adapter
        // must return an EObject or null.
        EObject object = objectAdaptable.getAdapter(EObject.class);
        Object value = valueAdaptable.getAdapter(EObject.class);
        // If the object adapts to nothing, nothing is changed and the result is still OK. A null
        // value is written as is.
        if (object != null) {
            object.eSet(getFeature(), value);
        }
        return CommandResult.newOKCommandResult();
    }

    /**
     * @return the objectAdaptor
     */
    public IAdaptable getObjectAdaptable() {
        return objectAdaptable;
    }

    /**
     * @param objectAdaptor
     *            the objectAdaptor to set
     */
    public void setObjectAdaptable(IAdaptable objectAdaptor) {
        this.objectAdaptable = objectAdaptor;
    }

    /**
     * @return the valueAdaptor
     */
    public IAdaptable getValueAdaptable() {
        return valueAdaptable;
    }

    /**
     * @param valueAdaptor
     *            the valueAdaptor to set
     */
    public void setValueAdaptable(IAdaptable valueAdaptor) {
        this.valueAdaptable = valueAdaptor;
    }

}

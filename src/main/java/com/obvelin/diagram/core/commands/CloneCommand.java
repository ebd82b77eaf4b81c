package com.obvelin.diagram.core.commands;

import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

/**
 * The copy is only returned in the command result. It is not added to any container, so the caller
 * must place it.
 */
public class CloneCommand extends AbstractTransactionalCommand {

    protected EObject toClone;

    /**
     * Creates a command.
     * @param domain
     * @param label
     * @param context
     *            the object to clone; also gives the context for validation file access.
     */
    public CloneCommand(TransactionalEditingDomain domain, String label, EObject context) {
        super(domain, label, getWorkspaceFiles(context));
        toClone = context;
    }

    /**
     * Creates a command.
     * @param domain
     * @param label
     * @param options
     * @param context
     *            the object to clone; also gives the context for validation file access.
     */
    public CloneCommand(TransactionalEditingDomain domain, String label, Map options, EObject context) {
        super(domain, label, options, getWorkspaceFiles(context));
        toClone = context;
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        // Contained children are copied along. References that point outside the copied tree still
        // point at the original objects. EcoreUtil.copy does not copy adapters: the original's
        // adapters and listeners stay with the original only.
        return CommandResult.newOKCommandResult(EcoreUtil.copy(toClone));
    }
}

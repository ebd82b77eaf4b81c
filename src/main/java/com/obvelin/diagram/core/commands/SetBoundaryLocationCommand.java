package com.obvelin.diagram.core.commands;

import com.obvelin.diagram.core.gmf.util.ViewHelper;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The node is taken from the adapter twice: once here for the workspace files, and again at
 * execution. The adapter must therefore yield a Node at both times.
 */
public class SetBoundaryLocationCommand extends AbstractTransactionalCommand {
    protected IAdaptable adapter;
    protected double angle;

    /**
     * Creates a command.
     * 
     * @param domain
     * @param adapter adapts to the node whose boundary location is set
     * @param angle
     */
    public SetBoundaryLocationCommand(TransactionalEditingDomain domain, IAdaptable adapter, double angle) {
        // Uses a fixed label and no options.
        this(domain, "Set boundary location", Collections.EMPTY_MAP, adapter, angle);
    }

    /**
     * Creates a command.
     * 
     * @param domain
     * @param label
     * @param options
     * @param adapter adapts to the node whose boundary location is set
     * @param angle
     */
    public SetBoundaryLocationCommand(TransactionalEditingDomain domain, String label, Map options,
            IAdaptable adapter, double angle) {
        // A null adapter throws here, before the command exists.
        super(domain, label, options, getWorkspaceFiles((Node) adapter.getAdapter(Node.class)));
        this.adapter = adapter;
        this.angle = angle;
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        // Resolved again instead of cached, so whatever node the adapter returns at execution is
        // the one changed.
        View node = (View) adapter.getAdapter(Node.class);
        // The angle is passed to ViewHelper.setBoundary unchanged.
        ViewHelper.setBoundary(node, angle);
        return CommandResult.newOKCommandResult();
    }

}

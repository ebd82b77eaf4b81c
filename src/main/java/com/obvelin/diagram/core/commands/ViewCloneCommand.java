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
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Copies a view and places the copy in the model: edges go into the diagram, other views become
 * children of the view that was copied.
 */
public class ViewCloneCommand extends AbstractTransactionalCommand {

    protected EObject toClone;

    /**
     * Creates a command.
     * 
     * @param domain
     * @param label
     * @param context the view to clone; also gives the context for validation file access.
     */
    public ViewCloneCommand(TransactionalEditingDomain domain, String label, EObject context) {
        super(domain, label, getWorkspaceFiles(context));
        toClone = context;
    }

    /**
     * Creates a command.
     * 
     * @param domain
     * @param label
     * @param options
     * @param context the view to clone; also gives the context for validation file access.
     */
    public ViewCloneCommand(TransactionalEditingDomain domain, String label, Map options, EObject context) {
        super(domain, label, options, getWorkspaceFiles(context));
        toClone = context;
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        EObject copy = EcoreUtil.copy(toClone);
        // Edge is also a View, so this test must come before the View branch. Copies of other
        // objects are returned without a container.
        if (toClone instanceof Edge) {
            Edge edge = (Edge) toClone;
            // The edge must already belong to a diagram.
            Diagram diagram = edge.getDiagram();
            // a new edge is created in the diagram and then replaced by the copy
            EObject placeholder = diagram.createEdge(edge.eClass());
            // The copy gets none of the original's adapters, which stay with the original.
            // The copy takes the placeholder's place in the diagram, and the placeholder is
            // removed.
            EcoreUtil.replace(placeholder, copy);
        } else if (toClone instanceof View) {
            View view = (View) toClone;
            // The copy is added under the original view itself, not under that view's parent.
            // getChildren() is a derived list that refuses add, so the copy is inserted instead.
            view.insertChild((View) copy);
        }
        return CommandResult.newOKCommandResult(copy);
    }
}

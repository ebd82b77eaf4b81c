/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.commands.CreateCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates the view a view descriptor describes inside a container view, through the view service,
 * and records it in the descriptor; the new view is the result.
 */
public class CreateCommand extends AbstractTransactionalCommand {

    private final CreateViewRequest.ViewDescriptor viewDescriptor;
    private final View containerView;

    public CreateCommand(TransactionalEditingDomain domain, CreateViewRequest.ViewDescriptor viewDescriptor,
            View containerView) {
        super(domain, "Create View", null); //$NON-NLS-1$
        this.viewDescriptor = viewDescriptor;
        this.containerView = containerView;
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        CreateViewRequest.ViewDescriptor d = viewDescriptor;
        View view = Edge.class.equals(d.getViewKind())
                ? ViewService.createEdge(d.getElementAdapter(), containerView, d.getSemanticHint(), d.getIndex(),
                        d.isPersisted(), d.getPreferencesHint())
                : ViewService.createNode(d.getElementAdapter(), containerView, d.getSemanticHint(), d.getIndex(),
                        d.isPersisted(), d.getPreferencesHint());
        d.setView(view);
        return CommandResult.newOKCommandResult(view);
    }
}

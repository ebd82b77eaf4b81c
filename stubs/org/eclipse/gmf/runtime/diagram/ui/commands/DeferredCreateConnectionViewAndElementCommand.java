/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.commands.DeferredCreateConnectionViewAndElementCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates a connection (view and element) whose type and ends are read from adapters only when the
 * command runs. An end adapter is either the end's edit part or adapts to its view, whose edit part
 * the viewer's registry gives. The connection is made as a connection tool would: the start
 * request goes to the source, the end request with that start command to the target, and the
 * target's command runs. The editing domain is the source's, or the target's while the source has
 * no edit part.
 */
public class DeferredCreateConnectionViewAndElementCommand extends AbstractTransactionalCommand {

    private final CreateRequest request;
    private final IAdaptable typeInfoAdapter;
    private final IAdaptable sourceViewAdapter;
    private final IAdaptable targetViewAdapter;
    private final EditPartViewer viewer;

    public DeferredCreateConnectionViewAndElementCommand(CreateRequest request, IAdaptable typeInfoAdapter,
            IAdaptable sourceViewAdapter, IAdaptable targetViewAdapter, EditPartViewer viewer) {
        super(null, "Create Connection", null); //$NON-NLS-1$
        this.request = request;
        this.typeInfoAdapter = typeInfoAdapter;
        this.sourceViewAdapter = sourceViewAdapter;
        this.targetViewAdapter = targetViewAdapter;
        this.viewer = viewer;
    }

    @Override
    public TransactionalEditingDomain getEditingDomain() {
        EditPart source = editPart(sourceViewAdapter);
        return ((IGraphicalEditPart) (source != null ? source : editPart(targetViewAdapter))).getEditingDomain();
    }

    private EditPart editPart(IAdaptable adapter) {
        if (adapter instanceof EditPart) {
            return (EditPart) adapter;
        }
        return (EditPart) viewer.getEditPartRegistry().get(adapter.getAdapter(View.class));
    }

    /**
     * Cancelled when an end has no edit part or the target gives no executable command; otherwise
     * OK with the new edge view.
     */
    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        IElementType type = (IElementType) typeInfoAdapter.getAdapter(IElementType.class);
        String hint = type instanceof IHintedType ? ((IHintedType) type).getSemanticHint() : null;
        EditPart source = editPart(sourceViewAdapter);
        EditPart target = editPart(targetViewAdapter);
        if (source == null || target == null) {
            return CommandResult.newCancelledCommandResult();
        }
        CreateConnectionViewAndElementRequest connectionRequest = new CreateConnectionViewAndElementRequest(
                new CreateConnectionViewAndElementRequest.ConnectionViewAndElementDescriptor(
                        new CreateElementRequestAdapter(new CreateElementRequest(type)), hint,
                        ((IGraphicalEditPart) source).getDiagramPreferencesHint()));
        connectionRequest.setLocation(request.getLocation());
        connectionRequest.getExtendedData().putAll(request.getExtendedData());
        connectionRequest.setType(RequestConstants.REQ_CONNECTION_START);
        connectionRequest.setSourceEditPart(source);
        connectionRequest.setTargetEditPart(source);
        connectionRequest.setStartCommand(source.getCommand(connectionRequest));
        connectionRequest.setType(RequestConstants.REQ_CONNECTION_END);
        connectionRequest.setTargetEditPart(target);
        Command command = target.getCommand(connectionRequest);
        if (command == null || !command.canExecute()) {
            return CommandResult.newCancelledCommandResult();
        }
        command.execute();
        return CommandResult.newOKCommandResult(connectionRequest.getConnectionViewDescriptor().getAdapter(View.class));
    }
}

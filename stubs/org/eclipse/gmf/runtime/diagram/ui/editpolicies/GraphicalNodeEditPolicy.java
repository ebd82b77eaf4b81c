/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editpolicies.GraphicalNodeEditPolicy, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.INodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates connections at a node through the element type of the request. The start command, set
 * on the request, connects the host to whatever the request targets when it runs; the complete
 * command connects the request's source to the host. Both are an ICommandProxy around a
 * CompositeCommand holding a command that reads the type and the views of both ends through
 * adapters when it executes; getViewAdapter then gives the edge it created.
 * (DeferredCreateConnectionViewAndElementCommand sends connection requests to the edit parts, so it
 * would come back here; it is not used.)
 */
public class GraphicalNodeEditPolicy extends org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy {

    private Edge createdEdge;

    /**
     * The host's notation view.
     */
    protected View getView() {
        Object model = getHost().getModel();
        return model instanceof View ? (View) model : null;
    }

    /**
     * Adapts, when asked, to the edge view that the latest connection command of this policy
     * created (null before any has run).
     */
    protected IAdaptable getViewAdapter() {
        return new IAdaptable() {
            public <T> T getAdapter(Class<T> adapter) {
                return adapter.isInstance(createdEdge) ? adapter.cast(createdEdge) : null;
            }
        };
    }

    /**
     * Completes a connection request of unspecified type through its request for each offered
     * type, made as a connection tool makes one: started at the request's source and ended at the
     * host, or the other way round when the direction is reversed. The first executable completion
     * answers; none gives null.
     */
    public Command getCommand(Request request) {
        if (!(RequestConstants.REQ_CONNECTION_END.equals(request.getType())
                && request instanceof CreateUnspecifiedTypeConnectionRequest)) {
            return super.getCommand(request);
        }
        CreateUnspecifiedTypeConnectionRequest unspecified = (CreateUnspecifiedTypeConnectionRequest) request;
        boolean reversed = unspecified.isDirectionReversed();
        EditPart from = reversed ? getHost() : unspecified.getSourceEditPart();
        EditPart to = reversed ? unspecified.getSourceEditPart() : getHost();
        for (Object each : unspecified.getAllRequests()) {
            CreateConnectionRequest typeRequest = (CreateConnectionRequest) each;
            typeRequest.setType(RequestConstants.REQ_CONNECTION_START);
            typeRequest.setSourceEditPart(null);
            typeRequest.setTargetEditPart(from);
            typeRequest.setStartCommand(from.getCommand(typeRequest));
            typeRequest.setSourceEditPart(from);
            typeRequest.setType(RequestConstants.REQ_CONNECTION_END);
            typeRequest.setTargetEditPart(to);
            Command command = to.getCommand(typeRequest);
            if (command != null && command.canExecute()) {
                return command;
            }
        }
        return null;
    }

    /**
     * The node edit part a connection request completes at: the host, when it is a node edit part.
     */
    protected INodeEditPart getConnectionCompleteEditPart(Request request) {
        return getHost() instanceof INodeEditPart ? (INodeEditPart) getHost() : null;
    }

    protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
        IAdaptable typeInfo = getTypeInfoAdapter(request);
        if (typeInfo == null) {
            return null;
        }
        return createConnectionCommand(request, typeInfo, new EObjectAdapter(getView()), new TargetViewAdapter(request));
    }

    /**
     * The start command of a request for a connection view and its element: getConnectionCreateCommand's.
     */
    protected Command getConnectionAndRelationshipCreateCommand(CreateConnectionViewAndElementRequest request) {
        return getConnectionCreateCommand(request);
    }

    /**
     * Null without a start command, a completing node edit part, a source or a type.
     */
    protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
        if (!(request.getStartCommand() instanceof ICommandProxy)) {
            return null;
        }
        INodeEditPart target = getConnectionCompleteEditPart(request);
        EditPart source = request.getSourceEditPart();
        IAdaptable typeInfo = getTypeInfoAdapter(request);
        if (target == null || source == null || typeInfo == null || !(source.getModel() instanceof View)
                || !(target.getModel() instanceof View)) {
            return null;
        }
        return createConnectionCommand(request, typeInfo, new EObjectAdapter((View) source.getModel()),
                new EObjectAdapter((View) target.getModel()));
    }

    /**
     * Reconnecting is not offered by this stand-in: no command, as GEF reads null.
     */
    protected Command getReconnectTargetCommand(ReconnectRequest request) {
        return null;
    }

    protected Command getReconnectSourceCommand(ReconnectRequest request) {
        return null;
    }

    private Command createConnectionCommand(CreateConnectionRequest request, IAdaptable typeInfo,
            IAdaptable source, IAdaptable target) {
        CompositeCommand command = new CompositeCommand(DiagramUIMessages.Command_CreateRelationship_Label);
        View view = getView();
        command.compose(new CreateConnectionCommand(view == null ? null : TransactionUtil.getEditingDomain(view),
                (CreateConnectionViewRequest.ConnectionViewDescriptor) request.getNewObject(), typeInfo, source,
                target));
        return new ICommandProxy(command);
    }

    /**
     * The adapter answering the element type of the connection: the element request adapter of a
     * view-and-element request, else the element adapter of the request's view descriptor.
     */
    private static IAdaptable getTypeInfoAdapter(CreateConnectionRequest request) {
        if (request instanceof CreateConnectionViewAndElementRequest) {
            return ((CreateConnectionViewAndElementRequest) request).getConnectionViewAndElementDescriptor()
                    .getCreateElementRequestAdapter();
        }
        Object descriptor = request.getNewObject();
        if (descriptor instanceof CreateConnectionViewRequest.ConnectionViewDescriptor) {
            return ((CreateConnectionViewRequest.ConnectionViewDescriptor) descriptor).getElementAdapter();
        }
        return null;
    }

    /**
     * Answers the view of the request's target edit part at the time it is asked.
     */
    private static class TargetViewAdapter implements IAdaptable {

        private final CreateConnectionRequest request;

        TargetViewAdapter(CreateConnectionRequest request) {
            this.request = request;
        }

        public <T> T getAdapter(Class<T> adapter) {
            EditPart target = request.getTargetEditPart();
            Object view = target == null ? null : target.getModel();
            return adapter.isInstance(view) ? adapter.cast(view) : null;
        }
    }

    /**
     * Creates the connection's element and edge view between the views its adapters give. The
     * element is made by a CreateElementCommand in the request's container (by default the element
     * of the source's diagram), unless the type adapter already gives an element; the edge is made
     * in the source's diagram by the view service and recorded in the descriptor.
     */
    private class CreateConnectionCommand extends AbstractTransactionalCommand {

        private final CreateConnectionViewRequest.ConnectionViewDescriptor descriptor;
        private final IAdaptable typeInfo;
        private final IAdaptable source;
        private final IAdaptable target;

        CreateConnectionCommand(TransactionalEditingDomain domain,
                CreateConnectionViewRequest.ConnectionViewDescriptor descriptor, IAdaptable typeInfo,
                IAdaptable source, IAdaptable target) {
            super(domain, DiagramUIMessages.Command_CreateRelationship_Label, null);
            this.descriptor = descriptor;
            this.typeInfo = typeInfo;
            this.source = source;
            this.target = target;
        }

        protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
                throws ExecutionException {
            View sourceView = source.getAdapter(View.class);
            View targetView = target.getAdapter(View.class);
            EObject element = typeInfo.getAdapter(EObject.class);
            CreateElementRequest request = typeInfo.getAdapter(CreateElementRequest.class);
            if (element == null && request != null) {
                if (request.getContainer() == null) {
                    request.setContainer(sourceView.getDiagram().getElement());
                }
                CreateElementCommand command = new CreateElementCommand(request);
                command.execute(progressMonitor, info);
                element = (EObject) command.getCommandResult().getReturnValue();
                ((CreateElementRequestAdapter) typeInfo).setNewElement(element);
            }
            Edge edge = ViewService.createEdge(element == null ? null : new EObjectAdapter(element),
                    sourceView.getDiagram(), descriptor.getSemanticHint(), descriptor.getIndex(),
                    descriptor.isPersisted(), descriptor.getPreferencesHint());
            edge.setSource(sourceView);
            edge.setTarget(targetView);
            descriptor.setView(edge);
            createdEdge = edge;
            return CommandResult.newOKCommandResult(edge);
        }
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.CreateCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SemanticCreateCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Answers create requests on its host: views alone are created as children of the host's view;
 * an element and its view are created by the host's own command for the element request (inside
 * the host's semantic element by default), then the view.
 */
public class CreationEditPolicy extends AbstractEditPolicy {

    public boolean understandsRequest(Request request) {
        return request instanceof CreateViewRequest || request instanceof CreateUnspecifiedTypeRequest;
    }

    public EditPart getTargetEditPart(Request request) {
        return understandsRequest(request) ? getHost() : null;
    }

    public Command getCommand(Request request) {
        if (request instanceof CreateUnspecifiedTypeRequest) {
            return getUnspecifiedTypeCreateCommand((CreateUnspecifiedTypeRequest) request);
        }
        if (request instanceof CreateViewAndElementRequest) {
            return getCreateElementAndViewCommand((CreateViewAndElementRequest) request);
        }
        if (request instanceof CreateViewRequest) {
            return getCreateCommand((CreateViewRequest) request);
        }
        return null;
    }

    /**
     * The host's command for a node view and element of each offered type in turn, asked with this
     * request's location, size and extended data: the first executable one answers, none gives null.
     */
    protected Command getUnspecifiedTypeCreateCommand(CreateUnspecifiedTypeRequest request) {
        for (Object type : request.getElementTypes()) {
            CreateViewAndElementRequest typeRequest = new CreateViewAndElementRequest(
                    new CreateViewAndElementRequest.ViewAndElementDescriptor(
                            new CreateElementRequestAdapter(new CreateElementRequest((IElementType) type)), Node.class,
                            type instanceof IHintedType ? ((IHintedType) type).getSemanticHint() : null,
                            ((IGraphicalEditPart) getHost()).getDiagramPreferencesHint()));
            typeRequest.setLocation(request.getLocation());
            typeRequest.setSize(request.getSize());
            typeRequest.getExtendedData().putAll(request.getExtendedData());
            Command command = getHost().getCommand(typeRequest);
            if (command != null && command.canExecute()) {
                return command;
            }
        }
        return null;
    }

    /**
     * The element command is the host's answer to the element request; null from the host makes
     * the whole command unexecutable.
     */
    protected Command getCreateElementAndViewCommand(CreateViewAndElementRequest request) {
        CreateElementRequestAdapter requestAdapter = request.getViewAndElementDescriptor()
                .getCreateElementRequestAdapter();
        CreateElementRequest createElementRequest = (CreateElementRequest) requestAdapter
                .getAdapter(CreateElementRequest.class);
        if (createElementRequest.getContainer() == null) {
            EObject container = ViewUtil.resolveSemanticElement((View) getHost().getModel());
            if (container == null) {
                return UnexecutableCommand.INSTANCE;
            }
            createElementRequest.setContainer(container);
        }
        Command createElementCommand = getHost().getCommand(
                new EditCommandRequestWrapper(createElementRequest, request.getExtendedData()));
        if (createElementCommand == null || !createElementCommand.canExecute()) {
            return UnexecutableCommand.INSTANCE;
        }
        SemanticCreateCommand semanticCommand = new SemanticCreateCommand(requestAdapter, createElementCommand);
        CompositeCommand command = new CompositeCommand(semanticCommand.getLabel());
        command.compose(semanticCommand);
        command.compose(new CommandProxy(getCreateCommand(request)));
        return new ICommandProxy(command);
    }

    /**
     * One view per descriptor of the request, each a child of the host's view, placed at the
     * request's location (when it has one) within the host's content pane.
     */
    protected Command getCreateCommand(CreateViewRequest request) {
        TransactionalEditingDomain domain = ((IGraphicalEditPart) getHost()).getEditingDomain();
        CompositeTransactionalCommand command = new CompositeTransactionalCommand(domain,
                DiagramUIMessages.AddCommand_Label);
        for (Object descriptor : request.getViewDescriptors()) {
            command.compose(new CreateCommand(domain, (CreateViewRequest.ViewDescriptor) descriptor,
                    (View) getHost().getModel()));
            if (request.getLocation() != null) {
                IFigure pane = ((GraphicalEditPart) getHost()).getContentPane();
                Point location = request.getLocation().getCopy();
                pane.translateToRelative(location);
                location.translate(pane.getClientArea().getLocation().getNegated());
                command.compose(new SetBoundsCommand(domain, DiagramUIMessages.AddCommand_Label,
                        (CreateViewRequest.ViewDescriptor) descriptor, location));
            }
        }
        return new ICommandProxy(command.reduce());
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.commands.CreateViewAndOptionallyElementCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Creates, inside the container edit part at a location, a node view for the element the adapter
 * gives; when the adapter gives no element but an element type, the element is created too. The
 * work is the container edit part's command for the create request. getResult adapts to the
 * created view once the command has run.
 */
public class CreateViewAndOptionallyElementCommand extends AbstractTransactionalCommand {

    private final IAdaptable elementAdapter;
    private final IGraphicalEditPart containerEP;
    private final Point location;
    private final PreferencesHint preferencesHint;
    private View createdView;

    private final IAdaptable result = new IAdaptable() {
        public Object getAdapter(Class adapter) {
            return adapter.isInstance(createdView) ? createdView : null;
        }
    };

    public CreateViewAndOptionallyElementCommand(IAdaptable elementAdapter, IGraphicalEditPart containerEP,
            Point location, PreferencesHint preferencesHint) {
        super(containerEP.getEditingDomain(), "Create View", null); //$NON-NLS-1$
        this.elementAdapter = elementAdapter;
        this.containerEP = containerEP;
        this.location = location;
        this.preferencesHint = preferencesHint;
    }

    /** Adapts to the created view (View.class): usable before the command runs. */
    public IAdaptable getResult() {
        return result;
    }

    /**
     * Cancelled when the adapter gives neither element nor type or the container gives no executable
     * command; otherwise OK with the new view.
     */
    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        EObject element = (EObject) elementAdapter.getAdapter(EObject.class);
        IElementType type = (IElementType) elementAdapter.getAdapter(IElementType.class);
        if (element == null && type == null) {
            return CommandResult.newCancelledCommandResult();
        }
        String hint = type instanceof IHintedType ? ((IHintedType) type).getSemanticHint() : null;
        CreateViewRequest request;
        if (element != null) {
            request = new CreateViewRequest(new CreateViewRequest.ViewDescriptor(new EObjectAdapter(element),
                    Node.class, hint, -1, true, preferencesHint));
        } else {
            request = new CreateViewAndElementRequest(new CreateViewAndElementRequest.ViewAndElementDescriptor(
                    new CreateElementRequestAdapter(new CreateElementRequest(type)), Node.class, hint,
                    preferencesHint));
        }
        request.setLocation(location);
        Command command = containerEP.getCommand(request);
        if (command == null || !command.canExecute()) {
            return CommandResult.newCancelledCommandResult();
        }
        command.execute();
        createdView = (View) ((IAdaptable) ((List) request.getNewObject()).get(0)).getAdapter(View.class);
        return CommandResult.newOKCommandResult(createdView);
    }
}

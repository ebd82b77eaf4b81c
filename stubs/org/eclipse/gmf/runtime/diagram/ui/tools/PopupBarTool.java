/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.tools.PopupBarTool, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * A creation tool of a popup bar: it creates a node of one element type, with its element, in its
 * host, which stays its target wherever the mouse is.
 */
public class PopupBarTool extends CreationTool {

    private final EditPart host;

    private final IElementType elementType;

    public PopupBarTool(EditPart host, IElementType elementType) {
        this.host = host;
        this.elementType = elementType;
    }

    protected EditPart getHost() {
        return host;
    }

    protected EditPart getTargetEditPart() {
        return host;
    }

    protected boolean updateTargetUnderMouse() {
        return false;
    }

    /**
     * A request for a node view and its element of the tool's type; the view's hint is the type's
     * semantic hint, and the preferences hint the host's.
     */
    protected Request createTargetRequest() {
        String semanticHint = elementType instanceof IHintedType ? ((IHintedType) elementType).getSemanticHint()
                : null;
        PreferencesHint preferencesHint = host instanceof IGraphicalEditPart
                ? ((IGraphicalEditPart) host).getDiagramPreferencesHint() : null;
        return new CreateViewAndElementRequest(new CreateViewAndElementRequest.ViewAndElementDescriptor(
                new CreateElementRequestAdapter(new CreateElementRequest(elementType)), Node.class, semanticHint,
                preferencesHint));
    }
}

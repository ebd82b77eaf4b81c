/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * Connection-create request that offers several connection element types. It holds one
 * CreateConnectionViewAndElementRequest per type (types inside nested collections included) and
 * passes its type, ends and location on to them.
 */
public class CreateUnspecifiedTypeConnectionRequest extends CreateConnectionRequest {

    private final List elementTypes;
    private final boolean directionReversed;
    private final PreferencesHint preferencesHint;
    private List allRequests;

    /**
     * The boolean here is kept as the reversed direction that isDirectionReversed returns, unlike
     * GMF, whose constructor takes at that place whether to use the modeling assistant service and
     * sets the direction through setDirectionReversed.
     */
    public CreateUnspecifiedTypeConnectionRequest(List elementTypes, boolean directionReversed,
            PreferencesHint preferencesHint) {
        this.elementTypes = new ArrayList(elementTypes);
        this.directionReversed = directionReversed;
        this.preferencesHint = preferencesHint;
    }

    public List getElementTypes() {
        return elementTypes;
    }

    /**
     * True when the connection is drawn from its target end to its source end.
     */
    public boolean isDirectionReversed() {
        return directionReversed;
    }

    /**
     * One request per offered element type, made on first use with this request's current type,
     * ends and location.
     */
    public List getAllRequests() {
        if (allRequests == null) {
            allRequests = new ArrayList();
            addRequests(elementTypes);
        }
        return allRequests;
    }

    private void addRequests(Collection types) {
        for (Iterator it = types.iterator(); it.hasNext();) {
            Object type = it.next();
            if (type instanceof Collection) {
                addRequests((Collection) type);
            } else if (type instanceof IElementType) {
                String hint = type instanceof IHintedType ? ((IHintedType) type).getSemanticHint()
                        : null;
                CreateConnectionViewAndElementRequest request = new CreateConnectionViewAndElementRequest(
                        new CreateConnectionViewAndElementRequest.ConnectionViewAndElementDescriptor(
                                new CreateElementRequestAdapter(
                                        new CreateElementRequest((IElementType) type)),
                                hint, preferencesHint));
                request.setType(getType());
                request.setSourceEditPart(getSourceEditPart());
                request.setTargetEditPart(getTargetEditPart());
                if (getLocation() != null) {
                    request.setLocation(getLocation());
                }
                allRequests.add(request);
            }
        }
    }

    @Override
    public void setType(Object type) {
        super.setType(type);
        for (Iterator it = subRequests(); it.hasNext();) {
            ((Request) it.next()).setType(type);
        }
    }

    @Override
    public void setSourceEditPart(EditPart part) {
        super.setSourceEditPart(part);
        for (Iterator it = subRequests(); it.hasNext();) {
            ((CreateConnectionRequest) it.next()).setSourceEditPart(part);
        }
    }

    @Override
    public void setTargetEditPart(EditPart part) {
        super.setTargetEditPart(part);
        for (Iterator it = subRequests(); it.hasNext();) {
            ((CreateConnectionRequest) it.next()).setTargetEditPart(part);
        }
    }

    @Override
    public void setLocation(Point location) {
        super.setLocation(location);
        for (Iterator it = subRequests(); it.hasNext();) {
            ((CreateConnectionRequest) it.next()).setLocation(location);
        }
    }

    private Iterator subRequests() {
        return allRequests == null ? new ArrayList().iterator() : allRequests.iterator();
    }
}

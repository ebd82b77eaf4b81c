/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.requests.RefreshConnectionsRequest, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.requests;

import java.util.List;

import org.eclipse.gef.Request;

/**
 * GEF request asking to refresh the connections of the given views (or adapters to them).
 */
public class RefreshConnectionsRequest extends Request {

    private final List viewAdapters;

    public RefreshConnectionsRequest(List viewAdapters) {
        this.viewAdapters = viewAdapters;
    }

    public List getViewAdapters() {
        return viewAdapters;
    }
}

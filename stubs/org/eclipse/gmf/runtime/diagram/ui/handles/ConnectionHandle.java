/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandle, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.handles;

/**
 * Holds the direction of a connection handle.
 */
public class ConnectionHandle {

    /**
     * Whether the connection drawn from a handle comes into the owner or goes out of it.
     */
    public enum HandleDirection {
        INCOMING, OUTGOING
    }
}

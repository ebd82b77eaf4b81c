/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.internal.figures.ConnectionLayerEx, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.internal.figures;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.ObliqueRouter;
import org.eclipse.gmf.runtime.draw2d.ui.internal.routers.RectilinearRouter;

/**
 * A connection layer that supplies the routers for its connections and remembers the routing
 * style (closest distance, avoid obstructions) of each connection, which the routers read.
 */
public class ConnectionLayerEx extends ConnectionLayer {

    private ConnectionRouter rectilinearRouter;

    private ConnectionRouter obliqueRouter;

    /** For each connection: {closestDistance, avoidObstructions}. */
    private final Map<Connection, boolean[]> routingStyles = new WeakHashMap<Connection, boolean[]>();

    /** The router for rectilinear connections, made on first request. */
    public ConnectionRouter getRectilinearRouter() {
        if (rectilinearRouter == null) {
            rectilinearRouter = new RectilinearRouter();
        }
        return rectilinearRouter;
    }

    /** The router for oblique (straight-segment) connections, made on first request. */
    public ConnectionRouter getObliqueRouter() {
        if (obliqueRouter == null) {
            obliqueRouter = new ObliqueRouter();
        }
        return obliqueRouter;
    }

    /** Remembers the routing style of a connection and has it routed again. */
    public void setRoutingStyles(Connection connection, boolean closestDistance, boolean avoidObstructions) {
        routingStyles.put(connection, new boolean[] { closestDistance, avoidObstructions });
        connection.revalidate();
    }

    /** Whether the connection was given the closest-distance routing style. */
    public boolean isClosestDistance(Connection connection) {
        boolean[] styles = routingStyles.get(connection);
        return styles != null && styles[0];
    }

    /** Whether the connection was given the avoid-obstructions routing style. */
    public boolean isAvoidingObstructions(Connection connection) {
        boolean[] styles = routingStyles.get(connection);
        return styles != null && styles[1];
    }
}

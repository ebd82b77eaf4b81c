/*
 * Connection layer that builds its rectilinear router on the first getRectilinearRouter call and
 * returns that same instance afterwards. Subclasses can override createRectilinearRouter to supply
 * a different router.
 */
package com.obvelin.diagram.core.draw2d.figures;

import com.obvelin.diagram.core.draw2d.ManhattanRouter;

import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.gmf.runtime.draw2d.ui.internal.figures.ConnectionLayerEx;

public class ObvelinConnectionLayer extends ConnectionLayerEx {
	private ConnectionRouter rectilinearRouter = null;
	public ConnectionRouter getRectilinearRouter() {
		if(rectilinearRouter == null) {
			rectilinearRouter = createRectilinearRouter();
		}
		return rectilinearRouter;
	}
	
	protected ConnectionRouter createRectilinearRouter() {
		return new ManhattanRouter();
	}
}

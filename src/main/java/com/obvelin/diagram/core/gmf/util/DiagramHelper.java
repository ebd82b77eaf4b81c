/*
 * Holds two placement helpers for diagram views. One walks up a view's containers to read whether
 * the enclosing diagram is laid out horizontally. The other uses that flag to propose where a new
 * child should go: next to the nearest existing child that lies before the requested location
 * along the layout direction.
 */
package com.obvelin.diagram.core.gmf.util;

import com.obvelin.diagram.Diagram;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramHelper {
	public static boolean isHorizontalDiagram(View notationView) {
		// Climbs through `eContainer` links until a `Diagram` is reached. The result is false on a
		// null view, or on reaching a container that is not a view.
		while (notationView != null) {
			if (notationView instanceof Diagram) {
				Diagram diagram = (Diagram) notationView;
				return diagram.isHorizontal();
			} else {
				EObject eContainer = notationView.eContainer();
				// A container that is not a View (e.g. an annotation) ends the walk too.
				if (!(eContainer instanceof View)) {
					break;
				}
				notationView = (View) eContainer;
			}
		}
		return false;
	}

	public static Point advicePlace(Point location, Dimension size,
			IGraphicalEditPart container) {
		if (container.getChildren().isEmpty()) {
			return location;
		}

		// The gap of 30 device pixels is converted to the container's logical units.
		int offset = MapModeUtil.getMapMode(container.getFigure()).DPtoLP(30);
		Rectangle before = null;
		boolean horizontal = isHorizontalDiagram(container.getNotationView());
		if (horizontal) {
			for (Object child : container.getChildren()) {
				IGraphicalEditPart childEditpart = (IGraphicalEditPart) child;
				Rectangle bounds = childEditpart.getFigure().getBounds();
				// Horizontal layout picks the child with the largest right edge that still lies
				// left of the location.
				if (bounds.getRight().x < location.x) {
					if (before == null) {
						before = bounds.getCopy();
					} else if (bounds.getRight().x > before.getRight().x) {
						before.setBounds(bounds);
					}
				}
			}

			if (before != null) {
				int y = 0;
				if (size != null) {
					y = -size.height / 2;
				}
				// `getRight` is the midpoint of the right edge, and the half height centres the
				// new node on it. For example, previous bounds (0,0,100,40), a gap of 30 and a
				// size of 60×20 give (130,10).
				return before.getRight().translate(offset, y);
			}
		} else {
			for (Object child : container.getChildren()) {
				IGraphicalEditPart childEditpart = (IGraphicalEditPart) child;
				Rectangle bounds = childEditpart.getFigure().getBounds();
				// Vertical layout picks the child with the largest bottom edge above the location.
				// The new node is placed below it, centred horizontally on that edge.
				if (bounds.getBottom().y < location.y) {
					if (before == null) {
						before = bounds.getCopy();
					} else if (bounds.getBottom().y > before.getBottom().y) {
						before.setBounds(bounds);
					}
				}
			}

			if (before != null) {
				int x = 0;
				if (size != null) {
					x = -size.width / 2;
				}
				return before.getBottom().translate(x, offset);
			}
		}
		// With no child before the location, the requested point is kept.
		return location;
	}
}

package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.gef.GraphicalEditPart;

/**
 * A handle figure (a plain container, for tool bars) tied to a host edit part. Like ButtonHandle,
 * it repositions itself through its locator each time it is validated after being invalidated,
 * and each move of the host's figure revalidates it.
 */
public class FigureHandle extends Figure implements AncestorListener {
	private GraphicalEditPart editpart;
	private Locator locator;

	public FigureHandle(GraphicalEditPart editpart, Locator locator) {
		this.editpart = editpart;
		this.locator = locator;
	}

	public void validate() {
		if (isValid()) {
			return;
		}
		locator.relocate(this);
		super.validate();
	}

	public void addNotify() {
		super.addNotify();
		editpart.getFigure().addAncestorListener(this);
	}

	public void removeNotify() {
		editpart.getFigure().removeAncestorListener(this);
		super.removeNotify();
	}

	public void ancestorAdded(IFigure ancestor) {
		// does nothing
	}

	public void ancestorMoved(IFigure ancestor) {
		revalidate();
	}

	public void ancestorRemoved(IFigure ancestor) {
		// does nothing
	}
}

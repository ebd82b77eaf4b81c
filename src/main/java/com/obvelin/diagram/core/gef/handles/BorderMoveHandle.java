package com.obvelin.diagram.core.gef.handles;

import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;

public class BorderMoveHandle extends MoveHandle {

	protected int thickness = 5;

	public BorderMoveHandle(GraphicalEditPart owner, int thickness) {
		super(owner);
		this.thickness = thickness;
	}

	/**
	 * This constructor keeps the default thickness of 5.
	 */
	public BorderMoveHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
	}

	/**
	 * Shrinks the box by the thickness on every side; e.g. (0,0,100,60) with thickness 5 gives
	 * (5,5,90,50).
	 */
	public void setBounds(Rectangle rect) {
		// Built from the int fields: a locator's PrecisionRectangle moved by translate(int, int) or
		// resize(int, int) keeps stale precise fields, which would place the frame unevenly.
		PrecisionRectangle box = new PrecisionRectangle(new Rectangle(rect));
		box.preciseX += thickness;
		box.preciseY += thickness;
		box.preciseWidth -= 2 * thickness;
		box.preciseHeight -= 2 * thickness;
		box.updateInts();
		super.setBounds(box);
	}

}

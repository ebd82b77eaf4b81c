package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Image;

/**
 * A button tied to a host edit part. It repositions itself through its locator each time it is
 * validated after being invalidated.
 */
public class ButtonHandle extends Button implements AncestorListener {
	private GraphicalEditPart editpart;
	private Locator locator;

	/**
	 * Constructs a new ButtonHandle with the provided GraphicalEditPart and
	 * locator. Icon and text label are not set. The appearance will be filled
	 * by another approach.
	 * 
	 * @param editpart
	 *            host GraphicalEditPart of the button
	 * @param locator
	 *            the location of the button
	 */
	public ButtonHandle(GraphicalEditPart editpart, Locator locator) {
		this(null, null, editpart, locator);
	}

	/**
	 * Constructs a new ButtonHandle with the provided image, GraphicalEditPart
	 * and locator. Text label is not set. The appearance will be filled by
	 * another approach.
	 * 
	 * @param image
	 *            icon appearance of the button
	 * @param editpart
	 *            host GraphicalEditPart of the button
	 * @param locator
	 *            the location of the button
	 */
	public ButtonHandle(Image image, GraphicalEditPart editpart, Locator locator) {
		this("", image, editpart, locator); //$NON-NLS-1$
	}

	/**
	 * Constructs a new ButtonHandle with the provided string, GraphicalEditPart
	 * and locator. Icon is not set. The appearance will be filled by another
	 * approach.
	 * 
	 * @param editpart
	 *            host GraphicalEditPart of the button
	 * @param locator
	 *            the location of the button
	 */
	public ButtonHandle(String string, GraphicalEditPart editpart,
			Locator locator) {
		this(string, null, editpart, locator);
	}

	/**
	 * Constructs a new ButtonHandle with the provided string, image,
	 * GraphicalEditPart and locator. The appearance will be filled by another
	 * approach.
	 * 
	 * @param editpart
	 *            host GraphicalEditPart of the button
	 * @param locator
	 *            the location of the button
	 */
	public ButtonHandle(String string, Image image, GraphicalEditPart editpart,
			Locator locator) {
		super(string, image);
		setEditpart(editpart);
		setLocator(locator);
	}

	/**
	 * The locator runs before the superclass validates, so layout uses the new bounds. A locator
	 * must be set before the button is validated.
	 */
	public void validate() {
		if (isValid()) {
			return;
		} else {
			getLocator().relocate(this);
			super.validate();
		}
	}

	/**
	 * holds the host GraphicalEditPart of the button
	 */
	public GraphicalEditPart getEditpart() {
		return editpart;
	}

	/**
	 * Set the host GraphicalEditPart of the button
	 */
	public void setEditpart(GraphicalEditPart editpart) {
		this.editpart = editpart;
	}

	/**
	 * holds the locator of the button
	 */
	public Locator getLocator() {
		return locator;
	}

	/**
	 * Set the locator of the button
	 */
	public void setLocator(Locator locator) {
		this.locator = locator;
	}

	/**
	 * The edit part must already have a figure when the button is added. From then on, until the
	 * button is removed, each move of that figure revalidates the button.
	 */
	public void addNotify() {
		super.addNotify();
		getOwnerFigure().addAncestorListener(this);
	}

	public void removeNotify() {
		getOwnerFigure().removeAncestorListener(this);
		super.removeNotify();
	}

	public void ancestorAdded(IFigure ancestor) {
		// does nothing
	}

	/**
	 * Revalidating marks the button invalid, so the next validate() calls the locator again.
	 */
	public void ancestorMoved(IFigure ancestor) {
		revalidate();
	}

	public void ancestorRemoved(IFigure ancestor) {
		// does nothing
	}

	/**
	 * Subclasses may override this to make the button follow a different figure.
	 */
	protected IFigure getOwnerFigure() {
		return getEditpart().getFigure();
	}
}

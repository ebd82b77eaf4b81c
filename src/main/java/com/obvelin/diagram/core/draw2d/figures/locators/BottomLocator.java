package com.obvelin.diagram.core.draw2d.figures.locators;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A Locator implementation that positions a rectangle horizontally centered
 * at the bottom of its reference figure.
 */
public class BottomLocator implements Locator {

	private IFigure reference;

	/**
	 * @param ref the referenced figure
	 */
	public BottomLocator(IFigure ref) {
		super();
		setReference(ref);
	}
	
	/**
	 * Relocates the target to the bottom of the reference figure.
	 */
	public void relocate(IFigure target) {
		IFigure ref = getReference();
		Rectangle targetRect;
		// Shrinking by 1 before translating and growing by 1 after keeps zoom rounding from
		// enlarging the box. The PrecisionRectangle keeps fractional values during the
		// translation.
		targetRect = new PrecisionRectangle(getReferenceBox().getResized(-1, -1));
		ref.translateToAbsolute(targetRect);
		target.translateToRelative(targetRect);
		
		targetRect.resize(1, 1);
		Dimension targetPref = target.getPreferredSize();

		// This centers the target horizontally and sits it 2 above the bottom edge. A 100x50
		// reference with a 40x10 target gives x += 30 and y += 38.
		targetRect.x += (targetRect.width/2 - targetPref.width/2);
		targetRect.y += targetRect.height - targetPref.height-2;
		targetRect.setSize(targetPref);
		target.setBounds(targetRect);
	}

	/**
	 * Returns a rectangle describing the location of the reference figure in
	 * its parent's coordinate system.
	 * @return the bounds of the reference figure
	 */
	protected Rectangle getReferenceBox() {
		return getReference().getBounds();
	}


	/**
	 * Returns the GEF reference figure.
	 * @return reference figure
	 */
	public IFigure getReference() {
		return reference;
	}

	/**
	 * Sets the reference figure to the given value.
	 * @param figure the figure to set as the reference
	 */
	public void setReference(IFigure figure) {
		reference=figure;
	}

}

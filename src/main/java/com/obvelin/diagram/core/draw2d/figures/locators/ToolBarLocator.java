package com.obvelin.diagram.core.draw2d.figures.locators;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A Locator implementation that positions a rectangle located
 * at the top-right corner of its reference figure.
 */
public class ToolBarLocator implements Locator {

	private IFigure reference;
	private int gapVertical=5;
	private int gapHorizontal=gapVertical;

	/**
	 * @param ref the referenced figure
	 */
	public ToolBarLocator(IFigure ref) {
		super();
		setReference(ref);
	}
	
	/**
	 * Relocates the target to the top-right corner of the reference figure.
	 */
	public void relocate(IFigure target) {
		IFigure ref = getReference();
		Rectangle targetRect;
		// Shrinking by 1 before translating and growing by 1 after keeps zoom rounding from
		// enlarging the box.
		targetRect = new PrecisionRectangle(getReferenceBox().getResized(-1, -1));
		ref.translateToAbsolute(targetRect);
		target.translateToRelative(targetRect);
		
		targetRect.resize(1, 1);
		Dimension targetPref = target.getPreferredSize();
		// The target's top-right corner sits inset by the gaps. A 100x50 reference with a 20x10
		// target gives x += 75 and y += 5.
		targetRect.x += targetRect.width - targetPref.width-gapHorizontal;
		targetRect.y += gapVertical;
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

	/**
	 * "Right" is the horizontal gap and "Top" the vertical gap. They take effect on the next
	 * relocate.
	 */
	public int getGapRight() {
		return gapHorizontal;
	}

	public void setGapRight(int gapRight) {
		this.gapHorizontal = gapRight;
	}

	public int getGapTop() {
		return gapVertical;
	}

	public void setGapTop(int gapTop) {
		this.gapVertical = gapTop;
	}

}

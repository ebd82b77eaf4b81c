/*
 * Polar pin anchor that takes its box and its absolute translation from a separate real figure,
 * while the owner passed to the superclass stays the virtual one. When no real figure is given,
 * both fall back to the owner.
 */
package com.obvelin.diagram.core.draw2d;

import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.LocationSide;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;

public class AttachmentPolarPinAnchor extends PolarPinAnchor {
	protected IFigure realOwner;

	public AttachmentPolarPinAnchor(IFigure virtualOwner, IFigure realOwner) {
		super(virtualOwner, realOwner);
		this.realOwner = realOwner;
	}

	/**
	 * This constructor leaves realOwner null, so every lookup uses the owner.
	 */
	public AttachmentPolarPinAnchor(IFigure owner, float angle) {
		super(owner, angle);
	}

	@Override
	protected void translateToAbsolute(Translatable r) {
		if (realOwner != null)
			realOwner.translateToAbsolute(r);
		else
			getOwner().translateToAbsolute(r);
	}

	/**
	 * The side is chosen from the owner's bounds via super.getBox, not from the real owner's.
	 */
	@Override
	public LocationSide getSide() {
		return GeometryHelper.getSide(super.getBox(), getAngle());
	}

	@Override
	protected Rectangle getBox() {
		if (realOwner != null) {
			return realOwner.getBounds().getCopy();
		} else {
			// Left relative: PolarPinAnchor.getLocation translates it to absolute itself.
			return getOwner().getBounds().getCopy();
		}
	}

}

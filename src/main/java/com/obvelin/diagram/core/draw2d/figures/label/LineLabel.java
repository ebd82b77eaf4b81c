/*
 * A draw2d label whose text and icon sizes are converted from device pixels to the logical units
 * of the figure's map mode.
 */
package com.obvelin.diagram.core.draw2d.figures.label;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.swt.graphics.Image;

/**
 * Line Label.
 */
public class LineLabel extends Label {

	public LineLabel() {
		super();
	}

	public LineLabel(String s) {
		super(s);
	}

	public LineLabel(Image image) {
		super(image);
	}

	public LineLabel(String s, Image image) {
		super(s, image);
	}

	/**
	 * Converts a copy, because the map mode's DPtoLP changes the dimension in place; the one the
	 * superclass returned stays in device pixels.
	 */
	protected Dimension getTextSize() {
		Dimension dim = super.getTextSize().getCopy();
		MapModeUtil.getMapMode(this).DPtoLP(dim);
		return dim;
	}

	protected Dimension getSubStringTextSize() {
		Dimension dim = super.getSubStringTextSize().getCopy();
		MapModeUtil.getMapMode(this).DPtoLP(dim);
		return dim;
	}

	/**
	 * The caller's dimension is converted in place, so it holds logical units after this call.
	 */
	public void setIconDimension(Dimension d) {
		MapModeUtil.getMapMode(this).DPtoLP(d);
		super.setIconDimension(d);
	}

}

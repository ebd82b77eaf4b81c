/*
 * A line border that keeps LineBorder's insets for the given line width but paints nothing. It
 * reserves the space without any visible line.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;

public class TransparentLineBorder extends LineBorder {
	public TransparentLineBorder(int lineWidth) {
		super(lineWidth);
	}

	public TransparentLineBorder() {
		super();
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {

	};
}

/*
 * A line border that reserves extra space on one side of a figure and can draw a separator line at
 * that distance inside the figure's edge. The side is a PositionConstants value: TOP, RIGHT,
 * BOTTOM or LEFT. getInsets and getPreferredSize convert barLength and the line width from device
 * to logical units through the figure's map mode, then add the bar length on the chosen side.
 * paint draws only the bar line, never the surrounding border lines, and only when showBar is set
 * and barLength is non-zero. The one position field drives all three methods, so setPosition moves
 * both the reserved space and the line.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.internal.figures.LineBorderEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

public class BarBorder extends LineBorderEx {
	private int position = PositionConstants.TOP;
	private boolean showBar = false;
	private int barLength = 0;

	public BarBorder(int position) {
		super();
		this.position = position;
	}

	public BarBorder() {
	}

	/**
	 * The line width goes on every side and the bar length is added only on the position side.
	 * With a 1:1 map mode, barLength 10, width 1 and TOP, the insets are (11, 1, 1, 1). Any other
	 * position value, such as a corner constant, falls back to the line width on all sides.
	 */
	public Insets getInsets(IFigure figure) {
		int LPBarLenth = MapModeUtil.getMapMode(figure)
				.DPtoLP(barLength);
		int LPWidth = MapModeUtil.getMapMode(figure).DPtoLP(this.getWidth());
		switch (position) {
		case PositionConstants.TOP:
			return new Insets(LPBarLenth + LPWidth,
					LPWidth, LPWidth, LPWidth);
		case PositionConstants.RIGHT:
			return new Insets(LPWidth, LPWidth, LPWidth, LPBarLenth
					+ LPWidth);
		case PositionConstants.BOTTOM:
			return new Insets(LPWidth, LPWidth,
					LPBarLenth + LPWidth, LPWidth);
		case PositionConstants.LEFT:
			return new Insets(LPWidth,
					LPBarLenth + LPWidth, LPWidth, LPWidth);
		default:			
				break;
		}
		return new Insets(LPWidth, LPWidth, LPWidth,
				LPWidth);
	}

	/**
	 * Gives only the border's own extent: the line width across, plus the bar length along the
	 * axis the bar sits on. For example, TOP or BOTTOM yields (width, width + bar). A position
	 * outside the four sides yields an empty 0x0 Dimension.
	 */
	public Dimension getPreferredSize(IFigure figure) {
		int LPBarLenth = MapModeUtil.getMapMode(figure)
				.DPtoLP(barLength);
		int LPWidth = MapModeUtil.getMapMode(figure).DPtoLP(this.getWidth());
		switch (position) {
		case PositionConstants.TOP:
		case PositionConstants.BOTTOM:
			return new Dimension(LPWidth, LPWidth + LPBarLenth);
		case PositionConstants.RIGHT:
		case PositionConstants.LEFT:
			return new Dimension(LPWidth + LPBarLenth, LPWidth);

		default:
			break;
		}
		return new Dimension();
	}

	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		// A hidden bar or a zero length draws nothing. Otherwise the line spans the full figure
		// bounds, not the passed insets, at the bar length in from the chosen edge. For example,
		// TOP with bounds y = 50 and a 10-unit bar draws a horizontal line at y = 60.
		if (barLength == 0 || !isShowBar()) {
			return;
		}
		int LPBarLenth = MapModeUtil.getMapMode(figure)
				.DPtoLP(barLength);		
		Rectangle rect = figure.getBounds();
		switch (position) {
		case PositionConstants.TOP:
			graphics.drawLine(rect.x, rect.y + LPBarLenth, rect.x
					+ rect.width, rect.y + LPBarLenth);
			break;
		case PositionConstants.BOTTOM:
			graphics.drawLine(rect.x, rect.y + rect.height
					- LPBarLenth, rect.x + rect.width, rect.y
					+ rect.height - LPBarLenth);
			break;
		case PositionConstants.LEFT:
			graphics.drawLine(rect.x + LPBarLenth, rect.y, rect.x
					+ LPBarLenth, rect.y + rect.height);
			break;
		case PositionConstants.RIGHT:
			graphics.drawLine(rect.x + rect.width - LPBarLenth, rect.y, rect.x
					+ rect.width - LPBarLenth, rect.y + rect.height);
			break;

		default:			
			break;
		}
	}

	/**
	 * Returns barLength in device units as it was set, before any map-mode conversion.
	 */
	public int getLength() {
		return barLength;
	}

	public void setBarLength(int barLength) {
		this.barLength = barLength;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isShowBar() {
		return showBar;
	}

	public void setShowBar(boolean showBar) {
		this.showBar = showBar;
	}
}

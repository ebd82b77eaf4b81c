/*
 * Polyline connection that, when its radius is positive, reroutes its smoothed points around any
 * jump links and then draws them with rounded corners through GraphicsHelper. With a radius of
 * zero or less, it draws exactly as the superclass does.
 */
package com.obvelin.diagram.core.draw2d;

import java.util.ListIterator;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

public class RoundedPolylineConnection extends PolylineConnectionEx {
	protected int radius = 0;

	public RoundedPolylineConnection(int radius) {
		this.radius = radius;
	}

	@Override
	protected void outlineShape(Graphics g) {
		if (radius <= 0) {
			super.outlineShape(g);
			return;
		}

		PointList displayPoints = getSmoothPoints();

		// Fix up jump links
		int incline = calculateJumpLinkIncline(isFeedbackLayer());
		if (shouldJumpLinks()) {

			// Regenerate jump links if need be.
			regenerateJumpLinks();
			JumpLinkSet pJumpLinkSet = getJumpLinkSet();

			if (pJumpLinkSet != null && pJumpLinkSet.getJumpLinks() != null) {
				int nSmoothNess = 0;
				if (isJumpLinksSmooth()) {
					nSmoothNess = 30;
				}
				boolean bOnBottom = isJumpLinksOnBottom();

				ListIterator linkIter = pJumpLinkSet.getJumpLinks().listIterator();
				while (linkIter.hasNext()) {
					JumpLink pJumpLink = (JumpLink) linkIter.next();
					// Each jump link reroutes the current list, so later links work on the already
					// rerouted points. A null result keeps the list unchanged.
					PointList jumpLinkPoints = PointListUtilities.routeAroundPoint(displayPoints,
							pJumpLink.m_ptIntersect, pJumpLink.m_nHeight, pJumpLink.m_nWidth, nSmoothNess, incline, !bOnBottom);

					if (jumpLinkPoints != null) {
						displayPoints = jumpLinkPoints;
					}
				}
			}

		}
		// rounded
		int tolerance = MapModeUtil.getMapMode(this).DPtoLP(4);
		GraphicsHelper.darwRoundedPolyline(g, displayPoints, radius, tolerance);
	}

	/**
	 * The radius of the rounded segments
	 * 
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * The radius of the rounded segments
	 * 
	 * @param radius the radius to set
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

}

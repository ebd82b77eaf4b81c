package com.obvelin.diagram.core.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;

/**
 * A polyline connection that hops over the connections it crosses in its layer (jump links).
 * Only the connections below it (painted before it) are hopped over, so a crossing gets a single
 * hop.
 */
public class PolylineConnectionEx extends PolylineConnection {

	/** The width and height of a jump link, in device pixels. */
	private static final int JUMP_LINK_WIDTH = 10;
	private static final int JUMP_LINK_HEIGHT = 8;

	private boolean jumpLinks;
	private boolean jumpLinksSmooth;
	private boolean jumpLinksOnBottom;
	private final JumpLinkSet jumpLinkSet = new JumpLinkSet();

	/**
	 * Turns the jump links on or off; smooth draws them as arcs rather than trapezoids, and
	 * onBottom puts them below the line rather than above it.
	 */
	public void setJumpLinks(boolean on, boolean smooth, boolean onBottom) {
		jumpLinks = on;
		jumpLinksSmooth = smooth;
		jumpLinksOnBottom = onBottom;
		bounds = null;
		repaint();
	}

	/** With jump links, the bounds leave room for a hop on either side of the line. */
	public Rectangle getBounds() {
		if (bounds == null && shouldJumpLinks()) {
			int height = MapModeUtil.getMapMode(this).DPtoLP(JUMP_LINK_HEIGHT);
			return super.getBounds().expand(height, height);
		}
		return super.getBounds();
	}

	protected void outlineShape(Graphics g) {
		PointList points = getSmoothPoints();
		if (shouldJumpLinks()) {
			regenerateJumpLinks();
			int incline = calculateJumpLinkIncline(isFeedbackLayer());
			for (Object o : getJumpLinkSet().getJumpLinks()) {
				JumpLink link = (JumpLink) o;
				PointList routed = PointListUtilities.routeAroundPoint(points, link.m_ptIntersect, link.m_nHeight,
						link.m_nWidth, isJumpLinksSmooth() ? 30 : 0, incline, !isJumpLinksOnBottom());
				if (routed != null) {
					points = routed;
				}
			}
		}
		g.drawPolyline(points);
	}

	/** The points to draw: a copy of the connection's points. */
	protected PointList getSmoothPoints() {
		return getPoints().getCopy();
	}

	protected boolean isFeedbackLayer() {
		return RouterHelper.getInstance().isFeedback(this);
	}

	/**
	 * How far the slanted sides of a sharp jump link run along the line: a quarter of its width,
	 * or 0 (square hops) in the feedback layer.
	 */
	protected int calculateJumpLinkIncline(boolean isFeedbackLayer) {
		return isFeedbackLayer ? 0 : MapModeUtil.getMapMode(this).DPtoLP(JUMP_LINK_WIDTH) / 4;
	}

	protected boolean shouldJumpLinks() {
		return jumpLinks;
	}

	/**
	 * Finds the jump links again: one at each point where a segment of this connection crosses,
	 * strictly inside both, a segment of a connection below it in the same parent.
	 */
	protected void regenerateJumpLinks() {
		List links = jumpLinkSet.getJumpLinks();
		links.clear();
		if (getParent() == null) {
			return;
		}
		int width = MapModeUtil.getMapMode(this).DPtoLP(JUMP_LINK_WIDTH);
		int height = MapModeUtil.getMapMode(this).DPtoLP(JUMP_LINK_HEIGHT);
		List siblings = getParent().getChildren();
		PointList points = getPoints();
		for (int i = 0; i < points.size() - 1; i++) {
			for (Object sibling : siblings.subList(0, siblings.indexOf(this))) {
				if (!(sibling instanceof Connection)) {
					continue;
				}
				PointList other = ((Connection) sibling).getPoints();
				for (int j = 0; j < other.size() - 1; j++) {
					Point p = crossing(points.getPoint(i), points.getPoint(i + 1), other.getPoint(j),
							other.getPoint(j + 1));
					if (p != null) {
						links.add(new JumpLink(p, width, height));
					}
				}
			}
		}
	}

	/** Where segments a-b and c-d cross strictly inside both, or null. */
	private static Point crossing(Point a, Point b, Point c, Point d) {
		double abx = b.x - a.x, aby = b.y - a.y, cdx = d.x - c.x, cdy = d.y - c.y;
		double den = abx * cdy - aby * cdx;
		if (den == 0) {
			return null;
		}
		double t = ((c.x - a.x) * cdy - (c.y - a.y) * cdx) / den;
		double u = ((c.x - a.x) * aby - (c.y - a.y) * abx) / den;
		if (t <= 0 || t >= 1 || u <= 0 || u >= 1) {
			return null;
		}
		return new Point((int) Math.round(a.x + t * abx), (int) Math.round(a.y + t * aby));
	}

	protected JumpLinkSet getJumpLinkSet() {
		return jumpLinkSet;
	}

	public boolean isJumpLinksSmooth() {
		return jumpLinksSmooth;
	}

	public boolean isJumpLinksOnBottom() {
		return jumpLinksOnBottom;
	}

	/** The jump links of a connection. */
	protected class JumpLinkSet {
		private final List<JumpLink> jumpLinks = new ArrayList<JumpLink>();

		public List getJumpLinks() {
			return jumpLinks;
		}
	}

	/** One jump link: where the connection crosses another, and the hop's size. */
	protected class JumpLink {
		public Point m_ptIntersect;
		public int m_nHeight;
		public int m_nWidth;

		JumpLink(Point intersect, int width, int height) {
			m_ptIntersect = intersect;
			m_nWidth = width;
			m_nHeight = height;
		}
	}
}

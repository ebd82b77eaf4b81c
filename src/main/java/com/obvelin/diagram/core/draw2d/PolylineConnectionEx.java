package com.obvelin.diagram.core.draw2d;

import java.util.List;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

/**
 * A polyline connection that hops over the connections it crosses in its layer (jump links).
 */
public class PolylineConnectionEx extends PolylineConnection {

	protected PointList getSmoothPoints() {
		throw new UnsupportedOperationException("not yet");
	}

	protected boolean isFeedbackLayer() {
		throw new UnsupportedOperationException("not yet");
	}

	protected int calculateJumpLinkIncline(boolean isFeedbackLayer) {
		throw new UnsupportedOperationException("not yet");
	}

	protected boolean shouldJumpLinks() {
		throw new UnsupportedOperationException("not yet");
	}

	protected void regenerateJumpLinks() {
		throw new UnsupportedOperationException("not yet");
	}

	protected JumpLinkSet getJumpLinkSet() {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isJumpLinksSmooth() {
		throw new UnsupportedOperationException("not yet");
	}

	public boolean isJumpLinksOnBottom() {
		throw new UnsupportedOperationException("not yet");
	}

	/** The jump links of a connection. */
	protected class JumpLinkSet {
		public List getJumpLinks() {
			throw new UnsupportedOperationException("not yet");
		}
	}

	/** One jump link: where the connection crosses another, and the hop's size. */
	protected class JumpLink {
		public Point m_ptIntersect;
		public int m_nHeight;
		public int m_nWidth;
	}
}

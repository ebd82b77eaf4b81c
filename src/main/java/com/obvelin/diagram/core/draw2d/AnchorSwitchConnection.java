/*
 * Wraps a given connection but keeps its own source and target anchors, which the getters return
 * in place of any anchors the wrapped connection holds.
 */
package com.obvelin.diagram.core.draw2d;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;

public class AnchorSwitchConnection extends WrapConnection {
	protected ConnectionAnchor sourceAnchor;
	protected ConnectionAnchor targetAnchor;

	public AnchorSwitchConnection(Connection realConnection, ConnectionAnchor sourceAnchor, ConnectionAnchor targetAnchor) {
		super(realConnection);
		this.sourceAnchor = sourceAnchor;
		this.targetAnchor = targetAnchor;
	}

	/**
	 * Only this object's field is replaced; super is not called, so the new anchor stays local to
	 * this wrapper.
	 */
	@Override
	public void setSourceAnchor(ConnectionAnchor anchor) {
		this.sourceAnchor = anchor;
	}

	@Override
	public void setTargetAnchor(ConnectionAnchor anchor) {
		this.targetAnchor = anchor;
	}

	@Override
	public ConnectionAnchor getSourceAnchor() {
		return sourceAnchor;
	}

	@Override
	public ConnectionAnchor getTargetAnchor() {
		return targetAnchor;
	}

}

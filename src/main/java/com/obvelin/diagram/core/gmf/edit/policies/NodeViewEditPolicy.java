package com.obvelin.diagram.core.gmf.edit.policies;

/**
 * Edit policy for node between different view.
 * @see com.obvelin.diagram.core.gmf.requests.NodeViewChangeRequest
 */
public interface NodeViewEditPolicy {

	/**
	 * This string matches none of the four request types NodeViewChangeEditPolicy compares
	 * against.
	 */
	public final static String NODE_VIEW_CHANGE = "node view change";
	
}

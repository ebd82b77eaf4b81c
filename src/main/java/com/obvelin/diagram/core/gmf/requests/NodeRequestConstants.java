/*
 * Defines the request type strings for changing how a node view is shown, and two arrays that each
 * pair the restore type with the maximum or the collapse type.
 */
package com.obvelin.diagram.core.gmf.requests;

public interface NodeRequestConstants {

	String REQ_COLLAPSE_NODE_VIEW = "Collapse node view";//$NON-NLS-1$

	String REQ_EXPAND_NODE_VIEW = "Expand node view";//$NON-NLS-1$

	String REQ_MAXIMUM_NODE_VIEW = "Maximum node view";//$NON-NLS-1$

	String REQ_RESTORE_NODE_VIEW = "Restore node view";//$NON-NLS-1$

	/**
	 * Pairs of the request types above.
	 */
	public static final String[] REQ_COLLAPSE_TO_MAXIMUM=new String[]{REQ_RESTORE_NODE_VIEW,REQ_MAXIMUM_NODE_VIEW};
	public static final String[] REQ_MAXIMUM_TO_COLLAPSE=new String[]{REQ_RESTORE_NODE_VIEW,REQ_COLLAPSE_NODE_VIEW};
}

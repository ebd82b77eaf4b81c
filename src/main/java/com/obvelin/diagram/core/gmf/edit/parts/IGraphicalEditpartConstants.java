/*
 * Declares one shared string constant that is used as a layer name.
 */
package com.obvelin.diagram.core.gmf.edit.parts;

public interface IGraphicalEditpartConstants {
	
	public final static String EXTERNAL_NODE_LABELS_LAYER = "External Node Labels"; //$NON-NLS-1$
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.INodeEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.NodeEditPart;

/**
 * A node edit part that connections can start or end at.
 */
public interface INodeEditPart extends NodeEditPart {
}

/*
 * A GEF request carrying a node view change type, passed through to Request, and the graphical
 * edit part it targets, which the setter can later replace.
 */
package com.obvelin.diagram.core.gmf.requests;

import org.eclipse.gef.Request;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

public class NodeViewChangeRequest extends Request implements
		NodeRequestConstants {

	protected IGraphicalEditPart editPart;

	public NodeViewChangeRequest(IGraphicalEditPart editPart, Object type) {
		super(type);
		this.editPart = editPart;
	}

	public IGraphicalEditPart getEditPart() {
		return editPart;
	}

	public void setEditPart(IGraphicalEditPart editPart) {
		this.editPart = editPart;
	}

}

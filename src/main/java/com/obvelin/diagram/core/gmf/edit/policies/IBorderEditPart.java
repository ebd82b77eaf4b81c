package com.obvelin.diagram.core.gmf.edit.policies;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

/**
 * Interface to mark target edit part which is Border Attached Node.
 * 
 */
public interface IBorderEditPart extends IGraphicalEditPart {

	/**
	 * Return if part is Border Attached.
	 * 
	 * @see org.eclipse.gmf.runtime.diagram.ui.editpolicies.BorderItemSelectionEditPolicy
	 * @return <code>true</code> if the part is border attached
	 */
	boolean isAttachedNode();

}

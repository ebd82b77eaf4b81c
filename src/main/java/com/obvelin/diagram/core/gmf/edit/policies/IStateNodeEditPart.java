package com.obvelin.diagram.core.gmf.edit.policies;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

/**
 * Mark for edit part of State node.
 */
public interface IStateNodeEditPart extends IGraphicalEditPart{

	/**
	 * Returns if the StateNode is in collapse state. 
	 * @return boolean
	 */
	public boolean isCollapsed();
}

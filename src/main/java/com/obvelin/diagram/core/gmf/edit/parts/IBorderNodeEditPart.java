package com.obvelin.diagram.core.gmf.edit.parts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;

/**
 * Marker interface for border node edit parts.
 */
public interface IBorderNodeEditPart extends IGraphicalEditPart{
	

}

package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.Figure;

/**
 * A container figure whose children use local coordinates. This class is used
 * in coordination with <code>LocalDefaultSizeNodeFigure</code>.
 */
public class LocalContainerFigure extends Figure {

	/**
	 * Children of this figure use local coordinates.
	 */	 
	protected boolean useLocalCoordinates(){
		// Child bounds are relative to this figure, not absolute.
		return true;
	}
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.figures.DiagramColorConstants, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.graphics.Color;

/**
 * Colours used by diagram figures.
 */
public class DiagramColorConstants {

    public static final Color black = ColorConstants.black;

    public static final Color darkBlue = ColorConstants.darkBlue;
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.internal.figures.LineBorderEx, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.internal.figures;

import org.eclipse.draw2d.LineBorder;

/**
 * A draw2d line border, one pixel wide by default.
 */
public class LineBorderEx extends LineBorder {
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

import org.eclipse.draw2d.geometry.Translatable;

/**
 * Converts between device units (pixels) and the logical units a diagram's figures use.
 * The Translatable forms convert the argument in place and return it.
 */
public interface IMapMode {

    int DPtoLP(int deviceUnit);

    int LPtoDP(int logicalUnit);

    Translatable DPtoLP(Translatable t);

    Translatable LPtoDP(Translatable t);
}

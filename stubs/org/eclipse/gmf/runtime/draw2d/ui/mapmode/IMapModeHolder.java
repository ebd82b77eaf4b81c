/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapModeHolder, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.mapmode;

/**
 * A figure (typically a diagram's root) that gives the map mode of the figures below it.
 */
public interface IMapModeHolder {

    IMapMode getMapMode();
}

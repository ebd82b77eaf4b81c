/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A node figure whose preferred size is its default size, unless a preferred size is set.
 */
public class DefaultSizeNodeFigure extends Figure {

    private final Dimension defaultSize;

    public DefaultSizeNodeFigure(Dimension defaultSize) {
        this.defaultSize = defaultSize.getCopy();
    }

    public DefaultSizeNodeFigure(int width, int height) {
        this(new Dimension(width, height));
    }

    public Dimension getDefaultSize() {
        return defaultSize;
    }

    /**
     * Returns a copy of the default size, so callers may change it.
     */
    public Dimension getPreferredSize(int wHint, int hHint) {
        if (prefSize != null) {
            return prefSize;
        }
        return defaultSize.getCopy();
    }
}

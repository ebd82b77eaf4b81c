/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.figures.BorderedNodeFigure, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.figures;

import java.util.Iterator;

import org.eclipse.draw2d.AbstractLayout;
import org.eclipse.draw2d.DelegatingLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A node figure made of a main figure and a container for border items. Both children fill this
 * figure's client area; border items are placed by the Locator they are added with, and only they
 * are hit in the container.
 */
public class BorderedNodeFigure extends Figure {

    private final IFigure mainFigure;

    private final IFigure borderItemContainer;

    public BorderedNodeFigure(IFigure mainFigure) {
        this.mainFigure = mainFigure;
        borderItemContainer = new Figure() {
            /** Only the border items are hit, so the main figure below stays reachable. */
            public boolean containsPoint(int x, int y) {
                for (Iterator i = getChildren().iterator(); i.hasNext();) {
                    if (((IFigure) i.next()).containsPoint(x, y)) {
                        return true;
                    }
                }
                return false;
            }
        };
        borderItemContainer.setLayoutManager(new DelegatingLayout());
        setLayoutManager(new AbstractLayout() {
            protected Dimension calculatePreferredSize(IFigure container, int wHint, int hHint) {
                return BorderedNodeFigure.this.mainFigure.getPreferredSize(wHint, hHint).getCopy()
                        .expand(container.getInsets().getWidth(), container.getInsets().getHeight());
            }

            public void layout(IFigure container) {
                Rectangle area = container.getClientArea();
                for (Iterator i = container.getChildren().iterator(); i.hasNext();) {
                    ((IFigure) i.next()).setBounds(area);
                }
            }
        });
        add(mainFigure);
        add(borderItemContainer);
    }

    public IFigure getMainFigure() {
        return mainFigure;
    }

    public IFigure getBorderItemContainer() {
        return borderItemContainer;
    }
}

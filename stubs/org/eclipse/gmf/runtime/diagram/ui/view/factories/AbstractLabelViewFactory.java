/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractLabelViewFactory, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.NotationFactory;

/**
 * View factory for labels: nodes placed by a Location.
 */
public class AbstractLabelViewFactory extends AbstractViewFactory {

    @Override
    protected LayoutConstraint createLayoutConstraint() {
        return NotationFactory.eINSTANCE.createLocation();
    }
}

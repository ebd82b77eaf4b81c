/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.view.factories.ListCompartmentViewFactory, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.view.factories;

/**
 * View factory for list compartments: nodes laid out by their container, with no constraint.
 */
public class ListCompartmentViewFactory extends AbstractViewFactory {
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.render.editparts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

/**
 * The diagram root edit part of diagrams that may be rendered to images; here it adds nothing to
 * the diagram root.
 */
public class RenderedDiagramRootEditPart extends DiagramRootEditPart {

    public RenderedDiagramRootEditPart() {
        super();
    }

    public RenderedDiagramRootEditPart(MeasurementUnit unit) {
        super(unit);
    }
}

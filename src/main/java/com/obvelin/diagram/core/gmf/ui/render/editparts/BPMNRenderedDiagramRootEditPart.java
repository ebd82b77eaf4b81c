/*
 * Root edit part for rendered GMF diagrams that keeps the inherited behaviour but rebuilds the
 * printable layer stack. It puts ObvelinConnectionLayer in the connection slot and plain freeform
 * layers in the primary and printable-decoration slots, so connections print through that custom
 * layer.
 */
package com.obvelin.diagram.core.gmf.ui.render.editparts;

import com.obvelin.diagram.core.draw2d.figures.ObvelinConnectionLayer;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class BPMNRenderedDiagramRootEditPart extends RenderedDiagramRootEditPart {

    public BPMNRenderedDiagramRootEditPart() {
    	super();
    }

    /**
     * The measurement unit is passed unchanged to the superclass, which uses it for the diagram's
     * coordinates.
     */
    public BPMNRenderedDiagramRootEditPart(MeasurementUnit mu) {
    	super(mu);
    }

    /**
     * Builds the printable layers, using the BPMN connection layer for connections.
     */
    protected LayeredPane createPrintableLayers() {
    	FreeformLayeredPane pane = new FreeformLayeredPane();
    	// Order matters: a layered pane paints later layers over earlier ones, so the primary
    	// layer, which holds the shapes, is at the bottom.
    	pane.add(new FreeformLayer(), PRIMARY_LAYER);
    	// Added second, so connections paint over shapes but under decorations; the constant key
    	// lets inherited code find this layer by name.
    	pane.add(new ObvelinConnectionLayer(), CONNECTION_LAYER);
    	// Printable decorations go on top so they stay visible above both shapes and connections.
    	pane.add(new FreeformLayer(), DECORATION_PRINTABLE_LAYER);
    	return pane;
    }

}

/*
 * Builds the printable layers of a rendered diagram root with the custom ObvelinConnectionLayer in
 * the connection slot, and keeps the primary and decoration layers as plain freeform layers.
 */
package com.obvelin.diagram.core.gmf.ui.render.editparts;

import com.obvelin.diagram.core.draw2d.figures.ObvelinConnectionLayer;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.gmf.runtime.diagram.ui.render.editparts.RenderedDiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class DefaultRenderedDiagramRootEditPart extends
		RenderedDiagramRootEditPart {
	
	public DefaultRenderedDiagramRootEditPart() {
		super();
	}
	
	public DefaultRenderedDiagramRootEditPart(MeasurementUnit mu) {
		super(mu);
	}

	protected LayeredPane createPrintableLayers() {
		// Layers are added bottom to top, so connections paint over primary shapes and printable
		// decorations paint over both.
		FreeformLayeredPane layeredPane = new FreeformLayeredPane();
		layeredPane.add(new FreeformLayer(), PRIMARY_LAYER);
		layeredPane.add(new ObvelinConnectionLayer(), CONNECTION_LAYER);
		layeredPane.add(new FreeformLayer(), DECORATION_PRINTABLE_LAYER);
		return layeredPane;
	}
}

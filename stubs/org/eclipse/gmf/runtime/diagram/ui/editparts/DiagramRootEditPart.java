/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.draw2d.ui.internal.figures.ConnectionLayerEx;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapMode;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.IMapModeHolder;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

/**
 * The root edit part of a diagram. Its root figure holds the map mode of the diagram's
 * measurement unit (HiMetric, or identity for pixels), so every figure below it finds that map
 * mode. The printable layers are the primary, connection and decoration layers; above them lies
 * the layer of external node labels.
 */
public class DiagramRootEditPart extends FreeformGraphicalRootEditPart {

    /**
     * Printable layer for decorations, above the connections.
     */
    public static final String DECORATION_PRINTABLE_LAYER = "Decoration Printable Layer"; //$NON-NLS-1$

    /**
     * Layer for the labels of external nodes, above the printable layers.
     */
    public static final String EXTERNAL_NODE_LABELS_LAYER = "External Node Labels"; //$NON-NLS-1$

    private final IMapMode mapMode;

    private PreferencesHint preferencesHint;

    /**
     * A root in pixels (identity map mode).
     */
    public DiagramRootEditPart() {
        this(MeasurementUnit.PIXEL_LITERAL);
    }

    public DiagramRootEditPart(MeasurementUnit unit) {
        mapMode = unit == MeasurementUnit.HIMETRIC_LITERAL ? MapModeUtil.HIMETRIC_MM : MapModeUtil.IDENTITY_MM;
    }

    public PreferencesHint getPreferencesHint() {
        return preferencesHint;
    }

    public void setPreferencesHint(PreferencesHint preferencesHint) {
        this.preferencesHint = preferencesHint;
    }

    /**
     * The viewport of the superclass, with its contents moved into a viewport that holds the map
     * mode.
     */
    protected IFigure createFigure() {
        Viewport viewport = (Viewport) super.createFigure();
        FreeformViewport holder = new MapModeViewport();
        holder.setContents(viewport.getContents());
        return holder;
    }

    protected void createLayers(LayeredPane layeredPane) {
        super.createLayers(layeredPane);
        int index = layeredPane.getChildren().indexOf(layeredPane.getLayer(PRINTABLE_LAYERS)) + 1;
        layeredPane.add(new FreeformLayer(), EXTERNAL_NODE_LABELS_LAYER, index);
    }

    protected LayeredPane createPrintableLayers() {
        FreeformLayeredPane layeredPane = new FreeformLayeredPane();
        layeredPane.add(new FreeformLayer(), PRIMARY_LAYER);
        layeredPane.add(new ConnectionLayerEx(), CONNECTION_LAYER);
        layeredPane.add(new FreeformLayer(), DECORATION_PRINTABLE_LAYER);
        return layeredPane;
    }

    private class MapModeViewport extends FreeformViewport implements IMapModeHolder {
        public IMapMode getMapMode() {
            return mapMode;
        }
    }
}

/*
 * Gives fixed sizes for the "testmodel" domain. The device-pixel default depends only on the
 * element's class; size hints can only enlarge it. The logical-size methods convert that pixel
 * size through the map mode of the parent edit part's figure. Margin and marker size are
 * constants, whatever the argument.
 */
package com.obvelin.diagram.core;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The test bundle's dimension advisor for the domain "testmodel": an Event is 30 x 30 pixels,
 * anything else 100 x 60; hints larger than the default win; margin 5, marker size 12.
 */
public class TestDimensionAdvisor implements IDimensionAdvisor {

    public Dimension getDPDefaultSize(EClass eClass) {
        return eClass == TestModel.EVENT ? new Dimension(30, 30) : new Dimension(100, 60);
    }

    public Dimension getDPDefaultSize(EClass eClass, int width, int height) {
        Dimension size = getDPDefaultSize(eClass);
        // Each axis keeps the larger value. For Task with hints 120 x 10 the result is 120 x 60;
        // hints of zero or less leave the default.
        return new Dimension(Math.max(width, size.width), Math.max(height, size.height));
    }

    public Dimension getDPDefaultSize(GraphicalEditPart child) {
        // The child's model must be a View with an element; otherwise the cast or the eClass call
        // fails.
        return getDPDefaultSize(((View) child.getModel()).getElement().eClass());
    }

    public Dimension getLPDefaultSize(GraphicalEditPart parent, EClass eClass) {
        return toLP(parent, getDPDefaultSize(eClass));
    }

    public Dimension getLPDefaultSize(GraphicalEditPart parent, GraphicalEditPart child) {
        return toLP(parent, getDPDefaultSize(child));
    }

    public Dimension getLPDefaultSize(GraphicalEditPart parent, EClass eClass, int width,
            int height) {
        return toLP(parent, getDPDefaultSize(eClass, width, height));
    }

    private Dimension toLP(GraphicalEditPart parent, Dimension size) {
        // In a pixel map mode the numbers stay the same, while a himetric map mode scales them up.
        // The cast works because a Dimension goes in.
        return (Dimension) MapModeUtil.getMapMode(parent.getFigure()).DPtoLP(size);
    }

    public int getMinimumMargin(GraphicalEditPart part) {
        return 5;
    }

    public int getMarkerSize(EClass eClass) {
        return 12;
    }
}

/*
 * Declares size queries for diagram elements, asked either by EClass or by edit part. The
 * getLPDefaultSize variants also take the parent edit part, while the getDPDefaultSize variants do
 * not, and some take a width and height. Implementations are instantiated by ExtensionLoader.
 */
package com.obvelin.diagram.core;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.GraphicalEditPart;

public interface IDimensionAdvisor {

    public Dimension getLPDefaultSize(GraphicalEditPart ePartOfParent, EClass eClass);

    public Dimension getDPDefaultSize(EClass eClass);

    public Dimension getLPDefaultSize(GraphicalEditPart ePartOfParent, GraphicalEditPart ePartOfChild);

    public Dimension getDPDefaultSize(GraphicalEditPart edtPartOfChild);

    public Dimension getLPDefaultSize(GraphicalEditPart ePartOfParent, EClass eClass, int width, int height);

    public Dimension getDPDefaultSize(EClass eClass, int width, int height);

    public int getMinimumMargin(GraphicalEditPart edtPart);

    public int getMarkerSize(EClass eClass);

}

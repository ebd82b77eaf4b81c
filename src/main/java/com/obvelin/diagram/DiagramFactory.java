package com.obvelin.diagram;

import com.obvelin.diagram.impl.DiagramFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The factory of the project's diagram model.
 */
public interface DiagramFactory extends EFactory {
    /**
     * The single instance of the factory.
     */
    DiagramFactory eINSTANCE = DiagramFactoryImpl.init();

    /**
     * Returns a new node.
     */
    Node createNode();

    /**
     * Returns a new edge.
     */
    Edge createEdge();

    /**
     * Returns a new diagram.
     */
    Diagram createDiagram();

    /**
     * Returns a new boundary.
     */
    Boundary createBoundary();
}

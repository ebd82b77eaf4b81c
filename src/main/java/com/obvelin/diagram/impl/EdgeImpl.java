package com.obvelin.diagram.impl;

import com.obvelin.diagram.DiagramPackage;
import com.obvelin.diagram.Edge;

import org.eclipse.emf.ecore.EClass;

/**
 * The project's notation edge; it adds nothing to the notation edge.
 */
public class EdgeImpl extends org.eclipse.gmf.runtime.notation.impl.EdgeImpl implements Edge {
    /**
     * Creates an edge; use {@link com.obvelin.diagram.DiagramFactory#createEdge()}.
     */
    protected EdgeImpl() {
        super();
    }

    protected EClass eStaticClass() {
        return DiagramPackage.eINSTANCE.getEdge();
    }
}

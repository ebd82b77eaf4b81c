package com.obvelin.diagram.impl;

import com.obvelin.diagram.Boundary;
import com.obvelin.diagram.Diagram;
import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.DiagramPackage;
import com.obvelin.diagram.Edge;
import com.obvelin.diagram.Node;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The factory of the project's diagram model.
 */
public class DiagramFactoryImpl extends EFactoryImpl implements DiagramFactory {
    /**
     * Returns the factory registered for the package's namespace URI, or a new factory when
     * none is registered yet.
     */
    public static DiagramFactory init() {
        EFactory registered = EPackage.Registry.INSTANCE.getEFactory(DiagramPackage.eNS_URI);
        if (registered instanceof DiagramFactory) {
            return (DiagramFactory) registered;
        }
        return new DiagramFactoryImpl();
    }

    /**
     * Creates the factory; use {@link DiagramFactory#eINSTANCE}.
     */
    public DiagramFactoryImpl() {
        super();
    }

    /**
     * Creates an instance of one of the package's classes.
     */
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
            case DiagramPackage.NODE: return createNode();
            case DiagramPackage.EDGE: return createEdge();
            case DiagramPackage.DIAGRAM: return createDiagram();
            case DiagramPackage.BOUNDARY: return createBoundary();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    public Node createNode() {
        return new NodeImpl();
    }

    public Edge createEdge() {
        return new EdgeImpl();
    }

    public Diagram createDiagram() {
        return new DiagramImpl();
    }

    public Boundary createBoundary() {
        return new BoundaryImpl();
    }
}

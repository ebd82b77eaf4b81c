package com.obvelin.diagram;

import com.obvelin.diagram.impl.DiagramPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * The package of the project's diagram model. Its classes are subclasses of the notation
 * classes, so the notation model treats their instances as its own. The package is registered
 * in the global package registry under its namespace URI when it is first used.
 */
public interface DiagramPackage extends EPackage {
    /**
     * The package name.
     */
    String eNAME = "diagram";

    /**
     * The package namespace URI.
     */
    String eNS_URI = "http://www.obvelin.com/diagram";

    /**
     * The package namespace prefix.
     */
    String eNS_PREFIX = "diagram";

    /**
     * The single instance of the package.
     */
    DiagramPackage eINSTANCE = DiagramPackageImpl.init();

    /**
     * The classifier id of the Node class.
     */
    int NODE = 0;

    /**
     * The feature id of the attachedNodes reference; it follows the features of the notation
     * node.
     */
    int NODE__ATTACHED_NODES = NotationPackage.NODE_FEATURE_COUNT + 0;

    /**
     * The classifier id of the Edge class.
     */
    int EDGE = 1;

    /**
     * The classifier id of the Diagram class.
     */
    int DIAGRAM = 2;

    /**
     * The feature id of the horizontal attribute; it follows the features of the notation
     * diagram.
     */
    int DIAGRAM__HORIZONTAL = NotationPackage.DIAGRAM_FEATURE_COUNT + 0;

    /**
     * The classifier id of the Boundary class.
     */
    int BOUNDARY = 3;

    /**
     * The feature id of the angle attribute; it follows the features of the notation layout
     * constraint.
     */
    int BOUNDARY__ANGLE = NotationPackage.LAYOUT_CONSTRAINT_FEATURE_COUNT + 0;

    /**
     * Returns the meta object for the Node class.
     */
    EClass getNode();

    /**
     * Returns the meta object for Node.attachedNodes.
     */
    EReference getNode_AttachedNodes();

    /**
     * Returns the meta object for the Edge class.
     */
    EClass getEdge();

    /**
     * Returns the meta object for the Diagram class.
     */
    EClass getDiagram();

    /**
     * Returns the meta object for Diagram.horizontal.
     */
    EAttribute getDiagram_Horizontal();

    /**
     * Returns the meta object for the Boundary class.
     */
    EClass getBoundary();

    /**
     * Returns the meta object for Boundary.angle (of type EDouble).
     */
    EAttribute getBoundary_Angle();
}

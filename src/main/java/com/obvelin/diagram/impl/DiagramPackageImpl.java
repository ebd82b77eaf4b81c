/*
 * Builds the Ecore meta data of the diagram model in code and registers it. init creates or reuses
 * the package, then calls createPackageContents and initializePackageContents.
 * createPackageContents makes the Node, Edge, Diagram and Boundary classes, giving Node, Diagram
 * and Boundary one feature each. initializePackageContents names them, adds their notation
 * supertypes and types the features. The two steps must run in that order, because the second
 * reads the features the first made.
 */
package com.obvelin.diagram.impl;

import com.obvelin.diagram.Boundary;
import com.obvelin.diagram.Diagram;
import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.DiagramPackage;
import com.obvelin.diagram.Edge;
import com.obvelin.diagram.Node;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.gmf.runtime.notation.NotationPackage;

/**
 * The package of the project's diagram model. Its meta data is built in code; each class has
 * the matching notation class as its supertype.
 */
public class DiagramPackageImpl extends EPackageImpl implements DiagramPackage {
    /**
     * This flag is static, so it guards init for the whole class. It is set before the contents
     * are built, so a nested init call returns early instead of building twice.
     */
    private static boolean isInited = false;

    /**
     * The meta class fields stay null until createPackageContents runs, and their getters return
     * null before then.
     */
    private EClass nodeEClass = null;

    private EClass edgeEClass = null;

    private EClass diagramEClass = null;

    private EClass boundaryEClass = null;

    /**
     * These per-instance flags make the two building steps run at most once each.
     */
    private boolean isCreated = false;

    private boolean isInitialized = false;

    /**
     * Creates the package and registers it under its namespace URI.
     */
    private DiagramPackageImpl() {
        super(eNS_URI, DiagramFactory.eINSTANCE);
    }

    /**
     * Creates, initializes and registers the package, once; later calls return the registered
     * package. The notation package is initialized first, since it holds the supertypes.
     */
    public static DiagramPackage init() {
        if (isInited) {
            // Later calls fetch the package from the global registry instead of keeping a
            // reference to it.
            return (DiagramPackage) EPackage.Registry.INSTANCE.getEPackage(DiagramPackage.eNS_URI);
        }
        Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        // Reuses an instance already registered under the URI, or else constructs a new one.
        DiagramPackageImpl theDiagramPackage = registered instanceof DiagramPackageImpl
                ? (DiagramPackageImpl) registered : new DiagramPackageImpl();
        isInited = true;

        // Touching the notation package initializes it, so initializePackageContents can find it
        // in the registry with its supertype classes ready.
        NotationPackage.eINSTANCE.eClass();

        theDiagramPackage.createPackageContents();
        theDiagramPackage.initializePackageContents();
        // Freezing must follow both building steps, since it marks the meta data as complete.
        theDiagramPackage.freeze();

        // Registering under the namespace URI lets later init calls and factory lookups by URI
        // find this package.
        EPackage.Registry.INSTANCE.put(DiagramPackage.eNS_URI, theDiagramPackage);
        return theDiagramPackage;
    }

    public EClass getNode() {
        return nodeEClass;
    }

    public EReference getNode_AttachedNodes() {
        // Index 0 works because attachedNodes is the only feature createPackageContents gives
        // Node; the same holds for the other feature getters.
        return (EReference) nodeEClass.getEStructuralFeatures().get(0);
    }

    public EClass getEdge() {
        return edgeEClass;
    }

    public EClass getDiagram() {
        return diagramEClass;
    }

    public EAttribute getDiagram_Horizontal() {
        return (EAttribute) diagramEClass.getEStructuralFeatures().get(0);
    }

    public EClass getBoundary() {
        return boundaryEClass;
    }

    public EAttribute getBoundary_Angle() {
        return (EAttribute) boundaryEClass.getEStructuralFeatures().get(0);
    }

    /**
     * Creates the meta objects of the package; guarded so it runs once.
     */
    public void createPackageContents() {
        if (isCreated) {
            return;
        }
        isCreated = true;

        // Each create call appends the feature to its class, which is why the feature getters can
        // use index 0.
        nodeEClass = createEClass(NODE);
        createEReference(nodeEClass, NODE__ATTACHED_NODES);

        edgeEClass = createEClass(EDGE);

        diagramEClass = createEClass(DIAGRAM);
        createEAttribute(diagramEClass, DIAGRAM__HORIZONTAL);

        boundaryEClass = createEClass(BOUNDARY);
        createEAttribute(boundaryEClass, BOUNDARY__ANGLE);
    }

    /**
     * Names the package and its meta objects and links the classes to their notation
     * supertypes; guarded so it runs once.
     */
    public void initializePackageContents() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Looked up in the registry, which init filled by initializing the notation package first.
        NotationPackage theNotationPackage =
                (NotationPackage) EPackage.Registry.INSTANCE.getEPackage(NotationPackage.eNS_URI);

        nodeEClass.getESuperTypes().add(theNotationPackage.getNode());
        edgeEClass.getESuperTypes().add(theNotationPackage.getEdge());
        diagramEClass.getESuperTypes().add(theNotationPackage.getDiagram());
        // Boundary extends the notation LayoutConstraint, so a node can hold it as its layout
        // constraint.
        boundaryEClass.getESuperTypes().add(theNotationPackage.getLayoutConstraint());

        initEClass(nodeEClass, Node.class, "Node", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // attachedNodes holds any number of Nodes, from 0 to unbounded (-1). It is not composite,
        // so it references the nodes without owning them. It is also unique and ordered, and it
        // resolves proxies.
        initEReference(getNode_AttachedNodes(), getNode(), null, "attachedNodes", null, 0, -1, Node.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
                !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(edgeEClass, Edge.class, "Edge", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(diagramEClass, Diagram.class, "Diagram", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // horizontal is an optional single EBoolean and is not unsettable, so its default value,
        // false, reads as unset.
        initEAttribute(getDiagram_Horizontal(), ecorePackage.getEBoolean(), "horizontal", null, 0, 1, Diagram.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
                IS_ORDERED);

        initEClass(boundaryEClass, Boundary.class, "Boundary", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // angle is an optional single EDouble with the same flags as horizontal.
        initEAttribute(getBoundary_Angle(), ecorePackage.getEDouble(), "angle", null, 0, 1, Boundary.class,
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
                IS_ORDERED);
    }
}

/*
 * Builds a dynamic Ecore package while the class initializes, then registers it under its
 * namespace URI so tests can create model objects without generated classes. Static fields
 * initialize in the order written. Each eClass call adds a classifier to PACKAGE, and each
 * reference call attaches a feature to its owner. The static block then names the package, makes
 * Element an abstract supertype holding the name attribute, and registers the package. create
 * returns a new instance with its name set.
 */
package com.obvelin.diagram.core;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A small semantic model for the tests, in the package "testmodel" (the domain that the test
 * bundle's plugin.xml contributes for): Process and Task hold elements, Event is a leaf, Flow
 * links a source and a target.
 */
public class TestModel {
    public static final EcoreFactory F = EcoreFactory.eINSTANCE;
    /**
     * Must be declared before the class fields, because eClass() adds to it while they initialize;
     * moved lower, it would still be null at that point.
     */
    public static final EPackage PACKAGE = F.createEPackage();
    public static final EClass ELEMENT = eClass("Element");
    public static final EClass PROCESS = eClass("Process");
    public static final EClass TASK = eClass("Task");
    public static final EClass EVENT = eClass("Event");
    public static final EClass FLOW = eClass("Flow");
    /**
     * Created here but configured in the static block, which then adds it to ELEMENT so every
     * concrete class inherits it.
     */
    public static final EAttribute NAME = F.createEAttribute();
    public static final EReference PROCESS_ELEMENTS = reference(PROCESS, "elements", true);
    public static final EReference TASK_ELEMENTS = reference(TASK, "elements", true);
    public static final EReference SOURCE = reference(FLOW, "source", false);
    public static final EReference TARGET = reference(FLOW, "target", false);

    static {
        PACKAGE.setName("testmodel");
        PACKAGE.setNsPrefix("testmodel");
        PACKAGE.setNsURI("http://test/testmodel");
        ELEMENT.setAbstract(true);
        NAME.setName("name");
        NAME.setEType(EcorePackage.Literals.ESTRING);
        // An instance whose name was never set reports "unnamed"; the dummy process object test in
        // CommandsTest relies on this.
        NAME.setDefaultValueLiteral("unnamed");
        ELEMENT.getEStructuralFeatures().add(NAME);
        for (EClass c : new EClass[] { PROCESS, TASK, EVENT, FLOW }) {
            // Process, Task, Event and Flow each get NAME through ELEMENT, which is why create can
            // set NAME on any of them.
            c.getESuperTypes().add(ELEMENT);
        }
        EPackage.Registry.INSTANCE.put(PACKAGE.getNsURI(), PACKAGE);
    }

    private static EClass eClass(String name) {
        EClass c = F.createEClass();
        c.setName(name);
        PACKAGE.getEClassifiers().add(c);
        return c;
    }

    private static EReference reference(EClass owner, String name, boolean containment) {
        EReference r = F.createEReference();
        r.setName(name);
        r.setEType(ELEMENT);
        r.setContainment(containment);
        // An upper bound of -1 is unbounded. Containment "elements" therefore reads back as a
        // list, while "source" and "target" hold one object each.
        r.setUpperBound(containment ? -1 : 1);
        owner.getEStructuralFeatures().add(r);
        return r;
    }

    /** @return a new instance of the class, with the given name */
    public static EObject create(EClass eClass, String name) {
        EObject object = EcoreUtil.create(eClass);
        // eSet on NAME works only because the class inherits ELEMENT.
        object.eSet(NAME, name);
        return object;
    }
}

/*
 * Adds one boolean feature, horizontal, to the notation diagram and hooks it into EMF reflection.
 * The reflective eGet, eSet, eUnset and eIsSet handle the horizontal feature ID themselves. Every
 * other ID goes to the notation superclass, so inherited features keep working.
 */
package com.obvelin.diagram.impl;

import com.obvelin.diagram.Diagram;
import com.obvelin.diagram.DiagramPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;

/**
 * The project's diagram root view: a notation diagram that records whether its flow runs from
 * left to right.
 */
public class DiagramImpl extends org.eclipse.gmf.runtime.notation.impl.DiagramImpl implements Diagram {
    /**
     * The default value of horizontal: top to bottom.
     */
    protected static final boolean HORIZONTAL_EDEFAULT = false;

    /**
     * Whether the flow runs from left to right.
     */
    protected boolean horizontal = HORIZONTAL_EDEFAULT;

    /**
     * Creates a diagram; use {@link com.obvelin.diagram.DiagramFactory#createDiagram()}.
     */
    protected DiagramImpl() {
        super();
    }

    protected EClass eStaticClass() {
        // Returns the project's Diagram class rather than the notation one, so reflection finds
        // the horizontal feature.
        return DiagramPackage.eINSTANCE.getDiagram();
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean newHorizontal) {
        // A SET notification carrying the old and new values goes out whenever any listener is
        // attached, even when the value does not change; switching false to true sends (false,
        // true).
        boolean oldHorizontal = horizontal;
        horizontal = newHorizontal;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DiagramPackage.DIAGRAM__HORIZONTAL,
                    oldHorizontal, horizontal));
        }
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case DiagramPackage.DIAGRAM__HORIZONTAL:
                // Boxes the primitive, because the reflective API returns objects.
                return isHorizontal() ? Boolean.TRUE : Boolean.FALSE;
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case DiagramPackage.DIAGRAM__HORIZONTAL:
                // The value must be a Boolean: a null value fails on unboxing and any other type
                // fails on the cast.
                setHorizontal(((Boolean) newValue).booleanValue());
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID) {
        switch (featureID) {
            case DiagramPackage.DIAGRAM__HORIZONTAL:
                // Unsetting restores the default, false, which eIsSet then reports as not set.
                setHorizontal(HORIZONTAL_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case DiagramPackage.DIAGRAM__HORIZONTAL:
                // A feature counts as set only when it differs from the default, so an explicit
                // false reads as unset.
                return horizontal != HORIZONTAL_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }
}

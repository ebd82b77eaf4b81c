package com.obvelin.diagram.impl;

import com.obvelin.diagram.Boundary;
import com.obvelin.diagram.DiagramPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;

/**
 * The layout constraint of a node attached to another node's border: the polar angle at which
 * it sits on the border. The notation layout constraint has no implementation class of its
 * own, so this one starts from the plain EMF object.
 */
public class BoundaryImpl extends EObjectImpl implements Boundary {
    /**
     * The default value of angle.
     */
    protected static final double ANGLE_EDEFAULT = 0.0;

    /**
     * The angle at which the node sits on its host's border.
     */
    protected double angle = ANGLE_EDEFAULT;

    /**
     * Creates a boundary; use {@link com.obvelin.diagram.DiagramFactory#createBoundary()}.
     */
    protected BoundaryImpl() {
        super();
    }

    protected EClass eStaticClass() {
        return DiagramPackage.eINSTANCE.getBoundary();
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double newAngle) {
        double oldAngle = angle;
        angle = newAngle;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DiagramPackage.BOUNDARY__ANGLE, oldAngle, angle));
        }
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case DiagramPackage.BOUNDARY__ANGLE:
                return Double.valueOf(getAngle());
        }
        return super.eGet(featureID, resolve, coreType);
    }

    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case DiagramPackage.BOUNDARY__ANGLE:
                setAngle(((Double) newValue).doubleValue());
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID) {
        switch (featureID) {
            case DiagramPackage.BOUNDARY__ANGLE:
                setAngle(ANGLE_EDEFAULT);
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case DiagramPackage.BOUNDARY__ANGLE:
                return angle != ANGLE_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }
}

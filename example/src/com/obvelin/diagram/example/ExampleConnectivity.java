/*
 * Connectivity rules for the example domain: a connection may not start at a view whose element's
 * class is named End, and every other start is allowed. Ending a connection repeats the same
 * source check, so the target never matters; attaching is always refused, while detaching is
 * always allowed and does nothing.
 */
package com.obvelin.diagram.example;

import com.obvelin.diagram.core.connectivity.Connectivity;
import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.IApplicationConnectivity;
import com.obvelin.diagram.core.connectivity.IConnectivity;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

/**
 * The example's rules for its domain "example": a link may start anywhere but at an End.
 */
public class ExampleConnectivity implements IApplicationConnectivity {

    /**
     * Matches by class name only, so any class named End is refused whatever its package; a view
     * with no element throws NullPointerException here.
     */
    public IConnectivity canStartConnection(EClass edgeType, View sourceView) {
        if (sourceView.getElement().eClass().getName().equals("End")) {
            Connectivity refused = new Connectivity("Nothing leaves an End");
            refused.setStatus(ConnectStatus.NOT_CONNECTABLE);
            return refused;
        }
        return IConnectivity.Connectable;
    }

    /**
     * With no source view to test, every start is allowed.
     */
    public IConnectivity canStartConnection(EClass edgeType, EClass sourceType, View targetView) {
        return IConnectivity.Connectable;
    }

    /**
     * Only the source is checked, so a link into an End is accepted.
     */
    public IConnectivity canEndConnection(EClass edgeType, View sourceView, View targetView) {
        return canStartConnection(edgeType, sourceView);
    }

    public IConnectivity canEndConnection(EClass edgeType, View sourceView,
            View targetContainerView, EClass targetType) {
        return canStartConnection(edgeType, sourceView);
    }

    public IConnectivity canAttach(EObject element, EObject attachment) {
        return IConnectivity.DefaultNoConnectable;
    }

    public boolean canDetach(EObject element) {
        return true;
    }

    public void detach(EObject element) {
    }

    public void attach(EObject element, EObject attachment) {
    }
}

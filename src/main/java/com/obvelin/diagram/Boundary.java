package com.obvelin.diagram;

import org.eclipse.gmf.runtime.notation.LayoutConstraint;

/**
 * Layout constraint of a node attached to the border of another node: the polar angle at which
 * the node sits on its host's border.
 */
public interface Boundary extends LayoutConstraint {
    /**
     * Returns the angle at which the node sits on its host's border.
     */
    double getAngle();

    /**
     * Sets the angle at which the node sits on its host's border.
     */
    void setAngle(double value);
}

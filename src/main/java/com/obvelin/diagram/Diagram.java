package com.obvelin.diagram;

/**
 * The root view of a diagram in the project's diagram model. It records whether the flow of
 * the diagram runs from left to right (horizontal) or from top to bottom.
 */
public interface Diagram extends org.eclipse.gmf.runtime.notation.Diagram {
    /**
     * Returns true when the flow runs from left to right, false when it runs from top to
     * bottom (the default).
     */
    boolean isHorizontal();

    /**
     * Sets whether the flow runs from left to right.
     */
    void setHorizontal(boolean value);
}

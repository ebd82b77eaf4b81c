package com.obvelin.diagram;

/**
 * A notation edge of the project's diagram model. It adds nothing to the notation edge; it
 * exists so that every connection view is of the project's own type.
 */
public interface Edge extends org.eclipse.gmf.runtime.notation.Edge {
}

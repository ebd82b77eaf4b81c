package com.obvelin.diagram;

import org.eclipse.emf.common.util.EList;

/**
 * A notation node of the project's diagram model. Besides everything a notation node holds,
 * it keeps the list of nodes attached to its border.
 */
public interface Node extends org.eclipse.gmf.runtime.notation.Node {
    /**
     * Returns the live list of the nodes attached to this node's border. The list does not
     * contain the nodes; they stay wherever they are in the view tree.
     */
    EList<Node> getAttachedNodes();
}

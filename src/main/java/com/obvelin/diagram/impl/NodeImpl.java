/*
 * Adds the attachedNodes reference to the notation node and hooks it into EMF reflection.
 * getAttachedNodes creates the list on its first call. The reflective methods route the
 * attached-nodes feature ID to that list and pass every other ID to the notation superclass.
 */
package com.obvelin.diagram.impl;

import com.obvelin.diagram.DiagramPackage;
import com.obvelin.diagram.Node;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;

/**
 * The project's notation node: a notation node that also keeps the nodes attached to its
 * border.
 */
public class NodeImpl extends org.eclipse.gmf.runtime.notation.impl.NodeImpl implements Node {
    /**
     * The nodes attached to this node's border (not contained), created on first use.
     */
    protected EList<Node> attachedNodes;

    /**
     * Creates a node; use {@link com.obvelin.diagram.DiagramFactory#createNode()}.
     */
    protected NodeImpl() {
        super();
    }

    protected EClass eStaticClass() {
        // Returns the project's Node class, so feature IDs and reflection match this package.
        return DiagramPackage.eINSTANCE.getNode();
    }

    public EList<Node> getAttachedNodes() {
        if (attachedNodes == null) {
            // The list resolves proxies and sends notifications under the attached-nodes feature
            // ID; nodes that never ask for it keep a null field.
            attachedNodes = new EObjectResolvingEList<Node>(Node.class, this, DiagramPackage.NODE__ATTACHED_NODES);
        }
        return attachedNodes;
    }

    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
            case DiagramPackage.NODE__ATTACHED_NODES:
                // The resolve flag is not consulted here; the live list itself is returned.
                return getAttachedNodes();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
            case DiagramPackage.NODE__ATTACHED_NODES:
                // Replaces the contents: the list is cleared first, then every element of the
                // collection is added. A value that is not a collection fails on the cast.
                getAttachedNodes().clear();
                getAttachedNodes().addAll((Collection<? extends Node>) newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    public void eUnset(int featureID) {
        switch (featureID) {
            case DiagramPackage.NODE__ATTACHED_NODES:
                // Unsetting empties the list but keeps the list object.
                getAttachedNodes().clear();
                return;
        }
        super.eUnset(featureID);
    }

    public boolean eIsSet(int featureID) {
        switch (featureID) {
            case DiagramPackage.NODE__ATTACHED_NODES:
                // Reads the field instead of calling the getter, so the check does not create the
                // list; an empty list counts as unset.
                return attachedNodes != null && !attachedNodes.isEmpty();
        }
        return super.eIsSet(featureID);
    }
}

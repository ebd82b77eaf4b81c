package com.obvelin.diagram.core.gmf.util;

import com.obvelin.diagram.Node;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Helpers for the project's notation nodes.
 */
public class NodeHelper {

	/**
	 * @param view
	 * @return true if the view is a node held in its parent node's attached nodes.
	 */
	public static boolean isAttachedNode(View view) {
		if (!(view instanceof Node)) {
			return false;
		}
		EObject host = view.eContainer();
		return host instanceof Node && ((Node) host).getAttachedNodes().contains(view);
	}
}

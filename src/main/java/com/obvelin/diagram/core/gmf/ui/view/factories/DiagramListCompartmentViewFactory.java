/*
 * Makes list compartment views from nodes created by DiagramFactory instead of the default
 * notation node.
 */
package com.obvelin.diagram.core.gmf.ui.view.factories;

import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.Node;

import org.eclipse.gmf.runtime.diagram.ui.view.factories.ListCompartmentViewFactory;

public class DiagramListCompartmentViewFactory extends
		ListCompartmentViewFactory {
	@Override
	protected Node createNode() {
		return DiagramFactory.eINSTANCE.createNode();
	}
}

/*
 * Makes label views from DiagramFactory nodes, with no styles and no preference values.
 */
package com.obvelin.diagram.core.gmf.ui.view.factories;

import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.Node;

import java.util.Collections;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractLabelViewFactory;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramAbstractLabelViewFactory extends AbstractLabelViewFactory {

	protected void initializeFromPreferences(View view) {
	}

	/**
	 * The covariant return type requires this model's Node to extend the notation Node that the
	 * base factory expects.
	 */
	@Override
	protected Node createNode() {
		return DiagramFactory.eINSTANCE.createNode();
	}

	protected List createStyles(View view) {
		return Collections.EMPTY_LIST;
	}
}

/*
 * Makes shape views from nodes built by DiagramFactory instead of the default notation node. It
 * adds no styles and skips preference initialization, so new shape views carry no style objects.
 */
package com.obvelin.diagram.core.gmf.ui.view.factories;

import com.obvelin.diagram.DiagramFactory;

import java.util.Collections;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.view.factories.AbstractShapeViewFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;

public class DiagramAbstractShapeViewFactory extends AbstractShapeViewFactory {

	protected void initializeFromPreferences(View view) {
	}

	@Override
	protected Node createNode() {
		return DiagramFactory.eINSTANCE.createNode();
	}

	@Override
	protected List createStyles(View view) {
		return Collections.EMPTY_LIST;
	}
}

/*
 * Decides whether an element type may be inserted into an existing connection, splitting it into
 * two. The first part runs from the old source to the new element and the second from the new
 * element to the old target. Each part is checked against the connectivity rules, with the
 * connection's own semantic class as the edge type. The method returns the message of the first
 * check that fails, or null when insertion is allowed or cannot be judged.
 */
package com.obvelin.diagram.core.gmf.util;

import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;
import com.obvelin.diagram.core.connectivity.IConnectivity;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

public class InsertionHelper {
	public static String checkConnectionInsertion(
			ConnectionEditPart connectionPart, IElementType insertionType) {
		if (insertionType != null) {
			GraphicalEditPart source = (GraphicalEditPart) connectionPart
					.getSource();
			View sourceView = source.getNotationView();
			View targetView = ((GraphicalEditPart) connectionPart.getTarget())
					.getNotationView();
			EClass insertedType = insertionType.getEClass();

			Edge edge = (Edge) connectionPart.getNotationView();
			// An edge with no semantic element is not checked, and null is returned as if
			// insertion were allowed.
			if (edge != null && edge.getElement() != null) {
				EClass edgeType = ViewUtil.resolveSemanticElement(edge)
						.eClass();
				GraphicalEditPart sourceParent = (GraphicalEditPart) source.getParent();

				// The source-to-inserted part is checked as ending a connection, with the source's
				// parent view also passed in.
				IConnectivity endStatus = ConnectivityHelper.INSTANCE
						.canEndConnection(edgeType, sourceView, sourceParent
								.getNotationView(), insertedType);

				IConnectivity startStatus = ConnectivityHelper.INSTANCE
						.canStartConnection(edgeType, insertedType, targetView);
				// Both statuses are computed first, and the end check takes priority when both
				// fail.
				if (!endStatus.getStatus().equals(ConnectStatus.CONNECTABLE)) {
					return endStatus.getMessage();
				} else if (!startStatus.getStatus().equals(ConnectStatus.CONNECTABLE)) {
					return startStatus.getMessage();
				}
			}
		}
		return null;
	}
}

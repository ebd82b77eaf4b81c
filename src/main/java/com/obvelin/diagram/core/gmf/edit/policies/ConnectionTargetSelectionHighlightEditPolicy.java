/*
 * Gives drag feedback on a connection while an element is created over it: each requested element
 * type is checked for whether it could sit between the connection's source and target. A failing
 * check shows a red label near the pointer and tints the connection red. Otherwise the connection
 * is tinted green when the host's command can execute. The original figure colour is saved by
 * showHighlight and restored by hideHighlight.
 */
package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;
import com.obvelin.diagram.core.connectivity.IConnectivity;
import com.obvelin.diagram.core.gmf.requests.RequestHelper;

import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Color;

public class ConnectionTargetSelectionHighlightEditPolicy extends HighlightEditPolicy {

	/**
	 * Figure foreground colour saved before highlighting; non-null exactly while a highlight is
	 * applied.
	 */
	protected Color color;

	/**
	 * Static, so one label is shared by every instance of this policy.
	 */
	protected static Label messageLabel;

	public void eraseTargetFeedback(Request request) {
		hideMessage();
		hideHighlight();
		super.eraseTargetFeedback(request);
	}

	protected void hideMessage() {
		if (messageLabel == null) {
			return;
		}
		// Clearing the field lets the next showMesssage build and add a fresh label.
		removeFeedback(messageLabel);
		messageLabel = null;
	}

	protected void showMesssage(String message, Point location) {
		if (location == null) {
			return;
		}
		if (messageLabel == null) {
			messageLabel = new Label();
			addFeedback(messageLabel);
		}
		// The text is prefixed with the request location, e.g. a location of (100,40) yields
		// "(100,40) " followed by the message.
		messageLabel.setText("(" + location.x + "," + location.y + ") " + message);

		// Copied so the translations below leave the request's own point unchanged.
		Point where = location.getCopy();
		IFigure figure = getHostFigure();
		IFigure viewport = ((DiagramRootEditPart) getHost().getRoot()).getContentPane();

		// Converts from absolute coordinates to the content pane's, then from logical to device
		// units for the feedback layer.
		viewport.translateToRelative(where);
		MapModeUtil.getMapMode(figure).LPtoDP(where);

		messageLabel.setForegroundColor(ColorConstants.red);
		messageLabel.setSize(messageLabel.getPreferredSize());
		where.translate(32, 0);
		messageLabel.setLocation(where);
		// Runs after the label exists, so showHighlight picks red.
		showHighlight();
	}

	protected void hideHighlight() {
		if (color == null) {
			return;
		}
		IFigure figure = ((GraphicalEditPart) getHost()).getFigure();
		figure.setForegroundColor(color);
		color = null;
	}

	protected void showHighlight() {
		// Returns early when already highlighted so a repeated call does not overwrite the saved
		// original colour.
		if (color != null) {
			return;
		}
		IFigure figure = ((GraphicalEditPart) getHost()).getFigure();
		color = figure.getForegroundColor();
		figure.setForegroundColor(messageLabel == null ? ColorConstants.green : ColorConstants.red);
	}

	protected boolean understandRequest(Request request) {
		// Only create and move requests get feedback; others are ignored.
		if (!(request.getType().equals(RequestConstants.REQ_CREATE) || request.getType().equals(RequestConstants.REQ_MOVE))) {
			return false;
		}
		return true;
	}

	public void showTargetFeedback(Request request) {
		if (understandRequest(request)) {
			// Only CreateRequest instances produce feedback, so a move request changes nothing
			// here.
			if (request instanceof CreateRequest) {
				String errorMessage = null;
				if (request instanceof CreateViewAndElementRequest) {
					String msg = checkCommandForElementType(RequestHelper.getElementType(request));
					if (msg != null) {
						errorMessage = msg;
					}
				} else if (request instanceof CreateUnspecifiedTypeRequest) {
					CreateUnspecifiedTypeRequest unspecifiedTypeRequest = (CreateUnspecifiedTypeRequest) request;
					// The first element type whose check fails supplies the message; later types
					// are not checked.
					for (Iterator iterator = unspecifiedTypeRequest.getElementTypes().iterator(); iterator.hasNext();) {
						String msg = checkCommandForElementType((IElementType) iterator.next());
						if (msg != null) {
							errorMessage = msg;
							break;
						}
					}
				}

				if (errorMessage != null) {
					showMesssage(errorMessage, ((CreateRequest) request).getLocation());
					return;
				}
				// Valid drop: any earlier error label is removed before the command is asked for,
				// so showHighlight uses green.
				hideMessage();
				Command command = getHost().getCommand(request);
				if (command != null && command.canExecute()) {
					showHighlight();
				} else {
					hideHighlight();
				}
			}
		}
	}

	/**
	 * Returns null when the type is null, the edge has no semantic element, or both checks pass.
	 * The host must be a ConnectionEditPart whose source and target are GMF graphical edit parts.
	 */
	protected String checkCommandForElementType(IElementType elementType) {
		if (elementType != null) {
			ConnectionEditPart connectionEditPart = (ConnectionEditPart) getHost();
			View sourceView = ((org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart) connectionEditPart.getSource()).getNotationView();
			View targetView = ((org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart) connectionEditPart.getTarget()).getNotationView();

			EClass insertedType = elementType.getEClass();

			final Edge edge = (Edge) connectionEditPart.getNotationView();
			if (edge != null && edge.getElement() != null) {
				EClass edgeType = ViewUtil.resolveSemanticElement(edge).eClass();
				// Asks whether an edge of the same type may run from the source view to the
				// inserted type, and from the inserted type to the target view.
				IConnectivity startPart = ConnectivityHelper.INSTANCE.canEndConnection(edgeType, sourceView, null, insertedType);
				IConnectivity endPart = ConnectivityHelper.INSTANCE.canStartConnection(edgeType, insertedType, targetView);

				// The source-side message is returned first when both checks fail.
				if (!startPart.getStatus().equals(ConnectStatus.CONNECTABLE)) {
					return startPart.getMessage();
				} else if (!endPart.getStatus().equals(ConnectStatus.CONNECTABLE)) {
					return endPart.getMessage();
				}
			}
		}
		return null;
	}
}

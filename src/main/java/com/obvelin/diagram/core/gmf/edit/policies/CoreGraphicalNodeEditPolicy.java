/*
 * Checks whether the diagram's connectivity rules allow a connection being drawn to or from the
 * host node, refuses the command when they don't, and shows red feedback. getConnectivity asks
 * ConnectivityHelper about each element type in the request and merges the answers. The anchor,
 * feedback and create/complete command methods compare the merged ConnectStatus, then either defer
 * to the GMF superclass or return null. Feedback is a message label beside the pointer plus a
 * MoveHandle outline on the host; hideMessage and hideHighlight remove them, and
 * eraseTargetFeedback calls both before the superclass clears its own feedback.
 */
package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.Connectivity;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;
import com.obvelin.diagram.core.connectivity.IConnectivity;
import com.obvelin.diagram.core.edit.commands.ReorientConnectionViewCommand;
import com.obvelin.diagram.core.gmf.requests.RequestHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.handles.MoveHandle;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.DropRequest;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.INodeEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.figures.DiagramColorConstants;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;

public class CoreGraphicalNodeEditPolicy extends GraphicalNodeEditPolicy {
	/**
	 * A move handle used to provide visual feedback
	 */
	protected MoveHandle focusRect;
	/**
	 * Static, so one label is shared by every instance of this policy; each show/hide pair works
	 * on that single label.
	 */
	protected static Label messageLabel;


	/**
	 * Draws the rubber-band line shown while dragging in black, whatever colour the superclass
	 * chose.
	 */
	protected Connection createDummyConnection(Request req) {
		Connection connection = super.createDummyConnection(req);
		connection.setForegroundColor(DiagramColorConstants.black);
		return connection;
	}

	/**
	 * Both removals null their fields, so the next showMesssage or showHighlight builds fresh
	 * figures.
	 */
	public void eraseTargetFeedback(Request request) {
		hideHighlight();
		hideMessage();
		super.eraseTargetFeedback(request);
	}

	protected void hideMessage() {
		if (messageLabel == null) {
			return;
		}
		removeFeedback(messageLabel);
		messageLabel = null;
	}

	/**
	 * Does nothing without a location; otherwise it reuses or creates the shared label and then
	 * highlights the host.
	 */
	protected void showMesssage(String message, Point location) {
		if (location == null) {
			return;
		}
		if (messageLabel == null) {
			messageLabel = new Label();
			addFeedback(messageLabel);
		}
		// For location (100,40) and message "m", the text becomes "(100,40) m".
		messageLabel.setText("(" + location.x + "," + location.y + ") "
				+ message);
		Point where = location.getCopy();
		IFigure figure = getHostFigure();
		IFigure viewport = ((DiagramRootEditPart) getHost().getRoot())
				.getContentPane();
		// The location is first made relative to the diagram's content pane, then converted from
		// logical to device units by the host figure's map mode, and finally shifted 32 to the
		// right so the label sits beside the pointer.
		viewport.translateToRelative(where);
		MapModeUtil.getMapMode(figure).LPtoDP(where);
		messageLabel.setForegroundColor(ColorConstants.red);
		// Sizing to the preferred size lets the whole text show.
		messageLabel.setSize(messageLabel.getPreferredSize());
		where.translate(32, 0);
		messageLabel.setLocation(where);
		// The label already exists here, so a newly created highlight turns red; an outline
		// already shown keeps its colour because showHighlight returns early.
		showHighlight();
	}

	protected void hideHighlight() {
		if (focusRect == null) {
			return;
		}
		removeFeedback(focusRect);
		focusRect = null;
	}

	protected void showHighlight() {
		if (focusRect != null)
			return;
		focusRect = new MoveHandle((GraphicalEditPart) getHost());
		// Green when no message is shown, red when one is; the colour is chosen only when the
		// handle is created.
		focusRect.setForegroundColor(messageLabel == null ? ColorConstants.green : ColorConstants.red);
		addFeedback(focusRect);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCompleteCommand(org.eclipse.gef.requests.CreateConnectionRequest)
	 */
	protected Command getConnectionWithReorientedViewCompleteCommand(CreateConnectionRequest request) {
		// Assumes the superclass command is an ICommandProxy that wraps a CompositeCommand; any
		// other type fails the cast.
		ICommandProxy c = (ICommandProxy) super.getConnectionCompleteCommand(request);
		CompositeCommand cc = (CompositeCommand) c.getICommand();
		TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost()).getEditingDomain();
		ReorientConnectionViewCommand rcvCommand = new ReorientConnectionViewCommand(editingDomain, null);
		rcvCommand.setEdgeAdaptor(getViewAdapter());
		// Composed last, the reorient step runs after the superclass's connection-completing
		// steps.
		cc.compose(rcvCommand);
		return c;
	}

	/**
	 * Starts from an empty Connectivity and merges the answer for every element type the request
	 * carries. For other request types it is returned without any merge.
	 */
	protected IConnectivity getConnectivity(CreateConnectionRequest request) {
		Connectivity connectivity = new Connectivity("");
		if (request instanceof CreateUnspecifiedTypeConnectionRequest) {
			CreateUnspecifiedTypeConnectionRequest connectionRequest = (CreateUnspecifiedTypeConnectionRequest) request;
			IGraphicalEditPart targetEP = (IGraphicalEditPart) request
					.getTargetEditPart();
			// Each entry may be an element type or a collection of them; collectConnectivity
			// handles both.
			for (Object element : connectionRequest.getElementTypes()) {
				collectConnectivity(request, connectivity, targetEP, element);
			}
			return connectivity;
		} else if (request instanceof CreateConnectionViewRequest) {
			IGraphicalEditPart targetEP = (IGraphicalEditPart) request	.getTargetEditPart();
			IElementType elementType = getElementType(request);
			if (elementType != null) {
				EditPart sourceEditPart = request.getSourceEditPart();
				IConnectivity typeConnectivity;
				// A set source part means the drag is ending on this host, so the source and
				// target views are both checked; without one, only starting from this host is
				// checked.
				if (sourceEditPart != null) { //connection is maked at target node
					typeConnectivity = ConnectivityHelper.INSTANCE.canEndConnection(elementType.getEClass(),
							(View) sourceEditPart.getModel(), (View) targetEP.getModel());
				} else { //connection start at the source
					typeConnectivity = ConnectivityHelper.INSTANCE.canStartConnection(elementType.getEClass(),
							(View) targetEP.getModel());
				}
				connectivity.merge(typeConnectivity);
			}
		}
		return connectivity;
	}

	/**
	 * Walks nested collections recursively and merges one result per element type into the shared
	 * connectivity; entries of any other kind are ignored.
	 */
	private void collectConnectivity(CreateConnectionRequest request,
			Connectivity connectivity, IGraphicalEditPart targetEP,
			Object element) {
		if (element instanceof IElementType) {
			IElementType elementType = (IElementType) element;
			if (elementType == null) {
				return;
			}
			EditPart sourceEditPart = request.getSourceEditPart();
			IConnectivity typeConnectivity;
			if (sourceEditPart != null) { //connection is maked at target node
				typeConnectivity = ConnectivityHelper.INSTANCE.canEndConnection(elementType.getEClass(),
						(View) sourceEditPart.getModel(), (View) targetEP.getModel());
			} else { //connection start at the source
				typeConnectivity = ConnectivityHelper.INSTANCE.canStartConnection(elementType.getEClass(),
						(View) targetEP.getModel());
			}
			connectivity.merge(typeConnectivity);
			return;
		}
		if (element instanceof Collection<?>) {
			Collection<?> collection = (Collection<?>) element;
			for (Object object : collection) {
				collectConnectivity(request, connectivity, targetEP, object);
			}
			return;
		}
		return;
	}

	protected IElementType getElementType(CreateConnectionRequest request) {
		return RequestHelper.getElementType(request);
	}

	protected ConnectionAnchor getTargetConnectionAnchor(CreateConnectionRequest request) {
		IConnectivity connectivity = getConnectivity(request);
		// Any status other than CONNECTABLE gives no anchor, so the connection cannot snap to this
		// host.
		if (connectivity.getStatus() != ConnectStatus.CONNECTABLE) {
			showMesssage(connectivity.getMessage(), request.getLocation());
			return null;
		}
		return super.getTargetConnectionAnchor(request);
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#showTargetConnectionFeedback(org.eclipse.gef.requests.DropRequest)
	 */
	protected void showTargetConnectionFeedback(DropRequest request) {
		if (request instanceof CreateConnectionRequest) {
			CreateConnectionRequest connectionRequest = (CreateConnectionRequest) request;
			IConnectivity connectivity = getConnectivity(connectionRequest);
			// Only NOT_CONNECTABLE shows the message; any other status shows the outline and
			// removes a message left from an earlier position.
			if (connectivity.getStatus() == ConnectStatus.NOT_CONNECTABLE) {
				showMesssage(connectivity.getMessage(), request.getLocation());
			} else {
				showHighlight();
				hideMessage();
			}
		}
		super.showTargetConnectionFeedback(request);
	}

	protected boolean checkConnectivity(CreateConnectionRequest request) {
		// A missing start command means no connection start was accepted, so nothing can be
		// completed.
		ICommandProxy proxy = (ICommandProxy) request.getStartCommand();
		if (proxy == null) {
			return false;
		}
		INodeEditPart targetEP = getConnectionCompleteEditPart(request);
		if (targetEP == null) {
			return false;
		} 
		Object element = request.getNewObject();
		if (element instanceof CreateConnectionViewRequest.ConnectionViewDescriptor) {
			IElementType elementType = RequestHelper.getElementType(request);
			if (elementType == null) {
				return false;
			}
			// Always checks ending the connection, using the source part's view and the resolved
			// target's view.
			IConnectivity connectivity = ConnectivityHelper.INSTANCE.canEndConnection(elementType.getEClass(),
					(View) request.getSourceEditPart().getModel(), (View) targetEP.getModel());
			if (connectivity.getStatus() == ConnectStatus.NOT_CONNECTABLE) {
				showMesssage(connectivity.getMessage(), request.getLocation());
				return false;
			} else {
				hideMessage();
			}
		} else {
			assert (false);
		}
		return true;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCompleteCommand(org.eclipse.gef.requests.CreateConnectionRequest)
	 */
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		// A null command tells GEF the connection cannot be completed on this host.
		if (!checkConnectivity(request)) {
			return null;
		}
		return super.getConnectionCompleteCommand(request);
	}
	/**
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getConnectionCreateCommand(org.eclipse.gef.requests.CreateConnectionRequest)
	 */
	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		Object element = request.getNewObject();
		// Only view-descriptor requests are checked here; other requests go straight to the
		// superclass.
		if (element instanceof CreateConnectionViewRequest.ConnectionViewDescriptor) {
			IElementType elementType = RequestHelper.getElementType(request);
			if (elementType == null) {
				return null;
			}
			IConnectivity connectivity = ConnectivityHelper.INSTANCE.canStartConnection(elementType
					.getEClass(), getView());
			// Like the anchor check, any status other than CONNECTABLE refuses the start.
			if (connectivity.getStatus() != ConnectStatus.CONNECTABLE) {
				showMesssage(connectivity.getMessage(), request.getLocation());
				return null;
			}
		}
		return super.getConnectionCreateCommand(request);
	}

	/**
	 * Overrides superclass to handle CreateUnspecifiedTypeConnectionRequests.
	 * 
	 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy#getCommand(Request)
	 */
	public Command getCommand(Request request) {
		// Only a connection start with an unspecified-type request takes the custom path;
		// everything else, including its completion, goes to the superclass.
		if (REQ_CONNECTION_START.equals(request.getType()))
			if (request instanceof CreateUnspecifiedTypeConnectionRequest)
				return getUnspecifiedConnectionCreateCommand((CreateUnspecifiedTypeConnectionRequest) request);
		return super.getCommand(request);
	}

	protected Command getUnspecifiedConnectionCreateCommand(
			CreateUnspecifiedTypeConnectionRequest request) {
		// A reversed drag gets a command that always reports it can execute and overrides nothing
		// else.
		if (request.isDirectionReversed()) {
			return new Command() {

				public boolean canExecute() {
					return true;
				}
			};
		}
		final List commands = new ArrayList();
		for (Iterator iter = request.getAllRequests().iterator(); iter
				.hasNext();) {
			Request individualRequest = (Request) iter.next();
			Command cmd = null;
			// View-and-element requests are tested first because in GMF they are also
			// CreateConnectionViewRequests and would otherwise take the plain branch.
			if (individualRequest instanceof CreateConnectionViewAndElementRequest) {
				cmd = getConnectionAndRelationshipCreateCommand((CreateConnectionViewAndElementRequest) individualRequest);
			} else if (individualRequest instanceof CreateConnectionViewRequest) {
				cmd = getConnectionCreateCommand((CreateConnectionViewRequest) individualRequest);
			}
			if (cmd != null)
				commands.add(cmd);
		}
		// The returned command overrides only canExecute and is executable when at least one
		// per-type command is; the list is captured final for the anonymous class.
		if (!commands.isEmpty())
			return new Command() {

				public boolean canExecute() {
					for (Iterator iter = commands.iterator(); iter.hasNext();) {
						Command cmd = (Command) iter.next();
						if (cmd.canExecute())
							return true;
					}
					return false;
				}

			};
		// No usable per-type command means the connection may not start from this host.
		return null;
	}
}

/*
 * Validates connection requests on diagram nodes against connectivity rules and shows feedback.
 * Each request is reduced to a status and message by asking ConnectivityHelper about the
 * connection's EClass and the source and target views. That status decides whether an anchor,
 * start command or complete command is returned. A refused request puts a red label with the
 * pointer coordinates and the message beside the pointer and outlines the host with a handle;
 * eraseTargetFeedback removes both. Unspecified-type requests are split into their individual
 * requests when a connection starts.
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
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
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
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest.ConnectionViewDescriptor;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.notation.View;

public class SoaytecGraphicalNodeEditPolicy extends GraphicalNodeEditPolicy {

	/**
	 * Outline around the host while feedback is shown; null otherwise, and created at most once
	 * until hideHighlight clears it.
	 */
	protected MoveHandle focusRect;

	/**
	 * Clears the outline and the message before the parent erases its own feedback.
	 */
	public void eraseTargetFeedback(Request request) {
		hideHighlight();
		hideMessage();
		super.eraseTargetFeedback(request);
	}

	/**
	 * Static, so one label is shared by all instances of this policy, and any instance's
	 * hideMessage drops it.
	 */
	protected static Label messageLabel;

	protected void hideMessage() {
		if (messageLabel == null) {
			return;
		}
		removeFeedback(messageLabel);
		messageLabel = null;
	}

	/**
	 * The label text starts with the raw location. For location (120,45) and message "m", the text
	 * is "(120,45) m". A copy of the point is made relative to the diagram content pane, converted
	 * from logical to device units, and moved 32 pixels right, so the label sits beside the
	 * pointer.
	 */
	protected void showMesssage(String message, Point location) {
		if (location == null) {
			return;
		}
		if (messageLabel == null) {
			messageLabel = new Label();
			addFeedback(messageLabel);
		}
		messageLabel.setText("(" + location.x + "," + location.y + ") "
				+ message);
		Point where = location.getCopy();
		IFigure figure = getHostFigure();
		IFigure viewport = ((DiagramRootEditPart) getHost().getRoot())
				.getContentPane();
		viewport.translateToRelative(where);
		MapModeUtil.getMapMode(figure).LPtoDP(where);
		messageLabel.setForegroundColor(ColorConstants.red);
		messageLabel.setSize(messageLabel.getPreferredSize());
		where.translate(32, 0);
		messageLabel.setLocation(where);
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
		if (focusRect != null) {
			return;
		}
		focusRect = new MoveHandle((GraphicalEditPart) getHost());
		// The colour is set only when the handle is created: green with no message, red otherwise.
		// An existing handle keeps its colour, so showHighlight before hideMessage can leave it
		// red.
		focusRect.setForegroundColor(messageLabel == null ? ColorConstants.green
				: ColorConstants.red);
		addFeedback(focusRect);
	}

	protected IElementType getElementType(CreateConnectionRequest request) {
		return RequestHelper.getElementType(request);
	}

	protected Command getConnectionWithReorientedViewCompleteCommand(
			CreateConnectionRequest request) {
		// Assumes the parent's command is an ICommandProxy wrapping a CompositeCommand. The
		// reorient step is appended after the parent's steps, using the edge from getViewAdapter.
		ICommandProxy c = (ICommandProxy) super
				.getConnectionCompleteCommand(request);
		CompositeCommand cc = (CompositeCommand) c.getICommand();
		TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost())
				.getEditingDomain();
		ReorientConnectionViewCommand rcvCommand = new ReorientConnectionViewCommand(
				editingDomain, null);
		rcvCommand.setEdgeAdaptor(getViewAdapter());
		cc.compose(rcvCommand);
		return c;
	}

	protected IConnectivity getConnectivity(CreateConnectionRequest request) {
		// Starts with an empty message and merges one result per element type. A view request with
		// no resolvable type returns this unmerged value.
		Connectivity connectivity = new Connectivity("");
		if (request instanceof CreateUnspecifiedTypeConnectionRequest) {
			CreateUnspecifiedTypeConnectionRequest connectionRequest = (CreateUnspecifiedTypeConnectionRequest) request;
			IGraphicalEditPart targetEP = (IGraphicalEditPart) request
					.getTargetEditPart();
			// Each listed type is checked, including types inside nested collections, and the
			// results are merged into one status.
			for (Object element : connectionRequest.getElementTypes()) {
				collectConnectivity(request, connectivity, targetEP, element);
			}
			return connectivity;
		}
		if (request instanceof CreateConnectionViewRequest) {
			IGraphicalEditPart targetEP = (IGraphicalEditPart) request
					.getTargetEditPart();
			IElementType elementType = getElementType(request);
			if (elementType != null) {
				EditPart sourceEditPart = request.getSourceEditPart();
				IConnectivity typeConnectivity;
				// With no source yet, the target is checked as a possible start; otherwise the
				// pair is checked as a possible end.
				if (sourceEditPart != null) {
					typeConnectivity = ConnectivityHelper.INSTANCE
							.canEndConnection(elementType.getEClass(),
									(View) sourceEditPart.getModel(),
									(View) targetEP.getModel());
				} else {
					typeConnectivity = ConnectivityHelper.INSTANCE
							.canStartConnection(elementType.getEClass(),
									(View) targetEP.getModel());
				}
				connectivity.merge(typeConnectivity);
			}
		}
		return connectivity;
	}

	private void collectConnectivity(CreateConnectionRequest request,
			Connectivity connectivity, IGraphicalEditPart targetEP,
			Object element) {
		IConnectivity typeConnectivity;
		if (element instanceof IElementType) {
			IElementType elementType = (IElementType) element;
			if (elementType == null) {
				return;
			}
			EditPart sourceEditPart = request.getSourceEditPart();
			if (sourceEditPart != null) {
				typeConnectivity = ConnectivityHelper.INSTANCE
						.canEndConnection(elementType.getEClass(),
								(View) sourceEditPart.getModel(),
								(View) targetEP.getModel());
			} else {
				typeConnectivity = ConnectivityHelper.INSTANCE
						.canStartConnection(elementType.getEClass(),
								(View) targetEP.getModel());
			}
			connectivity.merge(typeConnectivity);
		} else if (element instanceof Collection) {
			for (Object child : (Collection) element) {
				collectConnectivity(request, connectivity, targetEP, child);
			}
			return;
		}
	}

	protected ConnectionAnchor getTargetConnectionAnchor(
			CreateConnectionRequest request) {
		IConnectivity connectivity = getConnectivity(request);
		// Anything but CONNECTABLE, including PROMPT_CONNECTABLE, gets no anchor and shows the
		// message.
		if (connectivity.getStatus() != ConnectStatus.CONNECTABLE) {
			showMesssage(connectivity.getMessage(), request.getLocation());
			return null;
		}
		return super.getTargetConnectionAnchor(request);
	}

	protected void showTargetConnectionFeedback(DropRequest request) {
		if (request instanceof CreateConnectionRequest) {
			CreateConnectionRequest connectionRequest = (CreateConnectionRequest) request;
			IConnectivity connectivity = getConnectivity(connectionRequest);
			// Only NOT_CONNECTABLE shows a message; other statuses outline the host and clear the
			// label. The parent feedback runs in every case.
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
		// Requires the start command to be an ICommandProxy. A missing start command, a missing
		// target or an unresolved type all refuse completion.
		ICommandProxy proxy = (ICommandProxy) request.getStartCommand();
		if (proxy == null) {
			return false;
		}
		INodeEditPart targetEP = getConnectionCompleteEditPart(request);
		if (targetEP == null) {
			return false;
		}
		Object element = request.getNewObject();
		if (element instanceof ConnectionViewDescriptor) {
			IElementType elementType = RequestHelper.getElementType(request);
			if (elementType == null) {
				return false;
			}
			IConnectivity connectivity = ConnectivityHelper.INSTANCE
					.canEndConnection(elementType.getEClass(),
							(View) request.getSourceEditPart().getModel(),
							(View) targetEP.getModel());
			// Only NOT_CONNECTABLE is refused here, while getConnectionCreateCommand refuses every
			// status except CONNECTABLE.
			if (connectivity.getStatus() == ConnectStatus.NOT_CONNECTABLE) {
				showMesssage(connectivity.getMessage(), request.getLocation());
				return false;
			}
			hideMessage();
		} else {
			// With assertions disabled, objects other than a ConnectionViewDescriptor pass
			// unchecked.
			assert false;
		}
		return true;
	}

	protected Command getConnectionCompleteCommand(
			CreateConnectionRequest request) {
		if (!checkConnectivity(request)) {
			return null;
		}
		return super.getConnectionCompleteCommand(request);
	}

	protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
		Object element = request.getNewObject();
		if (element instanceof ConnectionViewDescriptor) {
			IElementType elementType = RequestHelper.getElementType(request);
			if (elementType == null) {
				return null;
			}
			// The start check uses the host's own view as the connection's start.
			IConnectivity connectivity = ConnectivityHelper.INSTANCE
					.canStartConnection(elementType.getEClass(), getView());
			if (connectivity.getStatus() != ConnectStatus.CONNECTABLE) {
				showMesssage(connectivity.getMessage(), request.getLocation());
				return null;
			}
		}
		return super.getConnectionCreateCommand(request);
	}

	public Command getCommand(Request request) {

		// Only connection-start requests of unspecified type are intercepted; all others go to the
		// parent.
		if (RequestConstants.REQ_CONNECTION_START.equals(request.getType())) {
			if (request instanceof CreateUnspecifiedTypeConnectionRequest) {
				return getUnspecifiedConnectionCreateCommand((CreateUnspecifiedTypeConnectionRequest) request);
			}
		}
		return super.getCommand(request);
	}

	protected Command getUnspecifiedConnectionCreateCommand(
			CreateUnspecifiedTypeConnectionRequest request) {
		if (request.isDirectionReversed())

		{
			// For a reversed request, the placeholder reports itself executable so the drag can
			// begin, but executing it does nothing.
			return new Command() {

				public boolean canExecute() {
					return true;
				}

			};
		}
		final List commands = new ArrayList();
		Request individualRequest;
		for (Iterator iter = request.getAllRequests().iterator(); iter
				.hasNext();) {
			individualRequest = (Request) iter.next();
			Command cmd = null;
			if (individualRequest instanceof CreateConnectionViewAndElementRequest) {
				cmd = getConnectionAndRelationshipCreateCommand((CreateConnectionViewAndElementRequest) individualRequest);
			} else if (individualRequest instanceof CreateConnectionViewRequest) {
				cmd = getConnectionCreateCommand((CreateConnectionViewRequest) individualRequest);
			}
			// A null command means that type was refused or had no command, so it is dropped.
			if (cmd != null) {
				commands.add(cmd);
			}
		}
		if (!commands.isEmpty()) {
			// The returned command only reports executability, true when any gathered command can
			// execute; it runs none of them. For example, if two types are listed, one is refused
			// and the other's command can execute, the start is allowed.
			return new Command() {
				public boolean canExecute() {
					for (Iterator iter = commands.iterator(); iter.hasNext();) {
						Command cmd = (Command) iter.next();
						if (cmd.canExecute()) {
							return true;
						}
					}
					return false;
				}
			};
		}
		// No usable type at all yields null, so the connection cannot start on this host.
		return null;
	}
}

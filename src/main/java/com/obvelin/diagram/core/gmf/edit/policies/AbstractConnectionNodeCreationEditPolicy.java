/*
 * Splits an existing connection by dropping a new node onto it. Creation requests aimed at the
 * host connection are first checked per element type and then turned into one composite command.
 * That command creates the semantic element in the container of the connection's source node and
 * adds its view there. It then refreshes connections and places the new node between the two ends,
 * pushing downstream nodes aside when the gap is too small. Finally it clones the connection's
 * element and view. Subclasses supply both reconnection steps through the two abstract methods,
 * one for the host connection and one for the clone.
 */
package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.commands.CloneCommand;
import com.obvelin.diagram.core.commands.CommandAdaptor;
import com.obvelin.diagram.core.commands.SetElementCommand;
import com.obvelin.diagram.core.commands.ViewCloneCommand;
import com.obvelin.diagram.core.gmf.requests.RequestHelper;
import com.obvelin.diagram.core.gmf.ui.DimensionAdvisorHelper;
import com.obvelin.diagram.core.gmf.util.DiagramHelper;
import com.obvelin.diagram.core.gmf.util.InsertionHelper;
import com.obvelin.diagram.core.gmf.util.ViewHelper;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.CreateCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.SemanticCreateCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CreationEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.diagram.ui.requests.RefreshConnectionsRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Most methods cast getHost() to ConnectionEditPart without checking, so this policy only works
 * when installed on a connection edit part.
 */
public abstract class AbstractConnectionNodeCreationEditPolicy extends
		CreationEditPolicy {

	/**
	 * Returning null here means this policy offers no command at all, which is how a refused
	 * insertion onto the host connection is reported.
	 */
	@Override
	public Command getCommand(Request request) {
		ConnectionEditPart connectionEditPart = (ConnectionEditPart) getHost();

		if (request instanceof CreateViewAndElementRequest) {
			// InsertionHelper signals a refusal with a non-null message; the text itself is never
			// used, only whether one came back.
			String message = InsertionHelper.checkConnectionInsertion(
					connectionEditPart, RequestHelper.getElementType(request));
			if (message != null) {
				return null;
			} else {
				return getCreateElementAndViewCommand((CreateViewAndElementRequest) request);
			}
		} else if (request instanceof CreateUnspecifiedTypeRequest) {
			String message = null;
			CreateUnspecifiedTypeRequest createRequest = (CreateUnspecifiedTypeRequest) request;
			List<?> types = createRequest.getElementTypes();
			// An unspecified-type request can carry several candidate types, and a single refused
			// type is enough to refuse the whole request, even if the others would be allowed.
			for (Iterator<?> iter = types.iterator(); iter.hasNext();) {
				// If we get a non-null message, given an element type, then
				// we can't execute the command
				String typeMessage = InsertionHelper.checkConnectionInsertion(
						connectionEditPart, (IElementType) iter.next());
				// Only the first refusal is kept, but the outcome depends only on whether any
				// refusal was found.
				if (typeMessage != null && message == null) {
					message = typeMessage;
				}
			}
			if (message != null) {
				return null;
			}
		}

		// Reached by accepted unspecified-type requests and by every request type not handled
		// above.
		return super.getCommand(request);
	}

	/**
	 * The new element is created under the source node's parent edit part rather than under the
	 * connection. The steps are composed in a fixed order: element, view, connection refresh,
	 * shift, host reconnection, then the cloned connection.
	 */
	@Override
	protected Command getCreateElementAndViewCommand(
			CreateViewAndElementRequest request) {
		CreateElementRequestAdapter requestAdapter = request
				.getViewAndElementDescriptor()
				.getCreateElementRequestAdapter();
		CreateElementRequest createElementRequest = (CreateElementRequest) requestAdapter
				.getAdapter(CreateElementRequest.class);

		ConnectionEditPart connectionEditPart = (ConnectionEditPart) getHost();
		EditPart source = connectionEditPart.getSource();
		// Without a source node, or a source with no parent, there is no container to create the
		// element in, so no command is offered.
		if (source == null || source.getParent() == null) {
			return null;
		}
		EditPart containerEditPart = source.getParent();

		// A container already set on the request is kept. Only a missing one is filled from the
		// semantic element of the container's view, and if that view has none the request is
		// dropped.
		if (createElementRequest.getContainer() == null) {
			EObject hostElement = ViewUtil
					.resolveSemanticElement((View) containerEditPart.getModel());
			if (hostElement == null) {
				return null;
			}
			createElementRequest.setContainer(hostElement);
		}
		// The container edit part builds the actual creation command, so its own policies decide
		// whether this element may be created there.
		Command createElementCommand = containerEditPart
				.getCommand(new EditCommandRequestWrapper(
						(CreateElementRequest) requestAdapter
								.getAdapter(CreateElementRequest.class),
						request.getExtendedData()));

		// Unlike the earlier null returns, a refusal at this point yields an unexecutable command:
		// the request is still claimed, but the action stays disabled.
		if (createElementCommand == null) {
			return UnexecutableCommand.INSTANCE;
		}

		// SemanticCreateCommand records the created element in the request adapter that the view
		// descriptors read, so it must run before the view command composed after it.
		SemanticCreateCommand semanticCommand = new SemanticCreateCommand(
				requestAdapter, createElementCommand);

		Command viewCommand = getContainerCreateCommand(request,
				containerEditPart);

		ICommand shiftLocation = createShiftCommand(request);

		ICommand reconnectionCommand = createReconnectionCommand(request,
				requestAdapter, connectionEditPart);

		ICommand newConnection = createConnectionCommand(request);

		// The refresh request is built now from the request's new-object list; if the host returns
		// no command for it, that step is left out.
		Command refreshConnectionCommand = getHost().getCommand(
				new RefreshConnectionsRequest(
						(List<?>) request.getNewObject()));

		// The composite carries the semantic command's label, and the whole sequence is wrapped in
		// one proxy, so undo and redo treat it as a single step.
		CompositeCommand cc = new CompositeCommand(semanticCommand.getLabel());
		cc.compose(semanticCommand);
		cc.compose(new CommandProxy(viewCommand));

		if (refreshConnectionCommand != null) {
			cc.compose(new CommandProxy(refreshConnectionCommand));
		}
		// Each optional step is added only when its builder returned a command, so the
		// three-argument createReconnectionCommand may return null.
		if (shiftLocation != null) {
			cc.compose(shiftLocation);
		}
		if (reconnectionCommand != null) {
			cc.compose(reconnectionCommand);
		}
		if (newConnection != null) {
			cc.compose(newConnection);
		}

		return new ICommandProxy(cc);
	}

	/**
	 * Creates a reconnection command happens on the hosting connection.
	 * 
	 * @param createRequest
	 * @param requestAdapter
	 * @param connectionEditPart
	 * 
	 */
	protected abstract ICommand createReconnectionCommand(
			CreateViewAndElementRequest createRequest,
			CreateElementRequestAdapter requestAdapter,
			ConnectionEditPart connectionEditPart);

	/**
	 * Creates one view per descriptor as a child of the container's notation view, not of the
	 * connection; reduce() collapses the composite when it holds a single command.
	 */
	protected Command getContainerCreateCommand(CreateViewRequest request,
			EditPart containerEditPart) {
		TransactionalEditingDomain editingDomain = ((IGraphicalEditPart) getHost())
				.getEditingDomain();
		CompositeTransactionalCommand cc = new CompositeTransactionalCommand(
				editingDomain, DiagramUIMessages.AddCommand_Label);
		List<?> viewDescriptors = request.getViewDescriptors();
		for (Iterator<?> it = viewDescriptors.iterator(); it.hasNext();) {
			CreateViewRequest.ViewDescriptor viewDescriptor = (CreateViewRequest.ViewDescriptor) it
					.next();
			CreateCommand createCommand = new CreateCommand(editingDomain,
					viewDescriptor, (View) containerEditPart.getModel());
			cc.compose(createCommand);
		}
		return new ICommandProxy(cc.reduce());
	}

	/**
	 * Create a shift command for source and / target figures.
	 * <p>
	 * Do a bunch of nudging, if necessary.
	 * </p>
	 * 
	 * @param viewAndElementRequest
	 * @return
	 */
	protected ICommand createShiftCommand(
			CreateViewAndElementRequest viewAndElementRequest) {
		// Places the new node between source and target along the diagram's flow axis. Its
		// cross-axis coordinate comes from the centre of whichever end lies further along, minus
		// half the default size.
		ConnectionEditPart connectionEditPart = (ConnectionEditPart) getHost();
		GraphicalEditPart sourceEditPart = (GraphicalEditPart) connectionEditPart
				.getSource();
		GraphicalEditPart targetEditPart = (GraphicalEditPart) connectionEditPart
				.getTarget();

		Rectangle sourceBounds = sourceEditPart.getFigure().getBounds()
				.getCopy();
		Rectangle targetBounds = targetEditPart.getFigure().getBounds()
				.getCopy();
		// minmumSpace is the margin wanted on each side of the new node, so minWidth and minHeight
		// are the gaps needed to fit the node without moving anything.
		int minmumSpace = DimensionAdvisorHelper.INSTANCE
				.getMinimumMargin(targetEditPart);
		IElementType elementType = RequestHelper
				.getElementType(viewAndElementRequest);
		// The default size for the new element's type is looked up against the source edit part
		// and drives both placement and shift amounts.
		Dimension defaultSize = DimensionAdvisorHelper.INSTANCE
				.getLPDefaultSize(sourceEditPart, elementType.getEClass());

		boolean horizontal = DiagramHelper
				.isHorizontalDiagram(sourceEditPart.getNotationView());

		int minWidth = defaultSize.width + 2 * minmumSpace;
		int minHeight = defaultSize.height + 2 * minmumSpace;

		CompositeCommand cc = new CompositeCommand(
				DiagramUIMessages.SetLocationCommand_Label_Resize);
		int shift = 0;
		if (horizontal) {
			// Equal x positions count as the target being on the right.
			if (targetBounds.x >= sourceBounds.x) {
				// target at the right side
				Point newLocation = targetBounds.getCenter().translate(
						-defaultSize.width / 2, -defaultSize.height / 2);
				// Example: source x 0 width 100, target x 300, default width 80, margin 10. The
				// gap is 200, above minWidth 100, so x = (0 + 100 + 300 - 80) / 2 = 160 and the
				// node spans 160 to 240 with 60 free on each side. Nothing else moves, hence the
				// early return.
				if (targetBounds.x - sourceBounds.x - sourceBounds.width > minWidth) {
					// the new host is placed at the center between the nodes.
					newLocation.x = (sourceBounds.x + sourceBounds.width
							+ targetBounds.x - defaultSize.width) / 2;
					SetBoundsCommand boundsCommand = new SetBoundsCommand(
							connectionEditPart.getEditingDomain(),
							DiagramUIMessages.SetLocationCommand_Label_Resize,
							viewAndElementRequest
									.getViewAndElementDescriptor(),
							newLocation);
					cc.compose(boundsCommand);
					return cc;
				}

				// Same sizes with a gap of 50 (target at 150): the node goes to 110 and the target
				// is pushed by 100 - 50 = 50 to 200, leaving exactly the margin of 10 on the
				// node's right (node 110 to 190).
				if (targetBounds.x - sourceBounds.x - sourceBounds.width > minmumSpace) {
					newLocation.x = sourceBounds.x + sourceBounds.width
							+ minmumSpace;
					shift = minWidth
							- (targetBounds.x - sourceBounds.x - sourceBounds.width);
				} else {
					// nudging is necessary.
					newLocation.x = targetBounds.x;
					// With a gap no larger than the margin, say 5 (target at 105), the node takes
					// the target's old x and the target moves by 80 + 10 = 90 to 195, one margin
					// past the node's right edge at 185.
					shift = defaultSize.width + minmumSpace;
				}
				SetBoundsCommand boundsCommand = new SetBoundsCommand(
						connectionEditPart.getEditingDomain(),
						DiagramUIMessages.SetLocationCommand_Label_Resize,
						viewAndElementRequest.getViewAndElementDescriptor(),
						newLocation);
				cc.compose(boundsCommand);
				// Only the right-hand node and the chain reachable from it are moved; the source
				// stays where it is.
				collectShiftedViews(targetEditPart, horizontal, shift, 0, cc);
			} else {
				// source at the right side
				Point newLocation = sourceBounds.getCenter().translate(
						-defaultSize.width / 2, -defaultSize.height / 2);
				// target is completely at the left side
				if (sourceBounds.x - targetBounds.x - targetBounds.width > minWidth) {
					// the new host is placed at the center between the nodes.
					newLocation.x = (targetBounds.x + targetBounds.width
							+ sourceBounds.x - defaultSize.width) / 2;

					SetBoundsCommand boundsCommand = new SetBoundsCommand(
							connectionEditPart.getEditingDomain(),
							DiagramUIMessages.SetLocationCommand_Label_Resize,
							viewAndElementRequest
									.getViewAndElementDescriptor(),
							newLocation);
					cc.compose(boundsCommand);
					return cc;
				}
				// This mirrors the branch above with the roles swapped: the source is the
				// right-hand node, so it is the one shifted, and the new node is measured from the
				// target's right edge.
				if (sourceBounds.x - targetBounds.x - targetBounds.width > minmumSpace) {

					newLocation.x = targetBounds.x + targetBounds.width
							+ minmumSpace;
					shift = minWidth
							- (sourceBounds.x - targetBounds.x - targetBounds.width);
				} else {
					newLocation.x = sourceBounds.x;
					shift = defaultSize.width + minmumSpace;
				}

				SetBoundsCommand boundsCommand = new SetBoundsCommand(
						connectionEditPart.getEditingDomain(),
						DiagramUIMessages.SetLocationCommand_Label_Resize,
						viewAndElementRequest.getViewAndElementDescriptor(),
						newLocation);
				cc.compose(boundsCommand);
				collectShiftedViews(sourceEditPart, horizontal, shift, 0, cc);
			}
		} else {
			// Vertical diagrams repeat the same three cases on y and height, with the shift passed
			// as dy instead of dx.
			if (targetBounds.y >= sourceBounds.y) {
				// target at the bottom side
				Point newLocation = targetBounds.getCenter().translate(
						-defaultSize.width / 2, -defaultSize.height / 2);
				if (targetBounds.y - sourceBounds.y - sourceBounds.height > minHeight) {
					// the new host is placed at the center between the nodes.
					newLocation.y = (sourceBounds.y + sourceBounds.height
							+ targetBounds.y - defaultSize.height) / 2;

					SetBoundsCommand boundsCommand = new SetBoundsCommand(
							connectionEditPart.getEditingDomain(),
							DiagramUIMessages.SetLocationCommand_Label_Resize,
							viewAndElementRequest
									.getViewAndElementDescriptor(),
							newLocation);
					cc.compose(boundsCommand);
					return cc;
				}

				if (targetBounds.y - sourceBounds.y - sourceBounds.height > minmumSpace) {
					newLocation.y = sourceBounds.y + sourceBounds.height
							+ minmumSpace;
					shift = minHeight
							- (targetBounds.y - sourceBounds.y - sourceBounds.height);
				} else {
					// Complete shifting
					newLocation.y = targetBounds.y;
					shift = defaultSize.height + minmumSpace;
				}
				SetBoundsCommand boundsCommand = new SetBoundsCommand(
						connectionEditPart.getEditingDomain(),
						DiagramUIMessages.SetLocationCommand_Label_Resize,
						viewAndElementRequest.getViewAndElementDescriptor(),
						newLocation);
				cc.compose(boundsCommand);
				// dx is 0 here, so shifted nodes move straight down.
				collectShiftedViews(targetEditPart, horizontal, 0, shift, cc);
			} else {
				// source at the bottom side
				Point newLocation = sourceBounds.getCenter().translate(
						-defaultSize.width / 2, -defaultSize.height / 2);
				// target is completely at the top side
				if (sourceBounds.y - targetBounds.y - targetBounds.height > minHeight) {
					newLocation.y = (targetBounds.y + targetBounds.height
							+ sourceBounds.y - defaultSize.height) / 2;
					SetBoundsCommand boundsCommand = new SetBoundsCommand(
							connectionEditPart.getEditingDomain(),
							DiagramUIMessages.SetLocationCommand_Label_Resize,
							viewAndElementRequest
									.getViewAndElementDescriptor(),
							newLocation);
					cc.compose(boundsCommand);
					return cc;
				}

				if (sourceBounds.y - targetBounds.y - targetBounds.height > minmumSpace) {
					newLocation.y = targetBounds.y + targetBounds.height
							+ minmumSpace;
					shift = minHeight
							- (sourceBounds.y - targetBounds.y - targetBounds.height);
				} else {
					newLocation.y = sourceBounds.y;
					shift = defaultSize.height + minmumSpace;
				}
				SetBoundsCommand boundsCommand = new SetBoundsCommand(
						connectionEditPart.getEditingDomain(),
						DiagramUIMessages.SetLocationCommand_Label_Resize,
						viewAndElementRequest.getViewAndElementDescriptor(),
						newLocation);
				cc.compose(boundsCommand);
				collectShiftedViews(sourceEditPart, horizontal, 0, shift, cc);
			}
		}
		// Reached only through one of the shifting cases; every centred case has already returned
		// with its single bounds command.
		return cc;
	}

	/**
	 * Moves gep's view by (dx, dy), then recurses into targets of its outgoing connections that
	 * lie strictly further along the axis, leaving upstream nodes alone. Because each step must
	 * increase x (or y), recursion ends even on cyclic graphs. A node reachable by two paths gets
	 * one command per path.
	 */
	protected void collectShiftedViews(GraphicalEditPart gep,
			boolean horizontal, int dx, int dy, CompositeCommand cc) {
		TransactionalEditingDomain editingDomain = gep.getEditingDomain();
		View view = gep.getNotationView();

		Point location = ViewHelper.getLocation(view);
		location.translate(dx, dy);
		SetBoundsCommand targetBoundsCommand = new SetBoundsCommand(
				editingDomain,
				DiagramUIMessages.SetLocationCommand_Label_Resize,
				new EObjectAdapter(view), location);
		cc.compose(targetBoundsCommand);
		// next level
		Rectangle rectangle = gep.getFigure().getBounds();
		for (Iterator<?> iter = gep.getSourceConnections().iterator(); iter
				.hasNext();) {
			ConnectionEditPart connectionEditPart = (ConnectionEditPart) iter
					.next();
			GraphicalEditPart target = (GraphicalEditPart) connectionEditPart
					.getTarget();
			Rectangle targetRectangle = target.getFigure().getBounds();
			if (horizontal) {
				if (targetRectangle.x > rectangle.x) {
					collectShiftedViews(target, horizontal, dx, dy, cc);
				}
			} else {
				if (targetRectangle.y > rectangle.y) {
					collectShiftedViews(target, horizontal, dx, dy, cc);
				}
			}
		}
		return;
	}

	/**
	 * Create a reconnection command between source / target and new host
	 * 
	 * @param viewAndElementRequest
	 * @return
	 */
	protected ICommand createConnectionCommand(
			CreateViewAndElementRequest viewAndElementRequest) {
		// Duplicates the host connection by cloning its semantic element and its view, points the
		// cloned view at the cloned element, and lets a subclass reconnect the copy. The result is
		// never null.
		CompositeCommand cc = new CompositeCommand("Clone connection");

		ConnectionEditPart connectionEditPart = (ConnectionEditPart) getHost();
		TransactionalEditingDomain editingDomain = connectionEditPart
				.getEditingDomain();

		View view = connectionEditPart.getNotationView();
		GraphicalEditPart sourceEditPart = (GraphicalEditPart) connectionEditPart
				.getSource();
		GraphicalEditPart targetEditPart = (GraphicalEditPart) connectionEditPart
				.getTarget();

		// Clone the connection element
		CloneCommand modelCloneCommand = new CloneCommand(editingDomain,
				"Clone connection", view.getElement());
		cc.compose(modelCloneCommand);

		// Clone the connection view
		ViewCloneCommand viewCloneCommand = new ViewCloneCommand(editingDomain,
				"Clone view", view);
		cc.compose(viewCloneCommand);

		// Neither clone exists while this command is being built, so the clone commands themselves
		// are wrapped as the object and the value. This step must therefore stay after both clone
		// commands in the composite.
		SetElementCommand elementCommand = new SetElementCommand(editingDomain,
				"", view);
		elementCommand.setObjectAdaptable(new CommandAdaptor(viewCloneCommand));
		elementCommand.setValueAdaptable(new CommandAdaptor(modelCloneCommand));
		cc.compose(elementCommand);

		// source/ target connect
		ICommand reconnectionCommand = createReconnectionCommand(
				viewAndElementRequest, editingDomain, view, targetEditPart,
				viewCloneCommand);

		// For the same reason the subclass receives the view clone command rather than a cloned
		// view, together with the host connection's target edit part.
		cc.compose(reconnectionCommand);

		return cc;
	}

	/**
	 * @param viewAndElementRequest
	 * @param editingDomain
	 * @param connectionView
	 * @param targetEditPart
	 * @param viewCloneCommand
	 * @return
	 */
	protected abstract ICommand createReconnectionCommand(
			CreateViewAndElementRequest viewAndElementRequest,
			TransactionalEditingDomain editingDomain, View connectionView,
			GraphicalEditPart targetEditPart,
			ViewCloneCommand viewCloneCommand);
}

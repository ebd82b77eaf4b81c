/*
 * Answers placement questions for nodes drawn on or near another node's edge. Drop and create
 * requests are first sorted into Outside, Border or Inside zones by `zoneLocation`. Only Border
 * requests go on to `checkAttachmentElementType`, which asks the host's semantic edit policy for a
 * creation command and then asks the connectivity rules whether the new element may attach. The
 * three `zoneLocation` overloads share the static `Point.SINGLETON` as scratch space, so a point
 * held there is overwritten by the next call. The remaining methods measure how far a node's
 * figure reaches once its child parts are included.
 */
package com.obvelin.diagram.core.gmf.util;

import com.obvelin.diagram.Node;
import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;
import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.draw2d.util.LocationSide;
import com.obvelin.diagram.core.draw2d.util.LocationZone;
import com.obvelin.diagram.core.draw2d.util.PolarSystem;
import com.obvelin.diagram.core.edit.commands.CreateInitialiasedElementCommand;
import com.obvelin.diagram.core.gmf.edit.policies.IStateNodeEditPart;
import com.obvelin.diagram.core.gmf.requests.RequestHelper;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.notation.View;

public class AttachmentHelper extends NodeHelper {

	/**
	 * Width of the Border band in device units; `zoneLocation` shrinks the bounds by twice this
	 * value per side.
	 */
	public static int BORDER_THICKNESS = 10;

	/**
	 * @param editPart
	 * @return The graphical node for an attached node.
	 */
	public static IGraphicalEditPart getGraphicalNodeEditPart(
			IGraphicalEditPart editPart) {
		// For an attached node the parent part is returned in its place; any other part, or an
		// attached node whose parent is not an `IGraphicalEditPart`, is returned unchanged.
		if (isAttachedNode(editPart.getNotationView())) {
			Object parentPart = editPart.getParent();
			if (parentPart instanceof IGraphicalEditPart) {
				return (IGraphicalEditPart) parentPart;
			}
		}
		return editPart;
	}

	/**
	 * get the attached side of a node
	 * 
	 * @param editPart
	 * @return
	 */
	public static LocationSide getAttachedSide(GraphicalEditPart editpart,
			GraphicalEditPart attachment) {
		// The attachment's bounds are compared against the boundary value of the host's view to
		// pick the side.
		Rectangle bounds = ViewHelper.getBounds(attachment);
		double boundary = ViewHelper.getBoundary((View) editpart.getModel());
		return GeometryHelper.getSide(bounds, boundary);
	}

	/**
	 * return true if the node is a attached node
	 * 
	 * @param editpart
	 * @return
	 */
	public static boolean isAttachedNode(GraphicalEditPart editpart) {
		// True only when both this part and its parent have `Node` models and the parent's
		// attached-node list holds this part's model.
		Object view = editpart.getModel();
		if (!(view instanceof Node)) {
			return false;
		}

		Object host = editpart.getParent().getModel();
		if (!(host instanceof Node)) {
			return false;
		}

		Node hostNode = (Node) host;
		return hostNode.getAttachedNodes().contains(view);
	}

	/**
	 * return true if the node is a external node eg, label node.
	 * 
	 * @param editpart
	 * @return
	 */
	public static boolean isExternalNode(GraphicalEditPart editpart) {
		// A part counts as external when its figure is a direct child of the root's
		// external-node-labels layer; the root must be a `DiagramRootEditPart`, or the cast
		// throws.
		IFigure figure = editpart.getFigure();
		DiagramRootEditPart root = (DiagramRootEditPart) editpart.getRoot();

		IFigure externalContainer = root
				.getLayer(DiagramRootEditPart.EXTERNAL_NODE_LABELS_LAYER);
		if (figure.getParent() == externalContainer)
			return true;
		return false;
	}

	/**
	 * ccompute angle.
	 * 
	 * @param host
	 * @param where
	 * @return
	 */
	public static double ccomputeAngle(GraphicalEditPart host, Point where) {
		// Changes the caller's `where` in place. It is translated through the content pane's
		// coordinates and offset by the host figure's origin, but not when the host is a collapsed
		// state node. The angle is then measured from the centre of the figure.
		IFigure figure = host.getContentPane();

		figure.translateToRelative(where);
		figure.translateFromParent(where);
		figure.translateToParent(where);

		Rectangle bounds = host.getFigure().getBounds();
		Point center = bounds.getCenter();

		if (!(host instanceof IStateNodeEditPart)) {
			where.translate(bounds.x, bounds.y);
		} else {
			IStateNodeEditPart editPart = (IStateNodeEditPart) host;
			if (!editPart.isCollapsed()) {
				where.translate(bounds.x, bounds.y);
			}
		}

		return PolarSystem.getAngle(center, where);
	}

	/**
	 * return true if is a attach creation.
	 * 
	 * @param host
	 * @param createRequest
	 * @return
	 */
	public static boolean isAttachmentCreation(GraphicalEditPart host,
			CreateRequest createRequest) {
		// Only handle the border.
		if (zoneLocation(host, createRequest) != LocationZone.Border) {
			// `zoneLocation` overwrites `Point.SINGLETON` here before the request type is checked.
			return false;
		}

		// Request must be viewAndElementRequest
		if (!(createRequest instanceof CreateViewAndElementRequest)) {
			return false;
		}

		// Only the request's single element type is tested, unlike `isAttachmentRequest`, which
		// accepts any one of several.
		final IElementType elementType = RequestHelper.getElementType(createRequest);

		return checkAttachmentElementType(host, elementType);
	}

	/**
	 * True when the request lies in the Border zone and at least one of its candidate element
	 * types passes `checkAttachmentElementType`; an empty type list gives false.
	 */
	public static boolean isAttachmentRequest(GraphicalEditPart host,
			CreateRequest request) {
		if (!(request instanceof CreateUnspecifiedTypeRequest)) {
			return false;
		}

		CreateUnspecifiedTypeRequest unspecifiedRequest = (CreateUnspecifiedTypeRequest) request;

		// Only handle the border.
		if (zoneLocation(host, request) != LocationZone.Border) {
			return false;
		}

		List<?> elementTypes = unspecifiedRequest.getElementTypes();
		for (Object type : elementTypes) {
			IElementType elementType = (IElementType) type;
			if (checkAttachmentElementType(host, elementType)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Check whether an element of the given type can be attached to the host.
	 * 
	 * @param host
	 * @param elementType
	 * @return
	 */
	protected static boolean checkAttachmentElementType(
			GraphicalEditPart host, IElementType elementType) {
		// A null type can never attach.
		if (elementType == null) {
			return false;
		}
		CreateInitialiasedElementCommand createElementCommand = null;
		CreateElementRequest createElementRequest = new CreateElementRequest(
				elementType);
		EditCommandRequestWrapper commandRequest = new EditCommandRequestWrapper(
				createElementRequest);
		// The semantic policy's command is searched for a `CreateInitialiasedElementCommand`. The
		// command may be that one directly, or the first one found inside a composite
		// transactional command. Any other command shape leaves it null and the method returns
		// false.
		EditPolicy editPolicy = host.getEditPolicy("SemanticPolicy"); // semantic edit policy role
		Command cmd = editPolicy.getCommand(commandRequest);
		if (cmd instanceof ICommandProxy) {
			ICommand command = ((ICommandProxy) cmd).getICommand();
			if (command instanceof CompositeTransactionalCommand) {
				CompositeTransactionalCommand composite = (CompositeTransactionalCommand) command;
				for (Iterator<?> iterator = composite.iterator(); iterator.hasNext();) {
					Object c = iterator.next();
					if (c instanceof CreateInitialiasedElementCommand) {
						createElementCommand = (CreateInitialiasedElementCommand) c;
						break;
					}
				}
			} else {
				if (command instanceof CreateInitialiasedElementCommand) {
					createElementCommand = (CreateInitialiasedElementCommand) command;
				}
			}
		}

		if (createElementCommand != null) {
			// The container must be set to the host before the dummy object is built. It is the
			// host's semantic element, since no element can be created in its notation view.
			createElementCommand.getCreateRequest().setContainer(
					ViewUtil.resolveSemanticElement((View) host.getModel()));
			// A dummy element is built only to ask the connectivity rules about it; nothing is
			// executed. If it comes back null, the method returns false.
			EObject processObject = createElementCommand.createDummyProcessObject();
			if (processObject != null) {
				// The attach target is the host's own semantic element, the same one set as
				// container above.
				View attachmentView = (View) host.getModel();
				EObject attachment = ViewUtil
						.resolveSemanticElement(attachmentView);
				if (ConnectivityHelper.INSTANCE.canAttach(processObject,
						attachment).getStatus() == ConnectStatus.CONNECTABLE) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * return the where of the point
	 * 
	 * @param editPart
	 * @param createRequest
	 * @return
	 */
	public static LocationZone zoneLocation(GraphicalEditPart editPart,
			CreateRequest createRequest) {
		// The request's location is copied into the shared singleton, so the request's own point
		// is left untouched.
		Point.SINGLETON.setLocation(createRequest.getLocation());
		return zoneLocation(editPart, Point.SINGLETON);
	}

	/**
	 * return the where of the point
	 * 
	 * @param editPart
	 * @param boundsRequest
	 * @return
	 */
	public static LocationZone zoneLocation(GraphicalEditPart editPart,
			ChangeBoundsRequest boundsRequest) {
		// Same as the `CreateRequest` overload, but for a move or resize; the location is copied
		// before it is stored.
		Point.SINGLETON.setLocation(boundsRequest.getLocation().getCopy());
		return zoneLocation(editPart, Point.SINGLETON);
	}

	/**
	 * return the where of the point
	 * 
	 * @param editPart
	 * @param where
	 * @return
	 */
	public static LocationZone zoneLocation(GraphicalEditPart editPart,
			Point where) {
		// Any point other than the singleton is copied into it first, so the caller's point is not
		// changed; passing the singleton itself changes it in place.
		Point point;
		if (where != Point.SINGLETON) {
			Point.SINGLETON.setLocation(where);
			point = Point.SINGLETON;
		} else {
			point = where;
		}

		IFigure figure = editPart.getFigure();
		figure.translateToRelative(point);
		figure.translateFromParent(point);

		// The point is made relative to the figure's origin, so both it and the bounds can be
		// scaled to device units, and the origin is then added back in device units.
		point.translate(figure.getBounds().getLocation().getNegated());

		Rectangle bounds = figure.getBounds().getCopy();

		MapModeUtil.getMapMode(figure).LPtoDP(bounds);
		MapModeUtil.getMapMode(figure).LPtoDP(point);

		point.translate(bounds.x, bounds.y);

		if (bounds.contains(point)) {
			// `shrink` takes the amount off each side, so the inner area loses 20 units per edge.
			// For bounds (0,0,100,60) the inner area is (20,20,60,20). The point (10,30) is then
			// Border, (50,30) is Inside and (120,30) is Outside.
			bounds.shrink(2 * BORDER_THICKNESS, 2 * BORDER_THICKNESS);
			if (!bounds.contains(point)) {
				return LocationZone.Border;
			}
			return LocationZone.Inside;
		}
		return LocationZone.Outside;
	}

	/**
	 * get the exceded outline of a node editpart.
	 * 
	 * @param editPart
	 * @return
	 */
	public static Rectangle getExtendedBounds(GraphicalEditPart editPart) {
		// The size comes from `getBorderBounds`, but the location is the figure's own relative
		// location, not the absolute one.
		Rectangle bounds = editPart.getFigure().getBounds();
		Rectangle rectangle = getBorderBounds(editPart);
		rectangle.setLocation(bounds.getLocation());
		return rectangle;
	}

	/**
	 * get the exceded outline of a node editpart.
	 * 
	 * @param editPart
	 * @return
	 */
	public static Rectangle getBorderBounds(GraphicalEditPart editPart) {
		// Works in absolute logical units and recurses into every graphical child. If no direct
		// child is an external node, the figure's own bounds are returned and the children's union
		// is dropped. Otherwise the union keeps its right and bottom edges, and its origin moves
		// to the figure's origin. For example, figure x 100 and union x 110 with width 50 give x
		// 100 with width 60.
		IFigure contentPane = editPart.getContentPane();
		Rectangle contentBounds = contentPane.getBounds().getCopy();
		contentPane.translateToAbsolute(contentBounds);
		MapModeUtil.getMapMode(contentPane).DPtoLP(contentBounds);
		Rectangle bounds = contentBounds.getCopy();
		boolean hasExternal = false;
		for (Object child : editPart.getChildren()) {
			if (child instanceof GraphicalEditPart) {
				GraphicalEditPart part = (IGraphicalEditPart) child;
				Rectangle rec = getBorderBounds(part);
				bounds.union(rec);
				if (!hasExternal && isExternalNode(part))
					hasExternal = true;
			}
		}
		Rectangle rootBounds = editPart.getFigure().getBounds().getCopy();
		editPart.getFigure().translateToAbsolute(rootBounds);
		MapModeUtil.getMapMode(contentPane).DPtoLP(rootBounds);
		if (!hasExternal)
			return rootBounds;
		bounds.width += bounds.x - rootBounds.x;
		bounds.height += bounds.y - rootBounds.y;
		bounds.x = rootBounds.x;
		bounds.y = rootBounds.y;
		return bounds;
	}

	/**
	 * The union starts as a zero-size rectangle at the content pane's origin and grows by each
	 * graphical child's border bounds. It is then stretched back to the figure's origin in the
	 * same way as in `getBorderBounds`. The right and bottom insets of the content pane are added
	 * only when at least one child was found.
	 */
	public static Rectangle getChildernBorderBounds(GraphicalEditPart editPart) {
		IFigure contentPane = editPart.getContentPane();
		Rectangle contentBounds = contentPane.getBounds().getCopy();
		contentPane.translateToAbsolute(contentBounds);
		MapModeUtil.getMapMode(contentPane).DPtoLP(contentBounds);
		Rectangle bounds = contentBounds.getCopy();
		bounds.width = 0;
		bounds.height = 0;
		boolean hasChildren = false;
		for (Object child : editPart.getChildren()) {
			if (child instanceof GraphicalEditPart) {
				GraphicalEditPart part = (GraphicalEditPart) child;
				Rectangle rec = getBorderBounds(part);
				bounds.union(rec);
				hasChildren = true;
			}
		}
		Rectangle rootBounds = editPart.getFigure().getBounds().getCopy();
		editPart.getFigure().translateToAbsolute(rootBounds);
		MapModeUtil.getMapMode(editPart.getFigure()).DPtoLP(rootBounds);
		bounds.width += bounds.x - rootBounds.x;
		bounds.height += bounds.y - rootBounds.y;
		if (hasChildren) {
			Insets insets = contentPane.getInsets();
			bounds.width += insets.right;
			bounds.height += insets.bottom;
		}
		bounds.x = rootBounds.x;
		bounds.y = rootBounds.y;
		return bounds;
	}

}

/*
 * Popup bar tool that creates elements at a stored location and moves that location forward after
 * each creation, so repeated creations line up instead of stacking. getCommand points a create
 * request at the location, asks the host for a command, and chains a ShiftLocationCommand after
 * it. That command changes the shared location field only when it runs, after the creation step of
 * the chain.
 */
package com.obvelin.diagram.core.draw2d.figures.popup;

import com.obvelin.diagram.core.gmf.requests.RequestHelper;
import com.obvelin.diagram.core.gmf.ui.DimensionAdvisorHelper;
import com.obvelin.diagram.core.gmf.util.DiagramHelper;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.tools.PopupBarTool;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class LocatedPopupBarTool extends PopupBarTool {
	/**
	 * Shared by getCommand and every ShiftLocationCommand; it advances each time a chained
	 * creation executes.
	 */
	protected Point location;

	public LocatedPopupBarTool(EditPart epHost, IElementType elementType,Point location) {
		super(epHost, elementType);
		this.location = location;
 
	}
	class ShiftLocationCommand extends Command {
		protected IElementType elementType;
		public ShiftLocationCommand(IElementType elementType) {
			this.elementType = elementType;
		}
		public boolean canExecute() {
			if (elementType != null)
				return true;
			return false;
		}

		public void execute() {
			Dimension dimension = DimensionAdvisorHelper.INSTANCE
					.getDPDefaultSize(elementType.getEClass());
			IGraphicalEditPart gep = (IGraphicalEditPart) getHost();
			int minimumMargin = DimensionAdvisorHelper.INSTANCE
					.getMinimumMargin(gep);
			// The default size is in device pixels, so the margin is converted to match; a width
			// of 100 and a margin of 10 advance x by 110.
			minimumMargin = MapModeUtil.getMapMode(gep.getFigure()).LPtoDP(minimumMargin);
			// The diagram's orientation decides the axis: x for horizontal diagrams, y otherwise.
			boolean horizontalDiagram = DiagramHelper.isHorizontalDiagram(gep
					.getNotationView());
			// move the location past the new element so the next one does not overlap it
			if (horizontalDiagram) {
				location.x += dimension.width + minimumMargin;
			} else {
				location.y += dimension.height + minimumMargin;
			}
			super.execute();
		}

	}
	/**
	 * Gets a command to create a new object at the tool's location, based on the
	 * elementType specified.
	 * @return the <code>Command</code>
	 */
	protected Command getCommand() {
		Request request = getTargetRequest();
		IElementType elementType = RequestHelper.getElementType(request);
		// Only create requests get the stored location; other requests keep their own.
		if (request instanceof CreateRequest) {
			((CreateRequest) request).setLocation(location);
		}
		Command commands = getHost().getCommand(request);
		// When the host gives no executable command, null is returned and the location does not
		// move.
		if (commands != null && commands.canExecute()) {
			// The element type supplies the default size, so without it nothing is chained and the
			// location stays put.
			if (elementType != null) {
				ShiftLocationCommand shiftLocation = new ShiftLocationCommand(
						elementType);
				commands = commands.chain(shiftLocation);
			}
			return commands;

		}
		return null;
	}
}

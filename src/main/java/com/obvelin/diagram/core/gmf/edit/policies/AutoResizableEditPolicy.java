/*
 * Adds an auto-size button to a shape's selection handles when the shape is not already
 * auto-sized. Selecting the shape puts the tool figures on the handle layer and deselecting
 * removes them, with the tools field holding them in between. Clicking the button sends an
 * "autosize" request to the host edit part and runs any executable command it returns on the
 * diagram command stack.
 */
package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.draw2d.figures.FigureHandle;
import com.obvelin.diagram.core.draw2d.figures.locators.CornerLocator;
import com.obvelin.diagram.core.draw2d.figures.locators.ToolBarLocator;
import com.obvelin.diagram.core.gmf.util.ViewHelper;
import com.obvelin.diagram.core.resources.SharedImage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.Button;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;

public class AutoResizableEditPolicy extends ResizableShapeEditPolicy {

	protected List<IFigure> tools;

	/**
	 * Only the corner auto-size figure ends up in the returned list, so the list is empty when the
	 * host is already auto-sized.
	 */
	protected List<IFigure> createSelectionTools() {
		GraphicalEditPart owner = (GraphicalEditPart) getHost();
		List<IFigure> figures = new ArrayList<IFigure>();

		FigureHandle toolbarFigure = new FigureHandle(owner,
				new ToolBarLocator(owner.getFigure()));
		toolbarFigure.setLayoutManager(new ToolbarLayout(true));

		IFigure figure = createAutoResizeFigure(owner);
		if (figure != null) {
			figures.add(figure);
		}

		return figures;
	}

	protected IFigure createAutoResizeFigure(final GraphicalEditPart owner) {
		if (!ViewHelper.isAutoSized(owner)) {
			IFigure cornerToolbar = new FigureHandle(owner, new CornerLocator(
					owner.getFigure()));
			cornerToolbar.setLayoutManager(new ToolbarLayout(true));
			Button button = new Button(SharedImage.AUTOSIZE);
			cornerToolbar.add(button);
			// After sending the request, the button removes itself from its corner toolbar, so it
			// cannot be pressed again during this selection; the toolbar stays on the handle layer
			// until deselection.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					Request resizeRequest = new Request("autosize");
					executeRequestAction(resizeRequest);
					IFigure source = (IFigure) event.getSource();
					source.getParent().remove(source);
				}
			});
			return cornerToolbar;
		}
		return null;
	}

	/**
	 * A null or non-executable command is silently ignored.
	 */
	protected void executeRequestAction(Request request) {
		GraphicalEditPart owner = (GraphicalEditPart) getHost();
		Command command = owner.getCommand(request);
		if (command != null && command.canExecute()) {
			IDiagramEditDomain editDomain = owner.getDiagramEditDomain();
			editDomain.getDiagramCommandStack().execute(command);
		}
	}

	protected void executeRequestAction(Request[] requests) {
		GraphicalEditPart owner = (GraphicalEditPart) getHost();
		// CompoundCommand skips null entries and cannot execute when empty or when any part
		// cannot, so nothing runs unless at least one command exists and all of them are
		// executable.
		CompoundCommand command = new CompoundCommand();
		for (Request request : requests) {
			command.add(owner.getCommand(request));
		}

		if (command.canExecute()) {
			IDiagramEditDomain editDomain = owner.getDiagramEditDomain();
			editDomain.getDiagramCommandStack().execute(command);
		}
	}

	protected void addSelectionHandles() {
		super.addSelectionHandles();

		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		// Tools are rebuilt on every selection, so they reflect the host's current auto-size
		// state.
		tools = createSelectionTools();
		for (int i = 0; i < tools.size(); i++) {
			layer.add(tools.get(i));
		}
	}

	protected void removeSelectionHandles() {
		super.removeSelectionHandles();
		// Guards against removal before any tools were added; clearing the field afterwards makes
		// a repeated call touch only the superclass handles.
		if (tools == null)
			return;
		IFigure layer = getLayer(LayerConstants.HANDLE_LAYER);
		for (int i = 0; i < tools.size(); i++) {
			layer.remove(tools.get(i));
		}
		tools = null;
	}

}

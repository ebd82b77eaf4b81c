/*
 * Moves a target view so that it lines up beside a source edit part. At execution the command
 * reads the source's bounds and the target's location. It converts a minimum margin and the
 * default size for the target's model class from device to logical units through the source
 * figure's map mode. It passes all of these to GeometryHelper.updateAlignmentPosition and then
 * writes the location back to the target view.
 */
package com.obvelin.diagram.core.edit.commands;

import com.obvelin.diagram.core.draw2d.util.GeometryHelper;
import com.obvelin.diagram.core.gmf.ui.DimensionAdvisorHelper;
import com.obvelin.diagram.core.gmf.util.ViewHelper;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.View;

/**
 * <p>Title: AlignmentCommand</p>
 */
public class AlignmentCommand extends AbstractTransactionalCommand {
	/**
	 * Source edit part whose bounds are the reference for alignment; its editing domain and
	 * notation view also set the command's domain and affected files.
	 */
	protected IGraphicalEditPart editPart;
	/**
	 * Element to be moved; it must adapt to a View, because its location is both read from and
	 * written to that view.
	 */
	protected IAdaptable target;

	public AlignmentCommand(IGraphicalEditPart sourceEditPart,
			IAdaptable target) {
		// The affected workspace files come from the source's notation view, not from the
		// target's.
		super(sourceEditPart.getEditingDomain(), "connection alignment",
				getWorkspaceFiles(sourceEditPart.getNotationView()));
		this.editPart = sourceEditPart;
		this.target = target;
	}

	/**
	 * {@inheritDoc}
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		Rectangle bounds = ViewHelper.getBounds(editPart);

		View targetView = (View) target.getAdapter(View.class);
		// This Point is handed to the helper below and stored at the end.
		Point location = ViewHelper.getLocation(targetView);
		EObject object = targetView.getElement();
		// The margin and the size are in device units and are converted to logical units.
		int minmumSpace = DimensionAdvisorHelper.INSTANCE
				.getMinimumMargin(editPart);
		// The default size is looked up by the EClass of the target's model element, so it does
		// not depend on the target's current size.
		Dimension size = (Dimension) MapModeUtil.getMapMode(editPart.getFigure()).DPtoLP(
				DimensionAdvisorHelper.INSTANCE.getDPDefaultSize(object.eClass()));
		GeometryHelper.updateAlignmentPosition(bounds, location, size,
				MapModeUtil.getMapMode(editPart.getFigure()).DPtoLP(
						minmumSpace));
		// Stores the same Point given to updateAlignmentPosition, so any change the helper made to
		// it is what lands in the view.
		ViewHelper.setLocation(targetView, location);
		return CommandResult.newOKCommandResult();
	}
}

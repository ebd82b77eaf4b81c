package com.obvelin.diagram.core.gef.handles;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandle;
import org.eclipse.gmf.runtime.diagram.ui.l10n.SharedImages;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractConnectionHandle extends AbstractHandle {
	
	/**
	 * One figure instance is shared by every handle of every subclass.
	 */
	private static final ImageFigure ERROR_IMAGE = new ImageFigure(SharedImages.get("icons/error.gif"));
	
	private ConnectionHandle.HandleDirection handleDirection;

	static {
		ERROR_IMAGE.setSize(SharedImages.get("icons/error.gif").getBounds().width,
				SharedImages.get("icons/error.gif").getBounds().height);
	}
	
	/**
	 * Constructor for AbstractConnectionHandle.
	 */
	public AbstractConnectionHandle(
		IGraphicalEditPart ownerEditPart,
		ConnectionHandle.HandleDirection relationshipDirection,
		String tooltip) {
		setOwner(ownerEditPart);
		setRelationshipDirection(relationshipDirection);
		setToolTip(new Label(tooltip));
		setLayoutManager(new StackLayout());
	}
	
	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#createDragTracker()
	 */
	protected abstract DragTracker createDragTracker();

	/**
	 * Returns this handle when the point lies inside it, otherwise
	 * defers to the default search.
	 * @see org.eclipse.draw2d.IFigure#findFigureAt(int, int, TreeSearch)
	 */
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		// Any hit inside the bounds returns the handle itself, never its image children, so the
		// handle receives the events.
		if (containsPoint(x, y))
			return this;
		return super.findFigureAt(x, y, search);
	}
	
	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#setLocator(Locator)
	 */
	public void setLocator(Locator loc) {
		super.setLocator(loc);
	}

	/**
	 * @see org.eclipse.gef.handles.AbstractHandle#getOwner()
	 */
	public GraphicalEditPart getOwner() {
		return super.getOwner();
	}
	
	protected void setRelationshipDirection(ConnectionHandle.HandleDirection direction) {
		this.handleDirection = direction;
	}
	
	
	public boolean isIncoming() {
		// True only for INCOMING; any other direction, or none, gives false.
		if ( handleDirection ==ConnectionHandle.HandleDirection.INCOMING){
			return true;
		}
		return false;
	}

	public void addErrorIcon() {
		this.add(ERROR_IMAGE);
	}

	public void removeErrorIcon() {
		// Figure.remove rejects a figure that isn't a child, so absent icons are skipped.
		if (getChildren().contains(ERROR_IMAGE)) {
			remove(ERROR_IMAGE);
		}
	}

	/**
	 * @see IFigure#validate()
	 */
	public void validate() {
		if (isValid())
			return;
		// Rebuilding drops every child; an error icon shown before is put back after the image.
		boolean error = getChildren().contains(ERROR_IMAGE);
		removeAll();
		Image image = getImage();
		ImageFigure fig = new ImageFigure(image);
		fig.setSize(image.getBounds().width, image.getBounds().height);
		add(fig);
		// Adding the icon invalidates the handle; super.validate() below makes it valid again, so
		// the next validation does not rebuild it and the icon stays shown.
		if (error)
			add(ERROR_IMAGE);
		// Size fits the larger of each dimension so a later error icon fits; e.g. 20x10 and 16x16
		// give 20x16.
		setSize(fig.getSize().getUnioned(ERROR_IMAGE.getSize()));
		super.validate();
	}
	
	/**
	 * Returns the currently correct image for the handle
	 * 
	 * @return the correct image
	 */
	protected abstract Image getImage();

}

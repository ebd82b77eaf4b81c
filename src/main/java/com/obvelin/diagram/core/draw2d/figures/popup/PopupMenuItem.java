package com.obvelin.diagram.core.draw2d.figures.popup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RoundedRectangle;

public class PopupMenuItem extends RoundedRectangle {
	/**
	 * A list of this item's sub menu items. Will never be <code>null</code>
	 */
	protected Collection<PopupMenuItem> items = Collections.EMPTY_LIST;
	/**
	 * The parent menuItem to which this menuItem is attached. If this menuItem
	 * is itself a menu, then this is the parent menu.
	 */
	protected PopupMenuItem parent;

	/**
	 * The shared immutable empty list is replaced by a real list on the first add.
	 */
	public void addItem(PopupMenuItem item) {
		if (items == Collections.EMPTY_LIST)
			items = new ArrayList<PopupMenuItem>();
		items.add(item);
		item.setParent(this);
	}

	/**
	 * Removing from the initial empty list changes nothing, but the item's parent is still
	 * cleared.
	 */
	public void removeItem(PopupMenuItem item) {
		items.remove(item);
		item.setParent(null);
	}
	
	/**
	 * @return the list of sub PopupMenuItem children
	 */
	public Collection<PopupMenuItem> getItems() {
		return items;
	}
	
	public void setParent(PopupMenuItem parent){
		this.parent=parent;
	}
	
	 public void removeFrom(IFigure layer){
		// Children are removed from the layer first, recursively, then this item itself.
		for (PopupMenuItem child : items) {
			child.removeFrom(layer);
		}
		layer.remove(this);
	}

}

/*
 * Forwards each method of the draw2d Connection interface, unchanged, to one wrapped connection
 * supplied at construction, so the wrapper reports and changes exactly the state of that
 * connection. Geometry, children, listeners, anchors, routing, painting and coordinate translation
 * all come from the wrapped figure. A subclass can override single methods and leave the rest
 * forwarding.
 */
package com.obvelin.diagram.core.draw2d;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.CoordinateListener;
import org.eclipse.draw2d.EventDispatcher;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.FocusEvent;
import org.eclipse.draw2d.FocusListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.KeyEvent;
import org.eclipse.draw2d.KeyListener;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.TreeSearch;
import org.eclipse.draw2d.UpdateManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Translatable;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;

public class WrapConnection implements Connection {
	/**
	 * Receives every forwarded call; assigned only in the constructor, and protected so a subclass
	 * can read or replace it.
	 */
	protected Connection realConnection;

	/**
	 * No null check is made here, so a null connection is accepted and the first forwarded call
	 * then throws NullPointerException.
	 */
	public WrapConnection(Connection connection) {
		this.realConnection = connection;
	}

	/**
	 * Children are inserted into the wrapped connection's own child list, so getChildren and
	 * remove below see the same list; index rules are those of the wrapped figure.
	 */
	public void add(IFigure figure, int index) {
		realConnection.add(figure, index);
	}

	public void add(IFigure figure, Object constraint, int index) {
		realConnection.add(figure, constraint, index);
	}

	public void add(IFigure figure, Object constraint) {
		realConnection.add(figure, constraint);
	}

	public void add(IFigure figure) {
		realConnection.add(figure);
	}

	/**
	 * Listeners are registered on the wrapped connection, so they fire for its changes; this
	 * wrapper keeps no listener list of its own.
	 */
	public void addAncestorListener(AncestorListener listener) {
		realConnection.addAncestorListener(listener);
	}

	public void addCoordinateListener(CoordinateListener listener) {
		realConnection.addCoordinateListener(listener);
	}

	public void addFigureListener(FigureListener listener) {
		realConnection.addFigureListener(listener);
	}

	public void addFocusListener(FocusListener listener) {
		realConnection.addFocusListener(listener);
	}

	public void addKeyListener(KeyListener listener) {
		realConnection.addKeyListener(listener);
	}

	public void addLayoutListener(LayoutListener listener) {
		realConnection.addLayoutListener(listener);
	}

	public void addMouseListener(MouseListener listener) {
		realConnection.addMouseListener(listener);
	}

	public void addMouseMotionListener(MouseMotionListener listener) {
		realConnection.addMouseMotionListener(listener);
	}

	/**
	 * Notification of being added to a figure tree goes only to the wrapped connection, which then
	 * does its own setup.
	 */
	public void addNotify() {
		realConnection.addNotify();
	}

	/**
	 * Property listeners live on the wrapped connection too, so properties it fires, such as a
	 * change of points, reach them directly.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		realConnection.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		realConnection.addPropertyChangeListener(property, listener);
	}

	/**
	 * Hit testing uses the wrapped connection's shape and bounds; the wrapper adds no tolerance or
	 * area of its own.
	 */
	public boolean containsPoint(int x, int y) {
		return realConnection.containsPoint(x, y);
	}

	public boolean containsPoint(Point pt) {
		return realConnection.containsPoint(pt);
	}

	public void erase() {
		realConnection.erase();
	}

	/**
	 * The result is whatever the wrapped connection finds, which in draw2d's usual figure search
	 * can be that wrapped connection itself rather than this wrapper.
	 */
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		return realConnection.findFigureAt(x, y, search);
	}

	public IFigure findFigureAt(int x, int y) {
		return realConnection.findFigureAt(x, y);
	}

	public IFigure findFigureAt(Point p) {
		return realConnection.findFigureAt(p);
	}

	public IFigure findFigureAtExcluding(int x, int y, Collection collection) {
		return realConnection.findFigureAtExcluding(x, y, collection);
	}

	public IFigure findMouseEventTargetAt(int x, int y) {
		return realConnection.findMouseEventTargetAt(x, y);
	}

	public Color getBackgroundColor() {
		return realConnection.getBackgroundColor();
	}

	public Border getBorder() {
		return realConnection.getBorder();
	}

	/**
	 * Bounds, size and client area all describe the wrapped connection, so layout sees its
	 * geometry.
	 */
	public Rectangle getBounds() {
		return realConnection.getBounds();
	}

	/**
	 * The same list the add and remove methods change, as held by the wrapped connection.
	 */
	public List getChildren() {
		return realConnection.getChildren();
	}

	public Rectangle getClientArea() {
		return realConnection.getClientArea();
	}

	public Rectangle getClientArea(Rectangle rect) {
		return realConnection.getClientArea(rect);
	}

	/**
	 * The router that computes the wrapped connection's path from its anchors and routing
	 * constraint.
	 */
	public ConnectionRouter getConnectionRouter() {
		return realConnection.getConnectionRouter();
	}

	public Cursor getCursor() {
		return realConnection.getCursor();
	}

	public Font getFont() {
		return realConnection.getFont();
	}

	public Color getForegroundColor() {
		return realConnection.getForegroundColor();
	}

	public Insets getInsets() {
		return realConnection.getInsets();
	}

	public LayoutManager getLayoutManager() {
		return realConnection.getLayoutManager();
	}

	public Color getLocalBackgroundColor() {
		return realConnection.getLocalBackgroundColor();
	}

	public Color getLocalForegroundColor() {
		return realConnection.getLocalForegroundColor();
	}

	public Dimension getMaximumSize() {
		return realConnection.getMaximumSize();
	}

	public Dimension getMinimumSize() {
		return realConnection.getMinimumSize();
	}

	public Dimension getMinimumSize(int wHint, int hHint) {
		return realConnection.getMinimumSize(wHint, hHint);
	}

	/**
	 * Reports the parent recorded by the wrapped connection, which setParent below also writes.
	 */
	public IFigure getParent() {
		return realConnection.getParent();
	}

	/**
	 * The route points come straight from the wrapped connection, so changes made through
	 * setPoints show up here.
	 */
	public PointList getPoints() {
		return realConnection.getPoints();
	}

	public Dimension getPreferredSize() {
		return realConnection.getPreferredSize();
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		return realConnection.getPreferredSize(wHint, hHint);
	}

	/**
	 * The constraint the router reads when it lays out the wrapped connection, for example a list
	 * of bend points.
	 */
	public Object getRoutingConstraint() {
		return realConnection.getRoutingConstraint();
	}

	public Dimension getSize() {
		return realConnection.getSize();
	}

	/**
	 * Both anchors belong to the wrapped connection, so its router measures the ends from them.
	 */
	public ConnectionAnchor getSourceAnchor() {
		return realConnection.getSourceAnchor();
	}

	public ConnectionAnchor getTargetAnchor() {
		return realConnection.getTargetAnchor();
	}

	public IFigure getToolTip() {
		return realConnection.getToolTip();
	}

	public UpdateManager getUpdateManager() {
		return realConnection.getUpdateManager();
	}

	/**
	 * Focus events are handled entirely by the wrapped connection.
	 */
	public void handleFocusGained(FocusEvent fe) {
		realConnection.handleFocusGained(fe);
	}

	public void handleFocusLost(FocusEvent fe) {
		realConnection.handleFocusLost(fe);
	}

	public void handleKeyPressed(KeyEvent ke) {
		realConnection.handleKeyPressed(ke);
	}

	public void handleKeyReleased(KeyEvent ke) {
		realConnection.handleKeyReleased(ke);
	}

	/**
	 * Mouse events given to the wrapper are handled as if they had reached the wrapped connection;
	 * the wrapper does nothing before or after.
	 */
	public void handleMouseDoubleClicked(MouseEvent me) {
		realConnection.handleMouseDoubleClicked(me);
	}

	public void handleMouseDragged(MouseEvent me) {
		realConnection.handleMouseDragged(me);
	}

	public void handleMouseEntered(MouseEvent me) {
		realConnection.handleMouseEntered(me);
	}

	public void handleMouseExited(MouseEvent me) {
		realConnection.handleMouseExited(me);
	}

	public void handleMouseHover(MouseEvent me) {
		realConnection.handleMouseHover(me);
	}

	public void handleMouseMoved(MouseEvent me) {
		realConnection.handleMouseMoved(me);
	}

	public void handleMousePressed(MouseEvent me) {
		realConnection.handleMousePressed(me);
	}

	public void handleMouseReleased(MouseEvent me) {
		realConnection.handleMouseReleased(me);
	}

	public boolean hasFocus() {
		return realConnection.hasFocus();
	}

	/**
	 * The dispatcher is looked up through the wrapped connection's parent chain.
	 */
	public EventDispatcher internalGetEventDispatcher() {
		return realConnection.internalGetEventDispatcher();
	}

	public boolean intersects(Rectangle rect) {
		return realConnection.intersects(rect);
	}

	/**
	 * Invalidation marks the wrapped connection as needing layout; revalidate and validate below
	 * act on the same figure.
	 */
	public void invalidate() {
		realConnection.invalidate();
	}

	public void invalidateTree() {
		realConnection.invalidateTree();
	}

	public boolean isCoordinateSystem() {
		return realConnection.isCoordinateSystem();
	}

	public boolean isEnabled() {
		return realConnection.isEnabled();
	}

	public boolean isFocusTraversable() {
		return realConnection.isFocusTraversable();
	}

	public boolean isMirrored() {
		return realConnection.isMirrored();
	}

	public boolean isOpaque() {
		return realConnection.isOpaque();
	}

	public boolean isRequestFocusEnabled() {
		return realConnection.isRequestFocusEnabled();
	}

	public boolean isShowing() {
		return realConnection.isShowing();
	}

	public boolean isVisible() {
		return realConnection.isVisible();
	}

	/**
	 * Drawing is done wholly by the wrapped connection with the given graphics.
	 */
	public void paint(Graphics graphics) {
		realConnection.paint(graphics);
	}

	/**
	 * Removes the child from the wrapped connection's child list.
	 */
	public void remove(IFigure figure) {
		realConnection.remove(figure);
	}

	public void removeAncestorListener(AncestorListener listener) {
		realConnection.removeAncestorListener(listener);
	}

	public void removeCoordinateListener(CoordinateListener listener) {
		realConnection.removeCoordinateListener(listener);
	}

	public void removeFigureListener(FigureListener listener) {
		realConnection.removeFigureListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		realConnection.removeFocusListener(listener);
	}

	public void removeKeyListener(KeyListener listener) {
		realConnection.removeKeyListener(listener);
	}

	public void removeLayoutListener(LayoutListener listener) {
		realConnection.removeLayoutListener(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		realConnection.removeMouseListener(listener);
	}

	public void removeMouseMotionListener(MouseMotionListener listener) {
		realConnection.removeMouseMotionListener(listener);
	}

	public void removeNotify() {
		realConnection.removeNotify();
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		realConnection.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		realConnection.removePropertyChangeListener(property, listener);
	}

	/**
	 * Repaint requests name the wrapped connection's area, whole or in part.
	 */
	public void repaint() {
		realConnection.repaint();
	}

	public void repaint(int x, int y, int w, int h) {
		realConnection.repaint(x, y, w, h);
	}

	public void repaint(Rectangle r) {
		realConnection.repaint(r);
	}

	public void requestFocus() {
		realConnection.requestFocus();
	}

	public void revalidate() {
		realConnection.revalidate();
	}

	public void setBackgroundColor(Color bg) {
		realConnection.setBackgroundColor(bg);
	}

	public void setBorder(Border border) {
		realConnection.setBorder(border);
	}

	/**
	 * Setting bounds, location or size moves or resizes the wrapped connection.
	 */
	public void setBounds(Rectangle rect) {
		realConnection.setBounds(rect);
	}

	/**
	 * The new router lays out the wrapped connection from then on.
	 */
	public void setConnectionRouter(ConnectionRouter router) {
		realConnection.setConnectionRouter(router);
	}

	public void setConstraint(IFigure child, Object constraint) {
		realConnection.setConstraint(child, constraint);
	}

	public void setCursor(Cursor cursor) {
		realConnection.setCursor(cursor);
	}

	public void setEnabled(boolean value) {
		realConnection.setEnabled(value);
	}

	public void setFocusTraversable(boolean value) {
		realConnection.setFocusTraversable(value);
	}

	public void setFont(Font f) {
		realConnection.setFont(f);
	}

	public void setForegroundColor(Color fg) {
		realConnection.setForegroundColor(fg);
	}

	public void setLayoutManager(LayoutManager lm) {
		realConnection.setLayoutManager(lm);
	}

	public void setLocation(Point p) {
		realConnection.setLocation(p);
	}

	public void setMaximumSize(Dimension size) {
		realConnection.setMaximumSize(size);
	}

	public void setMinimumSize(Dimension size) {
		realConnection.setMinimumSize(size);
	}

	public void setOpaque(boolean isOpaque) {
		realConnection.setOpaque(isOpaque);
	}

	/**
	 * Sets the parent of the wrapped connection only; the wrapper holds no parent of its own.
	 */
	public void setParent(IFigure parent) {
		realConnection.setParent(parent);
	}

	/**
	 * Route points are handed to the wrapped connection, which then reports them through getPoints
	 * and paints them.
	 */
	public void setPoints(PointList points) {
		realConnection.setPoints(points);
	}

	public void setPreferredSize(Dimension size) {
		realConnection.setPreferredSize(size);
	}

	public void setRequestFocusEnabled(boolean requestFocusEnabled) {
		realConnection.setRequestFocusEnabled(requestFocusEnabled);
	}

	/**
	 * The constraint is stored on the wrapped connection, where its router reads it.
	 */
	public void setRoutingConstraint(Object routingConstraint) {
		realConnection.setRoutingConstraint(routingConstraint);
	}

	public void setSize(Dimension d) {
		realConnection.setSize(d);
	}

	public void setSize(int w, int h) {
		realConnection.setSize(w, h);
	}

	/**
	 * Anchors are changed on the wrapped connection, so its route is measured from the new ends.
	 */
	public void setSourceAnchor(ConnectionAnchor anchor) {
		realConnection.setSourceAnchor(anchor);
	}

	public void setTargetAnchor(ConnectionAnchor anchor) {
		realConnection.setTargetAnchor(anchor);
	}

	public void setToolTip(IFigure figure) {
		realConnection.setToolTip(figure);
	}

	public void setVisible(boolean visible) {
		realConnection.setVisible(visible);
	}

	/**
	 * Translation shifts the wrapped connection's position.
	 */
	public void translate(int dx, int dy) {
		realConnection.translate(dx, dy);
	}

	public void translateFromParent(Translatable t) {
		realConnection.translateFromParent(t);
	}

	/**
	 * Coordinate conversions go through the wrapped connection's parent chain, so results match
	 * its coordinate system.
	 */
	public void translateToAbsolute(Translatable t) {
		realConnection.translateToAbsolute(t);
	}

	public void translateToParent(Translatable t) {
		realConnection.translateToParent(t);
	}

	public void translateToRelative(Translatable t) {
		realConnection.translateToRelative(t);
	}

	/**
	 * Validation lays out the wrapped connection and its children.
	 */
	public void validate() {
		realConnection.validate();
	}

}

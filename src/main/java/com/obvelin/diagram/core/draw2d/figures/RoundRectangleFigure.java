/*
 * A shape that paints a rounded rectangle using the corner dimension. It can also paint a vertical
 * two-tone gradient fill, switched by figure flag bits. fillShape and outlineShape read the same
 * gradient, container and collapsed flags. The gradient look applies only when gradient is set and
 * the figure is either not a container or is collapsed. The figure's border, when set, must be a
 * LineBorder. The shape fills and outlines a second rectangle cropped by the border's insets.
 */
package com.obvelin.diagram.core.draw2d.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public class RoundRectangleFigure extends Shape {

	/**
	 * The three flags are single bits (2^16, 2^17, 2^18) stored through Figure.getFlag and
	 * setFlag.
	 */
	static int GRADIENT = 65536;

	static int CONTAINER = 131072;

	static int COLLAPSED = 262144;

	protected Dimension corner = new Dimension(8, 8);

	protected boolean useLocalCoordinates() {
		return true;
	}

	protected void fillShape(Graphics graphics) {
		Color oldforeground;
		Color oldbackground;
		// Rectangle.SINGLETON is shared scratch, so r is valid only until the next use of
		// SINGLETON.
		Rectangle r = Rectangle.SINGLETON.setBounds(getBounds());
		LineBorder border = (LineBorder) getBorder();
		if (border != null) {
			graphics.fillRoundRectangle(r, corner.width, corner.height);
			r.crop(border.getInsets(this));

		}
		graphics.setLineWidth(0);
		oldforeground = graphics.getForegroundColor();
		oldbackground = graphics.getBackgroundColor();

		// In a collapsed container the two colours are swapped before use, so the gradient runs
		// the other way than in a plain shape.
		if (isGradient() && (!isContainer() || isCollapsed())) {
			double radWidth = (corner.width / 2.0);
			Rectangle clip = r.getCopy();
			graphics.getClip(clip);
			Color temp;
			if (isContainer()) {
				temp = oldforeground;
				oldforeground = oldbackground;
				oldbackground = temp;
			}
			graphics.setBackgroundColor(oldforeground);
			graphics.setForegroundColor(oldbackground);
			Rectangle tempRect = new Rectangle(r.x, r.y, r.width, r.height / 2);
			// Each pass is clipped within the clip it was painted with, which is restored at the end.
			graphics.setClip(tempRect.getIntersection(clip));
			graphics.fillRoundRectangle(r, corner.width, corner.height);
			graphics.setBackgroundColor(oldbackground);
			graphics.setForegroundColor(oldforeground);
			tempRect.y = tempRect.y + tempRect.height;
			graphics.setClip(tempRect.getIntersection(clip));
			graphics.fillRoundRectangle(r, corner.width, corner.height);
			graphics.setBackgroundColor(oldbackground);
			graphics.setForegroundColor(oldforeground);
			// Resets r to the full bounds, dropping any border crop, and clips to those bounds
			// within the original clip before the corner passes.
			r = Rectangle.SINGLETON.setBounds(getBounds());
			graphics.setClip(r.getIntersection(clip));

			// Stacks vertical gradient rectangles that shrink in width and grow in height as angle
			// goes from 0 to π/2, which rounds the gradient's corners. angle is clamped at π/2,
			// and the loop stops once the unclamped angle exceeds it. With a corner width of 8
			// (radWidth 4), the first pass is full width and height minus 8, starting 4 down; the
			// last pass is width minus 8 at full height.
			double stepSize = Math.PI / 20.0;
			double angle = 0;
			r.y = (int) (r.y + radWidth);
			r.height = (int) (r.height - 2 * radWidth);
			int xLeft;
			int yLeft;
			for (int i = 0; true; i++) {
				angle = i * stepSize;
				angle = angle > (Math.PI / 2.0) ? Math.PI / 2.0 : angle;
				xLeft = (int) Math.round(radWidth - radWidth * Math.cos(angle));
				yLeft = (int) Math.round(Math.sin(angle) * radWidth);
				graphics.fillGradient(r.x + xLeft, r.y - yLeft, Math.round(r.width
						- 2 * xLeft), Math.round(r.height + 2 * yLeft), true);
				if (i * stepSize > Math.PI / 2.0) {
					break;
				}
			}

			graphics.setBackgroundColor(oldbackground);
			graphics.setForegroundColor(oldforeground);
			graphics.setClip(clip);
			return;
		}
		if(!isContainer()){			
			graphics.setBackgroundColor(oldbackground);
			graphics.setForegroundColor(oldforeground);
		}
		graphics.setLineWidth(0);
		graphics.fillRoundRectangle(r, corner.width, corner.height);
	}

	/**
	 * Copies the values into the existing corner object instead of keeping d, so later changes to
	 * d have no effect.
	 */
	public void setCorner(Dimension d) {
		this.corner.width = d.width;
		this.corner.height = d.height;
	}
	
	/**
	 * Insets the outline by half the line width so the stroke stays inside the bounds. For
	 * example, lineWidth 2 on (0,0,100,50) gives (1,1,98,48). When a border exists, a second
	 * outline is drawn at the border's inner edge.
	 */
	protected void outlineShape(Graphics graphics) {
		graphics.setLineWidth(1);
		int offset = getLineWidth();
		Rectangle f = Rectangle.SINGLETON;
		Rectangle r = f.setBounds(getBounds());
		f.x = r.x + offset / 2;
		f.y = r.y + offset / 2;
		f.width = r.width - offset;
		f.height = r.height - offset;
		Color fgColor = graphics.getForegroundColor();
		Color bgColor = graphics.getBackgroundColor();
		// In the gradient look the outline takes the background colour instead of the foreground.
		if (isGradient() && (!isContainer() || isCollapsed())) {
			graphics.setForegroundColor(bgColor);
		} else {
			graphics.setForegroundColor(fgColor);
		}
		graphics.drawRoundRectangle(f, corner.width, corner.height);
		LineBorder border = (LineBorder) getBorder();
		if (border != null) {
			f.crop(border.getInsets(this));
			graphics.drawRoundRectangle(f, corner.width, corner.height);
		}
	}

	public boolean isGradient() {
		return getFlag(GRADIENT);
	}

	public void setGradient(boolean value) {
		setFlag(GRADIENT, value);
	}

	public boolean isContainer() {
		return getFlag(CONTAINER);
	}

	public void setContainer(boolean value) {
		setFlag(CONTAINER, value);
	}

	public boolean isCollapsed() {
		return getFlag(COLLAPSED);
	}

	public void setCollapsed(boolean value) {
		setFlag(COLLAPSED, value);
	}

	/**
	 * Returns the live corner object, so changing it alters how the figure paints.
	 */
	public Dimension getCorner() {
		return corner;
	}

}

package com.obvelin.diagram.core.draw2d.figures.label;

import com.obvelin.diagram.core.draw2d.util.ImageUtilities;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;

/**
 * A line label that can be drawn horizontally or, rotated, vertically.
 */
public class OrientationLineLabel extends LineLabel {
	protected boolean horizontal = true;

	protected Image labelImage;
	protected Image iconImage;
	static boolean Debug = false;

	public OrientationLineLabel() {
		super();

	}

	public OrientationLineLabel(boolean horizontal) {
		this();
		setHorizontal(horizontal);
	}

	public OrientationLineLabel(Image i) {
		super(i);

	}

	public OrientationLineLabel(String s, Image i) {
		super(s, i);

	}

	public OrientationLineLabel(String s) {
		super(s);
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(wHint, hHint);
		// In vertical mode the superclass measures the text as if it were horizontal, so width and
		// height are swapped. The copy keeps the returned object unchanged.
		if (!horizontal&&!Debug) {
			d = d.getCopy();
			int temp = d.width;
			d.width = d.height;
			d.height = temp;
		}
		return d;
	}

	/**
	 * The superclass keeps unrotated bounds; this reports them swapped. For example, stored 80x20
	 * is reported as 20x80, and setBounds swaps back, so a get/set round trip is stable.
	 */
	public Rectangle getBounds() {
		Rectangle rect = super.getBounds();
		if (!horizontal&&!Debug) {
			rect = rect.getCopy();
			int temp = rect.width;
			rect.width = rect.height;
			rect.height = temp;
		}
		return rect;
	}

	public void setBounds(Rectangle rect) {
		if (!horizontal&&!Debug) {
			rect = rect.getCopy();
			int temp = rect.width;
			rect.width = rect.height;
			rect.height = temp;
		}
		super.setBounds(rect);
	}

	/**
	 * @return <code>true</code> if the label is horizontal.
	 */
	public boolean isHorizontal() {
		return this.horizontal;
	}

	/**
	 * Treats the label as horizontal or vertital.
	 * 
	 * @param horizontal
	 *            Whether the label is horizontal or not
	 */
	public void setHorizontal(boolean horizontal) {
		if (this.horizontal == horizontal) {
			return;
		}
		this.horizontal = horizontal;
		// The cached rotated images are only used in vertical mode, so they are dropped on
		// returning to horizontal.
		if (horizontal && !Debug) {
			disposeImages();
		}
	}

	/**
	 * Disposes the label and icon images if they are there.
	 */
	public void disposeImages() {
		if (labelImage != null) {
			labelImage.dispose();
		}
		labelImage = null;
		if (iconImage != null) {
			iconImage.dispose();
		}
		iconImage = null;
	}

	/**
	 * Disposes the label and icon images if they are there.
	 */
	public void dispose() {
		disposeImages();
	}

	/**
	 * @see org.eclipse.draw2d.Label#getTextBounds()
	 */
	public Rectangle getTextBounds() {
		Rectangle bounds = getBounds();
		Point location = getTextLocation();
		Dimension size = getTextSize();
		if (!isHorizontal()) {
			// The text location and size are computed in unrotated space; transposing them matches
			// the swapped bounds returned by getBounds.
			location = location.getTransposed();
			size = size.getTransposed();
		}
		return new Rectangle(bounds.getLocation().translate(location), size);
	}

	/**
	 * @see org.eclipse.draw2d.IFigure#removeNotify()
	 */
	public void removeNotify() {
		super.removeNotify();
		disposeImages();

	}

	/**
	 * @see org.eclipse.draw2d.IFigure#invalidate()
	 */
	public void invalidate() {
		// The cached images depend on text, font and colors, so any invalidation discards them and
		// the next paint rebuilds them.
		super.invalidate();
		disposeImages();
	}

	/**
	 * Gets the insets of this vertical label.
	 * 
	 * @return the insets
	 */
	public Insets getInsets() {
		Insets in = super.getInsets();
		// This rotates the insets a quarter turn: the new top is the old right, and so on. The
		// shared NO_INSETS instance is returned as is.
		if (!horizontal&& in != NO_INSETS&&!Debug) {
			in = new Insets(in.right, in.top, in.left, in.bottom);
		}
		return in;
	}

	protected Image createLabelImage(Graphics graphics) {
		Dimension size = getTextSize();
		if (size.height > 0 && size.width > 0) {
			Image image;
			if (Debug) {
				image = ImageUtilities.createStringImage(getText(), graphics
						.getFont(), graphics.getForegroundColor(), null);
			} else {
				image = ImageUtilities.createStringTransparentImage(getText(),
						graphics.getFont(), graphics.getForegroundColor(),
						graphics.getBackgroundColor());
				Image labelImage = ImageUtilities.createRotatedImage(image);
				// Only the rotated copy is kept; the intermediate unrotated image is disposed
				// here.
				image.dispose();
				return labelImage;
			}

			return image;
		}
		return null;
	}

	/**
	 * This is the actual unrotated size minus the unrotated preferred size; it is negative where
	 * the label is smaller than preferred.
	 */
	protected Dimension getDiffSize() {
		return super.getBounds().getSize().getDifference(
				super.getPreferredSize(-1, -1));
	}

	protected void paintFigure(Graphics graphics) {
		if (horizontal && !Debug) {
			super.paintFigure(graphics);
			return;
		}

		if (isOpaque()) {
			super.paintFigure(graphics);
		}

		// The label image is built once and reused until disposeImages clears it.
		if (labelImage == null) {
			labelImage = createLabelImage(graphics);
		}

		Point iconPt = getIconLocation();
		Point textPt = getTextLocation();
		Rectangle bounds = super.getBounds();
		graphics.translate(bounds.x, bounds.y);

		if (iconImage == null) {
			Image iconOriImage = getIcon();
			if (iconOriImage != null) {
				iconImage = ImageUtilities.createRotatedImage(iconOriImage);
			}
		}

		if (iconImage != null) {
			// Icon and text points are in unrotated space. The rotated x takes the old y, and the
			// rotated y is measured back from the unrotated width, less the rotated image's height
			// (the icon's unrotated width). Image sizes are device pixels, converted with DPtoLP.
			int x = iconPt.y;
			int y = bounds.width - iconPt.x
					- MapModeUtil.getMapMode(this).DPtoLP(
							iconImage.getBounds().height);
			if(Debug)
				graphics.drawImage(iconImage, iconPt.x, iconPt.y);
			else 
				graphics.drawImage(iconImage, x, y);
		}

		if (labelImage != null) {
			FontMetrics fontMetrics = FigureUtilities.getFontMetrics(graphics
					.getFont());
			int leading = MapModeUtil.getMapMode(this).DPtoLP(
					fontMetrics.getLeading());
			// Worked example: unrotated width 100, textPt.x 10 and image height 30 give y = 60.
			// The font leading is added to x.
			int x = textPt.y + leading;
			int y = bounds.width - textPt.x
					- MapModeUtil.getMapMode(this).DPtoLP(
							labelImage.getBounds().height);
			if(Debug)
				graphics.drawImage(labelImage, textPt.x, textPt.y);
			else 
				graphics.drawImage(labelImage, x, y);
		}
	}
}

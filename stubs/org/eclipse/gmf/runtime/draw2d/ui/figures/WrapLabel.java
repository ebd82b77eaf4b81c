/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.draw2d.ui.figures.WrapLabel, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import static org.eclipse.draw2d.PositionConstants.*;

import java.text.BreakIterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * A label figure with a text and an icon, whose text wraps at the width it is given when text
 * wrap is on. The text is placed east of the icon. Sizes are in the figure's logical units (see
 * MapModeUtil).
 * <p>
 * The text is sized by calculateTextSize and broken into lines by getWrappedText, which measures
 * with getTextExtents and breaks lines at getLineWrapPosition; subclasses may override these.
 * The hints passed to calculateTextSize and getWrappedText are the size of the whole client area
 * (icon included); getWrappedText takes the icon's share off itself.
 */
public class WrapLabel extends Figure {

    /** The gap between icon and text, in device pixels. */
    private static final int ICON_TEXT_GAP = 3;

    private String text = "";

    private Image icon;

    private boolean textWrap;

    private int textAlignment = CENTER;

    private int iconAlignment = CENTER;

    private int labelAlignment = CENTER;

    private final int textPlacement = EAST;

    public WrapLabel(String text) {
        setText(text);
    }

    public WrapLabel(Image icon) {
        setIcon(icon);
    }

    public WrapLabel(String text, Image icon) {
        setText(text);
        setIcon(icon);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        revalidate();
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        revalidate();
        repaint();
    }

    public boolean hasIcons() {
        return icon != null;
    }

    public boolean isTextWrapped() {
        return textWrap;
    }

    public void setTextWrap(boolean textWrap) {
        this.textWrap = textWrap;
        revalidate();
        repaint();
    }

    /**
     * Where the text block sits against the icon across the placement axis (TOP, BOTTOM or
     * CENTER), and how the lines align in the text block (LEFT, RIGHT or CENTER).
     */
    public void setTextAlignment(int alignment) {
        textAlignment = alignment;
        repaint();
    }

    /** Where the icon sits against the text block (TOP, BOTTOM or CENTER). */
    public void setIconAlignment(int alignment) {
        iconAlignment = alignment;
        repaint();
    }

    /** Where icon and text together sit in the client area (LEFT, RIGHT, TOP, BOTTOM, CENTER). */
    public void setLabelAlignment(int alignment) {
        labelAlignment = alignment;
        repaint();
    }

    /** The side of the icon the text is on; always EAST. */
    public int getTextPlacement() {
        return textPlacement;
    }

    /** The gap between icon and text, in logical units. */
    public int getIconTextGap() {
        return MapModeUtil.getMapMode(this).DPtoLP(ICON_TEXT_GAP);
    }

    /** The icon's size in logical units; empty without an icon. */
    public Dimension getTotalIconSize() {
        if (icon == null) {
            return new Dimension();
        }
        org.eclipse.swt.graphics.Rectangle r = icon.getBounds();
        return new Dimension(MapModeUtil.getMapMode(this).DPtoLP(r.width),
                MapModeUtil.getMapMode(this).DPtoLP(r.height));
    }

    public Dimension getPreferredSize(int wHint, int hHint) {
        if (prefSize != null) {
            return prefSize;
        }
        Insets insets = getInsets();
        int w = wHint < 0 ? -1 : Math.max(0, wHint - insets.getWidth());
        int h = hHint < 0 ? -1 : Math.max(0, hHint - insets.getHeight());
        Dimension size = blockSize(calculateTextSize(w, h));
        return size.expand(insets.getWidth(), insets.getHeight());
    }

    /** The bounds of the text, in the same coordinates as this figure's bounds. */
    public Rectangle getTextBounds() {
        return layoutParts()[1];
    }

    /**
     * The size of the text wrapped for a client area of wHint by hHint (-1 for no limit).
     */
    protected Dimension calculateTextSize(int wHint, int hHint) {
        return getTextExtents(getWrappedText(wHint, hHint), getFont());
    }

    /**
     * The text with line breaks inserted so that it fits a client area of wHint by hHint (-1 for
     * no limit); lines that do not fit in hHint are dropped. Without text wrap, or with wHint -1,
     * the text as it is.
     */
    protected String getWrappedText(int wHint, int hHint) {
        if (!isTextWrapped() || wHint == -1) {
            return getText();
        }
        if (hasIcons()) {
            wHint -= getTotalIconSize().width + getIconTextGap();
        }
        Font font = getFont();
        int maxLines = Integer.MAX_VALUE;
        if (hHint != -1) {
            maxLines = hHint / MapModeUtil.getMapMode(this).DPtoLP(FigureUtilities.getFontMetrics(font).getHeight());
        }
        StringBuilder result = new StringBuilder();
        int lines = 0;
        String[] paragraphs = getText().split("\n", -1);
        for (int i = 0; i < paragraphs.length && lines < maxLines; i++) {
            String rest = paragraphs[i];
            do {
                int pos = rest.length() == 0 ? 0 : getLineWrapPosition(rest, font, wHint);
                if (pos == 0 && rest.length() > 0) {
                    // Not even one character fits: the text left over is dropped.
                    return result.toString();
                }
                if (lines++ > 0) {
                    result.append('\n');
                }
                result.append(rest.substring(0, pos).replaceAll("\\s+$", ""));
                rest = rest.substring(pos).replaceAll("^\\s+", "");
            } while (rest.length() > 0 && lines < maxLines);
        }
        return result.toString();
    }

    /**
     * The index where the first line of s ends when lines are at most w wide: the last line
     * break opportunity that fits (trailing blanks not counted), else the last character that
     * fits, else 0.
     */
    protected int getLineWrapPosition(String s, Font font, int w) {
        int pos = lastFit(BreakIterator.getLineInstance(), s, font, w);
        return pos > 0 ? pos : lastFit(BreakIterator.getCharacterInstance(), s, font, w);
    }

    private int lastFit(BreakIterator iterator, String s, Font font, int w) {
        iterator.setText(s);
        int fit = 0;
        for (int end = iterator.next(); end != BreakIterator.DONE; end = iterator.next()) {
            if (getTextExtents(s.substring(0, end).replaceAll("\\s+$", ""), font).width > w) {
                break;
            }
            fit = end;
        }
        return fit;
    }

    /** The size of text in the given font, in logical units. */
    protected Dimension getTextExtents(String text, Font font) {
        Dimension d = FigureUtilities.getTextExtents(text, font);
        return new Dimension(MapModeUtil.getMapMode(this).DPtoLP(d.width),
                MapModeUtil.getMapMode(this).DPtoLP(d.height));
    }

    /** Icon and text side by side, the text east of the icon. */
    private Dimension blockSize(Dimension textSize) {
        Dimension iconSize = getTotalIconSize();
        int gap = hasIcons() ? getIconTextGap() : 0;
        return new Dimension(iconSize.width + gap + textSize.width, Math.max(iconSize.height, textSize.height));
    }

    /** The icon bounds and the text bounds for the current client area. */
    private Rectangle[] layoutParts() {
        Rectangle area = getClientArea();
        Dimension textSize = calculateTextSize(area.width, area.height);
        Dimension iconSize = getTotalIconSize();
        Dimension block = blockSize(textSize);
        int x = align(labelAlignment, LEFT, RIGHT, area.x, area.width, block.width);
        int y = align(labelAlignment, TOP, BOTTOM, area.y, area.height, block.height);
        Rectangle iconBounds = new Rectangle(x, align(iconAlignment, TOP, BOTTOM, y, block.height, iconSize.height),
                iconSize.width, iconSize.height);
        int textX = x + block.width - textSize.width;
        Rectangle textBounds = new Rectangle(textX, align(textAlignment, TOP, BOTTOM, y, block.height, textSize.height),
                textSize.width, textSize.height);
        return new Rectangle[] { iconBounds, textBounds };
    }

    /** Places size in the span from start of length space: at its start, its end, or centred. */
    private static int align(int alignment, int startSide, int endSide, int start, int space, int size) {
        if ((alignment & startSide) != 0) {
            return start;
        }
        if ((alignment & endSide) != 0) {
            return start + space - size;
        }
        return start + (space - size) / 2;
    }

    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        Rectangle[] parts = layoutParts();
        if (icon != null) {
            graphics.drawImage(icon, parts[0].getLocation());
        }
        Rectangle textBounds = parts[1];
        Rectangle area = getClientArea();
        int iconShare = hasIcons() ? getTotalIconSize().width + getIconTextGap() : 0;
        String[] lines = getWrappedText(textBounds.width + iconShare, area.height).split("\n", -1);
        Font font = getFont();
        int y = textBounds.y;
        for (int i = 0; i < lines.length; i++) {
            Dimension lineSize = getTextExtents(lines[i], font);
            int x = align(textAlignment, LEFT, RIGHT, textBounds.x, textBounds.width, lineSize.width);
            graphics.drawText(lines[i], x, y);
            y += lineSize.height;
        }
    }
}

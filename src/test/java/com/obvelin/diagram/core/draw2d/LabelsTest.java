/*
 * Checks the label figures: the wrapper over each label kind, the auto-wrapping label driven by a
 * bound advisor, line labels in logical units, and the vertical orientation label. It also
 * supplies the static painting and pixel helpers that AnchorsAndConnectionsTest imports. Figures
 * are painted black on white into an SWT image and measured through its pixels, while expected
 * sizes come from FigureUtilities text extents in the shared system font, so the checks follow
 * whatever font the platform provides. Bound advisors are stubs that record the size they are
 * asked about in a one-element array the test then reads.
 */
package com.obvelin.diagram.core.draw2d;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.LayerConstants;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import com.obvelin.diagram.core.draw2d.figures.ExternalLineLabel;
import com.obvelin.diagram.core.draw2d.figures.label.AutoWrapLabel;
import com.obvelin.diagram.core.draw2d.figures.label.IBoundAdvisor;
import com.obvelin.diagram.core.draw2d.figures.label.IBoundAdvisor.AdvisedType;
import com.obvelin.diagram.core.draw2d.figures.label.LabelWrapper;
import com.obvelin.diagram.core.draw2d.figures.label.LineLabel;
import com.obvelin.diagram.core.draw2d.figures.label.OrientationLineLabel;

class LabelsTest {

    /**
     * All images, colors and fonts in these tests come from this one display, including those
     * painted for AnchorsAndConnectionsTest.
     */
    static final Display DISPLAY = Display.getDefault();

    static final Font FONT = DISPLAY.getSystemFont();

    /**
     * Twelve short words, wide enough on one line to need wrapping at the advised bounds used
     * below.
     */
    static final String TEXT = "one two three four five six seven eight nine ten eleven twelve";

    /** Paints the figure on a white image, in black. */
    static ImageData paint(IFigure figure, int w, int h) {
        Image image = new Image(DISPLAY, w, h);
        GC gc = new GC(image);
        SWTGraphics g = new SWTGraphics(gc);
        // Filling the whole image white first means any pixel ink reports was drawn by the figure.
        g.setBackgroundColor(DISPLAY.getSystemColor(SWT.COLOR_WHITE));
        g.fillRectangle(0, 0, w, h);
        g.setForegroundColor(DISPLAY.getSystemColor(SWT.COLOR_BLACK));
        g.setFont(FONT);
        figure.paint(g);
        // The Graphics wrapper is disposed before the GC it draws on.
        g.dispose();
        gc.dispose();
        // The pixel data is taken before the image is disposed, so the caller can read it
        // afterward without a native image.
        ImageData data = image.getImageData();
        image.dispose();
        return data;
    }

    static boolean ink(ImageData d, int x, int y) {
        RGB rgb = d.palette.getRGB(d.getPixel(x, y));
        // A pixel counts as inked when its channels sum below 600: white sums to 765, while black,
        // pure blue or pure red sum to 255 or less.
        return rgb.red + rgb.green + rgb.blue < 600;
    }

    /** The bounds of the inked pixels. */
    static Rectangle inkBounds(ImageData d) {
        // Stays null until the first inked pixel, then grows by union; an image with no ink gives
        // an empty Rectangle, which tests compare against new Rectangle().
        Rectangle r = null;
        for (int x = 0; x < d.width; x++) {
            for (int y = 0; y < d.height; y++) {
                if (ink(d, x, y)) {
                    r = r == null ? new Rectangle(x, y, 1, 1) : r.union(x, y, 1, 1);
                }
            }
        }
        return r == null ? new Rectangle() : r;
    }

    /**
     * Returns a fresh copy of bound on each call and stores the size it was asked about in
     * asked[0]; with a null bound, as passed for MinSpend below, a call to getDimension throws.
     */
    static IBoundAdvisor advisor(AdvisedType type, Dimension bound, Dimension[] asked) {
        return new IBoundAdvisor() {
            public AdvisedType getAdvisedType() {
                return type;
            }

            public Dimension getDimension(Dimension prev) {
                asked[0] = prev;
                return bound.getCopy();
            }
        };
    }

    /** A wrapping AutoWrapLabel whose sizing fails after 100 wrapping steps instead of hanging. */
    static AutoWrapLabel wrapping(String text, IBoundAdvisor advisor) {
        AutoWrapLabel label = new AutoWrapLabel(text, advisor) {
            int steps;

            protected String getWrappedText(int w, int h) {
                // steps counts every wrapping step over the label's lifetime and is never reset,
                // so the limit of 100 covers all sizing in one test.
                assertTrue(++steps < 100);
                return super.getWrappedText(w, h);
            }
        };
        label.setTextWrap(true);
        label.setFont(FONT);
        return label;
    }

    @Test
    void labelWrapperOverEachKind() {
        Image icon = new Image(DISPLAY, 16, 16);
        Color red = DISPLAY.getSystemColor(SWT.COLOR_RED);
        Dimension[] asked = new Dimension[1];
        // A -1 by -1 bound, treated as no limit further below, lets the wrap label keep "Some
        // text" on one line and pass the same size checks as the other kinds.
        IBoundAdvisor none = advisor(AdvisedType.FixedRatio, new Dimension(-1, -1), asked);
        for (LabelWrapper w : new LabelWrapper[] { LabelWrapper.createLabel(), LabelWrapper.createLineLabel(),
                LabelWrapper.createOrientationLabel(false), LabelWrapper.createWrapLabel(none) }) {
            w.getLabel().setFont(FONT);
            w.setText("Some text");
            assertEquals("Some text", w.getText());
            Dimension text = w.getPreferredSize().getCopy();
            w.setIcon(icon);
            assertSame(icon, w.getIcon());
            // The icon and a gap of 3 come before the text, downward for the vertical label.
            Dimension both = w.getPreferredSize();
            boolean vertical = w.getLabel() instanceof OrientationLineLabel;
            // The 16-pixel icon plus the gap of 3 adds 19, to the height for the vertical label
            // and to the width for the others.
            assertEquals((vertical ? text.height : text.width) + 19, vertical ? both.height : both.width);
            w.getLabel().setBounds(new Rectangle(new Point(5, 5), both));
            if (!vertical) {
                // The text starts after the icon and gap, at x 5 + 16 + 3 = 24, and at the label's
                // top, y 5.
                assertEquals(new Rectangle(24, 5, text.width, text.height), w.getTextBounds());
            }
            w.setFontColor(red);
            assertSame(red, w.getLabel().getForegroundColor());
            // Only the AutoWrapLabel kind reports wrapped text.
            assertEquals(w.getLabel() instanceof AutoWrapLabel, w.isTextWrapped());
            w.dispose();
        }
        // A wrapper over a plain Figure rejects setText with UnsupportedOperationException, and
        // its setFontColor leaves the figure uncolored.
        LabelWrapper other = LabelWrapper.create(new Figure());
        assertThrows(UnsupportedOperationException.class, () -> other.setText("x"));
        other.setFontColor(red);
        assertNull(other.getLabel().getForegroundColor());
        Figure tree = new Figure();
        Label a = new Label();
        Label b = new Label();
        tree.add(a);
        tree.add(b);
        // The static form colors every label in the tree except those in the given set: a turns
        // red and b keeps no color.
        LabelWrapper.setFontColor(tree, red, Collections.singleton(b));
        assertSame(red, a.getForegroundColor());
        assertNull(b.getForegroundColor());
        icon.dispose();
    }

    @Test
    void autoWrapLabelWrapsToAdvisedBound() {
        Dimension one = FigureUtilities.getTextExtents(TEXT, FONT);
        int lineHeight = FigureUtilities.getFontMetrics(FONT).getHeight();
        Dimension[] asked = new Dimension[1];
        IBoundAdvisor ratio = advisor(AdvisedType.FixedRatio, new Dimension(200, 100), asked);
        AutoWrapLabel label = (AutoWrapLabel) LabelWrapper.createWrapLabel(ratio).getLabel();
        label.setFont(FONT);
        label.setText(TEXT);
        Dimension d = label.getPreferredSize();
        // The advisor is first asked about the unwrapped one-line width.
        assertEquals(one.width, asked[0].width);
        // Wrapped, but not below the advised 2:1 ratio.
        assertTrue(d.height >= 2 * lineHeight && d.width < one.width, d.toString());
        // The advisor's 200 by 100 bound sets a 2:1 ratio, so the wrapped width stays at least
        // twice the height.
        assertTrue(d.width >= 2 * d.height, d.toString());
        label.setBounds(new Rectangle(new Point(0, 0), d));
        Rectangle inked = inkBounds(paint(label, d.width + 10, d.height + 10));
        // The painted text spans more than one line and stays within the preferred width.
        assertTrue(inked.height > lineHeight && inked.right() <= d.width, inked.toString());

        AutoWrapLabel spend = (AutoWrapLabel) LabelWrapper.createWrapLabel(
                advisor(AdvisedType.MinSpend, null, asked)).getLabel();
        spend.setFont(FONT);
        spend.setText(TEXT);
        Dimension s = spend.getPreferredSize();
        // MinSpend ends with a smaller diagonal (compared squared) than the unwrapped single line.
        assertTrue(s.width * s.width + s.height * s.height < one.width * one.width + one.height * one.height);
        // The width stays at least that of "eleven " with its space, so words are not split.
        assertTrue(s.width >= FigureUtilities.getTextExtents("eleven ", FONT).width, s.toString());

        // An advised half size: the height steps leave the text unwrapped, and the last size is kept.
        Dimension two = new Dimension(FigureUtilities.getTextExtents("alpha beta gammas", FONT).width, 2 * lineHeight);
        AutoWrapLabel stuck = wrapping("alpha beta gammas\ndelta",
                advisor(AdvisedType.FixedRatio, two.getScaled(0.5), asked));
        assertEquals(two, stuck.getPreferredSize());
    }

    @Test
    void autoWrapLabelWithoutAdvisorWithIconOrBelowOneCharacter() {
        Image icon = new Image(DISPLAY, 16, 16);
        Dimension[] asked = new Dimension[1];
        // The image constructors give no advisor: sized as a plain wrap label, icon and gap first.
        AutoWrapLabel plain = new AutoWrapLabel(icon);
        plain.setFont(FONT);
        plain.setText("Some text");
        // The icon and the gap of 3 add 19 to the one-line text width.
        assertEquals(FigureUtilities.getTextExtents("Some text", FONT).width + 19, plain.getPreferredSize().width);

        // An icon beside the text does not narrow the widths tried below the widest word.
        LabelWrapper spend = LabelWrapper.createWrapLabel(advisor(AdvisedType.MinSpend, null, asked));
        spend.getLabel().setFont(FONT);
        spend.setText("internationalization one");
        spend.setIcon(icon);
        int widest = FigureUtilities.getTextExtents("internationalization", FONT).width;
        // Taking off the 19 for the icon leaves at least the width of the widest word.
        assertTrue(spend.getPreferredSize().width - 19 >= widest, spend.getPreferredSize().toString());
        // The icon takes its share of an advised bound, and the text wraps as it would alone in the rest.
        LabelWrapper ratio = LabelWrapper.createWrapLabel(advisor(AdvisedType.FixedRatio, new Dimension(219, 100), asked));
        LabelWrapper alone = LabelWrapper.createWrapLabel(advisor(AdvisedType.FixedRatio, new Dimension(200, 100), asked));
        for (LabelWrapper w : new LabelWrapper[] { ratio, alone }) {
            w.getLabel().setFont(FONT);
            w.setText(TEXT);
        }
        ratio.setIcon(icon);
        assertEquals(alone.getPreferredSize().width + 19, ratio.getPreferredSize().width);

        // A bound narrower than one character: the steps end at the unwrapped text, whether the
        // narrowed width leaves no character or reaches -1 (no limit).
        for (String text : new String[] { "i", "ab" }) {
            // A width of 1 is narrower than any character, while the height of 1000 places no
            // limit on lines.
            AutoWrapLabel narrow = wrapping(text, advisor(AdvisedType.FixedRatio, new Dimension(1, 1000), asked));
            assertEquals(new Dimension(FigureUtilities.getTextExtents(text, FONT).width,
                    FigureUtilities.getFontMetrics(FONT).getHeight()), narrow.getPreferredSize());
        }
        icon.dispose();
    }

    @Test
    void lineLabelsInLogicalUnits() {
        // The root works in HIMETRIC units, and its figure's font reaches the label added under
        // it, which sets no font of its own.
        DiagramRootEditPart root = new DiagramRootEditPart(MeasurementUnit.HIMETRIC_LITERAL);
        root.getFigure().setFont(FONT);
        LineLabel label = new LineLabel("Some text");
        root.getLayer(LayerConstants.PRIMARY_LAYER).add(label);
        Dimension px = FigureUtilities.getTextExtents("Some text", FONT);
        // DPtoLP converts the pixel extent into logical HIMETRIC units, more than 20 times larger
        // than the pixel values.
        Dimension lp = (Dimension) MapModeUtil.HIMETRIC_MM.DPtoLP(px.getCopy());
        assertTrue(lp.width > 20 * px.width);
        assertEquals(lp, label.getPreferredSize());

        // Its background is painted only while it has text.
        ExternalLineLabel external = new ExternalLineLabel();
        external.setFont(FONT);
        external.setBackgroundColor(DISPLAY.getSystemColor(SWT.COLOR_BLUE));
        external.setBounds(new Rectangle(0, 0, 60, 20));
        // With no text, nothing is painted, so no pixel is inked and the ink bounds are empty.
        assertEquals(new Rectangle(), inkBounds(paint(external, 80, 30)));
        external.setText("x");
        // With text, the blue background (channel sum 255) inks every pixel of the 60 by 20
        // bounds.
        assertEquals(external.getBounds(), inkBounds(paint(external, 80, 30)));
        external.setText("");
        assertEquals(new Rectangle(), inkBounds(paint(external, 80, 30)));
    }

    @Test
    void orientationLabelPaintsVertically() {
        OrientationLineLabel label = new OrientationLineLabel(false);
        label.setFont(FONT);
        label.setText("Vertical");
        Dimension text = FigureUtilities.getTextExtents("Vertical", FONT);
        // Vertical text swaps width and height: the preferred size is the horizontal extent
        // transposed.
        assertEquals(text.getTransposed(), label.getPreferredSize());
        IFigure parent = new Figure();
        parent.setBounds(new Rectangle(0, 0, 100, 100));
        parent.add(label);
        label.setBounds(new Rectangle(new Point(10, 10), label.getPreferredSize()));
        assertEquals(new Rectangle(10, 10, text.height, text.width), label.getBounds());
        // For the vertical label, the text bounds cover the whole label.
        assertEquals(label.getBounds(), label.getTextBounds());
        Rectangle inked = inkBounds(paint(parent, 100, 100));
        // The ink stays inside the label's bounds and runs more than twice as tall as it is wide.
        assertTrue(label.getBounds().contains(inked) && inked.height > 2 * inked.width, inked.toString());
        // Turning the label horizontal again makes the painted ink more than twice as wide as it
        // is tall.
        label.setHorizontal(true);
        label.setBounds(new Rectangle(new Point(10, 10), label.getPreferredSize()));
        inked = inkBounds(paint(parent, 100, 100));
        assertTrue(inked.width > 2 * inked.height, inked.toString());
        label.dispose();

        // An icon 8 wide and 20 high lies turned, 20 wide and 8 high, at the bottom, below the text.
        Image icon = new Image(DISPLAY, 8, 20);
        GC gc = new GC(icon);
        gc.setBackground(DISPLAY.getSystemColor(SWT.COLOR_BLACK));
        // The icon is filled black so its pixels register as ink once painted.
        gc.fillRectangle(0, 0, 8, 20);
        gc.dispose();
        // The disposed label is removed, and a new one carrying the icon takes its place in the
        // same parent.
        parent.remove(label);
        label = new OrientationLineLabel(false);
        label.setFont(FONT);
        label.setText("Vertical");
        label.setIcon(icon);
        parent.add(label);
        label.setBounds(new Rectangle(new Point(10, 10), label.getPreferredSize()));
        Rectangle b = label.getBounds();
        ImageData painted = paint(parent, 100, 100);
        // Column b.x + 10 lies within the 20-wide turned icon, and rows bottom - 8 and bottom - 1
        // are its top and bottom rows at the foot of the label.
        assertTrue(ink(painted, b.x + 10, b.bottom() - 8) && ink(painted, b.x + 10, b.bottom() - 1), b.toString());
        label.dispose();
        icon.dispose();
    }
}

/*
 * Checks that the draw2d figures, borders, locators, layout and helpers in the core package size,
 * place and paint as expected. Paint checks render a figure into an offscreen SWT image with
 * paint, then read colours with px or the extent of drawn pixels with inked. Other checks compare
 * bounds, client areas and preferred sizes directly. The static helpers hold no state, and each
 * test builds its own figure tree, so tests do not depend on each other.
 */
package com.obvelin.diagram.core.draw2d.figures;

import static org.eclipse.draw2d.PositionConstants.*;
import static org.junit.jupiter.api.Assertions.*;

import com.obvelin.diagram.core.DiagramFixture;
import com.obvelin.diagram.core.TestModel;
import com.obvelin.diagram.core.draw2d.GraphicsHelper;
import com.obvelin.diagram.core.draw2d.figures.locators.*;
import com.obvelin.diagram.core.draw2d.figures.popup.PopupMenuItem;
import com.obvelin.diagram.core.draw2d.layouts.BorderFillLayout;
import com.obvelin.diagram.core.draw2d.util.FigureHelper;
import com.obvelin.diagram.core.draw2d.util.ImageUtilities;
import com.obvelin.diagram.core.gmf.ui.render.editparts.DefaultRenderedDiagramRootEditPart;

import org.eclipse.draw2d.*;
import org.eclipse.draw2d.geometry.*;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gmf.runtime.draw2d.ui.mapmode.MapModeUtil;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class FiguresTest {
    /**
     * Short names so the colour assertions stay readable; K is black.
     */
    static final Color R = ColorConstants.red, B = ColorConstants.blue, K = ColorConstants.black;
    /**
     * The colour of unpainted pixels: inked counts every other colour as ink.
     */
    static final RGB WHITE = new RGB(255, 255, 255);

    /** Paints the figure on a white image of the size and returns its pixels. */
    static ImageData paint(IFigure f, int w, int h) {
        // The default display must exist, because the image and its GC are created on it.
        Image img = new Image(Display.getDefault(), w, h);
        GC gc = new GC(img);
        // Fills with the GC's background colour, which the assertions expect to read back as WHITE
        // wherever the figure draws nothing.
        gc.fillRectangle(0, 0, w, h);
        SWTGraphics g = new SWTGraphics(gc);
        // Validation runs layout and border insets before painting, so what is drawn matches the
        // bounds the tests assert.
        f.validate();
        f.paint(g);
        // SWTGraphics is disposed before its GC so its pending state is applied first; the pixels
        // are read out before the image is freed.
        g.dispose();
        gc.dispose();
        ImageData d = img.getImageData();
        img.dispose();
        return d;
    }

    static RGB px(ImageData d, int x, int y) {
        // Goes through the palette so the result is an RGB for both direct and indexed image data.
        return d.palette.getRGB(d.getPixel(x, y));
    }

    /** The bounds of the pixels that are not white. */
    static Rectangle inked(ImageData d) {
        // Stays null until a non-white pixel is found, so an image with no ink returns null.
        Rectangle r = null;
        for (int y = 0; y < d.height; y++)
            for (int x = 0; x < d.width; x++)
                if (!px(d, x, y).equals(WHITE))
                    r = new Rectangle(x, y, 1, 1).union(r == null ? new Rectangle(x, y, 1, 1) : r);
        return r;
    }

    static IFigure box(int x, int y, int w, int h) {
        // A plain Figure with no border or painting of its own, used as a parent or as a reference
        // shape.
        IFigure f = new Figure();
        f.setBounds(new Rectangle(x, y, w, h));
        return f;
    }

    @Test
    void roundRectangleFillsAndOutlines() {
        // The centre takes the background colour and the top edge takes the outline colour. The
        // rounded corner leaves (0,0) unpainted.
        RoundRectangleFigure f = new RoundRectangleFigure();
        f.setBounds(new Rectangle(0, 0, 40, 30));
        f.setForegroundColor(B);
        f.setBackgroundColor(R);
        ImageData d = paint(f, 40, 30);
        assertEquals(R.getRGB(), px(d, 20, 15));
        assertEquals(B.getRGB(), px(d, 20, 0));
        assertEquals(WHITE, px(d, 0, 0));
    }

    @Test
    void roundRectangleGradientRunsByContainerState() {
        RoundRectangleFigure f = new RoundRectangleFigure();
        f.setBounds(new Rectangle(0, 0, 40, 30));
        f.setForegroundColor(B);
        f.setBackgroundColor(R);
        f.setGradient(true);
        ImageData d = paint(f, 40, 30);
        // The thresholds allow for blending one pixel inside the edges: top near blue
        // (foreground), bottom near red (background).
        assertTrue(px(d, 20, 1).blue > 200 && px(d, 20, 28).red > 200);
        f.setContainer(true);
        d = paint(f, 40, 30);
        // A container paints solid background with no gradient.
        assertEquals(R.getRGB(), px(d, 20, 1));
        assertEquals(R.getRGB(), px(d, 20, 28));
        f.setCollapsed(true);
        d = paint(f, 40, 30);
        // Collapsing the container brings the gradient back, but reversed: red at the top and blue
        // at the bottom.
        assertTrue(px(d, 20, 1).red > 200 && px(d, 20, 28).blue > 200);
    }

    @Test
    void shadowBorderReservesAndPaintsOnItsSide() {
        // The diagonal constants combine two side bits, so each direction tests its own mix of
        // insets.
        for (int loc : new int[] { SOUTH_EAST, SOUTH, EAST, NORTH, WEST, NORTH_EAST, SOUTH_WEST, NORTH_WEST }) {
            RoundRectangleShadowBorder b = new RoundRectangleShadowBorder(loc, 4);
            b.setCorner(new Dimension(8, 8));
            b.setColor(K);
            IFigure f = box(0, 0, 40, 30);
            f.setBorder(b);
            // Unit step of the shadow direction taken from the bits. SOUTH_EAST gives dx=1 and
            // dy=1; NORTH gives dx=0 and dy=-1.
            int dx = (loc & EAST) != 0 ? 1 : (loc & WEST) != 0 ? -1 : 0;
            int dy = (loc & SOUTH) != 0 ? 1 : (loc & NORTH) != 0 ? -1 : 0;
            // The body is the bounds with the shadow depth of 4 taken off each side the shadow
            // falls on. For SOUTH_EAST this is (0,0,36,26).
            Rectangle body = new Rectangle(0, 0, 40, 30)
                    .crop(new Insets(dy < 0 ? 4 : 0, dx < 0 ? 4 : 0,
                            dy > 0 ? 4 : 0, dx > 0 ? 4 : 0));
            assertEquals(body, f.getClientArea(), "" + loc);
            // box draws nothing itself, so all ink is the shadow: the body moved 4 pixels toward
            // loc, for example (4,4,36,26) for SOUTH_EAST.
            assertEquals(body.getTranslated(4 * dx, 4 * dy), inked(paint(f, 40, 30)), "" + loc);
        }
    }

    @Test
    void barBorderReservesAndDrawsItsBar() {
        BarBorder b = new BarBorder(TOP);
        b.setBarLength(10);
        b.setShowBar(true);
        IFigure f = box(0, 0, 40, 30);
        f.setForegroundColor(R);
        f.setBorder(b);
        // The top inset is 11 (bar length 10 plus 1) and the other sides are 1, so the 40x30 box
        // leaves a client area of 38x18.
        assertEquals(new Rectangle(1, 11, 38, 18), f.getClientArea());
        // The bar is a single foreground row at y=10 spanning the full width.
        assertEquals(new Rectangle(0, 10, 40, 1), inked(paint(f, 40, 30)));
    }

    @Test
    void barBorderConvertsPixelsByTheDiagramMapMode() {
        // Builds a diagram per measurement unit, because the border's insets are in that unit.
        for (Object unit : MeasurementUnit.VALUES) {
            DiagramFixture fx = new DiagramFixture(
                    new DefaultRenderedDiagramRootEditPart((MeasurementUnit) unit));
            BarBorder b = new BarBorder(LEFT);
            b.setBarLength(10);
            IFigure f = new RoundRectangleFigure();
            // The figure is attached to a layer of the rendered root so MapModeUtil can find that
            // diagram's map mode from it.
            fx.root.getLayer(LayerConstants.PRIMARY_LAYER).add(f);
            int left = b.getInsets(f).left;
            // In HIMETRIC the logical inset is large (over 200), while in pixels it stays small.
            assertEquals(unit == MeasurementUnit.HIMETRIC_LITERAL, left > 200);
            // Converting back to device pixels always gives 11: bar length 10 plus 1.
            assertEquals(11, MapModeUtil.getMapMode(f).LPtoDP(left));
            fx.dispose();
        }
    }

    @Test
    void transparentLineBorderReservesButPaintsNothing() {
        IFigure f = box(0, 0, 20, 20);
        f.setForegroundColor(R);
        f.setBorder(new TransparentLineBorder(3));
        // Width 3 reserves 3 on every side, so 20-6 gives a 14x14 client area.
        assertEquals(new Rectangle(3, 3, 14, 14), f.getClientArea());
        ImageData d = paint(f, 20, 20);
        // Both the corner and a point inside the 3-pixel band stay white even with a red
        // foreground.
        assertEquals(WHITE, px(d, 0, 0));
        assertEquals(WHITE, px(d, 1, 10));
    }

    @Test
    void defaultSizeNodeFiguresSizeAndPlaceChildrenLocally() {
        SquareDefaultSizeNodeFigure sq = new SquareDefaultSizeNodeFigure(40, 25);
        // With 40 and 25, the preferred size is a 40 square.
        assertEquals(new Dimension(40, 40), sq.getPreferredSize());
        // Three figures whose children use coordinates relative to the figure itself.
        for (IFigure f : new IFigure[] { new LocalDefaultSizeNodeFigure(30, 20),
                new OverlayLocalDefaultSizeNodeFigure(new Dimension(30, 20)),
                new LocalContainerFigure() }) {
            IFigure child = box(5, 5, 10, 10);
            // Giving the figure a parent builds the chain that translateToAbsolute walks.
            box(0, 0, 200, 200).add(f);
            f.add(child);
            f.setBounds(new Rectangle(20, 30, 50, 40));
            // Moving the figure to (20,30) leaves the child's bounds at the local (5,5).
            assertEquals(new Rectangle(5, 5, 10, 10), child.getBounds());
            Point p = new Point(0, 0);
            child.translateToAbsolute(p);
            // The child's origin maps to the figure's location, (20,30).
            assertEquals(new Point(20, 30), p);
            if (f instanceof LocalDefaultSizeNodeFigure)
                assertEquals(new Dimension(30, 20), f.getPreferredSize());
        }
    }

    @Test
    void borderedNodeFigureBoundsCoverBorderItems() {
        IFigure main = new RectangleFigure(), item = new RectangleFigure(), inner = new Figure();
        BorderedNodeFigure f = new BorderedNodeFigure(main);
        f.setBounds(new Rectangle(10, 10, 100, 60));
        f.getBorderItemContainer().add(item);
        item.add(inner);
        // The border item sticks out past the main figure's bottom-right corner (110,70).
        item.setBounds(new Rectangle(100, 60, 20, 20));
        f.validate();
        assertEquals(new Rectangle(10, 10, 100, 60), main.getBounds());
        // The bounds figure is the union of main (10,10)-(110,70) and item (100,60)-(120,80),
        // which is (10,10,110,70).
        assertEquals(new Rectangle(10, 10, 110, 70), f.getBoundsFigure().getBounds());
        // The static lookup walks up from any descendant of a border item, but it returns null for
        // the bordered figure itself.
        assertSame(f.getBoundsFigure(), BorderedNodeFigure.getBoundsFigure(inner));
        assertNull(BorderedNodeFigure.getBoundsFigure(f));
        assertSame(main, f.findFigureAt(50, 50));
        // (105,65) lies in both main and item; the item is found, so border items win where they
        // overlap main.
        assertSame(item, f.findFigureAt(105, 65));
    }

    @Test
    void circleDecorationIsACircleEndingAtTheTip() {
        CircleDecoration c = new CircleDecoration();
        // With scale 0.05 and the tip at (50,20) facing back to (0,20), the circle lies to the
        // left of the tip. Its points span x 40..50 and y 15..25, so the bounds are 11x11.
        c.setScale(0.05, 0.05);
        c.setLocation(new Point(50, 20));
        c.setReferencePoint(new Point(0, 20));
        assertEquals(new Rectangle(40, 15, 11, 11), c.getPoints().getBounds());
    }

    @Test
    void buttonHandleFollowsItsHost() {
        DiagramFixture fx = new DiagramFixture();
        GraphicalEditPart part = (GraphicalEditPart) fx.part(fx.addNode(fx.diagram,
                TestModel.create(TestModel.TASK, "t"), 50, 40, 100, 60));
        IFigure host = part.getFigure();
        ButtonHandle button = new ButtonHandle("b", part, new BottomLocator(host));
        fx.root.getLayer(LayerConstants.HANDLE_LAYER).add(button);
        fx.flush();
        Dimension size = button.getPreferredSize();
        // The host is at (50,40,100,60). The button is centred on x=100 with its bottom at 98, 2
        // pixels above the host's bottom edge at 100.
        assertEquals(new Rectangle(100 - size.width / 2, 98 - size.height, size.width, size.height),
                button.getBounds());
        host.getParent().setConstraint(host, new Rectangle(200, 100, 100, 60));
        fx.flush();
        // After the host moves to (200,100), the centre is 250 and the bottom is 160-2=158.
        assertEquals(new Point(250 - size.width / 2, 158 - size.height), button.getLocation());
        // once removed, the button no longer follows the host
        fx.root.getLayer(LayerConstants.HANDLE_LAYER).remove(button);
        host.getParent().setConstraint(host, new Rectangle(100, 100, 100, 60));
        fx.flush();
        button.validate();
        // Even after validating, the button keeps its old spot.
        assertEquals(new Point(250 - size.width / 2, 158 - size.height), button.getLocation());
        fx.dispose();
    }

    @Test
    void locatorsPlaceAcrossCoordinateSystems() {
        // ref lies inside a local container at (30,20), so its absolute bounds are (40,30,100,50);
        // t is in root coordinates.
        IFigure root = box(0, 0, 300, 300), local = new LocalContainerFigure();
        IFigure ref = box(10, 10, 100, 50);
        local.setBounds(new Rectangle(30, 20, 200, 200));
        root.add(local);
        local.add(ref);
        IFigure t = new Figure();
        t.setPreferredSize(new Dimension(20, 10));
        root.add(t);
        new BottomLocator(ref).relocate(t);
        // Centred on absolute x=90, 20 wide gives x=80. Its bottom is at 78, 2 above ref's bottom
        // at 80.
        assertEquals(new Rectangle(80, 68, 20, 10), t.getBounds());
        new CornerLocator(ref).relocate(t);
        // t's bottom-right is 5 pixels inside ref's absolute bottom-right (140,80): 140-5-20=115
        // and 80-5-10=65.
        assertEquals(new Point(115, 65), t.getBounds().getLocation());
        ToolBarLocator tl = new ToolBarLocator(ref);
        tl.relocate(t);
        // Default gaps of 5 from ref's top-right: x=140-5-20=115 and y=30+5=35.
        assertEquals(new Point(115, 35), t.getBounds().getLocation());
        tl.setGapRight(10);
        tl.setGapTop(0);
        tl.relocate(t);
        // With gapRight 10 and gapTop 0: x=140-10-20=110 and y=30.
        assertEquals(new Point(110, 30), t.getBounds().getLocation());
    }

    @Test
    void borderFillLayoutStacksAndStretchesTheLast() {
        for (boolean horizontal : new boolean[] { true, false }) {
            IFigure c = box(0, 0, 100, 100), a = new Figure(), b = new Figure();
            c.setLayoutManager(new BorderFillLayout(horizontal));
            // Only the 30 of the first child's rectangle counts toward its band.
            c.add(a, new Rectangle(0, 0, 30, 30));
            c.add(b, new Dimension(40, 40));
            c.validate();
            // When horizontal, the children become full-width bands: a takes 30, and b, the last,
            // takes the remaining 70 whatever its 40 hint. When not horizontal, the same is
            // transposed into columns.
            Rectangle ea = new Rectangle(0, 0, 100, 30), eb = new Rectangle(0, 30, 100, 70);
            assertEquals(horizontal ? ea : ea.transpose(), a.getBounds());
            assertEquals(horizontal ? eb : eb.transpose(), b.getBounds());
        }
    }

    @Test
    void popupMenuItemsLeaveTheLayerTogether() {
        IFigure layer = new Figure();
        PopupMenuItem menu = new PopupMenuItem(), sub = new PopupMenuItem();
        PopupMenuItem leaf = new PopupMenuItem();
        menu.addItem(sub);
        sub.addItem(leaf);
        layer.add(menu);
        layer.add(sub);
        layer.add(leaf);
        // Removing the top item also takes its nested sub and leaf items off the layer.
        menu.removeFrom(layer);
        assertTrue(layer.getChildren().isEmpty());
        sub.removeItem(leaf);
        assertTrue(sub.getItems().isEmpty());
        // removeItem only detaches the leaf; sub stays in menu's items.
        assertTrue(menu.getItems().contains(sub));
    }

    @Test
    void imageUtilitiesDrawTextAndRotate() {
        org.eclipse.swt.graphics.Font font = Display.getDefault().getSystemFont();
        // White is the transparent colour here, so drawn text pixels keep their alpha.
        Image t = ImageUtilities.createStringTransparentImage("Hi", font, K, ColorConstants.white);
        Image s = ImageUtilities.createStringImage("Hi", font, K, null);
        Image r = ImageUtilities.createRotatedImage(t);
        ImageData td = t.getImageData(), sd = s.getImageData(), rd = r.getImageData();
        // The image is as wide as the string and as tall as the font's line height.
        assertEquals(FigureUtilities.getStringExtents("Hi", font).width, td.width);
        assertEquals(FigureUtilities.getFontMetrics(font).getHeight(), td.height);
        // Rotation swaps the sides: the rotated height is the original width.
        assertEquals(td.width, rd.height);
        int clear = 0, seen = 0;
        for (int y = 0; y < td.height; y++)
            for (int x = 0; x < td.width; x++) {
                if (td.getAlpha(x, y) == 0)
                    clear++;
                else {
                    assertNotEquals(WHITE, px(td, x, y));
                    // A 90-degree turn maps (x,y) to (y,width-1-x). With width 12, (0,3) lands at
                    // (3,11).
                    assertEquals(px(td, x, y), px(rd, y, td.width - 1 - x));
                }
                assertEquals(td.getAlpha(x, y), rd.getAlpha(y, td.width - 1 - x));
                if (sd.getAlpha(x, y) != 0) {
                    // With a null background, every pixel that is not transparent is text in the
                    // foreground colour.
                    assertEquals(K.getRGB(), px(sd, x, y));
                    seen++;
                }
            }
        // Requires more transparent pixels than one row, and at least one drawn pixel.
        assertTrue(clear > td.width && seen > 0);
        for (Image i : new Image[] { t, s, r })
            i.dispose();
    }

    @Test
    void figureHelperFindsSizesAndMeasures() {
        IFigure root = box(0, 0, 300, 300);
        IFigure c1 = new LocalContainerFigure(), c2 = new LocalContainerFigure();
        c1.setBounds(new Rectangle(10, 10, 100, 100));
        c2.setBounds(new Rectangle(5, 5, 50, 50));
        IFigure leaf = new RectangleFigure(), node = new LocalDefaultSizeNodeFigure(60, 8);
        root.add(c1);
        c1.add(c2);
        c2.add(leaf);
        c2.add(node);
        // leaf is the only RectangleFigure in the tree, so the search must reach two levels of
        // containers to find it.
        assertSame(leaf, FigureHelper.findFigure(root, RectangleFigure.class));
        // leaf sits at c2's local origin, and c2 is at (5,5) in c1.
        assertEquals(new Point(5, 5), FigureHelper.getDistanceToParent(leaf, c1));
        // Adding c1's offset (10,10) gives (15,15) from root.
        assertEquals(new Point(15, 15), FigureHelper.getDistanceToParent(leaf, root));
        leaf.setMinimumSize(new Dimension(30, 5));
        // With minimum 30x5, the width follows the minimum while the height comes out as 20.
        assertEquals(new Dimension(30, 20), FigureHelper.getSize(leaf));
        // The node's minimum size is its default size, 60x8.
        assertEquals(new Dimension(60, 8), FigureHelper.getMinimumSize(node));
    }

    @Test
    void roundedPolylineCutsCornersWithArcs() {
        IFigure f = new Figure() {
            protected void paintFigure(Graphics g) {
                g.setForegroundColor(K);
                GraphicsHelper.darwRoundedPolyline(g,
                        new PointList(new int[] { 10, 10, 60, 10, 60, 60, 10, 60 }), 10, 5);
            }
        };
        f.setBounds(new Rectangle(0, 0, 80, 80));
        ImageData d = paint(f, 80, 80);
        // Ink covers the span of the path's points, 10..60 on each axis.
        assertEquals(new Rectangle(10, 10, 51, 51), inked(d));
        // Midpoints of the three sides and two arc points near the corners must be dark; a red
        // channel under 100 allows for smoothing.
        for (int[] p : new int[][] { { 30, 10 }, { 57, 13 }, { 60, 35 }, { 57, 57 }, { 30, 60 } })
            assertTrue(px(d, p[0], p[1]).red < 100);
        // The arcs cut the two corners, so the corner points themselves stay unpainted.
        assertEquals(WHITE, px(d, 60, 10));
        assertEquals(WHITE, px(d, 60, 60));
    }
}

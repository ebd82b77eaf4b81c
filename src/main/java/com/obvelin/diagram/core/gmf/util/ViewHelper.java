/*
 * Static helpers that read and write GMF notation views, with no shared state between calls.
 * Location and size are read and written as structural features through ViewUtil, and -1 counts as
 * an unset size. The edit-part overloads fill unset values from the live figure or a default size.
 * The edge methods compare edge ends with a node collection, usually from getAllChildNodes, to
 * hide edges or move them onto a node. Other methods move node subtrees, keep a boundary angle as
 * a layout constraint, and print views or figures to the console.
 */
package com.obvelin.diagram.core.gmf.util;

import com.obvelin.diagram.Boundary;
import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.DiagramPackage;
import com.obvelin.diagram.Edge;
import com.obvelin.diagram.core.gmf.ui.DimensionAdvisorHelper;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Helper class to allow easy manipulation of gmf notation information
 */
public class ViewHelper
{

    /**
     * Return bounds regarding UI attributes. If the notation size is -1 then the figure bounds are used, and if the
     * result is still empty the default size from the dimension advisor is used.
     * 
     * @param editPart the edit part to operate on
     * @return the requested bounds
     */
    static public Rectangle getBounds(GraphicalEditPart editPart)
    {
        // The raw notation values come back unchanged here, so width or height may be -1; x and y
        // are never replaced by this method, even when they are -1.
        Rectangle rectangle = getBounds((View) editPart.getModel());
        
        if (rectangle.width == -1 || rectangle.height == -1)
        {
            Rectangle bounds = editPart.getFigure().getBounds();
            if (rectangle.width == -1)
            {
                rectangle.width = bounds.width;
            }
            if (rectangle.height == -1)
            {
                rectangle.height = bounds.height;
            }
            // A draw2d rectangle is empty when either side is zero or less. For example, a
            // notation size of -1 x 40 over a figure 0 wide becomes 0 x 40, so only the width
            // takes the advisor's default.
            if (rectangle.isEmpty())
            {
                Dimension lpSize = DimensionAdvisorHelper.INSTANCE.getLPDefaultSize(editPart, editPart);
                // Only a non-positive side takes the default, and this can include a side the
                // notation set to 0 rather than -1.
                if (rectangle.width <= 0)
                {
                    rectangle.width = lpSize.width;
                }
                if (rectangle.height <= 0)
                {
                    rectangle.height = lpSize.height;
                }
            }
        }
        return rectangle;
    }
    
    /**
     * Walks the container chain upward from the element's container and stops at the first
     * container that is not a View. The element itself is never compared, so isAncestor(v, v) is
     * false.
     */
    static public boolean isAncestor(View base, View element)
    {
        EObject parent = element.eContainer();
        while (parent != null && parent instanceof View)
        {
            if (parent == base)
                return true;
            parent = parent.eContainer();
        }
        return false;
    }
    
    static public boolean isAutoSized(IGraphicalEditPart editPart)
    {
        return isAutoSized((View) editPart.getModel());
    }
    
    /**
     * Both sides must be -1; a view with only its width unset counts as not auto-sized.
     */
    static public boolean isAutoSized(View view)
    {
        return getWidth(view) == -1 && getHeight(view) == -1;
    }
    
    /**
     * Edges are hidden first, across the node's whole subtree, and then the node. An edge touching
     * the node is hidden unless the node itself is in children, which is never the case for a set
     * from getAllChildNodes.
     */
    static public void hideExclusiveNode(Node node, Collection<Node> children)
    {
        deepHideExclusiveEdges(node, children);
        node.setVisible(false);
    }
    
    /**
     * Hides each edge at this node alone unless both of its ends are in children. Each edge must
     * be a diagram Edge, or the cast throws ClassCastException.
     */
    static public void hideExclusiveEdges(Node node, Collection<Node> children)
    {
        for (Object element : node.getSourceEdges().toArray())
        {
            Edge edge = (Edge) element;
            
            if (!children.contains(edge.getSource()) || !children.contains(edge.getTarget()))
                edge.setVisible(false);
        }
        
        for (Object element : node.getTargetEdges().toArray())
        {
            Edge edge = (Edge) element;
            if (!children.contains(edge.getSource()) || !children.contains(edge.getTarget()))
                edge.setVisible(false);
        }
    }
    
    /**
     * The opposite test to hideExclusiveEdges: only edges whose other end is inside children are
     * hidden, and only at this node.
     */
    static public void hideInclusiveEdges(Node node, Collection<Node> children)
    {
        for (Object element : node.getSourceEdges().toArray())
        {
            Edge edge = (Edge) element;
            if (children.contains(edge.getTarget()))
                edge.setVisible(false);
        }
        
        for (Object element : node.getTargetEdges().toArray())
        {
            Edge edge = (Edge) element;
            
            if (children.contains(edge.getSource()))
            {
                edge.setVisible(false);
            }
        }
    }
    
    /**
     * Same tests as hideInclusiveEdges, applied to the node and then to every Node descendant.
     * Descendants are visited whether or not they are in children.
     */
    static public void deepHideInclusiveEdges(Node node, Collection<Node> children)
    {
        for (Object element : node.getSourceEdges().toArray())
        {
            Edge edge = (Edge) element;
            if (children.contains(edge.getTarget()))
                edge.setVisible(false);
        }
        
        for (Object element : node.getTargetEdges().toArray())
        {
            Edge edge = (Edge) element;
            
            if (children.contains(edge.getSource()))
            {
                edge.setVisible(false);
            }
        }
        
        for (Object element : node.getChildren())
        {
            if (element instanceof Node)
            {
                Node child = (Node) element;
                deepHideInclusiveEdges(child, children);
            }
        }
    }
    
    /**
     * Same tests as hideExclusiveEdges, repeated depth-first over every Node descendant.
     */
    static public void deepHideExclusiveEdges(Node node, Collection<Node> children)
    {
        for (Object element : node.getSourceEdges().toArray())
        {
            Edge edge = (Edge) element;
            if (!children.contains(edge.getSource()) || !children.contains(edge.getTarget()))
                edge.setVisible(false);
        }
        
        for (Object element : node.getTargetEdges().toArray())
        {
            Edge edge = (Edge) element;
            
            if (!children.contains(edge.getSource()) || !children.contains(edge.getTarget()))
                edge.setVisible(false);
        }
        
        for (Object element : node.getChildren())
        {
            if (element instanceof Node)
            {
                Node child = (Node) element;
                deepHideExclusiveEdges(child, children);
            }
        }
    }
    
    /**
     * Moves each edge that leaves the subtree from a descendant onto the node itself. For example,
     * with N containing A and A containing B, an edge B->X with X outside becomes N->X, while A->B
     * stays because B is in the set.
     */
    static public void reconnectAllChildEdges(Node node)
    {
        reconnectAllChildEdges(node, node, getAllChildNodes(node));
    }
    
    static public void reconnectAllChildEdges(Node parent, Node node, Collection<Node> children)
    {
        // Descendants first
        for (Object element : parent.getChildren())
        {
            if (element instanceof Node)
            {
                Node child = (Node) element;
                
                // The top node is passed down unchanged, so every reconnected edge ends on it and
                // not on an intermediate parent.
                reconnectAllChildEdges(child, node, children);
                reconnectEdge(child, node, children);
            }
        }
    }
    
    /**
     * Repoints at node only those ends of parent's edges whose opposite end lies outside children;
     * edges within the set stay as they are.
     */
    static public void reconnectEdge(Node parent, Node node, Collection<Node> children)
    {
        
        // Iterates a copy because setSource takes the edge out of parent's source edge list, and
        // walking the live list would skip elements or throw.
        for (Object element : parent.getSourceEdges().toArray())
        {
            Edge edge = (Edge) element;
            if (!children.contains(edge.getTarget()))
                edge.setSource(node);
        }
        
        for (Object element : parent.getTargetEdges().toArray())
        {
            Edge edge = (Edge) element;
            
            if (!children.contains(edge.getSource()))
            {
                edge.setTarget(node);
            }
        }
    }
    
    /**
     * Returns every Node descendant at any depth, excluding node itself. The set is empty when
     * node has no Node children.
     */
    static public Collection<Node> getAllChildNodes(Node node)
    {
        HashSet<Node> children = new HashSet<Node>();
        
        collectChildNodes(node, children);
        
        return children;
    }
    
    static public void collectChildNodes(Node node, Collection<Node> children)
    {
        for (Object element : node.getChildren())
        {
            if (element instanceof Node)
            {
                Node child = (Node) element;
                children.add(child);
                collectChildNodes(child, children);
            }
        }
    }
    
    /**
     * No fallback here: an unset width or height stays -1 in the result.
     */
    static public Rectangle getBounds(View view)
    {
        return new Rectangle(getX(view), getY(view), getWidth(view),getHeight(view));
    }
    
    static public Point getLocation(View view)
    {
        return new Point(getX(view), getY(view));
    }
    
    static public void setLocation(View view, Point pt)
    {
        setLocation(view, pt.x, pt.y);
    }
    
    static public void setLocation(View view, int x, int y)
    {
        setX(view, x);
        setY(view, y);
    }
    
    static public Dimension getSize(View view)
    {
        return new Dimension(getWidth(view), getHeight(view));
    }
    
    static public void setSize(View view, Dimension size)
    {
        setSize(view, size.width, size.height);
    }
    
    static public void setSize(View view, int w, int h)
    {
        setWidth(view, w);
        setHeight(view, h);
    }
    
    /**
     * All four getters unbox the stored Integer, so the feature's value must be an Integer.
     */
    static public int getX(View view)
    {
        return ((Integer) ViewUtil.getStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_X())).intValue();
    }
    
    static public int getY(View view)
    {
        return ((Integer) ViewUtil.getStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_Y())).intValue();
    }
    
    static public int getWidth(View view)
    {
        return ((Integer) ViewUtil.getStructuralFeatureValue(view, NotationPackage.eINSTANCE.getSize_Width())).intValue();
    }
    
    static public int getHeight(View view)
    {
        return ((Integer) ViewUtil.getStructuralFeatureValue(view, NotationPackage.eINSTANCE.getSize_Height())).intValue();
    }
    
    /**
     * Falls back to the figure only when the notation x is -1, and that fallback is in absolute
     * coordinates. The bounds are copied so translateToAbsolute leaves the figure's own rectangle
     * untouched.
     */
    static public int getX(IGraphicalEditPart container)
    {
        int x = getX((View) container.getModel());
        if (x == -1)
        {
            Rectangle rc = container.getFigure().getBounds().getCopy();
            container.getFigure().translateToAbsolute(rc);
            x = rc.x;
        }
        return x;
    }
    
    static public int getY(IGraphicalEditPart container)
    {
        int y = getY((View) container.getModel());
        if (y == -1)
        {
            Rectangle rc = container.getFigure().getBounds().getCopy();
            container.getFigure().translateToAbsolute(rc);
            y = rc.y;
        }
        return y;
    }
    
    /**
     * Unset width is taken from the figure's current bounds, then from its preferred size if that
     * width is 0. For example, notation -1, bounds width 0 and preferred width 120 give 120.
     */
    static public int getWidth(IGraphicalEditPart container)
    {
        int w = getWidth((View) container.getModel());
        if (w == -1)
        {
            w = container.getFigure().getBounds().width;
            if (w == 0)
            {
                w = container.getFigure().getPreferredSize().width;
            }
        }
        return w;
    }
    
    /**
     * Same fallback chain as getWidth, for height.
     */
    static public int getHeight(IGraphicalEditPart container)
    {
        int h = getHeight((View) container.getModel());
        if (h == -1)
        {
            h = container.getFigure().getBounds().height;
            if (h == 0)
            {
                h = container.getFigure().getPreferredSize().height;
            }
        }
        return h;
    }
    
    /**
     * The setters write through ViewUtil and do no checks, so -1 can be stored to mark a size
     * unset.
     */
    static public void setX(View view, int value)
    {
        ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_X(), value);
    }
    
    static public void setY(View view, int value)
    {
        ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_Y(), value);
    }
    
    static public void setWidth(View view, int value)
    {
        ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getSize_Width(), value);
    }
    
    static public void setHeight(View view, int value)
    {
        ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getSize_Height(), value);
    }
    
    /**
     * The edit-part setters require the model to be a View, or the cast throws ClassCastException.
     */
    static public void setX(EditPart part, int value)
    {
        setX((View) part.getModel(), value);
    }
    
    static public void setY(EditPart part, int value)
    {
        setY((View) part.getModel(), value);
    }
    
    static public void setWidth(EditPart part, int value)
    {
        setWidth((View) part.getModel(), value);
    }
    
    static public void setHeight(EditPart part, int value)
    {
        setHeight((View) part.getModel(), value);
    }
    
    /**
     * Always shifts the location, unlike move, which skips views at the origin. For example, (10,
     * 20) translated by (5, -5) becomes (15, 15).
     */
    static public void translate(View view, int x, int y)
    {
        Integer existing_x = (Integer) ViewUtil.getStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_X());
        
        Integer existing_y = (Integer) ViewUtil.getStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_Y());
        
        ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_X(), existing_x.intValue() + x);
        ViewUtil.setStructuralFeatureValue(view, NotationPackage.eINSTANCE.getLocation_Y(), existing_y.intValue() + y);
    }
    
     static public void moveChildren(View view, Dimension delta)
    {
         moveChildren(view, delta.width, delta.height);
    }
    
    /**
     * Prints the view tree before and after the move, with the same suffix both times, so only the
     * printed locations tell the two apart.
     */
    static public void dumpMoveChildren(View view, Dimension delta)
    {
        System.out.println("-------------");
        
        deepDump(view, " move (" + delta.width + ", " + delta.height + ")");

        ViewHelper.moveChildren(view, delta.width, delta.height);

        deepDump(view, " move (" + delta.width + ", " + delta.height + ")");
    }    
        
    /**
     * The view itself is not moved, only its Node descendants at every depth. Each one goes
     * through move, so any descendant at (0, 0) stays put, but its own children are still visited.
     */
    static public void moveChildren(View view, int dx, int dy)
    {
        for (Object child : view.getChildren())
        {
            if (child instanceof Node)
            {
                Node node = (Node) child;

                move(node, dx, dy);

                moveChildren(node, dx, dy);
            }
        }
    }

    static public void deepDump(View view, String suffix)
    {
        deepDump(view, 0, suffix);
    }

    /**
     * Each level of Node nesting indents the printed line by one more step.
     */
    static public void deepDump(View view, int level, String suffix)
    {
        dump(view, level, suffix);

        for (Object child : view.getChildren())
        {
            if (child instanceof Node)
            {
                Node node = (Node) child;

                deepDump(node, level + 1, suffix);
            }
        }
    }

    static public void move(View view, Dimension delta)
    {
         move(view, delta.width, delta.height);
     }
    
    static public void move(View view, int dx, int dy)
	{
        // views located at the origin are left in place
        int x = getX(view);
        int y = getY(view);
        // Only a view with both coordinates at 0 is skipped. A view at (0, 5) moved by (3, 3) ends
        // at (3, 8).
        if(x == 0 &&(y == 0)){
        	return;
        }
		setX(view, getX(view) + dx);
		setY(view, getY(view) + dy);
	}
	
    /**
     * Prints two spaces per level, then the node type (for Node views only), the EClass name of
     * the view's semantic element, the location and the suffix. The view must have a semantic
     * element for the name to be read.
     */
    static public void dump(View view, int level, String suffix)
    {
        EObject domain = view.getElement();

        String type = "";

        if (view instanceof Node)
        {
            Node node = (Node) view;

            type = node.getType() + " ";
        }

        for (int i = 0; i < level; i++)
        {
            System.out.print("  ");
        }
        
        System.out.println(type + domain.eClass().getName() + " " + ViewHelper.getLocation(view) + suffix);
    }
    
    /**
     * getLeafBounds returns the union of the leaf bounds and adds the right and bottom insets of
     * each visited figure into calculatedSize; resize then adds that sum. For example, a childless
     * figure 40 x 10 with right and bottom insets of 1 yields 41 x 11.
     */
    static public Dimension getSize(IFigure figure)
    {
        Dimension calculatedSize = new Dimension();

        // Got to drill down!!!!
        // Size is calculated in leaf children and then can be calculated back up to the top - but we dont
        // know what that is until we find the leaf!!!
        Rectangle bounds = getLeafBounds(figure, calculatedSize);
        bounds.resize(calculatedSize);
        return bounds.getSize();
    }
    
    /**
     * Reads the angle from the view's Boundary constraint and unboxes it from a Double.
     */
    static public double getBoundary(View view)
    {
        return (Double) ViewUtil.getStructuralFeatureValue(view, DiagramPackage.eINSTANCE.getBoundary_Angle());
    }

    static public void setBoundary(View view, double angle)
    {
        if (view instanceof Node)
        {
            Node node = (Node) view;
            LayoutConstraint lc = node.getLayoutConstraint();
            // Any other constraint is replaced by a new Boundary, so location and size held by the
            // old constraint are no longer on the node.
            if ((lc == null) || !(lc instanceof Boundary))
            {
                lc = DiagramFactory.eINSTANCE.createBoundary();
                node.setLayoutConstraint(lc);
            }

            Boundary boundary = (Boundary) lc;

            boundary.setAngle(angle);
        }
        else
        {
            // Only Node views carry a layout constraint, so any other view is refused.
            throw new IllegalStateException();
        }
    }    

    /**
     * Unites the bounds of the leaf figures below the given figure, adding the right and bottom insets of every
     * visited figure, which are its border's insets, to the given size.
     */
    static public Rectangle getLeafBounds(IFigure figure, Dimension calculatedSize)
    {
        // The result is non-null whenever the figure has at least one child, because every
        // childless figure returns its own bounds.
        Rectangle bounds = null;

        Insets insets = figure.getInsets();

        calculatedSize.width += insets.right;
        calculatedSize.height += insets.bottom;

        if (figure.getChildren().isEmpty())
        {
            return figure.getBounds().getCopy();
        }

        for (Object object : figure.getChildren())
        {
            IFigure child = (IFigure) object;

            Rectangle childsBounds = getLeafBounds(child, calculatedSize);

            if (childsBounds != null)
            {
                if (bounds == null)
                {
                    // The union starts from this figure's location with zero size, so the result
                    // also reaches back to that corner.
                    bounds = figure.getBounds().getCopy();
                    bounds.width = 0;
                    bounds.height = 0;
                }
                bounds.union(childsBounds);
            }
        }
        return bounds;
    }    
    

    static public void deepDump(IFigure figure)
    {
        deepDump(figure, "");
    }

    /**
     * Each line shows the class's short name, the minimum size and the absolute bounds, with two
     * more spaces for each level of depth.
     */
    static private void deepDump(IFigure figure, String prefix)
    {

        Dimension minSize = figure.getMinimumSize();
        Rectangle bounds = figure.getBounds().getCopy();
        figure.translateToAbsolute(bounds);
        System.out.println(prefix + shortName(figure) + " " + minSize + " " + bounds);

        for (Object child : figure.getChildren())
        {
            IFigure childFigure = (IFigure) child;
            deepDump(childFigure, "  " + prefix);
        }
    }    

    /**
     * Keeps the text after the last dot, or the whole name when there is none, since lastIndexOf
     * then gives -1. A nested class keeps its '$' part, so a.b.Foo$Bar prints as Foo$Bar.
     */
    static private String shortName(Object object)
    {
        String name = object.getClass().getName();

        int lastdot = name.lastIndexOf('.');

        return name.substring(lastdot + 1);
    }

    /**
     * The bounds are copied before translation so the figure's own bounds stay unchanged.
     */
    static public void dump(IFigure figure)
    {
        Rectangle bounds = figure.getBounds().getCopy();
        figure.translateToAbsolute(bounds);
        System.out.println(bounds);
    }    
}

/*
 * Gives one set of text, icon, alignment and size calls over a figure that may be a draw2d Label,
 * a LineLabel or an AutoWrapLabel, with static factories that build each kind and return it
 * wrapped. Each call tests the held figure against those types in order and casts to the first one
 * that matches. The text, icon, bounds, size and alignment calls throw
 * UnsupportedOperationException naming the class when nothing matches, while font color and
 * dispose just do nothing. The held figure can be swapped with setLabel, and later calls dispatch
 * on its new type.
 */
package com.obvelin.diagram.core.draw2d.figures.label;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Wrapper giving uniform access to the supported label figure types.
 */
public class LabelWrapper {
	/**
	 * The wrapped figure, whose runtime type is checked afresh on every call, so no type is fixed
	 * when the wrapper is built. If it is null, every instanceof test fails, and the throwing
	 * methods then fail with NullPointerException from label.getClass() instead.
	 */
	protected IFigure label;

	/**
	 * Protected, so callers outside the package or a subclass get instances through the static
	 * factories below.
	 */
	protected LabelWrapper(IFigure label) {
		this.label = label;
	}

	public IFigure getLabel() {
		return label;
	}

	public void setLabel(IFigure label) {
		this.label = label;
	}

	public void setText(String text) {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			realLabel.setText(text);
			return;
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			realLabel.setText(text);
			return;
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			realLabel.setText(text);
			return;
		}
		// Any figure outside the three label types is rejected, with its class name as the
		// message.
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	/**
	 * Unlike setText, this skips an unsupported figure silently rather than rejecting it.
	 */
	public void setFontColor(Color color) {
		if (label instanceof org.eclipse.draw2d.Label || label instanceof LineLabel
				|| label instanceof AutoWrapLabel) {
			label.setForegroundColor(color);
		}
	}

	public String getText() {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			return realLabel.getText();
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			return realLabel.getText();
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			return realLabel.getText();
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	public Image getIcon() {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			return realLabel.getIcon();
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			return realLabel.getIcon();
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			return realLabel.getIcon();
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	/**
	 * Only an AutoWrapLabel with wrapping switched on counts; every other figure, a plain Label
	 * included, reports false instead of throwing.
	 */
	public boolean isTextWrapped() {
		if (label instanceof AutoWrapLabel
				&& ((AutoWrapLabel) label).isTextWrapped()) {
			return true;
		}
		return false;
	}

	public Dimension getPreferredSize() {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			return realLabel.getPreferredSize();
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			return realLabel.getPreferredSize();
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			return realLabel.getPreferredSize();
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	public Rectangle getTextBounds() {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			return realLabel.getTextBounds();
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			return realLabel.getTextBounds();
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			return realLabel.getTextBounds();
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	public void setTextAlignment(int alignment) {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			realLabel.setTextAlignment(alignment);
			return;
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			realLabel.setTextAlignment(alignment);
			return;
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			realLabel.setTextAlignment(alignment);
			return;
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	public void setIconAlignment(int alignment) {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			realLabel.setIconAlignment(alignment);
			return;
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			realLabel.setIconAlignment(alignment);
			return;
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			realLabel.setIconAlignment(alignment);
			return;
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	/**
	 * Only an OrientationLineLabel is disposed; for any other figure this does nothing, so it can
	 * be called on every wrapper.
	 */
	public void dispose() {
		if (label instanceof OrientationLineLabel) {
			OrientationLineLabel realLabel = (OrientationLineLabel) label;
			realLabel.dispose();
		}
	}

	public void setLabelAlignment(int alignment) {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			realLabel.setLabelAlignment(alignment);
			return;
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			realLabel.setLabelAlignment(alignment);
			return;
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			realLabel.setLabelAlignment(alignment);
			return;
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	public void setIcon(Image image) {
		if (label instanceof org.eclipse.draw2d.Label) {
			org.eclipse.draw2d.Label realLabel = (org.eclipse.draw2d.Label) label;
			realLabel.setIcon(image);
			return;
		}
		if (label instanceof LineLabel) {
			LineLabel realLabel = (LineLabel) label;
			realLabel.setIcon(image);
			return;
		}
		if (label instanceof AutoWrapLabel) {
			AutoWrapLabel realLabel = (AutoWrapLabel) label;
			realLabel.setIcon(image);
			return;
		}
		throw new UnsupportedOperationException(label.getClass().getName());
	}

	public static LabelWrapper createLabel() {
		return new LabelWrapper(new org.eclipse.draw2d.Label());
	}

	/**
	 * Accepts any figure without checking its type; an unsupported one fails only later, when one
	 * of the throwing methods is called.
	 */
	public static LabelWrapper create(IFigure label) {
		return new LabelWrapper(label);
	}

	/**
	 * Wrapping is switched on here because AutoWrapLabel's fixed-ratio and min-spend sizing both
	 * return the unwrapped text size while isTextWrapped is false.
	 */
	public static LabelWrapper createWrapLabel(IBoundAdvisor boundAdvisor) {
		AutoWrapLabel wrapLabel = new AutoWrapLabel(boundAdvisor);
		wrapLabel.setTextWrap(true);
		return new LabelWrapper(wrapLabel);
	}

	public static LabelWrapper createLineLabel() {
		return new LabelWrapper(new LineLabel());
	}

	public static LabelWrapper createOrientationLabel() {
		return new LabelWrapper(new OrientationLineLabel());
	}

	public static LabelWrapper createOrientationLabel(boolean horizontal) {
		return new LabelWrapper(new OrientationLineLabel(horizontal));
	}

	/**
	 * Static form of the instance method for figures with no wrapper; unsupported figures are
	 * likewise left unchanged.
	 */
	public static void setFontColor(IFigure figure, Color color) {
		if (figure instanceof org.eclipse.draw2d.Label || figure instanceof LineLabel
				|| figure instanceof AutoWrapLabel) {
			figure.setForegroundColor(color);
		}
	}

	/**
	 * Walks the figure tree depth-first from parent, coloring each label figure it reaches. A
	 * figure found in exclusives stops the walk there, so none of its descendants are colored
	 * either, even ones not listed. contains is called on exclusives for every visited figure, so
	 * it must not be null.
	 */
	public static void setFontColor(IFigure parent, Color color, Collection<IFigure> exclusives) {
		if(exclusives.contains(parent)){
			return;
		}
		setFontColor(parent, color);
		// getChildren is iterated through a raw Iterator, hence the cast of each child to IFigure.
		for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
			IFigure child = (IFigure) i.next();
			setFontColor(child, color, exclusives);
		}
	}

}

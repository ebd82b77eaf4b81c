package com.obvelin.diagram.core.draw2d.figures;

import com.obvelin.diagram.core.draw2d.figures.label.LineLabel;

import org.eclipse.swt.graphics.Image;

/**
 * A LineLabel whose background is painted only while it shows text.
 */
public class ExternalLineLabel extends LineLabel {

	/**
	 * Default constructor.Creates an empty Figure(without <b>text</b> or <b>icon</b>).
	 */
	public ExternalLineLabel() {
		super();
	}

	/**
	 * Create a Label with a <b>text</b> caption.
	 * 
	 * @param string the caption text
	 */
	public ExternalLineLabel(String string) {
		super(string);
	}

	/**
	 * Create a Label with an <b>icon</b>.
	 * 
	 * @param icon the Label's icon
	 */
	public ExternalLineLabel(Image icon) {
		super(icon);
	}

	/**
	 * Create a Label with a <b>text</b> caption and an <b>icon</b>.
	 * 
	 * @param s the Label's text
	 * @param icon the Label's icon
	 */
	public ExternalLineLabel(String s, Image icon) {
		super(s, icon);
	}

	/**
	 * Override to switch figure opaque field: the label is opaque only when
	 * it has non-empty text.
	 */
	public void setText(String s) {
		super.setText(s);
		// Both null and empty text leave the label non-opaque, so an icon-only label fills no
		// background.
		setOpaque(s != null && !s.equals("")); //$NON-NLS-1$
	}

}

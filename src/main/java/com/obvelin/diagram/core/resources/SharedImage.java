package com.obvelin.diagram.core.resources;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * The plug-in's shared images. The art is not part of this source: each image is a blank
 * placeholder of icon size.
 */
public class SharedImage {

	/** Icon of the auto-size corner button. */
	public static final Image AUTOSIZE = new Image(Display.getDefault(), 16, 16);
}

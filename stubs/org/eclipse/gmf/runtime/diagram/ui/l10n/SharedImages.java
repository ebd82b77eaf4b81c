/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.l10n.SharedImages, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.l10n;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Diagram UI images by key. Every known key gives a blank 16x16 placeholder image, made once on
 * the default display.
 */
public class SharedImages {

    /**
     * The keys the project reads.
     */
    public static final String IMG_ERROR = "icons/error.gif"; //$NON-NLS-1$

    private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

    /**
     * The image of the key, or null for an unknown key.
     */
    public static synchronized Image get(String key) {
        if (!IMG_ERROR.equals(key)) {
            return null;
        }
        Image image = IMAGES.get(key);
        if (image == null) {
            image = new Image(Display.getDefault(), 16, 16);
            IMAGES.put(key, image);
        }
        return image;
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.internal;

import org.eclipse.core.runtime.Plugin;

/**
 * The diagram UI plug-in; a single instance, used as the owner of logged and traced messages.
 */
public class DiagramUIPlugin extends Plugin {

    public static final String ID = "org.eclipse.gmf.runtime.diagram.ui"; //$NON-NLS-1$

    private static final DiagramUIPlugin INSTANCE = new DiagramUIPlugin();

    public static DiagramUIPlugin getInstance() {
        return INSTANCE;
    }
}

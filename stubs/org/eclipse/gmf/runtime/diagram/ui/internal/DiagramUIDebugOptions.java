/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.internal;

/**
 * Names of the diagram UI debug options.
 */
public class DiagramUIDebugOptions {

    /**
     * Trace option for exceptions that are caught.
     */
    public static final String EXCEPTIONS_CATCHING = DiagramUIPlugin.ID + "/debug/exceptions/catching"; //$NON-NLS-1$
}

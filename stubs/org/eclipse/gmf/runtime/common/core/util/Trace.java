/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.common.core.util.Trace, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.Plugin;

/**
 * Tracing helper. Tracing is on for a plug-in when the plug-in is in debug mode
 * (Plugin.isDebugging()); otherwise nothing is printed.
 */
public class Trace {

    /**
     * Reports a caught exception on standard output when tracing is on for the plug-in.
     */
    public static void catching(Plugin plugin, String option, Class clazz, String methodName,
            Throwable throwable) {
        if (plugin == null || !plugin.isDebugging()) {
            return;
        }
        System.out.println("[" + option + "] caught in " + clazz.getName() + "#" + methodName //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + ": " + throwable); //$NON-NLS-1$
        if (throwable != null) {
            throwable.printStackTrace(System.out);
        }
    }
}

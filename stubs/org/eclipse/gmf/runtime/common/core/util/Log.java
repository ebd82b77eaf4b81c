/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.common.core.util.Log, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.common.core.util;

import org.eclipse.core.runtime.Plugin;

/**
 * Logging helper. Without a platform log, messages go to standard error.
 */
public class Log {

    /**
     * Prints a warning with its code and the stack trace of the cause, if any, to standard error.
     */
    public static void warning(Plugin plugin, int code, String message, Throwable throwable) {
        String source = plugin == null ? "" : plugin.getClass().getName() + " "; //$NON-NLS-1$ //$NON-NLS-2$
        System.err.println("WARNING " + source + "[" + code + "] " + message); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}

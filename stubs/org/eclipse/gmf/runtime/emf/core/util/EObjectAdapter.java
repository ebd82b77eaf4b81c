/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.core.util.EObjectAdapter, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.core.util;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.ecore.EObject;

/**
 * Adapts to the wrapped object for any class the object is an instance of.
 */
public class EObjectAdapter implements IAdaptable {

    private final EObject element;

    public EObjectAdapter(EObject element) {
        this.element = element;
    }

    public Object getAdapter(Class adapter) {
        return adapter.isInstance(element) ? element : null;
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.type.core.IElementType, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.type.core;

import org.eclipse.emf.ecore.EClass;

/**
 * A kind of model element: the EClass its instances have.
 */
public interface IElementType {

    EClass getEClass();
}

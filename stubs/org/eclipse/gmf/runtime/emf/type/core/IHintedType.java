/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.emf.type.core.IHintedType, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.emf.type.core;

/**
 * An element type that also names the kind of view (semantic hint) that shows its elements.
 */
public interface IHintedType extends IElementType {

    String getSemanticHint();
}

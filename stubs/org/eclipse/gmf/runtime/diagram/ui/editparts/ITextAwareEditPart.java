/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

/**
 * Marks an edit part that shows editable text.
 */
public interface ITextAwareEditPart {
}

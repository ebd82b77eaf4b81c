/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.commands.CommandStack;

/**
 * The edit domain of a diagram editor.
 */
public interface IDiagramEditDomain {

    /**
     * The command stack the diagram's commands are executed on.
     */
    CommandStack getDiagramCommandStack();
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import org.eclipse.gef.editpolicies.ResizableEditPolicy;

/**
 * Selection and resize policy of shapes: GEF's resizable edit policy.
 */
public class ResizableShapeEditPolicy extends ResizableEditPolicy {
}

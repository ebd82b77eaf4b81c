/*
 * Marks text-aware edit parts that also give access to a LabelWrapper through one getter.
 */
package com.obvelin.diagram.core.gmf.edit.parts;

import com.obvelin.diagram.core.draw2d.figures.label.LabelWrapper;

import org.eclipse.gmf.runtime.diagram.ui.editparts.ITextAwareEditPart;

public interface ILabelledEditPart extends ITextAwareEditPart {
	
	public LabelWrapper getLabelWrapper();
}

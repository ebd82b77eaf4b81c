/*
 * Supplies a JFace structured viewer with its elements from either a Collection, which is copied
 * into a new array, or an Object array, which is returned unchanged.
 */
package com.obvelin.diagram.core.gmf.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DefaultContentProvider implements IStructuredContentProvider {

	public static final DefaultContentProvider eInstacne = new DefaultContentProvider();
	
	protected DefaultContentProvider(){
		
	}
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
		    Collection collection = (Collection) inputElement;
		    return collection.toArray();
		} else if (inputElement instanceof Object []) {
		    return (Object []) inputElement;
		}
		// Any other input, null included, throws, with the input's text in the message.
		throw new IllegalStateException("Unknown type: " + inputElement);
	}

	public void dispose() {
	}
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}

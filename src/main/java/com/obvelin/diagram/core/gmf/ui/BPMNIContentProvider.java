/*
 * Feeds a JFace structured viewer the elements of its input when that input is a Collection or an
 * Object array. Any other input is refused, and the dispose and inputChanged callbacks are empty,
 * so nothing is held between calls.
 */
package com.obvelin.diagram.core.gmf.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BPMNIContentProvider implements IStructuredContentProvider {

	/**
	 * Single shared instance; the protected constructor leaves further creation to subclasses and
	 * this package.
	 */
	public static final BPMNIContentProvider eInstacne = new BPMNIContentProvider();

	protected BPMNIContentProvider() {
		super();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection<?>) {
			@SuppressWarnings("rawtypes")
			Collection list = (Collection)inputElement;
			// toArray builds a new array from the collection, so an empty list yields an empty
			// array, not an error.
			return list.toArray();
		}

		if (inputElement instanceof Object[])
			return ((Object[])inputElement);
		// Input that is neither type, such as null or a single object, throws instead of showing
		// nothing.
		throw new IllegalStateException("Unknown type: " + inputElement); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}

/*
 * Turns a JFace structured viewer's input into the array of elements it shows, accepting either a
 * Collection or an Object array. The viewer asks getElements for its top-level items, and the
 * other callbacks do nothing, so the provider keeps no state.
 */
package com.obvelin.diagram.core.gmf.ui;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BPMNContentProvider implements IStructuredContentProvider {

	/**
	 * One shared instance; the protected constructor limits new instances to subclasses and this
	 * package.
	 */
	public static final BPMNContentProvider eInstacne = new BPMNContentProvider();

	protected BPMNContentProvider() {
		super();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection<?>) {
			@SuppressWarnings("rawtypes")
			Collection list = (Collection)inputElement;
			// Collection.toArray returns a new array, so a three-item list gives a fresh
			// three-element array.
			return list.toArray();
		}

		if (inputElement instanceof Object[])
			return ((Object[])inputElement);
		// Any other input fails here, null included, which gives the message "Unknown type: null".
		throw new IllegalStateException("Unknown type: " + inputElement); //$NON-NLS-1$
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}

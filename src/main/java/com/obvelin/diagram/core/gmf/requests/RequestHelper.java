/*
 * Finds the element type that a creation request will create by asking the request's descriptor
 * for its IElementType adapter. Node requests, connection requests and connection view-and-element
 * requests each reach that adapter a different way. Any other request, or a missing descriptor or
 * adapter, yields null.
 */
package com.obvelin.diagram.core.gmf.requests;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewAndElementRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateConnectionViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewAndElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;

public class RequestHelper {

	/**
	 * Branches are tested in order, and the first request type that matches decides the path.
	 */
	public static IElementType getElementType(Request request) {
		IElementType elementType = null;
		if (request instanceof CreateViewAndElementRequest) {
			CreateViewAndElementRequest elementRequest = (CreateViewAndElementRequest) request;
			CreateViewAndElementRequest.ViewAndElementDescriptor descriptor = elementRequest
					.getViewAndElementDescriptor();
			if (descriptor != null) {
				IAdaptable adaptable = descriptor.getElementAdapter();
				if (adaptable != null) {
					elementType = (IElementType) adaptable
							.getAdapter(IElementType.class);
				}
			}
		} else if (request instanceof CreateConnectionRequest) {
			// For a connection creation request the new object is expected to be a connection view
			// descriptor; any other object leaves the result null.
			Object element = ((CreateConnectionRequest) request).getNewObject();
			if (element instanceof CreateConnectionViewRequest.ConnectionViewDescriptor) {
				CreateConnectionViewRequest.ConnectionViewDescriptor descriptor = (CreateConnectionViewRequest.ConnectionViewDescriptor) element;
				// A descriptor without an adapter, as for a view-only connection, leaves the result
				// null.
				if (descriptor.getElementAdapter() != null) {
					elementType = (IElementType) descriptor.getElementAdapter()
							.getAdapter(IElementType.class);
				}
			}
		} else if (request instanceof CreateConnectionViewAndElementRequest) {
			// Here the descriptor and its element request adapter are used without null checks, so
			// the request must carry both.
			CreateElementRequestAdapter requestAdapter = ((CreateConnectionViewAndElementRequest) request)
					.getConnectionViewAndElementDescriptor()
					.getCreateElementRequestAdapter();
			elementType = (IElementType) requestAdapter
					.getAdapter(IElementType.class);
		}
		return elementType;
	}
}

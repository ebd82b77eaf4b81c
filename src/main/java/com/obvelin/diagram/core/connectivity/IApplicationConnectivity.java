package com.obvelin.diagram.core.connectivity;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Per-domain counterpart of IConnectivityRule whose connection checks also take the edge type.
 * ConnectivityHelper picks the implementation by the EPackage name of edgeType for connection
 * checks, and of element for attach, canAttach, canDetach and detach. Each implementation is
 * therefore asked only about objects of the package it is registered for.
 */
public interface IApplicationConnectivity {

	/**
	 * Returns the connectivity of the given edgeType which can start from the sourceView.
	 * 
	 * @param edgeType
	 * @param sourceView
	 * @return
	 */
	public IConnectivity canStartConnection(EClass edgeType, View sourceView);

	/**
	 * Returns the connectivity of the given edgeType which can start from the view with the sourceType to the targetView.
	 * 
	 * @param edgeType
	 * @param sourceType
	 * @param targetView
	 * @return
	 */
	public IConnectivity canStartConnection(EClass edgeType, EClass sourceType, View targetView);

	/**
	 * Returns the connectivity of the given edgeType which can end from the sourceView to the targetView.
	 * 
	 * @param edgeType
	 * @param sourceView
	 * @param targetView
	 * @return
	 */
	public IConnectivity canEndConnection(EClass edgeType, View sourceView, View targetView);

	/**
	 * Returns the connectivity which indicates whether the given attachment element can be attached to the given element node. <br>
	 * 
	 * @param element
	 *            the model object which has been mapped by the gmf diagram Node
	 * @param attachment
	 *            the model object which has been mapped by the gmf diagram Node or Connection
	 * @return
	 */
	public IConnectivity canAttach(EObject element, EObject attachment);

	/**
	 * Returns whether the given attachment at the given element can be detached. <br>
	 * 
	 * @param element
	 *            the model object which has been mapped by the gmf diagram Node
	 * @return
	 */
	public boolean canDetach(EObject element);

	/**
	 * Detach the model object from the edge(Connection model object) which is mapped by the gmf Connection.<br>
	 * 
	 * @param element
	 *            the model object which has been mapped by the gmf diagram Connection
	 */
	public void detach(EObject element);

	/**
	 * Attach the model object from the edge(Connection model object) which is mapped by the gmf Connection.<br>
	 * 
	 * @param element
	 *            the model object which has been mapped by the gmf diagram Connection
	 */
	public void attach(EObject element, EObject attachment);

	/**
	 * Returns the connectivity of the given edgeType which can end from the sourceView to the targetContainerView with the EClass
	 * targetType. <br>
	 * 
	 * @param edgeType
	 * @param sourceView
	 * @param targetContainerView
	 * @return
	 */
	public IConnectivity canEndConnection(EClass edgeType, View sourceView, View targetContainerView, EClass targetType);

}

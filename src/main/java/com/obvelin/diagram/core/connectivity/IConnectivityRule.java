package com.obvelin.diagram.core.connectivity;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

/**
 * One rule of a ConnectivityRuleRegister. In the connection checks a NOT_CONNECTABLE answer stops
 * the register at once, while in canAttach a CONNECTABLE answer does. Detaching is allowed only
 * when canDetach returns true from every listed rule. AbstractConnectivityRule supplies defaults
 * that allow every connection and refuse attaching.
 */
public interface IConnectivityRule {
	/**
	 * Returns the connectivity of a connection which can start from the source view.
	 * 
	 * @param source
	 * @return
	 */
	public IConnectivity canStartConnection(View source);

	/**
	 * Returns the connectivity of a connection which can start from the view with the sourceType to the target view.
	 * 
	 * @param sourceType
	 * @param target
	 * @return
	 */
	public IConnectivity canStartConnection(EClass sourceType, View target);

	/**
	 * Returns the connectivity of a connection which can end from the source view to the target view.
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	public IConnectivity canEndConnection(View source, View target);

	/**
	 * Returns the connectivity of a connection which can end from the source view to the targetContainer view with the EClass
	 * targetType. <br>
	 * 
	 * @param source
	 * @param targetContainer
	 * @param targetType
	 * @return
	 */
	public IConnectivity canEndConnection(View source, View targetContainer, EClass targetType);

	/**
	 * Returns the connectivity which indicates whether the given attachment element can be attached to the given element node.
	 * <br>
	 * 
	 * @param element
	 *            the model object which has been mapped by the gmf diagram Node
	 * @param attachment
	 *            the model object which has been mapped by the gmf diagram Node or Connection
	 * @return
	 */
	public IConnectivity canAttach(EObject element, EObject attachment);

	/**
	 * Attach the model object from the edge(Connection model object) which is mapped by the gmf Connection.<br>
	 * 
	 * @param element
	 *            the model object which has been mapped by the gmf diagram Connection
	 */
	public void attach(EObject element, EObject attachment);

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
}

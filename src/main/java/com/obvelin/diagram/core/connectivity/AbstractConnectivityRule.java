/*
 * Gives every IConnectivityRule method a permissive default, so a subclass overrides only the
 * checks it cares about. Each start and end check answers the shared Connectable constant,
 * canAttach answers DefaultNoConnectable, canDetach answers true, and attach and detach change
 * nothing.
 */
package com.obvelin.diagram.core.connectivity;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

public abstract class AbstractConnectivityRule implements IConnectivityRule {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canStartConnection(org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canStartConnection(View source) {
		// Returning the shared Connectable leaves ConnectivityRuleRegister's running result
		// untouched, because that register reacts only to PROMPT_CONNECTABLE and NOT_CONNECTABLE
		// answers.
		return IConnectivity.Connectable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canStartConnection(org.eclipse.emf.ecore.EClass,
	 *      org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canStartConnection(EClass sourceType, View target) {
		return IConnectivity.Connectable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canEndConnection(org.eclipse.gmf.runtime.notation.View,
	 *      org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canEndConnection(View source, View target) {
		return IConnectivity.Connectable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canEndConnection(org.eclipse.gmf.runtime.notation.View,
	 *      org.eclipse.gmf.runtime.notation.View, org.eclipse.emf.ecore.EClass)
	 */
	public IConnectivity canEndConnection(View source, View targetContainer, EClass targetType) {
		return IConnectivity.Connectable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canAttach(org.eclipse.emf.ecore.EObject,
	 *      org.eclipse.emf.ecore.EObject)
	 */
	public IConnectivity canAttach(EObject element, EObject attachment) {
		// Attaching must be switched on: ConnectivityRuleRegister.canAttach stops only at a
		// CONNECTABLE answer, so a rule that keeps this default never grants an attachment by
		// itself.
		return IConnectivity.DefaultNoConnectable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#attach(org.eclipse.emf.ecore.EObject,
	 *      org.eclipse.emf.ecore.EObject)
	 */
	public void attach(EObject element, EObject attachment) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canDetach(org.eclipse.emf.ecore.EObject)
	 */
	public boolean canDetach(EObject element) {
		// Detaching must be switched off: the register refuses only when some rule answers false,
		// so this default lets detaching go ahead.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#detach(org.eclipse.emf.ecore.EObject)
	 */
	public void detach(EObject element) {

	}
}

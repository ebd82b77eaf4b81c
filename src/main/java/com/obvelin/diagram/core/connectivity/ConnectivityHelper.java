/*
 * Routes each IApplicationConnectivity call to the implementation registered for the EMF package
 * of the object involved, so callers use one shared entry point whatever domain model they work
 * with. Every method first resolves that implementation through getApplicationConnectivity, then
 * forwards its arguments unchanged and returns the delegate's answer. The connection checks look
 * up by the edge type, while attach, canAttach, canDetach and detach look up by the element. The
 * registry in ExtensionLoader is read again on every call, so nothing is cached here.
 */
package com.obvelin.diagram.core.connectivity;

import com.obvelin.diagram.core.ExtensionLoader;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

public class ConnectivityHelper implements IApplicationConnectivity {
	/**
	 * Shared instance used as the single entry point; the class holds no per-instance state, so
	 * one object serves all callers.
	 */
	public static ConnectivityHelper INSTANCE = new ConnectivityHelper();

	protected IApplicationConnectivity getApplicationConnectivity(EObject object) {
		// An EClass argument is already the type, so its own package is used; calling eClass() on
		// it would give the Ecore metamodel's class and select the "ecore" package instead. Any
		// other object is mapped through eClass() first. For example, an edge type whose EPackage
		// is named "flow" selects the entry keyed "flow".
		String domain = object instanceof EClass ? ((EClass) object).getEPackage()
				.getName() : object.eClass().getEPackage().getName();
		// The registry holds IApplicationConnectivity values keyed by package name. A package with
		// no entry yields null, and each delegating method below then throws NullPointerException.
		return ExtensionLoader.INSTANCE.getConnectivities().get(domain);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#attach(org.eclipse.emf.ecore.EObject,
	 *      org.eclipse.emf.ecore.EObject)
	 */
	public void attach(EObject element, EObject attachment) {
		// The element's package alone picks the delegate; the attachment's package plays no part
		// in the choice.
		IApplicationConnectivity realObject = getApplicationConnectivity(element);
		realObject.attach(element, attachment);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#canAttach(org.eclipse.emf.ecore.EObject,
	 *      org.eclipse.emf.ecore.EObject)
	 */
	public IConnectivity canAttach(EObject element, EObject attachment) {
		IApplicationConnectivity realObject = getApplicationConnectivity(element);
		return realObject.canAttach(element, attachment);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#canDetach(org.eclipse.emf.ecore.EObject)
	 */
	public boolean canDetach(EObject element) {
		IApplicationConnectivity realObject = getApplicationConnectivity(element);
		return realObject.canDetach(element);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#canEndConnection(org.eclipse.emf.ecore.EClass,
	 *      org.eclipse.gmf.runtime.notation.View, org.eclipse.gmf.runtime.notation.View, org.eclipse.emf.ecore.EClass)
	 */
	public IConnectivity canEndConnection(EClass edgeType, View sourceView, View targetContainerView,
			EClass targetType) {
		// Only the edge type selects the delegate; the views and the target type do not affect
		// which domain answers.
		IApplicationConnectivity realObject = getApplicationConnectivity(edgeType);
		return realObject.canEndConnection(edgeType, sourceView, targetContainerView, targetType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#canEndConnection(org.eclipse.emf.ecore.EClass,
	 *      org.eclipse.gmf.runtime.notation.View, org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canEndConnection(EClass edgeType, View sourceView, View targetView) {
		IApplicationConnectivity realObject = getApplicationConnectivity(edgeType);
		return realObject.canEndConnection(edgeType, sourceView, targetView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#canStartConnection(org.eclipse.emf.ecore.EClass,
	 *      org.eclipse.emf.ecore.EClass, org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canStartConnection(EClass edgeType, EClass sourceType, View targetView) {
		// Same routing by edge type; sourceType is only passed through.
		IApplicationConnectivity realObject = getApplicationConnectivity(edgeType);
		return realObject.canStartConnection(edgeType, sourceType, targetView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#canStartConnection(org.eclipse.emf.ecore.EClass,
	 *      org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canStartConnection(EClass edgeType, View sourceView) {
		IApplicationConnectivity realObject = getApplicationConnectivity(edgeType);
		return realObject.canStartConnection(edgeType, sourceView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IApplicationConnectivity#detach(org.eclipse.emf.ecore.EObject)
	 */
	public void detach(EObject element) {
		IApplicationConnectivity realObject = getApplicationConnectivity(element);
		realObject.detach(element);
	}
}

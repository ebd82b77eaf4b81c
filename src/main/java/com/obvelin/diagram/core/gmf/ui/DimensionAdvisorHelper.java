/*
 * Answers every size and margin question by passing it to the dimension advisor registered for the
 * model's domain. The domain is the name of the EPackage that owns the relevant EClass. It is
 * looked up again on each call in the advisors map from ExtensionLoader, and the helper computes
 * no sizes itself.
 */
package com.obvelin.diagram.core.gmf.ui;

import com.obvelin.diagram.core.ExtensionLoader;
import com.obvelin.diagram.core.IDimensionAdvisor;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.notation.View;

public class DimensionAdvisorHelper implements IDimensionAdvisor{
	
	// manager singleton
	public static DimensionAdvisorHelper INSTANCE = new DimensionAdvisorHelper();

	/**
	 * For example, an EClass whose package is named "shapes" selects the advisor stored under
	 * "shapes".
	 */
	protected IDimensionAdvisor getDimensionAdvisor(EClass object) {
		String domain = object.getEPackage().getName();
		return ExtensionLoader.INSTANCE.getAdvisors().get(domain);
	}

	public Dimension getDPDefaultSize(EClass type, int wHint, int hHint) {
		IDimensionAdvisor advisor = getDimensionAdvisor(type);
		return advisor.getDPDefaultSize(type, wHint, hHint);
	}

	public Dimension getDPDefaultSize(EClass type) {
		IDimensionAdvisor advisor = getDimensionAdvisor(type);
		return advisor.getDPDefaultSize(type);
	}

	public Dimension getDPDefaultSize(GraphicalEditPart editPart) {
		// The edit part's model must be a View with a semantic element, and that element's EClass
		// picks the advisor.
		View view = (View) editPart.getModel();
		IDimensionAdvisor advisor = getDimensionAdvisor(view.getElement()
				.eClass());
		return advisor.getDPDefaultSize(editPart);
	}

	public Dimension getLPDefaultSize(GraphicalEditPart host, EClass type,
			int wHint, int hHint) {
		IDimensionAdvisor advisor = getDimensionAdvisor(type);
		return advisor.getLPDefaultSize(host, type, wHint, hHint);
	}

	public Dimension getLPDefaultSize(GraphicalEditPart host, EClass type) {
		IDimensionAdvisor advisor = getDimensionAdvisor(type);
		return advisor.getLPDefaultSize(host, type);
	}

	public Dimension getLPDefaultSize(GraphicalEditPart host,
			GraphicalEditPart editPart) {
		// The advisor is chosen from the host's element, not from the edit part being sized.
		View view = (View) host.getModel();
		IDimensionAdvisor advisor = getDimensionAdvisor(view.getElement()
				.eClass());
		return advisor.getLPDefaultSize(host, editPart);
	}

	public int getMarkerSize(EClass object) {
		IDimensionAdvisor advisor = getDimensionAdvisor(object);
		return advisor.getMarkerSize(object);
	}
	public int getMinimumMargin(GraphicalEditPart host){
		View view = (View) host.getModel();
		IDimensionAdvisor advisor = getDimensionAdvisor(view.getElement()
				.eClass());
		return advisor.getMinimumMargin(host);
	}

}

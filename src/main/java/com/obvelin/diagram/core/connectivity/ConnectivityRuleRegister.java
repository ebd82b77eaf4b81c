/*
 * Combines an ordered list of IConnectivityRule objects, plus an optional default rule consulted
 * after them, into a single rule. For connection checks the rules act as vetoes: the first
 * NOT_CONNECTABLE answer is returned at once, and a PROMPT_CONNECTABLE answer replaces the running
 * result, so the last prompting rule's object wins. If nothing objects, the shared Connectable is
 * returned. canAttach works the other way round and stops at the first CONNECTABLE answer. Both
 * end checks run canStartConnection on the source first, so a source that cannot start a
 * connection never reaches the end rules; attach and detach go to the listed rules only.
 */
package com.obvelin.diagram.core.connectivity;

import java.util.ArrayList;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.notation.View;

public class ConnectivityRuleRegister implements IConnectivityRule {
	/**
	 * Default rule which is executed at last.
	 */
	protected IConnectivityRule defaultConnectivity;
	/**
	 * list of IConnectivityRules
	 */
	protected ArrayList<IConnectivityRule> flowConnectivities = new ArrayList<IConnectivityRule>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canEndConnection(org.eclipse.gmf.runtime.notation.View,
	 *      org.eclipse.gmf.runtime.notation.View, org.eclipse.emf.ecore.EClass)
	 */
	public IConnectivity canEndConnection(View source, View targetContainer, EClass targetType) {
		// The start check becomes the starting value, so a prompt raised there survives unless an
		// end rule later prompts or refuses.
		IConnectivity result = canStartConnection(source);
		if (result.getStatus() == ConnectStatus.NOT_CONNECTABLE) {
			return result;
		}
		for (IConnectivityRule flowConnectivity : flowConnectivities) {
			IConnectivity status = flowConnectivity.canEndConnection(source, targetContainer,
					targetType);
			// CONNECTABLE and UNKNOWN are not handled and leave result unchanged; for example
			// answers PROMPT, CONNECTABLE, PROMPT return the second prompt, while PROMPT then
			// NOT_CONNECTABLE returns the refusal.
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		// The default rule is optional and runs last with the same combination, so it can still
		// refuse after every listed rule allowed.
		if (defaultConnectivity != null) {
			IConnectivity status = defaultConnectivity.canEndConnection(source, targetContainer,
					targetType);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canEndConnection(org.eclipse.gmf.runtime.notation.View,
	 *      org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canEndConnection(View source, View target) {
		IConnectivity result = canStartConnection(source);
		if (result.getStatus() == ConnectStatus.NOT_CONNECTABLE) {
			return result;
		}
		for (IConnectivityRule flowConnectivity : flowConnectivities) {
			IConnectivity status = flowConnectivity.canEndConnection(source, target);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		if (defaultConnectivity != null) {
			IConnectivity status = defaultConnectivity.canEndConnection(source, target);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canStartConnection(org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canStartConnection(View source) {
		// With an empty list and no default rule, the result stays Connectable.
		IConnectivity result = IConnectivity.Connectable;
		for (IConnectivityRule flowConnectivity : flowConnectivities) {
			IConnectivity status = flowConnectivity.canStartConnection(source);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		if (defaultConnectivity != null) {
			IConnectivity status = defaultConnectivity.canStartConnection(source);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canStartConnection(org.eclipse.emf.ecore.EClass,
	 *      org.eclipse.gmf.runtime.notation.View)
	 */
	public IConnectivity canStartConnection(EClass sourceType, View target) {
		IConnectivity result = IConnectivity.Connectable;
		for (IConnectivityRule flowConnectivity : flowConnectivities) {
			IConnectivity status = flowConnectivity.canStartConnection(sourceType, target);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		if (defaultConnectivity != null) {
			IConnectivity status = defaultConnectivity.canStartConnection(sourceType, target);
			switch (status.getStatus()) {
			case PROMPT_CONNECTABLE:
				result = status;
				break;
			case NOT_CONNECTABLE:
				return status;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canAttach(org.eclipse.emf.ecore.EObject,
	 *      org.eclipse.emf.ecore.EObject)
	 */
	public IConnectivity canAttach(EObject element, EObject attachment) {
		// The check starts from refusal. A later NOT_CONNECTABLE overrides an earlier prompt:
		// answers PROMPT then NOT return NOT, while NOT then PROMPT return PROMPT. UNKNOWN answers
		// are ignored, and an empty list gives DefaultNoConnectable.
		IConnectivity result = IConnectivity.DefaultNoConnectable;
		for (IConnectivityRule flowConnectivity : flowConnectivities) {
			IConnectivity status = flowConnectivity.canAttach(element, attachment);
			switch (status.getStatus()) {
			// Any rule that allows the attachment settles the question and skips the remaining
			// rules and the default.
			case CONNECTABLE:
				return status;
			case PROMPT_CONNECTABLE:
			case NOT_CONNECTABLE:
				result = status;
				break;
			}
		}
		if (defaultConnectivity != null) {
			IConnectivity status = defaultConnectivity.canAttach(element, attachment);
			switch (status.getStatus()) {
			case CONNECTABLE:
				return status;
			case PROMPT_CONNECTABLE:
			case NOT_CONNECTABLE:
				result = status;
				break;
			}
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#canDetach(org.eclipse.emf.ecore.EObject)
	 */
	public boolean canDetach(EObject element) {
		// A single false blocks detaching; the default rule is not asked, so an empty list allows
		// it.
		for (IConnectivityRule flowConnectivity : flowConnectivities) {
			if (flowConnectivity.canDetach(element) == false) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvelin.diagram.core.connectivity.IConnectivityRule#detach(org.eclipse.emf.ecore.EObject)
	 */
	public void detach(EObject element) {
		// Every listed rule is told, in list order; the default rule is not notified.
		for (IConnectivityRule o : flowConnectivities) {
			o.detach(element);
		}
	}

	public void attach(EObject element, EObject attachment) {
		for (IConnectivityRule o : flowConnectivities) {
			o.attach(element, attachment);
		}
	}

	/**
	 * Rules run in insertion order, which decides whose prompt is kept and which refusal is
	 * reported. The list accepts the same rule twice, and that rule is then consulted twice.
	 */
	public void add(IConnectivityRule connectivity) {
		flowConnectivities.add(connectivity);
	}

	/**
	 * ArrayList removes only the first occurrence found by equals.
	 */
	public void remove(IConnectivityRule connectivity) {
		flowConnectivities.remove(connectivity);
	}

	/**
	 * @return the defaultConnectivity
	 */
	public IConnectivityRule getDefaultConnectivity() {
		return defaultConnectivity;
	}

	/**
	 * @param defaultConnectivity
	 *            the defaultConnectivity to set
	 */
	public void setDefaultConnectivity(IConnectivityRule defaultConnectivity) {
		this.defaultConnectivity = defaultConnectivity;
	}
}

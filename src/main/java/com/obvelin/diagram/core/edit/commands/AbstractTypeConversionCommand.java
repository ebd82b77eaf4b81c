package com.obvelin.diagram.core.edit.commands;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.notation.View;

/**
 * <p>
 * Title: AbstractTypeConversionCommand.java
 * </p>
 * This is a command used to convert a model element to another element type,
 * keeping its content and its view.
 */
public abstract class AbstractTypeConversionCommand extends
		AbstractTransactionalCommand {

	protected IElementType targetType;
	protected IAdaptable element;

	/**
	 * Create a new instance.
	 * 
	 * @param domain
	 *            TransactionalEditingDomain
	 * @param targetType
	 *            the target Type.
	 * @param element
	 *            IAdaptable
	 */
	public AbstractTypeConversionCommand(TransactionalEditingDomain domain,
			IElementType targetType, IAdaptable element) {
		// Affected files come from the element's View, so the element must adapt to View.
		super(domain, "Type Conversion", getWorkspaceFiles((EObject) element.getAdapter(View.class)));
		this.targetType = targetType;
		this.element = element;
	}

	/**
	 * {@inheritDoc}
	 */

	protected CommandResult doExecuteWithResult(IProgressMonitor monitor,
			IAdaptable info) throws ExecutionException {

		View view = (View) element.getAdapter(View.class);
		// The semantic element is looked up through the subclass-defined domain class.
		EObject model = (EObject) element.getAdapter(getDomainClass());

		EObject newObject = EcoreUtil.create(targetType.getEClass());

		// replace in the container.
		EcoreUtil.replace(model, newObject);

		// Content is copied after the new element has taken the old one's place. Adding to a
		// containment list moves the children out of the old element.
		copyContent(model, newObject);
		// replace in any changeable references, those from the copied content included.
		for (EStructuralFeature.Setting setting : EcoreUtil.UsageCrossReferencer
				.find(model, getEditingDomain().getResourceSet())) {
			if (setting.getEStructuralFeature().isChangeable())
				EcoreUtil.replace(setting, model, newObject);
		}

		// update the notation element
		view.setType(((IHintedType) targetType).getSemanticHint());

		// Set the element for this view
		view.setElement(newObject);
		// The old element is removed last, after its content is copied and the view points at the
		// new element.
		EcoreUtil.remove(model);
		return CommandResult.newOKCommandResult();
	}

	protected abstract Class getDomainClass();

	protected void copyContent(EObject object, EObject newObject) {
		// Copy the content
		for (Iterator iterator = newObject.eClass()
				.getEAllStructuralFeatures().iterator(); iterator.hasNext();) {
			EStructuralFeature feature = (EStructuralFeature) iterator.next();
			EStructuralFeature fromFeature = object.eClass()
					.getEStructuralFeature(feature.getName());
			// Features are matched by name. Each one is skipped if the source has no such feature,
			// the new element already set it, or the source feature is unchangeable.
			if (null == fromFeature || newObject.eIsSet(feature)
					|| !fromFeature.isChangeable()) {
				continue;
			}
			if (fromFeature.isMany()) {
				List values = (List) object.eGet(fromFeature);
				List newList = (List) newObject.eGet(feature);
				newList.addAll(values);
			} else {
				Object value = object.eGet(fromFeature);
				EcoreUtil.replace(newObject, feature, value, value);
			}
		}
	}
}

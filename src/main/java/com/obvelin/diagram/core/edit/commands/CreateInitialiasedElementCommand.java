/*
 * Builds a model element, initialised by the parent command's default creation, and hands back a
 * detached copy of it. The creation runs in its own transaction, which is always rolled back, so
 * the model's changes are undone.
 */
package com.obvelin.diagram.core.edit.commands;

import java.util.HashMap;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

/**
 * <p>
 * Title: CreateInitialiasedElementCommand.java
 * </p>
 * The initialized element command.
 */
public class CreateInitialiasedElementCommand extends CreateElementCommand {

	/**
	 * Constructor.
	 * @param request
	 */
	public CreateInitialiasedElementCommand(CreateElementRequest request) {
		super(request);
	}

	/**
	 * Create a new element with its default value.
	 */
	public EObject createDummyProcessObject() {
		// The internal domain type is needed to start a transaction with explicit options.
		InternalTransactionalEditingDomain domain = (InternalTransactionalEditingDomain) getCreateRequest()
				.getEditingDomain();
		EObject processObject = null;
		Transaction transaction = null;
		try {

			// Copies the command's options and adds flags so that the throwaway creation runs
			// unprotected, without notifications and without triggers.
			HashMap options = new HashMap(getOptions());
			options.put(Transaction.OPTION_UNPROTECTED, Boolean.TRUE);
			options.put(Transaction.OPTION_NO_NOTIFICATIONS, Boolean.TRUE);
			options.put(Transaction.OPTION_NO_TRIGGERS, Boolean.TRUE);
			transaction = domain.startTransaction(false, options);
			EObject object = doDefaultElementCreation();
			// The copy is taken before removal and belongs to no container, so it keeps its values
			// after the rollback.
			processObject = EcoreUtil.copy(object);
			EcoreUtil.remove(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (transaction != null) {
				transaction.rollback();
			}
		}
		// This is null if any step threw, since the exception is only printed.
		return processObject;
	}
}

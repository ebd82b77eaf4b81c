/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.util.TransactionUtil, written from this project's calls; not the original. */
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionUtil {

    /**
     * The transactional editing domain of the object's resource set, or null.
     */
    public static TransactionalEditingDomain getEditingDomain(EObject object) {
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
        return domain instanceof TransactionalEditingDomain ? (TransactionalEditingDomain) domain : null;
    }
}

/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.TransactionalEditingDomain, written from this project's calls; not the original. */
package org.eclipse.emf.transaction;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * An editing domain whose changes are made inside transactions.
 */
public interface TransactionalEditingDomain extends EditingDomain {

    /**
     * Creates editing domains, each over its own resource set.
     */
    interface Factory {
        Factory INSTANCE = TransactionalEditingDomainImpl::new;

        TransactionalEditingDomain createEditingDomain();
    }
}

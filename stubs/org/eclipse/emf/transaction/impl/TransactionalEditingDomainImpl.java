/* Stand-in for EMF Transaction's org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl, written from this project's calls; not the original. */
package org.eclipse.emf.transaction.impl;

import java.util.Map;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.Transaction;

/**
 * An EMF edit domain over its own resource set (which leads back to the domain, so
 * TransactionUtil finds it from any object in it).
 */
public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain implements
        InternalTransactionalEditingDomain {

    public TransactionalEditingDomainImpl() {
        super(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE),
                new BasicCommandStack());
    }

    public Transaction startTransaction(boolean readOnly, Map options) {
        return new TransactionImpl(this);
    }
}

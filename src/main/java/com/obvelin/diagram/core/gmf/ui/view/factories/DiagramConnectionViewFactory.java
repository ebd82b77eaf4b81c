/*
 * Creates connection views as this model's Edge, made by DiagramFactory, instead of the default
 * notation edge. The edge gets its styles, bendpoints, semantic element and type and is inserted
 * into the container view. It is then decorated inside an EMF operation run on the edge's editing
 * domain. A failure while decorating is traced and logged, and the edge is still returned.
 */
package com.obvelin.diagram.core.gmf.ui.view.factories;

import com.obvelin.diagram.DiagramFactory;
import com.obvelin.diagram.Edge;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.emf.workspace.AbstractEMFOperation;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.common.core.util.Trace;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIDebugOptions;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;
import org.eclipse.gmf.runtime.diagram.ui.view.factories.ConnectionViewFactory;
import org.eclipse.gmf.runtime.notation.View;

public abstract class DiagramConnectionViewFactory extends ConnectionViewFactory {

	@Override
	public View createView(final IAdaptable semanticAdapter,
			final View containerView, final String semanticHint, final int index,
			final boolean persisted, final PreferencesHint preferencesHint) {
		// Stored first so that style creation and decoration below can read the preference hint.
		setPreferencesHint(preferencesHint);

		final Edge edge = DiagramFactory.eINSTANCE.createEdge();

		edge.getStyles().addAll(createStyles(edge));
		edge.setBendpoints(createBendpoints());

		// A null adapter, or one without an EObject, clears the element; otherwise the element is
		// set only when requiresElement agrees, and is left untouched if it does not.
		EObject semanticEl = semanticAdapter == null ? null
				: semanticAdapter.getAdapter(EObject.class);
		if (semanticEl == null) {
			edge.setElement(null);
		} else if (requiresElement(semanticAdapter, containerView)) {
			edge.setElement(semanticEl);
		}
		edge.setType(semanticHint);

		// Insertion must come before the operation, since the editing domain is found from the
		// edge through its place under the container view.
		ViewUtil.insertChildView(containerView, edge, index, persisted);
		Map options = new HashMap();
		// These options let decoration change the model without the transaction's write
		// protection, change notifications to listeners, or triggers.
		options.put(Transaction.OPTION_UNPROTECTED, Boolean.TRUE);
		options.put(Transaction.OPTION_NO_NOTIFICATIONS, Boolean.TRUE);
		options.put(Transaction.OPTION_NO_TRIGGERS, Boolean.TRUE);
		AbstractEMFOperation operation = new AbstractEMFOperation(
				TransactionUtil.getEditingDomain(edge), "", options) { //$NON-NLS-1$

			@Override
			protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info)
					throws ExecutionException {
				decorateView(containerView, edge, semanticAdapter, semanticHint,
						index, true);
				return Status.OK_STATUS;
			}
		};
		try {
			operation.execute(new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			Trace.catching(DiagramUIPlugin.getInstance(),
					DiagramUIDebugOptions.EXCEPTIONS_CATCHING, getClass(),
					"createView", e); //$NON-NLS-1$
			Log.warning(DiagramUIPlugin.getInstance(),
					9,
					"createView", e); //$NON-NLS-1$

		}
		return edge;
	}

	protected void initializeFromPreferences(View view) {
	}
}

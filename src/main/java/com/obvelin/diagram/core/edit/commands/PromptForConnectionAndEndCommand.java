package com.obvelin.diagram.core.edit.commands;

import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.ConnectivityHelper;
import com.obvelin.diagram.core.connectivity.IConnectivity;
import com.obvelin.diagram.core.gmf.requests.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.gmf.runtime.emf.type.core.IHintedType;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Asks the user, in a popup menu, for the type of a connection and of its other end. The menu
 * offers each connection type of the request with each end type that ConnectivityHelper allows:
 * the concrete classes the container's element can hold, other than the connection types. The
 * chosen end type's semantic hint is its class name.
 */
public class PromptForConnectionAndEndCommand extends AbstractTransactionalCommand {

	private final CreateConnectionRequest request;
	private final IGraphicalEditPart container;
	private IElementType connectionType;
	private IElementType endType;

	public PromptForConnectionAndEndCommand(CreateConnectionRequest request,
			IGraphicalEditPart container) {
		super(container.getEditingDomain(), null, null);
		this.request = request;
		this.container = container;
	}

	/**
	 * Shows the menu at the request location and waits until it hides; cancelled when nothing was
	 * chosen.
	 */
	protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
			throws ExecutionException {
		View sourceView = (View) request.getSourceEditPart().getModel();
		boolean reversed = request instanceof CreateUnspecifiedTypeConnectionRequest
				&& ((CreateUnspecifiedTypeConnectionRequest) request).isDirectionReversed();
		List<IElementType> connectionTypes = new ArrayList<IElementType>();
		if (request instanceof CreateUnspecifiedTypeConnectionRequest) {
			for (Object typeRequest : ((CreateUnspecifiedTypeConnectionRequest) request).getAllRequests()) {
				connectionTypes.add(RequestHelper.getElementType((Request) typeRequest));
			}
		} else {
			connectionTypes.add(RequestHelper.getElementType(request));
		}
		Control control = container.getViewer().getControl();
		Menu menu = new Menu(control);
		for (IElementType type : connectionTypes) {
			for (EClass end : getEndClasses(connectionTypes)) {
				IConnectivity connectivity = reversed
						? ConnectivityHelper.INSTANCE.canStartConnection(type.getEClass(), end, sourceView)
						: ConnectivityHelper.INSTANCE.canEndConnection(type.getEClass(), sourceView,
								container.getNotationView(), end);
				if (connectivity.getStatus() == ConnectStatus.CONNECTABLE) {
					addItem(menu, type, end);
				}
			}
		}
		Point location = request.getLocation();
		if (location != null) {
			menu.setLocation(control.toDisplay(location.x, location.y));
		}
		final boolean[] hidden = { false };
		menu.addListener(SWT.Hide, event -> hidden[0] = true);
		menu.setVisible(true);
		Display display = control.getDisplay();
		while (!hidden[0]) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// A selection may arrive just after the menu hides.
		while (display.readAndDispatch()) {
		}
		menu.dispose();
		return endType == null ? CommandResult.newCancelledCommandResult()
				: CommandResult.newOKCommandResult();
	}

	private List<EClass> getEndClasses(List<IElementType> connectionTypes) {
		List<EClass> ends = new ArrayList<EClass>();
		for (EReference reference : container.resolveSemanticElement().eClass().getEAllContainments()) {
			EClass held = reference.getEReferenceType();
			for (EClassifier classifier : held.getEPackage().getEClassifiers()) {
				if (classifier instanceof EClass && !((EClass) classifier).isAbstract()
						&& held.isSuperTypeOf((EClass) classifier) && !ends.contains(classifier)) {
					ends.add((EClass) classifier);
				}
			}
		}
		for (IElementType type : connectionTypes) {
			ends.remove(type.getEClass());
		}
		return ends;
	}

	private void addItem(Menu menu, final IElementType type, final EClass end) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(type.getEClass().getName() + " - " + end.getName());
		item.addListener(SWT.Selection, event -> {
			connectionType = type;
			endType = new IHintedType() {
				public EClass getEClass() {
					return end;
				}

				public String getSemanticHint() {
					return end.getName();
				}
			};
		});
	}

	/** Adapts to the chosen connection type (IElementType), once the command has run. */
	public IAdaptable getConnectionAdapter() {
		return new IAdaptable() {
			public Object getAdapter(Class adapter) {
				return adapter.isInstance(connectionType) ? connectionType : null;
			}
		};
	}

	/** Adapts to the chosen end type (IElementType), once the command has run. */
	public IAdaptable getEndAdapter() {
		return new IAdaptable() {
			public Object getAdapter(Class adapter) {
				return adapter.isInstance(endType) ? endType : null;
			}
		};
	}
}

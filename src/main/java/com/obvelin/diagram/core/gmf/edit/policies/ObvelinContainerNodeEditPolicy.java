/*
 * Adds a prompt-driven way to end a connection on container nodes. When a connection drag ends on
 * a host that is not collapsed, the request's connectivity status picks the command. CONNECTABLE
 * uses the parent's normal end command. PROMPT_CONNECTABLE builds a compound command that asks for
 * the connection and end types, creates the other end as a new view inside the host, and then
 * connects to it. Subclasses supply isCollapsed, which gates both the end handling and the target
 * anchor check here.
 */
package com.obvelin.diagram.core.gmf.edit.policies;

import com.obvelin.diagram.core.connectivity.ConnectStatus;
import com.obvelin.diagram.core.connectivity.IConnectivity;
import com.obvelin.diagram.core.edit.commands.PromptForConnectionAndEndCommand;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.CreateViewAndOptionallyElementCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.DeferredCreateConnectionViewAndElementCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateUnspecifiedTypeConnectionRequest;

public abstract class ObvelinContainerNodeEditPolicy extends
		SoaytecGraphicalNodeEditPolicy {

	/**
	 * NOT_CONNECTABLE and any status without a case fall through to the parent, whose own
	 * connectivity checks then apply.
	 */
	public Command getCommand(Request request) {
		if (!isCollapsed()
				&& RequestConstants.REQ_CONNECTION_END.equals(request.getType())
				&& request instanceof CreateConnectionRequest) {
			CreateConnectionRequest connectionRequest = (CreateConnectionRequest) request;
			IConnectivity connectivity = getConnectivity(connectionRequest);
			switch (connectivity.getStatus()) {

			case CONNECTABLE:
				return super.getCommand(request);

			case PROMPT_CONNECTABLE:
				return getConnectionAndEndCommands(connectionRequest);
			}
		}
		return super.getCommand(request);
	}

	/**
	 * When this returns true, both overrides here skip their own connectivity checks and defer
	 * entirely to the parent behaviour.
	 */
	protected abstract boolean isCollapsed();

	protected ConnectionAnchor getTargetConnectionAnchor(
			CreateConnectionRequest request) {
		// NOT_CONNECTABLE returns null without a message here. Other statuses reach the parent
		// override, which itself returns null and shows a message for anything but CONNECTABLE.
		if (!isCollapsed()) {
			IConnectivity connectivity = getConnectivity(request);
			if (connectivity.getStatus() == ConnectStatus.NOT_CONNECTABLE) {
				return null;
			}
		}
		return super.getTargetConnectionAnchor(request);
	}

	protected Command getConnectionAndEndCommands(
			CreateConnectionRequest request) {

		CompoundCommand cc = new CompoundCommand(
				DiagramUIMessages.Command_CreateRelationship_Label);
		// Only unspecified-type requests can be reversed; for every other request the new end
		// becomes the target.
		boolean isDirectionReversed = (request instanceof CreateUnspecifiedTypeConnectionRequest)
				&& ((CreateUnspecifiedTypeConnectionRequest) request)
						.isDirectionReversed();
		// prompt for connection and end
		PromptForConnectionAndEndCommand menuCmd = getPromptForConnectionAndEndCommand(request);
		// The adapters taken from menuCmd and createOtherEndCmd are handed on before anything
		// runs. The later commands therefore rely on running after these inside the compound, so
		// the add order matters.
		cc.add(new ICommandProxy(menuCmd));

		// create other end
		CreateViewAndOptionallyElementCommand createOtherEndCmd = getCreateOtherEndCommand(
				menuCmd.getEndAdapter(), request.getLocation());
		cc.add(new ICommandProxy(createOtherEndCmd));

		// create connection
		ICommand connectionCmd = null;
		// Reversed: the new end is the source and the part the drag started from is the target;
		// otherwise the roles are swapped.
		if (isDirectionReversed)
			connectionCmd = getCreateConnectionCommand(request,
					menuCmd.getConnectionAdapter(),
					createOtherEndCmd.getResult(), request.getSourceEditPart());
		else
			connectionCmd = getCreateConnectionCommand(request,
					menuCmd.getConnectionAdapter(),
					request.getSourceEditPart(), createOtherEndCmd.getResult());
		cc.add(new ICommandProxy(connectionCmd));

		return cc;
	}

	protected PromptForConnectionAndEndCommand getPromptForConnectionAndEndCommand(
			CreateConnectionRequest request) {
		// Requires the host to be an IGraphicalEditPart, or the cast fails.
		return new PromptForConnectionAndEndCommand(request,
				(IGraphicalEditPart) getHost());
	}

	protected CreateViewAndOptionallyElementCommand getCreateOtherEndCommand(
			IAdaptable endAdapter, Point location) {
		// The new end's view is created inside the host at the drop location, using the host's
		// preferences hint.
		return new CreateViewAndOptionallyElementCommand(endAdapter,
				(IGraphicalEditPart) getHost(), location,
				((IGraphicalEditPart) getHost()).getDiagramPreferencesHint());
	}

	protected ICommand getCreateConnectionCommand(CreateRequest request,
			IAdaptable typeInfoAdapter, IAdaptable sourceViewAdapter,
			IAdaptable targetViewAdapter) {
		// The source and target are passed as adapters, so they can be results of commands that
		// have not run yet; the host's viewer is supplied as well.
		return new DeferredCreateConnectionViewAndElementCommand(request,
				typeInfoAdapter, sourceViewAdapter, targetViewAdapter, getHost()
						.getViewer());
	}

}

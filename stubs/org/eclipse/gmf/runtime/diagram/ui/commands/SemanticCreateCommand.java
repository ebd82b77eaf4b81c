/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.commands.SemanticCreateCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.edithelpers.CreateElementRequestAdapter;

/**
 * Runs the GEF command that creates a semantic element and hands the new element to the request
 * adapter, so that later commands (the view creation) find it there. The new element is the return
 * value of the wrapped command when it is an ICommandProxy.
 */
public class SemanticCreateCommand extends CommandProxy {

    private final CreateElementRequestAdapter requestAdapter;
    private final Command createCommand;

    public SemanticCreateCommand(CreateElementRequestAdapter requestAdapter, Command createCommand) {
        super(createCommand);
        this.requestAdapter = requestAdapter;
        this.createCommand = createCommand;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        IStatus status = super.execute(monitor, info);
        Object created = null;
        if (createCommand instanceof ICommandProxy) {
            CommandResult result = ((ICommandProxy) createCommand).getICommand().getCommandResult();
            created = result == null ? null : result.getReturnValue();
        }
        requestAdapter.setNewElement(created instanceof EObject ? (EObject) created : null);
        return status;
    }
}

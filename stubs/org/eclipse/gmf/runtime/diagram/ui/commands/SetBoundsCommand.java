/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.LayoutConstraint;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.NotationFactory;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Moves the node the adapter gives (asked for View.class when the command runs, so the view may be
 * created by an earlier command) by writing the location into its layout constraint; a node
 * without one gets new Bounds.
 */
public class SetBoundsCommand extends AbstractTransactionalCommand {

    private final IAdaptable adapter;
    private final Point location;

    public SetBoundsCommand(TransactionalEditingDomain domain, String label, IAdaptable adapter, Point location) {
        super(domain, label, null);
        this.adapter = adapter;
        this.location = location;
    }

    @Override
    protected CommandResult doExecuteWithResult(IProgressMonitor progressMonitor, IAdaptable info)
            throws ExecutionException {
        Node node = (Node) adapter.getAdapter(View.class);
        LayoutConstraint constraint = node.getLayoutConstraint();
        if (constraint == null) {
            constraint = NotationFactory.eINSTANCE.createBounds();
            node.setLayoutConstraint(constraint);
        }
        ((Location) constraint).setX(location.x);
        ((Location) constraint).setY(location.y);
        return CommandResult.newOKCommandResult();
    }
}

/* Stand-in for Eclipse GMF Runtime's org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages, written from this project's calls; not the original. */
package org.eclipse.gmf.runtime.diagram.ui.l10n;

/**
 * Diagram UI strings, in plain English.
 */
public class DiagramUIMessages {

    public static String AddCommand_Label = "Add"; //$NON-NLS-1$

    public static String Command_CreateRelationship_Label = "Create Relationship"; //$NON-NLS-1$

    public static String SetLocationCommand_Label_Resize = "Set Location"; //$NON-NLS-1$
}

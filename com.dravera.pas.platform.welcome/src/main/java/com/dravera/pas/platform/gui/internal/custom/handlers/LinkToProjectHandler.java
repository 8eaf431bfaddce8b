package com.dravera.pas.platform.gui.internal.custom.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Adds an existing project folder to the workspace where it lies, through the workbench's
 * "Existing Projects into Workspace" import wizard. The event is not read.
 */
public class LinkToProjectHandler extends AbstractHandler {

	private static final String IMPORT_WIZARD_ID = "org.eclipse.ui.wizards.import.ExternalProject"; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			IWorkbenchWizard wizard = workbench.getImportWizardRegistry().findWizard(IMPORT_WIZARD_ID).createWizard();
			// The empty selection opens the wizard with no project preselected.
			wizard.init(workbench, StructuredSelection.EMPTY);
			// The dialog is modal, so open() blocks until it closes. The handler returns null, as
			// commands allow.
			new WizardDialog(workbench.getActiveWorkbenchWindow().getShell(), wizard).open();
		} catch (CoreException e) {
			// A CoreException from createWizard is wrapped so that the command framework reports
			// it.
			throw new ExecutionException("Cannot open the project import wizard", e);
		}
		return null;
	}
}

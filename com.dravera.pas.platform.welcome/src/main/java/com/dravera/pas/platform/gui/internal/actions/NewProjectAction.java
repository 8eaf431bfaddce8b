package com.dravera.pas.platform.gui.internal.actions;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens the workbench's New Project wizard.
 */
public class NewProjectAction extends org.eclipse.ui.actions.NewProjectAction {

	/**
	 * Only adds a public constructor. All behaviour comes from the workbench action.
	 */
	public NewProjectAction(IWorkbenchWindow window) {
		super(window);
	}
}

/*
 * Sets up the welcome perspective's starting layout: it hides the editor area and adds the welcome
 * view to its right, so that view is the only part laid out.
 */
package com.dravera.pas.platform.welcome;

import com.dravera.pas.platform.welcome.views.PASWelcomeView;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Perspective holding the PAS Welcome view.
 * 
 */
public class PerspectiveFactory implements IPerspectiveFactory {
	public static final String PERSPECTIVE_ID = "com.dravera.pas.welcome.perspective"; //$NON-NLS-1$
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(PASWelcomeView.VIEW_ID, IPageLayout.RIGHT, 0.95f, layout.getEditorArea());
	}
}

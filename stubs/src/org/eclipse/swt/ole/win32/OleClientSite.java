/*
 * Stand-in for SWT's win32 OleClientSite hosting Windows Media Player (Windows only, not on this
 * machine): a control that shows which file the player was given. It plays nothing.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class OleClientSite extends Composite {

	private final Label display;

	public OleClientSite(Composite parent, int style, String progId) {
		super(parent, style);
		setLayout(new FillLayout());
		display = new Label(this, SWT.CENTER | SWT.WRAP);
		display.setText(progId);
	}

	/**
	 * Always 0 and runs no verb; SWT performs it.
	 */
	public int doVerb(int verb) {
		return 0;
	}

	void show(String text) {
		display.setText(text);
	}
}

/*
 * Stand-in for SWT's win32 OLE support, which SWT has only on Windows: the constant that
 * SWTImageFlow passes to OleClientSite.doVerb.
 */
package org.eclipse.swt.ole.win32;

public class OLE {
	public static final int OLEIVERB_INPLACEACTIVATE = -5;
}

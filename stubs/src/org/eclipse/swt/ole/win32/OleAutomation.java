/*
 * Stand-in for SWT's win32 OleAutomation (Windows only): knows the player's "URL" property and
 * hands the file set there to the client site, which shows it.
 */
package org.eclipse.swt.ole.win32;

public class OleAutomation {

	private static final String[] NAMES = { "URL" };

	private OleClientSite site;

	public OleAutomation(OleClientSite site) {
		this.site = site;
	}

	/** @return the ids of the names, or null when one is not known */
	public int[] getIDsOfNames(String[] names) {
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			ids[i] = java.util.Arrays.asList(NAMES).indexOf(names[i]);
			if (ids[i] < 0) {
				return null;
			}
		}
		return ids;
	}

	public boolean setProperty(int dispIdMember, Variant value) {
		if (site == null || dispIdMember != 0) {
			return false;
		}
		site.show(value.getString());
		return true;
	}

	public void dispose() {
		site = null;
	}
}

/*
 * Stand-in for SWT's win32 Variant (Windows only): holds a string value.
 */
package org.eclipse.swt.ole.win32;

public class Variant {

	private final String value;

	public Variant(String value) {
		this.value = value;
	}

	public String getString() {
		return value;
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.codegenerator;

/**
 * A file of a middleware or BSP component: its path in the firmware and its category
 * ("source", "header", ...).
 */
public class MwFile {
	private String fullName;
	private String category;

	public MwFile(String fullName, String category) {
		this.fullName = fullName;
		this.category = category;
	}

	public String getFullName() {
		return fullName;
	}

	public String getCategory() {
		return category;
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.codegenerator;

/**
 * A C define: a name and a value (empty for a bare define).
 */
public class Variable {
	private String name;
	private String value;

	public Variable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

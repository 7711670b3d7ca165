/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

public interface CommandLineListener
{
	/** @param args the words typed after the command name */
	boolean onCommandEntered(String[] args);
}

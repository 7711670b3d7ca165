/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

public class About
{
	/** Fixed 6.0.0: the stand-in host has no release of its own. */
	public static String getVersion()
	{
		return "6.0.0";
	}
}

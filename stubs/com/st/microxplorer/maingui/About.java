/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

public class About
{
	/** Version of the running host program (system property mx.version, default 6.0.0). */
	public static String getVersion()
	{
		return System.getProperty("mx.version", "6.0.0");
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

import java.io.File;

public class ApplicationProperties
{
	/** Fixed {user.home}/.mxplugins/patch: the stand-in host has no installation folder of its own to hold patches. */
	public static String getPatchDir()
	{
		return System.getProperty("user.home") + File.separator + ".mxplugins" + File.separator + "patch";
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

import java.io.File;

public class ApplicationProperties
{
	/** Folder of the host's patches: system property mx.patchdir, default ~/.mxplugins/patch. */
	public static String getPatchDir()
	{
		return System.getProperty("mx.patchdir",
				System.getProperty("user.home") + File.separator + ".mxplugins" + File.separator + "patch");
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.File;

/**
 * The host's "Updater" plug-in (firmware packages), as far as the plug-ins ask it:
 * task 3 = the firmware repository folder (system property mx.repository, default
 * {user.home}/.mxplugins/Repository), task 11 = whether a saved project is stamped with the running
 * program version (system property mx.stampversion, default true), task 13 = the folder of a
 * firmware package in the repository.
 */
public class UpdaterView extends PluginView
{
	public static String getRepositoryFolder()
	{
		return System.getProperty("mx.repository",
				System.getProperty("user.home") + File.separator + ".mxplugins" + File.separator + "Repository");
	}

	@Override
	public String getName()
	{
		return "Updater";
	}

	@Override
	public Component getUI()
	{
		return null;
	}

	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask)
	{
		switch (iTypeTask)
		{
		case 3:
			return getRepositoryFolder();
		case 11:
			return Boolean.valueOf(System.getProperty("mx.stampversion", "true"));
		case 13:
			return getRepositoryFolder() + File.separator + clParamTask;
		default:
			return null;
		}
	}
}

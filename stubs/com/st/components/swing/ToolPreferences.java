/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.swing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * User preferences of the host, kept in {user.home}/.mxplugins/preferences.properties
 * (java.util.Properties format). The file is read on every access and written on every change,
 * so a change of the user.home system property takes effect at once.
 */
public class ToolPreferences
{
	private static final ToolPreferences s_clAccessor = new ToolPreferences();

	public static ToolPreferences getPreferencesAccessor()
	{
		return s_clAccessor;
	}

	private static File getPreferencesFile()
	{
		return new File(System.getProperty("user.home"), ".mxplugins" + File.separator + "preferences.properties");
	}

	public synchronized String readString(String sKey, String sDefault)
	{
		return load().getProperty(sKey, sDefault);
	}

	public synchronized void writeString(String sKey, String sValue)
	{
		Properties clProperties = load();
		clProperties.setProperty(sKey, sValue);
		store(clProperties);
	}

	public synchronized void removeKey(String sKey)
	{
		Properties clProperties = load();
		if (clProperties.remove(sKey) != null)
			store(clProperties);
	}

	private Properties load()
	{
		Properties clProperties = new Properties();
		File clFile = getPreferencesFile();
		if (clFile.isFile())
		{
			try (InputStream clIn = new FileInputStream(clFile))
			{
				clProperties.load(clIn);
			}
			catch (IOException e)
			{
				// unreadable preferences read as empty
			}
		}
		return clProperties;
	}

	private void store(Properties clProperties)
	{
		File clFile = getPreferencesFile();
		clFile.getParentFile().mkdirs();
		try (OutputStream clOut = new FileOutputStream(clFile))
		{
			clProperties.store(clOut, null);
		}
		catch (IOException e)
		{
			// preference not kept
		}
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.plugin;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * The host's "Updater" plug-in (firmware packages), as far as the plug-ins ask it:
 * task 1 = the firmware packages of a family in the repository, task 2 = those the database knows, task 3 = the firmware repository folder (system property mx.repository, default
 * {user.home}/.mxplugins/Repository), task 11 = whether a saved project is stamped with the running
 * program version (fixed true: the stand-in runs one version, so no project is migrated), task 13 = the folder name of a
 * firmware package in the repository (its name, spaces as "_"), tasks 33/35 = OpenSTLinux manifest version of a family and
 * its content (see getManifests). Before a code generation: task 8 = the repository is checked, task 4 = 1 when the
 * package's folder is in the repository (else 0), task 6 = the repository holds a firmware package. There is no server:
 * a download (task 5 a package, task 12 a patch archive) answers that it failed.
 */
public class UpdaterView extends PluginView
{
	public static String getRepositoryFolder()
	{
		return System.getProperty("mx.repository",
				System.getProperty("user.home") + File.separator + ".mxplugins" + File.separator + "Repository");
	}

	/** The OpenSTLinux manifests: files {repository}/OpenSTLinux/{short family}_{version}.manifest */
	private static File[] getManifests(final String sSuffix)
	{
		File[] files = new File(getRepositoryFolder(), "OpenSTLinux").listFiles((dir, name) -> name.endsWith(sSuffix));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	/** Task 33: [1, highest manifest version] for a short family ("MP1"), [0] when there is none. */
	private static List<Object> getManifestVersion(String sShortFamily)
	{
		List<Object> lRet = new ArrayList<Object>();
		String sVersion = null;
		for (File file : getManifests(".manifest"))
		{
			String sName = file.getName();
			if (sName.startsWith(sShortFamily + "_"))
				sVersion = sName.substring(sShortFamily.length() + 1, sName.length() - ".manifest".length());
		}
		lRet.add(Integer.valueOf(sVersion == null ? 0 : 1));
		if (sVersion != null)
			lRet.add(sVersion);
		return lRet;
	}

	/** Task 35: [1, firmware name -> version] read from the manifest of that version, [0] when there is none. */
	private static List<Object> getManifestContent(String sVersion)
	{
		List<Object> lRet = new ArrayList<Object>();
		Properties properties = new Properties();
		File[] files = getManifests("_" + sVersion + ".manifest");
		if (files.length > 0)
		{
			try (java.io.InputStream is = new java.io.FileInputStream(files[0]))
			{
				properties.load(is);
				lRet.add(Integer.valueOf(1));
				lRet.add(new TreeMap<Object, Object>(properties));
				return lRet;
			}
			catch (java.io.IOException e)
			{
				// no content
			}
		}
		lRet.add(Integer.valueOf(0));
		return lRet;
	}

	/** Tasks 1/2: the firmware packages of a short family ("F4") in the repository, newest first: folders STM32Cube_FW_F4_V1.27.0 give "STM32Cube FW_F4 V1.27.0" */
	private static List<String> getFirmwarePackages(String sShortFamily)
	{
		List<String> lRet = new ArrayList<String>();
		final String sPrefix = "STM32Cube_FW_" + sShortFamily + "_V";
		File[] files = new File(getRepositoryFolder()).listFiles((dir, name) -> name.startsWith(sPrefix) && new File(dir, name).isDirectory());
		if (files != null)
		{
			Arrays.sort(files, Collections.reverseOrder());
			for (File file : files)
				lRet.add(file.getName().replace("STM32Cube_FW_", "STM32Cube FW_").replace("_V", " V"));
		}
		return lRet;
	}

	/** Task 2: the firmware packages the database knows for a short family (line firmware.{family} of the stand-in data), installed or not, after the installed ones */
	private static List<String> getDbFirmwarePackages(String sShortFamily)
	{
		List<String> lRet = getFirmwarePackages(sShortFamily);
		Properties clData = com.st.microxplorer.mcufinder.db.DbMcus.getDbManager().getData();
		for (String sPackage : clData.getProperty("firmware." + sShortFamily, "").split(","))
		{
			if (!sPackage.trim().isEmpty() && !lRet.contains(sPackage.trim()))
				lRet.add(sPackage.trim());
		}
		return lRet;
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
		case 1:
			return getFirmwarePackages((String) clParamTask);
		case 2:
			return getDbFirmwarePackages((String) clParamTask);
		case 3:
			return getRepositoryFolder();
		case 4:
			return Integer.valueOf(new File(getRepositoryFolder(), (String) getSpecificTask(13, clParamTask)).isDirectory() ? 1 : 0);
		case 5: // a package download
		case 12: // a patch archive download
			JOptionPane.showMessageDialog(null, "The firmware package cannot be downloaded: no server.", "Updater",
					JOptionPane.ERROR_MESSAGE);
			return (iTypeTask == 5) ? Boolean.FALSE : Arrays.asList(Integer.valueOf(0));
		case 6:
		{
			File[] files = new File(getRepositoryFolder()).listFiles((dir, name) -> name.startsWith("STM32Cube_FW_"));
			return Boolean.valueOf((files != null) && (files.length > 0));
		}
		case 8:
			return Boolean.TRUE;
		case 11:
			return Boolean.TRUE;
		case 13:
			return String.valueOf(clParamTask).replace(" ", "_");
		case 33:
			return getManifestVersion((String) clParamTask);
		case 35:
			return getManifestContent((String) clParamTask);
		default:
			return null;
		}
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ini-like settings file (used for the .mxproject file):
 * <pre>
 * [Section]
 * Key=Value
 * </pre>
 * Sections and keys keep their first-insertion order. The file is read by the constructor when it
 * exists and written by save().
 */
public class ParameterSetting
{
	private final String m_sPathFileName;
	private final Map<String, Map<String, String>> m_mSections = new LinkedHashMap<String, Map<String, String>>();

	public ParameterSetting(String sPathFileName)
	{
		m_sPathFileName = sPathFileName;
		File clFile = new File(sPathFileName);
		if (clFile.isFile())
		{
			try (BufferedReader clIn = new BufferedReader(new InputStreamReader(new FileInputStream(clFile), StandardCharsets.UTF_8)))
			{
				String sSection = "";
				String sLine;
				while ((sLine = clIn.readLine()) != null)
				{
					String sTrimmed = sLine.trim();
					if (sTrimmed.startsWith("[") && sTrimmed.endsWith("]"))
					{
						sSection = sTrimmed.substring(1, sTrimmed.length() - 1);
					}
					else
					{
						int iEq = sLine.indexOf('=');
						if (iEq > 0)
							setProperty(sSection, sLine.substring(0, iEq).trim(), sLine.substring(iEq + 1));
					}
				}
			}
			catch (IOException e)
			{
				// an unreadable file reads as empty
			}
		}
	}

	/** @return the value, or "" when the key is missing */
	public String getProperty(String sSection, String sKey)
	{
		return getProperty(sSection, sKey, "");
	}

	public String getProperty(String sSection, String sKey, String sDefault)
	{
		Map<String, String> mKeys = m_mSections.get(sSection);
		if ((mKeys == null) || !mKeys.containsKey(sKey))
			return sDefault;
		return mKeys.get(sKey);
	}

	public void setProperty(String sSection, String sKey, String sValue)
	{
		Map<String, String> mKeys = m_mSections.get(sSection);
		if (mKeys == null)
		{
			mKeys = new LinkedHashMap<String, String>();
			m_mSections.put(sSection, mKeys);
		}
		mKeys.put(sKey, (sValue == null) ? "" : sValue);
	}

	/** Write all sections to the file given to the constructor. */
	public boolean save()
	{
		File clFile = new File(m_sPathFileName);
		if (clFile.getAbsoluteFile().getParentFile() != null)
			clFile.getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter clOut = new PrintWriter(new OutputStreamWriter(new FileOutputStream(clFile), StandardCharsets.UTF_8)))
		{
			for (Map.Entry<String, Map<String, String>> clSection : m_mSections.entrySet())
			{
				clOut.println("[" + clSection.getKey() + "]");
				for (Map.Entry<String, String> clKey : clSection.getValue().entrySet())
					clOut.println(clKey.getKey() + "=" + clKey.getValue());
				clOut.println();
			}
			return !clOut.checkError();
		}
		catch (IOException e)
		{
			return false;
		}
	}
}

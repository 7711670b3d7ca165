/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * The current project of the host: its properties (key -> value, set by every plug-in in saveConfig
 * and read in loadConfig), its MCU and its board.
 * <p>
 * The project file (.ioc) is plain java.util.Properties text in UTF-8: a comment line, then one
 * "key=value" line per property, sorted by key. Besides the plug-ins' keys the host writes
 * Mcu.Name (the MCU the project is made for, looked up again on load), Mcu.Family,
 * MxCube.Version (program version that saved it), MxDb.Version and board.
 */
public class MxSystem
{
	static final Logger log = Logger.getLogger(MxSystem.class.getName());

	private static final String KeyMcuNameCte = "Mcu.Name";
	private static final String KeyMcuFamilyCte = "Mcu.Family";
	private static final String KeyMxCubeVersionCte = "MxCube.Version";
	private static final String KeyMxDbVersionCte = "MxDb.Version";
	private static final String KeyBoardCte = "board";

	private static MxSystem s_clMxSystem = new MxSystem();
	private static Mcu s_clMcu = new Mcu();
	private static MxBoard s_clBoard = new MxBoard();
	private static boolean s_bLoadingIoc = false;

	private final Map<String, String> m_mProperties = new TreeMap<String, String>();
	/** the plug-ins' properties of the project file being imported, read first until cleanUpImportConfig */
	private final Map<String, String> m_mImportProperties = new TreeMap<String, String>();
	private final List<PropertyChangeListener> m_lListeners = new CopyOnWriteArrayList<PropertyChangeListener>();
	private String m_sSavePathFileName = null;
	private String m_sError = "";
	private String m_sMxVersionLoaded = About.getVersion();
	private String m_sMxDataBaseVersion = MicroXplorer.getDefaultDataBaseVersion();
	private String m_sRepositoryFolder = "";

	public static MxSystem getMxSystem()
	{
		return s_clMxSystem;
	}

	/** @return the MCU of the current project; an empty Mcu when no project is open (never null) */
	public static Mcu getMxMcu()
	{
		return s_clMcu;
	}

	public static MxBoard getMxBoard()
	{
		return s_clBoard;
	}

	public Mcu getMcu()
	{
		return s_clMcu;
	}

	public static void loadingIOC(boolean bLoading)
	{
		s_bLoadingIoc = bLoading;
	}

	public static boolean isLoadingIOC()
	{
		return s_bLoadingIoc;
	}

	// - project life (host) ----------------------------------------------------------

	/** Start a new untitled project for the given MCU. */
	public void newProject(Mcu clMcu)
	{
		m_mProperties.clear();
		s_clMcu = clMcu;
		m_sMxVersionLoaded = getMxCubeVersion();
		m_sMxDataBaseVersion = MicroXplorer.getDefaultDataBaseVersion();
		firePropertyChange("EventMxSystemStartNewProject", null, null);
		firePropertyChange("EventMxSystemChangeProject", null, null);
	}

	/** Close the current project: no properties, an empty MCU, no board. */
	public void closeProject()
	{
		m_mProperties.clear();
		s_clMcu = new Mcu();
		s_clBoard.setBoardName("");
		m_sMxVersionLoaded = getMxCubeVersion();
		firePropertyChange("EventMxSystemCloseProject", null, null);
	}

	// - properties -------------------------------------------------------------------

	public String getProperty(String sKey, String sDefault)
	{
		String sValue = m_mImportProperties.containsKey(sKey) ? m_mImportProperties.get(sKey) : m_mProperties.get(sKey);
		return (sValue == null) ? sDefault : sValue;
	}

	public void setProperty(String sKey, String sValue)
	{
		if (sValue == null)
			m_mProperties.remove(sKey);
		else
			m_mProperties.put(sKey, sValue);
	}

	// - save -------------------------------------------------------------------------

	public boolean startSaveConfig(String sPathFileName)
	{
		File clFile = new File(sPathFileName);
		if (clFile.exists() && !clFile.canWrite())
		{
			m_sError = sPathFileName + " cannot be written";
			return false;
		}
		m_sSavePathFileName = sPathFileName;
		m_sError = "";
		return true;
	}

	public boolean startSaveConfigEx(String sPathFileName)
	{
		return startSaveConfig(sPathFileName);
	}

	/** Write the properties (with the MCU's name) to the file given to startSaveConfig. */
	public boolean completeSaveConfig(Mcu clMcu)
	{
		if (m_sSavePathFileName == null)
		{
			m_sError = "No project file to save";
			return false;
		}
		if ((clMcu != null) && (clMcu.getName() != null) && !clMcu.getName().isEmpty())
		{
			setProperty(KeyMcuNameCte, clMcu.getName());
			setProperty(KeyMcuFamilyCte, clMcu.getFamily());
		}
		setProperty(KeyMxCubeVersionCte, m_sMxVersionLoaded);
		setProperty(KeyMxDbVersionCte, m_sMxDataBaseVersion);
		if (!m_mProperties.containsKey(KeyBoardCte) && !s_clBoard.getBoardName().isEmpty())
			setProperty(KeyBoardCte, s_clBoard.getBoardName());

		File clFile = new File(m_sSavePathFileName);
		m_sSavePathFileName = null;
		if (clFile.getAbsoluteFile().getParentFile() != null)
			clFile.getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter clOut = new PrintWriter(new OutputStreamWriter(new FileOutputStream(clFile), StandardCharsets.UTF_8)))
		{
			clOut.println("#MX plug-ins project file");
			for (Map.Entry<String, String> clEntry : m_mProperties.entrySet())
				clOut.println(escape(clEntry.getKey(), true) + "=" + escape(clEntry.getValue(), false));
			if (clOut.checkError())
			{
				m_sError = "Error while writing " + clFile.getPath();
				return false;
			}
		}
		catch (IOException e)
		{
			m_sError = "Cannot write " + clFile.getPath() + ": " + e.getMessage();
			return false;
		}
		firePropertyChange("EventMxSystemDeleteIocBackupFile", null, null);
		return true;
	}

	// - load -------------------------------------------------------------------------

	/** Read the properties of a project file and open its MCU. */
	public boolean startLoadConfig(String sPathFileName)
	{
		Properties clRead = read(sPathFileName);
		if (clRead == null)
			return false;
		String sMcuName = clRead.getProperty(KeyMcuNameCte, "");
		Mcu clMcu = sMcuName.isEmpty() ? null : DbMcus.getDbManager().getMcu(sMcuName);
		if (clMcu == null)
		{
			m_sError = sMcuName.isEmpty() ? sPathFileName + " names no MCU (" + KeyMcuNameCte + ")"
					: "MCU " + sMcuName + " of " + sPathFileName + " is unknown";
			return false;
		}
		m_mProperties.clear();
		for (String sKey : clRead.stringPropertyNames())
			m_mProperties.put(sKey, clRead.getProperty(sKey));
		s_clMcu = clMcu;
		m_sMxVersionLoaded = getProperty(KeyMxCubeVersionCte, getMxCubeVersion());
		m_sMxDataBaseVersion = getProperty(KeyMxDbVersionCte, MicroXplorer.getDefaultDataBaseVersion());
		s_clBoard.setBoardName(getProperty(KeyBoardCte, ""));
		m_sError = "";
		return true;
	}

	public void completeLoadConfig()
	{
		firePropertyChange("EventMxSystemChangeProject", null, null);
	}

	/**
	 * Read another project file for the plug-ins' importConfig: until cleanUpImportConfig, its
	 * properties other than the host's own (MCU, versions, board) replace the current project's.
	 */
	public boolean startImportConfig(String sPathFileName)
	{
		Properties clRead = read(sPathFileName);
		if (clRead == null)
			return false;
		m_mImportProperties.clear();
		for (String sKey : clRead.stringPropertyNames())
			if (!Arrays.asList(KeyMcuNameCte, KeyMcuFamilyCte, KeyMxCubeVersionCte, KeyMxDbVersionCte, KeyBoardCte).contains(sKey))
				m_mImportProperties.put(sKey, clRead.getProperty(sKey));
		return true;
	}

	/** Called once every plug-in imported another project's settings: nothing is kept by the host. */
	public void cleanUpImportConfig()
	{
		m_mImportProperties.clear();
	}

	public String getError()
	{
		return m_sError;
	}

	// - versions and folders ---------------------------------------------------------

	public String getMxVersionLoaded()
	{
		return m_sMxVersionLoaded;
	}

	public void setMxVersionLoaded(String sVersion)
	{
		m_sMxVersionLoaded = sVersion;
	}

	public String getMxCubeVersion()
	{
		return About.getVersion();
	}

	public String getMxDataBaseVersion()
	{
		return m_sMxDataBaseVersion;
	}

	public void setRepositoryFolder(String sFolder)
	{
		m_sRepositoryFolder = sFolder;
	}

	// - events -----------------------------------------------------------------------

	public void addPropertyChangeListener(PropertyChangeListener clListener)
	{
		m_lListeners.add(clListener);
	}

	/** Tell every listener (the plug-in views, the main panel); the event's source is the MxSystem. */
	public void firePropertyChange(String sName, Object clOld, Object clNew)
	{
		PropertyChangeEvent clEvent = new PropertyChangeEvent(this, sName, clOld, clNew);
		for (PropertyChangeListener clListener : m_lListeners)
			clListener.propertyChange(clEvent);
	}

	public static void MxFirePropertyChange(String sName, Object clOld, Object clNew)
	{
		s_clMxSystem.firePropertyChange(sName, clOld, clNew);
	}

	// - private ----------------------------------------------------------------------

	/** @return the properties of a project file, null when it cannot be read (see getError) */
	private Properties read(String sPathFileName)
	{
		Properties clRead = new Properties();
		try (Reader clIn = new InputStreamReader(new FileInputStream(sPathFileName), StandardCharsets.UTF_8))
		{
			clRead.load(clIn);
		}
		catch (IOException | IllegalArgumentException e)
		{
			m_sError = "Cannot read " + sPathFileName + ": " + e.getMessage();
			return null;
		}
		return clRead;
	}

	/** java.util.Properties escaping, non-ASCII characters kept as they are (the file is UTF-8). */
	private static String escape(String sText, boolean bKey)
	{
		StringBuilder clOut = new StringBuilder();
		for (int i = 0; i < sText.length(); i++)
		{
			char c = sText.charAt(i);
			switch (c)
			{
			case '\\': clOut.append("\\\\"); break;
			case '\n': clOut.append("\\n"); break;
			case '\r': clOut.append("\\r"); break;
			case '\t': clOut.append("\\t"); break;
			case '\f': clOut.append("\\f"); break;
			case '=': case ':': case '#': case '!':
				clOut.append('\\').append(c); break;
			case ' ':
				if (bKey || (i == 0))
					clOut.append('\\');
				clOut.append(c);
				break;
			default: clOut.append(c);
			}
		}
		return clOut.toString();
	}
}

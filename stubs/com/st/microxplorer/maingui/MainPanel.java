/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The host's main panel: the plug-in views' tabs, an output tab area and a message line. It opens
 * and closes projects (through MxSystem) and keeps the project's modified state.
 */
public class MainPanel extends javax.swing.JPanel implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;
	static final Logger log = Logger.getLogger(MainPanel.class.getName());

	private final STTabbedPane m_clTabs = new STTabbedPane();
	private final JTabbedPane m_clOutputTabs = new JTabbedPane();
	private final JLabel m_clMessage = new JLabel(" ");
	private final McuSelectorResult m_clMcuSelectorResult = new McuSelectorResult();
	private boolean m_bModified = false;
	private boolean m_bOutputTabVisible = false;

	public MainPanel()
	{
		super(new BorderLayout());
		add(m_clTabs, BorderLayout.CENTER);
		add(m_clMessage, BorderLayout.SOUTH);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	// - host -------------------------------------------------------------------------

	/** The view's panel in a scroll pane: all of it can be reached in a small window. */
	void addPluginTab(String sTitle, Component clUI)
	{
		m_clTabs.addTab(sTitle, new STScrollPane(clUI));
	}

	JTabbedPane getOutputTabs()
	{
		return m_clOutputTabs;
	}

	/**
	 * A change of the open project's settings marks it modified (with no project open, no MCU, nothing is);
	 * the first change asks for a backup of the project file.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
		if (clEvent.getPropertyName().equals("EventProjectSettingsChange") && !MxSystem.isLoadingIOC()
				&& !MxSystem.getMxMcu().getName().isEmpty())
			setModified();
	}

	// - modes ------------------------------------------------------------------------

	/** The host runs stand-alone, never inside an IDE. */
	public static boolean isIdeMode()
	{
		return false;
	}

	public static boolean isIdeAgnosticMode()
	{
		return false;
	}

	public static boolean IsUsedInEclipse()
	{
		return false;
	}

	// - window and plug-ins ----------------------------------------------------------

	public JFrame getFrame()
	{
		Component clWindow = SwingUtilities.getWindowAncestor(this);
		return (clWindow instanceof JFrame) ? (JFrame) clWindow : MicroXplorer.getMainFrame();
	}

	public PluginView getPlugin(String sName)
	{
		return PluginManage.getPlugin(sName);
	}

	public PluginView getFileManagerPlugin()
	{
		return PluginManage.getPlugin("File Manager");
	}

	public void printMessage(int iLevel, String sMessage, int iType)
	{
		log.info(sMessage);
		m_clMessage.setText(sMessage);
	}

	public boolean isOutputTabVisible()
	{
		return m_bOutputTabVisible;
	}

	public void setOutputTabVisible(boolean bVisible)
	{
		if (bVisible != m_bOutputTabVisible)
		{
			if (bVisible)
				add(m_clOutputTabs, BorderLayout.NORTH);
			else
				remove(m_clOutputTabs);
			m_bOutputTabVisible = bVisible;
			revalidate();
		}
	}

	// - projects ---------------------------------------------------------------------

	public boolean isModified()
	{
		return m_bModified;
	}

	public void setModified()
	{
		if (!m_bModified)
		{
			m_bModified = true;
			MxSystem.MxFirePropertyChange("EventMxSystemCreateIocBackupFile", null, null);
		}
	}

	public void resetModified()
	{
		m_bModified = false;
	}

	public McuSelectorResult getMcuSelectorResult()
	{
		return m_clMcuSelectorResult;
	}

	/** The MCUs a new project can be made for; the second list (required peripherals) is not kept. */
	public void updateMcuSelectionList(List<McuInfo> lMcus, List<?> lRequired, boolean bFiltered)
	{
		m_clMcuSelectorResult.setListOfMcuScanned(lMcus);
	}

	/** New untitled project for the MCU at that index of the selection list. */
	public boolean newMcuScanConfig(int iIndex)
	{
		List<McuInfo> lMcus = m_clMcuSelectorResult.getListOfMcuScanned();
		if ((iIndex < 0) || (iIndex >= lMcus.size()))
			return false;
		if (!newProject(lMcus.get(iIndex).getRefName()))
			return false;
		m_clMcuSelectorResult.setSelection(iIndex);
		return true;
	}

	/** New untitled project for the named MCU (a board's mounted device). */
	public boolean newConfig(String sFamily, String sSubFamily, String sPackage, String sMcuName)
	{
		return newProject(sMcuName);
	}

	/** New untitled project for an exported MCU (the exported file is not read by the host). */
	public boolean exportMcuConfig(McuInfo clMcuInfo, String sIocFileName)
	{
		return newProject(clMcuInfo.getRefName());
	}

	public void closeConfig()
	{
		MxSystem.MxFirePropertyChange("EventMxSystemDeleteIocBackupFile", null, null);
		MxSystem.getMxSystem().closeProject();
		m_bModified = false;
		m_clMessage.setText(" ");
	}

	public void resetPinoutCompatibleList()
	{
		// the host shows no pinout-compatible list
	}

	private boolean newProject(String sMcuName)
	{
		Mcu clMcu = DbMcus.getDbManager().getMcu(sMcuName);
		if (clMcu == null)
		{
			log.error("Unknown MCU " + sMcuName);
			return false;
		}
		MxSystem.getMxSystem().newProject(clMcu);
		m_bModified = false;
		return true;
	}
}

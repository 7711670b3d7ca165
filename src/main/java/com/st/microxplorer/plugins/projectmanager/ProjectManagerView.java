package com.st.microxplorer.plugins.projectmanager;

import com.lowagie.text.Document;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectBuilder;
import com.st.microxplorer.plugins.projectmanager.engine.ReportBuilder;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.JViewport;

import org.apache.log4j.Logger;

/**
 * Main GUI for the Project Manager Plugin: the project settings panel (tabs Project, Code Generator
 * and Advanced Settings) and the project settings kept in the project file.
 */
public class ProjectManagerView extends PluginView implements PropertyChangeListener
{
	static final Logger log = Logger.getLogger(ProjectManagerView.class.getName());
	/*********************
	 ** private constants
	 *********************/
	private static final String ViewNameCte = "Project Manager";
	private static final String Menu_ProjectCte = "Project";
	/**
	 * The same position is used for both the Project menu and the Project toolbar.
	 */
	private static final int    ProjectMenuPositionCte = 1;

	/****************************
	 ** private member variables
	 ****************************/
	private ProjectSettings m_clProjectSettings;

	private ProjectSettingsPanel m_clProjectSettingsPanel;

	/** the MCU of the project when the panel was built */
	private String m_sPanelMcu = MxSystem.getMxMcu().getName();

	private PluginView m_clUpdater;

	private JMenu m_clProjectMenu;
	private JMenuItem m_clGenerateCodeMenu;
	private JToolBar m_clProjectToolBar;
	private JButton m_clGenerateCodeButton;

	/** path of the project file announced by task 1, read once the host has loaded its properties */
	private String m_sPathFileToLoad = null;

	/** true when task 17 already set the tabs' values into the settings for the coming save */
	private boolean m_bSettingsApplied = false;

	/** true when task 31 announced that the coming save is an export of the configuration */
	private boolean m_bExport = false;

	/**
	 * Constructor. Create the project settings and their panel.
	 */
	public ProjectManagerView() throws Exception
	{
		m_clUpdater = PluginManage.getPlugin("Updater");
		m_clProjectSettings = new ProjectSettings();
		m_clProjectSettingsPanel = new ProjectSettingsPanel(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
		// Registered so that propertyChange hears the new, close and change project events that
		// reset, enable and load the settings.
		MxSystem.getMxSystem().addPropertyChangeListener(this);

		//Generate Code: Project menu item and toolbar button, enabled while a project is open
		m_clProjectMenu = new JMenu(Menu_ProjectCte);
		m_clGenerateCodeMenu = new JMenuItem(ProjectSettingsPanel.Menu_GenCodeCte);
		m_clGenerateCodeMenu.addActionListener(clGenerateCodeListener);
		m_clProjectMenu.add(m_clGenerateCodeMenu);
		m_clProjectToolBar = new JToolBar(Menu_ProjectCte);
		m_clGenerateCodeButton = new JButton(ProjectSettingsPanel.Menu_GenCodeCte);
		m_clGenerateCodeButton.addActionListener(clGenerateCodeListener);
		m_clProjectToolBar.add(m_clGenerateCodeButton);
		// Generate Code stays disabled until EventMxSystemChangeProject reports an open project.
		updateGenerateCodeSettings(false);
	}

	@Override
	public void addToMenuBar(IPluginMenuBar clMainMenu)
	{
		clMainMenu.addCustomMenu(m_clProjectMenu, ProjectMenuPositionCte);
	}

	@Override
	public void addToToolBar(IPluginToolBar clToolBar)
	{
		clToolBar.addCustomToolBar(m_clProjectToolBar, ProjectMenuPositionCte);
	}

	private void updateGenerateCodeSettings(boolean bState)
	{
		m_clGenerateCodeMenu.setEnabled(bState);
		m_clGenerateCodeButton.setEnabled(bState);
	}

	/**
	 * When Clicked, the tabs check their values for the code generation (the Project tab first, as the panel's
	 * Ok), the file manager saves the project (a never-saved one through its save as), then the project is
	 * generated. A refused value or a cancelled save generates nothing.
	 */
	private final ActionListener clGenerateCodeListener = new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent clActionEvent)
		{
			// checkSwitchIDE runs first, and a refusal skips applyPanelSettings. A never-saved
			// project also has its folder checked for another project file.
			m_bSettingsApplied = m_clProjectSettingsPanel.getProjectChoiceDisplay().checkSwitchIDE()
					&& applyPanelSettings(isNeverSaved(), true);
			// m_bSettingsApplied is already true during task 4, so saveConfig, which runs inside
			// that save, does not apply the tabs a second time.
			boolean bSaved = m_bSettingsApplied && Boolean.TRUE.equals(
					MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin().getSpecificTask(4, null));
			// Cleared again here because a cancelled save never reaches saveConfig, which is the
			// other place that clears it.
			m_bSettingsApplied = false;
			if (bSaved)
				new ProjectBuilder(m_clProjectSettings, m_clUpdater).generate(MicroXplorer.getMainFrame());
		}
	};

	@Override
	/**
	 * Provides the Project Manager graphical user interface: the project settings panel.
	 */
	public Component getUI()
	{
		return m_clProjectSettingsPanel;
	}

	@Override
	public String getName()
	{
		return ViewNameCte;
	}

	@Override
	public String getViewName()
	{
		return ViewNameCte;
	}

	@Override
	public String getPathName()
	{
		return "";
	}

	@Override
	/**
	 * Set the project settings into the MxSystem properties before the project file is written.
	 */
	public void saveConfig(String sPathFileName)
	{
		// an export (config saveext) holds the open project's settings: its name and folder stay
		if (m_bExport)
		{
			// The flag lasts for one save only. It is cleared before writing, so the next save is
			// a normal one.
			m_bExport = false;
			m_clProjectSettings.save(sPathFileName);
			return;
		}
		// The project is the folder and the name of the file written
		File clFile = new File(sPathFileName).getAbsoluteFile();
		Map<String, String> projectInfo = new HashMap<String, String>();
		// Every ".ioc" in the name is removed, matching case. For example, "Demo.ioc" gives
		// "Demo".
		projectInfo.put("Name", clFile.getName().replace(".ioc", ""));
		if (!m_bSettingsApplied)
		{
			// the Project tab shows the file's project: its folder in its location
			if (clFile.getParentFile().getParent() != null)
				projectInfo.put("Path", clFile.getParentFile().getParent());
			m_clProjectSettingsPanel.getProjectChoiceDisplay().setProjectNameAndPath(projectInfo);
			applyPanelSettings(false, false);
		}
		// Cleared on every save, so the next save applies the tabs again unless task 17 runs
		// first.
		m_bSettingsApplied = false;
		projectInfo.put("Path", clFile.getParent());
		m_clProjectSettings.setProjectNameAndPath(projectInfo);

		m_clProjectSettings.save(sPathFileName);
		// Both save-as flags are cleared only after the file is written.
		m_clProjectSettings.setSaveAsAction(false);
		// the save as started by task 29 is done
		m_clProjectSettings.setM_clSaveAs(false);
		updatePanel();
	}

	@Override
	/**
	 * Read the project settings from the MxSystem properties of the loaded project file.
	 */
	public void loadConfig(String sPathFileName)
	{
		// Reset first so that values absent from the file do not carry over from the previous
		// project.
		m_clProjectSettings.reset();
		m_clProjectSettings.load(sPathFileName);
		// the loaded file's folder: the file manager takes the file as its current one only after the load
		if (!m_clProjectSettings.isIsBoardLoaded())
			m_clProjectSettings.setProjectPath(new File(sPathFileName).getAbsoluteFile().getParent());
		updatePanel();
	}

	@Override
	/**
	 * Take the settings of another project: the current project becomes an untitled one.
	 */
	public void importConfig(String sPathFileName)
	{
		// When the import cannot start, the error is only logged and the current settings stay as
		// they are.
		if (!MxSystem.getMxSystem().startImportConfig(sPathFileName))
		{
			log.error(MxSystem.getMxSystem().getError());
			return;
		}
		m_clProjectSettings.setM_bImportProject(true);
		m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
		m_clProjectSettings.load(sPathFileName);
		m_clProjectSettings.importProject();
		updatePanel();
	}

	@Override
	/**
	 * Specific action requested by other plugin (File Manager): help for load, save and save as.
	 */
	public Object getSpecificTask(int iTypeTask, Object clParamTask)
	{
		// These task numbers are the contract with the File Manager. An unknown number returns
		// null.
		switch (iTypeTask)
		{
		case 1: // a project file will be loaded: its settings are read once the host has its properties
			// The load is only recorded here. propertyChange runs loadConfig on the next
			// EventMxSystemChangeProject.
			m_sPathFileToLoad = (String) clParamTask;
			return Boolean.TRUE;

		case 17: // user save: the tabs' values into the settings (unless Generate Code did), the project folder checked on a first save
			// Once true, it stays true until saveConfig or the Generate Code listener clears it. A
			// second task 17 therefore does not re-check the tabs.
			m_bSettingsApplied = m_bSettingsApplied || applyPanelSettings(isNeverSaved(), false);
			return m_bSettingsApplied;

		case 25: // save as: the chosen project name ("Name") and path ("Path")
		{
			@SuppressWarnings("unchecked")
			Map<String, String> projectInfo = (Map<String, String>) clParamTask;
			m_clProjectSettingsPanel.getProjectChoiceDisplay().setProjectNameAndPath(projectInfo);
			// The Project tab is updated first, and the settings' own result is returned to the
			// caller.
			return m_clProjectSettings.setProjectNameAndPath(projectInfo);
		}

		case 26: // project name displayed in the Project tab
			return m_clProjectSettingsPanel.getProjectChoiceDisplay().getProjectName();

		case 27: // project never saved: to be saved on the displayed location
			return isNeverSaved();

		case 28: // project location displayed in the Project tab
			return m_clProjectSettingsPanel.getProjectChoiceDisplay().getProjectLocation();

		case 29: // save as started
			m_clProjectSettings.setSaveAsAction(true);
			m_clProjectSettings.setM_clSaveAs(true);
			m_clProjectSettings.setIsUserSaveAs(true);
			return null;

		case 30: // save as flag before the project file is written
			// clParamTask must be a non-null Boolean; null throws NullPointerException on
			// unboxing.
			m_clProjectSettings.setSaveAsAction((Boolean) clParamTask);
			return null;

		case 31: // the coming save is an export of the configuration, not the project's own save
			m_bExport = true;
			return null;

		case 32: // the next project file loaded is a board configuration (true) or a user project (false)
			// clParamTask must be a non-null Boolean, as in task 30.
			m_clProjectSettings.setIsBoardLoaded((Boolean) clParamTask);
			return null;

		case 33: // the user accepted to overwrite the existing project
			m_clProjectSettings.setOverrideProject(true);
			return null;

		case 34: // existing project to be overwritten
			return m_clProjectSettings.isOverrideProject();

		default:
			return null;
		}
	}

	@Override
	/**
	 * The "Software Project" chapter of the PDF report: the project settings.
	 */
	public int generatePdfReport(Document clDocument, int iChapterNb)
	{
		try
		{
			return new ReportBuilder(m_clProjectSettings).generatePdfReport(clDocument, iChapterNb);
		}
		catch (Exception e)
		{
			log.error("Cannot write the project settings into the PDF report", e);
			// On failure the chapter number is returned unchanged, so no chapter is counted for
			// this view.
			return iChapterNb;
		}
	}

	@Override
	/**
	 * The "Software Project" part of the text report: the project settings.
	 */
	public boolean generateTextReport(PrintWriter clOut)
	{
		try
		{
			return new ReportBuilder(m_clProjectSettings).generateTextReport(clOut);
		}
		catch (Exception e)
		{
			log.error("Cannot write the project settings into the text report", e);
			return false;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent)
	{
		String sEvent = clEvent.getPropertyName();
		if (sEvent.equals("EventMxSystemStartNewProject") || sEvent.equals("EventMxSystemCloseProject"))
		{
			updateGenerateCodeSettings(false);
			// A new or closed project drops a load that was announced by task 1 but has not
			// happened yet.
			m_sPathFileToLoad = null;
			m_clProjectSettings.reset();
			// the template settings dialog starts with the default folders
			TemplateSettingsDialog.setSourceCheckBoxSelected(true);
			TemplateSettingsDialog.setDestinationCheckBoxSelected(true);
			// the function calls of the new project's peripherals, for the Advanced Settings tab
			CodeGenerator.prepareFunctionList();
			updatePanel();
		}
		if (sEvent.equals("EventMxSystemChangeProject"))
		{
			updateGenerateCodeSettings(true);
		}
		if (sEvent.equals("EventMxSystemChangeProject") && (m_sPathFileToLoad != null))
		{
			// the host has read the properties of the file announced by task 1
			String sPathFileName = m_sPathFileToLoad;
			// The path is taken only once. It is cleared before loading, so a later change event
			// does not reload the file.
			m_sPathFileToLoad = null;
			loadConfig(sPathFileName);
		}
	}

	/**
	 * @return true while the project was neither saved nor loaded from a user project file
	 */
	private boolean isNeverSaved()
	{
		// A project loaded from a board configuration still counts as never saved until its first
		// save.
		return !m_clProjectSettings.isM_bSaveProjectDone()
				&& (!m_clProjectSettings.isM_bLoadProjectDone() || m_clProjectSettings.isIsBoardLoaded());
	}

	/**
	 * The tabs' values into the project settings, in the order of the panel's Ok.
	 * @param bFileExisting check the project folder for another project file
	 * @param bCodeGen check also what the code generation needs (project name, firmware package)
	 * @return true when every tab accepted its values
	 */
	private boolean applyPanelSettings(boolean bFileExisting, boolean bCodeGen)
	{
		// The tabs are applied in order, and the first refusal stops the rest. The tabs before it
		// keep the values they already applied.
		boolean bSaveOk = m_clProjectSettingsPanel.getProjectChoiceDisplay().save(bFileExisting, bCodeGen);
		if (bSaveOk) bSaveOk = m_clProjectSettingsPanel.getCodeGenChoiceDisplay().save();
		if (bSaveOk) bSaveOk = m_clProjectSettingsPanel.getCodeGenSortingDisplay().save();
		if (bSaveOk) bSaveOk = m_clProjectSettingsPanel.getToolChainChoiceDisplay().save();
		return bSaveOk;
	}

	/**
	 * The tabs show the current project settings.
	 */
	private void updatePanel()
	{
		try
		{
			// the Project tab keeps the MCU it was built for (its cores, its name): another MCU gets a new panel in its place
			if (!MxSystem.getMxMcu().getName().equals(m_sPanelMcu))
			{
				m_sPanelMcu = MxSystem.getMxMcu().getName();
				// building the Project tab starts the register callbacks afresh: the project's are kept
				LinkedHashMap<String, String> lRegCallBacks = CodeGenerator.getRegCallBackList();
				ProjectSettingsPanel clPanel = new ProjectSettingsPanel(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
				CodeGenerator.setRegCallBackList(lRegCallBacks);
				// the host shows the view's panel in a scroll pane
				if (m_clProjectSettingsPanel.getParent() instanceof JViewport)
					((JViewport) m_clProjectSettingsPanel.getParent()).setView(clPanel);
				m_clProjectSettingsPanel = clPanel;
			}
			m_clProjectSettingsPanel.UpdateDialog(false, true);
		}
		catch (Exception e)
		{
			// On failure the error is only logged, and the tabs may keep showing the previous
			// values.
			log.error("Cannot update the project settings panel", e);
		}
	}
}

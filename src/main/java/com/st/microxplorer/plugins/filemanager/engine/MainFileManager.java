package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbBoardsPdsc;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.exampleselector.UserExampleInfo;
import com.st.microxplorer.mcufinder.gui.selector.MultiSelectorDialog;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STCursor;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/************************************************************************
 *   Description:
 *   This class is used to manage files (open, new, close, save) for 
 *   the STM32 cube explorer.
 ************************************************************************
 */

public class MainFileManager implements EngineConstants, GuiChangeEvents {
	static final Logger log = Logger.getLogger(MainFileManager.class.getName());

	// - private attributes ----------------------------------------
	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private OpenFileManager 		m_clOpenFileManager;
	private SaveFileManager 		m_clSaveFileManager;
	private IMainframe 				m_clMainFrame;
	private MainPanel				m_clMainPanel;
	private String					m_sCurrentPathFileName;
	private String					m_sCurrentFileName;
	private boolean					m_bFirstSaveNeeded;

	private final String ProjectOverWriteCte = " project already exists would you like to overwrite it ?";

	/**
	 * Description: constructor
	 */
	public MainFileManager(MostRecentFilesMenu clRecentProjectsMenu) {
		m_clRecentProjectsMenu		= clRecentProjectsMenu;

		m_clOpenFileManager			= null;
		m_clSaveFileManager			= null;
		m_clMainFrame					= null;
		m_sCurrentPathFileName 		= ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "");
		m_sCurrentFileName 			= "Untitled";
		m_bFirstSaveNeeded			= true;

		// Init command line part
		init_commands();
	}

	// - public methods --------------------------------------------
	/**
	 * get current file name
	 */
	public String getCurrentFileName()
	{
		return m_sCurrentFileName;
	}
	/**
	 * get current file path name
	 */
	public String getCurrentPathFileName()
	{
		return m_sCurrentPathFileName;
	}

	/**
	 * is a first save needed
	 */
	public boolean isFirstSaveNeeded() {
		return m_bFirstSaveNeeded;
	}
	/**
	 * set first save value
	 */
	public void setFirstSaveNeeded(boolean saveNeeded) {
		m_bFirstSaveNeeded = saveNeeded;
	}

	/**
	 * Description: Create a new project
	 * @param title
	 * @param currentName
	 */
	public void userNewConfig(String title, String currentName) {

		// This lookup is done before the cursor calls because m_clMainFrame is used without a null
		// check at the start and end of this method.
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		STCursor.startWaitCursor(m_clMainFrame.getRootFrame());

		if ((m_clMainFrame != null) && (!askToCancel(title)))
		{
			MultiSelectorDialog msDialog = new MultiSelectorDialog(m_clMainFrame.getRootFrame(), title, currentName, MXGuiUtils.getApplicationIcon());
			if (! msDialog.isCancelled())
			{
				// The old configuration is closed only after the user confirms the selector, so
				// cancelling the dialog keeps the current project.
				m_clMainPanel.closeConfig();

				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics!= null) analytics.getSpecificTask(0, "startProject");
				
				// What to start
				if (msDialog.isSelectedMcu())
				{
					List<McuInfo> mcusMxSupported =
						DbMcus.getDbManager().getFilteredMcusMxSupported();
					m_clMainPanel.updateMcuSelectionList(mcusMxSupported, msDialog.getListOfMcuRequiredPeripherals(), msDialog.isMcuFiltered());

					String selectedRefName = msDialog.getSelectedName();
					if (selectedRefName != null && !selectedRefName.isEmpty()) {
						log.info("Start Project with MCU "+selectedRefName);
						int idx = DbMcus.getIndexFromRefName(mcusMxSupported, selectedRefName);
						// The index is checked against the same filtered list passed to
						// updateMcuSelectionList, so it lines up with the selection list that
						// newMcuScanConfig works on.
						if ((idx != -1) && (idx < mcusMxSupported.size()))
						{
							openMcuScanItemAtIndex(idx ,false);
						}
					}
				} else if (msDialog.isSelectedBoard())
				{
					BoardInfo selectedBoard = (BoardInfo) msDialog.getSelectedItemInfo();
					if (selectedBoard != null) {
						log.info("Start Project with Board "+selectedBoard.getCPN());
						openNewBoard(selectedBoard);
						// Loading a board does not fire the end-of-load event by itself, so it is
						// fired here; the example branch gets the event through userLoadConfig.
						MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
					}
				}	else if (msDialog.isSelectedExample())
				{
					ExampleInfo selectedExample = (ExampleInfo) msDialog.getSelectedItemInfo();
					if (selectedExample != null ) {
						log.info("Start Project with Example "+selectedExample.getName()
								+", load file "+selectedExample.getIocFilename());
						userLoadConfig(selectedExample.getIocFilename());
					}
				}
			}
		}

		STCursor.stopWaitCursor(m_clMainFrame.getRootFrame());
	}

	/**
	 * Description: choice ioc file path and Load config
	 */
	public void userChoiceAndLoadConfig() {
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if ((m_clMainFrame != null) && (!askToCancel("Load Project") ))
		{	MxSystem.loadingIOC(true);
			if (m_clOpenFileManager.userChoiceLoadConfig(m_sCurrentPathFileName))
			{
				m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
				ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;

				if (m_clRecentProjectsMenu != null)
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics!= null)
				{
					analytics.getSpecificTask(0, "loadProject");
					analytics.getSpecificTask(9, m_sCurrentPathFileName);
				}
				// The return value is discarded; the call is made only for its side effects.
				m_clMainPanel.getMcuSelectorResult();
				
				MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
				MicroXplorer.getIMainFrame().getMainPanel().resetModified();
			}
			MxSystem.loadingIOC(false);
		}
	}

	/**
	 * Description: choice ioc file path and Import config
	 */
	public void userChoiceAndImportConfig() {
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		
		if ((m_clMainFrame != null) && (!askToCancel("Import Project") ))
		{	
			// When the import returns false the modified flag is cleared; either way it is cleared
			// again just below, so an import never leaves the project marked as modified.
			if (!m_clOpenFileManager.userImportConfig(m_sCurrentPathFileName))
			{
				m_clMainPanel.resetModified();
			}
		
			// These run only when the user went on past the save question.
			MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		}
	}

	/**
	 * Description: change current configuration
	 */
	public void changeConfig() {
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		m_clSaveFileManager.changeConfiguration();
	}

	/**
	 * Description: Load config file specified by file path name (ask before to save if needed)
	 * @param sPathFileName : ioc file path name
	 */
	public int userLoadConfig(String sPathFileName) {
		// Return codes: 2 means no frame or the user cancelled, 1 means loaded, 0 means the load
		// failed.
		int iRet = 2;
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if ((m_clMainFrame != null) && (!askToCancel("Load Project")))
		{
			PluginView clPlugin = PluginManage.getPlugin("Project Manager");
			// Project Manager task 32 gets false here and true when loading a board file, which
			// tells a user project apart from a board template.
			if (clPlugin != null)
				clPlugin.getSpecificTask(32, false);

			// loadingIOC is set back to false on success and on failure.
			MxSystem.loadingIOC(true);
			if (m_clOpenFileManager.loadConfigurationFile(sPathFileName))
			{
				PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics!= null)
				{
					analytics.getSpecificTask(0, "loadRecentProject");
					analytics.getSpecificTask(9, sPathFileName);
				}

				m_sCurrentPathFileName = m_clOpenFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clOpenFileManager.getCurrentFileName();
				ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				iRet = 1;
				if (m_clRecentProjectsMenu != null) 
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				
				MxSystem.loadingIOC(false);
				MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
				MicroXplorer.getIMainFrame().getMainPanel().resetModified();
			}
			else {
				iRet = 0;
				MxSystem.loadingIOC(false);
			}
		}
		return iRet;
	}

	/**
	 * Description: Reload current config file.
	 */
	public int reloadConfig()
	{
		int iRet = 2;
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if (m_clMainFrame != null)
		{
			PluginView clPlugin = PluginManage.getPlugin("Project Manager");
			if (clPlugin != null)
				clPlugin.getSpecificTask(32, false);
			// The stored path is reloaded without a save prompt, so unsaved changes are discarded.
			if (m_clOpenFileManager.loadConfigurationFile(m_sCurrentPathFileName))
			{
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				iRet = 1;
				MxSystem.MxFirePropertyChange("EventGuiEndLoadConfig", true, false);
				MicroXplorer.getIMainFrame().getMainPanel().resetModified();
			}
			else
				iRet = 0;
		}
		return iRet;
	}

	/**
	 * Description: Save current file under current path and file name
	 * @return true if ok, false if not done
	 */
	public boolean userSaveConfig() {
		// The Project Manager task runs before the main frame is looked up, so the "Project
		// Manager" plugin must already be registered or this call fails.
		boolean bRet = false;
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		clProjectManager.getSpecificTask(17, null);

		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if (m_clMainFrame != null)

		{
			boolean readOnly = false;
			if (!m_sCurrentPathFileName.isEmpty()) {
				File prjFile = new File(m_sCurrentPathFileName);
				if (prjFile.exists()) {
					readOnly = !prjFile.canWrite();
				}
			}

			// Save As runs on a first save, or when the current file exists but can no longer be
			// written; a path that does not exist yet counts as writable and goes on to the plain
			// save branch.
			if ((m_bFirstSaveNeeded) || ((!m_bFirstSaveNeeded) && (readOnly)))
			{

					bRet = userSaveConfigAs();
				
			}
			else
			{
				File clFile = new File(m_sCurrentPathFileName);
				boolean bFolderOk = clFile.exists();
				// If the file is gone, its parent folder is checked and created when needed before
				// saving; if mkdirs fails, nothing is saved and false is returned.
				if (bFolderOk==false)
				{
					// getParent returns null for a bare file name with no folder, so this step
					// assumes a full path is stored.
					File clFolder = new File(clFile.getParent());
					bFolderOk = clFolder.exists();
					if (bFolderOk == false)
					{
						bFolderOk = clFolder.mkdirs();
					}
				}
				if (bFolderOk)
				{
					bRet = m_clSaveFileManager.saveConfiguration(m_sCurrentFileName, m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return bRet;
	}

	/**
	 * Description: save user configuration with file name and file path name
	 * @param sFileName : file name
	 * @param sFilePathName : file path name
	 * @return true if saved , false if not done
	 */
	public boolean userSaveConfigAs(String sFileName,String sFilePathName) {
		boolean bRet = false;
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if (m_clMainFrame != null)
		{
			File clFile = new File(sFilePathName);

			// The overwrite question is asked only on a first save; once the project has been
			// saved, any target path is written over without asking.
			if (m_bFirstSaveNeeded) {
				
				bRet = validateSaveProject(sFilePathName);
			} else {
				bRet = true;
			}
			
			if (bRet == false) {
				return false;
			}

			bRet = m_clSaveFileManager.saveConfiguration(sFileName,sFilePathName);
			if (bRet == true)
			{
				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();
				m_clOpenFileManager.setIocPathFile(m_sCurrentPathFileName);
				ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
				m_clMainFrame.UpdateCaption();
				m_bFirstSaveNeeded = false;
				if (m_clRecentProjectsMenu != null)
					m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);

			}
		}
		return bRet;
	}
	private boolean validateSaveProject(String projectName) {
		boolean bSaveOk = true;
		
		System.out.println("projectName main file==========="+projectName);
		Frame clRootFrame = m_clMainFrame.getRootFrame();

		File clFile = new File(projectName);
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		// A file that already exists is treated as a conflict only when Project Manager task 34
		// returns false; the cast assumes that task returns a Boolean.
		if ((clFile.exists()) && (!
				(boolean) clProjectManager.getSpecificTask(34, null)))
		{
			// ask if user would like to overwrite this file
			int iRet = GuiUtils.showOptionDialog(clRootFrame, clFile.getPath() + ProjectOverWriteCte, "Warning: Save Project As", JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			// Any answer other than YES, including closing the dialog, cancels the save.
			if (iRet != 0) {// != yes -> cancel = end
				bSaveOk = false;
			} else {
				clProjectManager.getSpecificTask(33, null);
				
			}
		}
		return bSaveOk;
	}
	/**
	 * Description: save current configuration under a user chosen name
	 */
	public boolean userSaveConfigAs() {
		boolean bRet = false;
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if (m_clMainFrame != null)
		{
			PluginView clProjectManager=PluginManage.getPlugin("Project Manager");
			clProjectManager.getSpecificTask(29, null);

			// Will raise a dialogbox

			bRet = m_clSaveFileManager.saveConfigurationAs();
			if (bRet == true)
			{
				// Set new file name + path name
				String initialFileName = m_sCurrentFileName;
				String initialPathName = m_sCurrentPathFileName;

				m_sCurrentPathFileName = m_clSaveFileManager.getCurrentPathFileName();
				m_sCurrentFileName = m_clSaveFileManager.getCurrentFileName();

				if ((m_sCurrentPathFileName != null) && (m_sCurrentFileName != null))
				{
					m_clOpenFileManager.setIocPathFile(m_sCurrentPathFileName);
					ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
					m_clMainFrame.UpdateCaption();
					m_bFirstSaveNeeded = false;
					if (m_clRecentProjectsMenu != null)
						m_clRecentProjectsMenu.addRecentFile(m_sCurrentPathFileName);
				}

				// restore previous names if none was provided
				if (m_sCurrentFileName == null)
				{
					m_sCurrentFileName = initialFileName;
				}
				if (m_sCurrentPathFileName == null)
				{
					m_sCurrentPathFileName = initialPathName;
				}
				
			}
		}
		return bRet;
	}

	/**
	 * Description: Open specific microcontroller project 
	 * @param iIndex : index of the microcontroller in the selection list
	 * @param bAskToCancel : true if we need to ask user to cancel
	 * @return true if opened, false if not done
	 */
	public boolean openAnMcuScanItem(final int iIndex, boolean bAskToCancel) {
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if ((m_clMainFrame != null) && (bAskToCancel== true) && (askToCancel("New Project")))
		{
			return false;
		}

		// The configuration is closed even when the main frame is null; the check before it only
		// covers the prompt.
		m_clMainPanel.closeConfig();

		return openMcuScanItemAtIndex(iIndex,false);
	}

	/**
	 * Description: Open specific microcontroller project 
	 * @param iIndex : index of the microcontroller in the selection list
	 * @param bAskToCancel : true if we need to ask user to cancel
	 * @return true if opened, false if not done
	 */
	private boolean openMcuScanItemAtIndex(final int iIndex, boolean bAskToCancel) {
		boolean bOk = false;
		boolean bRet = false;

		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if (m_clMainFrame != null)
		{
			if (bAskToCancel== true)
			{
				bRet = askToCancel("New Project");
			}
			if (!bRet)
			{
				bOk = m_clMainPanel.newMcuScanConfig(iIndex);
				if (bOk == true)
				{
					m_sCurrentFileName = "Untitled";
					m_bFirstSaveNeeded = true;
					// An MCU-only project has no board, so the board name is reset to "custom".
					MxSystem.getMxBoard().setBoardName("custom");
					m_clMainFrame.UpdateCaption();
				}
			}
		}
		return bOk;
	}

	/**
	 * Description: Open specific microcontroller project 
	 * @param exportInfo : exported Mcu and its ioc file name
	 * @param bAskToCancel : true if we need to ask user to cancel
	 * @return true if opened, false if not done
	 */
	public boolean exportMcuItem(ExportMcuInfo exportInfo, boolean bAskToCancel) {
		boolean bOk = false;
		boolean bRet = false;

		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if (m_clMainFrame != null)
		{

			if (bAskToCancel == true) {
				bRet = askToCancel("New Project");
			}
			if (!bRet)
			{
				McuInfo mcu = exportInfo.getMcuInfo();
				String fileName = exportInfo.getExportIocFileName();
				
				m_clMainPanel.closeConfig();

				bOk = m_clMainPanel.exportMcuConfig( mcu, fileName);
				if (bOk == true)
				{
					m_sCurrentFileName = "Untitled";
					m_bFirstSaveNeeded = true;
					MxSystem.getMxBoard().setBoardName("custom");
					m_clMainFrame.UpdateCaption();
												
					List<McuInfo> mcuList = new ArrayList<>();
					mcuList.add(mcu);
					List<PeriphInfo> periphList = new ArrayList<>();
					
					m_clMainPanel.updateMcuSelectionList(mcuList, periphList, false);
					// The list holds a single MCU, so this selects index 0, the exported MCU.
					m_clMainPanel.getMcuSelectorResult().setSelection(mcuList.size()-1);
				}
			}
		}
		return bOk;
	}

	
	
	

	/**
	 * Description: Close current configuration (ask before to save if needed)
	 */
	public void userCloseConfig() {
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		if ((m_clMainFrame != null) && (!askToCancel("Close Project")))
		{
			m_sCurrentFileName = "Untitled";
			m_clMainPanel.closeConfig();
			m_clMainFrame.UpdateCaption();
			// After a close, the next save goes through Save As, so the previous project's file is
			// never overwritten by an untitled project.
			m_bFirstSaveNeeded = true;
			if (m_clMainPanel.isOutputTabVisible())
				m_clMainPanel.setOutputTabVisible(false);
		}
	}

	/**
	 * Description: close current project if not canceled by any listener (plugin) then exit
	 */
	public void userExit() {

		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		if (analytics!= null) analytics.exit();
		if (m_clMainFrame == null)
		{
			getMainFrame();
		}
		// Busy plugins are checked before the save prompt, so the user is not asked to save and
		// then told the exit cannot happen.
		boolean bExitAbort = verifyPluginsState();  //abort caused by busy plugin
		if (bExitAbort == false)
		{
			if ((m_clMainFrame != null))
			{
				bExitAbort = askToCancel("Exit");
			}
		}

		if (bExitAbort == false)
		{
				// Every plugin is told to exit, and the ThirdParty plugin is exited again after
				// that. The analytics plugin receives exit twice as well: once at the top and once
				// in this loop.
				List<PluginView> plugins = PluginManage.getPlugins();
				for (PluginView plugin : plugins)
				{
					plugin.exit();
				}
				
				// Specific for Third Party plugin
				PluginView plugin = PluginManage.getPlugin("ThirdParty");
				if (plugin != null) plugin.exit();
				
				//Fire conf to analytics
				analytics = PluginManage.getPlugin("AnalyticsPlugin");
				if (analytics!= null)
				{
					analytics.getSpecificTask(2,null);
					analytics.getSpecificTask(10,null);
				}	


				// The JVM ends here, so anything after this call never runs.
				System.exit(0);
		}
	}

	/**
	 * Description: check whether a plugin is busy and inform the user if so
	 * @return true if exit must be aborted
	 */
	private boolean verifyPluginsState()
	{
		boolean bExitAbort = false;
		int iIndex = 0;
		
		List<PluginView> clPluginList = PluginManage.getPluginsMenu();
		// Menu plugins are scanned first and the general list second; the loop stops at the first
		// busy plugin, so iIndex ends one past it.
		while ((bExitAbort==false)&&(iIndex < clPluginList.size()))
		{
			PluginView clPlugin = clPluginList.get(iIndex);
			bExitAbort = clPlugin.isBusy();
			iIndex ++;
		}

		if (bExitAbort == false){
			iIndex = 0;
			clPluginList = PluginManage.getPlugins();
			while ((bExitAbort==false)&&(iIndex < clPluginList.size()))
			{
				PluginView clPlugin = clPluginList.get(iIndex);
				bExitAbort = clPlugin.isBusy();
				iIndex ++;
			}

		}

		// iIndex-1 points back at the busy plugin found. clPluginList is only replaced when the
		// first scan found nothing, so the index always matches the list that was scanned.
		if (bExitAbort == true)
		{
			iIndex--;
			PluginView clPlugin = clPluginList.get(iIndex);
			String sPluginBusyText = clPlugin.getBusyText();
			if (sPluginBusyText == null) {
				sPluginBusyText = clPlugin.getName()+" working now.\nYou need to finish (or cancel) it before exit of "+APPLICATION_NAME+".\n";
			}
			JOptionPane clPane = new JOptionPane(sPluginBusyText,JOptionPane.ERROR_MESSAGE,JOptionPane.DEFAULT_OPTION);

			final JDialog clDialog =
				clPane.createDialog(m_clMainFrame.getRootFrame(),"Exit STM32CubeMX");
			clDialog.setIconImage(MXGuiUtils.getApplicationIcon());
			clDialog.setAlwaysOnTop(true);
			clDialog.setVisible(true);
			
		}
		return bExitAbort;
	}

	/**
	 * Description: Handle Save Export ioc file before searching for compatible pinouts
	 * @return true/false depending on operation completion
	 */
	public boolean SaveExportIocFile()
	{
		boolean bRet = false;
		if (m_clMainPanel.isModified())
		{
			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), "Project " + m_sCurrentFileName + " has been modified, you need to save the project before search.", "Warning: Search Pinout Compatible", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			if (iRet == JOptionPane.OK_OPTION) {
				// Returns true when the save did not happen, matching the "abort" meaning of
				// askToCancel; an unmodified project returns false without any prompt.
				bRet = !this.userSaveConfig();
			} else {// case = cancel user aborted, other = "not"
				bRet = true;
			}
		}
		return bRet;
	}

	// - private methods -------------------------------------------------
	/**
	 * Description: ask to cancel current action if needed (ask to user before to save if needed)
	 * @param sTitle
	 * @return true if cancelled user canceled action, false if not
	 */
	private boolean askToCancel(String sTitle) {
		boolean bRet = false;
		// Returns true only when the user cancels or a requested save fails. An unmodified
		// project, or the "No" answer, lets the caller go on and lose unsaved changes.
		if (m_clMainPanel.isModified())
		{
			int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), "Project " + m_sCurrentFileName  + " has been modified would you like to save the project ?", "Warning: "+sTitle, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,MXGuiUtils.getApplicationIcon());
			switch (iRet) {
			// Option index 0 is YES for a YES_NO_CANCEL dialog; a closed dialog returns -1 and
			// falls into cancel.
			case 0: {// yes
				bRet = !this.userSaveConfig();
				break;
			}
			case 1: {// no
				break;
			}
			default: {// cancel
				bRet = true;
				break;
			}
			}
		}
		return bRet;
	}
	/**
	 * get main frame
	 */
	private void getMainFrame()
	{
		// OpenFileManager and SaveFileManager are created only here, so every public method runs
		// this lazy lookup before it touches them; if the main frame is still null, those fields
		// stay null.
		m_clMainFrame = MicroXplorer.getIMainFrame();
		if (m_clMainFrame != null)
		{
			m_clMainPanel = m_clMainFrame.getMainPanel();
			m_clOpenFileManager = new OpenFileManager(m_clMainFrame);
			m_clSaveFileManager = new SaveFileManager(m_clMainFrame);

		}
	}

	/**
	 * Description: open new board project
	 * 
	 * @param board : selected board
	 * @return true if opened, false if not done
	 */
	private boolean openNewBoard(BoardInfo board) {

		boolean bRet = false;
		if (m_clMainFrame == null) {
			getMainFrame();
		}
		if ((m_clMainFrame != null) && (board != null)) {
				int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), "Initialize all peripherals with their default Mode ?","Board Project Options: "+board.getCPN() , JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
			boolean bAllIpInit = false;
			// Any answer other than YES, including closing the dialog, loads the board without
			// default peripheral modes.
			bAllIpInit = iRet == JOptionPane.YES_OPTION;
			
			bRet = createNewBoard(board, bAllIpInit)  ;
			if (bRet == true) {
				m_sCurrentFileName = "Untitled";
				m_bFirstSaveNeeded = true;
				m_clMainFrame.UpdateCaption();
			}
		}
		return bRet;
	}

	private void init_commands()	{
		// ---------------------------------------------
		// load the specified board
		// ---------------------------------------------
		CommandLineManager.addCommand("loadboard", "loadboard <boardname> <allmodes>]|<nomode> load a board with or without modes",2,
				new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				final String sBoardName = args[0];

				if (m_clMainFrame == null) {
					getMainFrame();
				}
				boolean bloadMode = false;
				// The command takes a board name and an optional mode word; any other argument
				// count, or an unknown mode, makes it return false.
				switch (args.length) {
				case 1: bloadMode = false; break;
				case 2: switch (args[1]) 	{
				case "allmodes": bloadMode = true; break;
				case "nomode": bloadMode = false; break;
				default: return false;
				}
				break;
				default:
					return false;
				}

				List<BoardInfo> boards = DbBoards.getDbManager().getAllBoards();
				for (BoardInfo bi : boards) {
					// The name is matched against the CPN first and then the RPN; the first match
					// in the database order is used.
					if (bi.getCPN().equals(sBoardName) || bi.getRPN().equals(sBoardName)) {
						// as openNewBoard: the board project is a new untitled one
						if (!createNewBoard(bi, bloadMode))
							return false;
						m_sCurrentFileName = "Untitled";
						m_bFirstSaveNeeded = true;
						m_clMainFrame.UpdateCaption();
						return true;
					}
				}

				return false;
			}
		});

		CommandLineManager.addCommand("xcubetest", "xcubetest : test x-cube (tmp)",0,
				new CommandLineListener() {
			@Override
			public boolean onCommandEntered(String[] args) {
				boolean ok = false;
				if (m_clMainFrame == null) {
					getMainFrame();
				}
				ExampleInfo selectedExample = null;
				selectedExample = new ExampleInfo();
				selectedExample.setName("Beacon");
				selectedExample.setBoardName("STM32F401RE-Nucleo");
				selectedExample.setSwPackVersion("STMicroelectronics.X-CUBE-BLE1.5.0.0");
				selectedExample.setFolderName("Projects/STM32F401RE-Nucleo/Applications/Beacon");
	
				UserExampleInfo userExampleInfo = new UserExampleInfo();
				ExampleToolKit xtk = new ExampleToolKit();
				
				
				String mkt_status = selectedExample.getMarketingStatus();
				List<String> sMessage = new ArrayList<>();
				int iCopy = 15;
				ok = xtk.settingsV2(m_clMainFrame.getRootFrame(), selectedExample, userExampleInfo);
				log.info("example.getFwPackVersion(): " + selectedExample.getSwPackVersion());
				log.info("example.getName(): " + selectedExample.getName());
				log.info("example.getFolderName(): " + selectedExample.getFolderName());
				log.info("userExample.getCopyFwOpt(): " + userExampleInfo.getCopyFwOpt());
				log.info("userExample.getUsrCubexPath(): " + userExampleInfo.getUsrCubexPath());
				log.info("userExample.getUsrCubexPath(): " + userExampleInfo.getFwPath());
				log.info("example.getBoardName(): " + selectedExample.getBoardName());
				log.info("example.getBoardType(): " + selectedExample.getBoardType());
	
				if (ok) {
					iCopy = xtk.copyV2(	selectedExample.getSwPackVersion(),
							selectedExample.getName(),
							selectedExample.getFolderName(),
							"", 
							userExampleInfo.getCopyFwOpt(), 
							userExampleInfo.getUsrCubexPath(),
							userExampleInfo.getFwPath(),
							selectedExample.getBoardName(),
							selectedExample.getBoardType(),
							false,
							sMessage);
				}
	
	
				Path usr_cubex_path = null;
				String selectedIocExample = null;
				// The copy result selects the next step: 0 opens the copied project, 1 opens its
				// folder, 5 and 10 open it without the copy notice, 20 reports a missing example,
				// and anything else reports a failed install. If settingsV2 fails, iCopy keeps 15
				// and lands in the default branch.
				switch (iCopy) {
				case 0:
					usr_cubex_path = Paths.get(userExampleInfo.getUsrCubexPath(), selectedExample.getName());
					boolean copy_ok = true;
					if (mkt_status.equals("NRND")) {
						copy_ok = false;
						sMessage.clear();
						sMessage.add("Project '" + selectedExample.getName() + "' is still under development and may not be fully functional");
					}
					// sMessage.get(0) expects copyV2 or the NRND check above to have added at
					// least one message.
					selectedIocExample = xtk.open(m_clMainFrame.getRootFrame(), copy_ok, sMessage.get(0), usr_cubex_path.toString(), selectedExample.getName());
					if (selectedIocExample!=null && (!selectedIocExample.isEmpty()))
						userLoadConfig(selectedIocExample);
					break;
				case 1:
					xtk.openFolder(Paths.get(userExampleInfo.getUsrCubexPath()).toString());
					break;
				case 5: // fall to case 10
				case 10:
					usr_cubex_path = Paths.get(userExampleInfo.getUsrCubexPath(), selectedExample.getName());
					selectedIocExample = xtk.open(m_clMainFrame.getRootFrame(), false, sMessage.get(0), usr_cubex_path.toString(), selectedExample.getName());
					if (selectedIocExample!=null && (!selectedIocExample.isEmpty()))
						userLoadConfig(selectedIocExample);
					break;
				case 20:  // example not found
					log.error("EXAMPLE NOT FOUND : '" + userExampleInfo.getUsrCubexPath()+"'");
					JOptionPane.showConfirmDialog(
							m_clMainFrame.getRootFrame(),
							"EXAMPLE NOT FOUND : '" + userExampleInfo.getUsrCubexPath()+"'",
							"Show Example",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
					break;
				default:
					log.error("FAILED TO INSTALL EXAMPLE : '" + selectedExample.getName()+ "' in " + selectedExample.getFolderName());
					JOptionPane.showConfirmDialog(
							m_clMainFrame.getRootFrame(),
							"FAILED TO INSTALL EXAMPLE : '" + selectedExample.getName()+"'",
							"Start Project from Example",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
					break;
				}
	
				return ok;
			}
		});


	}

	/**
	 * Description: create a new project from a board configuration file,
	 * or from the board mounted device if no configuration could be loaded
	 * @param board : selected board
	 * @param bAllIpInit : true to initialize all peripherals with their default mode
	 * @return true if created, false if not done
	 */
	private boolean createNewBoard(BoardInfo board, boolean bAllIpInit) {
		boolean bRet = false;
		String configFilePath = "";
		// Board configuration files are looked up under the "boards" folder of the board plugin
		// database; bAllIpInit decides which variant is searched for.
		String boardPluginDbPath = DbBoardsPdsc.getBoardPluginDbPath()+File.separator+"boards";
		List<String> configAllFilePath = board.searchAllConfigFile(boardPluginDbPath,bAllIpInit);
		//search the board configuration files in the boards plugin database
		if (!configAllFilePath.isEmpty()) {
			if (configAllFilePath.size()==1) {
				//no multiple configuration: default
				configFilePath= configAllFilePath.get(0);
				}
			else {
				String nonSecurePath="";
				String securePath="";

				Boolean secure = false;
				String singleCorePath="";
				String multiCorePath="";

				Boolean singleCoreForMultiCore = false;
				// One pass fills both pairs of candidates. A file without a marker overwrites the
				// non-secure or multi-core slot, so with more than two files the last plain file
				// wins; that is why the dialogs below also require at most two files.
				for(String lFileName : configAllFilePath)
				{  //find the non secure board name
					if (lFileName.contains("_TrustZoneEnabled_")) {
						securePath= lFileName;
						secure = true;
					}
					else {
						nonSecurePath = lFileName;
					}
					if (lFileName.contains("_MultiToSingleCore_")) {
						singleCorePath = lFileName;
						singleCoreForMultiCore = true;
					}
					else {
						multiCorePath = lFileName;
					}
				}//for list
				// Secure and single-core checks run one after the other on their own flags; if
				// both markers appear, the single-core choice runs last and overrides the
				// TrustZone choice.
				if (secure) {

					//When secure, 2 configurations files can be found (secure / non secure)

					if (!securePath.isEmpty() && !nonSecurePath.isEmpty() && (configAllFilePath.size()<=2))
					{		//Ask secure version
		    				
							int iRet = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), "Do you want to start a new project with TrustZone activated ?", "TrustZone feature available", JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
							if (iRet == JOptionPane.YES_OPTION)	{
								configFilePath= securePath;
								log.info("Secure board selected");
							}
							else {
								configFilePath = nonSecurePath;
								log.info("Non Secure board selected");
							}
					}
					else {
						log.error("Wrong board definition for "+board.getCPN());
						JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(),
									"TrustZone feature incomplete\nPlease check "+board.getCPN()+" board definition",
									"Board Error",JOptionPane.ERROR_MESSAGE);
						configFilePath= configAllFilePath.get(0);
					}
				}
					//Nucleo board core selection
				if (singleCoreForMultiCore) {
					// Same rule as the TrustZone case: a single-core and a multi-core file among
					// at most two files, otherwise an error and the first listed file.
					if (!singleCorePath.isEmpty() && !multiCorePath.isEmpty() && (configAllFilePath.size()<=2))
					{
							int iRet = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(), "Do you want to start a new project in Single core mode ?", "Single Core on Multi-core feature available", JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
							if (iRet == JOptionPane.YES_OPTION)	{
								configFilePath= singleCorePath;
								log.info("single Core board selected");
							}
							else {
								configFilePath = multiCorePath;
								log.info("multi Core board selected");
							}
					}
					else {
						log.error("Wrong board definition for "+board.getCPN());
						JOptionPane.showMessageDialog(MicroXplorer.getIMainFrame().getRootFrame(),
									"WL Nucleo board Core selection feature incomplete\nPlease check "+board.getCPN()+" board definition",
									"Board Error",JOptionPane.ERROR_MESSAGE);
						configFilePath= configAllFilePath.get(0);
					}
				} // Single core board
			}	//Multiple configuration (secure, ..)
		}	//Something select
		else {
			log.error("Board configuration file for "+ board.getCPN()+" not found in " + boardPluginDbPath);
		}
		// This block runs whenever at least one file was found, even when the dialogs above left
		// configFilePath set to one of the candidates; an empty result list skips straight to the
		// mounted-device fallback.
		if (!configAllFilePath.isEmpty()) {
			log.info("Loading board configuration file: "+ configFilePath);
			File clFile =new File(configFilePath);
			if (clFile.exists()) {
				// The board name is set to the board's CPN only while the file loads and then
				// restored, so the load sees the board name; the final CPN is assigned below only
				// once a project was actually created.
				String nameBefore = MxSystem.getMxBoard().getBoardName();
				MxSystem.getMxBoard().setBoardName(board.getCPN());
				PluginView clPlugin = PluginManage.getPlugin("Project Manager");
				clPlugin.getSpecificTask(32, true);

				//Read the configuration file defined in this board
				MxSystem.loadingIOC(true);
				bRet = m_clOpenFileManager.loadConfigurationFile(configFilePath);
				MxSystem.loadingIOC(false);
				// the board's file in the database is no project file: as after a close, nothing is backed up
				m_clOpenFileManager.setIocPathFile(null);
				MxSystem.getMxBoard().setBoardName(nameBefore);
			}
			else {
				log.error("Board configuration file not found: "+configFilePath);
			}
		}
		// Fallback: if no configuration file was found, the file was missing, or loading failed, a
		// project is built from the board's mounted device alone, so a board entry with no usable
		// file still opens.
		if (!bRet) {
			//Create project from the board mounted device
			String sDeviceName = board.getMountedDevice() ;
			bRet = m_clMainPanel.newConfig("", "", "",sDeviceName);
			}
		if (bRet == true)
		{
			// The wait cursor is set and cleared around the board name update on the root pane of
			// the main panel; this assumes the panel is already inside a window, otherwise clRoot
			// is null.
			Component clRoot= SwingUtilities.getRootPane(m_clMainPanel);
			Cursor clCursor= Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			clRoot.setCursor(clCursor);
			MxSystem.getMxBoard().setBoardName(board.getCPN());
			clCursor= Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			clRoot.setCursor(clCursor);
		}
		return bRet;
	}

	/**
	 * Reset the pinout compatible output panel
	 */
	public void resetPinoutCompatibleOutput() {
		if(m_clMainPanel != null) {
			m_clMainPanel.resetPinoutCompatibleList();
		}
	}

	/**
	 * Description: get Open File Manager instance
	 * 
	 * @return OpenFileManager instance 
	 */
	public OpenFileManager getM_clOpenFileManager() {
		return m_clOpenFileManager;
	}

	/**
	 * Description: set Open File Manager instance
	 * 
	 * @param m_clOpenFileManager : OpenFileManager instance 
	 */
	public void setM_clOpenFileManager(OpenFileManager m_clOpenFileManager) {
		this.m_clOpenFileManager = m_clOpenFileManager;
	}

}

/*
 * Builds the File menu and File toolbar for project actions and hands each action to a
 * MainFileManager, or to a MainProjectManager for reports. Other plugins reach the same actions
 * through getSpecificTask, which maps a numeric task code to one manager call and returns its
 * result or null. A single flag, m_bCurrentState, records whether a project is open. MxSystem
 * property events set it, and updateMenuSettings, updateToolbarSettings and updateImportSettings
 * turn it into enabled or disabled items. The MxSystem listener is registered on the first
 * addToMenuBar call, not in the constructor, so events only arrive after the menu has been
 * installed.
 */
package com.st.microxplorer.plugins.filemanager;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.engine.MainFileManager;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Main GUI for the File Manager Plugin
 */
public class FileManagerView extends PluginView implements PropertyChangeListener, MxSystemChangeEvents
{
	/**
	 * Shared by the instance and by the static main; getSpecificTask guards its debug output with
	 * isDebugEnabled so the message string is not built when debug is off.
	 */
	static final Logger log = Logger.getLogger(FileManagerView.class.getName());
	/*********************
	 ** private constants
	 *********************/
	private static final String Menu_FileCte = "File";
	/**
	 * Labels of the File menu items, in the order initMenuToolbar adds them.
	 */
	private static final String Menu_NewProjectCte = "New Project ...";
	private static final String Menu_LoadProjectCte = "Load Project ...";
	private static final String Menu_ImportProjectCte = "Import Project ...";
	private static final String Menu_SaveProjectCte = "Save Project";
	private static final String Menu_SaveProjectAsCte = "Save Project As ..";
	private static final String Menu_CloseProjectCte = "Close Project";
	private static final String Menu_GenerateReportCte = "Generate Report";
	private static final String Menu_RecentProjectsCte = "Recent Projects";
	private static final String Menu_ExitSoftwareCte = "Exit";
	
	/**
	 * Used as the slot for both the File menu in the menu bar and the File toolbar in the tool
	 * bar.
	 */
	private static final int    FileMenuPositionCte = 0;
	
	/**
	 * Each tooltip is set on both the menu item and the matching toolbar button, so the two always
	 * show the same text.
	 */
	private static final String ToolTips_NewProjectCte = "Create a New Project";
	private static final String ToolTips_LoadProjectCte = "Load a Project";
	private static final String ToolTips_ImportProjectCte = "Import project: available for new Project without compound pins";
	private static final String ToolTips_SaveProjectCte = "Save the current Project";
	private static final String ToolTips_SaveProjectAsCte = "Save the Project in a new file";
	private static final String ToolTips_CloseCte = "Close current Project";
	private static final String ToolTips_GenerateReportCte = "Generate Project report files (pdf and txt)";
	private static final String ToolTips_ExitCte = "Exit STM32CubeMX";
	
	/****************************
	 ** private member variables
	 ****************************/
	private JMenu m_clFileMenu;
	private JToolBar m_clFileToolBar;
	private JMenuItem m_clNewProjectMenu;
	private JMenuItem m_clLoadProjectMenu;
	private JMenuItem m_clSaveProjectMenu;
	private JMenuItem m_clSaveProjectAsMenu;
	private JMenuItem m_clCloseProjectMenu;
	private JMenuItem m_clImportProjectMenu;
	private JMenuItem m_clGenerateReportMenu;
	/**
	 * Built in initMenuToolbar and then passed to the MainFileManager constructor; this view also
	 * listens to it for the "ProjectLoad" event.
	 */
	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private JMenuItem m_clExitSoftwareMenu;

	private JButton m_clNewProjectButton;
	private JButton m_clLoadProjectButton;
	private JButton m_clSaveProjectButton;
	private JButton m_clSaveProjectAsButton;
	private JButton m_clImportProjectButton;
	
	private ImageIcon m_clNewProjectIcon;
	private ImageIcon m_clLoadProjectIcon;
	private ImageIcon m_clSaveProjectIcon;
	private ImageIcon m_clSaveProjectAsIcon;
	private ImageIcon m_clImportProjectIcon;
	
	/**
	 * False until an EventMxSystemChangeProject event arrives, and set back to false by close or
	 * new-project events; every update*Settings call receives this value.
	 */
	private boolean m_bCurrentState = false;
	
	/**
	 * Guards against a second registration when addToMenuBar runs more than once, which would
	 * deliver every MxSystem event to this view twice.
	 */
	private boolean m_bListenerDone = false;	//to only do the add listener the first time needed
	
	private MainProjectManager m_clMainProjectManager;
	
	private MainFileManager m_clMainFileManager;
	
	
	/**
	 * Constructor. Create all Menu and Toolbar elements.
	 */
	public FileManagerView() throws Exception
	{
		//Initialize Menu and Toolbar and location where to add those items to the GUI
		initMenuToolbar();
		
		//init the Main File Manager
		m_clMainFileManager = new MainFileManager(m_clRecentProjectsMenu);
		//update the most recent file menu with the file manager
		m_clRecentProjectsMenu.setFileManager(m_clMainFileManager);
		
		// Used here only by the report listener to run startGenerateReport.
		m_clMainProjectManager = new MainProjectManager();
	}

	@Override
	/**
	 * Provides the File Manager graphical user interface.
	 * In this case, nothing is needed, File Manager is controlled via Application Menu and Toolbar. 
	 */
	public Component getUI() 
	{
		//Nothing to do here...
		return null;
	}

	/**
	 * Left empty: this view adds nothing to the ribbon.
	 */
	public void addToRibbonBar(IPluginRibbonBar ribbon)
	{
		
	}

	public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl, String newProjectButtonLbl, String newConfigurationButtonLbl)
	{
		
	}

	/**
	 * Returns an empty path because this view has no panel of its own.
	 */
	@Override
	public String getPathName() {
		//Nothing to do here ..
		return "";
	}

	@Override
	public String getViewName() {
		return "File Manager";
	}

	@Override
	/**
	 * Update Application Menu bar with File Manager items to be displayed.
	 */
	public void addToMenuBar(IPluginMenuBar clMainMenu)
	{
		// The MxSystem listener is added here rather than in the constructor, and only once.
		if (!m_bListenerDone)
		{
			MxSystem.getMxSystem().addPropertyChangeListener(this); //listener not added in constructor
			m_bListenerDone = true;
		}
		// Enablement is reapplied from the stored state before the menu is handed over, so a
		// re-added menu matches the current project state.
		updateMenuSettings(m_bCurrentState);
		clMainMenu.addCustomMenu(m_clFileMenu, FileMenuPositionCte);
	}

	@Override
	/**
	 * Update Application ToolBar with File Manager item to be displayed.
	 */
	public void addToToolBar(IPluginToolBar clToolBar) 
	{
		// Same refresh as for the menu, applied to the Save and Save As buttons.
		updateToolbarSettings(m_bCurrentState);
		clToolBar.addCustomToolBar(m_clFileToolBar,FileMenuPositionCte);
	}

	@Override
	public void addToOutputTab(JTabbedPane outputTab) {
		//Nothing to do here...
	}

	@Override
	public String getName() {
		return "File Manager";
	}

	@Override
	public boolean isVisible()
	{
		// Always reports visible, whatever the project state.
		return true;
	}

	@Override
	public void resize()
	{
		
	}
	@Override
	public boolean generateTextReport(PrintWriter out) 
	{
		// Adds nothing to the text report and returns false.
		return false;
	}

	@Override
	public void skipToError(String error)
	{
		
	}
	
	@Override
	/**
	 * Specific action requested by other plugin.
	 * Mainly to create a new project, open configuration file, save it, close, ...
	 */
	public Object getSpecificTask(int iTypeTask,Object clParamTask) 
	{		
		// Before any task runs, an empty repository folder is filled by asking the "Updater"
		// plugin (its task 3) for a folder and storing it in both MxSystem and CodeGenerator. Any
		// exception thrown on the way is caught, and the task still runs.
		try
		{
			if (CodeGenerator.getRepositoryFolder().isEmpty())
			{
				PluginView clPlugin = PluginManage.getPlugin("Updater");
				String folder = (String)clPlugin.getSpecificTask(3, null);
				MxSystem.getMxSystem().setRepositoryFolder(folder);
				CodeGenerator.setRepositoryFolder(folder);
			}
		}
		catch (Exception e)
		{
			// repository folder stays unset
		}

		if (log.isDebugEnabled())
		{
			log.debug("iTypeTask="+iTypeTask+", clParamTask="+clParamTask);
		}
		// Task codes: 1 new, 2 load path, 3 choose and load, 4 save, 5 save as, 7 exit, 8 open MCU
		// scan item, 9 and 10 current name and path, 11 first-save flag, 12 reload, 13 export MCU,
		// 14 save exported ioc, 15 refresh import state, 16 and 17 store and read recent files.
		// Codes that return nothing, and codes not listed, return null.
		switch(iTypeTask)
		{
		case 1: // new project
		{
			// A null or non-String parameter gives a plain "New Project" dialog.
			if ((clParamTask == null) || !(clParamTask instanceof String)) {
	            m_clMainFileManager.userNewConfig("New Project",null);
	        } else 
	        {
	        	// The parameter has the form "Type:param". For example, "Board:XYZ" gives
	        	// selectorType "Board" and selectorParam "XYZ", and "Example" alone gives an empty
	        	// param. Only the text before a second colon is kept.
	        	String[] paramParts = ((String)clParamTask).split(":");
	        	String selectorType = paramParts[0];
	        	String selectorParam = ((paramParts.length > 1) ? paramParts[1] : "");
	        	switch (selectorType) 
	        	{
	        	case "Mcu":
	        		m_clMainFileManager.userNewConfig("New Project from a MCU/MPU", selectorParam);
	        		break;
	        		
	        	case "Board":
	        		m_clMainFileManager.userNewConfig("New Project from a Board", selectorParam);
	        		break;

	        	case "Example":
	        		// Example and CrossSelector ignore any param and pass null.
	        		m_clMainFileManager.userNewConfig("New Project from Example", null);
	        		break;
	        		
	        	case "CrossSelector":
	        		m_clMainFileManager.userNewConfig("New Project from Cross Selector", null);
	        		break;

	        	default:
	        		m_clMainFileManager.userNewConfig("New Project", null);
	        		break;
	        	}
	        }
			// Import is re-evaluated after the new project is set up, then the pinout-compatible
			// output is reset, the same order as the New menu listener.
			updateImportSettings(m_bCurrentState);
			m_clMainFileManager.resetPinoutCompatibleOutput();
			break;
		}
		case 2: // load the given project file
		{
			m_clMainFileManager.resetPinoutCompatibleOutput();
			// The parameter is cast to String and taken as the file to load; the loader's result
			// is returned to the caller.
			return m_clMainFileManager.userLoadConfig((String)clParamTask);
		}
		case 3: // let the user choose a project, then load it
			m_clMainFileManager.resetPinoutCompatibleOutput();
			m_clMainFileManager.userChoiceAndLoadConfig();
			break;
		case 4: // save
			// Returns whatever userSaveConfig returns, without firing the "UserSave" event that
			// the Save menu fires.
			return m_clMainFileManager.userSaveConfig();
		case 5: // save as
			// With no parameter, "UserSaveAs" is fired and the user is prompted. With a list,
			// nothing is fired: one element is passed as the second argument with "" as the first,
			// and two or more elements use the first two.
			if(clParamTask==null){
				MxSystem.MxFirePropertyChange("UserSaveAs",null, null);
				return m_clMainFileManager.userSaveConfigAs();
			} else {
				List<String> clParamList = (List<String>)clParamTask;
				if( clParamList.size() == 1 ) {
					return m_clMainFileManager.userSaveConfigAs("",clParamList.get(0));
				} else {
					return m_clMainFileManager.userSaveConfigAs(clParamList.get(0),clParamList.get(1));
				}
			}
		case 7: // exit
			m_clMainFileManager.userExit();
			break;
			
		case 8: // open an MCU scan item
		{
			// The parameter is unboxed from Integer, so it has to be a non-null Integer.
			m_clMainFileManager.openAnMcuScanItem((Integer)clParamTask,true);
			m_clMainFileManager.resetPinoutCompatibleOutput();
			updateImportSettings(m_bCurrentState);
			break;
		}

		case 9: // current project name
			return m_clMainFileManager.getCurrentFileName();
			
		case 10: // current project path name
			return m_clMainFileManager.getCurrentPathFileName();

		case 11:
			 return m_clMainFileManager.isFirstSaveNeeded();

		case 12: // reload
			m_clMainFileManager.resetPinoutCompatibleOutput();
			return m_clMainFileManager.reloadConfig();
			
		case 13: // export an MCU
			// The import state is only re-evaluated when the export succeeds; the boolean is
			// returned either way.
			boolean ret = m_clMainFileManager.exportMcuItem((ExportMcuInfo)clParamTask,true);
			if (ret)
			{
				updateImportSettings(m_bCurrentState);
			}
			return ret;
			
		case 14: // save exported ioc file
			return m_clMainFileManager.SaveExportIocFile();
			
		case 15:
			updateImportSettings(m_bCurrentState);
			break;

		case 16: // store the most recent files
			// The parameter is stored as the recent-files string under the
			// "FileManager.MostRecentFiles" preference key.
			ToolPreferences.getPreferencesAccessor().writeString("FileManager.MostRecentFiles", (String)clParamTask);
			break;
			
		case 17: // read the most recent files
			// Reads back the same key, giving "" when nothing has been stored.
			return ToolPreferences.getPreferencesAccessor().readString("FileManager.MostRecentFiles", "");
			
		}

		return null;
	}

	@Override
	/**
	 * MxSystem Event: if current configuration is changed, Save and SaveAs menu are activated.
	 */
	public void propertyChange(PropertyChangeEvent clEvent) 
	{
		// Only events whose source is an Mcu or MxSystem drive the project state; events from the
		// recent-files menu are handled below.
		if(clEvent.getSource() instanceof Mcu || clEvent.getSource() instanceof MxSystem){
			if(	clEvent.getPropertyName().equals("EventMxSystemCloseProject") || clEvent.getPropertyName().equals("EventMxSystemStartNewProject") )
			{
				// Closing a project or starting a new one counts as no project open, so Save, Save
				// As, Close, Report and Import are disabled. The ioc path is then cleared so the
				// closed project's file no longer takes part in backups.
				m_bCurrentState = false;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateImportSettings(m_bCurrentState);
				// the closed project's file gets no backup any more
				m_clMainFileManager.getM_clOpenFileManager().setIocPathFile(null);
			} else if( clEvent.getPropertyName().equals("EventMxSystemChangeProject") )
			{
				// A changed project counts as open, which enables the project items, before the
				// file manager is told about the change.
				m_bCurrentState = true;	
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateImportSettings(m_bCurrentState);
				m_clMainFileManager.changeConfig();
			} else if( clEvent.getPropertyName().equals("EventMxSystemCreateIocBackupFile") )
			{
				// Backup creation and deletion are forwarded to the open-file manager without
				// touching the enablement state.
				m_clMainFileManager.getM_clOpenFileManager().createBackupFile();
			} else if( clEvent.getPropertyName().equals("EventMxSystemDeleteIocBackupFile") )
			{
				m_clMainFileManager.getM_clOpenFileManager().deleteBackupFile();
			} else {
				// Any other Mcu or MxSystem event, such as a pin mapping change, only re-evaluates
				// Import, because Import depends on the mapped pins and the modified flag.
				updateImportSettings(m_bCurrentState);
			}
		}
		// A project loaded from the recent-files submenu re-evaluates Import, just as the Load
		// action does.
		if(clEvent.getSource() instanceof MostRecentFilesMenu){
			if(clEvent.getPropertyName().equals("ProjectLoad"))
			{
				updateImportSettings(m_bCurrentState);
			}			
		}
	}
	
	/************************
	 ** Create GUI components
	 ***********************/
	/**
	 * Create all Menu and Toolbar elements
	 */
	private void initMenuToolbar()
	{
		//Load Toolbar Icon
		m_clNewProjectIcon = new ImageIcon( FileManagerView.class.getResource("gui/new.gif"));
		// Icons are resolved relative to this class's package, under its gui folder.
		m_clLoadProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/open_config.png"));
		m_clSaveProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/save.png"));
		m_clSaveProjectAsIcon = new ImageIcon(FileManagerView.class.getResource("gui/save_as.png"));
		m_clImportProjectIcon= new ImageIcon(FileManagerView.class.getResource("gui/import.png"));
		
		//Create File Manager Menu: New, Load and Save
		m_clFileMenu = new JMenu(Menu_FileCte);
		
		// The hand cursor is the File menu's normal cursor; the report listener swaps it for a
		// wait cursor and then resets it to the default cursor.
		m_clFileMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_clFileMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);
		
		//New Project Item menu
		m_clNewProjectMenu = new JMenuItem(Menu_NewProjectCte);
		m_clNewProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		m_clNewProjectMenu.setToolTipText(ToolTips_NewProjectCte);
		m_clNewProjectMenu.addActionListener(clNewProjectListener);
		m_clFileMenu.add(m_clNewProjectMenu);
				
		//Load Project Item menu
		m_clLoadProjectMenu = new JMenuItem(Menu_LoadProjectCte);
		m_clLoadProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		m_clLoadProjectMenu.setToolTipText(ToolTips_LoadProjectCte);
		m_clLoadProjectMenu.addActionListener(clLoadProjectListener);
		m_clFileMenu.add(m_clLoadProjectMenu);
		
		m_clImportProjectMenu = new JMenuItem(Menu_ImportProjectCte);
		m_clImportProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
		m_clImportProjectMenu.setToolTipText(ToolTips_ImportProjectCte);
		m_clImportProjectMenu.addActionListener(clImportProjectListener);
		// Import starts disabled and is only enabled later by updateImportSettings.
		m_clImportProjectMenu.setEnabled(false);
		m_clFileMenu.add(m_clImportProjectMenu);
		
		//Save Project Item menu
		m_clSaveProjectMenu = new JMenuItem(Menu_SaveProjectCte);
		m_clSaveProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		m_clSaveProjectMenu.setToolTipText(ToolTips_SaveProjectCte);
		m_clSaveProjectMenu.addActionListener(clSaveProjectListener);
		// Save and Save As start disabled until a project-change event enables them.
		m_clSaveProjectMenu.setEnabled(false);
		m_clFileMenu.add(m_clSaveProjectMenu);
		
		//Save Project As Item menu
		m_clSaveProjectAsMenu = new JMenuItem(Menu_SaveProjectAsCte);
		m_clSaveProjectAsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		m_clSaveProjectAsMenu.setToolTipText(ToolTips_SaveProjectAsCte);
		m_clSaveProjectAsMenu.addActionListener(clSaveProjectAsListener);
		m_clSaveProjectAsMenu.setEnabled(false);
		m_clFileMenu.add(m_clSaveProjectAsMenu);
		
		//Close Project Item menu
		m_clCloseProjectMenu = new JMenuItem(Menu_CloseProjectCte);
		// Close starts enabled and is only set from the project state at the first
		// updateMenuSettings call.
		m_clCloseProjectMenu.setToolTipText(ToolTips_CloseCte);
		m_clCloseProjectMenu.addActionListener(clCloseProjectListener);
		m_clFileMenu.add(m_clCloseProjectMenu);
				
		//Generate Report Item menu
		m_clGenerateReportMenu = new JMenuItem(Menu_GenerateReportCte);
		m_clGenerateReportMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		m_clGenerateReportMenu.setToolTipText(ToolTips_GenerateReportCte);
		m_clGenerateReportMenu.addActionListener(clReportListener);	
		m_clFileMenu.add(m_clGenerateReportMenu);
		
		//Separator
		m_clFileMenu.addSeparator();
				
		//Most Recent Files menu
		m_clRecentProjectsMenu = new MostRecentFilesMenu(Menu_RecentProjectsCte);
		m_clRecentProjectsMenu.addPropertyChangeListener(this);
		// Only mouseEntered does anything: hovering over the submenu rebuilds the recent-files
		// list, so it shows the latest stored entries each time it opens.
		m_clRecentProjectsMenu.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {
				m_clRecentProjectsMenu.initMostRecentFilesList();
			}
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
		m_clFileMenu.add(m_clRecentProjectsMenu);
		
		//Separator
		m_clFileMenu.addSeparator();
		
		//Exit Software Item menu
		m_clExitSoftwareMenu = new JMenuItem(Menu_ExitSoftwareCte);
		m_clExitSoftwareMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
		m_clExitSoftwareMenu.setToolTipText(ToolTips_ExitCte);
		m_clExitSoftwareMenu.addActionListener(clExitSoftwareListener);
		m_clFileMenu.add(m_clExitSoftwareMenu);
				
		//Initialize and Create File Manager Toolbar: New, Load and Save
		m_clFileToolBar = new JToolBar("File");
		
		// Toolbar buttons share the menu items' listener instances, so a click and a menu
		// selection run the same code.
		m_clNewProjectButton = new JButton(m_clNewProjectIcon);
		m_clNewProjectButton.setToolTipText(ToolTips_NewProjectCte);
		m_clNewProjectButton.addActionListener(clNewProjectListener);
		m_clFileToolBar.add(m_clNewProjectButton);
		
		m_clLoadProjectButton = new JButton(m_clLoadProjectIcon);
		m_clLoadProjectButton.setToolTipText(ToolTips_LoadProjectCte);
		m_clLoadProjectButton.addActionListener(clLoadProjectListener);
		m_clFileToolBar.add(m_clLoadProjectButton);
		
		m_clImportProjectButton = new JButton(m_clImportProjectIcon);
		m_clImportProjectButton.setToolTipText(ToolTips_ImportProjectCte);
		m_clImportProjectButton.addActionListener(clImportProjectListener);
		m_clImportProjectButton.setEnabled(false);
		m_clFileToolBar.add(m_clImportProjectButton);
		
		m_clSaveProjectButton = new JButton(m_clSaveProjectIcon);
		m_clSaveProjectButton.setToolTipText(ToolTips_SaveProjectCte);	
		m_clSaveProjectButton.addActionListener(clSaveProjectListener);
		m_clSaveProjectButton.setEnabled(false);
		m_clFileToolBar.add(m_clSaveProjectButton);		
		
		m_clSaveProjectAsButton = new JButton(m_clSaveProjectAsIcon);
		m_clSaveProjectAsButton.setToolTipText(ToolTips_SaveProjectAsCte);
		m_clSaveProjectAsButton.addActionListener(clSaveProjectAsListener);
		m_clSaveProjectAsButton.setEnabled(false);
		m_clFileToolBar.add(m_clSaveProjectAsButton);
	}

	/**
	 * Update Menu element according to current state has a configuration been loaded or not.
	 * 
	 * @param bState - Menu initial state depend if a project is loaded or not.
	 */
	private void updateMenuSettings(boolean bState)
	{
		//Menu settings
		m_clSaveProjectMenu.setEnabled(bState);
		// Report generation and Close follow the same open-project state as Save.
		m_clSaveProjectAsMenu.setEnabled(bState);
		m_clCloseProjectMenu.setEnabled(bState);
		m_clGenerateReportMenu.setEnabled(bState);
	}
	
	/**
	 * Update ImportProjectMenu and ImportProjectButtonelement according to mcu scan with pin mapping complete.
	 * 
	 * @param bState - element initial state depend if a project is loaded or not.
	 */
	private void updateImportSettings(boolean bState)
	{
		// Import needs all of these: a project open, still named "Untitled", parentPanel not
		// modified, and no pins mapped. For example, a fresh new project is importable, but it
		// stops being importable as soon as one pin is mapped.
		final boolean isImportAllowed = bState 
				&& m_clMainFileManager.getCurrentFileName().equals("Untitled")
				&& !parentPanel.isModified()
				&& MxSystem.getMxMcu().getMappedPins().isEmpty();
		// Checked separately, and combined with the conditions above for both the menu item and
		// the button.
		final boolean isTargetMcuHasNoCompound = !MxSystem.getMxMcu().hasCompounds();
		//Menu settings
		m_clImportProjectMenu.setEnabled(isImportAllowed & isTargetMcuHasNoCompound);
		m_clImportProjectButton.setEnabled(isImportAllowed & isTargetMcuHasNoCompound);
	}
	
	/**
	 * Update Toolbar element according to current state has a configuration been loaded or not.
	 * 
	 * @param bState - Toolbar elements initial state depend if a project is loaded or not.
	 */
	private void updateToolbarSettings(boolean bState)
	{
		//Toolbar settings
		m_clSaveProjectButton.setEnabled(bState);
		// The toolbar has no Close or Report buttons, so only these two follow the project state.
		m_clSaveProjectAsButton.setEnabled(bState);
	}
	
	/**
	 * When Clicked, Create a New Project.
	 */
	private final ActionListener clNewProjectListener = new ActionListener() 
	{
        @Override
		public void actionPerformed(ActionEvent clActionEvent) 
	    {
        	log.debug("New Project from File menu");
        	m_clMainFileManager.userNewConfig("New Project", null);
        	// Import is re-evaluated after the new project dialog, then the pinout-compatible
        	// output is reset.
        	updateImportSettings(m_bCurrentState);
        	m_clMainFileManager.resetPinoutCompatibleOutput();
	    }
    };
    
	/**
	 * When Clicked, Load a Project.
	 */
    private final ActionListener clLoadProjectListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		// Resets the pinout-compatible output after loading; task 3 resets it before the load
    		// instead.
    		m_clMainFileManager.userChoiceAndLoadConfig();
    		updateImportSettings(m_bCurrentState);
    		m_clMainFileManager.resetPinoutCompatibleOutput();
    	}
    };

	/**
	 * When Clicked, Import a Project.
	 */
    private final ActionListener clImportProjectListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		// Unlike Load, import does not reset the pinout-compatible output.
    		m_clMainFileManager.userChoiceAndImportConfig();
    		updateImportSettings(m_bCurrentState);
    	}
    };
    
	/**
	 * When Clicked, Save Project.
	 */
    private final ActionListener clSaveProjectListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		// "UserSave" is fired first. Then the "Project Manager" plugin's task 27 is asked for
    		// a Boolean, and true marks a first save as needed before the save runs.
    		MxSystem.MxFirePropertyChange("UserSave",null, null);
			PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
			if(  (Boolean)clProjectManager.getSpecificTask(27,null) )
			{
				m_clMainFileManager.setFirstSaveNeeded(true);
			}
    		m_clMainFileManager.userSaveConfig();
    	}
    };
    
	/**
	 * When Clicked, Save Project As ...
	 */
    private final ActionListener clSaveProjectAsListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		MxSystem.MxFirePropertyChange("UserSaveAs",null, null);
    		// Fires "UserSaveAs" before the Save As dialog, like task 5 without a parameter.
    		m_clMainFileManager.userSaveConfigAs();
    	}
    };
    

	/**
	 * When Clicked, Close Project.
	 */
    private final ActionListener clCloseProjectListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		// Enablement is not changed here; it follows the close event that reaches
    		// propertyChange.
    		m_clMainFileManager.userCloseConfig();
    	}
    };  
    
	/**
	 * When Clicked, Generate Report pdf & txt files.
	 */
    private final ActionListener clReportListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		// The analytics plugin is optional; when it is present it is told about the report
    		// before generation starts.
    		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
        
            if(analytics!=null){
            	analytics.getSpecificTask(0,"generateReport");
            }
            
            // The wait cursor covers the report generation, which runs synchronously on this
            // thread, and the default cursor is set once it returns.
            m_clFileMenu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    		m_clMainProjectManager.startGenerateReport();
    		
    		m_clFileMenu.setCursor(Cursor.getDefaultCursor());
    	}
    };
    
	/**
	 * When Clicked, Exit Software.
	 */
    private final ActionListener clExitSoftwareListener = new ActionListener()
    {
    	@Override
		public void actionPerformed(ActionEvent clActionEvent) 
    	{
    		// Same exit path as task 7.
    		m_clMainFileManager.userExit();
    	}
    };
    
	/**
	 * Start this plugin independently from STM32CubeMX
	 * 
	 * @param args
	 */
	@SuppressWarnings("rawtypes")
	public static void main(String[] args) 
	{  
		Object clPluginInstance = null;
		// Starts the full application first so that the environment the plugin depends on is
		// loaded.
		MicroXplorer.main(args);	//Run STM32CubeMX to have environment correctly loaded
		
		Class pluginClass = FileManagerView.class;
						
		try 
		{
			// Built through reflection; on failure the error is logged and no plugin is
			// registered.
			clPluginInstance = pluginClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e)
		{
			log.fatal("Exception caught", e );
		}
		
		if (clPluginInstance != null) {
			// Registers the new instance as a debug plugin view.
			PluginManage.addDebugPluginView( (PluginView)clPluginInstance );
		}

	}

	/**
	 * @return the m_clMainProjectManager
	 */
	public MainProjectManager getM_clMainProjectManager() {
		// Returns the instance created in the constructor; it is never replaced afterwards.
		return m_clMainProjectManager;
	}

	/**
	 * @return the m_clMainFileManager
	 */
	public MainFileManager getM_clMainFileManager() {
		// Returns the same file manager that every action and task in this view uses.
		return m_clMainFileManager;
	}
}

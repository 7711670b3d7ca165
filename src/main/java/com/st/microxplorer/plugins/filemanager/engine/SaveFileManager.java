/*
 * Saves the current project configuration, either to a given path or to a folder the user picks,
 * and registers a command-line command for an extended save. saveConfiguration first calls the
 * system's startSaveConfig. Each plugin and then each menu plugin writes its part to the same
 * path. The method then creates the parent folder and calls completeSaveConfig.
 * saveConfigurationAs chooses between the project manager's displayed location and a folder
 * dialog, asks validateSaveProject before replacing an existing project, and passes the final name
 * and path to saveConfiguration. The last saved name and path stay in two fields until
 * changeConfiguration clears them.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Save File Manager
 */
public class SaveFileManager implements EngineConstants {

	/**
	 * Main frame used as the parent of dialogs and as the source of the main panel, whose modified
	 * flag is reset after a successful save.
	 */
	private IMainframe 	m_clMainFrame;
	private MainPanel	m_clMainPanel;
	
	/**
	 * Path of the last save. saveConfigurationAs also overwrites it with the path stored in
	 * preferences before the dialog opens.
	 */
	private String 		m_sCurrentPathFileName;
	private String		m_sCurrentFileName;
	
	private final String ProjectOverWriteCte=" project already exists would you like to overwrite it ?";
	/**
	 * Appended to the file name in the error dialog that NoReadOnlyFileChooser shows.
	 */
	private final String ReadOnlyFile=" file cannot be written (Read Only)";
	

	/** 
	 * Constructor of the SaveFileManager
	 * 
	 * @param clMainFrame   global main frame MainFrame
	 */
	public SaveFileManager( IMainframe clMainFrame ) {
		m_clMainFrame = clMainFrame;
		m_clMainPanel = m_clMainFrame.getMainPanel();
		// Registers the 'config saveext' command as soon as an instance is built.
		initCommands();
	}

	/** 
	 * Get the FileName
	 * 
	 * @return the file name
	 */
	public String getCurrentFileName() {
		return m_sCurrentFileName;
	}

	/** 
	 * Get the Current PathFileName
	 * 
	 * @return the path file name
	 */
	public String getCurrentPathFileName() {
		return m_sCurrentPathFileName;
	}

	/** 
	 * Change Configuration
	 */
	public void changeConfiguration() {
		// After this call, both getters return null until a later save gets past startSaveConfig.
		m_sCurrentPathFileName = null;
		m_sCurrentFileName = null;
	}

	/** 
	 * Save configuration
	 * 
	 * @param sFileName   file name
	 * @param sPathFileName   path file name
	 * 
	 * @return true if configuration saved, false if not
	 */
	public boolean saveConfiguration( String sFileName, String sPathFileName ) {
		File clFolder;
		boolean bSaveOk = false;
		PluginView clPluginView;
		PluginView clPluginMenu;

		PluginManage.getPlugin("Project Manager");
		// The old-version flag for code generation is set only when the loaded version is 4.6 or
		// older and the database version equals the default one. Otherwise it is cleared, so each
		// save sets it again.
		if(isMxVersionlt6() && MxSystem.getMxSystem().getMxDataBaseVersion().equals(MicroXplorer.getDefaultDataBaseVersion()))
			CodeGenerator.setIsMXOldVersion(true);
		else
			CodeGenerator.setIsMXOldVersion(false);
		
		if((Boolean)PluginManage.getPlugin("Updater").getSpecificTask(11, null))
			MxSystem.getMxSystem().setMxVersionLoaded(MxSystem.getMxSystem().getMxCubeVersion());

		// If startSaveConfig refuses the path, no plugin saves, the stored names keep their old
		// values and false is returned.
		if ( MxSystem.getMxSystem().startSaveConfig( sPathFileName ) ) {
			UtilMem.printUsedHeapMemory( "End SaveConfig()" );

			// View plugins save before menu plugins, and all of them receive the same target path.
			for ( Iterator iPlugins = PluginManage.getPlugins().iterator(); iPlugins.hasNext(); ) {
				clPluginView = ( PluginView ) iPlugins.next();
				clPluginView.saveConfig( sPathFileName );
			}

			for ( Iterator iPlugins = PluginManage.getPluginsMenu().iterator(); iPlugins.hasNext(); ) {
				clPluginMenu = ( PluginView ) iPlugins.next();
				clPluginMenu.saveConfig( sPathFileName );
			}
			// The folder is created only after the plugins have run and before completeSaveConfig.
			// The path must contain a directory part, because getParentFile returns null for a
			// bare name.
			clFolder = new File( sPathFileName ).getParentFile();
			
			if ( !clFolder.exists() )
				clFolder.mkdirs();
			bSaveOk = MxSystem.getMxSystem().completeSaveConfig( MxSystem.getMxMcu() );

			if ( !bSaveOk ) {
				// The dialog shows the system's own error text.
				GuiUtils.showOptionDialog( m_clMainPanel.getFrame(), MxSystem.getMxSystem().getError(), "Save Project",
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon() );
			} else {
				m_clMainPanel.resetModified();
			}

			// The names are recorded whenever the save started, even if completeSaveConfig
			// reported a failure.
			m_sCurrentFileName = sFileName;
			m_sCurrentPathFileName = sPathFileName;
		}

		return bSaveOk;
	}

	/** 
	 * Save configuration As
	 * 
	 * @return true if configuration saved, false if not
	 */
	public boolean saveConfigurationAs() {
		// Stays empty unless the chosen name lacks a case-insensitive ".ioc" ending.
		String sExtension = "";
		boolean bSaveAsDone = false;
		
		boolean bSaveOk = true;
		
		
		PluginView ProjectManager = PluginManage.getPlugin("Project Manager");
		

		if ( !bSaveAsDone ) {
			m_sCurrentPathFileName = ToolPreferences.getPreferencesAccessor().readString( "FileManager.FilePathName", "" );
			String displayedPrjName =(String) ProjectManager.getSpecificTask(26, null);
			String displayedPrjLocation =(String) ProjectManager.getSpecificTask(28,null);
			
			
			Frame clRootFrame = m_clMainFrame.getRootFrame();
			// This branch needs a non-empty displayed name and a true flag from the plugin. The
			// target is location/name/name.ioc, so location "prj" and name "Demo" give
			// prj/Demo/Demo.ioc.
			if (!((String)ProjectManager.getSpecificTask(26, null)).isEmpty()
					&&(Boolean)ProjectManager.getSpecificTask(27, null)) {// save on the displayed project location
				ProjectManager.getSpecificTask(30, false);
				// The separator is added so that the folder and the project name are not joined
				// into one segment.
				if(!displayedPrjLocation.endsWith(File.separator))
					displayedPrjLocation+=File.separator;
				if((Boolean)ProjectManager.getSpecificTask(27, null))
					bSaveOk =validateSaveProject(displayedPrjLocation+displayedPrjName+File.separator+displayedPrjName+".ioc");
				if(bSaveOk) {
					bSaveAsDone = saveConfiguration(displayedPrjName+".ioc", displayedPrjLocation+displayedPrjName+File.separator+displayedPrjName+".ioc");
				}
					
			}else { // let the user choose the project location
				ProjectManager.getSpecificTask(29, null);
			
				// The chooser accepts only directories, and the filter lists only directories. A
				// selection that exists but is read-only is rejected inside the dialog.
				NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser();
				clFileChooser.setFileView( new STFileView() );
				clFileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
				clFileChooser.setDialogTitle( "Save Project As" );
				clFileChooser.setFileFilter( clIocFileFilter );
				clFileChooser.setSelectedFile( new File( m_sCurrentPathFileName ) );
	
	
				int iRet = clFileChooser.showSaveDialog( clRootFrame );
	
				if ( iRet == JFileChooser.APPROVE_OPTION ) {
					File clFile = clFileChooser.getSelectedFile();
					String sUserFileName = clFile.getName();
	
					// The lowercase comparison means "Demo.IOC" gets no extra extension, while
					// "Demo" gets ".ioc".
					if ( !sUserFileName.toLowerCase().endsWith( ".ioc" ) )
						sExtension = ".ioc";
					if (  clFile.isFile() || sUserFileName.toLowerCase().endsWith( ".ioc" ) ) 
						bSaveOk = validateSaveProject( clFile.getPath().replace(".ioc","" ));
					// A non-empty existing directory also goes through the overwrite prompt. A new
					// name or an empty directory is saved without asking.
					if ( clFile.isDirectory() && clFile.list().length != 0)
						bSaveOk = validateSaveProject( clFile.getPath().replace(".ioc","") );
					
						
					if ( bSaveOk ) {
						
						clFile = new File( clFile.getPath() + sExtension );
						HashMap<String,String> pathInfo=new HashMap<String,String>();
						pathInfo.put("Name", clFile.getName().replace(".ioc",""));
						// Trace: the selection w/Demo becomes w/Demo.ioc, so Name is "Demo" and
						// Path is the parent of w/Demo/Demo.ioc, which is w/Demo. The project
						// therefore sits in a folder named after the file.
						pathInfo.put("Path", new File(clFile.getPath().replace(".ioc","")+File.separator+clFile.getName()).getParent());
						ProjectManager.getSpecificTask(29, null);
						ProjectManager.getSpecificTask(25, pathInfo);
						// Listeners receive this event with null old and new values after the
						// plugin has been given the new name and path.
						MxSystem.MxFirePropertyChange("RefrechProjectChoiceTab", null, null);
						ProjectManager.getSpecificTask(30, false);
						// Cancelling the dialog or declining the overwrite leaves the result
						// false.
						bSaveAsDone = saveConfiguration(clFile.getName(), clFile.getPath().replace(".ioc","")+File.separator+clFile.getName());
					}
				}
	
			}
		}
		return bSaveAsDone;
	}

	/** 
	 * Ask the user before overwriting an existing project
	 * 
	 * @param projectName   project path
	 * 
	 * @return true if the project can be saved, else false
	 */
	private boolean validateSaveProject( String projectName ) {

		// A path that does not exist is accepted at once. If it exists, any answer other than Yes
		// refuses the save. Yes runs the project manager task before returning true, and the
		// message warns that everything under the path will be deleted.
		boolean bSaveOk = true;
		Frame clRootFrame = m_clMainFrame.getRootFrame();
		File clFile= new File(projectName);
		System.out.println("projectName==========="+projectName);
		PluginView ProjectManager=PluginManage.getPlugin("Project Manager");
		if ( clFile.exists() ){
			String ProjectOverWritemsg=" project already exists would you like to overwrite it ?\n ALL Files and Directories in "+ clFile.getPath()+" will be deleted"; 
			int iRet = GuiUtils.showOptionDialog( clRootFrame, clFile.getPath()+ ProjectOverWritemsg, "Warning: Save Project As", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon() );
			if ( iRet != JOptionPane.YES_OPTION ){
				bSaveOk  = false;
			}else{
				ProjectManager.getSpecificTask(33, null);
			}
		}
		
		return bSaveOk;
	}

	/** 
	 * Save configuration Extension
	 * 
	 * @param sPathFileName   path file name
	 * 
	 * @return true if configuration saved, false if not
	 */
	private boolean saveConfigurationExt( String sPathFileName ) {
		PluginView clPluginView;
		PluginView clPluginMenu;
		boolean bSaveOk=false;
		// Unlike saveConfiguration, no folder is created and no current name is stored.
		if ( MxSystem.getMxSystem().startSaveConfigEx( sPathFileName ) ) {
			UtilMem.printUsedHeapMemory( "End SaveConfig()" );
			// an export: the open project keeps its name and folder
			PluginManage.getPlugin("Project Manager").getSpecificTask(31, null);

			for ( Iterator iPlugins = PluginManage.getPlugins().iterator(); iPlugins.hasNext(); ) {
				clPluginView = ( PluginView ) iPlugins.next();
				clPluginView.saveConfig( sPathFileName );
			}

			for ( Iterator iPlugins = PluginManage.getPluginsMenu().iterator(); iPlugins.hasNext(); ) {
				clPluginMenu = ( PluginView ) iPlugins.next();
				clPluginMenu.saveConfig( sPathFileName );
			}
			// Unlike saveConfiguration, a failure shows no dialog. The result only goes back to
			// the command caller.
			bSaveOk = MxSystem.getMxSystem().completeSaveConfig( MxSystem.getMxMcu() );
			if ( bSaveOk )
				m_clMainPanel.resetModified();
		}
		return bSaveOk;
	}
	
	/** 
	 * Init Commands
	 */
	private void initCommands() {

		// 'config saveext'
		CommandLineManager.addCommand( "config saveext", "save < file>: save extended config", 1, new CommandLineListener() {
			public boolean onCommandEntered( String args[] ) {
				// The first argument is taken as the target path.
				return saveConfigurationExt( args[0] );
			}
		} );
	}
	
	
	/** 
	 * File chooser that refuses read only files
	 */
	public class NoReadOnlyFileChooser extends JFileChooser {
		/**
		 * A selection that exists but cannot be written keeps the dialog open and shows an error.
		 * A selection that does not exist yet is always approved.
		 */
		public void approveSelection() {
			File clFile = getSelectedFile();
			boolean readOnly=false;
			if ( clFile.exists() && !clFile.canWrite() )
				readOnly = true;
					
			if (readOnly==false)
				super.approveSelection();
			else
				GuiUtils.showOptionDialog( this , clFile.getName()+ ReadOnlyFile,"Save Project As",
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, m_clMainFrame.getRootFrame().getIconImage() );
		}
	}

	/** 
	 * IOC File Filter
	 */
	private FileFilter clIocFileFilter = new FileFilter() {

		/** 
		 * Accept the file
		 * 
		 * @param clFile   file
		 * 
		 * @return true if the file is accepted, else false
		 */
		public boolean accept( File clFile ) {
			// Only directories pass, which matches the chooser's directory-only mode.
			return clFile.isDirectory();
		}

		/** 
		 * Get description
		 * 
		 * @return the description as a String
		 */
		public String getDescription() {
			return "STM32CubeMX project Files";
		}
	};
	/** 
	 * Check whether the loaded MX version is 4.6 or older
	 * 
	 * @return boolean
	 */
	public boolean isMxVersionlt6() {
		// Compares the major and minor parts: "3.9" and "4.6" give true, while "4.7" and "5.0"
		// give false. When the major part is 4, a minor part must be present. Non-numeric parts
		// throw NumberFormatException.
		boolean bReturn=true;
		String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		String[] mx = mxVersion.split("[.]");
        
        if(Integer.parseInt(mx[0])>4){
           bReturn = false;
        }else if (Integer.parseInt(mx[0])<4){
           bReturn = true;
        }else if (Integer.parseInt(mx[1])<=6){
           bReturn = true;
        }else{
           bReturn = false;
        }

	   return bReturn;
	}
	
}

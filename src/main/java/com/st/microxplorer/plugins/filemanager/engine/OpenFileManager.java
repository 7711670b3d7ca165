/*
 * Loads, imports and backs up .ioc project files for the main window. userChoiceLoadConfig shows a
 * file chooser filtered to .ioc files and passes the chosen path to loadConfigurationFile. That
 * method checks the file, closes the open project and calls LoadConfig. LoadConfig needs the
 * Project Manager plugin to accept the file, then starts the load in MxSystem, lets every other
 * plugin and menu plugin load it, and completes the load. userImportConfig instead runs
 * importConfig across the plugins. The backup methods work on m_IocPathFile, which is set at the
 * start of each LoadConfig or through setIocPathFile.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.util.UtilMem;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.McuSelectorResult;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.gui.ImportSelectorDialog;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/** Management of STMicroElectronics' files.
 * 
 * 
 */
public class OpenFileManager implements EngineConstants
{
    /**
     * Logs the cursor changes made around a load.
     */
    static final Logger log = Logger.getLogger(OpenFileManager.class.getName());
    
    private IMainframe m_clMainFrame;
    /**
     * The main panel is read from the frame once, so later loads use the panel held when this
     * object was built.
     */
    private MainPanel  m_clMainPanel;
    
    /**
     * Null until a load succeeds; it then holds the canonical path, or the absolute path if
     * canonicalising throws.
     */
    private String m_sCurrentPathFileName;
    private String m_sCurrentFileName;

    private final String ReadOnlyFile = " Project File is read only";
    /**
     * Target of createBackupFile and deleteBackupFile; it stays null, and both methods return
     * false, until a load is tried or setIocPathFile is called.
     */
    private String m_IocPathFile = null;
    
    
    /** Constructor.
     * 
     * @param clMainFrame
     */
    public OpenFileManager(IMainframe clMainFrame)
    {
        m_clMainFrame = clMainFrame;
        m_clMainPanel = m_clMainFrame.getMainPanel();
    }

    
    
    /**
     * @return The current filename
     */
    public String getCurrentFileName() {
        return m_sCurrentFileName;
    }
    
    
    
    /**
     * @return The current filename with its full pathname
     */
    public String getCurrentPathFileName() {
        return m_sCurrentPathFileName;
    }
    
    
    
    /** Calls for the File-Open dialog and gives the chosen project
     *  to the appropriate methods to be opened.
     *  
     * @return true if a new project has been loaded.<br>
     *  false otherwise.
     */
    public boolean userChoiceLoadConfig(String sCurrentPathFileName)
    {
        boolean bRet = false;
        
        JFileChooser clFileChooser = new JFileChooser();
        clFileChooser.setFileView( new STFileView() );
        clFileChooser.setDialogTitle(Title_LoadConfigCte);
        clFileChooser.setFileFilter(clIocFileFilter);
        clFileChooser.setFileView( new STFileView() );
        // Note the originally-loaded file as being pre-selected:
        
        File clFile = new File(sCurrentPathFileName);
        
        // Pre-selects the current project so the dialog opens in its folder; the path need not
        // exist.
        clFileChooser.setSelectedFile(clFile);

        int iRet = clFileChooser.showOpenDialog( m_clMainFrame.getRootFrame() );
        if( iRet == JFileChooser.APPROVE_OPTION )
        {
            clFile = clFileChooser.getSelectedFile();
            
            PluginView clPlugin = PluginManage.getPlugin("Project Manager");
            // Runs only when a plugin is registered under this name; the load below still happens
            // without it.
            if (clPlugin != null)
                clPlugin.getSpecificTask(32, false);

            // The result of loadConfigurationFile is returned as is, so a failed load after
            // approval still returns false.
            bRet = loadConfigurationFile(clFile.getPath());
        }

        return bRet;
    }
    
    
    
    /**
     * Import the current configuration from another .ioc project
     * @param sCurrentPathFileName the path of the current project
     * @return true if the .ioc project has been loaded, false otherwise
     */
    public boolean userImportConfig(String sCurrentPathFileName) {
    	// cancelled() is checked as soon as the constructor returns, and the dialog's choices are
    	// read from that point on.
    	ImportSelectorDialog importDlg = new ImportSelectorDialog( m_clMainFrame, sCurrentPathFileName);
    	boolean bRet = false;

    	if(!importDlg.cancelled() ) {
    		for(PluginView plugin : PluginManage.getPlugins()) {
    			// Every plugin imports from the chosen path except the one named "PCC", which
    			// imports only when the dialog reports PCC as selected; the loop below applies the
    			// same rule to menu plugins.
    			if(plugin.getName().equals("PCC")) {
    				if (importDlg.isPCCImported())
    					plugin.importConfig(importDlg.getPath());
    			} else {
    				plugin.importConfig(importDlg.getPath());
    			}
    		}
    		
    		for(PluginView plugin : PluginManage.getPluginsMenu()) {
    			if(plugin.getName().equals("PCC")) {
    				if (importDlg.isPCCImported())
    					plugin.importConfig(importDlg.getPath());
    			} else {
    				plugin.importConfig(importDlg.getPath());				
    			}
    		}
    		
    		// Runs after both plugin lists have imported, and only when the dialog was not
    		// cancelled.
    		MxSystem.getMxSystem().cleanUpImportConfig();
    		bRet = true;
    	}
    	return bRet;
    }

    
   
    /**
     * Opens an .ioc project.
     * 
     * @param sPathFileName
     * @return true is project opened, false otherwise
     */
    public boolean loadConfigurationFile(String sPathFileName)
    {       
        boolean bLoaded = false;
        File clFile = new File(sPathFileName);
        // A missing file shows an error and returns false before the open project is closed.
        if( !clFile.exists() ) {
            GuiUtils.showOptionDialog( m_clMainFrame.getRootFrame(),
                    sPathFileName+" doesn't exist", Title_LoadConfigCte,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                    MXGuiUtils.getApplicationIcon());
        }
        else 
        {
            File projectFile = new File(sPathFileName);
            // A read-only file only triggers a warning; loading goes on, and a success also prints
            // a message in the panel.
            if( !projectFile.canWrite() ) {
                GuiUtils.showOptionDialog( m_clMainFrame.getRootFrame(),
                        sPathFileName+ReadOnlyFile, Title_LoadConfigCte,
                        JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                        MXGuiUtils.getApplicationIcon());
            }
                
            // The current project is closed before the new one is tried. If LoadConfig fails, no
            // project stays open while the current name and path keep their previous values.
            m_clMainPanel.closeConfig();
            m_clMainFrame.UpdateCaption();

            bLoaded = LoadConfig(sPathFileName);            
            if (bLoaded) {
                if( !projectFile.canWrite() ) {
                    m_clMainFrame.getMainPanel().printMessage(0, ReadOnlyFile, 1);
                }

                m_sCurrentFileName = clFile.getName();
                try {
                    m_sCurrentPathFileName = clFile.getCanonicalPath();
                }
                catch (IOException clException) {
                    m_sCurrentPathFileName = clFile.getAbsolutePath();
                }
                
                // file opening has just been completed, need now to build selectedMcuListToBeDisplayed
                Mcu clMcu = MxSystem.getMxMcu();
                // Builds a one-entry MCU selection from the loaded MCU so the selector tree shows
                // it, with an empty string list and false.
                McuInfo clMcuInfo= new McuInfo(clMcu.getFamily(),
                        clMcu.getMcuSubFamily(), clMcu.getName(), clMcu.getPackage());
                
                // just updates gui & update mcu selection tree
                clMcuInfo.setRefName(clMcu.getName());
                ArrayList<McuInfo> clMcuInfoSelection = new ArrayList<McuInfo>();
                clMcuInfoSelection.add(clMcuInfo);
                m_clMainPanel.updateMcuSelectionList(clMcuInfoSelection, new ArrayList<String>(),false);

                // Runs on a new thread, so this method returns before it ends. It takes entry 0 of
                // the scanned MCU list, converts its reference name to an RPN, and stores the RPN
                // both in the selector result and in that entry.
                new Thread( new Runnable() { 
                		public void run() {
                			// update mcu selector result / last element picked if any
                			McuSelectorResult mcuSelectorResult = m_clMainPanel.getMcuSelectorResult();
                			mcuSelectorResult.setSelection(0);
                			int idx = 0;
                			String refName = mcuSelectorResult.getListOfMcuScanned().get(idx).getRefName();
                			mcuSelectorResult.setSelectedRefName(refName);
                			String rpnName = DbUtils.convertRefNameToRPN(refName);
                			mcuSelectorResult.setSelectedRPN(rpnName);
                			mcuSelectorResult.getListOfMcuScanned().get(idx).setRPN(rpnName);
                	}}
                	).start(); 
            }
        }

        return bLoaded;
    }
 
    /**
     * Returns true only when the Project Manager exists, accepts the file through task 1, and
     * MxSystem starts the load without error.
     */
    private boolean LoadConfig(String sPathFileName)
    {
        boolean bRet = false;

        UtilMem.printUsedHeapMemory("Begin LoadConfig()");
        Component clRootPane = SwingUtilities.getRootPane(m_clMainPanel);
        
        // saves the pathfile of the file being loaded
        m_IocPathFile = sPathFileName;

        // The Project Manager is handled first through task 1, so the plugin loop below skips it.
        PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
        if (clProjectManager != null)
        {
            boolean bUserRet = (Boolean)clProjectManager.getSpecificTask(1, sPathFileName);
            // A false answer aborts with no dialog and without changing the cursor.
            if (bUserRet)
            {
                clRootPane.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
                log.info("Change cursor");
                
                // On failure no plugin receives loadConfig, and the MxSystem error text is shown
                // instead.
                if( MxSystem.getMxSystem().startLoadConfig(sPathFileName) )
                {
                	UtilMem.printUsedHeapMemory("End LoadConfig()");
                	
                	// Order matters: core start, then plugins, then menu plugins, then
                	// completeLoadConfig.
                	for( PluginView plugin : PluginManage.getPlugins() )
                	{
                		if (!plugin.getName().equals("Project Manager"))
                			plugin.loadConfig( sPathFileName );
                	}
                	
                	for( PluginView plugin : PluginManage.getPluginsMenu() )
                	{
                		plugin.loadConfig( sPathFileName );
                	}
                	
                	MxSystem.getMxSystem().completeLoadConfig();
                	bRet = true;
                }
                else
                {
                    GuiUtils.showOptionDialog( m_clMainPanel.getFrame(),
                            MxSystem.getMxSystem().getError(), Title_LoadConfigCte,
                            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                            MXGuiUtils.getApplicationIcon());
                }

                log.info("Restore cursor");
                // Restored on both the success and the error path after the wait cursor was set.
                clRootPane.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
            }
        }
        else
        {
            // A missing Project Manager plugin is reported as a database incompatible with this
            // software.
            GuiUtils.showOptionDialog( m_clMainPanel.getFrame(),
                    "DataBase not compatible with this version of Software",
                    Title_LoadConfigCte, JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
        }
        
        return bRet;
    }

    
    
    private FileFilter clIocFileFilter = new FileFilter()
    {
        public boolean accept(File clFile)
        {
            // Folders always pass so the user can browse into them. Files pass on a
            // case-insensitive suffix, so "Board.IOC" is shown and "board.txt" is not.
            return clFile.isDirectory() ||
                   (   clFile.isFile()
                    && clFile.getName().toLowerCase().endsWith( "."+Extension_IocProjectCte ) );

        }
        public String getDescription()
        {
            return "STM32CubeMX project Files (." + Extension_IocProjectCte + ")";
        }
    };
    
    /**
     * Set the .ioc file the backup events act on (the project file once saved under a new name).
     */
    public void setIocPathFile(String sIocPathFile) {
    	m_IocPathFile = sIocPathFile;
    }

    /**
     * Delete the associated backup file. 
     * @return true if success, false otherwise
     */
    public boolean deleteBackupFile() {
    	// Deletes "<path>_bkp". Returns false when no path is set, when File.delete reports
    	// failure (for example, no backup exists), or when any exception is thrown.
    	if( m_IocPathFile == null)
    		return false;
    	try {
    		File bkpFile = new File(m_IocPathFile+"_bkp");
    		if (!bkpFile.delete()) 
    			return false;
    		
    		return true;
        } catch (Exception e) {
        	return false;
        }
    }
    
    /**
     * Create a backup file of the associated .ioc file in the same folder. 
     * @return true if success, false otherwise
     */
    public boolean createBackupFile() {
    	if( m_IocPathFile == null)
    		return false;
    	File fileOnPath = new File(m_IocPathFile);
    	String folderPath = fileOnPath.getParent();
    	
    	Path source = Paths.get(m_IocPathFile);
    	
    	String fileExtension = FilenameUtils.getExtension(m_IocPathFile);
    	String fileName = FilenameUtils.getBaseName(m_IocPathFile);
    	// Rebuilds the name in the same folder: "/p/demo.ioc" gives "/p/demo.ioc_bkp", the name
    	// deleteBackupFile removes.
    	Path target = Paths.get(folderPath+ File.separator + fileName + "."+ fileExtension + "_bkp");
    	
    	try {
	    	if( !Files.exists(target))
	    	{
	    		Files.copy(source, target);
	    	}
	    	else
	    	{
	    		// Files.copy without options throws if the target exists, so an old backup is
	    		// deleted before copying.
	    		Files.delete(target);
	    		Files.copy(source, target);
	    	}
	    	return true;
    	}
    	catch (IOException e1){
        	// Any IOException, such as a missing source .ioc, returns false; the backup may
        	// already have been deleted by then.
        	return false;
        }
    }

}

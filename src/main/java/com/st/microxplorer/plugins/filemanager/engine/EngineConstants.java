/*
 * Holds the constants that file-manager classes pick up by implementing this interface, which also
 * brings in the plugin view constants it extends. It groups the project file extension and default
 * name, the board database folders, the preference keys for the stored file path and recent-file
 * list, the recent-file limit, and the titles of the project dialogs.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

/**
 * The file extensions and other constants used by the File Manager module
 * 
 * 
 */
public interface EngineConstants extends PluginViewConstants 
{
	/**
	 * Kept without its dot; the .ioc file filter adds "." and lowercases the file name before
	 * matching.
	 */
	public static final String Extension_IocProjectCte = "ioc";
	public static final String Default_IocFileNameCte = "Untitled";

	public static final String BoardManagerDbDirCte = "/plugins/boardmanager/";
	/**
	 * Built from the folder above, giving "/plugins/boardmanager/boards/", so changing the parent
	 * moves both.
	 */
	public static final String BoardsDbDirCte = BoardManagerDbDirCte+ "boards/";

	public static final String PropertyName_FilePathNameCte = "FileManager.FilePathName";
	/**
	 * Preference key whose value is the recent paths joined by ";".
	 */
	public static final String PropertyName_MostRecentFilesCte = "FileManager.MostRecentFiles";
	/**
	 * Caps the recent-projects list: MostRecentFilesMenu creates this many hidden items up front
	 * and drops the oldest path when a new one arrives at this size.
	 */
	public static final int Maximum_MostRecentFileCte = 5;
	
	/**
	 * Used as titles of project dialogs; the load title also heads the load error boxes.
	 */
	public static final String Title_NewConfigCte = "New Project";
	public static final String Title_NewConfigMCUCte = "New Project from a MCU/MPU";
	public static final String Title_NewConfigBoardCte = "New Project from a Board";
	public static final String Title_NewConfigExampleCte = "New Project from Example";
	public static final String Title_NewConfigCrossSelectorCte ="New Project from Cross Selector";
	public static final String Title_LoadConfigCte = "Load Project";
	public static final String Title_SaveConfigCte = "Save Project";
	public static final String Title_ImportConfigCte = "Import Project";
	public static final String Title_PinoutCompConfigAsCte = "Search Pinout Compatible";
	public static final String Title_SaveConfigAsCte = "Save Project As";
	public static final String Title_CloseConfigCte = "Close Project";
	public static final String Title_ExitConfigCte = "Exit";

    public static final String APPLICATION_NAME = "STM32CubeMX";
}

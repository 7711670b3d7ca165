/*
 * Holds the code-generation settings of one project and moves them between its fields and the
 * "ProjectManager.*" properties of the MxSystem store. load reads each property into a field,
 * falling back to a default. save writes them back only when isProjectComplete holds. Both keep
 * the static CodeGenerator in step (function order, register callbacks, boot mode, templates,
 * workspace) and refresh true-valued semaphores in the MCU's LogicalParser for compiler, IDE
 * version, core, FPU and endianness, removing the previous set first. After a load, the name and
 * path getters fill empty values from the file manager plugin, and third-party IDE plugin jars
 * found beside the database folder can add one extra toolchain name.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.ctxdoc.db.CtxDocAppliHandler;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Implements EngineConstants only to reach its constants unqualified, such as fileSeparator,
 * LibraryCopy_DefaultCte, CompilerOptimize_DefaultCte, Supported_IDEListCte and the parallel
 * compiler name arrays used below.
 */
public class ProjectSettings implements EngineConstants {

	/** Project name */
	private String projectName;
	/** Project path */
	private String m_sProjectPath;
	private String m_sProjectIDEPath;

	/** Code generation target tool chain location */
	private String m_sToolChainLocation;
	/** Code generation target tool chain */
	private String targetToolchain;
	/**
	 * Value targetToolchain held just before the last setTargetToolchain call; empty until that
	 * method first runs.
	 */
	private String oldTargetToolchain = "";
	/** Location of user section */
	private String m_mainLocation;
	/** Boot Mode of the Master core (for DualCore MCU) */
	private String m_bootMode;

	/** Example_PropertyName */
	private String m_Example_PropertyName;
	/** Example_PropertySources */
	private String m_Example_PropertySource;
	/** Computed target tool chain */
	private boolean computedToolchain;

	/** Code generation target device ID */
	private String deviceId;
	/** Code generation firmware package */
	private String m_sFirmwarePackage;
	/** Customer firmware package path */
	private String m_sCustomerFirmwarePackage;
	/** Code generation last firmware */
	private boolean m_bLastFirmware;
	/** Flag to indicate that the firmware is default or not */
	private boolean defaultFWLocation = true;
	/** Code generation repository folder */
	private String m_sRepositoryFolder;
	private String boardName;
	/**
	 * Set by load from the Cortex IPs: "0" when the MCU has no CORTEX_M7 IP, "2" when the
	 * TCM_FlashInterfaceUsed condition holds on the M7 or, failing that, on an M4 IP, otherwise
	 * "1".
	 */
	private String icfLoc = "0";

	/* Name of the toolchain */
	public String new_nameToolchain = "";

	/* Device Tree Location for STM32MP1 */
	private String m_sDeviceTreeLocation = "";

	/** Code generation project build */
	private boolean m_bProjectBuild;
	/** Ask for migrate flag */
	private boolean m_bAskForMigrate;
	/** Code generation copy type (Library mode or Copy only necessary) */
	private int m_iLibraryCopyType;
	/** Code generation couple files by IP */
	private boolean m_bCoupleFilesByIp;
	/** Code generation backup existing files */
	private boolean m_bBackupExistingFiles;
	/** Code generation keep user code */
	private boolean m_bKeepUserCode;
	/** Code generation delete previous files */
	private boolean m_bDeletePreviousFiles;

	/**
	 * Overwritten by getM_sCoreFolder on every read, so a value given to the setter lasts only
	 * until the next get.
	 */
	private String m_sCoreFolder = "";

	/** Code generation HAL full assert */
	private boolean m_bHalFullAssert;
	/** Code generation free pins as GPIO analog input */
	private boolean m_bFreePinsAsAnalog;
	/** Flag to generate the Project before saving the Setting */
	private boolean generateProjectBeforeSaving = false;
	/** Code generation compiler optimization level */

	private int m_iCompilerOptimization;
	/**
	 * Kept as one list object that load and setfunctionList clear and refill, and that is handed
	 * to CodeGenerator.setAllFunctionList; only reset creates a new one.
	 */
	public ArrayList<fctDefinition> functionList;
	/**
	 * Static, so it is shared by every instance; reset empties it and reset_RegisterCallBack or
	 * load replace it with the map CodeGenerator returns.
	 */
	private static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<String, String>();

	private boolean m_bOverrideProject;

	private boolean isBoardLoaded = false;

	/** File separator */
	private String m_sSeparator;
	/** Flag to indicate that the load was done or not */
	private boolean m_bLoadProjectDone;
	private boolean m_bLoadImportProject;
	/** Flag to indicate that the first time project name was got or not */
	private boolean m_bFirstGetProjectName;
	/** Flag to indicate that the save was done or not */
	private boolean m_bSaveProjectDone;
	/** Updater reference plugin */
	private PluginView m_clUpdater;
	/** Flag to indicate that a save as was done or not */
	private boolean m_clSaveAsAction = false;
	private boolean m_clSaveAs = false;
	private boolean isUserSaveAs = false;

	public boolean isIsUserSaveAs() {
		return isUserSaveAs;
	}

	public void setIsUserSaveAs(boolean isUserSaveAs) {
		this.isUserSaveAs = isUserSaveAs;
	}
	
	/**
	 * Static; load reads it from the "ProjectManager.iocOrigin" property, and save writes it back
	 * only when it is non-null.
	 */
	private static String iocOrigin = null;

	/** Flag to indicate that the imported Project settings */
	private boolean m_bImportProjectSetting;
	private boolean m_bImportProject;

	/** Flag to indicate that it is a save as action or user save as action */
	public boolean isM_clSaveAs() {
		return m_clSaveAs;
	}

	public void setM_clSaveAs(boolean m_clSaveAs) {
		this.m_clSaveAs = m_clSaveAs;
	}

	/**
	 * Used only when the compiler resolved by getPdscCompilerName is "ARMCC" and this value is
	 * non-empty; it then adds one extra semaphore.
	 */
	private String Toptions = "";

	private Map<String, String> startupFiles;
	
	/**
	 * The heap and stack defaults are restored by reset and serve as fallbacks in load when the
	 * properties are absent.
	 */
	private String heapSize = "0x200";
	private String stackSize = "0x400";
	private boolean underRoot = false;
	private boolean m_bBackupProject=false;
	private String lastIdeUnderRoot = "";
	private String previousIde = "";
	private boolean noMain = false;
	private boolean usedCommandLine = false;
	private String m_sPacksRepositoryFolder = "";
	private boolean firstSave = false;
	/**
	 * Filled by SearchJar with the whole listing of the plugin folder; when no jar is found it
	 * keeps its previous value, which is null on a fresh instance.
	 */
	private String[] arrayOfJar = null;
	/**
	 * Resolves the "third_parties_plugins" folder one level above the database install path;
	 * doubled backslashes and doubled slashes in that path are first collapsed to one separator.
	 */
	File pp = new File(
			MicroXplorer.getDefaultDataBaseInstallationPath().replace("\\\\", fileSeparator).replace("//", fileSeparator)
					+ ".." + fileSeparator + "third_parties_plugins" + fileSeparator);
	/**
	 * getCanonicalPath throws IOException, and instance initializers run inside every constructor,
	 * which is why the constructor declares IOException; pp must be declared above, since
	 * initializers run in text order.
	 */
	private String IdePluginWorkspaceDir = pp.getCanonicalPath() + fileSeparator;

	/**
	 * Holds the name of the last file visited by new_TC_name or new_TC_isUnderroot.
	 */
	private String sIdeName = "";
	
	private JarFile jarfile;
	
	/**
	 * @return the usedCommandLine flag
	 */
	public boolean isUsedCommandLine() {
		return usedCommandLine;
	}

	public void setUsedCommandLine(boolean usedCommandLine) {
		this.usedCommandLine = usedCommandLine;
	}
	/**
	 * Field named like its type; it must be set through setThirdPartyIdePlugin before load or
	 * setTargetToolchain run in IDE mode (not agnostic), because both then call getDisplayName on
	 * it.
	 */
	private ThirdPartyIdePlugin ThirdPartyIdePlugin;
	/**
	 * Static callback slot shared by all instances, set and read only through the two static
	 * accessors below.
	 */
	private static ICodeGenerationStatus sCubeIdeCallack = null;

	/**
	 * Second space-separated word of the toolchain name; it is set by load, setToolchaiVersion and
	 * setToolchainVersionFromToolchainName, and reset leaves it alone.
	 */
	private String versionToolchain;

	/**
	 * This class constructor initializes project settings
	 */
	public ProjectSettings() throws IOException {

		// reset runs first so every field holds its default; it reads the current MCU name, so
		// MxSystem must already have an MCU when a ProjectSettings is built.
		reset();
		IdePluginWorkspaceDir = pp.getCanonicalPath() + fileSeparator;
	}
	public String getM_sProjectIDEPath() {
		return m_sProjectIDEPath;
	}

	public void setM_sProjectIDEPath(String m_sProjectIDEPath) {
		this.m_sProjectIDEPath = m_sProjectIDEPath;
	}
	/**
	 * Reset project settings
	 */
	public void reset() {
		projectName = "";
		m_sProjectPath = "";
		// Only MCUs whose name contains the tested prefix clear the device tree location here; for
		// any other MCU the field keeps its value.
		if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
			m_sDeviceTreeLocation = "";
		}
		m_sToolChainLocation = "";

		targetToolchain = "";

		computedToolchain = false;
		deviceId = "";
		m_sFirmwarePackage = "";
		m_mainLocation = "";
		m_bootMode = "";
		m_Example_PropertyName = "";
		m_Example_PropertySource = "";
		m_bLastFirmware = true;
		underRoot = false;
		noMain = false;
		defaultFWLocation = true;
		m_bBackupProject= false;
		lastIdeUnderRoot = "";
		previousIde = "";

		m_bProjectBuild = false;
		m_iLibraryCopyType=LibraryCopy_DefaultCte;
		m_bCoupleFilesByIp = false;
		m_bBackupExistingFiles = false;
		m_bKeepUserCode = true;
		m_bDeletePreviousFiles = true;
		m_bFreePinsAsAnalog = false;
		m_bHalFullAssert = false;
		m_iCompilerOptimization = CompilerOptimize_DefaultCte;
		m_bAskForMigrate = true;
		m_bLoadProjectDone = false;
		m_bSaveProjectDone = false;
		m_bLoadImportProject = false;
		m_bImportProjectSetting = false;
		m_bImportProject = false;
		m_bFirstGetProjectName = false;
		m_bOverrideProject = false;
		m_clUpdater = null;
		functionList = new ArrayList<fctDefinition>();

		// Replacing the static map clears the callback list for every instance, not just this one.
		ProjectSettings.regCallBackList = new LinkedHashMap<>();
		this.generateProjectBeforeSaving = false;

		// Taken from the system property, so the path splitting in getProjectPath and friends uses
		// the platform separator first.
		m_sSeparator = System.getProperty("file.separator");
		// Clearing CodeGenerator's function list keeps it in step with the new empty functionList
		// above.
		CodeGenerator.clearAllFunctionList();
		// Runs after the map was emptied; when a code generator database path is known it refills
		// the map from the database.
		reset_RegisterCallBack();
		heapSize = "0x200";
		stackSize = "0x400";
		this.m_sCoreFolder = "";
		this.m_sCustomerFirmwarePackage = "";
		icfLoc = "0";

	}

	/**
	 * Reset Register CallBack List
	 */
	public void reset_RegisterCallBack() {
		// With no database path the map stays as it was; a FileNotFoundException from the init is
		// ignored.
		if (CodeGenerator.getCodeGendbPath() != null) {
			try {
				CodeGenerator.initRegCallBackList();
			} catch (FileNotFoundException ex) {
			}
			// Runs even when initRegCallBackList threw, so the map then becomes whatever
			// CodeGenerator already held.
			regCallBackList = CodeGenerator.getRegCallBackList();
		}
	}

	/**
	 * @return the example property name
	 */
	public String getM_Example_PropertyName() {
		return m_Example_PropertyName;
	}

	/**
	 * @param m_Example_PropertyName
	 *            the example property name to set
	 */
	public void setM_Example_PropertyName(String m_Example_PropertyName) {
		this.m_Example_PropertyName = m_Example_PropertyName;
	}

	/**
	 * @return the example property source
	 */
	public String getM_Example_PropertySource() {
		return m_Example_PropertySource;
	}

	/**
	 * @param m_Example_PropertySource
	 *            the example property source to set
	 */
	public void setM_Example_PropertySource(String m_Example_PropertySource) {
		this.m_Example_PropertySource = m_Example_PropertySource;
	}

	/**
	 * @return the Toption of ARMCC for example
	 */
	public String getToptions() {
		return Toptions;
	}

	/**
	 * @param Toptions
	 *            the Toptions to set
	 */
	public void setToptions(String Toptions) {
		this.Toptions = Toptions;
	}

	/**
	 * @return the m_bootMode
	 */
	public String getM_bootMode() {
		return m_bootMode;
	}

	/**
	 * @param m_bootMode
	 *            the m_bootMode to set
	 */
	public void setM_bootMode(String m_bootMode) {
		this.m_bootMode = m_bootMode;
	}

	/**
	 * Check if the current project is complete by checking mandatory settings
	 *
	 * @return True if the project name, project path, device ID and firmware
	 *         package are set
	 */
	public boolean isProjectComplete() {
		boolean bRet = true;

		// Name, firmware and device ID must be non-empty and the firmware must not be the
		// placeholder that the firmware list methods add. An empty path is accepted once a load
		// has been done or when the command line is used. Example: name "demo", firmware set,
		// device set, path "" and a load done gives true. getProjectName may fill the name lazily.
		if (getProjectName().isEmpty() || m_sFirmwarePackage.isEmpty()
				|| (m_sProjectPath.isEmpty() && (!m_bLoadProjectDone && !(isUsedCommandLine())))
				|| deviceId.isEmpty()
				|| (m_sFirmwarePackage.equals("No Firmware Available"))) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Check if the current project is loaded
	 * 
	 * @return True if the load was done and the project name is set
	 */
	public boolean isProjectLoaded() {
		boolean bRet = false;
		// Reads the projectName field directly, unlike isProjectComplete, so no file manager
		// lookup happens here.
		if (m_bLoadProjectDone && !projectName.isEmpty()) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 
	 * @return the backup project flag
	 */
	public boolean isBackupProject() {
		return this.m_bBackupProject;
	}
	
	/**
	 * @param backupProject : the backup project flag to set
	 */
	public void setBackupProject(boolean backupProject) {
		this.m_bBackupProject = backupProject;
	}
	

	/**
	 * Set import project load flag
	 * 
	 */
	public void setLoadImportProject(boolean bImportProject, PluginView clUpdater) {
		// Must be called before load; when the flag is true, load takes the firmware from
		// getDbFirmwarePackageList(clUpdater), so clUpdater is then used through its
		// getSpecificTask.
		m_bLoadImportProject = bImportProject;
		m_clUpdater = clUpdater;
	}

	/**
	 * @return the m_mainLocation
	 */
	public String getM_mainLocation() {
		// An empty location on a first save yields the default "Core/Src"; otherwise the stored
		// value is returned, even if empty.
		if (m_mainLocation.isEmpty() && isFirstSave()) {
			return "Core/Src";
		}else
			return m_mainLocation;
	}

	/**
	 * @return the m_bImportProject
	 */
	public boolean isM_bImportProject() {
		return m_bImportProject;
	}

	/**
	 * @param m_bImportProject
	 *            the m_bImportProject to set
	 */
	public void setM_bImportProject(boolean m_bImportProject) {
		this.m_bImportProject = m_bImportProject;
	}

	/**
	 * @param m_mainLocation
	 *            the m_mainLocation to set
	 */
	public void setM_mainLocation(String m_mainLocation) {
		this.m_mainLocation = m_mainLocation;
		// Only two values can end up stored: "Advanced" maps to "Core/Src" and any other input
		// maps to "Src".
		if (m_mainLocation.equals("Advanced")) {
			this.m_mainLocation = "Core/Src";
		} else
			this.m_mainLocation = "Src";
	}

	/**
	 * Prepare the settings for an imported project
	 */
	public void importProject() {
		// A named project becomes "Untitled", while an empty name stays empty. The load flags are
		// cleared so getProjectName and getProjectPath stop querying the file manager.
		if (!projectName.isEmpty()) {
			projectName = "Untitled";
		}
		m_bLoadProjectDone = false;
		m_bFirstGetProjectName = false;
		m_bImportProjectSetting = true;
		// When the MCU lacks LL support, the function order is dropped both here and in
		// CodeGenerator.
		if (!CodeGenerator.isMCULLSupported()) {
			functionList.clear();
			CodeGenerator.setAllFunctionList(functionList);
		}

	}

	/**
	 * Load the current project settings from the MxSystem properties
	 *
	 * @param sPathLoadedIoc
	 *            Path of the loaded ioc file
	 */
	public void load(String sPathLoadedIoc) {

		// Unless the project comes from a board or an import, the name is the ioc file name with
		// every ".ioc" removed, e.g. "/w/demo.ioc" gives "demo".
		if(!isBoardLoaded && !m_bImportProject ){
			File iocFile = new File(sPathLoadedIoc);
			projectName = iocFile.getName().replace(".ioc", "");
			CodeGenerator.setIsFirstsave(false);
		}
		
		// See icfLoc for the three results; an M4 IP is only examined when an M7 IP exists but
		// lacks the TCM condition.
		IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
		IP cortexM4 = MxSystem.getMxMcu().getIP("CORTEX_M4");
		if (cortexM7 != null) {
			if (cortexM7.parser.checkCondition(("TCM_FlashInterfaceUsed")))
				icfLoc = "2";
			else if (cortexM4 != null) {
				if (cortexM4.parser.checkCondition("TCM_FlashInterfaceUsed"))
					icfLoc = "2";
				else
					icfLoc = "1";
			} else
				icfLoc = "1";
		} else {
			icfLoc = "0";
		}
					
				
		 // Parses the function order that save wrote with arrayToString; an absent property yields
		 // an empty list.
		 String functionListString =MxSystem.getMxSystem().getProperty("ProjectManager.functionlistsort", "");
		 this.functionList.clear();
		 functionList.addAll(this.getArrayOfFunctionDefinitionsFromString(functionListString));
		 // load register CallBack list
		try {
			// The callback map is first rebuilt from the database; a missing file is logged and
			// the load goes on.
			CodeGenerator.initRegCallBackList();
			regCallBackList = CodeGenerator.getRegCallBackList();
		} catch (FileNotFoundException ex) {
			Logger.getLogger(ProjectSettings.class.getName()).log(Level.SEVERE, null, ex);
		}
		 // Flips the callbacks saved as enabled to "ENABLE" in the shared map before handing it to
		 // CodeGenerator.
		 LinkedHashMap<String, String> enabledRC = loadEnabledRegCallBackToString(MxSystem.getMxSystem().getProperty("ProjectManager.RegisterCallBack",""));
		 CodeGenerator.setRegCallBackList(enabledRC);
		 CodeGenerator.setAllFunctionList(functionList);
		 // Runs only after both the function list and the callback map are installed in
		 // CodeGenerator.
		 CodeGenerator.prepareFunctionList();
		 // Left empty on purpose: once m_bLoadProjectDone is true, getProjectPath derives the path
		 // from the file manager.
		 m_sProjectPath = "";	// Unsaved project path set by default

		if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
			m_sDeviceTreeLocation = MxSystem.getMxSystem().getProperty("ProjectManager.DeviceTreeLocation", "");
		}
		// In IDE mode (not agnostic) the stored toolchain is ignored and the plugin's display name
		// is used instead.
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode() ) {
			targetToolchain = ThirdPartyIdePlugin.getDisplayName();
		} else
			targetToolchain = MxSystem.getMxSystem().getProperty("ProjectManager.TargetToolchain", "");
		// The one unversioned name tested here gets a " V7" suffix, so the split below finds "V7"
		// as its version.
		if (targetToolchain.equals("EWARM"))
			targetToolchain = "EWARM V7";

		// A name starting with "Other" or without a space leaves versionToolchain unchanged from
		// its earlier value.
		if (!targetToolchain.isEmpty() && !targetToolchain.startsWith("Other")&& targetToolchain.contains(" "))
			this.versionToolchain = targetToolchain.split(" ")[1]; // to get the version of toolchain for example
																	// "EWARM 8.22.1" => "8.22.1"
		computedToolchain = Boolean.valueOf(
				MxSystem.getMxSystem().getProperty("ProjectManager.ComputerToolchain", String.valueOf(false)));

		// For an imported project the device ID already held is kept instead of the stored one.
		if (!isImportProjectSetting() && !isM_bImportProject())
			deviceId = MxSystem.getMxSystem().getProperty("ProjectManager.DeviceId", "");
		
		boardName = MxSystem.getMxSystem().getProperty("board", "");
			m_mainLocation = MxSystem.getMxSystem().getProperty("ProjectManager.MainLocation", "Src");
		

		// The boot mode is only read for dual-core MCUs, defaulting to "boot0", and is passed on
		// to CodeGenerator.
		if (CodeGenerator.isMCUDualCore()) {
			m_bootMode = MxSystem.getMxSystem().getProperty("ProjectManager.BootMode", "boot0");
			CodeGenerator.setBootMode(m_bootMode);
		}

		// The board name from the file is pushed to the MxSystem board only when the project did
		// not come from a board.
		if (!isBoardLoaded)
			MxSystem.getMxBoard().setBoardName(boardName);

		m_bProjectBuild = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.ProjectBuild", String.valueOf(false)));
		
		// new Integer parses a decimal string, so a non-numeric stored value throws
		// NumberFormatException and stops the rest of load.
		m_iLibraryCopyType = new Integer(
				MxSystem.getMxSystem().getProperty("ProjectManager.LibraryCopy", String.valueOf(LibraryCopy_DefaultCte)));
			
		m_bCoupleFilesByIp = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.CoupleFile", String.valueOf(false)));

		m_bBackupExistingFiles = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.BackupPrevious", String.valueOf(false)));
		m_bKeepUserCode = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.KeepUserCode", String.valueOf(true)));
		m_bDeletePreviousFiles = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.DeletePrevious", String.valueOf(true)));
		m_bFreePinsAsAnalog = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.FreePins", String.valueOf(false)));
		CodeGenerator.setFreePinsAsAnalog(m_bFreePinsAsAnalog);
		m_bHalFullAssert = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.HalAssertFull", String.valueOf(false)));
		m_bHalFullAssert = Boolean
				.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.HalAssertFull", String.valueOf(false)));
		m_iCompilerOptimization = new Integer(
				MxSystem.getMxSystem().getProperty("ProjectManager.CompilerOptimize", String.valueOf(CompilerOptimize_DefaultCte)));
		m_Example_PropertyName = MxSystem.getMxSystem().getProperty("ProjectManager.Example","");
		m_Example_PropertySource= MxSystem.getMxSystem().getProperty("ProjectManager.ExampleSource","");
		// Normal loads take the firmware from the file; imports instead take the first firmware
		// the database offers.
		if (!m_bLoadImportProject) {
			m_sFirmwarePackage = MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "");
			defaultFWLocation 		   = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.DefaultFWLocation", "true"));
			m_sCustomerFirmwarePackage 		= MxSystem.getMxSystem().getProperty("ProjectManager.CustomerFirmwarePackage","");
			
			 File customerFwPath = new File(m_sCustomerFirmwarePackage);
			 // The customer firmware is kept only when the path is non-empty and either exists as
			 // given or holds both driver folders relative to the ioc. Otherwise the default
			 // location is forced, with a warning only if the file had asked for a custom
			 // location.
			 if (m_sCustomerFirmwarePackage.isEmpty() || (!m_sCustomerFirmwarePackage.isEmpty() && !customerFwPath.exists() 
						&& !(isAvailablleCustomerFW(m_sCustomerFirmwarePackage, sPathLoadedIoc)))) {
			        
					if (!defaultFWLocation) { 
						GuiUtils.showOptionDialog(null, "The folder '" + customerFwPath
										+ "' does not exists or does not contains a valid firmware !"
										+ "\n\nDefault Firmware location Settings will be used.",
								"Firmware Location Error.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
										CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());
					}
					// Set to null rather than "": save and getM_sCustomerFirmwarePackage both test
					// for null.
					m_sCustomerFirmwarePackage = null;
					defaultFWLocation = true;

				}

			
			
			              
			m_bLastFirmware = Boolean
					.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.LastFirmware", String.valueOf(true)));

		} else {
			// When the database has no firmware, this is the placeholder entry, which makes
			// isProjectComplete false, so save writes nothing until a firmware is chosen.
			m_sFirmwarePackage = getDbFirmwarePackageList(m_clUpdater).get(0);
			defaultFWLocation = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.DefaultFWLocation", "true"));
			m_sCustomerFirmwarePackage = MxSystem.getMxSystem().getProperty("ProjectManager.CustomerFirmwarePackage","");
			// Unlike the normal branch, no check of the path as given is made here; only the
			// driver folders resolved against the ioc decide.
			if (m_sCustomerFirmwarePackage.isEmpty() || (!m_sCustomerFirmwarePackage.isEmpty() && 
					!(isAvailablleCustomerFW(m_sCustomerFirmwarePackage, sPathLoadedIoc)))) {
				
				if (!defaultFWLocation) {
					GuiUtils.showOptionDialog(null, "The folder '" + m_sCustomerFirmwarePackage
									+ "' does not exists or does not contains a valid firmware !"
									+ "\n\nDefault Firmware location Settings will be used.",
							"Firmware Location Error.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
									CtxDocAppliHandler.getHandler().getAppliInfo().getApplicationIcon());

				}
				m_sCustomerFirmwarePackage = null;
				defaultFWLocation = true;
				
			}
			// Marks the main panel modified so the imported settings count as unsaved.
			MicroXplorer.getIMainFrame().getMainPanel().setModified();

		}
		m_bLoadProjectDone = !projectName.isEmpty();
		m_bFirstGetProjectName = false;

		// The current field values serve as fallbacks, so the defaults from reset apply when a
		// property is missing.
		this.heapSize = MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", heapSize);
		this.stackSize = MxSystem.getMxSystem().getProperty("ProjectManager.StackSize", stackSize);
		this.underRoot = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.UnderRoot", "false"));
		this.noMain = Boolean.valueOf(MxSystem.getMxSystem().getProperty("ProjectManager.NoMain", "false"));
		this.lastIdeUnderRoot = MxSystem.getMxSystem().getProperty("ProjectManager.PreviousToolchain", "");
		// previousIde is the toolchain recorded at the last save, so the removal below clears that
		// toolchain's IDE semaphore before the current one is added.
		this.previousIde = lastIdeUnderRoot;
		// 1st one: remove last choice
		removeSemaphore(previousIde, MxSystem.getMxMcu());
		// 2nd one: set new choice
		setSemaphore(MxSystem.getMxMcu());
		// Null is passed when the template paths are absent, leaving CodeGenerator without
		// external template folders.
		CodeGenerator.setsExternalTemplateFolder(MxSystem.getMxSystem().getProperty("ProjectManager.TemplateSourcePath", null));
		CodeGenerator.setsExternalDestinationFolder(MxSystem.getMxSystem().getProperty("ProjectManager.TemplateDestinationPath", null));
		String templateProperty=MxSystem.getMxSystem().getProperty("ProjectManager.TemplatesList", null);
		// save writes the list with a trailing comma; String.split drops trailing empty strings,
		// so "a,b," gives [a, b].
		if(templateProperty!=null) {
		List<String> templates = new ArrayList<String>();
		String[] templateList = MxSystem.getMxSystem().getProperty("ProjectManager.TemplatesList", null).split(",");
		templates.addAll(Arrays.asList(templateList));
		CodeGenerator.setCustomerTemplatesList(templates);}
		TemplateSettingsDialog.setSourceCheckBoxSelected(Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("ProjectManager.UseDefaultSourcePath", "true")));
		TemplateSettingsDialog.setDestinationCheckBoxSelected(Boolean.parseBoolean(MxSystem.getMxSystem().getProperty("ProjectManager.UseDefaultDestinationPath", "true")));
		
		// Static, so the origin read here is visible to every instance and through getIocOrigin.
		iocOrigin = MxSystem.getMxSystem().getProperty("ProjectManager.iocOrigin", null);
		// firstSave lets getM_mainLocation supply its default for projects not created from a
		// board.
		if(!this.isBoardLoaded) 
			firstSave=true;
		
		// Set last and regardless of projectName, so the lazy name and path lookups work after any
		// load.
		m_bLoadProjectDone = true;
	}
	
	/**
	 * Compares the major.minor version the loaded ioc was written with: "3.9" gives true, "4.5"
	 * gives true, "4.6" gives false, "5.0" gives false. A major of 4 needs a minor part, and parts
	 * must be numeric, or parsing throws.
	 */
	public boolean isMxOldVersion() {
		String mxVersion=MxSystem.getMxSystem().getMxVersionLoaded(); // version of the loaded .ioc
		String[] mx = mxVersion.split("[.]");
		boolean bReturn;
		if(Integer.parseInt(mx[0])>4)
			bReturn=false;
		else if(Integer.parseInt(mx[0])<4)
			bReturn=true;
		else //we have 4
			bReturn = Integer.parseInt(mx[1])<6; //version 4.5 or previous
		return bReturn;
	}


	/**
	 * Save the MxSystem properties
	 *
	 * @param path
	 *            Path of the project to save
	 */
	public void save(String path) {

		// Every property write sits behind this check; the board, iocOrigin and workspace steps
		// after the block run in all cases.
		if (isProjectComplete()) {

			MxSystem.getMxSystem().setProperty("ProjectManager.ProjectName", projectName);
			// Semaphores are refreshed from previousIde and the current toolchain before the
			// values are written.
			removeSemaphore(previousIde, MxSystem.getMxMcu());
			setSemaphore(MxSystem.getMxMcu());
			// Serializes CodeGenerator's function list, not this.functionList.
			MxSystem.getMxSystem().setProperty("ProjectManager.functionlistsort", arrayToString());
			MxSystem.getMxSystem().setProperty("ProjectManager.RegisterCallBack", saveEnabledRegCallBackToString());
			// getRelativeToolChainLocation also stores its relative result back into
			// m_sToolChainLocation.
			MxSystem.getMxSystem().setProperty("ProjectManager.ToolChainLocation", getRelativeToolChainLocation());
			MxSystem.getMxSystem().setProperty("ProjectManager.TargetToolchain", targetToolchain);
			MxSystem.getMxSystem().setProperty("ProjectManager.ComputerToolchain", String.valueOf(computedToolchain));
			MxSystem.getMxSystem().setProperty("ProjectManager.DeviceId", deviceId);
			
			MxSystem.getMxSystem().setProperty("ProjectManager.FirmwarePackage", m_sFirmwarePackage);
			MxSystem.getMxSystem().setProperty("ProjectManager.MainLocation", m_mainLocation);

			// The example name and source are written only when non-empty, so any value already in
			// the store is left as is otherwise.
			if (m_Example_PropertyName != null && !m_Example_PropertyName.isEmpty()) {
				MxSystem.getMxSystem().setProperty("ProjectManager.Example", m_Example_PropertyName);
			}
			if (m_Example_PropertySource != null && !m_Example_PropertySource.isEmpty()) {
				MxSystem.getMxSystem().setProperty("ProjectManager.ExampleSource", m_Example_PropertySource);
			}
			if (CodeGenerator.isMCUDualCore())
				MxSystem.getMxSystem().setProperty("ProjectManager.BootMode", m_bootMode);
			if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
				MxSystem.getMxSystem().setProperty("ProjectManager.DeviceTreeLocation", getDeviceTreeLocation());
			}
			if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
				MxSystem.getMxSystem().setProperty("ProjectManager.DeviceTreeLocation", getDeviceTreeLocation());
			}
			// A custom firmware path is stored relative to the project when it shares the
			// project's root; otherwise "" is written, which makes the next load fall back to the
			// default location.
			if (m_sCustomerFirmwarePackage != null && !isDefaultFWLocation()){
				MxSystem.getMxSystem().setProperty("ProjectManager.CustomerFirmwarePackage", computeRelativePath());
			}else{
				MxSystem.getMxSystem().setProperty("ProjectManager.CustomerFirmwarePackage", "");
			}
			MxSystem.getMxSystem().setProperty("ProjectManager.LastFirmware", String.valueOf(m_bLastFirmware));
			MxSystem.getMxSystem().setProperty("ProjectManager.ProjectBuild", String.valueOf(m_bProjectBuild));
			MxSystem.getMxSystem().setProperty("ProjectManager.ProjectFileName", getProjectFileName());
			
			MxSystem.getMxSystem().setProperty("ProjectManager.LibraryCopy", String.valueOf(m_iLibraryCopyType));
			MxSystem.getMxSystem().setProperty("ProjectManager.CoupleFile", String.valueOf(m_bCoupleFilesByIp));
			MxSystem.getMxSystem().setProperty("ProjectManager.BackupPrevious", String.valueOf(m_bBackupExistingFiles));
			MxSystem.getMxSystem().setProperty("ProjectManager.KeepUserCode", String.valueOf(m_bKeepUserCode));
			MxSystem.getMxSystem().setProperty("ProjectManager.DeletePrevious", String.valueOf(m_bDeletePreviousFiles));
			MxSystem.getMxSystem().setProperty("ProjectManager.FreePins", String.valueOf(m_bFreePinsAsAnalog));
			MxSystem.getMxSystem().setProperty("ProjectManager.HalAssertFull", String.valueOf(m_bHalFullAssert));

			MxSystem.getMxSystem().setProperty("ProjectManager.HeapSize", this.heapSize);
			MxSystem.getMxSystem().setProperty("ProjectManager.StackSize", this.stackSize);
			MxSystem.getMxSystem().setProperty("ProjectManager.UnderRoot", String.valueOf(this.isGeneratingUnderRoot()));
			MxSystem.getMxSystem().setProperty("ProjectManager.NoMain", String.valueOf(this.isNoMain()));
			MxSystem.getMxSystem().setProperty("ProjectManager.DefaultFWLocation", String.valueOf(this.isDefaultFWLocation()));
			
			// PreviousToolchain advances to the current toolchain only when generating under root
			// and a generation before saving was requested, and that request is consumed.
			// Otherwise the earlier previousIde is kept.
			if (this.isGeneratingUnderRoot() && this.isGenerateProjectBeforeSaving()) {
				MxSystem.getMxSystem().setProperty("ProjectManager.PreviousToolchain", targetToolchain); //update the toolchain version
				previousIde = targetToolchain;
				generateProjectBeforeSaving = false;
			}else 
			     MxSystem.getMxSystem().setProperty("ProjectManager.PreviousToolchain", previousIde);
				
			MxSystem.getMxSystem().setProperty("ProjectManager.CompilerOptimize",
					String.valueOf(m_iCompilerOptimization));
			MxSystem.getMxSystem().setProperty("ProjectManager.AskForMigrate", String.valueOf(m_bAskForMigrate));
			
			if (CodeGenerator.sExternalTemplateFolder != null) {
				MxSystem.getMxSystem().setProperty("ProjectManager.TemplateSourcePath",
						CodeGenerator.sExternalTemplateFolder);
			}

			if (CodeGenerator.sExternalDestinationFolder != null) {
				MxSystem.getMxSystem().setProperty("ProjectManager.TemplateDestinationPath",
						CodeGenerator.sExternalDestinationFolder);
			}

			if (CodeGenerator.getCustomerTemplatesList() != null && CodeGenerator.getCustomerTemplatesList().size() >0) {
				StringBuilder templatesList=new StringBuilder();
				// Each template is followed by a comma, so ["a", "b"] becomes "a,b,".
				CodeGenerator.getCustomerTemplatesList().stream().map((template) -> {
					templatesList.append(template);
					return template;
				}).forEachOrdered((_item) -> {
					templatesList.append(",");
				});
			
			if (templatesList.toString() != null) {
				MxSystem.getMxSystem().setProperty("ProjectManager.TemplatesList",
						templatesList.toString());
			}
			// The panel states are written after the dialog states under the same keys, so the
			// panel values are the ones stored.
			if (CodeGenerator.sExternalTemplateFolder != null && CodeGenerator.sExternalDestinationFolder != null&&
					CodeGenerator.getCustomerTemplatesList() != null) {
				MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultSourcePath",
						String.valueOf(TemplateSettingsDialog.isSourceCheckBoxSelected));
				MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultDestinationPath",
						String.valueOf(TemplateSettingsDialog.isDestinationCheckBoxSelected));
				MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultSourcePath",
						String.valueOf(TemplateSettingsPanel.isSourceCheckBoxSelected));
				MxSystem.getMxSystem().setProperty("ProjectManager.UseDefaultDestinationPath",
						String.valueOf(TemplateSettingsPanel.isDestinationCheckBoxSelected));
			}
			}

			// After a complete save the load flag also enables the lazy name and path getters, and
			// the import mode is left.
			m_bSaveProjectDone = true;
			m_bLoadProjectDone = true;
			m_bLoadImportProject = false;
			m_bFirstGetProjectName = true;
		}
		// A loaded board with an empty name is marked not loaded, and an unloaded board with an
		// empty name is named "custom"; a non-empty name is then written to "board".
		if (MxSystem.getMxBoard().isBoardLoaded() && MxSystem.getMxBoard().getBoardName().isEmpty())
			MxSystem.getMxBoard().setBoardLoaded(false);
  		if (!MxSystem.getMxBoard().isBoardLoaded() && MxSystem.getMxBoard().getBoardName().isEmpty())
             MxSystem.getMxBoard().setBoardName("custom");
		if (!MxSystem.getMxBoard().getBoardName().isEmpty())
			MxSystem.getMxSystem().setProperty("board", MxSystem.getMxBoard().getBoardName());
		
		// A null origin writes nothing, so the stored property is left untouched.
		if(iocOrigin!=null)
			MxSystem.getMxSystem().setProperty("ProjectManager.iocOrigin", iocOrigin);
		// getProjectPath may derive the path from the file manager here.
		CodeGenerator.setWorkSpace(getProjectPath());

	}

	/**
	 * Converts the customer firmware path to one relative to the project path, or returns it
	 * unchanged.
	 */
	private String computeRelativePath() {
		String relativePathToProjectRoot = m_sCustomerFirmwarePackage ;
		String sProjectPath = getProjectPath().replace("/", fileSeparator);
		Path clPathAbsolute = Paths.get(m_sCustomerFirmwarePackage);
		Path clPathBase = Paths.get(sProjectPath);
		// Paths on different roots cannot be relativized, e.g. firmware "D:\fw" with project
		// "C:\w\demo" keeps the absolute path.
		if (!clPathBase.getRoot().equals(clPathAbsolute.getRoot())){
			//Different drive, so the absolute path doesn't change
			return relativePathToProjectRoot;
		}
		
		// Example: base "C:\w\demo" and firmware "C:\fw\pkg" give "..\..\fw\pkg".
		Path clPathRelative = clPathBase.relativize(clPathAbsolute);

		if (clPathRelative.getNameCount() > 0){
			relativePathToProjectRoot = clPathRelative.toString();
		}
		//Same drive, relative path created
		return relativePathToProjectRoot;
	}

	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		// After a load with no name set, the name is taken from the file manager's task 9 result,
		// with ".ioc" removed, and the first-get flag is set.
		if (m_bLoadProjectDone && projectName.isEmpty()) {
			MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
			String sFileProjectName = (String) (MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin()
					.getSpecificTask(9, null));
			sFileProjectName = sFileProjectName.replace(".ioc", "");

			if (!sFileProjectName.equals(projectName)) {
				projectName = sFileProjectName;
			}
			m_bFirstGetProjectName = true;
		}

		return projectName;
	}

	/**
	 * @param sProjectName
	 *            the projectName to set
	 */
	public void setProjectName(String sProjectName) {
		projectName = sProjectName;
	}


	public void setIcfLoc(String icfLoc) {
		this.icfLoc = icfLoc;
	}

	public String getIcfLoc() {
		return icfLoc;
	}

	public boolean isGeneratingUnderRoot() {
		return underRoot;
	}

	public void setGeneratingUnderRoot(boolean underRoot) {
		this.underRoot = underRoot;
	}

	public boolean isNoMain() {
		return noMain;
	}

	public void setNoMain(boolean noMain) {
		this.noMain = noMain;
	}

	public String getLastIdeUnderRoot() {
		return lastIdeUnderRoot;
	}

	public void setLastIdeUnderRoot(String lastIdeUnderRoot) {
		this.lastIdeUnderRoot = lastIdeUnderRoot;
	}

	public String getPreviousIde() {
		return previousIde;
	}

	public void setPreviousIde(String previousIde) {
		this.previousIde = previousIde;
	}

	/**
	 * @return the projectPath
	 */
	public String getProjectPath() {

		// After a load with no path set, the file manager's task 10 result is cut at its last
		// separator, e.g. "/w/demo/demo.ioc" gives "/w/demo". A result with no separator leaves
		// the path empty.
		if (m_bLoadProjectDone && m_sProjectPath.isEmpty()) {
			PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
			String sRealProjectPath = (String) (clFileManager.getSpecificTask(10, null));
			// The platform separator is tried first and "/" second, so both path styles are cut
			// correctly.
			int iIndex = sRealProjectPath.lastIndexOf(m_sSeparator);
			if (iIndex == -1) {
				iIndex = sRealProjectPath.lastIndexOf("/");
			}
			if (iIndex != -1) {
				sRealProjectPath = sRealProjectPath.substring(0, iIndex);
				if (!m_sProjectPath.equals(sRealProjectPath)) {
					m_sProjectPath = sRealProjectPath;
				}
			}
		}
		return m_sProjectPath;
	}

	/**
	 * Same lookup as getProjectPath but without requiring a finished load, so it also works while
	 * load is still running.
	 */
	public String getPathOfLoadedIoc() {
		if (m_sProjectPath.isEmpty()) {

			PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();

			String sRealProjectPath = (String) (clFileManager.getSpecificTask(10, null));

			int iIndex = sRealProjectPath.lastIndexOf(m_sSeparator);
			if (iIndex == -1) {
				iIndex = sRealProjectPath.lastIndexOf("/");
			}
			if (iIndex != -1) {
				sRealProjectPath = sRealProjectPath.substring(0, iIndex);
				if (!m_sProjectPath.equals(sRealProjectPath)) {
					m_sProjectPath = sRealProjectPath;
				}
			}
		}

		return m_sProjectPath;
	}

	/**
	 * @return the project location
	 */
	public String getProjectLocation() {
		// Returns the preferred path for an unsaved project; otherwise the result depends on how
		// the project path ends.
		String sProjectLocation;
		// if the project is saved, m_sProjectPath contains the path, else it is an
		// untitled project
		if (getProjectPath().isEmpty()) {
			// project not saved so path from the preferences
			sProjectLocation = ToolPreferences.getPreferencesAccessor().readString("ProjectManager.ProjectPath",
					"");
			
		} else {
			int iIndex = m_sProjectPath.lastIndexOf(m_sSeparator);
			if (iIndex == -1)
				iIndex = m_sProjectPath.lastIndexOf("/");

			// Example: path "/w/demo" and name "demo" find the name after the last separator,
			// giving "/w". Without the name, an under-root project returns the path itself, and
			// any other project returns path + separator + toolchain location.
			if (m_sProjectPath.indexOf(getProjectName(), iIndex) != -1) {
				// the path ends with the project name : example piproject/project
				// so we remove the project name from the path to have the location
				sProjectLocation = m_sProjectPath.substring(0, iIndex);
				// if the path does not ends with project name , it is a under root project
			} else if (underRoot)
				sProjectLocation = m_sProjectPath;
			else
				// else it is a normal project with project path + file separator + tool chain location
				sProjectLocation = m_sProjectPath + m_sSeparator + m_sToolChainLocation;

		}
		return sProjectLocation;

	}

	/**
	 * @return the device tree location M_sDeviceTreeLocation
	 */
	public String getDeviceTreeLocation() {
		return m_sDeviceTreeLocation;
	}
	
	/**
	 * Asks the plugin named "Updater" for a manifest version and also stores that plugin in
	 * m_clUpdater as a side effect.
	 */
	public String getManifestVErsion(){
		String manifestVersion="";
		// Drops the first five characters of the family name; a shorter family throws
		// StringIndexOutOfBoundsException.
		String shortFamily = MxSystem.getMxMcu().getFamily().substring(5);
		m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel()
				.getPlugin("Updater");
		// A result list [1, "x"] yields "x"; any other code, a missing second entry or a
		// non-String entry yields "".
		List<Object> retList = (List<Object>) m_clUpdater.getSpecificTask(33, shortFamily);
		if (retList.size() > 0)
			if (retList.get(0) instanceof Integer) {
				int retCode = (Integer) retList.get(0);
				if (retCode == 1)
					if (retList.size() > 1)
						if (retList.get(1) instanceof String) {
							manifestVersion = (String) retList.get(1);
							
						}
			}
		return manifestVersion ;
	} 
	/**
	 * @param sDeviceTreeLocation
	 *            M_sDeviceTreeLocation to set
	 */
	public void setDeviceTreeLocation(String sDeviceTreeLocation) {
		this.m_sDeviceTreeLocation = sDeviceTreeLocation;
	}

	/**
	 * @return the toolChainLocation
	 */
	public String getRelativeToolChainLocation() {
		// The form stored in the ioc depends on the version that wrote it: files older than 4.6
		// use the fixed "Projects", and files older than 4.21 are resolved against the path.
		String sLocation;
		// Must be tested before isMxVersionOldThan4_21, since every version it accepts is also
		// older than 4.21.
		if (isMxOldVersion())
			sLocation = "Projects";
		else if(isMxVersionOldThan4_21()) {
			boolean isAbsolute;
			try {
				isAbsolute = Paths.get(m_sToolChainLocation).isAbsolute();
			}catch(Exception e) {
				// A path that Paths cannot parse counts as absolute, so it goes through the
				// containment test below.
				isAbsolute = true;
			}			
			if (isAbsolute) {
				// Example: project "/w/demo" and toolchain "/w/demo/IDE" relativize to "IDE", with
				// a trailing slash when the folder exists, because File.toURI marks directories
				// that way.
				if(m_sToolChainLocation.contains(m_sProjectPath))
				{					
					sLocation = new File(m_sProjectPath).toURI().relativize(new File(m_sToolChainLocation).toURI()).getPath();
				} else
					 sLocation = checkToolchainLocationAfterLoad(m_sToolChainLocation);
			} else {
				sLocation = m_sToolChainLocation;
			}
		} else {	 

			// The non-empty check stops an empty project path from matching every location through
			// contains("").
			if (m_sToolChainLocation.contains(m_sProjectPath) && !m_sProjectPath.equals("")) {
				sLocation = new File(m_sProjectPath).toURI().relativize(new File(m_sToolChainLocation).toURI())
						.getPath();
		} else
				sLocation = m_sToolChainLocation;
		}
		// The result is stored back into the field with platform separators, so later reads see
		// the relative form.
		m_sToolChainLocation = sLocation.replace("/", m_sSeparator);
								
		return m_sToolChainLocation;
	}

	public String getToolChainLocation() {
		String sToolChainLocation;
		// An absolute location is returned as is; a relative one is prefixed with the project path
		// and separator.
		if (Paths.get(getRelativeToolChainLocation()).isAbsolute())
			sToolChainLocation = getRelativeToolChainLocation();
		else {
			sToolChainLocation = m_sProjectPath + m_sSeparator + getRelativeToolChainLocation();
		}
		return sToolChainLocation;
	}

	/**
	 * @return the toolChainLocation
	 */
	public String getFolderToolChainLocation() {
		return m_sToolChainLocation;
	}

	/**
	 * @param toolChainLocation
	 *            the toolChainLocation to set
	 */
	public void setToolChainLocation(String sToolChainLocation) {
		this.m_sToolChainLocation = sToolChainLocation;
	}

	/**
	 * @param projectPath
	 *            the sProjectPath to set
	 */
	public void setProjectPath(String sProjectPath) {
		this.m_sProjectPath = sProjectPath;
	}


	/**
	 * @return the targetToolchain
	 */
	public String getTargetToolchain() {
		return targetToolchain;
	}

	/**
	 * @return the old targetToolchain
	 */
	public String getOldTargetToolchain() {
		return oldTargetToolchain;
	}
	

	


	/**
	 * @param targetToolchain
	 *            the targetToolchain to set
	 */
	public void setTargetToolchain(String sTargetToolchain) {
		// In IDE mode (not agnostic) the argument is ignored and the plugin's display name is
		// used; null becomes "". In every branch the previous value is kept in oldTargetToolchain.
		if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
			oldTargetToolchain = targetToolchain;
			targetToolchain = ThirdPartyIdePlugin.getDisplayName();

		} else if (sTargetToolchain == null) {
			oldTargetToolchain = targetToolchain;
			targetToolchain = "";
		} else {
			oldTargetToolchain = targetToolchain;
			targetToolchain = sTargetToolchain;
		}
	}

	/**
	 * @return the computedToolchain
	 */
	public boolean isComputerToolchain() {
		return computedToolchain;
	}

	/**
	 * @param computedToolchain
	 *            the computedToolchain to set
	 */
	public void setComputerToolchain(boolean bComputerToolchain) {
		this.computedToolchain = bComputerToolchain;
	}

	/**
	 * @return the compilerName
	 */
	// View : return short name of compiler
	public String getCompilerName(String previousIde) {

		// Maps an IDE name to the compiler folder name at the same index; Supported_IDEListCte and
		// CompilerFolderNames must stay aligned.
		String sName = "";
		boolean bFound = false;
		int iIndex = 0;
		if (!previousIde.isEmpty()) {
			// Uses contains and stops at the first hit, so array order decides when one IDE name
			// is part of another; an empty or unmatched name gives "".
			while (!bFound && iIndex < Supported_IDEListCte.length) {
				if (previousIde.contains(Supported_IDEListCte[iIndex])) {
					sName = CompilerFolderNames[iIndex];

					bFound = true;
				}
				iIndex++;
			}
		}
		return sName;
	}

	// return short name of the compiler of the target toolchain
	public String getCompilerName() {
		// The one IDE name tested here (compared ignoring case) and IDE mode both force "GCC"
		// before any table lookup.
		if(targetToolchain.equalsIgnoreCase("STM32CubeIDE") || (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode())) {
			return "GCC";
		}
		
		String sName = "";
		boolean bFound = false;
		int iIndex = 0;
		if (!targetToolchain.isEmpty()) {
			while (!bFound && iIndex < Supported_IDEListCte.length) {
				if (targetToolchain.contains(Supported_IDEListCte[iIndex])) {
					sName = CompilerFolderNames[iIndex];

					bFound = true;
				}
				iIndex++;
			}
		}
		return sName;
	}
	/**
	 * Same lookup as getCompilerName but reading PdscCompilerNames; the semaphore setup uses this
	 * name with buildCompilerSemaphoreName.
	 */
	public String getPdscCompilerName() {
		
		if(targetToolchain.equalsIgnoreCase("STM32CubeIDE")||(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode())) {
			return "GCC";
		}
		
		String sName = "";
		boolean bFound = false;
		int iIndex = 0;
		if (!targetToolchain.isEmpty()) {
			while (!bFound && iIndex < Supported_IDEListCte.length) {
				if (targetToolchain.contains(Supported_IDEListCte[iIndex])) {
					sName = PdscCompilerNames[iIndex];

					bFound = true;
				}
				iIndex++;
			}
		}
		return sName;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String sDeviceId) {
		this.deviceId = sDeviceId;
	}

	public String getHeapSize() {
		return heapSize;
	}

	public void setHeapSize(String heapSize) {
		// The change event fires only when the value really changes; a null argument throws
		// NullPointerException.
		if (!heapSize.equals(this.heapSize)) {
			this.heapSize = heapSize;
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
		}
	}

	public String getStackSize() {
		return stackSize;
	}

	public void setStackSize(String stackSize) {
		if (!stackSize.equals(this.stackSize)) {
			this.stackSize = stackSize;
			MxSystem.getMxSystem().firePropertyChange("EventMxSystemHeapStackChanged", null, null);
		}
	}

	/**
	 * @return the firmwarePackage
	 */
	public String getFirmwarePackage() {
		return m_sFirmwarePackage;
	}

	/**
	 * @param sFirmwarePackage
	 *            the firmwarePackage to set
	 */
	public void setFirmwarePackage(String sFirmwarePackage) {
		// Null is stored as "" so the isEmpty checks elsewhere keep working.
		if (sFirmwarePackage == null) {
			m_sFirmwarePackage = "";
		} else {

			this.m_sFirmwarePackage = sFirmwarePackage;
		}
	}

	/**
	 * @return the firmwarePackageSubPath
	 */
	public String getFirmwarePackageSubPath(PluginView clUpdater) {
		// Delegates to the updater's task 13 with the firmware name.
		return (String) clUpdater.getSpecificTask(13, m_sFirmwarePackage);
	}

	/**
	 * @return the firmwarePackageSubPath
	 */
	public String getFirmwarePackageSubPath() {
		// Spaces become underscores and the character before any RC suffix becomes "0". Example:
		// "Pkg V1.2.3" gives "Pkg_V1.2.0", and "Pkg V1.2.3-RC1" gives "Pkg_V1.2.0-RC1". An empty
		// firmware name throws at charAt.
		String sSubPath = m_sFirmwarePackage.replace(" ", "_");
		String sFinalPath = "";
		int iPatchIndex;

		// "-RC" is searched before "RC" so the dash stays inside the kept suffix.
		iPatchIndex = sSubPath.indexOf("-RC");
		if (iPatchIndex == -1) {
			iPatchIndex = sSubPath.indexOf("RC");
		}

		if (iPatchIndex != -1) {
			sFinalPath = sSubPath.substring(iPatchIndex);
		} else {
			iPatchIndex = sSubPath.length();
		}

		// Points at the last character before the suffix, or at the last character of the string
		// when there is no suffix.
		iPatchIndex--;
		if (sSubPath.charAt(iPatchIndex) != '0') {
			sSubPath = sSubPath.substring(0, iPatchIndex) + "0" + sFinalPath;
		}

		return sSubPath;
	}

	/**
	 * @return the firmwarePackageVersion
	 */
	public String getFirmwarePackageVersion() {
		// Text after the last "V", e.g. "Pkg V1.8.0" gives "1.8.0"; without a "V" the result is
		// "".
		String sVersion = "";
		int iStartIndex;

		iStartIndex = m_sFirmwarePackage.lastIndexOf("V");
		if (iStartIndex != -1) {
			iStartIndex++;

			sVersion = m_sFirmwarePackage.substring(iStartIndex);
		}

		return sVersion;
	}

	/**
	 * @return the firmwarePackageFamily
	 */
	public String getFirmwarePackageFamily() {
		// Text between the first "_" and the next space, e.g. "Pkg_F4 V1.0" gives "F4"; a missing
		// "_" or space gives "".
		String sFamily = "";
		int iStartIndex, iEndIndex;

		iStartIndex = m_sFirmwarePackage.indexOf("_");
		if (iStartIndex != -1) {
			iStartIndex++;

			iEndIndex = m_sFirmwarePackage.indexOf(" ", iStartIndex);
			if (iEndIndex != -1) {
				sFamily = m_sFirmwarePackage.substring(iStartIndex, iEndIndex);
			}
		}

		return sFamily;
	}
	public String getM_sCoreFolder() {
		// Removes slashes and "Src", so "Core/Src" gives "Core" and "Src" gives "".
		m_sCoreFolder = getM_mainLocation().replace("/", "").replace("Src", "");
		return m_sCoreFolder;
	}

	public void setM_sCoreFolder(String m_sCoreFolder) {
		this.m_sCoreFolder = m_sCoreFolder;
	}

	/**
	 * @return the McuFamilyFirmwarePackage list
	 */
	public List<String> getMcuFirmwarePackageList(PluginView clUpdater) {
		// Patched database firmware comes first; only a null or empty list falls back to the
		// updater's task 1 with the family's "STM32" prefix removed.
		List<String> sFirmwareList = DbFinder.getPatchedMcuFirmware();
		if (sFirmwareList == null || sFirmwareList.isEmpty()) {
			String sMcuReference = MxSystem.getMxMcu().getFamily().replace("STM32", "");

			sFirmwareList = (List<String>) clUpdater.getSpecificTask(1,
					sMcuReference);
		}

		// A null updater result becomes an empty list instead of reaching the caller.
		if (sFirmwareList == null) {
			sFirmwareList = new ArrayList<>();
		}

		// The placeholder added here is the one isProjectComplete rejects.
		if (sFirmwareList.isEmpty()) {
			sFirmwareList.add("No Firmware Available");
		}

		return sFirmwareList;
	}

	/**
	 * @return the DbFirmwarePackage list
	 */
	public List<String> getDbFirmwarePackageList(PluginView clUpdater) {
		// Falls back to the updater's task 2 only when the patched list is null; an empty patched
		// list is used as is.
		List<String> sFirmwareList = DbFinder.getPatchedMcuFirmware();
		
		if (sFirmwareList == null) {
			String sMcuReference = MxSystem.getMxMcu().getFamily().replace("STM32", "");

			sFirmwareList = (List<String>) clUpdater.getSpecificTask(2,
					sMcuReference);

		}

		// The updater must return a list here, since the result is used without a null check.
		if (sFirmwareList.isEmpty()) {
			sFirmwareList.add("No Firmware Available");
		}

		return sFirmwareList;
	}

	/**
	 * @return the lastFirmware flag
	 */
	public boolean isLastFirmware() {
		return m_bLastFirmware;
	}

	/**
	 * @param bLastFirmware
	 *            the bLastFirmware to set
	 */
	public void setLastFirmware(boolean bLastFirmware) {
		m_bLastFirmware = bLastFirmware;
	}

	/**
	 * @return the projectBuild flag
	 */
	public boolean isProjectBuild() {
		return m_bProjectBuild;
	}

	/**
	 * @param bProjectBuild
	 *            the bProjectBuild to set
	 */
	public void setProjectBuild(boolean bProjectBuild) {
		m_bProjectBuild = bProjectBuild;
	}

	/**
	 * @return the project file name
	 */
	public String getProjectFileName() {
		return getProjectName() + ".ioc";
	}

	/**
	 * @return the project full file name
	 */
	public String getProjectFullFileName() {
		return getProjectPath() + m_sSeparator + getProjectFileName();
	}

	/**
	 * 
	 * @param location
	 *            the path to check
	 * @return true if no file system root contains the first character of the location
	 */
	public boolean isWrongPath(String location) {

		// Takes the first character as a drive letter and returns true when no file system root
		// contains it. Example: "C:\w" with root "C:\" gives false; with only "/" as root, any
		// path starting with "/" gives false. An empty location throws.
		String drive = location.substring(0, 1);
		File[] roots = File.listRoots();
		boolean ret = true;
		for (File root : roots) {
			if (root.toString().contains(drive) )
				ret = false;
		}
		return ret;
	}

	/**
	 * @return the Library flag
	 */
	public int getLibraryCopyType() {
		return m_iLibraryCopyType;
	}

	/**
	 * @param iLibraryCopyType
	 *            the iLibraryCopyType to set
	 */
	public void setLibraryCopyType(int iLibraryCopyType) {
		this.m_iLibraryCopyType  = iLibraryCopyType;
	}

	/**
	 * @return the Couple Files by IP flag
	 */
	public boolean isCoupleFilesByIp() {

		return m_bCoupleFilesByIp;
	}

	/**
	 * @param bCoupleFilesByIp
	 *            the bCoupleFilesByIp to set
	 */
	public void setCoupleFilesByIp(boolean bCoupleFilesByIp) {
		// CodeGenerator's HAL-compliant mode is always set to the opposite of this flag.
		CodeGenerator.setHalCompliantMode(!bCoupleFilesByIp);
		this.m_bCoupleFilesByIp = bCoupleFilesByIp;
	}

	/**
	 * @return the Backup Previous Files flag
	 */
	public boolean isBackupPreviousFiles() {
		return m_bBackupExistingFiles;
	}

	/**
	 * @param bBackupExistingFiles
	 *            the bBackupExistingFiles to set
	 */
	public void setBackupExistingFiles(boolean bBackupExistingFiles) {
		this.m_bBackupExistingFiles = bBackupExistingFiles;
	}

	/**
	 * @return the Keep User Code flag
	 */
	public boolean isKeepUserCode() {
		return m_bKeepUserCode;
	}

	/**
	 * @param bKeepUserCode
	 *            the bKeepUserCode to set
	 */
	public void setKeepUserCode(boolean bKeepUserCode) {
		this.m_bKeepUserCode = bKeepUserCode;
	}

	/**
	 * @return the Delete Previous Files flag
	 */
	public boolean isDeletePreviousFiles() {
		return m_bDeletePreviousFiles;
	}

	/**
	 * @param bDeletePreviousFiles
	 *            the bDeletePreviousFiles to set
	 */
	public void setDeletePreviousFiles(boolean bDeletePreviousFiles) {
		this.m_bDeletePreviousFiles = bDeletePreviousFiles;
	}

	/**
	 * @return the Free Pins As Analog flag
	 */
	public boolean isFreePinsAsAnalog() {
		return m_bFreePinsAsAnalog;
	}

	/**
	 * @param bFreePinsAsAnalog
	 *            the bFreePinsAsAnalog to set
	 */
	public void setFreePinsAsAnalog(boolean bFreePinsAsAnalog) {
		this.m_bFreePinsAsAnalog = bFreePinsAsAnalog;
	}

	/**
	 * @param bAskForMigrate
	 *            the bAskForMigrate to set
	 */
	public void setAskForMigrate(boolean bAskForMigrate) {
		this.m_bAskForMigrate = bAskForMigrate;
	}

	/**
	 * @return the compilerOptimization flag
	 */
	public int getCompilerOptimization() {
		return m_iCompilerOptimization;
	}

	/**
	 * @return the default compilerOptimization value
	 */
	public int getDefaultCompilerOptimization() {
		return CompilerOptimize_DefaultCte;
	}

	/**
	 * @param iCompilerOptimization
	 *            the iCompilerOptimization to set
	 */
	public void setCompilerOptimization(int iCompilerOptimization) {
		this.m_iCompilerOptimization = iCompilerOptimization;
	}

	/**
	 * @return the repository folder
	 */
	public String getRepositoryFolder() {
		return this.m_sRepositoryFolder;
	}

	/**
	 * @param current
	 *            repository folder
	 */
	public void setRepositoryFolder(String m_sRepositoryFolder) {
		this.m_sRepositoryFolder = m_sRepositoryFolder;
	}

	/**
	 * 
	 * @param m_sPacksRepositoryFolder the packs repository folder to set
	 */
	public void setPackRepositoryFolder(String m_sPacksRepositoryFolder) {
		this.m_sPacksRepositoryFolder = m_sPacksRepositoryFolder;

	}

	public String getPackRepositoryFolder() {
		return m_sPacksRepositoryFolder;
	}

	/**
	 * @return the boverrideProject flag
	 */
	public boolean isOverrideProject() {
		return m_bOverrideProject;
	}

	/**
	 * @param bOverrideProject
	 *            the bOverrideProject to set
	 */
	public void setOverrideProject(boolean m_bOverrideProject) {
		this.m_bOverrideProject = m_bOverrideProject;
	}

	/**
	 * @return the HAL Full Assert flag
	 */
	public boolean isHalFullAssert() {
		return m_bHalFullAssert;
	}

	/**
	 * @param bHalFullAssert
	 *            the setHalAssertFull to set
	 */
	public void setHalAssertFull(boolean m_bHalFullAssert) {
		this.m_bHalFullAssert = m_bHalFullAssert;
	}

	/**
	 * @return the first project name get flag
	 */
	public boolean isFirstGetProjectName() {
		return m_bFirstGetProjectName;
	}

	/**
	 * @return the save as action flag
	 */
	public boolean isSaveAsAction() {
		return m_clSaveAsAction;
	}

	/**
	 * @param clSaveAsAction
	 *            the clSaveAsAction to set
	 */
	public void setSaveAsAction(boolean clSaveAsAction) {
		this.m_clSaveAsAction = clSaveAsAction;
	}

	/**
	 * @return the getDriversAbsolutePath
	 */
	public String getDriversAbsolutePath() {
		// The base is the repository folder or the customer firmware path; a separator is added
		// and "/Drivers/CMSIS" appended. Example on Windows: "C:\repo" becomes
		// "C:\repo\/Drivers/CMSIS", then "C:\repo\\Drivers\CMSIS", then "C:\repo\Drivers\CMSIS".
		String devicePath;
		String FwPath = this.getRepositoryFolder();

		if(this.isDefaultFWLocation()) {
			if (!FwPath.replace("/", fileSeparator).endsWith(fileSeparator)) {
				FwPath = FwPath + fileSeparator;
			}

			devicePath = FwPath + "/Drivers/CMSIS";
		}else{
			FwPath = this.getM_sCustomerFirmwarePackage();
			if (!FwPath.replace("/", fileSeparator).endsWith(fileSeparator)) {
				FwPath = FwPath + fileSeparator;
			}
			devicePath = FwPath + "/Drivers/CMSIS";
		}
		// For a "//srv/repo" base the doubled-backslash collapse also shrinks the leading pair, so
		// one separator is put back in front, giving "\\srv\repo\Drivers\CMSIS".
		if (devicePath.startsWith("//")) {
			devicePath = devicePath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
			devicePath = fileSeparator + devicePath;
		} else
			devicePath = devicePath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		return devicePath;

	}

	/**
	 * @return the list of supported IDE names
	 */
	public List<String> getIDEVersions() {

		// The supported IDE names in table order, plus at most one plugin toolchain name.
		List<String> sIDEVerionsList = new ArrayList<String>();

		for (int iIndex = 0; iIndex < Supported_IDEListCte.length; iIndex++) {
			String sIdeName = Supported_IDEListCte[iIndex];
			sIDEVerionsList.add(sIdeName);
		}
		if (!new_TC_name().isEmpty()) {
			if (!sIDEVerionsList.contains(new_nameToolchain)) {
				// Inserts at index 4, so Supported_IDEListCte must have at least four entries or
				// add throws IndexOutOfBoundsException.
				sIDEVerionsList.add(4, new_nameToolchain);
			}
		}

		return sIDEVerionsList;
	}

	public String new_TC_name() {

		// Scans every jar that SearchJar lists for a PlugIn.properties entry; the last jar that
		// has a ListOfDisplayName wins, and a jar that cannot be read is skipped.
		if (SearchJar() != null) {
			String nameToolchain;
			for (String fileName : arrayOfJar) {
				sIdeName = fileName;
				if (sIdeName.endsWith(".jar")) {
					String path = IdePluginWorkspaceDir + sIdeName;

					try (JarFile jarfile = new JarFile(path)) {

						JarEntry entry = jarfile.getJarEntry("PlugIn.properties");
						if (entry != null) {
							InputStream is = jarfile.getInputStream(entry);
							Properties properties = new Properties();
							properties.load(is);
							is.close();
							// The field is never cleared, so a name found once stays even after
							// its jar is removed.
							nameToolchain = properties.getProperty("ListOfDisplayName");
							if (nameToolchain != null) {

								new_nameToolchain = nameToolchain;
							}
						}
					} catch (IOException ex) {
					}
				}
			}
		}
		return new_nameToolchain;
	}

	public String getHalDriversAbsolutePath() {
		String driverPath = "";
		if(this.isDefaultFWLocation()) {
			driverPath = this.getRepositoryFolder();
			}else{
			driverPath = this.getM_sCustomerFirmwarePackage();
			
		}
		if (driverPath.startsWith("//")) {
			driverPath = driverPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
			driverPath = fileSeparator + driverPath;
		} else
			driverPath = driverPath.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		return driverPath;

	}

	public String new_TC_isUnderroot() {

		// Same scan as new_TC_name but for the IsUnderRoot property; the result is local, so "" is
		// returned when no jar defines it.
		String TC_IsUnderRoot = "";
		if (SearchJar() != null) {
			String IsUnderRoot;
			for (String fileName : arrayOfJar) {
				sIdeName = fileName;
				if (sIdeName.endsWith(".jar")) {
					String path = IdePluginWorkspaceDir + sIdeName;

					try (JarFile jarfile = new JarFile(path)) {

						JarEntry entry = jarfile.getJarEntry("PlugIn.properties");
						if (entry != null) {
							InputStream is = jarfile.getInputStream(entry);
							Properties properties = new Properties();
							properties.load(is);
							is.close();
							IsUnderRoot = properties.getProperty("IsUnderRoot");
							if (IsUnderRoot != null) {

								TC_IsUnderRoot = IsUnderRoot;
							}
						}
					} catch (IOException ex) {
					}
				}
			}
		}
		return TC_IsUnderRoot;

	}

	/**
	 * arrayOfJar receives the whole listing, other files included, when at least one jar is
	 * present; callers therefore filter on ".jar" again.
	 */
	public String[] SearchJar() {
		String path = IdePluginWorkspaceDir;
		File pluginDir = new File(path);
		String[] fileNames = pluginDir.list();
		// list() returns null for a missing folder, but the loop only runs after the folder is
		// confirmed to be a directory.
		if ((pluginDir.exists()) && (pluginDir.isDirectory())) {
			for (String element : fileNames) {
				if (element.endsWith(".jar")) {

					arrayOfJar = fileNames;
				}
			}
		}
		return arrayOfJar;
	}


	public Map<String, String> getStartupFiles() {
			return startupFiles;
	}

	public void setStartupFiles(Map<String, String> startupFiles) {
		this.startupFiles = startupFiles;
	}

	/**
	 * Return the current Debug Protocol.
	 * 
	 * @return "jtag", "swd", or "" when there is no SYS IP
	 */
	public String getDebugProtocol() {
		IP ipSYS = MxSystem.getMxMcu().getIP("SYS");
		if (ipSYS != null) {
			if (ipSYS.parser.checkCondition("JTAG"))
				return "jtag";
			else
				return "swd";
		} else
			return "";
	}

	/**
	 * @return the if the project was just imported
	 */
	public boolean isImportProjectSetting() {
		return m_bImportProjectSetting;
	}

	public ArrayList<fctDefinition> getfuctionlist() {
		return this.functionList;
	}

	/**
	 * Copies into the existing list, so outside references to functionList keep seeing the new
	 * content.
	 */
	public void setfunctionList(ArrayList<fctDefinition> functionList) {
		this.functionList.clear();
		this.functionList.addAll(functionList);
	}

	/**
	 * Builds the comma-separated form that FUNCTION_DESCRIPTOR_PATTERN parses back, so function
	 * names must contain neither "-" nor ",".
	 */
	public String arrayToString() {
		String current;
		String listLockedElement = "";
		int cpt1 = 0;
		for (fctDefinition curentElement : CodeGenerator.getAllFunctionList()) {
			// Example: rank 3, "MX_X_Init", IP "X", not generated false, driver HAL, static false
			// gives "3-MX_X_Init-X-false-HAL-false"; entries without generated code are prefixed
			// with their genCode value and a dash.
			if (curentElement.getGenCode())
				current = Integer.toString(curentElement.getRank()) + "-" + curentElement.getFunctionName() + "-"
						+ curentElement.getIpName() + "-" + curentElement.isNotGenerated.toString() + "-"
						+ curentElement.getDriver() + "-" + curentElement.IsStatic().toString();
			else
				current = curentElement.getGenCode().toString() + "-" + Integer.toString(curentElement.getRank()) + "-"
						+ curentElement.getFunctionName() + "-" + curentElement.getIpName() + "-"
						+ curentElement.isNotGenerated.toString() + "-" + curentElement.getDriver() + "-"
						+ curentElement.IsStatic().toString();
			// Multi-context MCUs add the core as a last "-core" field, which the pattern's
			// optional core group reads.
			if (CodeGenerator.isMCUMultiContext())
					current = current + "-" + curentElement.getCore();
			if (cpt1 > 0) {

				listLockedElement = listLockedElement + "," + current;
			} else
				listLockedElement = current;
			cpt1++;
		}
		return listLockedElement;
	}

	/**
	 * Joins CodeGenerator's enabled callbacks with commas, e.g. [A, B] gives "A,B"; none gives "".
	 */
	public String saveEnabledRegCallBackToString() {
		String listLockedElement = "";
		for (String curentElement : CodeGenerator.getEnabledRegCallBacks()) {
			if (listLockedElement.isEmpty() )
				listLockedElement = curentElement;
			else
				listLockedElement = listLockedElement + "," + curentElement;
			
		}
		return listLockedElement;
	}

	/**
	 * The returned map is the shared static regCallBackList, changed in place.
	 */
	public LinkedHashMap<String, String> loadEnabledRegCallBackToString(String regCB) {
		LinkedHashMap<String, String> listLockedElement = new LinkedHashMap<String, String>();

		StringTokenizer periphsListTok = new StringTokenizer(regCB, ",");
		while (periphsListTok.hasMoreTokens()) {

			String elem = periphsListTok.nextToken();
			listLockedElement.put(elem, "ENABLE");
			// Only a key currently mapped to "DISABLE" becomes "ENABLE"; keys not already in the
			// map are not added.
			regCallBackList.replace(elem, "DISABLE", "ENABLE");
		}
		return regCallBackList;
	}

	/**
	 * An optional leading true|false genCode field, then rank, function, IP, notGenerated, an
	 * optional driver-static pair and an optional core. Example:
	 * "false-3-MX_X_Init-X-false-LL-true-CM" gives noCode false, rank 3, ip X, driver LL, static
	 * true, core CM.
	 */
	private static final Pattern FUNCTION_DESCRIPTOR_PATTERN = Pattern.compile("((?<noCode>true|false)-)*"
					+ "(?<rank>\\d+)-"
					+ "(?<function>[^-]+)-"
					+ "(?<ip>\\S+)-"
					+ "(?<noGenerate>true|false)-"
					+ "(?:(?<driver>[^-]+)?-(?<static>true|false))?"
					+ "(?:-(?<core>[^-]+))?");

	/**
	 * Turns the saved function order back into fctDefinition entries for the current MCU.
	 */
	public ArrayList<fctDefinition> getArrayOfFunctionDefinitionsFromString(String str) {
		ArrayList<fctDefinition> list = new ArrayList<fctDefinition>();

		StringTokenizer periphsListTok = new StringTokenizer(str, ",");

		boolean fullLL = true;

		// An empty string returns at once, before the BSP driver lists are fetched.
		if (str.isEmpty())
			return list;

		// List of IPs used by available BSP IO drivers:
		List<String> ipsUsedByBspBusIoDrivers = CodeGenerator.getListOfIpsUsedByBspBusIODriver();
		List<String> ipsUsedByBspCommonDrivers = CodeGenerator.getListOfIpsUsedByBspCommonDriver();

		// Decode the function descriptor:
		while (periphsListTok.hasMoreTokens()) {
			String token = periphsListTok.nextToken();
			// Tokens that do not match the whole pattern are skipped without notice.
			Matcher m = FUNCTION_DESCRIPTOR_PATTERN.matcher(token);
			if (m.matches()) {
				String functionName = m.group("function");
				String ipName = m.group("ip");
				String core = m.group("core");
				// A token without a core field gets "", except on the one family tested here,
				// where it gets "CortexM4".
				if (core == null) {
					core = "";
					if (MxSystem.getMxMcu().getFamily().equals("STM32MP1"))
						core = "CortexM4";
				}
				
				IP ip = MxSystem.getMxMcu().getIP(ipName);

				// Functions of IPs absent from the MCU or used by BSP bus or common drivers are
				// dropped, so a saved order loses IPs removed since.
				if (ip != null && !ipsUsedByBspBusIoDrivers.contains(ipName) && !ipsUsedByBspCommonDrivers.contains(ipName)) {
					if (searchFunctionDef(functionName, list, core) == null) {
						Integer rank = Integer.valueOf(m.group("rank"));
						Boolean noGenerate = Boolean.valueOf(m.group("noGenerate"));
						String driver= m.group("driver");
						if(driver==null)
							driver="HAL";
						fctDefinition fct = new fctDefinition(rank, ipName, ip.getName(), functionName, noGenerate, driver, core);
						// Any HAL entry, including one whose driver field was missing, marks the
						// list as not fully LL.
						if(driver.equals("HAL"))
							fullLL=false;
						fct.setIsStatic(Boolean.valueOf(m.group("static")));
						// Only a token with the leading field overrides the genCode default of the
						// new definition.
						if (m.group("noCode") != null) {
							fct.setGenCode(Boolean.valueOf(m.group("noCode")));
						}

						String ipType = "peripheral";
						if (ip instanceof ThirdPartySw) {
							ipType = "thirdparty";
						} else if (ip instanceof Middleware) {
							ipType = "middleware";
						}
						fct.setIpType(ipType);

						boolean fctExist = false;

						// An entry whose function name and core are already listed is dropped, so
						// the first occurrence wins.
						for (fctDefinition tmpFct : list) {
							if (tmpFct.getFunctionName().equals(fct.getFunctionName()) && tmpFct.getCore().equals(fct.getCore())) {
								fctExist = true;
								break;
							}
						}
						if (!fctExist)
							list.add(fct);
					}
				}
			}
		}
		// check if all IPs use LL drivers
		if (fullLL && MxSystem.getMxMcu().getFamily().equals("STM32L5") && !MxSystem.getMxMcu().getTrustZoneEnable()) {
			boolean pwrExist=false;
			boolean vrefExist=false;
			for (fctDefinition fct : list) {
				if(fct.getIpName().equals("PWR"))
					pwrExist=true;
				if(fct.getIpName().equals("VREF"))
					vrefExist=true;
			}
			// New ranks follow the list, e.g. five entries give PWR rank 6 and VREF rank 7.
			int r=list.size() + 1;
			if(!pwrExist) {
				fctDefinition fct = new fctDefinition(r, "PWR", "PWR", "MX_PWR_Init", false, "LL", "");
				list.add(fct);
				r++;
			}
			if(!vrefExist) {
				fctDefinition fct = new fctDefinition(r, "VREF","VREF", "MX_VREF_Init", false, "LL", "");
				list.add(fct);		
				r++;			
			}

					
		}
		return list;
	}

	/**
	 * Returns the first definition whose IP name and core both match the arguments, or null.
	 */
	private static fctDefinition searchFunctionDef(String ipName, List<fctDefinition> _functionList, String core) {
		for (fctDefinition fct : _functionList) {
			if (fct.getIpName().equals(ipName)&& fct.getCore().equals(core))
				return fct;
		}
		return null;
	}

	/**
	 * 
	 * @return true if we want to generate the Project before Save
	 */
	public boolean isGenerateProjectBeforeSaving() {
		return this.generateProjectBeforeSaving;
	}

	/**
	 * 
	 * @param generateProjectBeforeSaving
	 */
	public void setGenerateProjectBeforeSaving(boolean generateProjectBeforeSaving) {
		this.generateProjectBeforeSaving = generateProjectBeforeSaving;
	}

	/**
	 * @return the customer Repository if different from the default repository
	 */
	public String getM_sCustomerFirmwarePackage() {

		// A relative customer path is resolved against the project path and made canonical. The
		// canonical form is stored back into the field, so later calls return it directly.
		if (m_sCustomerFirmwarePackage != null && !m_sCustomerFirmwarePackage.isEmpty()&&  ! (new File(m_sCustomerFirmwarePackage).isAbsolute())) {
			File pp = new File(m_sProjectPath + fileSeparator + m_sCustomerFirmwarePackage);
			try {
				// When getCanonicalPath throws, the relative value is returned unchanged.
				m_sCustomerFirmwarePackage = pp.getCanonicalPath();
				return pp.getCanonicalPath();
			} catch (IOException ex) {
				return m_sCustomerFirmwarePackage;
			}
		}else{
			return m_sCustomerFirmwarePackage;
		}
		
	}

	/**
	 * @param m_sCustomerFirmwarePackage
	 *            the m_sCustomerFirmwarePackage to set
	 */
	public void setM_sCustomerFirmwarePackage(String m_sCustomerFirmwarePackage) {
		this.m_sCustomerFirmwarePackage = m_sCustomerFirmwarePackage;
	}

	/**
	 * get the status true if we have the default customer Firmware Path
	 * @return the defaultFWLocation
	 */
	public boolean isDefaultFWLocation() {
		return defaultFWLocation;
	}

	/**
	 * @param defaultFWLocation
	 *            the defaultFWLocation to set
	 */
	public void setDefaultFWLocation(boolean defaultFWLocation) {
		this.defaultFWLocation = defaultFWLocation;
	}

	public void setThirdPartyIdePlugin(ThirdPartyIdePlugin ThirdPartyIdePlugin) {
		this.ThirdPartyIdePlugin = ThirdPartyIdePlugin;
	}

	public ThirdPartyIdePlugin getThirdPartyIdePlugin() {
		return ThirdPartyIdePlugin;
	}
	
	
	/**
	 * Returns the folder part of the "FileManager.FilePathName" preference; the argument only
	 * decides whether the value is replaced, so the result always equals that folder.
	 */
	public String checkToolchainLocationAfterLoad(String toolchainLocation) { 
		boolean bReturn = false;
		String currentPathFileName = ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "");
		// get the current pathName where the ioc is loaded : example : k:/abcdef/pin/pin.ioc , 
		int index = currentPathFileName.indexOf(m_sSeparator+ projectName + ".ioc");
		// The cut happens only when separator + name + ".ioc" is found after position 0; otherwise
		// the whole preference is returned.
		if (index > 0)
			currentPathFileName = currentPathFileName.substring(0, index);			
		//result currentPathFileName = k:/abcdef/pin 
		if (!toolchainLocation.equals(currentPathFileName)) {
			toolchainLocation = currentPathFileName;
		} 
		return toolchainLocation ;
		
	}
	
	/**
	 * Same parsing as isMxOldVersion with 21 as the minor bound: "4.20" gives true, "4.21" gives
	 * false.
	 */
	public boolean isMxVersionOldThan4_21() {
		String mxVersion=MxSystem.getMxSystem().getMxVersionLoaded();
		String[] mx = mxVersion.split("[.]");
		boolean bReturn;
		if(Integer.parseInt(mx[0])>4)
			bReturn=false;
		else if(Integer.parseInt(mx[0])<4)
			bReturn=true;
		else //we have 4
			bReturn = Integer.parseInt(mx[1])<21; //version 4.20 or previous
		return bReturn;
	}
	
	/**
	 * All five compiler semaphores are removed whatever the previous IDE was, so that setSemaphore
	 * can add only the current one. The IDE semaphore removed is that of the previous IDE.
	 */
	private void removeSemaphore(String previousIde, Mcu mcu) {
		LogicalParser parser = mcu.getParser();
		parser.removeSemaphore(buildCompilerSemaphoreName("GCC"));
		parser.removeSemaphore(buildCompilerSemaphoreName("ARMCC"));
		parser.removeSemaphore(buildCompilerSemaphoreName("IAR"));
		parser.removeSemaphore(buildCompilerSemaphoreName("Tasking"));
		parser.removeSemaphore(buildCompilerSemaphoreName("GHS"));
		parser.removeSemaphore(buildIDEVersionSemaphoreName(previousIde));

		removeSemaphoreToptions(mcu);
	}
	/**
	 * All three option semaphores are removed whatever Toptions holds, so setSemaphore can add
	 * back only the current one.
	 */
	private void removeSemaphoreToptions(Mcu mcu) {
		LogicalParser parser = mcu.getParser();
		String semaphoreName;
		// remove all Toptions semaphores

		semaphoreName = "SIiToptionsIiAC5";
		parser.removeSemaphore(semaphoreName);

		semaphoreName = "SIiToptionsIiAC6";
		parser.removeSemaphore(semaphoreName);

		semaphoreName = "SIiToptionsIiAC6LTO";
		parser.removeSemaphore(semaphoreName);

	}

	/**
	 * The mono-context semaphores are always added; dual-core MCUs also get per-core copies with a
	 * context suffix.
	 */
	private void setSemaphore(Mcu mcu) {
		setSemaphoreMonoContext(mcu);
		if(CodeGenerator.isMCUDualCore())
			setSemaphoreMultiContext(mcu);
	}
	/**
	 * Builds the same semaphores as the mono-context version once per core, each name followed by
	 * a context suffix.
	 */
	private void setSemaphoreMultiContext(Mcu mcu) {
		LogicalParser parser = mcu.getParser();
		String value = getPdscCompilerName();
		String fpu="";
		String context = "$context";
		List<String> cores = mcu.getCores();
		List<ThirdPartySw> sws = mcu.getThirdParties();
		// The suffix is "_" plus the short context name of the first third-party software whose
		// short name appears in the core string.
		for (String core : cores) {
			for (ThirdPartySw sw : sws) {
				if (core.contains(sw.getContextShortName())) {
					context = "_"+sw.getContextShortName();
					break;
				}
				
			}
			
		// The compiler and IDE semaphores are only added when the toolchain resolves to a PDSC
		// compiler name.
		if (!value.isEmpty()) {
			String semaphoreName = buildCompilerSemaphoreName(value);
			semaphoreName +=context;
			SemaphoreTrue sem = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
			semaphoreName = buildIDEVersionSemaphoreName(targetToolchain);
			semaphoreName +=context;
			sem = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
		}
		//  core
		String semaphoreName = "SIiDcore";
		// "Cortex-M0+" is tested before "Cortex-M0" because contains would match both; an unknown
		// core string is used unchanged in the name.
		if (core.contains("Cortex-M0+"))
			core = "CortexAaM0Hh";
		else if (core.contains("Cortex-M0"))
			core = "CortexAaM0";
		else if (core.contains("Cortex-M1"))
			core = "CortexAaM1";
		else if (core.contains("Cortex-M3"))
			core = "CortexAaM3";
		else if (core.contains("Cortex-M4")) {
			core = "CortexAaM4";
			fpu = "SIiDfpuIiFPU";
		} else if (core.contains("Cortex-M7")) {
			core = "CortexAaM7";
			fpu = "SIiDfpuIiFPU";
		} else if (core.contains("SC000"))
			core = "SC000";
		else if (core.contains("SC300"))
			core = "SC300";
		else if (core.contains("Cortex-R4"))
			core = "CortexAaR4";
		else if (core.contains("Cortex-R5"))
			core = "CortexAaR5";
		else if (core.contains("Cortex-A8"))
			core = "CortexAaA8";
		else if (core.contains("Cortex-A9"))
			core = "CortexAaA9";
			else if (core.contains("Cortex-A15"))
				core = "CortexAaA15";

		semaphoreName += "Ii" + core;
		semaphoreName += context;
		SemaphoreTrue sem = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, sem);
		//  fpu
		if (!fpu.isEmpty()) {
			semaphoreName = fpu;
			semaphoreName +=context;
			sem = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
		}
		//  endian
		semaphoreName = "SIiDendianIiLittleIiendian";
		semaphoreName +=context;
		sem = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, sem);

		if (value.contentEquals("ARMCC")) {
			String tOption  = getToptions();
			if (!tOption.isEmpty()) {
				semaphoreName = "SIiToptionsIi" + tOption;
				semaphoreName +=context;
				sem = new SemaphoreTrue(semaphoreName);
				parser.addSemaphore(semaphoreName, sem);
			}
		}
	}
	}
	/**
	 * Adds true-valued semaphores for the compiler and IDE version, the core, an FPU for M4 and
	 * M7, little endian and, for ARMCC, the Toptions value.
	 */
	private void setSemaphoreMonoContext(Mcu mcu) {
		LogicalParser parser = mcu.getParser();
		/* Compiler */
		String value = getPdscCompilerName();
		String fpu="";
		// With no matching PDSC compiler name, no compiler or IDE semaphore is added.
		if (!value.isEmpty()) {
			String semaphoreName = buildCompilerSemaphoreName(value);
			SemaphoreTrue sem = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
			semaphoreName = buildIDEVersionSemaphoreName(targetToolchain);
			sem = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
		}
		/* Core */
		String semaphoreName = "SIiDcore";
		String core = mcu.getCore();
		// Example: a core string containing "Cortex-M4" gives "SIiDcoreIiCortexAaM4" and also sets
		// the FPU name.
		if (core.contains("Cortex-M0+"))
			core = "CortexAaM0Hh";
		else if (core.contains("Cortex-M0"))
			core = "CortexAaM0";
		else if (core.contains("Cortex-M1"))
			core = "CortexAaM1";
		else if (core.contains("Cortex-M3"))
			core = "CortexAaM3";
		else if (core.contains("Cortex-M4")) {
			core = "CortexAaM4";
			fpu ="SIiDfpuIiFPU";
		}else if (core.contains("Cortex-M7")) {
			core = "CortexAaM7";
			fpu ="SIiDfpuIiFPU";
		}
		
		else if (core.contains("SC000"))
			core = "SC000";
		else if (core.contains("SC300"))
			core = "SC300";
		else if (core.contains("Cortex-R4"))
			core = "CortexAaR4";
		else if (core.contains("Cortex-R5"))
			core = "CortexAaR5";
		else if (core.contains("Cortex-A8"))
			core = "CortexAaA8";
		else if (core.contains("Cortex-A9"))
			core = "CortexAaA9";
		else if (core.contains("Cortex-A15"))
			core = "CortexAaA15";
		
		semaphoreName += "Ii" + core;
		SemaphoreTrue sem = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, sem);
		// FPU
		if (!fpu.isEmpty()) {
			// Only M4 and M7 cores set the FPU name.
			semaphoreName = fpu;
			sem = new SemaphoreTrue(semaphoreName);
			parser.addSemaphore(semaphoreName, sem);
		}
		/* Endian */
		semaphoreName = "SIiDendianIiLittleIiendian";
		// The endian semaphore is added for every core.
		sem = new SemaphoreTrue(semaphoreName);
		parser.addSemaphore(semaphoreName, sem);

		// Options are added only for ARMCC; removeSemaphoreToptions clears the fixed option names.
		if (value.contentEquals("ARMCC")) {
			String tOption  = getToptions();
			if (!tOption.isEmpty()) {
				semaphoreName = "SIiToptionsIi" + tOption;
				sem = new SemaphoreTrue(semaphoreName);
				parser.addSemaphore(semaphoreName, sem);
			}
		}

	}

	/**
	 * Removes only the compiler and IDE-version entries built from the current targetToolchain, so
	 * it must run before the toolchain changes; core, FPU and endian entries stay.
	 */
	public void removeCompilerSemaphore(Mcu mcu) {
		removeCompilerMonoContext(mcu);
		if(CodeGenerator.isMCUDualCore())
			removeCompilerMultiContext(mcu);
	}

	private void removeCompilerMonoContext(Mcu mcu) {
		LogicalParser parser = mcu.getParser();
		String value = getCompilerName();
				if (!value.isEmpty()) {
					String semaphoreName = buildCompilerSemaphoreName(value);
					parser.removeSemaphore(semaphoreName);
					semaphoreName = buildIDEVersionSemaphoreName(targetToolchain);
					parser.removeSemaphore(semaphoreName);
				}
	}
	/**
	 * Per-core counterpart of the mono-context removal; the context suffix starts as "" here.
	 */
	private void removeCompilerMultiContext(Mcu mcu) {
		LogicalParser parser = mcu.getParser();
		List<String> cores = mcu.getCores();
		List<ThirdPartySw> sws = mcu.getThirdParties();
		String context = "";
		String value = getCompilerName();
		if (!value.isEmpty()) {
			for (String core : cores) {
				for (ThirdPartySw sw : sws) {
					if (core.contains(sw.getContextShortName())) {
						context = "_"+sw.getContextShortName();
						break;
				}
			}
				String semaphoreName = buildCompilerSemaphoreName(value);
				semaphoreName +=context;
				parser.removeSemaphore(semaphoreName);
				semaphoreName = buildIDEVersionSemaphoreName(targetToolchain);
				semaphoreName +=context;
				parser.removeSemaphore(semaphoreName);
			}
			}	
	}

	/**
	 * Example: "GCC" gives "SIiTcompilerIiGCC".
	 */
	private String buildCompilerSemaphoreName(String value) {
		String semaphoreName = "SIiTcompiler";

		switch (value) {
		case "GCC":
			semaphoreName += "IiGCC";
			break;

		// "G++" adds nothing and leaves the bare prefix.
		case "G++":
			break;

		case "ARMCC":
			semaphoreName += "IiARMCC";
			break;

		case "IAR":
			semaphoreName += "IiIAR";
			break;

		case "Tasking":
			semaphoreName += "IiTasking";
			break;

		case "GHS":
			semaphoreName += "IiGHS";
			break;

		// Any other name, "" included, gets the IAR suffix.
		default:
			semaphoreName += "IiIAR";
			break;
		}

		return semaphoreName;
	}

	/**
	 * Builds the IDE semaphore name of the given toolchain. A dash in the IDE
	 * name becomes "Aa", and the first dot in the version becomes "Gg". For example, "MDK-ARM
	 * V5.27" gives "SIiTideIiMDKAaARMOoV5Gg27". A toolchain without a space gives no "Oo" part.
	 */
	private String buildIDEVersionSemaphoreName(String value) {
		// IDE
		String[] ide = value.split(" ");
		String ideName = ide[0];
		// Only the first two dash parts are kept: "A-B-C" gives "AAaB".
		String[] ideSplit = ideName.split("-");
		ideName = ideSplit[0];
		if (ideSplit.length > 1)
			ideName = ideName + "Aa" + ideSplit[1];

		// Version
		String ideVersion = "";
		// Only the first two dot parts of the version are kept: "V5.27.1" gives "V5Gg27"; a
		// version without a dot is used as is.
		if (ide.length > 1) {
			String version = ide[1];
			String[] versionSplit = version.split("\\.");
			if (versionSplit.length > 1)
				ideVersion = versionSplit[0] + "Gg" + versionSplit[1];
			else
				ideVersion = version;
		}

		String semaphoreName = "SIiTideIi" + ideName;
		if (!("".equals(ideVersion)))
			semaphoreName += "Oo" + ideVersion;

		return semaphoreName;
	}
	/**
	 * Checks that a firmware folder holds the HAL driver folder for the MCU family and the CMSIS
	 * folder.
	 */
	private boolean isAvailablleCustomerFW(String path, String pathOfLoadedIoc) {

		 String sName = path;
		 File fwPath =new File(path);
		// An empty ioc path always gives false, even for an absolute firmware path.
		if(!pathOfLoadedIoc.isEmpty())
		{
			String mxProjectPath = new File(pathOfLoadedIoc).getParent();
			if(!mxProjectPath.endsWith(fileSeparator))
				mxProjectPath +=fileSeparator;
			// A relative firmware path is resolved against the folder of the loaded ioc, not the
			// working directory.
			if( ! fwPath.isAbsolute()   )
				 fwPath = new File(mxProjectPath +path) ;	 
			 
		// Example: family "F" needs "<fw>/Drivers/Fxx_HAL_Driver" and "<fw>/Drivers/CMSIS", both
		// as directories.
		File drivers = new File(fwPath + fileSeparator+"Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily()+"xx_HAL_Driver");
		File cmsisDir = new File(fwPath + fileSeparator+"Drivers" + fileSeparator + "CMSIS");
		 return  (drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory());
		}else 
			return false;
			
		
	}
	public boolean isFirstSave() {
		return firstSave;
	}

	public void setFirstSave(boolean firstSave) {
		this.firstSave = firstSave;
	}

	/**
	 * @param projectInfo map holding the "Name" and "Path" entries
	 * @return always true
	 */
	public boolean setProjectNameAndPath(Map<String, String> projectInfo) {
		// A null map changes nothing; each entry is applied only when non-null.
		if (projectInfo != null) {
			if (projectInfo.get("Name")!= null ) 
				projectName =projectInfo.get("Name"); 
				// The path is checked independently of the name, so a map holding only "Path"
				// still sets it.
				if (projectInfo.get("Path")!= null ) 
				{	
					m_sProjectPath = projectInfo.get("Path"); 

				}	
		}				
		return true;
	}
	public boolean isM_bLoadProjectDone() {
		return m_bLoadProjectDone;
	}

	public boolean isM_bSaveProjectDone() {
		return m_bSaveProjectDone;
	}

	public void setM_bLoadProjectDone(boolean m_bLoadProjectDone) {
		this.m_bLoadProjectDone = m_bLoadProjectDone;
	}

	public boolean isIsBoardLoaded() {
		return isBoardLoaded;
	}

	public void setIsBoardLoaded(boolean isBoardLoaded) {
		this.isBoardLoaded = isBoardLoaded;
	}
	
	public static void setCubeIdeCallBack(ICodeGenerationStatus cubeIdeCallBackClass) {
		sCubeIdeCallack = cubeIdeCallBackClass;
	}
	public static ICodeGenerationStatus getCubeIdeCallack() {
		return sCubeIdeCallack;
	}
	public String getM_bootModeText() {
		// Turns the stored boot code into the text shown to the user; "boot0" reads differently on
		// the one family tested here.
		switch (m_bootMode) {
		case "boot0":
			// An unknown code gets the same text as "boot0" on that family.
			if(MxSystem.getMxMcu().getFamily().equals("STM32H7")) {
				return "Both CPUs booting at once";
			} else {
				return "Release CPU2";
			}
		case "boot1":
			return "CM7 booting, CM4 gated";
		case "boot2":
			return "CM4 booting, CM7 gated";
		case "boot3":
			return "CM7 in D1 booting, CM4 in D2 gated";
		case "boot4":
			return "CM4 in D1 booting, CM7 in D2 gated";
		case "None":
			return "None: custom mode";
		default:
			return "Both CPUs booting at once";
		}
	}
	public String getBootModeIndex(String bootModeText) {
		// Reverses getM_bootModeText: both "boot0" texts map back to "boot0", so converting a code
		// to text and back returns the same code for boot0 to boot4 and "None".
		switch (bootModeText) {
		case "Both CPUs booting at once":
			return "boot0";
		case "Release CPU2":
			return "boot0";
		case "None: custom mode":
			return "None";
		case "CM7 booting, CM4 gated":
			return "boot1";
		case "CM4 booting, CM7 gated":
			return "boot2";
		case "CM7 in D1 booting, CM4 in D2 gated":
			return "boot3";
		case "CM4 in D1 booting, CM7 in D2 gated":
			return "boot4";
		default:
			return "Both CPUs booting at once";
		}
	}
	public String getToolchainVersion() {
		return versionToolchain;
	}
	public void setToolchaiVersion(String version) {
		versionToolchain=version;
	}
	/**
	 * Follows the same rule as load: null, empty, "Other..." or space-free names leave the version
	 * unchanged, and otherwise the second word is taken.
	 */
	public void setToolchainVersionFromToolchainName(String toolchainName) {
		if(toolchainName!=null && !toolchainName.equals("") && !toolchainName.startsWith("Other"))
			if(toolchainName.contains(" "))// check if the argument contains a space 
			this.versionToolchain = toolchainName.split(" ")[1];

	}
	/**
	 * Static, so it returns the origin read by the latest load of any instance.
	 */
	public static String getIocOrigin() {
		return iocOrigin;
	}
}

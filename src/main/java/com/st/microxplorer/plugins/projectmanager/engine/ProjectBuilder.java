package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ConfigFileManager;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.ProgressBarDialog;

import convertor.Convertor;

import java.awt.Frame;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import stm32Families.Families;

/**
 * Builds the project of the chosen toolchain (Generate Code): the user sources through the code
 * generator, one ProjectConfig per context, mx.scratch through ConfigFileManager, the library files
 * copied from the firmware package, .mxproject and the IDE project through ToolchainGenerator.
 */
public class ProjectBuilder implements EngineConstants, GuiConstants, PropertyChangeListener {

	static final Logger log = Logger.getLogger(ProjectBuilder.class.getName());

	/** .mxproject section of the copy type by IDE */
	private static final String LibCopyTypeSectionCte = "PreviousLibCopyType";

	private ProjectSettings m_clProjectSettings;
	private PluginView m_clUpdater;
	private ProgressBarDialog m_clDialog;
	private PropertyChangeSupport m_clDialogSignal;
	/**
	 * Stays empty unless a stage fails. generate shows it in the error dialog.
	 */
	private String m_sErrorMessage = "";

	/** Files of the firmware package the search keeps (sources, headers, libraries, startup) */
	private static final FileFilter filterSearchFiles = new FileFilter() {
		// Suffixes are matched with case, so "startup.S" or "MAIN.H" are not kept.
		public boolean accept(File clFile) {
			String sFileName = clFile.getName();
			return !clFile.isDirectory() && (sFileName.endsWith(".h") || sFileName.endsWith(".hpp") || sFileName.endsWith(".c")
					|| sFileName.endsWith(".cpp") || sFileName.endsWith(".a") || sFileName.endsWith(".lib") || sFileName.endsWith(".s"));
		}
	};

	private static final FileFilter filterSearchFolders = new FileFilter() {
		public boolean accept(File clFile) {
			return clFile.isDirectory();
		}
	};

	/**
	 * @param settings the live project settings of the Project Manager view
	 * @param updater  the host's "Updater" plug-in (task 3: repository folder, task 13: package folder)
	 */
	public ProjectBuilder(ProjectSettings settings, PluginView updater) {
		m_clProjectSettings = settings;
		m_clUpdater = updater;
	}

	/**
	 * Generates the project, showing the stages in a progress dialog, and ends with the dialog's
	 * info or error message.
	 * @param clParentFrame the frame the dialog is centred on
	 * @return true when the project is generated
	 */
	public boolean generate(Frame clParentFrame) {
		m_clDialog = new ProgressBarDialog(this, clParentFrame, null);
		m_clDialogSignal = new PropertyChangeSupport(this);
		m_clDialogSignal.addPropertyChangeListener(m_clDialog);
		m_clDialog.startProgressBar(clParentFrame, ProgressDialogGeneratingProjectCte, ProjectGenerationStatus_LoadOldProjectSettings);

		// An array so that the worker lambda can set the result, since a captured local must be
		// effectively final.
		final boolean[] bResult = { false };
		// On the Swing thread, the secondary loop keeps dispatching events, so the dialog paints
		// while a worker thread builds. enter returns once the worker calls exit. Off the Swing
		// thread, the build runs inline.
		if (SwingUtilities.isEventDispatchThread()) {
			// the dialog keeps painting while the project is built in another thread
			final SecondaryLoop clLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			new Thread(() -> {
				bResult[0] = buildProject();
				clLoop.exit();
			}, "ProjectBuilder").start();
			clLoop.enter();
		} else {
			bResult[0] = buildProject();
		}

		if (bResult[0]) {
			// signal waits for the dialog, so this message is closed by the user before the dialog
			// is hidden and disposed.
			signal("Dialog_SetInfoDialog", ProgressDialogGeneratingProjectCte,
					"The Code is successfully generated under :\n" + m_clProjectSettings.getProjectPath());
		} else {
			signal("Dialog_SetErrorDialog", ProgressDialogGeneratingProjectCte, m_sErrorMessage);
		}
		signal("Dialog_SetVisible", 0, false);
		m_clDialog.dispose();
		return bResult[0];
	}

	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		// the Cancel button stays disabled during the generation: nothing to do
	}

	/** Sends an event to the dialog in the Swing thread, and waits for it (a message is closed by the user). */
	private void signal(final String sName, final Object clOld, final Object clNew) {
		// invokeAndWait throws an Error when it is called from the Swing thread, so in that case
		// the event is fired directly. From the worker thread, waiting keeps the events in order.
		Runnable clFire = () -> m_clDialogSignal.firePropertyChange(sName, clOld, clNew);
		if (SwingUtilities.isEventDispatchThread()) {
			clFire.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(clFire);
			} catch (Exception e) {
				// A failed delivery is only logged, and the build goes on.
				log.error("Progress dialog: " + e.getMessage());
			}
		}
	}

	private void stage(String sText, int iPercent) {
		log.info(sText);
		signal("Dialog_SetText", 0, sText);
		signal("Dialog_SetProgress", 0, iPercent);
	}

	private boolean buildProject() {
		try {
			return buildProjectStages();
		} catch (Exception e) {
			log.error("Generate Code failed", e);
			m_sErrorMessage = "The code generation failed: " + e;
			return false;
		}
	}

	private boolean buildProjectStages() throws Exception {
		ProjectSettings clSettings = m_clProjectSettings;
		Mcu clMcu = MxSystem.getMxMcu();
		String sProjectPath = clSettings.getProjectPath();
		// The IDE name is the toolchain text before the first space, or the whole text when it has
		// no space.
		String sIdeName = clSettings.getTargetToolchain().split(" ")[0];

		// Load old project settings: .mxproject and the firmware package of the project
		stage(ProjectGenerationStatus_LoadOldProjectSettings, 5);
		String sFirmwareFolder;
		if (clSettings.isDefaultFWLocation()) {
			// Backslashes become "/" so that the repository folder (task 3) and the package folder
			// (task 13) join with "/". The result is kept as the customer package.
			sFirmwareFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", "/") + "/"
					+ m_clUpdater.getSpecificTask(13, clSettings.getFirmwarePackage());
			clSettings.setM_sCustomerFirmwarePackage(sFirmwareFolder);
		} else {
			sFirmwareFolder = clSettings.getM_sCustomerFirmwarePackage();
		}
		clSettings.setRepositoryFolder(sFirmwareFolder);
		// A package without a Drivers folder stops the build before any file is written.
		if (!new File(sFirmwareFolder, "Drivers").isDirectory()) {
			m_sErrorMessage = Warning_SelectedFirmwareCte + clSettings.getFirmwarePackage() + Warning_NotRepositoryCte;
			return false;
		}
		ParameterSetting clParameterSetting = new ParameterSetting(sProjectPath + fileSeparator + ProjectBuilder_IniFileCte);
		String sOldCopyType = clParameterSetting.getProperty(LibCopyTypeSectionCte, sIdeName);
		// An empty value means this IDE was never generated in this folder. That choice decides
		// between update and generate, and is also passed to createTmpFile.
		boolean bGeneratedBefore = !sOldCopyType.isEmpty();
		if (bGeneratedBefore) {
			MainProjectManager.oldLibCopyType.put(sIdeName, sOldCopyType);
		} else {
			// Removed so that the shared map never holds a copy type from an earlier generation
			// for this IDE.
			MainProjectManager.oldLibCopyType.remove(sIdeName);
		}

		// Backup previous files (Code Generator tab, or a switch of IDE accepted under root for this
		// generation only): the user sources are saved with a '.bak' extension
		stage(ProjectGenerationStatus_BackupPreviousFiles, 15);
		CodeGenerator.setWorkSpace(sProjectPath);
		// Only files that exist are backed up. An older ".bak" is replaced each time.
		if (clSettings.isBackupPreviousFiles() || clSettings.isBackupProject()) {
			for (Object clConfig : CodeGenerator.getConfigs().values()) {
				Map<String, List<String>> clGenerated = ((Map<String, Map<String, List<String>>>) clConfig).get("listOfGeneratedFiles");
				for (List<String> sFiles : clGenerated.values()) {
					for (String sFile : sFiles) {
						if (new File(sFile).isFile())
							Files.copy(new File(sFile).toPath(), new File(sFile + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		// The one-off backup request is cleared even if a later stage fails.
		clSettings.setBackupProject(false);

		// Generate user source code
		stage(ProjectGenerationStatus_GeneratingUserSourceCode, 25);
		CodeGenerator.generateCode(sProjectPath);

		// Search needed files: one configuration per context
		stage(ProjectGenerationStatus_SearchFiles, 40);
		List<ProjectConfig> clProjectConfigs = new ArrayList<ProjectConfig>();
		if (CodeGenerator.isMCUMultiContext()) {
			// Only contexts whose generation type is "CUBE" get a configuration.
			for (Context clContext : clMcu.getContexts()) {
				if (clContext.getGenType().equals("CUBE"))
					clProjectConfigs.add(new ProjectConfig(clContext.getCoreName(), clContext.getName(), clContext.isSecure(), clMcu.getTrustZoneEnable()));
			}
		} else {
			clProjectConfigs.add(new ProjectConfig("default", "default", false, clMcu.getTrustZoneEnable()));
		}
		// Decided by the number of configurations, so a multi-context MCU with a single "CUBE"
		// context is built like a single-context one.
		boolean bMultiContext = clProjectConfigs.size() > 1;

		ToolchainGenerator clToolchainGenerator = new ToolchainGenerator(clSettings);
		Convertor clProjectGenerator = clToolchainGenerator.getProjectGenerator();
		ConfigFileManager clConfigFileManager = new ConfigFileManager(clSettings, clToolchainGenerator);
		clConfigFileManager.setProjectConfigs(clProjectConfigs);
		clConfigFileManager.startTmpFile(clParameterSetting);
		String sRelativePath = clConfigFileManager.getRelativePath();

		List<String> sMcuDefines = new ArrayList<String>();
		for (String sDefine : Families.getDefaultDefines(clMcu.getName(), clProjectGenerator.getDeviceDataBase())) {
			// Only defines starting with "STM32" are kept.
			if (sDefine.startsWith("STM32"))
				sMcuDefines.add(sDefine);
		}

		List<String> sLibFiles = new ArrayList<String>();
		for (ProjectConfig clConfig : clProjectConfigs) {
			log.debug(clConfig.getContext() + " secure project: " + clConfig.getProjectCTX());
			clConfig.searchNeededFiles(sFirmwareFolder, filterSearchFiles, filterSearchFolders, null);
			clConfig.searchToolChainFiles();
			clConfig.setMxSourceFilesNameList(sProjectPath, sRelativePath);
			clConfig.setMxIncludePath(sProjectPath, sRelativePath);
			clConfig.setHalIncludePath(clSettings, clConfigFileManager.getFwIncRelativePath(), clConfigFileManager.getM_iIdeIndex());
			clConfig.setHalSourceFilesNameList(sRelativePath, clSettings, clConfigFileManager.getFwRelativePath(),
					clConfig.GetStartupFile(clSettings, clProjectGenerator));
			// each core's defines before ConfigFileManager.createTmpFile compares them with the previous ones
			if (bMultiContext)
				clConfig.setDefines(sMcuDefines, clSettings);
			clConfig.GetMemoryList(clSettings, clProjectGenerator);
			clConfig.GetLinkerFile(clSettings, clProjectGenerator);
			clConfig.GetBootMode();
			// Files needed by several contexts are listed once, in the order they first appear.
			for (String sFile : clConfig.getNeededFileNameList()) {
				if (!sLibFiles.contains(sFile))
					sLibFiles.add(sFile);
			}
		}

		// Copy libraries files as the library copy type says (0 all files of the used folders,
		// 1 the needed files, 2 none: referenced in the firmware package)
		stage(ProjectGenerationStatus_CopyLibrariesFiles, 55);
		copyLibraryFiles(clParameterSetting, sFirmwareFolder, sProjectPath, sLibFiles);

		// mx.scratch and the used files
		stage(ProjectGenerationStatus_SaveProjectSettings, 70);
		int iCount = 0;
		for (ProjectConfig clConfig : clProjectConfigs) {
			iCount++;
			clConfigFileManager.setMxSourceFiles(clConfig.getMxSourceFileNameList(), clConfig.getMxHeaderFolderNameList());
			// The third argument is true only for the last configuration.
			clConfigFileManager.setLibrariesFiles(clConfig.getLibSourceFileNameList(), clConfig.getLibHeaderFolderNameList(),
					iCount == clProjectConfigs.size(), clConfig);
			clConfigFileManager.setThirdPartyFolder(bMultiContext, clConfig, new HashMap<String, Map<String, String>>());
			clConfigFileManager.setApiIncludePath(bMultiContext, clConfig, new ArrayList<String>());
			clConfigFileManager.setExternalLibFiles(clConfig.getClExternalGroupList());
		}
		if (!bMultiContext)
			clConfigFileManager.setDefines(sMcuDefines);
		clConfigFileManager.createTmpFile(bGeneratedBefore);

		// Generate the IDE project
		stage(getIdeStatus(sIdeName), 85);
		// A folder already generated for this IDE is updated; otherwise the IDE project is
		// created.
		boolean bResult = bGeneratedBefore ? clToolchainGenerator.update() : clToolchainGenerator.generate();
		if (!bResult) {
			// On failure the temporary file is removed and .mxproject is not saved. The copied
			// library files and their recorded list stay only in memory.
			clConfigFileManager.removeTmpFile();
			m_sErrorMessage = "The " + clSettings.getTargetToolchain() + " project generation failed. " + clToolchainGenerator.getErrorMessage();
			return false;
		}

		// .mxproject: the used files of a generated project only
		if (bMultiContext) {
			// Each context's used files are written first, then the project-wide ones.
			for (ProjectConfig clConfig : clProjectConfigs)
				clConfigFileManager.writeUsedFiles(clParameterSetting, clConfig);
		}
		clConfigFileManager.writeUsedFiles(clParameterSetting, null);
		// The copy type is recorded only after the IDE project succeeded, both in .mxproject and
		// in the shared map.
		clParameterSetting.setProperty(LibCopyTypeSectionCte, sIdeName, String.valueOf(clSettings.getLibraryCopyType()));
		MainProjectManager.oldLibCopyType.put(sIdeName, String.valueOf(clSettings.getLibraryCopyType()));
		// If the IDE project was written but .mxproject cannot be saved, the generation still
		// reports failure.
		if (!clParameterSetting.save()) {
			m_sErrorMessage = "The project settings cannot be written in " + sProjectPath;
			return false;
		}
		stage(getIdeStatus(sIdeName), 100);
		return true;
	}

	private String getIdeStatus(String sIdeName) {
		switch (sIdeName) {
		case "EWARM":
			return ProjectGenerationStatus_GeneratingIARProject;
		case "MDK-ARM":
			return ProjectGenerationStatus_GeneratingKeilProject;
		case "TrueSTUDIO":
			return ProjectGenerationStatus_GeneratingTrueSTUDIOProject;
		case "SW4STM32":
			return ProjectGenerationStatus_GeneratingSW4STM32Project;
		default:
			return "Generating " + sIdeName + " project...";
		}
	}

	/**
	 * Copies the library files (paths relative to the firmware package) into the project and
	 * deletes the copies of a previous generation that are no longer used; the list of copies is
	 * kept in .mxproject.
	 */
	private void copyLibraryFiles(ParameterSetting clParameterSetting, String sFirmwareFolder, String sProjectPath, List<String> sNeededFiles) throws IOException {
		List<String> sCopiedFiles = new ArrayList<String>();
		int iCopyType = m_clProjectSettings.getLibraryCopyType();
		// The reference type copies nothing and leaves the list empty, so every copy from a
		// previous generation is deleted below.
		if (iCopyType != LibraryCopy_ReferenceCte) {
			for (String sFile : sNeededFiles) {
				if (iCopyType == LibraryCopy_WholeUsedCte) {
					// every file of the folder of a used file
					String sFolder = sFile.substring(0, sFile.lastIndexOf("/") + 1);
					File[] clFiles = new File(sFirmwareFolder, sFolder).listFiles(filterSearchFiles);
					if (clFiles != null) {
						for (File clFile : clFiles) {
							if (!sCopiedFiles.contains(sFolder + clFile.getName()))
								sCopiedFiles.add(sFolder + clFile.getName());
						}
					}
				} else if (!sCopiedFiles.contains(sFile)) {
					sCopiedFiles.add(sFile);
				}
			}
			for (String sFile : sCopiedFiles) {
				File clSource = new File(sFirmwareFolder, sFile);
				// Needed files missing from the package are skipped without an error.
				if (clSource.isFile()) {
					File clTarget = new File(sProjectPath, sFile);
					clTarget.getParentFile().mkdirs();
					Files.copy(clSource.toPath(), clTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		String sPrevious = clParameterSetting.getProperty(Section_PreviousLibFilesCte, Key_PreviousLibFilesCte);
		// The previous list holds paths relative to the project, joined with ";". Only those not
		// copied this time and still present are deleted.
		if (!sPrevious.isEmpty()) {
			for (String sFile : Arrays.asList(sPrevious.split(";"))) {
				if (!sCopiedFiles.contains(sFile) && new File(sProjectPath, sFile).isFile())
					Files.delete(new File(sProjectPath, sFile).toPath());
			}
		}
		// The list is replaced by this generation's copies, but it is stored only when the caller
		// saves clParameterSetting.
		clParameterSetting.setProperty(Section_PreviousLibFilesCte, Key_PreviousLibFilesCte, String.join(";", sCopiedFiles));
	}
}

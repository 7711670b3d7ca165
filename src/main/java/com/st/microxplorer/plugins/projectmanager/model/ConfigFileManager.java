/*
 * A generation runs in a fixed order. startTmpFile picks the IDE, works out the relative firmware
 * and third-party prefixes and loads what the previous run recorded in the ParameterSetting. The
 * setters then fill the current source, include, group and define lists. createTmpFile works out
 * what to remove, renders the FreeMarker model into mx.scratch and reshapes that XML, and
 * writeUsedFiles stores the current lists so the next run can compare against them. Most state
 * lives in instance fields shared by these steps, so a step run out of order sees lists left by an
 * earlier run. When projectConfigs holds more than one entry, the same data is also kept per
 * context in maps keyed by context, and prepareConfigData builds one sub-model per configuration.
 */
package com.st.microxplorer.plugins.projectmanager.model;
import com.st.components.util.FilesUtils;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.gui.ImportToolchain;

import convertor.Convertor;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * Collects the source files, include paths, external groups, toolchain groups and C, assembler and
 * linker defines used to build an IDE project configuration, per IDE section, and works out which
 * previously written entries must be removed. When more than one ProjectConfig exists, the same
 * work is also done per configuration context.
 * Builds the mx.scratch project description. It fills a FreeMarker data model from the current
 * MCU, board and project settings, then renders one of the templates found under devWorkspaceDir.
 * Builds toolchain file groups (BSP, utilities, documentation) from CMSIS-pack component keys, and
 * keeps a file list for each context.
 * Reads the file lists, include paths, defines and third-party IP data stored by an earlier
 * generation, and builds the HAL, CMSIS and system file paths for the project files.
 * Converts include and source paths to project-relative form, copies the
 * system source file into the project and computes the CMSIS folder path.
 */
public class ConfigFileManager implements EngineConstants {
  /*PROJECT generation global variables*/
  /**
   * Relative path of the CMSIS folder.
   */
  private static String CMSISFolderPathCte = "Drivers/CMSIS";
  /**
   * Inserted between the CMSIS path and the family folder, both for the linker folder in
   * getIcfFiles and for the system template path in copySystemFile. With CMSISPath Drivers\CMSIS
   * and family STM32F4xx, the linker folder becomes
   * Drivers\CMSIS/Device/ST/STM32F4xx/Source/Templates/iar/linker/, separators mixed as built.
   */
  private static String DeviceSTFolderPathCte = "/Device/ST/";
  /**
   * Read only by getIcfFiles, which appends the ICF file name directly after it, so the trailing
   * '/' is what separates folder and file name.
   */
  private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";
  // debug tool
  /**
   * Object to write logs, <code>Logger</code> is used here.
   */
  static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

  /**
   * Static and computed once, when the class loads, from the database installation path.
   * createTmpFile hands it to FreeMarker as the template directory, so every template name chosen
   * there must exist in this folder.
   */
  public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator + "projectmanager";
  /**
   * Public and overwritten by createTmpFile and prepareConfigData. After createTmpFile's
   * configuration loop it holds the startup file of the last ProjectConfig, and that is the value
   * the root model receives.
   */
  public String startup = "";
  /**
   * Set inside the createTmpFile loop to each configuration name in turn, so the template's
   * cpucore entry ends up as the name of the last configuration in projectConfigs.
   */
  public String UC_cpucore = "";
  /**
   * Created in the constructor. It gives the device database location and is passed to the
   * ProjectConfig getters for memories, linker file and startup file.
   */
  private Convertor projectGenerator;
  /**
   * Maps component names, and group names, to the group name the template uses for them.
   * setThirdPartyFiles, prepareToolChainGroups and createTmpFile all add entries, and the whole
   * map goes to the template as commponentAndGroupName.
   */
  private HashMap<String, String> commponentAndGroupName = new HashMap<>();

  // Group of gather all files into the sectionId.
  // This list contain all path need for the projects to
  // include HAL driver
  private List<String> m_sHalIncludePathList;
  /**
   * List of the HAL source files name.
   */
  private List<String> m_sHalSourceFilesNameList;
  private List<String> sTargetForderNameList;
  // This list contain all path for CMSIS source file and it's include path
  private List<String> m_sCmsisSourceFileNameList;
  /**
   * List of the Memory.
   */
  private List<String> memoriesList;
  // This list contain all path needed for MX generated source file
  // This list is used to store all name of all MX source files
  private List<String> m_sMxIncludePathNameList, m_sMxSourceFilesNameList;
  /**
   * Replaced as a whole by clearAndSetApplicationHeaderPathList and emptied by
   * clearApplicationHeaderPathList.
   */
  private List<String> m_sCmsisPackHeaderFolderNameList;
  // This list is used to store all CMSIS pack source files
  private List<String> m_sCmsisPackSourceFilesNameList;
  private List<String> m_sCmsisPackIncludePathList;
  /**
   * Both lists are rebuilt on each call of setExternalLibFiles(String, ...) from paths made
   * relative to the toolchain project folder when they share its root; both setExternalLibFiles
   * overloads then copy them into the HAL lists.
   */
  private List<String> m_sExternalIncludePathList;
  private List<String> m_sExternalSourceFileNameList;
  /**
   * Entries recorded by the previous generation, read from the ParameterSetting by
   * readPreviousUsedFiles and readPreviousUsedDefines. The Calculate*ToRemove methods queue every
   * entry the current lists no longer hold. Defines are held with '=' again, after writeUsedFiles
   * stored ':' in its place.
   */
  private List<String> m_sPreviousSourceFiles, m_sPreviousIncludePaths, m_sPreviousCDefines, m_sPreviousADefines, m_sPreviousLDefines;
  // used for multi configurations
  /* Map for reading the sources files */
  /* Map for reading the includes path */
  /* Map for reading the defines */
  private Map<String, List<String>> m_MapPreviousSourceFiles, m_MapPreviousIncludePaths, m_MapPreviousCDefines, m_MapPreviousADefines, m_MapPreviousLDefines;
  /**
   * List of the names of the source files need to be remove from the project.
   * List of the path include files to be remove from the project.
   * List of the define name to be remove from the project.
   */
  private List<String> SourceFilesToRemove, IncludePathsToRemove, cDefineToRemove, aDefineToRemove, lDefineToRemove;
  // used for multi configurations
  /**
   * Source files to be removed from the project, by context.
   * Defines to be removed, by context.
   */
  private Map<String, List<String>> mapSourceFilesToRemove, mapIncludePathsToRemove, mapcDefineToRemove, mapaDefineToRemove, maplDefineToRemove;
  private List<String> m_sPreviousTpFiles, m_sPreviousTpIncludePaths;
  // List of CDefinitions which concern MicroXplorer.
  // This list contain the c defines need for the project
  // This list contain the assembly defines need for the project
  private List<String> m_sCdefinesList, m_sAdefinesList, m_sLdefinesList;
  /**
   * Middleware and third-party groups. startTmpFile clears it, the prepareToolChainGroups
   * overloads and getGroup fill it, and the template receives it as groups; an empty list sets
   * atLeastOneMiddlewareIsUsed to false.
   */
  private List<Group> clGroupList;
  /**
   * Documentation groups of application packs, filled by prepareToolChainGroupsForReadme and
   * passed as docGroups only when non-empty.
   */
  private List<Group> clGroupDocList;
  /**
   * prepareToolChainGroups() may add Target groups here, but createTmpFile clears the list and
   * refills it from prepareApplicationGroup just before rendering.
   */
  private List<Group> applicationGroupList;
  /**
   * Third-party include paths with backslash separators, appended by prepareToolChainInclude.
   * Single-context runs of setThirdPartyFiles merge them into m_sHalIncludePathList; multi-context
   * runs store a copy per context.
   */
  private List<String> m_sThirdPartyIncludePathList;
  /**
   * Emptied by startTmpFile and appended to by setApiIncludePath. CalculateIncludeToRemove treats
   * a remembered API path that is absent from this list as one to remove.
   */
  private List<String> m_sApiIncludePathList;
  /**
   * Every API include path seen, each once. CalculateIncludeToRemove drops an entry from it at the
   * moment it queues that path for removal, so the same path is not queued again by the next run.
   */
  private List<String> m_sPreviousApiIncludePathList;
  private Map<String, List<String>> m_sApiIncludePathListByContext = new HashMap<String, List<String>>();
  private Map<String, List<String>> m_sPreviousApiIncludePathListByContext = new HashMap<String, List<String>>();
  /**
   * Third party include paths, by context.
   */
  private Map<String, List<String>> m_sThirdPartyIncludePathListByContext = new HashMap<String, List<String>>();
  /**
   * Groups for external libraries, added by both setExternalLibFiles overloads and by
   * addExternalGroups, and passed to the template as externalGroups.
   */
  private List<Group> clExternalGroupList;
  /**
   * Stored as given by setExternalLinerExtraLib and passed to the template unchanged; it is null
   * until that setter runs.
   */
  private List<String> clLinkerExtraLibList;
  /**
   * List of the linker file name and belonging.
   */
  private List<String> LinkerFile;

  /**
   * Project settings.
   */
  private ProjectSettings m_clProjectSettings;
  /**
   * Replaced in the constructor by a generator built from the same project settings. It supplies
   * the startup file, the ICF file list and the device database used in several places.
   */
  private ToolchainGenerator m_clToolchainGenerator;
  /**
   * Built by prepareToolChainGroups() from the HAL source list, or created by
   * prepareToolChainGroupsForSTDriver when that runs first; vendor driver .c files found later are
   * appended to it.
   */
  private Group m_clHalGroup;
  /**
   * Set by prepareToolChainGroups() or by setM_clUtilitiesGroup. createTmpFile reads its file list
   * without a null check, so one of them must have run before createTmpFile.
   */
  private Group m_clUtilitiesGroup;

  /**
   * Holds bspComponentGroup at most once. The BSP builders and createTmpFile add it when they
   * create or fill it, and an empty list makes the template flag atLeastOneBspComponentIsUsed
   * false.
   */
  private List<Group> bspComponentGroupList;
  /**
   * The single top-level BSP group shared by every BSP builder, with a Components subgroup and one
   * subgroup per board folder; startTmpFile resets it to null for each generation.
   */
  private Group bspComponentGroup;

  /**
   * Holds deviceDriverGroup at most once and is passed to the template as deviceDriverGroups when
   * non-empty.
   */
  private List<Group> deviceDriverGroupList;
  /**
   * The OtherVendor group, created by prepareToolChainGroupsForDriver on first use and extended by
   * later calls.
   */
  private Group deviceDriverGroup;

  /**
   * Utility files collected by prepareToolChainGroupsForUtilities. startTmpFile resets it to null
   * and createTmpFile merges its files into m_clUtilitiesGroup.
   */
  private Group utilitiesGroup;

  /**
   * Toolchain location, a backslash and the project name, with every '/' turned into fileSeparator
   * by updateProjectNameAndPath.
   */
  private String m_sProjectNameAndPath;
  // variable used to store CMSIS drivers path
  private String CMSISPath;
  /**
   * m_sIdeName is the first word of the target toolchain and keys both startupFilesForIde and the
   * old copy types read by removestartup. m_sMcuFamily gets its xx suffix in startTmpFile, so
   * STM32F4 gives STM32F4xx.
   */
  private String m_sIdeName, m_sIdeVersion = "0", m_sMcuFamily = "";
  /**
   * Path of the temporary template file.
   */
  private String sTmpPathFileName;

  /**
   * Set by updateProjectNameAndPath; m_sProjectPath is the toolchain location, not the project
   * settings' project path.
   */
  private String m_sProjectName;
  private String m_sProjectPath;
  /**
   * ParameterSetting section chosen by updateIDE, for example PreviousUsedKeilFiles; per-context
   * sections put the context and a colon in front of it.
   */
  private String m_sIdeSectionName = "";
  /*
   * Prefix Path to access to the application files relatively to the project
   * root
   */
  private String m_sRelativePathToProjectRoot = "";
  /**
   * Keeps the value m_sRelativePathToProjectRoot had before setRelativePathToProjectRoot
   * recomputed it.
   */
  private String m_sOldRelativePathToProjectRoot = "";
  /*
   * Path to access to the third party files relatively to the project root
   */
  private String m_sRelativePathToThirdParty = "..";
  /* Relative path to access to the framework */
  private String m_sFWRelativePath = "";
  /**
   * Set together with m_sFWRelativePath by getFWRelativePathToProjectRoot, and prefixed to HAL
   * include folders by setHalIncludePath. When generating under the root it keeps the full climb
   * while m_sFWRelativePath may be shorter.
   */
  private String m_sFWIncRelativePath = "";

  /**
   * The needed-file entry whose name contains system_, with the firmware prefix. writeUsedFiles
   * records it and the source removal logic always spares it.
   */
  private String m_sSystemFilePath = "";
  /**
   * Startup file recorded by setHalSourceFilesNameList or writeUsedFiles, and written next to the
   * system file in the SourceFiles entry.
   */
  private String m_sStartupFilePath = "";

  private String m_sTemplateFile = devWorkspaceDir + "fileConfig.ftl";
  /**
   * IDE name to the startup file last written by writeUsedFiles. CalculateFileToRemove compares
   * previous files with it so the startup file stays out of the removal list.
   */
  private Map<String, String> startupFilesForIde = new HashMap<>();

  // MCU defines list for default configuration context
  private Vector<String> defaultMcuDefines = null;
  private boolean m_bTmpFileExist;

  /**
   * Index to describe the generator tool.
   */
  private int m_iIdeIndex;
  /**
   * Name of the bootmode.
   */
  private String bootmode;
  /**
   * Secure or not Secure.
   */
  private String Secure = "0";
  /**
   * Path of the Executable.
   * Index of the Project Context.
   */
  private String ExePath, WorkspaceType, TZ = "0", Project_config = "", MultiProject = "0";
  /**
   * Becomes true in createTmpFile only for a WL family device left with one context by the MCU,
   * and is passed to the template as multiToSingleCore.
   */
  private String multiToSingleCore = "false";
  /**
   * third party language.
   * third party Compiler.
   */
  private String thirdPartylanguage = "", thirdPartycompiler = "";
  ImportToolchain TC_info;

  /**
   * Third-party name to a map from folder key to project folder, set by setThirdPartyFolder.
   * setThirdPartyFiles builds the key from vendor, bundle and class, or from vendor, class and
   * group when there is no bundle.
   */
  private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
  /*
   * Map structure to hold all the files
   * [Third party name]: STM32_USB_Device_Library
   * [files]: { "docs": [
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/AUDIO/Release_Notes.html",
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/CDC/Release_Notes.html",
   *          ...
   *   "header": [
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/AUDIO/Inc/usbd_audio.h",
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/CDC/Inc/usbd_cdc.h",
   *             ...
   *   "source": [
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/AUDIO/Src/usbd_audio.c",
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/CDC/Src/usbd_ctrlreq.c",
   *             ...
   *   "include": [
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/AUDIO",
   *             "Middlewares/ST/STM32_USB_Device_Library/Class/CDC",
   *             ...
   *             ]
   *           }
   */
  private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<>();
  /**
   * Per third-party name, the files of each category recorded by the previous generation;
   * calculateThirdPartyFileToRemove compares them with m_sListOfThirdPartyFiles.
   */
  private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<>();
  private Map<String, List<String>> m_sListOfPreviousThirdPartyApis = new HashMap<>();

  /**
   * Paths joined with ';' by setThirdPartyApplicationDoc; calculateThirdPartyFileToRemove splits
   * it and queues each part for removal.
   */
  private String m_sPreviousThirdPartyDocFile = "";

  /**
   * Supplies the FPU name in createTmpFile and receives the chosen memory interface there.
   */
  private Families families = new Families();

  // Configurations
  private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
  // Config files per context
  /**
   * A <String> HashMap to store the all configuration files need to be able the generating of the configuration
   * project.
   * Maps "Cortex" + a context short name to that context's file paths, written with backslashes
   * and without duplicates.
   */
  private HashMap<String, List<String>> m_sConfigFiles = new HashMap<>();
  /**
   * Context short name to the group names of the packs used by that core, filled by multi-context
   * setThirdPartyFiles. createTmpFile adds these names to the middleware list of each context
   * whose name contains the key.
   */
  private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<>();

  /**
   * The generator passed in is not kept: the end of the constructor replaces it with a new one
   * built from clProjectSettings.
   */
  public ConfigFileManager(ProjectSettings clProjectSettings, ToolchainGenerator clToolchainGenerator) throws IOException, Exception {
    m_clProjectSettings = clProjectSettings;
    m_clToolchainGenerator = clToolchainGenerator;

    // Every list starts empty so the setters and removal steps can append without null checks. The
    // previous-value maps and the per-context removal maps are created later, by the readers
    // called from startTmpFile and by the Calculate*ToRemove methods.
    m_sMxIncludePathNameList = new ArrayList<String>();
    m_sMxSourceFilesNameList = new ArrayList<String>();
    m_sCmsisSourceFileNameList = new ArrayList<String>();
    sTargetForderNameList = new ArrayList<String>();
    m_sCmsisPackSourceFilesNameList = new ArrayList<String>();
    m_sCmsisPackHeaderFolderNameList = new ArrayList<String>();
    m_sCmsisPackIncludePathList = new ArrayList<String>();
    m_sHalIncludePathList = new ArrayList<String>();
    m_sHalSourceFilesNameList = new ArrayList<String>();
    m_sExternalSourceFileNameList = new ArrayList<String>();
    m_sExternalIncludePathList = new ArrayList<String>();
    memoriesList = new ArrayList<String>();
    m_sCdefinesList = new ArrayList<String>();
    m_sAdefinesList = new ArrayList<String>();
    m_sLdefinesList = new ArrayList<String>();
    clGroupList = new ArrayList<Group>();
    clGroupDocList = new ArrayList<Group>();
    applicationGroupList = new ArrayList<Group>();
    clExternalGroupList = new ArrayList<Group>();
    bspComponentGroupList = new ArrayList<Group>();
    deviceDriverGroupList = new ArrayList<Group>();
    m_sPreviousSourceFiles = new ArrayList<String>();
    m_sPreviousIncludePaths = new ArrayList<String>();
    m_sPreviousCDefines = new ArrayList<String>();
    IncludePathsToRemove = new ArrayList<String>();
    m_sPreviousADefines = new ArrayList<String>();
    m_sPreviousLDefines = new ArrayList<String>();
    SourceFilesToRemove = new ArrayList<String>();
    IncludePathsToRemove = new ArrayList<String>();
    cDefineToRemove = new ArrayList<String>();
    aDefineToRemove = new ArrayList<String>();
    lDefineToRemove = new ArrayList<String>();
    m_sThirdPartyIncludePathList = new ArrayList<String>();
    m_sApiIncludePathList = new ArrayList<String>();
    m_sPreviousApiIncludePathList = new ArrayList<String>();
    m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
    projectGenerator = new Convertor();
  }

  /**
   * Must run before the setters and createTmpFile of each generation. updateIDE sets the section
   * name and IDE index that the readers and path helpers use, the two path steps set the prefixes
   * the setters prepend, and the readers fill the previous lists the removal logic compares
   * against. projectConfigs should already be set, because the readers store per-context lists
   * only for the configurations present at this point.
   */
  public void startTmpFile(final ParameterSetting clParameterSetting) {
    updateIDE();
    updateProjectNameAndPath();
    setRelativePathToProjectRoot();
    getFWRelativePathToProjectRoot();
    readPreviousUsedFiles(clParameterSetting, projectConfigs);
    readPreviousUsedDefines(clParameterSetting, projectConfigs);
    readPreviousThirdPartyFiles(clParameterSetting, projectConfigs);
    m_sApiIncludePathList.clear();
    // Family name with the xx suffix; for MP1 devices the first eight characters of the device id
    // are used instead, so an id beginning STM32MP157 gives STM32MP1xx.
    m_sMcuFamily = MxSystem.getMxMcu().getFamily();
    if (m_sMcuFamily.contains("MP1")) {
      m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 8) + "xx";
    } else {
      m_sMcuFamily += "xx";
    }
    // Group lists, per-context file lists and per-core pack names are rebuilt from nothing for
    // each generation.
    clGroupList.clear();
    clGroupDocList.clear();
    applicationGroupList.clear();
    bspComponentGroupList.clear();
    deviceDriverGroupList.clear();
    clExternalGroupList.clear();
    m_sConfigFiles.clear();
    bspComponentGroup =  null;
    utilitiesGroup =  null;
    m_sUsedPackByCore.clear();
  }

  /**
   * The HAL source list is always updated. With prepareGroup the HAL include paths are rebuilt and
   * the HAL, utilities and middleware groups are built from the source list, so those groups only
   * contain sources added before this call.
   */
  public void setLibrariesFiles(final List<String> sLibSourceFileNameList, final List<String> sLibHeaderFolderNameList,
      final boolean prepareGroup, final ProjectConfig prjConfig) {
    setHalSourceFilesNameList(sLibSourceFileNameList, prjConfig);
    if (prepareGroup) {
      setHalIncludePath(sLibHeaderFolderNameList);
      prepareToolChainGroups();
    }
  }

  /**
   * multiContext and prjConfig are not read. Paths are appended to the current list, duplicates
   * included, and remembered once each in m_sPreviousApiIncludePathList for the removal step.
   */
  public void setApiIncludePath(final boolean multiContext, final ProjectConfig prjConfig, final List<String> apiIncludePath) {
    m_sApiIncludePathList.addAll(apiIncludePath);
    if (!apiIncludePath.isEmpty()) {
      for (String apiInc : apiIncludePath) {
        if (!m_sPreviousApiIncludePathList.contains(apiInc)) {
          m_sPreviousApiIncludePathList.add(apiInc);
        }
      }
    }
  }

  /**
   * createTmpFile later adds these sources to m_sMxSourceFilesNameList, skipping ones already
   * there.
   */
  public void clearAndSetApplicationSourcePathList(final List<String> sourcePathList) {
    m_sCmsisPackSourceFilesNameList.clear();
    m_sCmsisPackSourceFilesNameList.addAll(sourcePathList);
  }

  public void clearAndSetApplicationHeaderPathList(final List<String> headerPathList) {
    m_sCmsisPackHeaderFolderNameList.clear();
    m_sCmsisPackHeaderFolderNameList.addAll(headerPathList);
  }

  public void clearApplicationSourcePathList() {
    m_sCmsisPackSourceFilesNameList.clear();
  }

  public void clearApplicationHeaderPathList() {
    m_sCmsisPackHeaderFolderNameList.clear();
  }

  /**
   * The argument maps each third-party name to component keys, each key to file categories, each
   * category to groups and each group to files. Each key is sent to one group builder according to
   * its class, its include paths are collected, and its files are remembered so the next run can
   * work out removals. In multi-context mode only packs of prjConfig's context are handled, their
   * include paths are stored per context, and m_sUsedPackByCore records which pack groups each
   * core uses.
   */
  public void setThirdPartyFiles(final boolean multiContext, final ProjectConfig prjConfig, Map<String, Map<String, Map<String, Map<String, List<String>>>>> sThirdPartyFiles) {
    Map<String, Map<String, Map<String, List<String>>>> componentByVendorBundle = null;
    Map<String, Map<String, List<String>>> componentByCategory = null;
    Map<String, List<String>> componentByGroup = null;
    Map<String, String> groupNames = null;
    List<String> includePath = new ArrayList<String>();
    String folder ="", sRepositoryFolder = "";
    boolean isLibraryCopyReference = false;
    boolean isDefaultFwLocation = true;
    boolean useFolder = true;

    // Single-context runs start from empty lists. Multi-context runs keep m_sListOfThirdPartyFiles
    // across contexts and clear only the entry of each pack handled below.
    if (!multiContext) {
      m_sThirdPartyIncludePathList.clear();
      m_sListOfThirdPartyFiles.clear();
    } else {
      m_sThirdPartyIncludePathList.clear();
    }

    // In the relative layout packs share the project root's relative prefix. With reference
    // copies, paths point into the pack repository, or into the customer firmware package when it
    // is not the default location, and pack folders are not substituted into file names.
    if (isRelativePathShouldBeUsed()){
      m_sRelativePathToProjectRoot = getRelativePath();
      m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
    } else {
      isLibraryCopyReference = true;
      useFolder = false;
      if (!m_clProjectSettings.isDefaultFWLocation()) {
        isDefaultFwLocation = false;
        sRepositoryFolder = computeRelativePath();
      } else {
        sRepositoryFolder = m_clProjectSettings.getPackRepositoryFolder() + '/';
      }
      // Separators are normalized, so C:/Repo/ becomes C:\Repo\ when fileSeparator is a backslash.
      sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//",fileSeparator);
      // Network share repositories on Windows keep their leading separator
      if (m_clProjectSettings.getPackRepositoryFolder().startsWith("//")) {
        if(System.getProperty("os.name").toLowerCase().indexOf("win") != -1){
          sRepositoryFolder= fileSeparator + sRepositoryFolder;
        }
      }
      m_sRelativePathToThirdParty = sRepositoryFolder;
    }
    final Set<String> sThirdPartyNames = sThirdPartyFiles.keySet();
    groupNames = sortedByOutPutName(sThirdPartyNames, ".");
    for (String name : sThirdPartyNames) {
      Map<String, String> folderByBundle = m_sThirdPartyProjectFolders.get(name);
      // Every name must resolve to a ThirdPartySw IP of the current MCU: another IP type fails
      // this cast and a missing one fails on the next line.
      ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(name);
      componentByVendorBundle = sThirdPartyFiles.get(name);
      String contextShortName = sw.getContextAllowed().getUniqueContextShortName();
      String swContext = "";
      List<String> packByContext = new ArrayList<>();
      if (multiContext && prjConfig != null) {
        String prjContext = prjConfig.getContextShortName();
        swContext = contextShortName;
        // Each string must contain the other, which only equal strings do, so an M4 pack is
        // handled for an M4 configuration and skipped for an M7 one.
        if (!swContext.contains(prjContext) || !prjContext.contains(swContext)) {
          continue;
        }
        // The list stored in m_sUsedPackByCore is updated in place by packByContext.add below. In
        // single-context calls packByContext is a local list that is discarded.
        if (m_sUsedPackByCore.get(swContext) != null) {
          packByContext = m_sUsedPackByCore.get(swContext);
        } else {
          m_sUsedPackByCore.put(swContext, packByContext);
        }
        // The pack's remembered files are emptied so keepThirdPartyFile below rebuilds them for
        // this context alone.
        if (m_sListOfThirdPartyFiles.get(name) != null) {
          m_sListOfThirdPartyFiles.get(name).clear();
        }
        // This empties the copy stored for this context before the put after the key loop below
        // replaces it.
        if (m_sThirdPartyIncludePathListByContext.get(prjConfig.getContext()) != null) {
          m_sThirdPartyIncludePathListByContext.get(prjConfig.getContext()).clear();
        }
      }
      String rootGroupName = "", bundle;
      String groupName;
      final Set<String> keys = componentByVendorBundle.keySet();
      final Iterator<String> iter = keys.iterator();
      while (iter.hasNext()) {
        boolean isAnApplication = false;
        boolean useBspFolder = useFolder;
        final String key = iter.next();
        final String vendor = getCmsisPackVendor(key);
        bundle = getCmsisPackBundle(key);
        String cClass = getCmsisPackClass(key);
        cClass = ThirdPartySw.normalizePdscString(cClass);
        String cmsisClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
        String folderKey = "";
        // A key is an application when bundle and group are both Application, or when its class
        // contains Device and its group is Application. Applications get no include path and no
        // generic group, and their docs go to the Readme builder.
        if ((bundle.contentEquals("Application") && cGroup.contentEquals("Application")) || (cmsisClass.contains("Device") && cGroup.contentEquals("Application"))) {
          isAnApplication = true;
        }

        // Key into the pack's folder map: vendor Vnd, no bundle, class Device and group Startup
        // give VndDeviceStartup, while bundle Bnd gives VndBndDevice. The class part is the
        // normalized form.
        if (bundle.isEmpty()) {
          folderKey = vendor+cClass+cGroup;
        } else {
          folderKey = vendor+bundle+cClass;
        }
        // setThirdPartyFolder must hold an entry for this pack, or folderByBundle is null here; a
        // missing key leaves folder null, which the builders and prepareToolChainInclude below
        // cannot handle.
        folder = folderByBundle.get(folderKey);
        componentByCategory = componentByVendorBundle.get(key);
        includePath = getIncludePath(componentByCategory);
        // Keys matched by the vendor-specific tests keep their stored include paths: the pack
        // folder is not substituted into them.
        if (isSTDriver(key) || isSTBspComponent(key) || isSTBoardDriver(key) || isSTUtilitiesComponent(key)) useBspFolder = false;
        // prepareToolChainInclude appends to m_sThirdPartyIncludePathList and returns that same
        // list, so include paths of all keys of all packs accumulate in it.
        if (!includePath.isEmpty() && !isAnApplication) {
          m_sThirdPartyIncludePathList = prepareToolChainInclude(m_sRelativePathToThirdParty, folder, includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);
        }
        // The group takes the middleware name of the pack, with separators normalized, and is
        // renamed after the bundle when the key has one.
        groupName = groupNames.get(name);
        groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//",fileSeparator);
        // A bundle name takes precedence over the output group name
        if (!bundle.isEmpty()) {
          groupName = bundle;
        }
        if (!packByContext.contains(groupName)) {
          packByContext.add(groupName);
        }
        // Only source, object, library and header categories feed the groups; doc and include
        // entries are handled on their own.
        componentByGroup = sortedFilesByGroup(componentByCategory);
        // The vendor-specific tests come first because the generic tests accept the same classes;
        // vendor branches pass false for useFolder and generic ones pass useFolder. A key matching
        // none of them becomes a plain middleware group unless it is an application.
        if (isSTDriver(key)) {
          prepareToolChainGroupsForSTDriver(m_sRelativePathToThirdParty, folder,  componentByGroup, isLibraryCopyReference, isDefaultFwLocation, false);
        } else if (isSTBspComponent(key)){
          prepareToolChainGroupsForBspComponent(contextShortName, m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, false);
        } else if (isBspComponent(key)){
          prepareToolChainGroupsForBspComponent(contextShortName, m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        } else if (isSTBoardDriver(key)){
          String boardName = getBoardName(key);
          prepareToolChainGroupsForBspBoard(contextShortName, m_sRelativePathToThirdParty, folder, boardName,componentByGroup, isLibraryCopyReference, isDefaultFwLocation, false);
        } else if (isBoardDriver(key)){
          String boardName = getBoardName(key);
          prepareToolChainGroupsForBspBoard(contextShortName, m_sRelativePathToThirdParty, folder, boardName,componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        } else if (isDriver(key)){
          prepareToolChainGroupsForDriver(contextShortName, m_sRelativePathToThirdParty, folder, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        } else if (isUtilitiesComponent(key)){
          prepareToolChainGroupsForUtilities(contextShortName, m_sRelativePathToThirdParty, folder , componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);
        }else {
          if (!isAnApplication ) {
            prepareToolChainGroups(contextShortName, m_sRelativePathToThirdParty, clGroupList, folder, groupName, componentByGroup, isLibraryCopyReference, isDefaultFwLocation, useFolder);

            // Both the pack name and the group name map to the group, so the template can find the
            // group from either.
            commponentAndGroupName.put(name, groupName);
            commponentAndGroupName.put(groupName, groupName);
          }
        }
        // Documents of an application go to clGroupDocList and are taken from the project path;
        // other documents join the pack's own group in a Documentation subgroup. Only .txt files
        // are used in both cases.
        if (componentByCategory.containsKey("doc") && !componentByCategory.get("doc").isEmpty()) {
          if (isAnApplication) {
            final String projectPath = m_clProjectSettings.getProjectPath();
            prepareToolChainGroupsForReadme(contextShortName, m_sRelativePathToThirdParty, clGroupDocList, projectPath, folder,
                "Doc", componentByCategory.get("doc"), isLibraryCopyReference, isDefaultFwLocation, useFolder, isAnApplication);
          } else {
            final String projectPath = m_clProjectSettings.getProjectPath();
            prepareToolChainGroupsForDoc(contextShortName, m_sRelativePathToThirdParty, clGroupList, projectPath, folder,
                groupName, componentByCategory.get("doc"), isLibraryCopyReference, isDefaultFwLocation, useFolder, isAnApplication);
          }
        }
        // Records every category of this key, docs and include paths included, so the next run can
        // tell which files disappeared.
        keepThirdPartyFile(name, componentByCategory);
      }
      // A fresh copy is stored per context because m_sThirdPartyIncludePathList is cleared and
      // reused by the next call.
      if (multiContext && prjConfig != null) {
        List<String> includePathList = new ArrayList<>();
        includePathList.addAll(m_sThirdPartyIncludePathList);
        m_sThirdPartyIncludePathListByContext.put(prjConfig.getContext(),includePathList);
      } else if (multiContext) {
        log.error("MultiContext project using a null prjConfig");
      }
    }
    // Single-context runs add the third-party and API include paths to the HAL include list,
    // skipping ones already present.
    if (!multiContext) {
      for (String thirdPartyIncludePath : m_sThirdPartyIncludePathList) {
        if (!m_sHalIncludePathList.contains(thirdPartyIncludePath)) {
          m_sHalIncludePathList.add(thirdPartyIncludePath);
        }
      }
      for (String apiIncludePath : m_sApiIncludePathList) {
        if (!m_sHalIncludePathList.contains(apiIncludePath)) {
          m_sHalIncludePathList.add(apiIncludePath);
        }
      }
    }
  }

  public String getFwRelativePath() {
    return m_sFWRelativePath;
  }

  public String getFwIncRelativePath() {
    return m_sFWIncRelativePath;
  }

    /**
     * Gives the firmware prefix for reference copies outside the default location. When project
     * folder and customer package share a root, the relative path is used only if the project lies
     * inside the package, the text is shorter than the package path and it climbs more than two
     * levels: package C:\Work\Firmware and project C:\Work\Firmware\Projects\Board\App give
     * ..\..\.. . Otherwise the package path, or the repository folder in the default location, is
     * returned; different roots give an empty string.
     */
    private String computeRelativePath() {
        String relativePathToProjectRoot = "";
        String sProjectPath = "";
        String sRepositoryFolder = "";

        sRepositoryFolder=this.m_clProjectSettings.getRepositoryFolder() + "/";
        sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
        // A repository path starting with // is a network share on Windows. The normalization
        // above collapsed its leading pair, so one separator is put back: //srv/x/ ends as
        // \\srv\x\.
        if( (this.m_clProjectSettings.getRepositoryFolder().startsWith("//")) && (System.getProperty("os.name").toLowerCase().indexOf("win") != -1)) {
            sRepositoryFolder= fileSeparator + sRepositoryFolder;
        }
        
        sProjectPath=this.getToolChainProjectPath().replace("/", fileSeparator); 
        // The project folder is the toolchain sub-folder, except for the IDE target tested here,
        // whose project files live directly in the project path.
        if( this.m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
            sProjectPath = this.m_clProjectSettings.getProjectPath().replace("/", fileSeparator); 
        }

        Path clPathAbsolute = Paths.get(this.m_clProjectSettings.getM_sCustomerFirmwarePackage());
        Path clPathBase = Paths.get(sProjectPath);
        
        // On Windows a "inter-drives" relativization is not possible
        if(clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
            Path clPathRelative = clPathBase.relativize(clPathAbsolute);
    
            if(clPathBase.startsWith(clPathAbsolute) && (clPathRelative.toString().length() < clPathAbsolute.toString().length()) && (clPathRelative.getNameCount() > 2)) {
                relativePathToProjectRoot = clPathRelative.toString();
            }else {
                if( !this.m_clProjectSettings.isDefaultFWLocation() ) {
                    relativePathToProjectRoot = this.m_clProjectSettings.getM_sCustomerFirmwarePackage();
                    
                } else {
                    relativePathToProjectRoot = sRepositoryFolder;
                }
            }
        }
        return relativePathToProjectRoot;
    }

    /**
     * Stores the third-party project folders.
     * 
     * @param multiContext is not used here
     * @param prjConfig is not used here
     * @param thirdPartyProjectFolders the third-party project folders
     */
    
    public void setThirdPartyFolder(boolean multiContext, ProjectConfig prjConfig, HashMap<String, Map<String, String>> thirdPartyProjectFolders ) {
            // The map is kept by reference, so later changes made by the caller are seen by
            // setThirdPartyFiles.
            this.m_sThirdPartyProjectFolders = thirdPartyProjectFolders;
    }

    /**
     * Sources are set first, then include paths; both lists are rebuilt from the arguments and
     * made relative to the project root.
     */
    public void setMxSourceFiles( List<String> sMxSourceFileNameList, List<String> sMxHeaderFolderNameList) throws IOException {
        setMxSourceFilesNameList(sMxSourceFileNameList);
        setMxIncludePath(sMxHeaderFolderNameList);

    }

    /**
     * This function allows the return of the external library folders in the IDE project
     * 
     * @param sGroupName is the group path, sub-groups separated by "/"
     * @param sExternalSourceFileNameList is the source files to include in project
     * @param sExternalHeaderFolderNameList is the header files to include in project
     */
    public void setExternalLibFiles( String sGroupName, List<String> sExternalSourceFileNameList, List<String> sExternalHeaderFolderNameList ) {
        setExternalSourceFilesNameList( sExternalSourceFileNameList );
        setExternalIncludePathList( sExternalHeaderFolderNameList );

       

        //this function add to existing group list.
        if( sGroupName.isEmpty() == false && sExternalSourceFileNameList != null && sExternalSourceFileNameList.isEmpty() == false) {
            String [] externalGroups = sGroupName.split("/");
            String subGrpName = "";
            for( int i = 1; i < externalGroups.length; i++ ) {
                if(!subGrpName.isEmpty()) {
                    subGrpName = subGrpName + "/" + externalGroups[i];
                } else {
                    subGrpName = externalGroups[i];
                }
            }

            Group parentGroup  = new Group(externalGroups[0] , new ArrayList<>(), false );
            if( externalGroups.length > 1 ) {
                parentGroup.addSubGroups(subGrpName, "/", sExternalSourceFileNameList);
            } else {
                parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
            }
            this.clExternalGroupList.add( parentGroup );

            // External sources join the HAL source list only when a group was made; the include
            // paths below are added in every case.
            this.m_sHalSourceFilesNameList.addAll(this.m_sExternalSourceFileNameList);
        }
        if (m_sExternalIncludePathList != null) {
            this.m_sHalIncludePathList.addAll(this.m_sExternalIncludePathList);
        }
    }

    public void addExternalGroups( Group sGroup ) {
        sGroup.getName();
        this.clExternalGroupList.add( sGroup );
    }

    /**
     * This function allows to add external groups of all external folders in the IDE project
     * 
     * @param groups   List of all external groups (e.g. cmsis_core, cmsis_device_l1, ...)
     */
    public void setExternalLibFiles( List<Group> groups ) {
        //each of the external library group contains its own files path list.
        if (groups.isEmpty() == false) {
            this.clExternalGroupList.addAll( groups );
        }
        // The external lists still hold what the last setExternalLibFiles(String, ...) call built,
        // so they are appended again here, duplicates included.
        this.m_sHalIncludePathList.addAll(this.m_sExternalIncludePathList);
        this.m_sHalSourceFilesNameList.addAll(this.m_sExternalSourceFileNameList);
    }

    /**
     * Appends the caller's defines, then the defines that follow from the driver choice, the
     * family, the RCC clock settings of LL-only projects and mbedTLS or KMS use. Nothing is
     * deduplicated or removed, so repeated calls repeat entries unless clearCDefines runs between
     * them.
     */
    public void setDefines( List<String> sDefinesList) {
        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sCdefinesList.add(sDefine);
            }
        }

        if( com.st.microxplorer.codegenerator.CodeGenerator.isLLUsed() ) {
            m_sCdefinesList.add("USE_FULL_LL_DRIVER");
        }

        // Full assert is added here only for LL-only projects; CalculateDefineToRemove queues the
        // same text for removal in HAL-only projects without full assert.
        if (m_clProjectSettings.isHalFullAssert() && com.st.microxplorer.codegenerator.CodeGenerator.isLLUsed() && !com.st.microxplorer.codegenerator.CodeGenerator.isHALUsed()) {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");
        }
        
        if(com.st.microxplorer.mxsystem.MxSystem.getMxMcu().getFamily().equals("STM32MP1")){
            m_sCdefinesList.add("CORE_CM4");
        }

        //Add LL_RCC Parameter
        if(com.st.microxplorer.codegenerator.CodeGenerator.isLLUsed() && !com.st.microxplorer.codegenerator.CodeGenerator.isHALUsed()) {
            com.st.microxplorer.mcu.Mcu mcu = com.st.microxplorer.mxsystem.MxSystem.getMxMcu();
            com.st.microxplorer.mcu.RCCService rccService = mcu.getRCCService();
            String hseCurrentValue = "";
            String hse_TimeoutCurrentValue = ""; 
            String lseCurrentValue = "";
            String lse_TimeoutCurrentValue = "";
            String lsiCurrentValue = "";
            String hsiCurrentValue = "";
            String msiCurrentValue = "";
            String sai1CurrentValue = "";
            String sai2CurrentValue = "";
            String externalClockValue = "";
           
            if(rccService != null) {
                double currentVDoubleValue;
                // get value of HSE_VALUE
                String hseval = rccService.getParameterValue("HSE_VALUE",null);
                if(hseval != null) {
                    currentVDoubleValue = Double.parseDouble(hseval);
                    hseCurrentValue =(new Integer(java.math.BigDecimal.valueOf( currentVDoubleValue ).intValue())).toString();
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                 }

                 // get value of HSE_STARTUP_TIMEOUT
                 String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout",null);
                 // Timeouts become whole numbers when numeric and are copied as text otherwise, so
                 // 100.0 gives HSE_STARTUP_TIMEOUT=100 while a symbolic value passes through. The
                 // parameter names are read exactly as spelled in the RCC data.
                 if(hse_TimeoutVal != null) {
                	 try {
	                	 currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
	                	 hse_TimeoutCurrentValue =(new Long(java.math.BigDecimal.valueOf( currentVDoubleValue ).longValue())).toString();
                	 }catch( NumberFormatException e ) {
                		 hse_TimeoutCurrentValue = hse_TimeoutVal;
                	 }
                     m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
                  }

                 // get value of LSE_STARTUP_TIMEOUT
                 String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout",null);
                 if(lse_TimeoutVal != null) {
                	 try {
	                	 currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
	                	 lse_TimeoutCurrentValue =(new Long(java.math.BigDecimal.valueOf( currentVDoubleValue ).longValue())).toString();
                	 }catch( NumberFormatException e ) {
                		 lse_TimeoutCurrentValue = lse_TimeoutVal;
                	 }
                     m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
                  }

                 // get value of LSE_VALUE
                 String lseval = rccService.getParameterValue("LSE_VALUE",null);
                 if(lseval != null) {
                	 double currentVDoubleValueLSE = Double.parseDouble(lseval);
                	 lseCurrentValue =(new Integer(java.math.BigDecimal.valueOf( currentVDoubleValueLSE ).intValue())).toString();
                     m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
                  }
                 
              

                 // get value of EXTERNAL_CLOCK_VALUE
                 String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE",null);
                 if(externalClockVal != null) {
                    double currentexternalClockValue = Double.parseDouble(externalClockVal);
                    externalClockValue =(new Integer(java.math.BigDecimal.valueOf( currentexternalClockValue ).intValue())).toString();
                    m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
                 }

                 // get value of MSI_VALUE
                 String msiValue = rccService.getParameterValue("MSI_VALUE",null);
                 if(msiValue != null) {
                    double currentMsiDoubleValue = Double.parseDouble(msiValue);
                    msiCurrentValue =(new Integer(java.math.BigDecimal.valueOf( currentMsiDoubleValue ).intValue())).toString();
                    m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
                 }
                 
                 // get value of EXTERNALSAI1_CLOCK_VALUE
                 String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE",null);
                 if(sai1Value != null) {
                    double currentSai1DoubleValue = Double.parseDouble(sai1Value);
                    sai1CurrentValue =(new Integer(java.math.BigDecimal.valueOf( currentSai1DoubleValue ).intValue())).toString();
                    m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);
                 }
                 
               
                 // get value of EXTERNALSAI2_CLOCK_VALUE
                 String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE",null);
                 if(sai2Value != null) {
                    double currentSai2DoubleValue = Double.parseDouble(sai2Value);
                    sai2CurrentValue =(new Integer(java.math.BigDecimal.valueOf( currentSai2DoubleValue ).intValue())).toString();
                    m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);
                 }
                 
              
                 
                 String hsival = rccService.getParameterValue("HSI_VALUE",null);
                 if(hsival != null) {
                     m_sCdefinesList.add("HSI_VALUE=" +(new Integer(java.math.BigDecimal.valueOf( Double.parseDouble(hsival )).intValue())).toString());
                  }
                 
                 String lsival = rccService.getParameterValue("LSI_VALUE",null);
                 if(lsival != null) {
                     m_sCdefinesList.add("LSI_VALUE=" +(new Integer(java.math.BigDecimal.valueOf( Double.parseDouble(lsival )).intValue())).toString());
                  }

                 String vddval = rccService.getParameterValue("VDD_VALUE",null);
                 if(vddval != null) {
                	 // VDD is given in volts and written in millivolts, so 3.0 gives
                	 // VDD_VALUE=3000; text that does not parse leaves the define out.
                	 try {
	                     double currentVDDValue = Double.parseDouble(vddval) * 1000.0;
	                     m_sCdefinesList.add("VDD_VALUE=" +(new Integer(java.math.BigDecimal.valueOf( currentVDDValue ).intValue())).toString());
                	 }catch (NumberFormatException e) {
                		 // do not put the value in defines
                	 }
                  }
                 
                 String prefetchVal =rccService.getParameterValue("PREFETCH_ENABLE",null);
                 String prefetchVal1 =rccService.getParameterValue("PREFETCH_ENABLE",null);
                 // The RCC value wins and is cut to an integer. Without it, each Cortex IP present
                 // may add its own value as raw text, so a part with both IPs can get two
                 // PREFETCH_ENABLE entries.
                 if(prefetchVal !=null) {
                	 m_sCdefinesList.add("PREFETCH_ENABLE=" + (new Integer(java.math.BigDecimal.valueOf( Double.parseDouble(prefetchVal )).intValue())).toString());
                 } else {
                	//get cortex_m7
                	com.st.microxplorer.mcu.IP cortex1 = mcu.getIP("CORTEX_M7");
 	                if( cortex1 != null) {
 	                	prefetchVal1 = cortex1.getParameterValue("PREFETCH_ENABLE",null);
 	                	 if(prefetchVal1 != null) {
 	                		  m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal1);
 	                	 }
 	                }
 	                
 	                //get cortex_m4
 	                com.st.microxplorer.mcu.IP cortex2 = mcu.getIP("CORTEX_M4");
 	                if( cortex2 != null) {
 	                	prefetchVal = cortex2.getParameterValue("PREFETCH_ENABLE",null);
 	                	 if(prefetchVal != null) {
 	                		  m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal);
 	                	 }
 	                }
                 }
                
                 
                 String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE",null);
                 if(instCahceVal != null) {
                     m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE=" +(new Integer(java.math.BigDecimal.valueOf( Double.parseDouble(instCahceVal )).intValue())).toString());
                  }
                 
                 String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE",null);
                 if(dataCahceVal != null) {
                     m_sCdefinesList.add("DATA_CACHE_ENABLE=" +(new Integer(java.math.BigDecimal.valueOf( Double.parseDouble(dataCahceVal )).intValue())).toString());
                  }
                 
                 String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE",null);
                 // Same order as for prefetch: the RCC value cut to an integer, or else the raw
                 // values from the M7 and then the M4 IP.
                 if(artVal != null) {
                	 m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + (new Integer(java.math.BigDecimal.valueOf( Double.parseDouble(artVal )).intValue())).toString());
                 } else {
                	//get cortex_m7
                 	com.st.microxplorer.mcu.IP cortex = mcu.getIP("CORTEX_M7");
  	                if( cortex != null) {
  	                	artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE",null);
  	                	 if(artVal != null) {
  	                		m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + artVal);
  	                    }
  	                }
  	                
  	                //get cortex_m4
  	                com.st.microxplorer.mcu.IP cortex1 = mcu.getIP("CORTEX_M4");
  	                if( cortex1 != null) {
  	                	artVal = cortex1.getParameterValue("ART_ACCLERATOR_ENABLE",null);
  	                	 if(artVal != null) {
  	                		m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + artVal);
  	                    }
  	                }
                 }
                 
          }
       }


        // the quoting of the mbedTLS config header define depends on the IDE
        if (isMbedTLSUsed() || isKMSUsed() ) {
            // The quoting differs per IDE index: angle brackets, quotes inside single quotes,
            // backslash-escaped quotes, or plain quotes. CalculateDefineToRemove and
            // prepareConfigData compare only against the angle-bracket and plain-quote spellings.
            if (m_iIdeIndex == IDEIndex_KeilCte) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            } else if (m_iIdeIndex == IDEIndex_TrueStudioCte) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
            } else if (m_iIdeIndex == IDEIndex_MakefileCte) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            } else {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            }
        }
        
        com.st.microxplorer.mxsystem.MxSystem.getMxMcu().getFamily();
    }

    /**
     * Assembler defines, and linker defines in setLDefines, are appended as given; a null list is
     * ignored and duplicates are kept.
     */
    public void setADefines( List<String> sDefinesList) {
        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sAdefinesList.add(sDefine);
            }
        }
    }

    public void setLDefines( List<String> sDefinesList) {
        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sLdefinesList.add(sDefine);
            }
        }
    }

    public void clearM_sHalSourceFilesNameList() {
        this.m_sHalSourceFilesNameList.clear();
    }

    /**
     * The define lists keep growing across generations; these clear methods are the only places
     * that empty them.
     */
    public void clearCDefines() {
        this.m_sCdefinesList.clear();
    }

    public void clearADefines() {
        this.m_sAdefinesList.clear();
    }

    public void clearLDefines() {
        this.m_sLdefinesList.clear();
    }

	/**
	 * Create mx.scratch file, from given options.
	 *
	 * @param update   Whether configuration update should be performed.
	 *
	 * @throws XPathExpressionException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws Exception
	 */
	public void createTmpFile(boolean update) throws XPathExpressionException, ClassNotFoundException,
	InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, Exception {
		Vector startups = null;
		CodeGenerator.getConfigs();
		String sDeviceDataBase;
		String m_sWorkspaceDir;
		sDeviceDataBase = projectGenerator.getDeviceDataBase();
		Mcu mcu = MxSystem.getMxMcu();
		String sMcu = mcu.getName();
		String family = mcu.getFamily();
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		String sMcuDie = MxSystem.getMxMcu().getDie();
		// In IDE mode outside agnostic mode the file goes beside the IDE project file: for
		// C:\ws\demo\.project it is C:\ws\demo\mx.scratch. Otherwise it goes into the project
		// path. removeTmpFile later deletes whatever path is stored here.
		if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
			String pathIDE = m_clProjectSettings.getM_sProjectIDEPath().replace("\\", fileSeparator);
			int index = pathIDE.lastIndexOf(fileSeparator);
			String IDEworkspace = pathIDE.substring(0, index);
			m_sWorkspaceDir = IDEworkspace;
			sTmpPathFileName = m_sWorkspaceDir + fileSeparator + "mx.scratch";
		} else {
			m_sWorkspaceDir = m_clProjectSettings.getProjectPath();
			sTmpPathFileName = m_sWorkspaceDir + fileSeparator + "mx.scratch";

		}

		// CMSISPath must be current before CalculateFileToRemove builds the old startup path from
		// it. The three removal steps compare the lists read by startTmpFile with those filled by
		// the setters, so every setter must have run before this point.
		updateCMSIS();
		CalculateFileToRemove();
		CalculateIncludeToRemove();
		CalculateDefineToRemove();
		Configuration clConfiguration = new Configuration();

		try {
			//get template file location
			clConfiguration.setDirectoryForTemplateLoading(new File(devWorkspaceDir));
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper());
			Template clTemplate;
			// Multi-context or MP1 projects for the IDE target tested here use the template that
			// carries file version 3.1; dual-core WL parts use the dual template; all other
			// projects the default one.
			if(sToolchain.equals("STM32CubeIDE")&& (CodeGenerator.isMCUMultiContext() || family.equals("STM32MP1"))) {
				clTemplate =  clConfiguration.getTemplate("fileConfig_ForCubeIDE.ftl");
			}else if ( CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().contains("STM32WL") ) {
				clTemplate =  clConfiguration.getTemplate("fileConfigDual.ftl");
			} else {
				clTemplate = clConfiguration.getTemplate("fileConfig.ftl");
			}
			// Create the root hash.
			Map<String, Object> clRootMap = new HashMap<String, Object>();
			Map<String, Object> configsMap = new HashMap<String, Object>();

			clRootMap.put("family", MxSystem.getMxMcu().getFamily());
			if(sToolchain.equals("STM32CubeIDE") && (CodeGenerator.isMCUMultiContext() || family.equals("STM32MP1"))) {
				clRootMap.put("FileVersion", "3.1");

			}else {
				clRootMap.put("FileVersion", "3.0");
			}

			// Multi-project when the part is dual-core and either targets the IDE tested here or
			// is not an H7, when an M33 core has TrustZone enabled, or for a dual-core WL. A
			// dual-core H7 for another toolchain therefore stays single-project.
			WorkspaceType = "Single-project";
			if ((CodeGenerator.isMCUDualCore()) && ((sToolchain.equals("STM32CubeIDE")) || (!family.equals("STM32H7")))
					|| (( MxSystem.getMxMcu().getCore().contains("M33") )&& (MxSystem.getMxMcu().getTrustZoneEnable()))
					|| ( CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32WL") ) ){

				WorkspaceType = "Multi-project";
			} else {
				WorkspaceType = "Single-project";
			}
			clRootMap.put("WorkspaceType", WorkspaceType);
			if (MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))
			{
				clRootMap.put("DeviceTree", m_clProjectSettings.getDeviceTreeLocation());
				clRootMap.put("ManifestVersion", m_clProjectSettings.getManifestVErsion());
			}

			startups = new Vector();

			// A device missing from the database is only logged: startups stays empty and the
			// startup field keeps whatever value an earlier call left.
			try {
				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "SW4STM32", m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}

			if (startups.size() > 0) {
				startup = (String) startups.get(0);
				if (startup != null) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
					String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());

					// The database entry is resolved under the customer firmware package's
					// Drivers/CMSIS folder, with '/' and doubled backslashes collapsed to
					// fileSeparator.
					startup = this.m_clProjectSettings.getM_sCustomerFirmwarePackage() + fileSeparator + CMSISFolderPathCte + fileSeparator + startup.replace("/", fileSeparator);
					startup = startup.replace("/", fileSeparator).replace("\\\\", fileSeparator);
				}
			}
			clRootMap.put("startup", startup);


			String fpu = "";
			try {
				fpu = this.families.getFPU(sMcu, sDeviceDataBase);
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}
			clRootMap.put("fpu", fpu);

			// The driver flags are passed as the strings true and false, not as booleans.
			if (CodeGenerator.isHALUsed()) {
				clRootMap.put("isHALUsed", "true");
			} else {
				clRootMap.put("isHALUsed", "false");
			}
			if (CodeGenerator.isLLUsed()) {
				clRootMap.put("isLLUsed", "true");
			} else {
				clRootMap.put("isLLUsed", "false");
			}

			// With TrustZone the name comes from the last context in the list: SYS_S for a secure
			// one, SYS_NS otherwise, or SYS_M0PLUS on a dual-core part whose last context is not
			// an M4 core. A DEBUG IP, when the MCU has one, replaces this choice.
			String sysName = "SYS";
			if (MxSystem.getMxMcu().getTrustZoneEnable()) {
				List<Context> contextList = MxSystem.getMxMcu().getContexts();
				for (Context context : contextList) {
					// check if context is secure or not
					if (context.isSecure()) {
						sysName = "SYS_S";
					} else {
						sysName = "SYS_NS";
					}
					if (CodeGenerator.isMCUDualCore()) {
						if (!(context.getCoreName().contains("M4"))) {
							sysName = "SYS_M0PLUS";
						}
					}
				}
			}
			IP ipSYS = MxSystem.getMxMcu().getIP(sysName);
			if (MxSystem.getMxMcu().getIP("DEBUG") != null) {
				ipSYS = MxSystem.getMxMcu().getIP("DEBUG");
			}

			if (ipSYS != null && ipSYS.isUsed()) {
				clRootMap.put("usedDebug", "true");
			} else {
				clRootMap.put("usedDebug", "false");
			}

			// DebugMode is left out of the model when neither IP exists, and set to an empty
			// string when neither condition holds.
			if (ipSYS != null) {
				if (ipSYS.parser.checkCondition("JTAG")) {
					clRootMap.put("DebugMode", "jtag");
				} else if (ipSYS.parser.checkCondition("SWD")) {
					clRootMap.put("DebugMode", "swd");
				} else {
					clRootMap.put("DebugMode", "");
				}
			}

			// prjRootFolder stays empty, so core folder Core gives Core\Src and Core\Inc, or
			// CM4\Core\Src and CM4\Core\Inc on MP1 parts, with fileSeparator a backslash.
			String prjRootFolder = "";
			String mainSourceRepo = "Src";
			if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
				mainSourceRepo = m_clProjectSettings.getM_sCoreFolder();
				clRootMap.put("sourceStructure", "Advanced");
				if (!mcu.getFamily().equals("STM32MP1")) {
					clRootMap.put("mxSourceDir",
							prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
					clRootMap.put("mxIncDir",
							prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
				} else {
					mainSourceRepo = "CM4";
					clRootMap.put("mxSourceDir", "CM4" +fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
					clRootMap.put("mxIncDir", "CM4" +fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
				}
			} else {
				if (!mcu.getFamily().equals("STM32MP1")) {
					clRootMap.put("mxSourceDir", prjRootFolder + "Src");
					clRootMap.put("mxIncDir", prjRootFolder + "Inc");
				} else {
					mainSourceRepo = "CM4";
					clRootMap.put("mxSourceDir", "CM4" +fileSeparator+"Src");
					clRootMap.put("mxIncDir", "CM4" +fileSeparator + prjRootFolder + "Inc");
				}
				clRootMap.put("sourceStructure", "Basic");
			}
			clRootMap.put("mainSourceRepo", mainSourceRepo);

			// Get IP FreeRTOS
			IP ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
			// On dual-core H7 parts each core's FreeRTOS instance gets its own flag; ipFreeRTOS
			// ends as the M7 instance, so usedfreeRTOS below follows the M7 core there.
			if (CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32H7")) {

				ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M4");
				if (ipFreeRTOS != null && ipFreeRTOS.isUsed()) {
					clRootMap.put("usedfreeRTOS_M4", "true");
				}
				ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M7");
				if (ipFreeRTOS != null && ipFreeRTOS.isUsed()) {
					clRootMap.put("usedfreeRTOS_M7", "true");
				}

				clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());
			}
			if (ipFreeRTOS != null && ipFreeRTOS.isUsed()) {
				clRootMap.put("usedfreeRTOS", "true");
			} else {
				clRootMap.put("usedfreeRTOS", "");
			}

			IP ipResMng = MxSystem.getMxMcu().getIP("RESMGR_UTILITY");
			if (ipResMng != null && ipResMng.isUsed()) {
				clRootMap.put("ResMgr_Utility", "true");
			}

			// Get IP Open_Amp
			IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
			// Same per-core handling as for FreeRTOS; Open_Amp below then follows the M7 instance.
			if (CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32H7")) {
				ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M4");
				if (ipOpenAmp != null && ipOpenAmp.isUsed()) {
					clRootMap.put("usedOpen_Amp_M4", "true");
				}
				ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M7");
				if (ipOpenAmp != null && ipOpenAmp.isUsed()) {
					clRootMap.put("usedOpen_Amp_M7", "true");
				}
				clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());
			}
			if (ipOpenAmp != null && ipOpenAmp.isUsed()) {
				clRootMap.put("Open_Amp", "true");
			}

			// Get toolchain version use
			sToolchain = m_clProjectSettings.getTargetToolchain();
			sMcuDie = MxSystem.getMxMcu().getDie();
			log.info("The Die is : " + sMcuDie);

			// Each recognised toolchain string maps to the version number in its name; any other
			// toolchain gets no Toolversion entry.
			if (sToolchain.equals("EWARM V8.32")) {
				clRootMap.put("Toolversion", "8.32");
			} else if (sToolchain.equals("EWARM V8")) {
				clRootMap.put("Toolversion", "8");
			} else if (sToolchain.equals("EWARM V7")) {
				clRootMap.put("Toolversion", "7");
			}

			else if (sToolchain.equals("MDK-ARM V4") || sToolchain.equals("MDK-ARM 4.73")) {
				clRootMap.put("Toolversion", "4");
			} else if (sToolchain.equals("MDK-ARM V5")) {
				clRootMap.put("Toolversion", "5");
			}

			else if (sToolchain.equals("MDK-ARM V5.27")) {
				clRootMap.put("Toolversion", "5.27");
			}

			/*************** Start Retrieve maps of used middelware *************/
			Map<String, List<String>> usedMiddlewarePerCore = new HashMap<String, List<String>>();
			Map<String, String> usedMiddlewareRootFolder = new HashMap<String, String>();
			List<String> mwUsed = new ArrayList<String>();
			List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
			// case multi-context
			if (MxSystem.getMxMcu().getContexts().size() > 1) {
				for (Context context : MxSystem.getMxMcu().getContexts()) {
					if (context.getGenType().equals("CUBE")) {
						mwUsed = new ArrayList<String>();
						for (Middleware clMiddleware : usedMiddelwares) {
							String grpName = clMiddleware.getMwName();
							if (clMiddleware.getName().equals("PDM2PCM")) {
								grpName = "PDMFilter";
							}
							boolean mwhasdriver = isMWDriverExists(grpName, context, clGroupList);
							// if mw uses instances of this context, add mw to the list and consider it used
							if (CodeGenerator.getListOfUsedInstances(context).contains(clMiddleware.getInstanceName()) && mwhasdriver) {
								mwUsed.add(clMiddleware.getMwName());
								// Third party middleware uses its own name as root folder
								if (clMiddleware instanceof ThirdPartySw) {

									usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getMwName());

								} else {
									usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getRootFolder());
								}
							}
						}
						usedMiddlewarePerCore.put(context.getName(), mwUsed);
						// Pack groups recorded for a core join every context whose name contains
						// the core key, so key M4 feeds a context named CortexM4; each pack is its
						// own root folder and group name.
						Set cores = m_sUsedPackByCore.keySet();
						Iterator it = cores.iterator();
						while (it.hasNext()) {
							String key = it.next() + "";
							String contextName = context.getName();
							if (contextName.contains(key)) {
								List<String> usedPackPerCores = m_sUsedPackByCore.get(key);
								for (String usedPackPerCore : usedPackPerCores) {
									if (!mwUsed.contains(usedPackPerCore)) {
										mwUsed.add(usedPackPerCore);
										usedMiddlewareRootFolder.put(usedPackPerCore, usedPackPerCore);
										commponentAndGroupName.put(usedPackPerCore, usedPackPerCore);
									}
								}
							}
						}

					}
				}
				/*************** End Retrieve maps of used middelware *************/
				clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
				clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
			} else {
				// A single context lists every middleware of the MCU under the key default,
				// without checking whether its instance is used.
				for (Middleware clMiddleware : usedMiddelwares) {
					mwUsed.add(clMiddleware.getMwName());
					usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getRootFolder());
				}

				usedMiddlewarePerCore.put( "default", mwUsed);
				clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
				clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
			}

			// A missing board name leaves boardName out; a name with no loaded board is sent as
			// custom.
			String sBoardName = MxSystem.getMxBoard().getBoardName();
			if ((sBoardName != null) && (!sBoardName.isEmpty())) {
				if (MxSystem.getMxBoard().isBoardLoaded()) {
					clRootMap.put("boardName", sBoardName);
				} else {
					clRootMap.put("boardName", "custom");
				}
			}

			String icfLoc_ = "" ;
			String icfLocM7_ = "" ;
			IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
			// Memory interface: 2 when the core's TCM flash interface condition holds, 1
			// otherwise; without the IP it is 0 on update and 1 on first generation. The M7 value
			// is used when that IP exists, else the M4 one, so an M4-only part using TCM gives 2.
			if (cortexM7 != null) {
				if (cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed")){
					icfLocM7_ = "2";
				} else {
					icfLocM7_ = "1";
				}
			} else {
				if (update) {
					icfLocM7_ = "0";
				}else {
					icfLocM7_ = "1";
				}
			}
			String icfLocM4_ = "" ;
			IP cortexM4 = MxSystem.getMxMcu().getIP("CORTEX_M4");
			if (cortexM4 != null) {
				if (cortexM4.parser.checkCondition("TCM_FlashInterfaceUsed")){
					icfLocM4_ = "2";
				} else {
					icfLocM4_ = "1";
				}
			} else {
				if (update) {
					icfLocM4_ = "0";
				} else {
					icfLocM4_ = "1";
				}
			}
			if (cortexM7 != null) {
				icfLoc_ = icfLocM7_ ;
			} else {
				icfLoc_ = icfLocM4_;
			}
			// On update, an unchanged value becomes "" and the stored setting is left alone. A new
			// value is saved to the settings and to families.memoryInterface.
			if (update) {
				// unchanged location: nothing to pass to the template
				if (m_clProjectSettings.getIcfLoc().equals(icfLoc_)) {
					icfLoc_ = "";
				} else {
					m_clProjectSettings.setIcfLoc(icfLoc_);
					this.families.memoryInterface = icfLoc_;
				}

			} else {
				m_clProjectSettings.setIcfLoc(icfLoc_);
				this.families.memoryInterface = icfLoc_;
			}
			clRootMap.put("icfloc", icfLoc_);

			// CPU clock in MHz for the two toolchain families tested: an AHB frequency of
			// 168000000 gives 168.0. H7 parts read the AHB12 bus instead.
			if ((sToolchain.contains("MDK-ARM")) || (sToolchain.contains("EWARM"))) {
				double cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB") / 1E06;
				if (MxSystem.getMxMcu().getFamily().equals("STM32H7")) {
					cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB12") / 1E06;
				}
				clRootMap.put("cpuclock", cpuClock);
			}

			// Multi-core parts other than MP1 are marked as multi-configuration projects and get a
			// bootmode entry.
			if ((MxSystem.getMxMcu().getCores().size() > 1) && !(MxSystem.getMxMcu().getFamily().equals("STM32MP1"))) {

				clRootMap.put("multiConfigurationProject", "true");
				bootmode="FALSH";
				if (CodeGenerator.getBootMode().equals("boot0")) {
					bootmode ="FALSH";

				}

				clRootMap.put("bootmode",bootmode);

			}

			if (CodeGenerator.isMCUMultiContext()) {
				clRootMap.put("multiConfigurationProject", "true");
			}
			clRootMap.put("Secure", Secure);
			//Manage Project contexts
			if (this.projectConfigs != null && this.projectConfigs.size()>1) {
				//Prepare data for multiconfigurations
				for (ProjectConfig prjConfig : this.projectConfigs ) {
					configsMap.put(prjConfig.getContext(), prepareConfigData(prjConfig));
				}
			} else {
				if ((sBoardName != null) && (sBoardName.startsWith("NUCLEO-WL55"))
						&&(MxSystem.getMxMcu().getInternalName().startsWith("STM32WLE5"))
						&&(MxSystem.getMxMcu().getName().startsWith("STM32WL55"))) {

					clRootMap.put("dualCoreInSingleCore", "true");
				} else {
					clRootMap.put("dualCoreInSingleCore", "false");
				}
				clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
			}
			// Add external configurations of Configuration
			if (this.projectConfigs != null && this.projectConfigs.size() == 1) {
				ProjectConfig config = this.projectConfigs.get(0);
				List<String> external = config.getExternalHeaderFolderNameList();
				if (external != null) {
					this.m_sMxIncludePathNameList.addAll(external);
				}
				external = config.getExternalDefineNameList();
				if (external != null) {
					this.m_sCdefinesList.addAll(external);
				}
				external = config.getExternalSourceFileNameList();
				if (external != null) {
					this.m_sMxSourceFilesNameList.addAll(external);
				}
			}

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()) {
				clRootMap.put("IdeMode", 1);
			}

			// Per-context file lists go to the template whole, keyed by Cortex plus context short
			// name.
			clRootMap.put("ConfigsAndFiles", m_sConfigFiles);
			clRootMap.put("ProjectConfigs", configsMap);

			clRootMap.put("project", m_clProjectSettings);

			if (CodeGenerator.isMCUDualCore() ) {

				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
			} else {
				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
			}
			clRootMap.put("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName()));

			// Add CMSIS pack source files to the MX source file list to compile, each only once
			if (!m_sCmsisPackSourceFilesNameList.isEmpty()) {
				for (String cmsisPackSourceFile : m_sCmsisPackSourceFilesNameList) {
					if (!m_sMxSourceFilesNameList.contains(cmsisPackSourceFile)) {
						m_sMxSourceFilesNameList.add(cmsisPackSourceFile);
					}
				}
			}
			clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(m_sMxSourceFilesNameList));
			// This replaces the mxSourceDir put earlier, so the template receives this core-folder
			// form for every family.
			if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
				clRootMap.put("mxSourceDir", m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
			} else {
				clRootMap.put("mxSourceDir", "Src");
			}


			clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
			clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(m_sMxIncludePathNameList));
			clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
			clRootMap.put("ide", m_sIdeName);
			clRootMap.put("version", m_sIdeVersion);
			clRootMap.put("projectNameAndPath", makeInputsXmlCompliant(m_sProjectNameAndPath));
			clRootMap.put("projectName", m_sProjectName);
			// Static libraries add Inc and the two HAL driver include folders, taken from the
			// repository and firmware name for reference copies or from the relative prefix
			// otherwise; family STM32F4 with prefix ..\ gives ..\Drivers\STM32F4xx_HAL_Driver\Inc
			// and its Legacy subfolder. No include path is removed for them.
			if (CodeGenerator.isStaticLibrary()) {
				clRootMap.put("staticLibraryProject","true");
				m_sHalIncludePathList.add("Inc");
				if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
					String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
					m_sHalIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc");

					m_sHalIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc" + fileSeparator + "Legacy");
				} else {
					m_sHalIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc");

					m_sHalIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc" + fileSeparator + "Legacy");
				}
				IncludePathsToRemove = new ArrayList<String>();
			}
			// TrustZone is reported to the template only for the L5 family.
			if ((MxSystem.getMxMcu().getTrustZoneEnable()) && m_sMcuFamily.equals("STM32L5xx")) {
				TZ = "1";
			} else {
				TZ = "0";
			}
			List<Context> contextList = mcu.getContexts();
			if (CodeGenerator.isMCUDualCore() && m_sMcuFamily.contains("STM32WL")) {
				MultiProject = "1";
			}
			
			if (contextList.size()==1 && m_sMcuFamily.contains("STM32WL") && mcu.getKeepOneContext()) {
				multiToSingleCore = "true";
			} else {
				multiToSingleCore = "false";

			}
			clRootMap.put("multiToSingleCore", multiToSingleCore);
			clRootMap.put("MultiProject", MultiProject);
			clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
			clRootMap.put("ProjectPath", m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator));
			clRootMap.put("WorkspacePath", m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator)) ;
			clRootMap.put("TrustZone", TZ);
			clRootMap.put("halIncludePaths", makeInputsXmlCompliant(m_sHalIncludePathList));
			// Just remove used files from list of Files to remove

			List<String> sourceToRemove = new ArrayList<String>();
			for (String source : SourceFilesToRemove) {
				// keep only files that are not used
				if (!m_sMxSourceFilesNameList.contains(source)) {
					sourceToRemove.add(source);
				}
			}

			clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(sourceToRemove));

			List<String> incToRemove = new ArrayList<String>();
			for (String inc : IncludePathsToRemove) {
				// keep only include paths that are not used
				if (!m_sMxIncludePathNameList.contains(inc)) {
					incToRemove.add(inc);
				}
			}

			clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(incToRemove));

			// Assembler and linker removals go to the template without such a filter.
			clRootMap.put("aDefineToRemove", makeInputsXmlCompliant(aDefineToRemove));
			clRootMap.put("lDefineToRemove", makeInputsXmlCompliant(lDefineToRemove));

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()) {
				clRootMap.put("memoriesList", memoriesList);
			}
			// for specified project set the chosen optimization to use
			// if default optimization add "" in the optimization value to pick from the FTL
			// default value
			if (m_clProjectSettings.getCompilerOptimization() == m_clProjectSettings.getDefaultCompilerOptimization()) {
				clRootMap.put("optimization", "");
			} else {
				clRootMap.put("optimization", m_clProjectSettings.getCompilerOptimization());
			}

			// case generation from motor control config tool
			if (ProjectSettings.getIocOrigin() != null) {
				if (ProjectSettings.getIocOrigin().equals("MotorControl")) {
					clRootMap.put("ForceDebugOptimization", "true");
				}
			}

			if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
				clRootMap.put("copyAsReference", "true");

			} else {
				clRootMap.put("copyAsReference", "false");

			}

			// Generating under the root adds the layout keys inc, src and common; dual-core
			// projects keep shared sources under Common, MP1 projects under CM4.
			if (m_clProjectSettings.isGeneratingUnderRoot()) {
				clRootMap.put("underRoot", "true");

				if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
					clRootMap.put("copyAsReference", "true");

				} else {
					clRootMap.put("copyAsReference", "false");

				}
				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
					clRootMap.put("AdvancedStructure", true);
					clRootMap.put("inc", m_clProjectSettings.getM_sCoreFolder());
					clRootMap.put("src", m_clProjectSettings.getM_sCoreFolder());
					if (CodeGenerator.isMCUDualCore()) { // Dual Core
						clRootMap.put("common", "Common");
						clRootMap.put("src", "Common");
					} else if (mcu.getFamily().equals("STM32MP1")) { // MP1
						clRootMap.put("common","Common");
						clRootMap.put("src",
								"CM4" +fileSeparator+ m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
					}

				} else {
					clRootMap.put("AdvancedStructure", false);
					clRootMap.put("inc", "Inc");
					clRootMap.put("src", "Src");
					if (CodeGenerator.isMCUDualCore()) { // Dual Core
						clRootMap.put("common", "Common");
					} else if (mcu.getFamily().equals("STM32MP1")) { // MP1
						clRootMap.put("common","Common");
						clRootMap.put("src", "CM4" +fileSeparator+ "Src");
					}
				}

				// Middleware folders for under-root layouts: used middlewares other than
				// third-party ones and FreeRTOS, prefixed with their core on dual-core or MP1
				// parts, CortexM4 giving CM4/, and with Secure/ or NonSecure/ when the
				// initializing context ends with 33S or 33NS. Nothing is listed without a core
				// folder.
				List<String> MiddlewareList = new ArrayList<String>();
				if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty() || usedMiddelwares.isEmpty() ) ) {
					for (Middleware clMiddleware : usedMiddelwares) {
						String mwCotext = CodeGenerator.getIPCoreInitializer(clMiddleware);
						if (!((clMiddleware instanceof ThirdPartySw)) && clMiddleware.isUsed()
								&& (!clMiddleware.getMwName().toUpperCase().equals("FREERTOS"))) {
							String mwName = clMiddleware.getMwName();
							if (CodeGenerator.isMCUDualCore()|| mcu.getFamily().equals("STM32MP1")) {
								mwName = mwCotext.replace("Cortex", "C") + "/" + mwName;
							}
							if (mcu.getTrustZoneEnable() && mwCotext.endsWith("33S")) {
								mwName = "Secure/" + mwName;
							}
							if (mcu.getTrustZoneEnable() && mwCotext.endsWith("33NS")) {
								mwName = "NonSecure/" + mwName;
							}
							MiddlewareList.add(mwName);
						}
					}
				}

				clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));

				// Third-party packs appear by module name, followed by the board name when the
				// pack has BSP common-driver input. The language and compiler of the last pack
				// stay in the fields.
				List<String> thirdPartySourceEntries = new ArrayList<String>();
				if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty() || usedMiddelwares.isEmpty() ) ) {
					for (Middleware clMiddleware : usedMiddelwares) {

						if (clMiddleware instanceof ThirdPartySw) {
							ThirdPartySw sw = (ThirdPartySw) clMiddleware;
							thirdPartylanguage = sw.getLanguage();
							thirdPartycompiler = sw.getCompiler();
							String thirdPartyName = sw.getModuleName();
							thirdPartySourceEntries.add(thirdPartyName);
							if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty()) {
								thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
							}
						}

					}
				}
				clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));
				clRootMap.put("HALDriver", "Drivers");
			} else {
				// Outside under-root layouts only language and compiler are gathered, each with a
				// '-' in front, so one C++ pack adds -C++ and the ProjectNature test below finds
				// it.
				List<String> MiddlewareList = new ArrayList<String>();
				if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty() || usedMiddelwares.isEmpty() ) ) {

					for (Middleware clMiddleware : usedMiddelwares) {

						if (clMiddleware instanceof ThirdPartySw) {
							if (clMiddleware.isUsed()) {
								ThirdPartySw sw = (ThirdPartySw) clMiddleware;
								thirdPartylanguage += "-" + sw.getLanguage();
								thirdPartycompiler += "-" + sw.getCompiler();
							}
						}
					}
				}

				clRootMap.put("underRoot", "false");
			}


			// C++ when the MCU condition or any third-party language asks for it; otherwise the
			// code generator's nature in full IDE mode, and C in every other case.
			if (MxSystem.getMxMcu().getParser().checkCondition("USE_CPP_LANGUAGE") || thirdPartylanguage.contains("C++")) {
				clRootMap.put("ProjectNature", "Cpp");
			} else {
				if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()&& ! STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode() ) {
					clRootMap.put("ProjectNature", CodeGenerator.getSourceNature());
				} else {
					clRootMap.put("ProjectNature", "C");
				}
			}

			//Map the BSP driver files with the context
			Map<String, List<String>> bspDriverFilesByContext = new HashMap<String, List<String>>();
			if (!(usedMiddelwares.isEmpty() ) ) {
				for (Middleware clMiddleware : usedMiddelwares) {
					if ((clMiddleware instanceof ThirdPartySw) && clMiddleware.isUsed()) {
						ThirdPartySw sw = (ThirdPartySw) clMiddleware;
						String key = "Cortex" + sw.getContextShortName();
						List<String> swBspDriverFiles = sw.getBspDriverFiles();
						if (!bspDriverFilesByContext.containsKey(key)) {
							bspDriverFilesByContext.put(key, swBspDriverFiles);
						} else {
							List<String> bspDriverFiles = bspDriverFilesByContext.get(key);
							for (String swBspDriverFile : swBspDriverFiles) {
								if (!bspDriverFiles.contains(swBspDriverFile))
									bspDriverFiles.add(swBspDriverFile);
							}
						}

					}
				}
			}

			// get HEAP/STACK size from project settings
			if (!m_clProjectSettings.getHeapSize().isEmpty()) {
				clRootMap.put("HeapSize", makeInputsXmlCompliant(m_clProjectSettings.getHeapSize()));
			} else { // if empty put the default values
				clRootMap.put("HeapSize", makeInputsXmlCompliant("0x200"));
			}
			if (!m_clProjectSettings.getStackSize().isEmpty()) {
				clRootMap.put("StackSize", makeInputsXmlCompliant(m_clProjectSettings.getStackSize()));
			} else { // if empty put the default values
				clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));
			}

			// generate the absolute path to be used in (HAL Driver variable).
			// case of CubeMX IDE Mode, change it to the absolute path
			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
				PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
				String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
				String driverHal = m_sRepositoryFolder + fileSeparator + firmware;
				driverHal = driverHal.replace("/", fileSeparator).replace("\\\\", fileSeparator);
				clRootMap.put("HAL_Driver", makeInputsXmlCompliant(driverHal));
			} else {
				clRootMap.put("HAL_Driver",
						makeInputsXmlCompliant(m_clProjectSettings.getHalDriversAbsolutePath()));
			}

			// Any MX source whose path contains BSP moves into the BSP group, in a subgroup named
			// after the board's BSP folder. A moved file also joins a context's config list, with
			// backslashes, when that context's pack list holds exactly the same path text.
			List<String> boardFiles = new ArrayList<String>();
			String boardName = MxSystem.getMxBoard().getBspBoardFolderName();

			for (String srcFile : m_sMxSourceFilesNameList) {
				if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
					boardFiles.add(srcFile);
				}
			}
			// remove the board files from the source files
			for (String bspFile : boardFiles) {
				if (m_sMxSourceFilesNameList.contains(bspFile)) {
					m_sMxSourceFilesNameList.remove(bspFile);
				}
			}
			if (!boardFiles.isEmpty()) {
				if (bspComponentGroup == null) {
					bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
					bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
				} else if (bspComponentGroup.getSubGroup(boardName) == null) {
					bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
				} else {
					bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
				}

				Set contextNames = m_sConfigFiles.keySet();
				Iterator ite = contextNames.iterator();
				while (ite.hasNext()) {
					String key = ite.next() + "";
					if(bspDriverFilesByContext.get(key) != null && !bspDriverFilesByContext.get(key).isEmpty()){
						List<String> bspFiles = bspDriverFilesByContext.get(key);
						for (String boardFile : boardFiles) {
							if (bspFiles.contains(boardFile)) {
								String fileForCortex = boardFile.replaceAll("/", "\\\\");
								m_sConfigFiles.get(key).add(fileForCortex);
							}
						}

					}
				}
				if (!bspComponentGroupList.contains(bspComponentGroup)) {
					log.debug("bspComponentGroupList size : " +bspComponentGroupList.size());
					bspComponentGroupList.add(bspComponentGroup);
				}
			}
			log.debug("bspComponentGroupList size : " +bspComponentGroupList.size());
			if (bspComponentGroupList != null && !bspComponentGroupList.isEmpty()) {
				clRootMap.put("atLeastOneBspComponentIsUsed", true);
				clRootMap.put("bspComponentGroups", bspComponentGroupList);
			} else {
				clRootMap.put("atLeastOneBspComponentIsUsed", false);
			}

			// Prepare the application Group as the others
			applicationGroupList.clear();
			List<Group> groupMerged = new ArrayList<Group>();
			groupMerged = prepareApplicationGroup(this.m_sMxSourceFilesNameList);
			applicationGroupList.addAll(groupMerged);
			clRootMap.put("ApplicationGroups", this.applicationGroupList);
			clRootMap.put("AppSourceEntries", getApplicationSourceEntries(groupMerged, clRootMap.get("mainSourceRepo").toString()));

			if (clGroupList != null && !clGroupList.isEmpty()) {
				clRootMap.put("atLeastOneMiddlewareIsUsed", true);
			} else {
				clRootMap.put("atLeastOneMiddlewareIsUsed", false);
			}
			clRootMap.put("commponentAndGroupName", commponentAndGroupName);
			clRootMap.put("groups", clGroupList);

			log.debug("GroupDocList size : " + clGroupDocList.size());
			if( clGroupDocList !=null && !clGroupDocList.isEmpty() ) {
				clRootMap.put("atLeastOneDocIsPresent", true);
				clRootMap.put("docGroups", clGroupDocList);// doc group list of middleware
			} else {
				clRootMap.put("atLeastOneDocIsPresent", false);
			}
			log.debug("deviceDriverGroupList size : " + deviceDriverGroupList.size());
			if (deviceDriverGroupList != null && !deviceDriverGroupList.isEmpty() ) {
				clRootMap.put("atLeastDeviceDriverIsUsed", true);
				clRootMap.put("deviceDriverGroups", deviceDriverGroupList);			
			} else {
				clRootMap.put("atLeastDeviceDriverIsUsed", false);
			}
			// Any third-party file recorded by setThirdPartyFiles marks a CMSIS pack as used.
			if (!m_sListOfThirdPartyFiles.isEmpty()) {
				clRootMap.put("atLeastOneCmsisPackIsUsed", true);
			} else {
				clRootMap.put("atLeastOneCmsisPackIsUsed", false);
			}

			clRootMap.put("externalGroups", clExternalGroupList);// external
			clRootMap.put("linkerExtraLibList", clLinkerExtraLibList);// list of lib folder

			clRootMap.put("HALGroup", m_clHalGroup);

			// Utility files gathered from packs join the HAL-derived utilities group, which is
			// created here when none exists yet.
			if (utilitiesGroup != null && !utilitiesGroup.getSourceFilesNameList().isEmpty()) {
				if (m_clUtilitiesGroup == null) {
					m_clUtilitiesGroup = new Group("Utilities", utilitiesGroup.getSourceFilesNameList(), true);
				} else {
					m_clUtilitiesGroup.addSourceFilesNameList(utilitiesGroup.getSourceFilesNameList());
				}
			}
			// m_clUtilitiesGroup must be non-null here; prepareToolChainGroups() or
			// setM_clUtilitiesGroup provide it.
			if (!m_clUtilitiesGroup.getSourceFilesNameList().isEmpty()) {
				clRootMap.put("UtilitiesGroup", m_clUtilitiesGroup);
			}

			// Replaces the family put at the start with the xx form computed by startTmpFile.
			clRootMap.put("family", m_sMcuFamily);
			Set<String> startups1 = new HashSet<String>();
			// Each configuration overwrites memories, linker file, startup and core name, so the
			// root model gets those of the last one. Its C defines are added as NAME or
			// NAME=VALUE, HSE_VALUE with 8000000 giving HSE_VALUE=8000000, without a duplicate
			// check.
			for (ProjectConfig prjConfig : this.projectConfigs) {

				memoriesList = prjConfig.GetMemoryList(this.m_clProjectSettings, this.projectGenerator);
				LinkerFile = prjConfig.GetLinkerFile(this.m_clProjectSettings, this.projectGenerator);
				startup = prjConfig.GetStartupFile(this.m_clProjectSettings, this.projectGenerator);
				Project_config = prjConfig.getProjectCTX();
				UC_cpucore = prjConfig.getConfigName();

				List<String> defines = new ArrayList<String>();
				for (Variable var : prjConfig.getcDefineNameList()) {
					if (var.getValue() == null || var.getValue().isEmpty()) {
						defines.add(var.getName());
					} else {
						defines.add(var.getName() + "=" + var.getValue());
					}
				}
				defines.addAll(prjConfig.getM_sCdefinesList());
				this.m_sCdefinesList.addAll(defines);
			}

			String sMcuName = MxSystem.getMxMcu().getName();

			try {
				// Only USE_HAL_DRIVER is copied from the default defines, and only when HAL is
				// used. A failure is logged and leaves the define list unchanged.
				Convertor clConvertor = new Convertor();
				defaultMcuDefines = stm32Families.Families.getDefaultDefines(sMcuName,
						clConvertor.getDeviceDataBase());

				for (int i = 0; i < defaultMcuDefines.size(); i++) {
					// if USE_HAL_DRIVER is used in source code add it as define, the same way as
					// CubeMX default configuration
					if ("USE_HAL_DRIVER".equals(defaultMcuDefines.get(i)) && CodeGenerator.isHALUsed()) {
						m_sCdefinesList.add(defaultMcuDefines.get(i));
					}
				}
			} catch (ParserConfigurationException | URISyntaxException e) {
				log.error("The default defines of " + sMcuName + " cannot be read", e);
			} catch (Exception e) {
				log.error("The default defines of " + sMcuName + " cannot be read", e);
			}


			clRootMap.put("cpucore",UC_cpucore);
			clRootMap.put("memoriesList", memoriesList);

			// The linker file is sent only when its first entry exists under the HAL drivers
			// path's Drivers/CMSIS folder; with an empty list the folder itself is what gets
			// tested.
			File lnkFile = new File(
					m_clProjectSettings.getHalDriversAbsolutePath() + "/" + CMSISFolderPathCte + "/" + (LinkerFile.isEmpty() ? "" : LinkerFile.get(0)));
			if (lnkFile.exists()) {
				clRootMap.put("LinkerFile", LinkerFile);
			}
			clRootMap.put("startup", startup);

			clRootMap.put("CdefinesList", makeInputsXmlCompliant(m_sCdefinesList));
			List<String> definesTmp = new ArrayList<String>();
			// A queued define still present in the final C define list, including defines added
			// after CalculateDefineToRemove, is not removed.
			for (String def : cDefineToRemove) {
				if (!m_sCdefinesList.contains(def)) {
					definesTmp.add(def);
				}
			}

			clRootMap.put("cDefineToRemove", makeInputsXmlCompliant(definesTmp));
			clRootMap.put("AdefinesList", makeInputsXmlCompliant(m_sAdefinesList));
			clRootMap.put("LdefinesList", makeInputsXmlCompliant(m_sLdefinesList));

			// Prepare output
			File clOutputFile = new File(sTmpPathFileName);
			try (FileWriter clFileWriter = new FileWriter(clOutputFile)) {
				// Process data model.
				clTemplate.process(clRootMap, clFileWriter);
			}

			//remove empty lines from the scratch file, to have uniformized files, no matter OS used
			if (clOutputFile.isFile()) {
				this.deleteEmptyLine(clOutputFile);
			}
			cleanCode(clOutputFile);
			//Apply formatting to mx.scratch
			formatScratchFile(sTmpPathFileName);
			//remove groups that have no files in them
			deleteEmptyGroups(sTmpPathFileName);
		} catch (IOException e) {
			throw e;
		} catch (TemplateException e) {
			throw e;
		}

	}

    /**
     * method to list all variables to be replaced in the template file and return them into Map object.
     *
     * @return HashMap object including all variables to replace
     * @throws XPathExpressionException
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> prepareConfigData(ProjectConfig config)
            throws XPathExpressionException, IOException {
        Map<String, Object> clRootMap = new HashMap<>();
        boolean advancedStructure = false;

        // get current MCU
        Mcu mcu = MxSystem.getMxMcu();

        // configuration name
        clRootMap.put("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName()+config.getConfigName().replace("ARM Cortex-", "_")));

        // Mx source file name list
        clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(config.getMxSourceFileNameList()));

        String prjRootFolder = "";
        String mainSourceRepo = "Src";
        // Dual-core projects keep each configuration in a core folder: ARM Cortex-M0+ gives
        // CM0PLUS, so sources sit under CM0PLUS\. For other parts the Secure and NonSecure cases
        // below name the folder.
        if (CodeGenerator.isMCUDualCore()) {
            prjRootFolder = config.getConfigName().replace("ARM Cortex-", "C").replace("+", "PLUS") + fileSeparator;
            mainSourceRepo = config.getConfigName().replace("ARM Cortex-", "C").replace("+", "PLUS");
        }

        if (config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {
            if (!prjRootFolder.isEmpty()) {
                prjRootFolder = prjRootFolder + fileSeparator + "Secure" + fileSeparator;
                mainSourceRepo = mainSourceRepo + fileSeparator + "Secure";
            } else {
                prjRootFolder = prjRootFolder + "Secure" + fileSeparator;
                mainSourceRepo = "Secure";
            }
        }

        if (config.getSecure().equals("0") && !CodeGenerator.isMCUDualCore()) {
            if (!prjRootFolder.isEmpty()) {
                prjRootFolder = prjRootFolder + "NonSecure" + fileSeparator;
                mainSourceRepo = mainSourceRepo + "NonSecure";
            } else {
                prjRootFolder = prjRootFolder + "NonSecure" + fileSeparator;
                mainSourceRepo = "NonSecure";
            }
        }

        // This is the value getApplicationSourceEntries reads later; the reassignment below
        // changes only the local variable.
        clRootMap.put("mainSourceRepo", mainSourceRepo);

        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {

            mainSourceRepo = m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";
            clRootMap.put("mxSourceDir", prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
            clRootMap.put("mxIncDir", prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
            clRootMap.put("sourceStructure", "Advanced");
            advancedStructure = true;
        } else {
            clRootMap.put("mxSourceDir", prjRootFolder + "Src");
            clRootMap.put("mxIncDir", prjRootFolder + "Inc");
            clRootMap.put("sourceStructure", "Basic");
        }

        // Folder of this configuration's sources: ARM Cortex-M4 with core folder Core gives
        // CM4\Core\Src. Secure and non-secure configurations use Secure or NonSecure instead of
        // the core name, and '+' becomes PLUS in the keys.
        String configSourceFolder = config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "Src";
        if (advancedStructure) {
            configSourceFolder = config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";
        }

        if (config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {
            configSourceFolder = "Secure" + fileSeparator + "Src";
            if (advancedStructure) {
                configSourceFolder = "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";
            }
        }
        if (config.getSecure().equals("0") && !CodeGenerator.isMCUDualCore()) {
            configSourceFolder = "NonSecure" + fileSeparator + "Src";
            if (advancedStructure) {
                configSourceFolder = "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";


            }
        }


        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
            clRootMap.put("AdvancedStructure", true);
            clRootMap.put("inc", configSourceFolder.replace("+", "PLUS"));
            clRootMap.put("src", configSourceFolder.replace("+", "PLUS"));
            clRootMap.put("common", "Common");
        } else {
            clRootMap.put("AdvancedStructure", false);
            clRootMap.put("inc", configSourceFolder.replace("+", "PLUS"));
            clRootMap.put("src", configSourceFolder.replace("+", "PLUS"));
            clRootMap.put("common", "Common");
        }
        // CMSIS source file name list
        clRootMap.put(
                "cmsisSourceFileNameList",
                makeInputsXmlCompliant(config.getM_sCmsisSourceFileNameList()));

        // Mx include path list

        HashSet<String> includes = new HashSet<>();
        includes.addAll(m_sHalIncludePathList);
        // Third-party include paths of this context are appended to the configuration's own MX
        // include list object before that list is put.
        if (m_sThirdPartyIncludePathListByContext.get(config.getContext()) != null) {
            List<String> thirdPartyIncludePath = m_sThirdPartyIncludePathListByContext.get(config.getContext());
            config.getM_sMxIncludePathNameList().addAll(thirdPartyIncludePath);
        }


        clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(config.getM_sMxIncludePathNameList()));
        clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));

        // HAL include path list
        clRootMap.put("halIncludePaths", makeInputsXmlCompliant(config.getM_sHalIncludePathList()));
        //Source files and Include path to be remove from the project.
        if (!MxSystem.getMxMcu().getTrustZoneEnable() && !CodeGenerator.isMCUMultiContext()) {
            clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(SourceFilesToRemove));
        } else {
            clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(mapSourceFilesToRemove.get(config.getContext())));
        }

        clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(IncludePathsToRemove));

        //Board files
        List<String> boardFiles = new ArrayList<String>();
        String boardName = MxSystem.getMxBoard().getBspBoardFolderName();

        for (String srcFile : config.getM_sMxSourceFilesNameList()) {
            if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
                boardFiles.add(srcFile);
            }
        }

        for (String bspFile : boardFiles) {
            if (config.getM_sMxSourceFilesNameList().contains(bspFile)) {
                config.getM_sMxSourceFilesNameList().remove(bspFile);
            }
        }


        Group _bspComponentGroup = config.getBspComponentGroup();
        if (!boardFiles.isEmpty()) {
            if (config.getBspComponentGroup() == null) {
                _bspComponentGroup = new Group("BSP", new ArrayList<>(), false);
                _bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
            } else if (_bspComponentGroup.getSubGroup(boardName) == null) {
                _bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
            } else {
                _bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);

            }
            if (config.getBspComponentGroupList() == null||!config.getBspComponentGroupList().contains(_bspComponentGroup)) {
                config.addBspComponentGroupList(_bspComponentGroup);
            }
        }

        if (config.getBspComponentGroupList() != null && !config.getBspComponentGroupList().isEmpty()) {
            clRootMap.put("atLeastOneBspComponentIsUsed", true);
            clRootMap.put("bspComponentGroups", config.getBspComponentGroupList());

        } else {
            clRootMap.put("atLeastOneBspComponentIsUsed", false);
        }

        // Application groups built from the Mx source file name list

        List<Group> groupMerged = new ArrayList<Group>();
        groupMerged = prepareApplicationGroup(config.getM_sMxSourceFilesNameList());
        config.setApplicationGroupList(groupMerged);

        clRootMap.put("ApplicationGroups", groupMerged);
        clRootMap.put("AppSourceEntries", getApplicationSourceEntries(groupMerged, clRootMap.get("mainSourceRepo").toString()));


        // Get the list of the middlewares
        List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();

        // Only packs initialized by this context contribute entries, and the language and compiler
        // fields take the values of the last match.
        List<String> thirdPartySourceEntries = new ArrayList<String>();
        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {

            for (Middleware clMiddleware : usedMiddelwares) {

                if (clMiddleware instanceof ThirdPartySw
                        && clMiddleware.isUsed() &&
                        CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getContext())) {

                    ThirdPartySw sw = (ThirdPartySw) clMiddleware;
                    this.thirdPartylanguage = sw.getLanguage();
                    this.thirdPartycompiler = sw.getCompiler();
                    String thirdPartyName = sw.getModuleName();
                    thirdPartySourceEntries.add(thirdPartyName);

                    if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty()) {
                        thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
                    }
                }
            }
        }
        clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));

        // localMwDriver is true when any file listed for this context starts with Middlewares; a
        // context without a file list gets no entry at all.
        boolean localMwDriver = false;
        if (m_sConfigFiles.get(config.getContext()) != null) {
            for (String fName : m_sConfigFiles.get(config.getContext())) {
                if (fName.startsWith("Middlewares")) {
                    localMwDriver = true;
                    clRootMap.put("localMwDriver", "true");
                    break;
                }
            }
            if (!localMwDriver)
                clRootMap.put("localMwDriver", "false");
        }

        clRootMap.put("externalGroups", config.getClExternalGroupList());

        memoriesList = config.GetMemoryList(m_clProjectSettings, projectGenerator);
        clRootMap.put("memoriesList", memoriesList);


        Project_config = config.getProjectCTX();

        clRootMap.put("prj_ctx", Project_config);

        startup = config.GetStartupFile(m_clProjectSettings, projectGenerator);
        clRootMap.put("startup", startup);

        LinkerFile = config.GetLinkerFile(m_clProjectSettings, projectGenerator);
        File lnkFile = new File(m_clProjectSettings.getHalDriversAbsolutePath()
                + "/" + CMSISFolderPathCte + "/" +
                (LinkerFile.isEmpty() ? "" : LinkerFile.get(0)));
        if (lnkFile.exists()) {
            clRootMap.put("LinkerFile", LinkerFile);
        }
        bootmode = config.GetBootMode();
        clRootMap.put("bootmode", bootmode);

        Secure = config.getSecure();
        clRootMap.put("Secure", Secure);
        Project_config = config.getProjectCTX();

        clRootMap.put("prj_ctx", Project_config);

        // TrustZone linkage: project context 1 produces the Secure_nsclib output, placed under the
        // workspace or the relative prefix, and context 0 links ..\Secure_nsclib\secure_nsclib.o
        // when fileSeparator is a backslash.
        if (Project_config.equals("1")) {
            if (m_clProjectSettings.isGeneratingUnderRoot()) {
                ExePath = CodeGenerator.getProjectSettings().getWorkSpace() + fileSeparator + "Secure_nsclib";
            } else {
                ExePath = getRelativePath() + "Secure_nsclib";
            }
        } else {
            ExePath = "";
        }
        clRootMap.put("ExePath", ExePath);
        Project_config = config.getProjectCTX();

        clRootMap.put("prj_ctx", Project_config);

        String LinkAdditionalLibs = "";

        if (Project_config.equals("0")) {
            LinkAdditionalLibs = ".." + fileSeparator
                    + "Secure_nsclib" + fileSeparator + "secure_nsclib.o";
        } else {
            LinkAdditionalLibs = "";
        }

        clRootMap.put("LinkAdditionalLibs", LinkAdditionalLibs);
        String TrustZoneLibName = "";

        if (Project_config.equals("1")) {
            TrustZoneLibName = "secure_nsclib.o";
        } else {
            TrustZoneLibName = "";
        }

        clRootMap.put("TrustZoneLibName", TrustZoneLibName);

        // Defines selected


        List<String> defines = new ArrayList<>();
        for (Variable var : config.getcDefineNameList()) {
            if (var.getValue() != null && !var.getValue().isEmpty()) {
                defines.add(var.getName() + "=" + var.getValue());
            } else {
                defines.add(var.getName());
            }
        }

        // setDefines is called before getM_sCdefinesList so the list read here reflects it. A
        // define already listed (the core define is in both lists) is not added again.
        config.setDefines(null, m_clProjectSettings);
        for (String define : config.getM_sCdefinesList())
            if (!defines.contains(define))
                defines.add(define);


        // Defines to remove

        List<String> newDefineToremove = new ArrayList<>();
        newDefineToremove.addAll(cDefineToRemove);

        for (String def : newDefineToremove) {
            if (defines.contains(def)) {
                cDefineToRemove.remove(def);
            }
        }
        // When mbedTLS is not initialized by this context, its config-file define is taken off the
        // shared list, in the angle-bracket form for IDEIndex_KeilCte and the plain-quote form
        // otherwise.
        if (!isMbedTLSUsed(config.getContext())) {
            if (m_iIdeIndex == IDEIndex_KeilCte) {
                if (cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"))
                    cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"));
            } else {
                if (cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""))
                    cDefineToRemove.remove(cDefineToRemove.indexOf("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""));
            }
        }


        clRootMap.put("cDefineToRemove", makeInputsXmlCompliant(mapcDefineToRemove.get(config.getContext())));

        clRootMap.put("CdefinesList", makeInputsXmlCompliant(defines));


        clRootMap.put("cpucore", config.getConfigName());

        // Middlewares used by this context
        List<String> MiddlewareList = new ArrayList<String>();

        if (!usedMiddelwares.isEmpty()) {

            for (Middleware clMiddleware : usedMiddelwares) {

                if (clMiddleware.isUsed() && CodeGenerator.getIPCoreInitializer(clMiddleware).equals(
                        config.getContext())) {

                    String mwName = clMiddleware.getMwName();
                    if (CodeGenerator.isMCUDualCore()||mcu.getFamily().equals("STM32MP1")) {
                        mwName = CodeGenerator.getIPCoreInitializer(clMiddleware).replace("Cortex", "C") + "/" + mwName;
                    }
                    if (mcu.getTrustZoneEnable() && config.getSecure().equals("1")) {
                        mwName = "Secure/" + mwName;
                    }
                    if (mcu.getTrustZoneEnable() && config.getSecure().equals("0")) {
                        mwName = "NonSecure/" + mwName;
                    }

                    MiddlewareList.add(mwName);
                }
            }
            clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));
        }

        // This configuration's utilities are its HAL sources whose path starts with Utilities once
        // the firmware prefix is removed; each getFWRelativePathToProjectRoot call recomputes and
        // stores both prefix fields.
        List<String> utilitiesfiles = new ArrayList<String>();
        for (String f : config.getM_sHalSourceFilesNameList()) {
            if (f.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities")) {
                utilitiesfiles.add(f);
            }
        }
        Group utilitiesGroup = new Group("Utilities", utilitiesfiles, true);
        clRootMap.put("UtilitiesGroup", utilitiesGroup);
        return clRootMap;
    }

    /**
     * Precedes all the xml non-compliant characters in the list by the escape character.
     *
     * @param inputsList List of strings
     * @return List of strings with escaped characters
     */
    private List<String> makeInputsXmlCompliant(final List<String> inputsList) {
        // A null list gives an empty list.
        ArrayList<String> xmlCompliantInputs = new ArrayList<String>();
        if (inputsList != null) {
            for (String input : inputsList) {
                xmlCompliantInputs.add(makeInputsXmlCompliant(input));
            }
        }
        return xmlCompliantInputs;
    }

    /**
     * Function qui precedes all the xml non-compliant characters in the list by the escape character.
     *
     * @param name String to escape
     * @return String with escaped characters
     */
    private String makeInputsXmlCompliant(final String name) {
        // The text must be non-null, since xmlEscapeText reads its length.
        return (xmlEscapeText(name));
    }

    /**
     * Escape characters which have a reserved meaning in xml.<br>
     * The characters are the following: <br>
     * &lt; => &amp;lt; <br>
     * &gt; => &amp;gt; <br>
     * &amp; => &amp;amp; <br>
     * &apos; => &amp;apos; <br>
     * &quot; => &amp;quot; <br>
     * characters whose value is greater than 126 (0x7e) are also escaped:<br>
     * What => &amp;#What;
     *
     * @param text text string to escape
     * @return the escaped string
     */
    private String xmlEscapeText(final String text) {
        // Characters above 0x7e become numeric references: "a<b" gives "a&lt;b", and 'é' (233)
        // gives "&#233;". Characters below 0x7f that are not reserved are copied unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '\"':
                    sb.append("&quot;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    // A supplementary character is two UTF-16 units, so it produces two numeric
                    // references.
                    if (c > 0x7e) {
                        sb.append("&#" + ((int) c) + ";");
                    } else
                        sb.append(c);
            }
        }
        return sb.toString();
    }

    public void removeTmpFile() {
        // sTmpPathFileName is set by createTmpFile; before that it is null, the File constructor
        // throws, and the outer catch prints the trace.
        try {
            // Here temporary template file being deleted.

            // full path
            File clOutputFile = new File(sTmpPathFileName);

            try {
                if (FilesUtils.delete(clOutputFile)) {
                    log.info(clOutputFile.getName() + " is deleted!");
                }
            } catch (IOException e) {
                log.error("ToolchainGeneration: TmpFile deletion operation is failed.");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the live HAL source list, not a copy.
     */
    public List<String> getNeededFileNameList() {
        return m_sHalSourceFilesNameList;
    }

	/**
	 * Return a list of path to the ICF file
	 * 
	 * @return
	 * @throws IOException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 */
	public List<String> getIcfFiles() throws IOException, InstantiationException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException, ClassNotFoundException
	{
		List<String> sIcfFilesList = null;

		String sLinkerFilesPath = "";

		// A list from the toolchain generator takes precedence; a file name is derived from the
		// device id only when it has none.
		List<String> icfList = m_clToolchainGenerator.getIcfFiles();

		if (icfList != null)
		{
			return icfList;
		}

		if (!m_sMcuFamily.isEmpty())
		{
			// Linker folder built from CMSISPath, for example
			// Drivers\CMSIS/Device/ST/STM32F4xx/Source/Templates/iar/linker/; it stays empty when
			// the family is unknown.
			sLinkerFilesPath = CMSISPath + DeviceSTFolderPathCte + m_sMcuFamily + IarLinkerSubFolderPathCte;
		}

		String sDeviceID = m_clProjectSettings.getDeviceId();

		// The first nine characters select the file, so the device id needs at least nine
		// characters, and eleven for the cases that read one more letter.
		String sMcuReference = sDeviceID.substring(0, 9);
		String sExtendedRef;

		switch (sMcuReference)
		{

			// A single flash file named after the reference: STM32F407VGTx gives
			// stm32f407xx_flash.icf.
			case "STM32F405":
			case "STM32F415":
			case "STM32F407":
			case "STM32F417":
			case "STM32F427":
			case "STM32F437":
			case "STM32F429":
			case "STM32F439":
			case "STM32F205":
			case "STM32F215":
			case "STM32F207":
			case "STM32F217":
			case "STM32L051":
			case "STM32L052":
			case "STM32L053":
			case "STM32L061":
			case "STM32L062":
			case "STM32L063":
			case "STM32F078":
			case "STM32F058":
			case "STM32F048":
			case "STM32F038":
			case "STM32F318":
			case "STM32F328":
			case "STM32F378":
			case "STM32F358":

				// Only a single ICF file is used.
				sIcfFilesList = new ArrayList<String>();
				sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "xx_flash.icf");
				break;

			case "STM32F301":
			case "STM32F302":
			case "STM32F303":
			case "STM32F334":
			case "STM32F373":

				// The ICF file depends on the end of the device reference.
				sExtendedRef = sDeviceID.substring(10, 11);
				if (sExtendedRef.equals("C") || sExtendedRef.equals("8"))
				{
					sIcfFilesList = new ArrayList<String>();
					sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x"
							+ sExtendedRef.toLowerCase() + "_flash.icf");
				}
				break;

			case "STM32F030":
			case "STM32F031":
			case "STM32F042":
			case "STM32F051":
			case "STM32F072":
			case "STM32F071":

				// The ICF file depends on the end of the device reference.
				sExtendedRef = sDeviceID.substring(10, 11);
				if (sExtendedRef.equals("B") || sExtendedRef.equals("8") || sExtendedRef.equals("6"))
				{
					sIcfFilesList = new ArrayList<String>();
					sIcfFilesList.add(sLinkerFilesPath + sMcuReference.toLowerCase() + "x"
							+ sExtendedRef.toLowerCase() + "_flash.icf");
				}
				break;

			case "STM32F401":

				// Here the reference keeps its case and two files are returned: STM32F401RETx
				// gives STM32F401xE_flash.icf and STM32F401xE_sram.icf.
				sExtendedRef = sDeviceID.substring(10, 11);
				if (sExtendedRef.equals("C") || sExtendedRef.equals("E"))
				{
					sIcfFilesList = new ArrayList<String>();
					sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_flash.icf");
					sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_sram.icf");
				}
				break;
		}

		// Null for any reference not listed, or listed but with a letter not accepted.
		return sIcfFilesList;

	}

	public List<Group> getGroups()
	{
		return this.clGroupList;
	}

	public Group getHALGroup()
	{
		return m_clHalGroup;
	}

	public Group getM_clUtilitiesGroup()
	{
		return m_clUtilitiesGroup;
	}

	public void setM_clUtilitiesGroup(Group m_clUtilitiesGroup)
	{
		this.m_clUtilitiesGroup = m_clUtilitiesGroup;
	}

	public String getCMSISPath()
	{
		return CMSISPath;
	}

	public void setCMSISPath(String cMSISPath)
	{
		if (this.CMSISPath != null)
			this.CMSISPath = cMSISPath;

		// updateCMSIS rebuilds CMSISPath from m_sFWRelativePath right after, so the stored value
		// is replaced by that computation.
		updateCMSIS();
	}

	/**
	 * Write the used source files, include paths and defines into the
	 * parameter settings, NB each entry is divided by ";"
	 * 
	 * @param clParameterSetting
	 *            reference on parameter setting
	 * @param prjConfig
	 *            project configuration
	 */
	public void writeUsedFiles(ParameterSetting clParameterSetting, ProjectConfig prjConfig)
	{

		String sPathNameFiles = "";
		String sIncludePaths = "";
		String sCDefines = "";
		String sADefines = "";
		String sLDefines = "";
		
		// Defaults are the shared lists and the IDE section; with a configuration its own lists
		// are used and the section becomes the context, a colon and the IDE section name.
		List<String> _m_sMxSourceFilesNameList = m_sMxSourceFilesNameList;
		List<String> _m_sHalSourceFilesNameList = m_sHalSourceFilesNameList;
		List<String> _m_sHalIncludePathList = m_sHalIncludePathList;
		List<String> _m_sMxIncludePathNameList = m_sMxIncludePathNameList;
		List<String> _m_sCdefinesList = m_sCdefinesList;
		List<String> _m_sAdefinesList = m_sAdefinesList;
		List<String> _m_sLdefinesList = m_sLdefinesList;
		List<Group> _clGroupList = clGroupList;
		String sIdeSectionName = m_sIdeSectionName;
		
		// update only for the related configuration
		if (prjConfig != null)
		{
			_m_sMxSourceFilesNameList = prjConfig.getM_sMxSourceFilesNameList();
			_m_sHalSourceFilesNameList = prjConfig.getM_sHalSourceFilesNameList();
			_m_sHalIncludePathList = prjConfig.getM_sHalIncludePathList();
			_m_sMxIncludePathNameList = prjConfig.getM_sMxIncludePathNameList();
			_m_sCdefinesList = prjConfig.getM_sCdefinesList();
			_m_sAdefinesList = prjConfig.getM_sAdefinesList();
			_m_sLdefinesList = prjConfig.getM_sLdefinesList();
			sIdeSectionName = prjConfig.getContext()+":"+sIdeSectionName;

		}
		
		// Add all source files generate by user.
		if (!_m_sMxSourceFilesNameList.isEmpty())
		{
			// Each entry is followed by ';', so two files give a.c;b.c; and the reader's split
			// drops the trailing empty piece.
			for (String sFileName : _m_sMxSourceFilesNameList)
				sPathNameFiles += sFileName + ";";
		}

		// Add all HAL source files.
		if (!_m_sHalSourceFilesNameList.isEmpty())
		{
			for (String sFileName : _m_sHalSourceFilesNameList)
				sPathNameFiles += sFileName + ";";
		}
		
		// Records the startup file per IDE name: the one of the project (of the configuration) just
		// generated. CalculateFileToRemove reads it back to decide which startup file survives, so
		// this must run before that calculation.
		m_sStartupFilePath = (prjConfig != null) ? prjConfig.getM_sStartupFilePath() : m_clToolchainGenerator.getStartUp();
		startupFilesForIde.put(m_sIdeName, m_sStartupFilePath);
		
		// Add system files
		sPathNameFiles += m_sSystemFilePath + ";" + m_sStartupFilePath + ";";

		// Add Group source files.
		if (!_clGroupList.isEmpty())
		{
			// Group files always come from the shared clGroupList, even when a configuration is
			// given.
			for (Group clGroup : _clGroupList)
			{
				if (!clGroup.getSourceFilesNameList().isEmpty())
				{
					for (String sFileName : clGroup.getSourceFilesNameList())
						sPathNameFiles += sFileName + ";";
				}
			}
		}

		// Add HAL include paths
		if (_m_sHalIncludePathList != null)
		{
			// HAL include paths come first, then the MX ones, all in the one HeaderPath entry.
			if (!_m_sHalIncludePathList.isEmpty())
			{
				for (String sFileName : _m_sHalIncludePathList)
					sIncludePaths += sFileName + ";";
			}
		}

		// Add Mx include paths.
		if (_m_sMxIncludePathNameList != null)
		{

			if (!_m_sMxIncludePathNameList.isEmpty())
			{
				for (String sFileName : _m_sMxIncludePathNameList)
					sIncludePaths += sFileName + ";";
			}
		}

		// Add C defines
		if (_m_sCdefinesList != null)
		{
			if (!_m_sCdefinesList.isEmpty())
			{
				for (String sFileName : _m_sCdefinesList)
				{
					// '=' is stored as ':', so HSE_VALUE=8000000 is written HSE_VALUE:8000000;
					// readPreviousUsedDefines turns every ':' back into '=', including any ':'
					// that was already in a value.
					sFileName = sFileName.replace("=", ":");
					sCDefines += sFileName + ";";
				}
			}
		}

		// Add A defines
		if (_m_sAdefinesList != null)
		{
			if (!_m_sAdefinesList.isEmpty())
			{
				for (String sFileName : _m_sAdefinesList)
				{
					sFileName = sFileName.replace("=", ":");
					sADefines += sFileName + ";";
				}
			}
		}

		// Add L defines
		if (_m_sLdefinesList != null)
		{
			if (!_m_sLdefinesList.isEmpty())
			{
				for (String sFileName : _m_sLdefinesList)
				{
					sFileName = sFileName.replace("=", ":");
					sLDefines += sFileName + ";";
				}
			}
		}

		// Write all files.
		clParameterSetting.setProperty(sIdeSectionName, "SourceFiles", sPathNameFiles);
		clParameterSetting.setProperty(sIdeSectionName, "HeaderPath", sIncludePaths);
		clParameterSetting.setProperty(sIdeSectionName, "CDefines", sCDefines);
		clParameterSetting.setProperty(sIdeSectionName, "ADefines", sADefines);
		clParameterSetting.setProperty(sIdeSectionName, "LDefines", sLDefines);

	}

	/**
	 * @param ipName
	 * @return the path of the third party software
	 */
	public static String getThirdPartyPath(String ipName)
	{
		String thirdPartyPath = "";
		// Vendor.Pack.1.2.0 gives Vendor/Pack/1.2.0: the first two parts become folders and the
		// rest keeps its dots. Fewer than three parts give an empty string.
		String dir[] = ipName.split("\\.");
		if (dir.length >= 3)
		{
			thirdPartyPath = dir[0] + "/";
			thirdPartyPath += dir[1] + "/";
			for (int i = 2; i < dir.length; i++)
			{
				if (i == dir.length - 1)
				{
					thirdPartyPath += dir[i];
				} else
				{
					thirdPartyPath += dir[i] + ".";
				}
			}
		}
		return thirdPartyPath;
	}

	/**
	 * Map each third party name to its output software name (MW name)
	 * 
	 * @param thirdPartyNames
	 *            the third party names
	 * @param concat
	 * @return
	 */
	public Map<String, String> sortedByOutPutName(Set<String> thirdPartyNames, String concat)
	{
		// concat is not read; a name without a matching IP maps to an empty string.
		Map<String, String> group = new HashMap<String, String>();
		for (String thirdPartyName : thirdPartyNames)
		{
			ThirdPartySw sw = (ThirdPartySw) MxSystem.getMxMcu().getIP(thirdPartyName);
			if (sw != null)
			{
				group.put(thirdPartyName, sw.getMwName());
			} else
			{
				group.put(thirdPartyName, "");
			}
		}
		return group;
	}

	private boolean removestartup()
	{
		// True only when the copy type changed since the one recorded for this IDE and either the
		// new type is the reference copy or the old one is stored as 2; an old 1 with a new
		// reference copy gives true. Without a recorded old type it is false.
		boolean bRes = false;
		String copyType = new Integer(m_clProjectSettings.getLibraryCopyType()).toString();
		String oldCopyType = MainProjectManager.oldLibCopyType.get(m_sIdeName);
		if ((oldCopyType != null) && (!copyType.equals(oldCopyType)))
		{
			if ((m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte)
					|| (oldCopyType.equals("2")))
			{
				bRes = true;
			}
		}
		return bRes;
	}

	private void CalculateFileToRemove()
	{
		// Rebuilds both removal sets: one list per context when several configurations exist, the
		// shared list in every case, and third-party files at the end.
		SourceFilesToRemove.clear();
		mapSourceFilesToRemove = new HashMap<String, List<String>>();
		boolean multiConfig = projectConfigs.size()> 1;
		switch (multiConfig ? 1 : 0)
        {
        	case 1:
        		for (ProjectConfig prjConfig : projectConfigs)
        		{
        			List<String> sourceToRemove = new ArrayList<String>();
        			// in case if multi configuration generated we need also to remove the source not in this configuration
				   try
	    		   {
					   // For the toolchains matched here, a device whose default defines number
					   // exactly two gets an old startup path built from the second one:
					   // STM32F407xx yields
					   // ...\Device\ST\STM32F4xx\Source\Templates\arm\startup_stm32f407xx.s. Read
					   // errors are ignored.
					   if (m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {
	    			    Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
	    			    if ((defaultMcuDefines != null) && (defaultMcuDefines.size() == 2)) {
	    			        String cDefine = defaultMcuDefines.get(1);
	    			        String oldStartupFilePath = CMSISPath + "/Device/ST/" + MxSystem.getMxMcu().getFamily() + "xx" + "/Source/Templates/arm/" + "startup_" + cDefine.toLowerCase() + ".s";
	    					if ((oldStartupFilePath != null) && (oldStartupFilePath.contains("startup_")))
	    					{
	    						sourceToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
	    					}
	    			    }
	    			}
				   
	    		   }catch (IOException | XPathExpressionException e) 
	    		   {
	    			}
        			
        			// m_MapPreviousSourceFiles needs an entry for every configuration, which
        			// readPreviousUsedFiles provides when it saw the same projectConfigs.
        			m_MapPreviousSourceFiles.get(prjConfig.getContext()).forEach(file -> 
        			{
        				String previous_startupFile = startupFilesForIde.get(m_sIdeName);
        				// A previous file is kept when the configuration still uses it or it is
        				// the system file. For a project not loaded from disk with a known
        				// startup, only that startup is also kept; otherwise any path containing
        				// startup is kept unless removestartup reports a copy type change.
        				if(!m_clProjectSettings.isProjectLoaded() && previous_startupFile != null && !previous_startupFile.isEmpty()) 
        				{
        					if (!prjConfig.getM_sHalSourceFilesNameList().contains(file) && 
        							!prjConfig.getM_sMxSourceFilesNameList().contains(file) && 
        							!m_sSystemFilePath.equals(file) && 
        							!previous_startupFile.equals(file)) 
        					{	
                                        	sourceToRemove.add(file.replace("/", fileSeparator)); 
        					}
        				} 
        				else 
        				{
        					// for other case
        					if (!prjConfig.getM_sHalSourceFilesNameList().contains(file) && 
        						!prjConfig.getM_sMxSourceFilesNameList().contains(file) && 
        						!m_sSystemFilePath.equals(file) &&
        						(!file.contains("startup") || removestartup())) 
		                  {
		                    	sourceToRemove.add(file.replace("/", fileSeparator)); 
		                  }
	                }
	    		});
        			mapSourceFilesToRemove.put( prjConfig.getContext(), sourceToRemove);
        		}
        		break;
        	default:
        		break;
        }
	   
		try
	    {
		   if (m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {
			    Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
			    if ((defaultMcuDefines != null) && (defaultMcuDefines.size() == 2)) {
			        String cDefine = defaultMcuDefines.get(1);
			        String oldStartupFilePath = CMSISPath + "/Device/ST/" + MxSystem.getMxMcu().getFamily() + "xx" + "/Source/Templates/arm/" + "startup_" + cDefine.toLowerCase() + ".s";
					if ((oldStartupFilePath != null) && (oldStartupFilePath.contains("startup_")))
					{
						SourceFilesToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
					}
			    }
			}
	    }catch (IOException | XPathExpressionException e) 
	    {
	    }
		// The shared list follows the same rules, checked against the shared HAL and MX source
		// lists.
		for (String file : m_sPreviousSourceFiles)
		{
			String previous_startupFile = startupFilesForIde.get(m_sIdeName);
			if(!m_clProjectSettings.isProjectLoaded() && previous_startupFile != null && !previous_startupFile.isEmpty()) 
			{
				if (!m_sHalSourceFilesNameList.contains(file) && 
						!m_sMxSourceFilesNameList.contains(file) && 
						!m_sSystemFilePath.equals(file) && 
						!previous_startupFile.equals(file)) 
				{ 
					SourceFilesToRemove.add(file.replace("/", fileSeparator)); 
				}
			} 
			else 
			{
				// for other case
				if (!m_sHalSourceFilesNameList.contains(file) && 
						!m_sMxSourceFilesNameList.contains(file) && 
						!m_sSystemFilePath.equals(file) &&
						(!file.contains("startup") || removestartup())) 
				{
	                	SourceFilesToRemove.add(file.replace("/", fileSeparator)); 
	              }
			}
		}
		// Third-party files are added last and only to the shared list.
		calculateThirdPartyFileToRemove();
	}

	private void CalculateIncludeToRemove()
	{
		boolean multiConfig = projectConfigs.size()> 1;
		// prepare for multi configurations
		switch (multiConfig ? 1 : 0)
        {
        	case 1:
        		for (ProjectConfig prjConfig : projectConfigs)
        		{
        			List<String> apiToRemove = new ArrayList<String>();
        		}
        		break;
        	default:
        		break;
        }
		
		// A previous include path is queued once when neither the HAL nor the MX include list
		// holds it.
		IncludePathsToRemove.clear();
		for (String incPath : m_sPreviousIncludePaths)
		{
			if (!IncludePathsToRemove.contains(incPath) && !m_sHalIncludePathList.contains(incPath) && !m_sMxIncludePathNameList.contains(incPath))
			{
				IncludePathsToRemove.add(incPath);
			}
		}
		List<String> apiToRemove = new ArrayList<String>();
		// A copy is iterated because queued API paths are removed from
		// m_sPreviousApiIncludePathList inside the loop.
		apiToRemove.addAll(m_sPreviousApiIncludePathList);

		for (String apiIncPath : apiToRemove)
		{
			if (!m_sApiIncludePathList.contains(apiIncPath))
			{
				if (!IncludePathsToRemove.contains(apiIncPath))
				{
					IncludePathsToRemove.add(apiIncPath);
					m_sPreviousApiIncludePathList.remove(apiIncPath);
				}

			}
		}
	}

	private void CalculateDefineToRemove()
	{
		cDefineToRemove.clear();
		aDefineToRemove.clear();
		lDefineToRemove.clear();
		// Per-context removals are the previous defines of a context that its configuration no
		// longer lists; a context with no stored defines gets an empty list.
		mapcDefineToRemove = new HashMap<String, List<String>>();
		
		boolean multiConfig = projectConfigs.size()> 1;
		switch (multiConfig ? 1 : 0)
        {
        	case 1:
        		for (ProjectConfig prjConfig : projectConfigs)
        		{
        			List<String> defToRemove = new ArrayList<String>();
        			if (m_MapPreviousCDefines.get(prjConfig.getContext()) != null)
        			{
					m_MapPreviousCDefines.get(prjConfig.getContext()).forEach(def -> 
					{
        					if (!prjConfig.getM_sCdefinesList().contains(def))
        					{ 
        						defToRemove.add(def); 
        					}
        				});
        			}
        			mapcDefineToRemove.put(prjConfig.getContext(), defToRemove);
        		}
        		break;
        	default:
        		break;
        }
		// The shared list removes a previous define only when no shared, external or
		// per-configuration C define list still holds it.
		List<String> allCdefine = new ArrayList<String>();
		allCdefine.addAll(m_sCdefinesList); // add default define
		for (ProjectConfig prjConfig : projectConfigs)
		{
			if (prjConfig.getExternalDefineNameList()!= null)
			{
				allCdefine.addAll(prjConfig.getExternalDefineNameList());
			}
			allCdefine.addAll(prjConfig.getM_sCdefinesList());
		}
		for (String cDef : m_sPreviousCDefines)
		{
			if (!cDefineToRemove.contains(cDef) && !allCdefine.contains(cDef))
			{
				cDefineToRemove.add(cDef);
			}
		}

		for (String def : m_sPreviousADefines)
		{
			if (!aDefineToRemove.contains(def) && !m_sAdefinesList.contains(def))
			{
				aDefineToRemove.add(def);
			}
		}

		for (String def : m_sPreviousLDefines)
		{
			if (!lDefineToRemove.contains(def) && !m_sLdefinesList.contains(def))
			{
				lDefineToRemove.add(def);
			}
		}

		// Default MCU defines are spared. defaultMcuDefines is filled later in createTmpFile, so
		// this reads the value from the previous run on the same instance, null the first time.
		if (defaultMcuDefines != null)
		{
			for (int i = 0; i < defaultMcuDefines.size(); i++)
			{
				if (cDefineToRemove.contains(defaultMcuDefines.get(i)))
				{
					cDefineToRemove.remove(defaultMcuDefines.get(i));
				}
			}
		}

		// These defines are queued whenever their feature is off, whether or not the previous run
		// wrote them.
		if (!CodeGenerator.isHALUsed() && !cDefineToRemove.contains("USE_HAL_DRIVER"))
		{
			cDefineToRemove.add("USE_HAL_DRIVER");
		}

		if (!CodeGenerator.isLLUsed() && !cDefineToRemove.contains("USE_FULL_LL_DRIVER"))
		{
			cDefineToRemove.add("USE_FULL_LL_DRIVER");
		}
		if (!(isMbedTLSUsed() || isKMSUsed()))
		{
			if (m_iIdeIndex == IDEIndex_KeilCte)
			{
				if (!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>")) 
				{
					cDefineToRemove.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>"); 
				}
            }
			else if (!cDefineToRemove.contains("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""))
			{
				cDefineToRemove.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\""); 
			}
				
		}
	
		MxSystem.getMxMcu().getFamily();
		// USE_FULL_ASSERT=1U is queued for HAL-only projects without full assert; setDefines adds
		// it only for LL-only ones.
		if (!m_clProjectSettings.isHalFullAssert() && (!CodeGenerator.isLLUsed()) && (CodeGenerator.isHALUsed()))
		{
			cDefineToRemove.add("USE_FULL_ASSERT=1U");
		}
	}

	private void calculateThirdPartyFileToRemove() {
		
		// Works per third party recorded by the previous run, using its current folder map; a pack
		// with no folder map is skipped.
		for (String name : m_sListOfPreviousThirdPartyFiles.keySet()) {

			Map<String, String> folderByBundle = m_sThirdPartyProjectFolders.get(name);
			if (folderByBundle != null) {
				Set<String> keys = folderByBundle.keySet();
				for (String key : keys) {
					// Get the current THirdParty project folder
					String folder = folderByBundle.get(key);

					// Get the MW source, lib and include files required by the software MW bundle 
					Map<String, List<String>> sPreviousFilesByCategory = m_sListOfPreviousThirdPartyFiles.get(name);

					// The project folder does not exist so retrieve the third party folder that could be already installed
					// in the repository, to get list of files to remove.
					if (folder.isEmpty() && !isRelativePathShouldBeUsed()) {// Absolute path case
						PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
						String repositoryFolder = ((String) m_clUpdater.getSpecificTask(24, name)).replace("\\", "/");

						// We get the current third party folder installed in the repository
						folder = repositoryFolder;
					}
					// When the pack is gone or packs are referenced in the repository, all its old
					// files are queued and the folder loop stops after the first key; otherwise
					// old and new files are compared category by category.
					if (m_sListOfThirdPartyFiles.get(name) == null || !isRelativePathShouldBeUsed()) {// Todo check why isRelativePathShouldBeUsed is required here ?
						// ThirdParty bundle do no more exist or the third party bundle in the repository is used.
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
						break;
					} else {// Update case
						// Get the MW source, lib and include files required by the software MW bundle 
						Map<String, List<String>> sFilesByCategory = m_sListOfThirdPartyFiles.get(name);
						removePreviousFiles(sPreviousFilesByCategory, sFilesByCategory, folder);
					}
				}			
			}
		}
		
		// Update the list of files to remove for the 'doc' category
		if (!m_sPreviousThirdPartyDocFile.isEmpty()) {
			String[] allDocs = m_sPreviousThirdPartyDocFile.split(";");
			for (String doc : allDocs) {
				SourceFilesToRemove.add(doc);
			}
		}
	}

	/**
	 * Queues every recorded file and include path of a pack. With absolute paths each entry loses
	 * every ../ and is rebased on the pack folder: folder C:/Repo/Pack and ../Middlewares/X/a.c
	 * give C:/Repo/Pack/Middlewares/X/a.c, then separators follow fileSeparator.
	 */
	private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
		boolean isRelativePath = isRelativePathShouldBeUsed();
		for (String category : KeyCategoryFilesCte) {
			switch (category) {
				case "source":
				case "doc":
				case "library":
				case "object":
				case "sourceC":
				case "sourceCpp":
				case "sourceAsm":
				case "linkerScript":
				case "utility":
				case "image":
				case "other":
				case "header":
					// On obtient la liste des noms des fichiers de la categorie
					if (previousFilesByCategory.containsKey(category)) {
						List<String> tpFiles = previousFilesByCategory.get(category);
						// On parcours la liste des fichiers
						for (String file : tpFiles) {
							
							String tmp = file;
							
					  		// Absolute path case
							if(!isRelativePath)
							{
								file = file.replace("../", "");
								if(!folder.endsWith("/"))
									folder = folder +"/";
								tmp = folder + file;
							}
							// The queued entry is the stored path, rebased on the bundle folder in
							// absolute mode, with '/' turned into fileSeparator and duplicates skipped.
							tmp = tmp.replace("/",fileSeparator);

							// On ajoute le nom du fichier à la liste des fichiers a supprimer
							if (!SourceFilesToRemove.contains(tmp))
								SourceFilesToRemove.add(tmp);
						}
					}

					break;
						
				case "include": // il s'agit des chemins d'accès pour le compilateur
					if (previousFilesByCategory.get(category) != null) {
						List<String> includePaths = previousFilesByCategory.get(category);
						for (String includePath : includePaths) {
							// An include entry may hold several paths joined by ';', each queued
							// once.
							String[] paths = includePath.split(";");
							for (String path : paths) {
								if(!IncludePathsToRemove.contains(path))
								{
									String tmp = path;
									if(!isRelativePath)
									{
										path = path.replace("../", "");
										if(!folder.endsWith("/"))
											folder = folder +"/";
										tmp = folder +path;
									}

									tmp = tmp.replace("/",fileSeparator);

									if(!IncludePathsToRemove.contains(tmp))
										IncludePathsToRemove.add(tmp);

								}
								
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Queues what a pack no longer needs: a whole category that vanished, or single files whose
	 * ../-free form is missing from the current list. An old ../Middlewares/X/a.c is kept when the
	 * current list holds Middlewares/X/a.c.
	 */
	private void removePreviousFiles(Map<String, List<String>> previousFilesByCategory, Map<String, List<String>> filesByCategory, String folder) {
		isRelativePathShouldBeUsed();
		for (String category : KeyCategoryFilesCte) {
			switch (category) {
				case "source":
				case "doc":
				case "library":
				case "object":
				case "sourceC":
				case "sourceCpp":
				case "sourceAsm":
				case "linkerScript":
				case "utility":
				case "image":
				case "other":
				case "header":

					// A category the previous run did not record has nothing to remove.
					if (previousFilesByCategory.get(category) == null) {
						break;
					}
					/* Deleting the category 'category' of the third party */
					if (previousFilesByCategory.get(category) != null && filesByCategory.get(category) == null) {
						List<String> previousTpFiles = previousFilesByCategory.get(category);
						for (String file : previousTpFiles) {
							String tmp = file;
							tmp = tmp.replace("/",fileSeparator);
							if (!SourceFilesToRemove.contains(tmp))
								SourceFilesToRemove.add(tmp);
						}
						break;
					}
					/* we compare lists of files for the new and the old version of the same third party */	
					if (filesByCategory.get(category) != null && previousFilesByCategory.get(category) != null) {
						List<String> previousTpFiles = previousFilesByCategory.get(category);
						List<String> currentTpFiles = filesByCategory.get(category);
						for (String file : previousTpFiles) {
							String tmp = file;
							tmp = tmp.replace("../", "");
							
							if (!currentTpFiles.contains(tmp)) { // The file is no more present in the possibly new version of the third party
								file = file.replace("/",fileSeparator);
								if (!SourceFilesToRemove.contains(file))
									SourceFilesToRemove.add(file);
							} 
						}
					}
					break;
						
				case "include": 
					// An include entry not found verbatim in the current list is split on ';' and
					// each part queued as stored, with only its separators converted.
					if (previousFilesByCategory.get(category) != null && filesByCategory.get(category)!=null) {
						List<String> previousIncludePath = previousFilesByCategory.get(category);
						List<String> includePath = filesByCategory.get(category);

						for (String file : previousIncludePath) {
							if (!includePath.contains(file)) {
								String[] paths = file.split(";");
								for (String path : paths) {
									if(!IncludePathsToRemove.contains(path))
									{
										String tmp = path;
										path = path.replace("../", "");
										tmp = tmp.replace("/",fileSeparator);
										if(!IncludePathsToRemove.contains(tmp))
											IncludePathsToRemove.add(tmp);

									}
								}
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds a group for every used middleware that is not a third-party pack, places the BSP
	 * components those middlewares bring, then builds the HAL and Utilities groups from
	 * m_sHalSourceFilesNameList extended with each configuration's HAL sources.
	 */
	private void prepareToolChainGroups() {
		
		String mxProjectPath = m_clProjectSettings.getProjectPath();

		// Get list of MW to add to the project
		List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
				
		// Create the groups for each Middleware
		if (!usedMiddelwares.isEmpty()) {
			// For each MW
			for (Middleware clMiddleware : usedMiddelwares) {
				// Third party software MW and unused MW are skipped
				if (clMiddleware instanceof ThirdPartySw || !clMiddleware.isUsed()) 
					continue; 
				
				// Initialize the Middleware files
				CodeGenerator.getIPCoreInitializer(clMiddleware);
				
				// Generate the correct Middleware name for directory name
				String mwName = clMiddleware.getMwName();
				
				String grpName = clMiddleware.getMwName();
				
				// Select Middleware root+middleware file (typically .c and .h)
				List<String> mwFiles = new ArrayList<String>();
				
				// Get MW source files
				for (String filename : m_sHalSourceFilesNameList) {

					// Place folder name of the Middleware to avoid to many duplications
					String normalizedName = filename.replace("/", fileSeparator).replace("\\","_");
					// Format the project path to match with the folder name
					String projectpathFormated = mxProjectPath.replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
					// Add file to list if it dose not come from the Project path 
					if(!normalizedName.matches(".*"+projectpathFormated+".*"))
						mwFiles.add(filename);
				}
				
				// Files generated in the MW target folder of the project (App folder excluded)
				List<String> targetFiles = new ArrayList<String>();
				for (String filename : m_sHalSourceFilesNameList) {
					String normalizedName = filename.replace("/", fileSeparator).replace("\\","_");
					// Paths are flattened before matching, e.g. with fileSeparator "\\", "C:/Prj"
					// and "FATFS" give "C:_Prj_FATFS"; files under "C:_Prj_FATFS_App" ("/Prj/FATFS/App"
					// with "/") are excluded. The flattened text is used as a regular expression.
					String projectpathFormated = (mxProjectPath + "/" + mwName).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
					String notInlist = projectpathFormated + fileSeparator.replace("\\", "_") + "App";
					if(normalizedName.matches(".*"+projectpathFormated+".*") && !normalizedName.matches(".*"+notInlist+".*"))
						targetFiles.add(filename);
				}
				// Target files become an application group named after the middleware followed by
				// /Target.
				if (!targetFiles.isEmpty()) {
					grpName = "Target";
					applicationGroupList.add(new Group(mwName + "/" + grpName, targetFiles, true));
				}
				
				// Files generated in the MW App folder of the project
				List<String> generatedFiles = new ArrayList<String>();
				for (String filename : m_sHalSourceFilesNameList) {
					String normalizedName = filename.replace("/", fileSeparator).replace("\\","_");
					String projectpathFormated = (mxProjectPath + "/" + mwName + "/App").replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
					if(normalizedName.matches(".*"+projectpathFormated+".*"))
						generatedFiles.add(filename);
				}
				if (!generatedFiles.isEmpty()) {
					grpName = "App";
				}
				
				// Two middlewares are grouped under a different folder name: PDM2PCM as PDMFilter
				// and OPENAMP as OpenAMP.
				if (clMiddleware.getMwName().equals("PDM2PCM")) {
					mwName = "PDMFilter";
				}
				if (clMiddleware.getMwName().equals("OPENAMP")) {
					mwName = "OpenAMP";
				}
				
				Group mwGroup = null;
				// Every group is constructed with the full HAL source list. The two middleware
				// names tested first also get a SubGHz_Phy group, and KMS also gets the CryptoApi
				// files and an mbed-crypto group.
				if (clMiddleware.getName().equals("LoRaWAN") | clMiddleware.getName().equals("Sigfox")) {
					Group mwGroup1 = new Group(mwName, m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup1);
					mwName = "SubGHz_Phy";
					mwGroup = new Group(mwName, m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup);
				} else if (clMiddleware.getName().equals("KMS")) {
					Group mwGroup1 = new Group(mwName, m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup1);
					// Add the CryptoApi files to the KMS group
					for (Group group : clGroupList) {
						if (group.getName().equals("KMS")) {
							List<String> CryptoApiFiles = new ArrayList<String>();
							for (String fileName : m_sHalSourceFilesNameList) {
								if (fileName.contains("CryptoApi") && !CryptoApiFiles.contains(fileName)) {
									CryptoApiFiles.add(fileName);
								}
							}
							group.addSourceFilesNameList(CryptoApiFiles);
						}
					}
					mwGroup = new Group("mbed-crypto", m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup);
				} else {
					mwGroup = new Group(mwName, m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup);
				}
			  // To be sure taking the right MW group
			 if(mwGroup != null && !mwGroup.getAllSourceFiles().isEmpty()) {
				 commponentAndGroupName.put(clMiddleware.getMwName(), mwGroup.getName());
			 }
			 
			   /* Bsp Component*/
				if(!clMiddleware.getBspComponentFiles().isEmpty()) {
					/* Group is created if does not already exist */
					List<MwFile> bspcomponentFiles = clMiddleware.getBspComponentFiles();
					List<String> files = new ArrayList<String>();
					
					for(MwFile mwFile : bspcomponentFiles) {
						if(mwFile.getCategory().contentEquals("source")) {
							files.add(m_sFWRelativePath + mwFile.getFullName());
						}
					}
					
					if(!clMiddleware.getBspComponentFiles().isEmpty()) {
					
					if (bspComponentGroup == null) {
						bspComponentGroup = new Group("BSP",new ArrayList<String>(), false);
						bspComponentGroup.addSubGroups("Components","/", files);
					} else {
						bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
					}
					
					if(!bspComponentGroupList.contains(bspComponentGroup)) {
						log.debug("bspComponentGroupList size : "+ bspComponentGroupList.size());
						bspComponentGroupList.add(bspComponentGroup);
					}
					
					// On multi-context MCUs the BSP group is attached to each configuration whose
					// name, upper-cased with spaces and dashes turned into underscores, is in the
					// middleware's context list: ARM Cortex-M4 gives ARM_CORTEX_M4.
					if(	CodeGenerator.isMCUMultiContext()) {
						if(bspComponentGroup != null) {
							List<String> mwContexts = CodeGenerator.getIPCoreInitializerList(clMiddleware);
							// and add it to associated contexts 
							for (ProjectConfig prjCfg : projectConfigs) {
								if (mwContexts.contains(
										prjCfg.getConfigName().toUpperCase().replace(" ", "_").replace("-", "_"))) {
									prjCfg.addBspComponentGroupList(bspComponentGroup);
								}
							}
						}
					}
					
				}
			}
				}
		}
		
		/*
		 * Begin HAL group
		 */
		// Construct mix between the HAL and not MW generated source file name
		List<String> allsourcesFile = m_sHalSourceFilesNameList;
		
		// allsourcesFile is the same list object as m_sHalSourceFilesNameList, so these additions
		// change the field itself: a file it already holds is not added again.
		for(ProjectConfig prjConfig : this.projectConfigs) {
			if(prjConfig.getM_sHalSourceFilesNameList() != null)
				for (String sFile : prjConfig.getM_sHalSourceFilesNameList())
					if (!allsourcesFile.contains(sFile))
						allsourcesFile.add(sFile);
		}
		
		// The HAL group is built from the whole extended list, which also holds middleware,
		// external and system files.
		m_clHalGroup = new Group(m_sMcuFamily+"_HAL_Driver", allsourcesFile, true);

		// Collect the files that belong to "Utilities"
		List<String> utilitiesfiles = new ArrayList<String>();
		// Utilities are the sources whose path starts with Utilities once the firmware prefix is
		// removed; each getFWRelativePathToProjectRoot call also recomputes that prefix.
		for (String sourceFile : allsourcesFile) { 
			if (sourceFile.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities")) {
				utilitiesfiles.add(sourceFile);
			}
		}
		
		m_clUtilitiesGroup = new Group("Utilities", utilitiesfiles, true);
	}

	/**
	 * Adds a pack's files to its group tree: a top-level group named after the pack and one
	 * subgroup per component key. Every file is also recorded with backslashes in m_sConfigFiles
	 * under Cortex plus the context short name, an empty short name giving the key Cortex.
	 */
	private void prepareToolChainGroups(String contextShortName, String path, List<Group> groups, String folder, String name, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
		 
		String cClass = "";
		String cGroup = "";
		String cSubVariant = "";
		String cSub = "";
		String cVariant = "";
		String groupName = "";
		List<String> mwFilesForCortex = new ArrayList<String>();
		
		// It is assumed that the folder ends by a '/'
		if (!folder.endsWith("/")) 
			folder += "/";
		path = path.replace("\\", "/");
		// It is assumed that a non empty path ends by a '/'
		if (!path.isEmpty() && !path.endsWith("/")) 
			path += "/";
		
		// Reference copies in the default location use the pack folder as prefix; outside it the
		// folder is dropped and the repository prefix kept.
		if (isLibraryCopyReference && isDefaultFwLocation){
			path = folder;
		}else if (isLibraryCopyReference && !isDefaultFwLocation) {
			folder = "";
		}
		
		/* For each pack presence detected by CubeMX: for each sub-groups separated by ':' */
		for (String cmpByGroup : componentByGroup.keySet()) {
			// Split the key in sub-groups
			List<String> files = componentByGroup.get(cmpByGroup);
			
			// Keys split on ':' into two to four levels, class first; a key with one level or more
			// than four adds no group and no file.
			String[] groupList = cmpByGroup.split(":");
			Group group = null;
			
			groupList = removePatchMicrium(groupList);
			// Create and add sub-groups in a top level group if necessary: i.e: Atmel => SAMG => SAMG5x => SAMG55
			switch (groupList.length) {
			case 2:
				// i.e: Atmel => SAMG
				cClass = groupList[0];
				cGroup = groupList[1];
				groupName = cClass + "/" + cGroup;
				group = getGroup(groups, path, folder, name, groupName);
				break;
			case 3:
				// i.e: Atmel => SAMG => SAMG5x
				cClass = groupList[0];
				cGroup = groupList[1];
				cSubVariant = groupList[2];
				groupName = cClass + "/" + cGroup + "/" + cSubVariant ;
				group = getGroup(groups, path, folder, name, groupName);
				break;
			case 4:
				// i.e: Atmel => SAMG => SAMG5x => SAMG55
				cClass = groupList[0];
				cGroup = groupList[1];
				cSub = groupList[2];
				cVariant = groupList[3];
				groupName = cClass + "/" + cGroup + "/" + cSub + "/" + cVariant ;
				group = getGroup(groups, path, folder, name, groupName);
				break;
			default:
				break;
			}
			
			if (group != null) {
				// For each file (element of 'files') generate the path, and add it into the group
				for (String fileName : files) {
					fileName = fileName.replace("\\", "/");
					// With useFolder a known prefix is cut and the pack folder put in its place:
					// path ../../, folder Middlewares/Third_Party/Pack/ and
					// Middlewares/Third_Party/Src/a.c give
					// ../../Middlewares/Third_Party/Pack/Src/a.c. A file without a known prefix
					// keeps its name after path and folder.
					if (useFolder) {
						
						// The update both the path and the suffix file name
						String newFileName = updateSuffixFileName(folder,fileName);
						if(!newFileName.isEmpty())
						{
							String file = path + folder + newFileName;
							group.addSourceFileName(file);
							
							// Add also files to a specific list
							String fileForCortex = file.replaceAll("/", "\\\\"); // Cortex w a backslash instead
							mwFilesForCortex.add(fileForCortex);
						}else {
							String file = path + folder + fileName;
							group.addSourceFileName(file);

							// Also add files to a specific list
							String fileForCortex = file.replaceAll("/", "\\\\"); // Cortex w a backslash instead
							mwFilesForCortex.add(fileForCortex);
						}
					} else {
						String file = path + fileName;
						group.addSourceFileName(file);
						
						// Also add files to a specific list
						String fileForCortex = file.replaceAll("/", "\\\\"); // Cortex w a backslash instead
						mwFilesForCortex.add(fileForCortex);
					}
				}
			}
		}

				List<String> filesForCortex = this.m_sConfigFiles.get("Cortex"+contextShortName);
				
				if(filesForCortex == null)
					filesForCortex = new ArrayList<String>();
				
				// For each element of the list
				for(String  mwFileForCortex: mwFilesForCortex) {
					
					// Search if it already exist
					if (!filesForCortex.contains(mwFileForCortex)) {
						
						// Add the new path
						filesForCortex.add(mwFileForCortex);
					}
				}
				
				this.m_sConfigFiles.put("Cortex"+contextShortName, filesForCortex);
}

	/**
	 * Collects the vendor device drivers' .c files, each once, and appends them to the HAL group,
	 * creating it when none exists yet.
	 */
	private void prepareToolChainGroupsForSTDriver(String path, String folder, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
		 
		// List to store files to add in the Driver group
		List<String> newFiles = new ArrayList<String>();
		// It is assumed that the folder ends by a '/'
		if (!folder.endsWith("/")) 
			folder += "/";
		path = path.replace("\\", "/");
		// It is assumed that a non empty path ends by a '/'
		if (!path.isEmpty() && !path.endsWith("/")) 
			path += "/";
		
		if (isLibraryCopyReference && isDefaultFwLocation){
			path = folder;
		}else if (isLibraryCopyReference && !isDefaultFwLocation) {
			folder = "";
		}
		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {
			List<String> files = componentByGroup.get(cmpByGroup); 
			for (String fileName : files) {
				fileName = fileName.replace("\\", "/");
				String tmpFileName = ""; 
				if (useFolder) {
					 tmpFileName = updateSuffixPathName(fileName,folder) ;  
				} else {
					 tmpFileName = fileName;
				}
				String newFileName =  path + tmpFileName; 
				// Only C sources enter the group; headers and other files are skipped.
				if (newFileName.endsWith(".c") && !newFiles.contains(newFileName)) {
					newFiles.add(newFileName);
				}
			}
		}
		if(!newFiles.isEmpty()) {
			if (m_clHalGroup == null) {
				m_clHalGroup = new Group(m_sMcuFamily+"_HAL_Driver",newFiles, true);
			} else {
				m_clHalGroup.addSourceFilesNameList(newFiles);
			}
		}
	}

	/**
	 * Same collection as for vendor drivers, but into the OtherVendor group, which is then added
	 * once to deviceDriverGroupList; contextShortName is not read.
	 */
	private void prepareToolChainGroupsForDriver(String contextShortName, String path, String folder, Map<String, List<String>> componentByGroup, boolean isLibraryCopyReference, boolean isDefaultFwLocation, boolean useFolder) {
		 
		// List to store files to add in the Driver group
		List<String> newFiles = new ArrayList<String>();
		
		// It is assumed that the folder ends by a '/'
		if (!folder.endsWith("/")) 
			folder += "/";
		path = path.replace("\\", "/");
		// It is assumed that a non empty path ends by a '/'
		if (!path.isEmpty() && !path.endsWith("/")) 
			path += "/";
		
		if (isLibraryCopyReference && isDefaultFwLocation){
			path = folder;
		}else if (isLibraryCopyReference && !isDefaultFwLocation) {
			folder = "";
		}
		Set<String> keys = componentByGroup.keySet();
		for (String cmpByGroup : keys) {
			List<String> files = componentByGroup.get(cmpByGroup); 
			for (String fileName : files) {
				fileName = fileName.replace("\\", "/");
				String tmpFileName = ""; 
				if (useFolder) {
					 tmpFileName = updateSuffixPathName(fileName,folder) ;  
				} else {
					 tmpFileName = fileName;
				}
				String newFileName = path + tmpFileName; 
				if (newFileName.endsWith(".c") && !newFiles.contains(newFileName)) {
					newFiles.add(newFileName);
				}
			}
		}
						  
		if(!newFiles.isEmpty()) {
			if (deviceDriverGroup == null) {
				deviceDriverGroup = new Group("OtherVendor",newFiles, false);
			} else {
				deviceDriverGroup.addSourceFilesNameList(newFiles);
			}
		}
		
		if(deviceDriverGroup != null && !deviceDriverGroupList.contains(deviceDriverGroup)) {
			log.debug("deviceDriverGroupList size : "+ deviceDriverGroupList.size());
			deviceDriverGroupList.add(deviceDriverGroup);
		}
		
		}

    /**
     * Adds every file of a BSP component pack to the Components subgroup of the shared BSP group,
     * without filtering by extension, and records the files per context in m_sConfigFiles when the
     * short name is not empty.
     */
    private void prepareToolChainGroupsForBspComponent(String contextShortName, String path, String folder,
                                                            Map<String, List<String>> componentByGroup,
                                                            boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                            boolean useFolder)
    {


        List<String> newFiles;
        List<String> bspFilesForCortex = new ArrayList<String>();

        if(!folder.endsWith("/"))
            folder = folder + "/";

        path = path.replace("\\", "/");
        if(!path.isEmpty() && !path.endsWith("/")) {
            path = path + "/";
        }


        if(isLibraryCopyReference) {
            if(isDefaultFwLocation) {
                path = folder;
            } else {
                folder = "";
            }
        }


        Group groupForCore = null;


        // Prepare BSP Component
        Set<String> keys = componentByGroup.keySet();


        for (String cmpByGroup : keys) {
            List<String> files = componentByGroup.get(cmpByGroup);
            newFiles = new ArrayList<String>();
            for (String fileName : files) {
                fileName = fileName.replace("\\", "/");
                String tmpFileName = "";
                if(useFolder) {
                    tmpFileName = updateSuffixPathName(fileName, folder);
                } else {
                    tmpFileName = fileName;
                }
                String newFileName = path + tmpFileName;
                newFiles.add(newFileName);
            }
            bspFilesForCortex.addAll(newFiles);
            if (bspComponentGroup == null) {
                bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
                bspComponentGroup.addSubGroups("Components", "/", newFiles);
            } else {
                if (bspComponentGroup.getSubGroup("Components") != null) {
                    groupForCore = bspComponentGroup.getSubGroup("Components");
                    groupForCore.addSourceFilesNameList(newFiles);
                } else {
                    bspComponentGroup.addSubGroups("Components", "/", newFiles);
                }
            }

        }

        if (bspComponentGroup != null && !bspComponentGroupList.contains(bspComponentGroup)) {
            log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
            bspComponentGroupList.add(bspComponentGroup);
        }
        // On multi-context MCUs the group is attached to each configuration whose name ends with
        // the short context name.
        if (bspComponentGroup != null && CodeGenerator.isMCUMultiContext()) {
            if (bspComponentGroup != null) {
                for (ProjectConfig prjCfg : projectConfigs) {
                    if (prjCfg.getConfigName().endsWith(contextShortName)) {
                        if (prjCfg.getBspComponentGroupList() == null
                                || !prjCfg.getBspComponentGroupList().contains(bspComponentGroup)) {
                            prjCfg.addBspComponentGroupList(bspComponentGroup);
                        }
                    }
                }
            }

        }
        //Prepare the HashMap
        if(!contextShortName.isEmpty()) {
            List<String> filesForCortex = this.m_sConfigFiles.get("Cortex" + contextShortName);
            if (filesForCortex == null) {
                filesForCortex = new ArrayList<String>();
            }
            for (String cmsisFile : bspFilesForCortex) {
                cmsisFile = cmsisFile.replaceAll("/", "\\\\");
                if(!filesForCortex.contains(cmsisFile)){
                    filesForCortex.add(cmsisFile);
                }
            }

            m_sConfigFiles.put("Cortex" + contextShortName, filesForCortex);

        }

    }

    /**
     * Sorts a board pack's files by path text: those under Drivers/BSP/Components/ join the
     * Components subgroup, other Drivers/BSP/ files a subgroup named after the board, which is an
     * empty name for a generic board. Files outside Drivers/BSP/ are left out, and the result is
     * always true.
     */
    private boolean prepareToolChainGroupsForBspBoard(String contextShortName, String path, String folder,
                                                           String myBoardName,
                                                           Map<String, List<String>> componentByGroup,
                                                           boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                           boolean useFolder)
    {
        boolean result = true;
        List<String> bspComponentFiles = new ArrayList<String>();
        HashMap<String, List<String>> bspBoardFiles = new HashMap<String, List<String>>();

        List<String> bspFilesForCortex = new ArrayList<String>();


        if(!folder.endsWith("/"))
            folder = folder + "/";

        path = path.replace("\\", "/");
        if(!path.isEmpty() && !path.endsWith("/")) {
            path = path + "/";
        }


        if(isLibraryCopyReference) {
            if(isDefaultFwLocation) {
                path = folder;
            } else {
                folder = "";
            }
        }


        // Prepare BSP Component
        Set<String> keys = componentByGroup.keySet();


        for (String cmpByGroup : keys) {
            List<String> files = componentByGroup.get(cmpByGroup);
            List<String> newBoardFiles = new ArrayList<String>();
            for (String fileName : files) {
                fileName = fileName.replace("\\", "/");
                String tmpFileName = "";
                if(useFolder) {
                    tmpFileName = updateSuffixPathName(fileName, folder);
                } else {
                    tmpFileName = fileName;
                }
                if (tmpFileName.contains("Drivers/BSP/Components/")) {
                    bspComponentFiles.add(path + tmpFileName);
                    bspFilesForCortex.add(path + tmpFileName);
                } else if (tmpFileName.contains("Drivers/BSP/")) {
                    if (bspBoardFiles.containsKey(myBoardName)) {
                        bspBoardFiles.get(myBoardName).add(path + tmpFileName);
                        bspFilesForCortex.add(path + tmpFileName);
                    } else{
                        // For generic board
                        if(myBoardName.isEmpty()) {
                            newBoardFiles.add(path + tmpFileName);
                            bspBoardFiles.put(myBoardName, newBoardFiles);
                            bspFilesForCortex.add(path + tmpFileName);
                        } else {
                            newBoardFiles.add(path + tmpFileName);
                            bspBoardFiles.put(myBoardName, newBoardFiles);
                            bspFilesForCortex.add(path + tmpFileName);
                        }

                    }
                }
            }
            if (bspComponentGroup == null) {
                bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
            }
            if (!bspComponentFiles.isEmpty()) {
                if (bspComponentGroup.getSubGroup("Components") == null) {
                    bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);
                } else {
                    bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(bspComponentFiles);
                }
            }



            if (!bspBoardFiles.isEmpty()) {
                Set<String> keys2 = bspBoardFiles.keySet();
                for (String key : keys2) {
                    if (bspComponentGroup.getSubGroup(key) == null) {
                        bspComponentGroup.addSubGroups(key, "/", bspBoardFiles.get(key));
                    } else {
                        bspComponentGroup.getSubGroup(key).addSourceFilesNameList(bspBoardFiles.get(key));
                    }
                }
            }

        }


        if (bspComponentGroup != null && !bspComponentGroupList.contains(bspComponentGroup)) {
            log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
            bspComponentGroupList.add(bspComponentGroup);
        }
        if (bspComponentGroup != null && CodeGenerator.isMCUMultiContext()) {
            if (bspComponentGroup != null) {
                for (ProjectConfig prjCfg : projectConfigs) {
                    if (prjCfg.getConfigName().endsWith(contextShortName)) {
                        if (prjCfg.getBspComponentGroupList() == null
                                || !prjCfg.getBspComponentGroupList().contains(bspComponentGroup)) {
                            prjCfg.addBspComponentGroupList(bspComponentGroup);
                        }
                    }
                }
            }

        }
        //Prepare the HashMap
        if(bspComponentGroup != null && !contextShortName.isEmpty()) {
            // The BSP group is marked as coming from this context, and its files are recorded for
            // the context with backslashes.
            bspComponentGroup.setIncludedFrom("Cortex" + contextShortName);
            List<String> filesForCortex = this.m_sConfigFiles.get("Cortex" + contextShortName);
            if (filesForCortex == null) {
                filesForCortex = new ArrayList<String>();
            }
            for (String bspFileForCortex : bspFilesForCortex) {
                bspFileForCortex = bspFileForCortex.replaceAll("/", "\\\\");
                if(!filesForCortex.contains(bspFileForCortex)){
                    filesForCortex.add(bspFileForCortex);
                }
            }

            m_sConfigFiles.put("Cortex" + contextShortName, filesForCortex);

        }
        return result;
    }

    /**
     * Collects utility files, inserting Utilities/ when the path lacks it: path ../ and lcd/lcd.c
     * give ../Utilities/lcd/lcd.c. Unlike the other builders, reference copies change neither path
     * nor folder; the result is always true.
     */
    private boolean prepareToolChainGroupsForUtilities(String contextShortName, String path, String folder,
                                                            Map<String, List<String>> componentByGroup,
                                                            boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                            boolean useFolder)
    {
        boolean result = true;

        List<String> utilitiesFiles = new ArrayList<String>();
        if(!folder.endsWith("/"))
            folder = folder + "/";

        path = path.replace("\\", "/");
        if(!path.isEmpty() && !path.endsWith("/")) {
            path = path + "/";
        }

        // Prepare Utilities
        Set<String> keys = componentByGroup.keySet();
        for (String cmpByGroup : keys) {
            List<String> files = componentByGroup.get(cmpByGroup);
            for (String fileName : files) {
                fileName = fileName.replace("\\", "/");
                String tmpFileName = "";
                if(useFolder) {
                    tmpFileName = updateSuffixPathName(fileName, folder);
                } else {
                    tmpFileName = fileName;
                }
                if (!tmpFileName.contains("Utilities/")) {
                    utilitiesFiles.add(path + "Utilities/" + tmpFileName);
                } else {
                    utilitiesFiles.add(path + tmpFileName);
                }
            }
            // The shared utilities group is created on first use; startTmpFile resets it for each
            // generation.
            if (utilitiesGroup == null) {
                utilitiesGroup = new Group("Utilities", new ArrayList<String>(), true);
            }
            if (!utilitiesFiles.isEmpty()) {
                utilitiesGroup.addSourceFilesNameList(utilitiesFiles);
            }
        }
        return result;
    }

    /**
     * Adds a pack's .txt documents to a Documentation subgroup of the pack's group. Folder and
     * path get a backslash appended when they do not end with '/', after path's own backslashes
     * were turned into '/'.
     */
    private void prepareToolChainGroupsForDoc(String contextShortName, String path, List<Group> groups, String projectPath,
                                                   String folder, String name, Map<String, List<String>> docFiles,
                                                   boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                   boolean useFolder, boolean isAnApplication) {
        Group group;
        String groupName = "";

        String repositoryFolder = folder;
        if (!folder.endsWith("/")) {
            folder = folder + "\\";
        }
        path = path.replace("\\", "/");
        if (!path.isEmpty() && !path.endsWith("/")) {
            path = path + "\\";
        }
        if (!repositoryFolder.endsWith("/")) {
            repositoryFolder = repositoryFolder + "\\";

        }

        // Reference copies in the default location drop the path prefix; outside it they drop the
        // folder.
        if (isLibraryCopyReference) {
            if (isDefaultFwLocation) {
                path = "";
            } else {
                folder = "";
            }
        }

        if (docFiles != null && !docFiles.isEmpty()) {
            group = null;
            groupName = "Documentation";
            Set<String> keys = docFiles.keySet();
            for (String key : keys) {
                List<String> files = docFiles.get(key);
                for (String file : files) {
                    if(file.contains(".txt")) {
                        group = getGroup(groups,path, repositoryFolder, name, groupName);

                        String fileName = "";
                        String docFolder = "";
                        if (isLibraryCopyReference && !isAnApplication) {
                            docFolder = folder;
                            fileName = path + docFolder + file;
                            group.addSourceFileName(fileName);

                        } else {
                            fileName = file;
                            fileName = fileName.replace("\\", "/");
                            if (useFolder && !isAnApplication) {
                                String newFileName = updateSuffixFileName(folder, fileName);
                                if (!newFileName.isEmpty()) {
                                    group.addSourceFileName(path + folder + newFileName);
                                } else {
                                    group.addSourceFileName(path + fileName);
                                }
                            } else {
                                // An application document is taken from the project folder by file
                                // name alone: Doc/readme.txt gives the project path followed by
                                // /readme.txt.
                                if (isAnApplication) {
                                    String docFileName="";
                                    if(fileName.contains("/")) {
                                        String[] s = fileName.split("/");
                                        docFileName = s[s.length - 1];
                                    } else {
                                        docFileName = fileName;
                                    }
                                    group.addSourceFileName(projectPath+"/" + docFileName);
                                } else {
                                    group.addSourceFileName(path + fileName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same path rules as prepareToolChainGroupsForDoc, but each .txt file gets its own new group
     * appended to the given list instead of a shared Documentation subgroup.
     */
    private void prepareToolChainGroupsForReadme(String contextShortName, String path, List<Group> groups, String projectPath,
                                                   String folder, String name, Map<String, List<String>> docFiles,
                                                   boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                   boolean useFolder, boolean isAnApplication) {
        Group group;
        String groupName = "";

        String repositoryFolder = folder;
        if (!folder.endsWith("/")) {
            folder = folder + "\\";
        }
        path = path.replace("\\", "/");
        if (!path.isEmpty() && !path.endsWith("/")) {
            path = path + "\\";
        }
        if (!repositoryFolder.endsWith("/")) {
            repositoryFolder = repositoryFolder + "\\";

        }

        if (isLibraryCopyReference) {
            if (isDefaultFwLocation) {
                path = "";
            } else {
                folder = "";
            }
        }

        if (docFiles != null && !docFiles.isEmpty()) {
            group = null;
            groupName = "Documentation";
            Set<String> keys = docFiles.keySet();
            for (String key : keys) {
                List<String> files = docFiles.get(key);
                for (String file : files) {
                    if(file.contains(".txt")) {
                        group = new Group(path, repositoryFolder, name, new ArrayList<String>());
                        groups.add(group);
                        String fileName = "";
                        String docFolder = "";
                        if (isLibraryCopyReference && !isAnApplication) {
                            docFolder = folder;
                            fileName = path + docFolder + file;
                            group.addSourceFileName(fileName);

                        } else {
                            fileName = file;
                            fileName = fileName.replace("\\", "/");
                            if (useFolder && !isAnApplication) {
                                String newFileName = updateSuffixFileName(folder, fileName);
                                if (!newFileName.isEmpty()) {
                                    group.addSourceFileName(path + folder + newFileName);
                                } else {
                                    group.addSourceFileName(path + fileName);
                                }
                            } else {
                                if (isAnApplication) {
                                    String docFileName="";
                                    if(fileName.contains("/")) {
                                        String[] s = fileName.split("/");
                                        docFileName = s[s.length - 1];
                                    } else {
                                        docFileName = fileName;
                                    }
                                    group.addSourceFileName(projectPath+"/" + docFileName);

                                } else {
                                    group.addSourceFileName(path + fileName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The classifiers compare the decoded class and group with fixed names; the vendor variants
     * also require the vendor string compared in their test.
     */
    boolean isSTDriver(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
        if (cClass.contentEquals("Device") && !cGroup.contains("Application") && vendor.contentEquals("STMicroelectronics")) {
            result = true;
        }
        return result;
    }

    boolean isDriver(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
        // && binds tighter than ||, so every CMSIS Driver class matches whatever its group, while
        // Device needs a group without Application.
        if (cClass.contentEquals("Device") && !cGroup.contains("Application") || cClass.contentEquals("CMSIS Driver") ) {
            result = true;
        }
        return result;
    }

    boolean isSTBspComponent(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if ((cClass.contentEquals("Board Component") || cClass.contentEquals("Board Part")) && vendor.contentEquals("STMicroelectronics")) {
            result = true;
        }
        return result;
    }

    boolean isBspComponent(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Component") || cClass.contentEquals("Board Part")) {
            result = true;
        }
        return result;
    }

    boolean isSTBoardDriver(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if ((cClass.contentEquals("Board Support") || cClass.contentEquals("Board") ||
                                        cClass.contentEquals("Extension Board") || cClass.contentEquals("Board Extension") ) && vendor.contentEquals("STMicroelectronics")) {
            result = true;
        }
        return result;
    }

    boolean isBoardDriver(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Support") || cClass.contentEquals("Board") ||
                                    cClass.contentEquals("Extension Board") || cClass.contentEquals("Board Extension")) {
            result = true;
        }
        return result;
    }

    boolean isUtilitiesComponent(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Utilities") || cClass.contentEquals("Utility")) {
            result = true;
        }
        return result;
    }

    boolean isSTUtilitiesComponent(String key) {
        boolean result = false;
        String vendor = getCmsisPackVendor(key);
        String cClass = getCmsisPackClass(key);
        if ((cClass.contentEquals("Utilities") || cClass.contentEquals("Utility")) && vendor.contentEquals("STMicroelectronics")) {
            result = true;
        }
        return result;
    }

    /**
     * Keys encode vendor, optional bundle, class and group with the markers Cc and Jj:
     * VndCcBndJjDeviceJjStartup has vendor Vnd and bundle Bnd, VndJjDeviceJjStartup has no bundle.
     * The markers must not occur inside the fields.
     */
    public String getCmsisPackVendor(String key) {
        String vendor = "";
        if(key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                vendor = s[0];
            }
        }  else {
            String[] s = key.split("Jj");
            if (s.length > 1) {
                vendor = s[0];
            }
        }
        return vendor;
    }

    /**
     * Bnd for VndCcBndJjDeviceJjStartup; an empty string when the key has no Cc marker.
     */
    public String getCmsisPackBundle(String key) {
        String cBundle = "";
        if(key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                String tmp = s[1];
                s = tmp.split("Jj");
                cBundle = s[0];
            }
        }
        return cBundle;
    }

    /**
     * The board name is the group part of the key.
     */
    public String getBoardName(String key) {
        return getCmsisPackGroup(key);
    }

    /**
     * Both example keys give Device. A key with neither marker has no second part and fails.
     */
    public String getCmsisPackClass(String key) {
        String cClass = "";
        if(key.contains("Cc")) {
            String[] s = key.split("Cc");
            if(s.length > 1) {
                cClass = s[1];
            }
            if(cClass.contains("Jj")) {
                s = cClass.split("Jj");
                cClass = s[1];
            }
        } else {
            String[] s = key.split("Jj");
            cClass = s[1];
        }
        cClass = ThirdPartySw.unnormalizePdscString(cClass);
        return cClass;
    }

    /**
     * The group is the third part, Startup in both example forms; the Cc form needs two Jj markers
     * after the bundle.
     */
    public String getCmsisPackGroup(String key) {
        String cClass = "";
        String cGroup = "";

        if(key.contains("Cc")) {
            String[] s = key.split("Cc");
            if (s.length > 1) {
                cClass= s[1];
                if (cClass.contains("Jj")) {
                    s = cClass.split("Jj");
                    cGroup = s[2];
                }
            }
        } else {
            String[] s = key.split("Jj");
            if(s.length > 2) {
                cGroup = s[2];
            }
        }
        cGroup = ThirdPartySw.unnormalizePdscString(cGroup);
        return cGroup;
    }

    /**
     * Returns a decoded copy of every part; the input array is left unchanged.
     */
    private String[] removePatchMicrium(String input[]) {
        String[] output = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = ThirdPartySw.unnormalizePdscString(input[i]);
        }
        return output;
    }

    /**
     * Finds or creates the subgroup named groupName under the top-level group called name. The
     * top-level lookup searches clGroupList, while a newly made parent is appended to the groups
     * argument, so repeat lookups only find parents that were appended to clGroupList.
     */
    private Group getGroup(List<Group> groups, String path, String folder, String name, String groupName) {

        Group group;
        Group groupFather = null;
        List<String> emptyList = new ArrayList<String>();


        groupFather = getGroup(name);
        if (groupFather != null) {
            group = groupFather.getSubGroup(groupName);
            if (group == null) {
                group = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(group);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            group = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(group);
            groups.add(groupFather);
        }

        return group;
    }

    private Group getGroup(List<Group> groups, String path, String folder, String name, String cClass, String cGroup) {

        Group groupByGroup = null;
        Group groupFather = null;
        List<String> emptyList = new ArrayList<String>();


        groupFather = getGroup(name);
        String groupName = cClass + "//" + cGroup;
        if (groupFather != null) {
            groupByGroup = groupFather.getSubGroup(groupName);
            if (groupByGroup == null) {
                groupByGroup = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupByGroup);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupByGroup = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupByGroup);
            groups.add(groupFather);
        }

        return groupByGroup;
    }

    private Group getGroup(List<Group> groups, String path, String folder, String name, String cClass, String cGroup, String cSub_Variant) {

        Group groupBySubVariant = null;
        Group groupFather = null;
        List<String> emptyList = new ArrayList<String>();


        groupFather = getGroup(name);
        String groupName = cClass + "//" + cGroup + "//" + cSub_Variant;
        if (groupFather != null) {
            groupBySubVariant = groupFather.getSubGroup(groupName);
            if (groupBySubVariant == null) {
                groupBySubVariant = new Group(path, folder, groupName, emptyList);
                groupFather.addSubGroups(groupBySubVariant);
            }
        } else {
            groupFather = new Group(path, folder, name, emptyList);
            groupBySubVariant = new Group(path, folder, groupName, emptyList);
            groupFather.addSubGroups(groupBySubVariant);
            groups.add(groupFather);
        }

        return groupBySubVariant;

    }

	private Group getGroup(final List<Group> groups, final String path, String folder,
			final String name, final String cClass, final String cGroup, final String cSub, final String cVariant) {
		Group groupBySubVariant = null;
		List<String> emptyList = new ArrayList<String>();

		/* Compute path to latest group in the hierarchic order */
		String pathToLatestGroup = path;
		Group groupFather = null;
		groupFather = getGroup(name);
		String groupName = cClass + "//" + cGroup + "//" + cSub + "//" + cVariant;
		if (groupFather != null) {
            // get subGroup to know if this subGroup in the group structure already exists
            groupBySubVariant = groupFather.getSubGroup(groupName);
            if (groupBySubVariant == null) {
            	//then we get the group that is the father-root for all
            	groupBySubVariant = new Group(pathToLatestGroup, folder, groupName, emptyList);
            	groupFather.addSubGroups(groupBySubVariant);
            }
        } else {
        		//get the group Father
        		groupFather = new Group(pathToLatestGroup, folder, name, emptyList);
            //then we get the group that is the father-root for all
            groupBySubVariant = new Group(pathToLatestGroup, folder, groupName, emptyList);
            groupFather.addSubGroups(groupBySubVariant);
            //and finally fill the list with this brand new group
            groups.add(groupFather);
        }
		return groupBySubVariant;
	}

	/**
	 * First group of clGroupList whose stored name equals the text, or null.
	 */
	private Group getGroup(String groupName) {
		if (clGroupList != null && !clGroupList.isEmpty()) {
		    for (Group grp : clGroupList) {
		         if ( grp.getM_sName().equals(groupName) ) {
		              return grp;
		         }
		     }
		}
		return null;
	}

	/**
	 * Turns a pack's include folders into backslash paths, appends them to
	 * m_sThirdPartyIncludePathList and returns it. With useFolder the known prefix becomes the
	 * pack folder: path ../../, folder Middlewares/Third_Party/Pack and
	 * Middlewares/Third_Party/Inc give ..\..\Middlewares\Third_Party\Pack\Inc.
	 */
	private List<String> prepareToolChainInclude(String path, String folder,
			List<String> includePathList, final boolean isLibraryCopyReference,
			final boolean isDefaultFwLocation, boolean useFolder) {

		String basePath = "";
		String fullPath = null; 
		String includePathToBeAdded = null;
		
		if ((!folder.isEmpty()) && (!folder.endsWith("/"))) {
			folder = folder + "/";
		}
		
		path = path.replace("\\", "/");
		
		if (!path.isEmpty() && !path.endsWith("/")) {
			path = path + "/";
		}
			
		// Without useFolder the base is path plus folder for local copies using folders, path
		// alone for local copies without them, the folder for reference copies in the default
		// location, and path for reference copies elsewhere.
		if(!isLibraryCopyReference && (useFolder) ) {
			basePath = path + folder;
		} else if(!isLibraryCopyReference && !(useFolder) ) {
			basePath = path;
		} else if(isLibraryCopyReference && isDefaultFwLocation ) {
			basePath = folder;
		} else if(isLibraryCopyReference && !(isDefaultFwLocation) ) {
			basePath = path;
		}
		
		if(!basePath.isEmpty() && !basePath.endsWith("/")) {
			basePath = basePath + "/";
		}
		
		
		for (String includePath : includePathList) {
			if (useFolder) {
				String tmp = updateSuffixPathName(includePath, folder);
				fullPath = path + tmp;
			} else {
				fullPath = new String(basePath);
				fullPath = fullPath + includePath;				
			}			
			includePathToBeAdded = fullPath.replace("/", "\\");
			m_sThirdPartyIncludePathList.add(includePathToBeAdded);
		}
		
		return m_sThirdPartyIncludePathList;
	}

	/* modify the suffix source folder name to create with the right suffix destination folder name */
  public String updateSuffixPathName(final String oldPath, final String newPath) {
  	String path = "";
  	
  	String _oldPath = oldPath;
  	String _newPath = newPath;
  	// One leading dot is dropped before the prefix tests.
  	if (_oldPath.startsWith(".")) {
  		_oldPath = _oldPath.replaceFirst("\\.", "");
  	}

  	if (_oldPath.startsWith("Middlewares/ST/")) {
  		// split keeps the text between the first and any later occurrence, so the prefix must not
  		// repeat further along the path.
  		String tab[] = _oldPath.split("Middlewares/ST/");
  		path = _newPath + tab[1];	
  	} else if (_oldPath.startsWith("Middlewares/Third_Party/")) {
  		String tab[] = _oldPath.split("Middlewares/Third_Party/");
  		path = _newPath + tab[1];	
  	} else if (_oldPath.startsWith("Utilities/")) {
  		String tab[] = _oldPath.split("Utilities/");
  		path = _newPath + tab[1];	
  	} else if (_oldPath.startsWith("Drivers/BSP/Components/")) {
  		String tab[] = _oldPath.split("Drivers/BSP/Components/");
  		path = _newPath + tab[1];
  	} else if (_oldPath.startsWith("Drivers/BSP/")) {
  		String tab[] = _oldPath.split("Drivers/BSP/");
  		path = _newPath + tab[1];
  	} else if (_oldPath.startsWith("Drivers/")) {
  		String tab[] = _oldPath.split("Drivers/");
  		path = _newPath + tab[1];
  	} else {
  		if (_newPath.endsWith("/")) 
  			path = _newPath + _oldPath;
  		else 
  			path = _newPath + "/" + _oldPath;
  	}
  	return path;
  }

  /**
   * True for the prefixes removeSuffix can strip; Utilities/ is not among them, while
   * updateSuffixPathName does handle it.
   */
  public boolean checkFileSuffix(final String filePath){
	  	boolean result = false;
	  	
	    //path in Middlewares/ST / Middlewares/Third_Party
	    //path in Drivers/BSP
	    //path in Drivers
	  	if (filePath.startsWith("Middlewares/ST/")) {
	  		result = true;
	  	} else if (filePath.startsWith("Middlewares/Third_Party/")) {
	  		result = true;
	  	} else if (filePath.startsWith("Drivers/BSP/")) {
	  		result = true;
	  	} else if (filePath.startsWith("Drivers/")) {
	  		result = true;
	  	}	else {
	  		//nothing to do
	  	}
	  	
	  	return result;
	  }

  public boolean checkBspSuffix(final String filePath){
	  	boolean result = false;
	  	
		  if (filePath.startsWith("Drivers/BSP/")) {
		  		result = true;
		  	} else {
		  		//nothing to do
		  	}
		  
	return result;
	  }

  /**
   * The part after the first matching prefix, or an empty string when none matches.
   */
  public String removeSuffix(final String fileName) {
	  String name = "";
	  
	  	if (fileName.startsWith("Middlewares/ST/")) {
	  		String tab[] = fileName.split("Middlewares/ST/");
	  		name =tab[1];
	  	} else if (fileName.startsWith("Middlewares/Third_Party/")) {
	  		String tab[] = fileName.split("Middlewares/Third_Party/");
	  		name =tab[1];
	  	} else if (fileName.startsWith("Drivers/BSP/")) {
	  		String tab[] = fileName.split("Drivers/BSP/");
	  		name =tab[1];
	  	} else if (fileName.startsWith("Drivers/")) {
	  		String tab[] = fileName.split("Drivers/");
	  		name =tab[1];
	  	} else {
	  		//nothing to do
	  	}
		  
	return name;  
  }

  /**
   * folder is not read; an empty result tells callers to keep the original file name.
   */
  public String updateSuffixFileName(final String folder, final String fileName) {
  	  String currentFileName = "";
  	  
	  if (checkFileSuffix(fileName)){
		  currentFileName = removeSuffix(fileName); 
	  } else {
		  //nothing to do
	  }
			  	  
  	  return currentFileName;
  }

public List<ProjectConfig> getProjectConfigs() {
		return projectConfigs;
	}

	public void setProjectConfigs(List<ProjectConfig> projectConfigs) {
		this.projectConfigs = projectConfigs;
	}

	public void addProjectConfig(ProjectConfig projectConfig) {
		this.projectConfigs.add(projectConfig);
	}

	private Map<String, String> sortedByGroupName(final Set<String> thirdPartyNames) {
  	Map<String, String> group = new HashMap<>();
  	
  	//store packName, vendor
  	for (String thirdPartyName : thirdPartyNames) {
		  String packName = getPackName(thirdPartyName);
  		String vendor = getVendor(thirdPartyName);
  		
  		int nbOfPackName = 0;
  		int nbOfVersion = 0;
  		
  		//case 1: pack name found only once
  		//case 2: pack name found several times, only one version for this vendor
  		//case 3: several versions of the same vendor pack
  		for (String key : thirdPartyNames) {
  			if(key.contains(packName)) {
  				nbOfPackName++;
  			}
  		}
  		
  		//case 2 and 3
  		if (nbOfPackName > 1) {
  			for (String key : thirdPartyNames) {
      			if(key.contains(vendor+"."+packName)){
      				nbOfVersion++;
      			}
  			}
  			
  			if (nbOfVersion > 1) {
  				//case 3
  				group.put(thirdPartyName, thirdPartyName);
  			} else {
  				//case 2
  				group.put(thirdPartyName, vendor+"."+packName);
  			}
  		} else {
  			//case 1
  			group.put(thirdPartyName, packName);
  		}
  		
  		
  	}
  	
  	return group;
  }

  private String getPackName(final String thirdPartyName) {
  	String packName = "";
  	
  	String[] parts = thirdPartyName.split("\\.");
  	if (parts.length >= 3) {
  		packName = parts[1];
  	}
  	
  	return packName;
  }

  private String getVendor(final String thirdPartyName) {
  	String vendor = "";
  	
  	String[] parts = thirdPartyName.split("\\.");
  	if (parts.length >= 3) {
  		vendor = parts[0];
  	}
  	
  	return vendor;
  }

  private String getVersion(final String thirdPartyName) {
  	String version = "";
  	
  	String[] parts = thirdPartyName.split("\\.");
  	if (parts.length >= 3) {
  		//vendor is the first element
  		//version is made of the elements from the third one on
  		for (int i=2; i < parts.length; i++) {
  			version = version + parts[i];
  			if (i!=(parts.length - 1) ) {
  				version = version + ".";
  			}
  		}
  		
  	}
  		
  	return version;
  }

  public String getM_sFWIncRelativePath() {
		return m_sFWIncRelativePath;
	}

	public void setM_sFWIncRelativePath(String m_sFWIncRelativePath) {
		this.m_sFWIncRelativePath = m_sFWIncRelativePath;
	}

/**
 * Merges the applicative categories into one file list per group, with '/' turned into
 * backslashes: source {Core: a/b.c} and header {Core: a/b.h} give {Core: a\b.c, a\b.h}. Doc,
 * include and other categories are ignored.
 */
private Map<String, List<String>> sortedFilesByGroup(final Map<String, Map<String, List<String>>> listOfFiles){
  	Map<String, List<String>> filesByGroup = new HashMap<String, List<String>>();
  	Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
  	
  	Set<String> categorys = listOfFiles.keySet();  	
  	
  	String source = null;
  	String target = null;
  	
  	for (String category: categorys) {
  		if(isAnApplicativeCategory(category)) {
  			//application files are used to fill the IDE entry
  			filesByCategory = listOfFiles.get(category);
  			Set<String> groups = filesByCategory.keySet();
  	  	
  	  	for (String group: groups) {
  	  		if(filesByGroup.containsKey(group)) {
  	  			for(String sSourceFileName : filesByCategory.get(group)) {
  	  				
  						source = new String(sSourceFileName);
  						target = source.replace("/", "\\");	  	  				
	  	  			filesByGroup.get(group).add(target);
	  	  		}
  	  		} else {
  	  			List<String> listOfiles = new ArrayList<String>();
  	  			for(String sSourceFileName : filesByCategory.get(group)) {
  	  				
  	  				source = new String(sSourceFileName);
  						target = source.replace("/", "\\");	  	  				
	  	  			listOfiles.add(target);
	  	  		}
  	  			filesByGroup.put(group, listOfiles);
  	  		}
  	  	}
  		}
  	}
  	
  	  	
  	return filesByGroup;
  }

  /**
   * Merges every category of a key into the files remembered for the pack, each file once, in
   * first-seen order; calculateThirdPartyFileToRemove compares this record with the previous
   * run's.
   */
  private void keepThirdPartyFile(String thirdPartyName, final Map<String, Map<String, List<String>>> listOfFiles) {
  	Map<String, List<String>> keepFilesByCategory = new HashMap<String, List<String>>();
  	
  	if(m_sListOfThirdPartyFiles.containsKey(thirdPartyName)) {
  		keepFilesByCategory = m_sListOfThirdPartyFiles.get(thirdPartyName);
  	} 
  	
  	Set<String> categorys = listOfFiles.keySet();  	
  	for( String category : categorys) {
  		List<String> keepFiles = new ArrayList<String>();
  		if(keepFilesByCategory.containsKey(category)) {
  			keepFiles = keepFilesByCategory.get(category);
  		}
  		Map<String, List<String>> filesByCategoryAndGroup = listOfFiles.get(category);
  		Set<String> groups = filesByCategoryAndGroup.keySet();
  		
  		for( String group : groups) {
  			for(String sSourceFileName : filesByCategoryAndGroup.get(group)) {
  				if(!keepFiles.contains(sSourceFileName)) {
  					keepFiles.add(sSourceFileName);
  				}
  			}
  		}
  		keepFilesByCategory.put(category, keepFiles);
  	}
  	m_sListOfThirdPartyFiles.put(thirdPartyName, keepFilesByCategory);  	
  }

  /**
   * Include entries are taken as given; for headers the containing folder is added once, Inc\x.h
   * giving Inc. A header path without any separator has no folder and fails in substring.
   */
  private List<String>getIncludePath(final Map<String, Map<String, List<String>>> listOfFiles){
  	Map<String, List<String>> groups = new HashMap<String, List<String>> ();
  	Map<String, List<String>> filesByCategory = new HashMap<String, List<String>>();
  	List<String> listOfIncludes = new ArrayList<>();
  	Set<String> categorys = listOfFiles.keySet();  	
  	for( String category : categorys) {
  		if(category.contentEquals("include")) {
  			//case 1
  			filesByCategory = listOfFiles.get(category);
  	 		groups = filesByCategory;
  	  	Set<String> group = groups.keySet();
  	  	for (String key : group) {
  	  		listOfIncludes.addAll(filesByCategory.get(key));
  	  	}
  		} else if(category.contentEquals("header")) {
  			//case2: include path is the folder of each header file
  			filesByCategory = listOfFiles.get(category);
  	 		groups = filesByCategory;
  	  	Set<String> group = groups.keySet();
  	  	for (String key : group) {
  	  		List<String> files = filesByCategory.get(key);
  	  		for (String file : files) {
  	  			int index = file.length();
  	  			file = file.replaceAll("\\\\", "/");
    	  		int lastIndex = file.lastIndexOf("/");
    	  		if(lastIndex <  index) 
    	  			index = lastIndex;
    	  		String includePath = file.substring(0, index);
    	  		if(!listOfIncludes.contains(includePath)) {
    	  			listOfIncludes.add(includePath);
    	  		}
  	  		}
  	  	}
  		}
  	}

  	return listOfIncludes;
  }

  @Deprecated
  void updateTmpFile() {
  }

  /**
   * Climbs from the toolchain project folder back to the project path, one .. per level. Project
   * C:/P with toolchain folder C:/P/MDK-ARM/ leaves \MDK-ARM\, split into an empty piece and
   * MDK-ARM, which gives ..\ once. The target tested by startsWith gets an empty string, since its
   * project sits in the project path.
   */
  public String getRelativePath() {
  	int i = 1;
  	
  	String relativePath = "";
  	String toolChainLocation = this.getToolChainProjectPath();
  	
  	if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
  		toolChainLocation = m_clProjectSettings.getProjectPath();
  	}
  	  	
  	if (fileSeparator.equals("/")) {
  		// Runs of slashes are collapsed before the project path is cut off; with a backslash
  		// separator they become backslashes, and the project path is converted the same way so the
  		// cut still matches.
  		toolChainLocation = toolChainLocation.replaceAll("//*", "/").replace(m_clProjectSettings.getProjectPath(), "");
  	} else {
  		toolChainLocation = toolChainLocation.replaceAll("//*", "\\\\").replace((m_clProjectSettings.getProjectPath()).replaceAll("//*", "\\\\"), "");
  	}
  	String dir[];
  	if (fileSeparator.contains("\\")) {
  		dir = toolChainLocation.split("\\\\");
  	} else {
  		dir = toolChainLocation.split(fileSeparator);
  	}
  	//we don't need to use one more backward level for STM32Cube target
  	if(!(m_clProjectSettings.getTargetToolchain().startsWith("STM32CubeIDE"))) {
	  	for (i=1;  i < dir.length; i++) {
	  		relativePath+="..";
	  		relativePath+=fileSeparator;
	  	}
  	}
  	return relativePath;
  }

  /**
   * Sets the prefix for project-root files and, in relative mode, the third-party prefix. For
   * reference copies outside the default location, the customer package is relativized from the
   * project folder when both share a root, the absolute path being used when the relative text is
   * longer: C:\Work\Prj\MDK-ARM to C:\Work\Firmware\Pack gives ..\..\Firmware\Pack\. Reference
   * results end with fileSeparator.
   */
  private void setRelativePathToProjectRoot() {
	  String sProjectPath = "";
      	
  	m_sOldRelativePathToProjectRoot = m_sRelativePathToProjectRoot;
  	if (isRelativePathShouldBeUsed()) {
  		m_sRelativePathToProjectRoot = getRelativePath();
  		m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
  	} else {
  		String sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
  		sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
  		if(m_clProjectSettings.getPackRepositoryFolder().startsWith("//") && 
  				(System.getProperty("os.name").toLowerCase().indexOf("win") != -1) ) {
  			sRepositoryFolder = fileSeparator + sRepositoryFolder;
  		}

  		if (!m_clProjectSettings.isDefaultFWLocation()) { 
				  sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
				  if(m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
				  		sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
				  }  				  
				  
				  //if Project path and customer folder don't share the same volume, the absolute path of the customer folder is used
			  		Path clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
			  		Path clPathBase = Paths.get(sProjectPath);
			  		if ((clPathBase.getRoot()).equals(clPathAbsolute.getRoot()) ) {
			  			Path clPathRelative = clPathBase.relativize(clPathAbsolute);
			  			
			  			/* Special case when the relative path is longer than the customer folder path:
			  			 * the absolute one is used
			  			 */
						if (clPathRelative.toString().length() > clPathAbsolute.toString().length()) {
							clPathRelative = clPathAbsolute;
						}
			  			m_sRelativePathToProjectRoot = clPathRelative.toString();
					  	if (!m_sRelativePathToProjectRoot.endsWith(fileSeparator)) {
					  		m_sRelativePathToProjectRoot = m_sRelativePathToProjectRoot + fileSeparator;
					  		}
					} else {
			  			m_sRelativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage(); 
				  		if (!m_sRelativePathToProjectRoot.endsWith(fileSeparator)) {
				  			m_sRelativePathToProjectRoot = m_sRelativePathToProjectRoot + fileSeparator;
				  		}
					}
    	} else {   		
    		sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
		  	  if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
		  		  	sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
		  	  }
		  	  sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
		  	  sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator);
		  	  if(m_clProjectSettings.getRepositoryFolder().startsWith("//") && 
		  			  (System.getProperty("os.name").toLowerCase().indexOf("win") != -1) ) {
		  		sRepositoryFolder = fileSeparator + sRepositoryFolder;
		  	  }

				  Path clPathAbsolute = Paths.get(sRepositoryFolder);
				  Path clPathBase = Paths.get(sProjectPath);
				  Path clPathRelative;
				  if ((clPathBase.getRoot()).equals(clPathAbsolute.getRoot()) ) {
					  clPathRelative = clPathBase.relativize(clPathAbsolute);
							
							if (clPathRelative.toString().length() > clPathAbsolute.toString().length()) {
						  		clPathRelative = clPathAbsolute;
							}
					} else {
						clPathRelative = clPathAbsolute;
					}
					//the repository folder is always referenced by its absolute path
					clPathRelative = clPathAbsolute;
					m_sRelativePathToProjectRoot = clPathRelative.toString() + fileSeparator;
    	}
    }  
  }

  /**
   * Computes the firmware prefix, stores it in m_sFWRelativePath, stores the include prefix in
   * m_sFWIncRelativePath and returns the first. Relative mode uses getRelativePath for both.
   * Reference mode uses the repository or customer package, a relative path only when the project
   * lies inside that folder, the text is shorter and it climbs more than two levels.
   */
  public String getFWRelativePathToProjectRoot() {
	  String sProjectPath = "";
	  String relativePathToProjectRoot = "";
	  if (isRelativePathShouldBeUsed()) {
		  relativePathToProjectRoot = getRelativePath();
		  m_sFWIncRelativePath = relativePathToProjectRoot;
	  } else {
		    String sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
		    sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
		    if(m_clProjectSettings.getRepositoryFolder().startsWith("//") && 
		    		(System.getProperty("os.name").toLowerCase().indexOf("win") != -1) ) {
		    	sRepositoryFolder = fileSeparator + sRepositoryFolder;
		    }
	    	sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
			  if(m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
			  		sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
			  }  				  
	    	Path clPathAbsolute;
	    	if (!m_clProjectSettings.isDefaultFWLocation()) { 
	    		clPathAbsolute = Paths.get(m_clProjectSettings.getM_sCustomerFirmwarePackage());
	    	} else {
	    		clPathAbsolute = Paths.get(sRepositoryFolder);
	    	}
			  Path clPathBase = Paths.get(sProjectPath);
			  if ((clPathBase.getRoot()).equals(clPathAbsolute.getRoot()) ) {
				  Path clPathRelative = clPathBase.relativize(clPathAbsolute);
					//if path are at the same level => use the relative path
					if ( (clPathBase.startsWith(clPathAbsolute)) &&    
						 (clPathRelative.toString().length() < clPathAbsolute.toString().length()) &&
						 (clPathRelative.getNameCount() > 2)	
					   ) {
						
						/* Special case when the relative path is longer than the firmware path:
						 * the absolute one is used
						 */
						if ((clPathRelative.toString().length() > clPathAbsolute.toString().length()) &&
								!m_clProjectSettings.isGeneratingUnderRoot()) {
							clPathRelative =  clPathAbsolute;
							relativePathToProjectRoot = clPathRelative.toString();
							m_sFWIncRelativePath = clPathRelative.toString();
				  		} else if (m_clProjectSettings.isGeneratingUnderRoot()) {
				  			/* the output folder has a second depth level under the root */
				  			/* path example should be C:\<Firmware folder name>\Projects\... */
				  			if (clPathRelative.getNameCount() > 2) {
				  				// Under-root generation drops the first two levels for toolchains
				  				// other than the one tested: ..\..\.. becomes .. for sources while
				  				// the include prefix keeps ..\..\.., each then ending with a
				  				// separator.
				  				Path clpathRelativeToProjectsRoot = clPathRelative;
				  				if(!m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
				  					clpathRelativeToProjectsRoot = clPathRelative.subpath(2, clPathRelative.getNameCount());
				  				}
				  				relativePathToProjectRoot = clpathRelativeToProjectsRoot.toString();
				  			}                                

							m_sFWIncRelativePath = clPathRelative.toString();
				  		} else {
				  			relativePathToProjectRoot = clPathRelative.toString();
				  			m_sFWIncRelativePath = clPathRelative.toString();
				  		}
					  	if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
					  		relativePathToProjectRoot = relativePathToProjectRoot+fileSeparator;
					  		m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
					  	}
					} else {
				    	// Otherwise both prefixes are the absolute firmware path with a trailing
				    	// separator.
				    	if (!m_clProjectSettings.isDefaultFWLocation()) { 
				    		relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
				    	} else {
				    		relativePathToProjectRoot = sRepositoryFolder;
				    	}
						m_sFWIncRelativePath = relativePathToProjectRoot;
				  		if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
				  			relativePathToProjectRoot = relativePathToProjectRoot + fileSeparator;
				  			m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
				  		}
					}
			  } else {
			    	if (!m_clProjectSettings.isDefaultFWLocation()) { 
			    		relativePathToProjectRoot = m_clProjectSettings.getM_sCustomerFirmwarePackage();
			    	} else {
			    		relativePathToProjectRoot = sRepositoryFolder;
			    	}
					m_sFWIncRelativePath = relativePathToProjectRoot;
			  		if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
			  			relativePathToProjectRoot = relativePathToProjectRoot + fileSeparator;
			  			m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
			  		}
			  }
	    }  
	  m_sFWRelativePath = relativePathToProjectRoot;
	  return m_sFWRelativePath;
	}

	/**
	 * Loads previous source and include lists. With several configurations each context's
	 * SourceFiles and HeaderPath go into the per-context maps; the shared lists come from the IDE
	 * section, plus BSP files from the PreviousGenFiles section.
	 */
	private void readPreviousUsedFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {

		String sectionName = m_sIdeSectionName;
		m_MapPreviousSourceFiles = new HashMap<>();
		m_MapPreviousIncludePaths = new HashMap<>();

		int configSize = prjConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch (multiConfig) {
		case 1: {
			for (ProjectConfig prjConfig : prjConfigs) {
				sectionName = prjConfig.getContext() + ":" + m_sIdeSectionName;

				List<String> previousSourceFilesForConfig = new ArrayList<>();
				String sSectionKeyContents = clParameterSetting.getProperty(sectionName, "SourceFiles", "");
				if (sSectionKeyContents.isEmpty() == false) {
					String[] sFilesList = sSectionKeyContents.split(";");
					for (String sFilePathName : sFilesList) {
						previousSourceFilesForConfig.add(sFilePathName);
					}
				}
				m_MapPreviousSourceFiles.put(prjConfig.getContext(), previousSourceFilesForConfig);

				List<String> previousIncludeForConfig = new ArrayList<>();
				sSectionKeyContents = clParameterSetting.getProperty(sectionName, "HeaderPath", "");
				if (sSectionKeyContents.isEmpty() == false) {
					String[] sFilesList = sSectionKeyContents.split(";");
					for (String sIncludePathName : sFilesList) {
						previousIncludeForConfig.add(sIncludePathName);
					}
				}
				m_MapPreviousIncludePaths.put(prjConfig.getContext(), previousIncludeForConfig);
			}
		}
			break;

		default:
			break;
		}

		String sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "SourceFiles", "");
		// m_sPreviousSourceFiles is appended to here; the include list below is cleared before it
		// is reloaded.
		if (sSectionKeyContents.isEmpty() == false) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for (String sFilePathName : sFilesList) {
				m_sPreviousSourceFiles.add(sFilePathName);
			}
		}

		String bspSourcePath = clParameterSetting.getProperty("PreviousGenFiles", "BspSourcePath", "");
		sSectionKeyContents = clParameterSetting.getProperty("PreviousGenFiles", "BspSourceFiles", "");
		// Each stored BSP file name is joined to BspSourcePath: Drivers/BSP/B and b.c give
		// Drivers/BSP/B/b.c, added once. Both keys must be non-empty.
		if ((sSectionKeyContents.isEmpty() == false) && (bspSourcePath.isEmpty() == false)) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for (String sFilePathName : sFilesList) {

				String bspFile = bspSourcePath + "/" + sFilePathName;
				if (m_sPreviousSourceFiles.contains(bspFile) == false) {
					m_sPreviousSourceFiles.add(bspFile);
				}
			}
		}

		m_sPreviousIncludePaths.clear();
		sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "HeaderPath", "");
		if (sSectionKeyContents.isEmpty() == false) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for (String sIncludePathName : sFilesList) {
				m_sPreviousIncludePaths.add(sIncludePathName);
			}
		}
	}

	/**
	 * Loads previous C, assembler and linker defines, turning the stored ':' back into '='.
	 * Per-context entries exist only for contexts whose stored value is non-empty; the shared
	 * lists are cleared before loading.
	 */
	private void readPreviousUsedDefines(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {

		m_sPreviousCDefines.clear();

		m_MapPreviousCDefines = new HashMap<>();
		m_MapPreviousADefines = new HashMap<>();
		m_MapPreviousLDefines = new HashMap<>();

		String sectionName = m_sIdeSectionName;

		int configSize = prjConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch (multiConfig) {
		case 1: {
			for (ProjectConfig prjConfig : prjConfigs) {
				List<String> previousCDefines = new ArrayList<>();
				List<String> previousADefines = new ArrayList<>();
				List<String> previousLDefines = new ArrayList<>();

				sectionName = prjConfig.getContext() + ":" + m_sIdeSectionName;
				String sSectionKeyContents = clParameterSetting.getProperty(sectionName, "CDefines", "");
				if (sSectionKeyContents.isEmpty() == false) {

					String[] sFilesList = sSectionKeyContents.split(";");

					for (String sFilePathName : sFilesList) {
						previousCDefines.add(sFilePathName.replace(":", "="));
					}

					m_MapPreviousCDefines.put(prjConfig.getContext(), previousCDefines);
				}

				sSectionKeyContents = clParameterSetting.getProperty(sectionName, "ADefines", "");
				if (sSectionKeyContents.isEmpty() == false) {

					String[] sFilesList = sSectionKeyContents.split(";");

					for (String sFilePathName : sFilesList) {
						previousADefines.add(sFilePathName.replace(":", "="));
					}

					m_MapPreviousADefines.put(prjConfig.getContext(), previousADefines);
				}

				sSectionKeyContents = clParameterSetting.getProperty(sectionName, "LDefines", "");
				if (sSectionKeyContents.isEmpty() == false) {

					String[] sFilesList = sSectionKeyContents.split(";");

					for (String sFilePathName : sFilesList) {
						previousLDefines.add(sFilePathName.replace(":", "="));
					}

					m_MapPreviousLDefines.put(prjConfig.getContext(), previousLDefines);
				}

			}
		}
			break;

		default:
			break;
		}

		String sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "CDefines", "");
		if (sSectionKeyContents.isEmpty() == false) {

			String[] sFilesList = sSectionKeyContents.split(";");

			for (String sFilePathName : sFilesList) {
				m_sPreviousCDefines.add(sFilePathName.replace(":", "="));
			}

		}

		m_sPreviousADefines.clear();
		sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "ADefines", "");
		if (sSectionKeyContents.isEmpty() == false) {

			String[] sFilesList = sSectionKeyContents.split(";");

			for (String sFilePathName : sFilesList) {
				m_sPreviousADefines.add(sFilePathName.replace(":", "="));
			}

		}

		m_sPreviousLDefines.clear();
		sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "LDefines", "");
		if (sSectionKeyContents.isEmpty() == false) {

			String[] sFilesList = sSectionKeyContents.split(";");

			for (String sFilePathName : sFilesList) {
				m_sPreviousLDefines.add(sFilePathName.replace(":", "="));
			}

		}
	}

	/**
	 * null resets the record; other files are appended with ';' so calculateThirdPartyFileToRemove
	 * can split them again.
	 */
	public void setThirdPartyApplicationDoc(File file) {

		if (file == null) {
			m_sPreviousThirdPartyDocFile = "";
		} else {
			if ((m_sPreviousThirdPartyDocFile.isEmpty())) {
				m_sPreviousThirdPartyDocFile = file.toString();
			} else {
				m_sPreviousThirdPartyDocFile += ";" + file.toString();
			}
		}
	}

	/**
	 * Loads, per previous third-party name, the stored files of each category and its API list,
	 * from ThirdPartyIp#name or context:ThirdPartyIp#name. The shared ThirdPartyIp section decides
	 * the final file map: with a count it is cleared and reloaded from the shared sections,
	 * without one both maps are cleared.
	 */
	private void readPreviousThirdPartyFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {

		List<String> m_sListOfPreviousThirdPartyName = new ArrayList<>();

		String sectionName = "ThirdPartyIp";

		int configSize = prjConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch (multiConfig) {
		case 1: {
			for (ProjectConfig prjConfig : prjConfigs) {
				m_sListOfPreviousThirdPartyName.clear();
				List<String> PreviousThirdPartyName = new ArrayList<>();

				sectionName = prjConfig.getContext() + ":" + "ThirdPartyIp";

				String numberOfIp = clParameterSetting.getProperty(sectionName, "ThirdPartyIpNumber");
				if (!numberOfIp.isEmpty()) {

					// The stored count must be numeric; Integer.valueOf throws otherwise.
					int n = Integer.valueOf(numberOfIp);
					if (n > 0) {
						for (int i = 0; i < n; i++) {
							String name = clParameterSetting.getProperty(sectionName,
									"ThirdPartyIpName#" + Integer.toString(i));
							if (name != null && !name.isEmpty()) {
								m_sListOfPreviousThirdPartyName.add(name);

							}
						}

						for (String name : m_sListOfPreviousThirdPartyName) {

							Map<String, List<String>> sPreviousCategory = new HashMap<>();
							for (String category : KeyCategoryFilesCte) {
								String sSectionKeyContents = clParameterSetting.getProperty(
										prjConfig.getContext() + ":" + "ThirdPartyIp" + "#" + name,
										category, "");
								if (sSectionKeyContents.isEmpty() == false) {
									List<String> sPreviousFiles = new ArrayList<>();

									String[] sFilesList = sSectionKeyContents.split(";");
									for (String sFilePathName : sFilesList) {
										sPreviousFiles.add(sFilePathName);
									}
									if (!sPreviousFiles.isEmpty()) {

										sPreviousCategory.put(category, sPreviousFiles);
									}
								}

							}

							String sSectionKeyContents = clParameterSetting.getProperty(
									prjConfig.getContext() + ":" + "ThirdPartyIp" + "#" + name, "api",
									"");
							if (sSectionKeyContents.isEmpty() == false) {
								List<String> sPreviousFiles = new ArrayList<>();

								String[] sFilesList = sSectionKeyContents.split(";");
								for (String sFilePathName : sFilesList) {
									sPreviousFiles.add(sFilePathName);
								}

								m_sListOfPreviousThirdPartyApis.put(name, sPreviousFiles);

							}

							m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
						}
					}
				}
			}
		}
			break;
		default:
			break;
		}

		String numberOfIp = clParameterSetting.getProperty("ThirdPartyIp", "ThirdPartyIpNumber");
		if (!numberOfIp.isEmpty()) {

			int n = Integer.valueOf(numberOfIp);
			if (n > 0) {
				for (int i = 0; i < n; i++) {
					String name = clParameterSetting.getProperty("ThirdPartyIp",
							"ThirdPartyIpName#" + Integer.toString(i));
					if (name != null && !name.isEmpty()) {
						m_sListOfPreviousThirdPartyName.add(name);

					}
				}

				// Names gathered for the last configuration are still in the list, so they are
				// loaded from the shared sections too.
				m_sListOfPreviousThirdPartyFiles.clear();
				for (String name : m_sListOfPreviousThirdPartyName) {

					Map<String, List<String>> sPreviousCategory = new HashMap<>();
					for (String category : KeyCategoryFilesCte) {
						List<String> sPreviousFiles = new ArrayList<>();
						String sSectionKeyContents = clParameterSetting
								.getProperty("ThirdPartyIp" + "#" + name, category, "");
						if (sSectionKeyContents.isEmpty() == false) {

							String[] sFilesList = sSectionKeyContents.split(";");
							for (String sFilePathName : sFilesList) {
								sPreviousFiles.add(sFilePathName);
							}
						}

						if (!sPreviousFiles.isEmpty()) {
							sPreviousCategory.put(category, sPreviousFiles);
						}
					}

					String sSectionKeyContents = clParameterSetting
							.getProperty("ThirdPartyIp" + "#" + name, "api", "");
					if (sSectionKeyContents.isEmpty() == false) {
						List<String> sPreviousFiles = new ArrayList<>();

						String[] sFilesList = sSectionKeyContents.split(";");
						for (String sFilePathName : sFilesList) {
							sPreviousFiles.add(sFilePathName);
						}

						m_sListOfPreviousThirdPartyApis.put(name, sPreviousFiles);

					}

					m_sListOfPreviousThirdPartyFiles.put(name, sPreviousCategory);
				}
			}

		}
		else {

			m_sListOfPreviousThirdPartyFiles.clear();
			m_sListOfPreviousThirdPartyApis.clear();

		}

	}

	/**
	 * Rebuilds the HAL include list. A folder found under the repository or customer package is
	 * prefixed with m_sFWIncRelativePath, one not found is taken under ../; paths with spaces are
	 * quoted for IDEIndex_KeilCte, IDEIndex_Keilv5Cte and IDEIndex_TrueStudioCte.
	 * Drivers/STM32F4xx_HAL_Driver/Inc with prefix ..\ gives ..\Drivers\STM32F4xx_HAL_Driver\Inc.
	 */
	private void setHalIncludePath(List<String> includePathsList) {
		String sPath = "";
		String path = "";
		String repoPath = "";
		if (m_clProjectSettings.isDefaultFWLocation()) {
			path = m_clProjectSettings.getRepositoryFolder() + "/";
		} else {
			path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
		}
		m_sHalIncludePathList.clear();

		if (includePathsList != null) {
			for (String sHeadersPath : includePathsList) {
				File headerPath = new File(path + sHeadersPath);
				if (headerPath.exists() == false) {
					repoPath = "../";
					headerPath = new File(repoPath, sHeadersPath);
					sPath = headerPath.getPath().replace("/", fileSeparator);
					if ((sPath.contains(" "))
							&& (m_iIdeIndex == IDEIndex_KeilCte || m_iIdeIndex == IDEIndex_Keilv5Cte || m_iIdeIndex == IDEIndex_TrueStudioCte)) {
						sPath = "\"" + sPath + "\"";
					}
				} else {
					sPath = (m_sFWIncRelativePath + sHeadersPath).replace("/", fileSeparator);
					if ((sPath.contains(" "))
							&& (m_iIdeIndex == IDEIndex_KeilCte || m_iIdeIndex == IDEIndex_Keilv5Cte || m_iIdeIndex == IDEIndex_TrueStudioCte)) {
						sPath = "\"" + sPath + "\"";
					}
				}
				m_sHalIncludePathList.add(sPath);
			}
		}

	}

	/**
	 * Adds needed sources to the HAL list with the firmware prefix, records the system file
	 * separately and copies the system template into the project. The system folder follows the
	 * family: multi-core H7 uses Common/Src, MP or multi-core WL Common/System, and others Src.
	 */
	private void setHalSourceFilesNameList(List<String> neededFileNameList, ProjectConfig prjConfig) {
		m_sCmsisSourceFileNameList.clear();

		String family = MxSystem.getMxMcu().getFamily();
		String coreFolder_path = getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
		String systemSrcFolder = "Src/";

		List<String> coreList = MxSystem.getMxMcu().getCores();
		if (coreList.size() > 1 && MxSystem.getMxMcu().getFamily().startsWith("STM32H7")) {
			coreFolder_path = getRelativePath();
			systemSrcFolder = "Common/Src/";
		} else if (MxSystem.getMxMcu().getFamily().startsWith("STM32MP")
				|| (coreList.size() > 1 && MxSystem.getMxMcu().getFamily().startsWith("STM32WL"))) {
			coreFolder_path = getRelativePath();
			systemSrcFolder = "Common/System/";
		} else {
			systemSrcFolder = "Src/";
		}

		// Under TrustZone the configuration's secure flag picks Secure or NonSecure, with the core
		// folder between when one is set and the MCU is not dual-core.
		if (MxSystem.getMxMcu().getTrustZoneEnable()) {
			if (prjConfig != null) {
				if (prjConfig.getSecure().equals("1")) {
					systemSrcFolder = "Secure/Src/";
					// If only one CPU
					if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("")
							&& !CodeGenerator.isMCUDualCore())
						systemSrcFolder = "Secure/" + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
								+ "Src/";
				}
				if (prjConfig.getSecure().equals("0")) {
					systemSrcFolder = "NonSecure/Src/";
					// If only one CPU
					if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("")
							&& !CodeGenerator.isMCUDualCore())
						systemSrcFolder = "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder()
								+ fileSeparator + "Src/";
				}
			}
		}

		String sSystemFile;
		// copySystemFile copies the template when the target is missing, so these calls have that
		// side effect; only the returned file name is used. Prefix ..\ with core folder Core gives
		// ..\Core\Src/system_stm32f4xx.c, separators mixed.
		if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore()
				&& !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
			sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
					+ systemSrcFolder + copySystemFile("-1").getName();
			if (prjConfig != null) {
				if (MxSystem.getMxMcu().getTrustZoneEnable()) {
					sSystemFile = getRelativePath() + systemSrcFolder
							+ copySystemFile(prjConfig.getSecure()).getName();
				} else {
					sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
							+ systemSrcFolder + copySystemFile(prjConfig.getSecure()).getName();
				}
			} else {
				sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
						+ systemSrcFolder + copySystemFile("-1").getName();
			}
		} else {
			if (prjConfig != null) {
				sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile(prjConfig.getSecure())
						.getName();

			} else {
				sSystemFile = getRelativePath() + systemSrcFolder + copySystemFile("-1").getName();
			}
		}

		String path = "";
		if (m_clProjectSettings.isDefaultFWLocation()) {
			path = m_clProjectSettings.getRepositoryFolder() + "/";
		} else {

			path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";

		}

		if (neededFileNameList != null) {
			for (String sSourceFileName : neededFileNameList) {
				// An entry containing system_ becomes the system file; others get the firmware
				// prefix whether or not they exist under the firmware root, missing ones
				// normalized through File.getPath.
				if (sSourceFileName.contains("system_") == false) {
					File srcFile = new File(path + sSourceFileName);
					if (srcFile.exists() == false) {
						srcFile = new File(m_sFWRelativePath + sSourceFileName);
						if (m_sHalSourceFilesNameList.contains(srcFile.getPath()) == false) {
							m_sHalSourceFilesNameList.add(srcFile.getPath());
						}
					} else {
						if (m_sHalSourceFilesNameList.contains(m_sFWRelativePath + sSourceFileName) == false) {
							m_sHalSourceFilesNameList.add(m_sFWRelativePath + sSourceFileName);
						}
					}
				} else {
					m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
				}
			}
			// The startup file is taken from the toolchain generator whenever a list is given.
			m_sStartupFilePath = m_clToolchainGenerator.getStartUp();
		}
		// Appended once, though each configuration calls this.
		if (!m_sHalSourceFilesNameList.contains(sSystemFile))
			m_sHalSourceFilesNameList.add(sSystemFile);

		// The system file joins the CMSIS list except for MP parts generated under the root; the
		// replace chain collapses doubled separators.
		if (family.startsWith("STM32MP") && !m_clProjectSettings.isGeneratingUnderRoot()
				|| !family.startsWith("STM32MP")) {
			m_sCmsisSourceFileNameList
					.add(sSystemFile.replace("\\\\", fileSeparator)
							.replace("/", fileSeparator).replace("//", fileSeparator)
							.replace("\\\\", fileSeparator));
		}

		// The configuration receives the shared list object itself, so the next call's clear
		// empties its list as well.
		if (prjConfig != null && (family.equals("STM32L5") || !m_clProjectSettings.isGeneratingUnderRoot()))
			prjConfig.setM_sCmsisSourceFileNameList(m_sCmsisSourceFileNameList);

	}

    /**
     * includePathsList of external libraries used by MX libraries
     * these libraries are in the repository
     * @param includePathsList
     */
    private void setExternalIncludePathList(List<String> includePathsList) {
        m_sExternalIncludePathList.clear();
        String sHeadersPath;
        Path clPathBase;
        Path clPathAbsolute;
        Path clPathRelative;
        boolean bSpaceFilter = false;

        if(includePathsList != null)
        {
            /* these IDE indexes need paths containing spaces to be quoted (5 is both SW4STM32 and RIDE) */
            if(m_iIdeIndex==IDEIndex_KeilCte || m_iIdeIndex==IDEIndex_Keilv5Cte
                    || m_iIdeIndex==IDEIndex_TrueStudioCte || m_iIdeIndex==5
                    || m_iIdeIndex==IDEIndex_MakefileCte)
            {
                bSpaceFilter = true;
            }

            String sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            if ( m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
                sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
            }

            // A path on the project folder's root is made relative to it, others stay absolute:
            // from C:\W\Prj\MDK-ARM, C:\W\Libs\inc becomes ..\..\Libs\inc.
            clPathBase = Paths.get(sProjectPath);
            for(String sIncludePath : includePathsList)
            {
                sHeadersPath = sIncludePath;
                clPathAbsolute = Paths.get(sHeadersPath);
                if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
                {
                    clPathRelative = clPathBase.relativize(clPathAbsolute);
                }
                else
                {
                    clPathRelative = clPathAbsolute;
                }

                sHeadersPath = clPathRelative.toString().replace("/", fileSeparator);
                if(bSpaceFilter &&  sHeadersPath.contains(" "))
                {
                    sHeadersPath = "\"" + sHeadersPath + "\"";
                }
                m_sExternalIncludePathList.add(sHeadersPath);
            }
        }
    }

    /**
     * Absolute or relative path management
     * @param neededFileNameList
     */
    private void setExternalSourceFilesNameList(List<String> neededFileNameList) {
        Path clPathBase;
        Path clPathAbsolute;
        Path clPathRelative;
        boolean bSpaceFilter = false;
        m_sExternalSourceFileNameList.clear();

        if(neededFileNameList != null)
        {
            /* these IDE indexes need paths containing spaces to be quoted (5 is both SW4STM32 and RIDE) */
            if(m_iIdeIndex==IDEIndex_KeilCte || m_iIdeIndex==IDEIndex_Keilv5Cte
                    || m_iIdeIndex==IDEIndex_TrueStudioCte || m_iIdeIndex==5
                    || m_iIdeIndex==IDEIndex_MakefileCte)
            {
                bSpaceFilter = true;
            }

            String sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            if ( m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
                sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
            }
            // Same relative-or-absolute rule as the include paths; the text comes from
            // Path.toString, so separators follow the platform.
            clPathBase = Paths.get(sProjectPath);
            for(String sSourceFileName : neededFileNameList)
            {
                clPathAbsolute = Paths.get(sSourceFileName);
                if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
                {
                    clPathRelative = clPathBase.relativize(clPathAbsolute);
                }
                else
                {
                    clPathRelative = clPathAbsolute;
                }
                sSourceFileName = clPathRelative.toString();
                if( bSpaceFilter && sSourceFileName.contains(" "))
                {
                    sSourceFileName = "\"" + sSourceFileName + "\"";
                }
                m_sExternalSourceFileNameList.add(sSourceFileName);
            }
        }
    }

    /**
     * Build the list of Include path and put it in m_sMxIncludePathNameList
     *
     * @param neededHeaderPathNameList
     */
    private void setMxIncludePath(List<String> neededHeaderPathNameList) throws IOException {
        // Existing folders are made canonical, the canonical project path and a separator are cut,
        // and the relative prefix is added: C:\P\Core\Inc with prefix ..\ gives ..\Core\Inc. A
        // folder outside the project keeps its full path after the prefix.
        m_sMxIncludePathNameList.clear();
        File prjPath = null;
        if(neededHeaderPathNameList != null)
        {
            prjPath = new File(m_clProjectSettings.getProjectPath());
            for(String sHeaderPathName : neededHeaderPathNameList)
            {
                File srcPath = new File(sHeaderPathName);

                /* existing paths are made canonical */
                if (srcPath.exists()) {
                    try {
                        sHeaderPathName = srcPath.getCanonicalPath();
                    } catch (IOException ex) {
                        java.util.logging.Logger.getLogger(ConfigFileManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                /* strip the project path to get a path relative to the project */
                m_sMxIncludePathNameList.add(getRelativePath().replace("/", fileSeparator).replace("\\", fileSeparator) + sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator).replace(prjPath.getCanonicalPath()+fileSeparator, ""));
            }
        }
    }

    /**
     * extract source files list located in MX library
     *
     * @param neededFileNameList
     * ex: Path/to/source/file.c
     */
    private void setMxSourceFilesNameList(List<String> neededFileNameList) {
        // Each source loses the project path and gets the relative prefix, with doubled separators
        // collapsed: /work/p/Core/Src/main.c in project /work/p gives ../Core/Src/main.c. A file
        // whose last '/'-separated part contains main is put first.
        m_sMxSourceFilesNameList.clear();
        if(neededFileNameList != null)
        {
            for(String sSourceFileName : neededFileNameList)
            {
                String[] sSourceTab = sSourceFileName.split("/");
                m_clProjectSettings.getProjectPath();
                /*REPLACE MX LIBRARY PATH BY PROJECT MX LIBRARY PATH*/
                String sSourceLocation = ((getRelativePath().replace("/", fileSeparator) + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath() + fileSeparator, "")).replace(fileSeparator + fileSeparator, fileSeparator));
                if(sSourceTab[sSourceTab.length-1].contains("main"))
                {
                    m_sMxSourceFilesNameList.add(0, sSourceLocation);
                }
                else
                {
                    m_sMxSourceFilesNameList.add(sSourceLocation);
                }
            }
        }
    }

    //copy system_stm32xxxx.c in source directory
    private File copySystemFile(String secure){
        String mxFamily=MxSystem.getMxMcu().getFamily();
        // For family STM32F4 the template is the repository folder followed by
        // /Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c.
        String systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx.c";
        String systemFile_NS="";
            if(CodeGenerator.isMCUDualCore() && mxFamily.startsWith("STM32H7")){
                if (CodeGenerator.getBootMode().equals("boot0")){
                    systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
                }
                else if(CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
                    systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
                }
                else{
                    systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
                }
            }
            if(MxSystem.getMxMcu().getTrustZoneEnable()){
                systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx_s.c";
                systemFile_NS=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx_ns.c";

            }
            File sSourceFile=new File(systemFile);
            File sSourceFileNS=new File(systemFile);
            // Static Library
            String halconfTemplate = "";
            if (CodeGenerator.isStaticLibrary()){
                halconfTemplate=m_clProjectSettings.getRepositoryFolder()+"/"+"Drivers/"+mxFamily +"xx_HAL_Driver" + fileSeparator+ "Inc" + fileSeparator +mxFamily.toLowerCase()+"xx_hal_conf_template.h";
                sSourceFile=new File(halconfTemplate);
            }
            String TargetFile="";
            String TargetFileNS="";

            // Target folder: Common/Src for multi-core H7, Common/System for MP or multi-core WL,
            // Secure/Src and NonSecure/Src under TrustZone with the core folder between when one
            // is set, else Src or the core folder's Src.
            List<String> coreList = MxSystem.getMxMcu().getCores();
            if(coreList.size()>1 && MxSystem.getMxMcu().getFamily().startsWith("STM32H7")){
                TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Common/Src/"+sSourceFile.getName();
            }else if (MxSystem.getMxMcu().getFamily().startsWith("STM32MP") || (coreList.size()>1 && MxSystem.getMxMcu().getFamily().startsWith("STM32WL"))){
                TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Common/System/"+sSourceFile.getName();
            }else{
                if(MxSystem.getMxMcu().getTrustZoneEnable())
                {
                    sSourceFileNS=new File(systemFile_NS);
                    if(m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
                        TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Secure/Src/" + sSourceFile.getName();
                        TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + "NonSecure/Src/" + sSourceFileNS.getName();
                    }
                    else
                    {
                        TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator +"Src/" + sSourceFile.getName();
                        TargetFileNS = m_clProjectSettings.getProjectPath() + fileSeparator + "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator +"Src/" + sSourceFileNS.getName();
                    }
                }
                else{
                    if(m_clProjectSettings.getM_sCoreFolder().isEmpty())
                    {
                        TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Src/"+sSourceFile.getName();
                    }
                    else
                    {
                        TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+m_clProjectSettings.getM_sCoreFolder()+fileSeparator+"Src/"+sSourceFile.getName();
                    }
                }
            }
            // Static Library
            if (CodeGenerator.isStaticLibrary() ){
                if (coreList.size()>1){
                    TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template","");
                }else{
                    TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/" + sSourceFile.getName().replace("_template","");
                }
            }

            File sTargetFile=new File(TargetFile);
            File sTargetFileNS=new File(TargetFileNS);
            // An existing target is left as it is; the non-secure copy is also attempted only when
            // the main target was missing.
            if(!sTargetFile.exists()) {
                Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
                Path output = FileSystems.getDefault().getPath(TargetFile);

                try {
                    File systemDir = new File(output.getParent().toString());
                    if (!systemDir.exists()) {
                        systemDir.mkdirs();
                    }

                    java.nio.file.Files.copy(input, output);

                } catch (NoSuchFileException e) {
                    log.warn(sSourceFile.getPath() + " Not found.");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(!TargetFileNS.isEmpty() && !sTargetFileNS.exists())
                {
                    Path inputNS = FileSystems.getDefault().getPath(sSourceFileNS.getPath());
                    Path outputNS = FileSystems.getDefault().getPath(TargetFileNS);

                    try {
                        File systemDir = new File(outputNS.getParent().toString());
                        if (!systemDir.exists()) {
                            systemDir.mkdirs();
                        }

                        java.nio.file.Files.copy(inputNS, outputNS);

                    } catch (NoSuchFileException e) {
                        log.warn(sSourceFile.getPath() + " Not found.");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        // Static Library
        if (CodeGenerator.isStaticLibrary()) return sSourceFile;
        // Returns the template for static libraries, the main target without TrustZone or for
        // secure flags 1 and -1, and the non-secure target for any other flag.
        if (!MxSystem.getMxMcu().getTrustZoneEnable())
            return sTargetFile;
        else if(secure.equals("1") || secure.equals("-1"))
            return sTargetFile;
        else
            return sTargetFileNS;
    }

    //copy system_stm32xxxx.c in source directory
    private File copySystemFile(boolean secure){
        String mxFamily=MxSystem.getMxMcu().getFamily();
        String systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx.c";
        if(CodeGenerator.isMCUDualCore() && mxFamily.startsWith("STM32H7")){
            if (CodeGenerator.getBootMode().equals("boot0")){
                systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
            }
            else if(CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
                systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
            }
            else{
                systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
            }
        }
        else if(secure){
            systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx_s.c";
        }
        else if(!secure) {
            systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx_ns.c";
        }

        File sSourceFile=new File(systemFile);
        // Static Library
        String halconfTemplate = "";
        if (CodeGenerator.isStaticLibrary()){
            halconfTemplate=m_clProjectSettings.getRepositoryFolder()+"/"+"Drivers/"+mxFamily +"xx_HAL_Driver" + fileSeparator+ "Inc" + fileSeparator +mxFamily.toLowerCase()+"xx_hal_conf_template.h";
            sSourceFile=new File(halconfTemplate);
        }
        String TargetFile="";
        String TargetFileNS="";

        List<String> coreList = MxSystem.getMxMcu().getCores();
        if(coreList.size()>1 && !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")){
            TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Common/Src/"+sSourceFile.getName();
        }else if (MxSystem.getMxMcu().getFamily().startsWith("STM32MP")){
            TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Common/System/"+sSourceFile.getName();
        }else{
            if(MxSystem.getMxMcu().getTrustZoneEnable())
            {
                if(m_clProjectSettings.getM_sCoreFolder().isEmpty())
                {
                    TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Secure/Src/"+sSourceFile.getName();
                    TargetFileNS = m_clProjectSettings.getProjectPath()+fileSeparator+"NonSecure/Src/"+sSourceFile.getName();
                }
                else
                {
                    TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Secure"+fileSeparator+m_clProjectSettings.getM_sCoreFolder()+fileSeparator+"Src/"+sSourceFile.getName();
                    TargetFileNS = m_clProjectSettings.getProjectPath()+fileSeparator+"NonSecure"+fileSeparator+m_clProjectSettings.getM_sCoreFolder()+fileSeparator+"Src/"+sSourceFile.getName();
                }
            }
            else
            {
                if(m_clProjectSettings.getM_sCoreFolder().isEmpty())
                    TargetFile = m_clProjectSettings.getProjectPath()+fileSeparator+"Src/"+sSourceFile.getName();
                else
                    TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
            }
        }

        // Static Library
        if (CodeGenerator.isStaticLibrary() ){
            if (coreList.size()>1){
                TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template","");
            }else{
                TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/" + sSourceFile.getName().replace("_template","");
            }
        }

        File sTargetFile=new File(TargetFile);
        File sTargetFileNS=new File(TargetFileNS);
        if(!sTargetFile.exists()) {
            Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
            Path output = FileSystems.getDefault().getPath(TargetFile);
            try {
                File systemDir = new File(output.getParent().toString());
                if (!systemDir.exists()) {
                    systemDir.mkdirs();
                }

                if(sSourceFile.exists()){
                    java.nio.file.Files.copy(input, output);
                }else{
                    log.warn(sSourceFile.getPath() + " doesn't exist.");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(!TargetFileNS.isEmpty() && !sTargetFileNS.exists())
            {
                Path inputNS = FileSystems.getDefault().getPath(sSourceFile.getPath());
                Path outputNS = FileSystems.getDefault().getPath(TargetFileNS);

                try {
                    File systemDir = new File(outputNS.getParent().toString());
                    if (!systemDir.exists()) {
                        systemDir.mkdirs();
                    }
                    java.nio.file.Files.copy(inputNS, outputNS);

                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Static Library
        if (CodeGenerator.isStaticLibrary()) return sSourceFile;

        return sTargetFile;
    }

    public boolean copySystemFileForGPDSC(){
        // Flag 0 selects the non-secure target under TrustZone; the result tells whether that file
        // exists after the copy attempt.
        File system = copySystemFile("0");
        return system.exists();
    }

    /**
     * @param _category
     * @return true if the category is an applicative one (sources, objects, libraries, headers)
     */
    private boolean isAnApplicativeCategory(String _category)
    {
        // Doc, include and the remaining categories are not applicative.
        boolean bRes=false;
        switch(_category)
        {
            case "source":
            case "object":
            case "sourceC":
            case "sourceCpp":
            case "sourceAsm":
            case "library":
            case "header":
                bRes=true;
                break;
            default:
                break;
        }
        return bRes;
    }

    /**
     * doc
     */
    private boolean isADocCategory(String _category)
    {
        boolean bRes=false;
        switch(_category)
        {
            case "doc":
                bRes=true;
                break;
            default:
                break;
        }
        return bRes;
    }

    /**
     * CMSISPath is the firmware prefix plus Drivers/CMSIS, ..\ giving ..\Drivers\CMSIS. IDE mode
     * with reference copies, under-root generation and the target tested by startsWith use the
     * bare folder. A prefix that started with // gets one leading separator on Windows.
     */
    private void updateCMSIS(){
        /* CMSIS path relative to the firmware path */
        CMSISPath = m_sFWRelativePath + CMSISFolderPathCte;
        String tmp = CMSISPath ;
        CMSISPath = CMSISPath.replace("/",fileSeparator).replace("\\\\", fileSeparator);

        if(MainPanel.isIdeMode() &&  m_clProjectSettings.getLibraryCopyType()==LibraryCopy_ReferenceCte)
        {
            CMSISPath = CMSISFolderPathCte;
            CMSISPath = CMSISPath.replace("/",fileSeparator).replace("\\\\", fileSeparator);
        }

        if(m_clProjectSettings.isGeneratingUnderRoot() || m_clProjectSettings.getTargetToolchain().startsWith("STM32CubeIDE"))
        {
            CMSISPath = CMSISFolderPathCte;
            CMSISPath = CMSISPath.replace("/",fileSeparator).replace("\\\\", fileSeparator);
        }

        if (tmp.startsWith("//") && (System.getProperty("os.name").toLowerCase().indexOf("win") != -1))
        {
            CMSISPath = fileSeparator+CMSISPath;
        }
    }

	/**
	 * The IDE name is the first word of the target toolchain, so MDK-ARM V5 gives MDK-ARM, index
	 * IDEIndex_KeilCte and section PreviousUsedKeilFiles. An unknown first word leaves index and
	 * section as they were.
	 */
	private void updateIDE() {
		m_sIdeName = m_clProjectSettings.getTargetToolchain().split(" ")[0];
		switch (m_sIdeName) {
		case "EWARM":
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "EWARM V8":
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "EWARM V8.32":
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "EWARM V7":
			m_iIdeIndex = IDEIndex_IARCte;
			m_sIdeSectionName = "PreviousUsedIarFiles";
			break;
		case "MDK-ARM":
			m_iIdeIndex = IDEIndex_KeilCte;
			m_sIdeSectionName = "PreviousUsedKeilFiles";
			break;
		case "TrueSTUDIO":
			m_iIdeIndex = IDEIndex_TrueStudioCte;
			m_sIdeSectionName = "PreviousUsedTStudioFiles";
			break;
		case "SW4STM32":
			m_iIdeIndex = IDEIndex_SW4STM32Cte;
			m_sIdeSectionName = "PreviousUsedSW4STM32Files";
			break;
		case "Makefile":
			m_iIdeIndex = IDEIndex_MakefileCte;
			m_sIdeSectionName = "PreviousUsedMakefileFiles";
			break;
		case "RIDE":
			m_iIdeIndex = IDEIndex_RideCte;
			m_sIdeSectionName = "PreviousUsedRideFiles";
			break;
		case "STM32CubeIDE":
			m_iIdeIndex = IDEIndex_CUBEIDECte;
			m_sIdeSectionName = "PreviousUsedCubeIDEFiles";
			break;
		}
		m_sIdeName = m_sIdeName.split(" ")[0];
	}

	private void updateProjectNameAndPath() {
			// C:/Out with project Demo gives C:\Out\Demo when fileSeparator is a backslash.
			String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
			m_sProjectNameAndPath = stoolChainLocation + "\\" + m_clProjectSettings.getProjectName();
			m_sProjectNameAndPath = m_sProjectNameAndPath.replace("/", fileSeparator);
			m_sProjectName = m_clProjectSettings.getProjectName();
			m_sProjectPath = stoolChainLocation;
	}

	/**
	 * Most toolchains keep their project in a sub-folder of the location named after the
	 * toolchain, with a trailing '/'. One trailing backslash is removed first. The last named
	 * target uses the location itself when generating under the root, as does any unknown
	 * toolchain.
	 */
	public String getToolChainProjectPath() {
		String stoolChainLocation = m_clProjectSettings.getToolChainLocation();
		
		if (stoolChainLocation.endsWith("\\")) {
			int index = stoolChainLocation.lastIndexOf("\\");
			stoolChainLocation = stoolChainLocation.substring(0,index);
		}
		String sProjectPath = stoolChainLocation;
		String targetToolChain = m_clProjectSettings.getTargetToolchain();
        switch (targetToolChain) {
        case "MDK-ARM V4":
        	sProjectPath = stoolChainLocation + "/MDK-ARM/";
            break;
        case "MDK-ARM V5":
        	sProjectPath = stoolChainLocation + "/MDK-ARM/";
            break;
        case "MDK-ARM V5.27":
        	sProjectPath = stoolChainLocation + "/MDK-ARM/";
            break;
        case "EWARM":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "EWARM V8":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "EWARM V8.32":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "EWARM V7":
        	sProjectPath = stoolChainLocation + "/EWARM/";
            break;
        case "TrueSTUDIO":
        	sProjectPath = stoolChainLocation + "/TrueSTUDIO/";
            break;
        case "SW4STM32":
        	sProjectPath = stoolChainLocation + "/SW4STM32/";
            break;
        case "STM32CubeIDE":
        	// project generated directly under the root folder
        	if (m_clProjectSettings.isGeneratingUnderRoot()) {
        		sProjectPath = stoolChainLocation;
        	} else
        		sProjectPath = stoolChainLocation + "/STM32CubeIDE/";
            break;
        default:
        	sProjectPath = stoolChainLocation;
            break;
        }		
		return sProjectPath;
	}

	/**
	 * @return the m_iIdeIndex
	 */
	public int getM_iIdeIndex() {
		return m_iIdeIndex;
	}

	/**
	 * @param m_iIdeIndex the m_iIdeIndex to set
	 */
	public void setM_iIdeIndex(int m_iIdeIndex) {
		this.m_iIdeIndex = m_iIdeIndex;
	}

	/** tell whether relative paths should be used for the libraries
	 * 
	 * @return false when the libraries are referenced with absolute paths
	 */
	private boolean isRelativePathShouldBeUsed() {
		boolean result = true;
		//in case of absolute path : use absolute path inside the project reference, using relative path here will cause compilation/build error
		if ( m_clProjectSettings.getLibraryCopyType() == LibraryCopy_ReferenceCte) {
			result = false;
		}
		return result;
	}

	/**
	 * check if mbedTLS mbed crypto is used
	 */
	private static boolean isMbedTLSUsed() {
		boolean bRet = false;
		IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
		if ((mbedTLS != null) && (mbedTLS.isUsed())) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * check mbedTLS features used in the current core
	 * @param core : core identifier
	 */
	private boolean isMbedTLSUsed(String core) {
		// True only when the mbedTLS IP is used and initialized by the given context.
		boolean bRet = false;
		IP mbedTLS = MxSystem.getMxMcu().getIP("MBEDTLS");
		if ((mbedTLS != null) && (mbedTLS.isUsed()) && (CodeGenerator.getIPCoreInitializer(mbedTLS).equals(core))) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * check if lwip freertos module is used
	 */
	private boolean isLwipFreeRtosUsed() {
		boolean bRet = false;
		IP freeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
		IP lwip = MxSystem.getMxMcu().getIP("LWIP");
		String socketValue="0";
        if (lwip != null) {
        	socketValue = lwip.getParameterValue("LWIP_SOCKET", null);
        }
     
		if ((freeRTOS != null) && (freeRTOS.isUsed()) && (lwip != null) && (lwip.isUsed()) && (CompilerFolderNames[m_iIdeIndex].contains("GCC"))
			&& (socketValue.equals("1")) ) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * check if KMS module is used
	 */
	private static boolean isKMSUsed() {
		boolean bRet = false;
		IP kms = MxSystem.getMxMcu().getIP("KMS");
		if ((kms != null) && (kms.isUsed())) {
			bRet = true;
		}
		return bRet;
	}

	/** collapse consecutive empty lines of the file into a single one
	 * 
	 * @param code
	 * @throws IOException 
	 */
	private void deleteEmptyLine(File code) throws IOException {
		// Writes to a file named tmp beside the original, then swaps it in. A blank line is
		// written once and the following lines holding only spaces or tabs are skipped, so a,
		// blank, spaces, b becomes a, blank, b. Lines end with \r\n whatever the platform.
		File tmpFile = new File(code.getParent() + "/tmp");
		BufferedWriter writer = new BufferedWriter(
				new FileWriter(tmpFile));
		FileInputStream fisFtl = new FileInputStream(code);
		BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));
		String line = null;
		String index = null;
		while ((line = inFtl.readLine()) != null) {
			if (line.length() > 0) {
				writer.write(line + "\r\n");
				continue;
			}
			writer.write("\r\n");
			String nextLine;
			while ((nextLine = inFtl.readLine()) != null) {
				if (nextLine.trim().replaceAll("\t", "").length() != 0) {
					writer.write(nextLine + "\r\n");
					break;
				}
			}
		}
		inFtl.close();
		writer.close();
		fisFtl.close();
		
		FilesUtils.delete(code);
		FilesUtils.renameTo(tmpFile, code);
	}

	public void setExternalLinerExtraLib(List<String> _linkerExtraLibList) {
		clLinkerExtraLibList = _linkerExtraLibList;
	}

	/**
	 * @return the m_sConfigFiles
	 */
	public HashMap<String, List<String>> getM_sConfigFiles() {
		return m_sConfigFiles;
	}

	/**
	 * @param m_sConfigFiles the m_sConfigFiles to set
	 */
	public void setM_sConfigFiles(HashMap<String, List<String>> m_sConfigFiles) {
		this.m_sConfigFiles = m_sConfigFiles;
	}

	/**
	 * @param config the configuration name
	 * @param _m_sConfigFiles the files of the configuration, relative to the firmware path
	 */
	public void addM_sConfigFiles(String config, List<String> _m_sConfigFiles) {
		List<String> sConfigFiles = new ArrayList<String>();
		for(String fileN : _m_sConfigFiles)
			sConfigFiles.add((m_sFWRelativePath + fileN).replace("/", "\\"));
		this.m_sConfigFiles.put(config, sConfigFiles);
	}

	/**
	 * @param config the configuration name
	 * @param _m_sConfigFiles the file to add to the configuration
	 */
	public void addM_sConfigFiles(String config, String _m_sConfigFiles) {
		List<String> filesList = new ArrayList<String>();
		filesList.add(_m_sConfigFiles);
		if(this.m_sConfigFiles.get(config) == null) this.m_sConfigFiles.put(config, filesList);
		else this.m_sConfigFiles.get(config).add(_m_sConfigFiles);
	}

	/**
	 * Groups application sources by folder for the template. Multi-configuration and MP1 projects
	 * first group files whose second folder is Core or Src by their folder chain; the second pass
	 * groups other files, BSP and .cpp excluded, after resolving existing ones relative to the
	 * project. Groups with equal names are merged into the first.
	 */
	private List<Group> prepareApplicationGroup(List<String> m_sMxSourceFilesNameList) {
		List<Group> applicationGroupList = new ArrayList<>();
		Map<String, List<String>> appGroups = new HashMap<String, List<String>>();

		// multi-context or STM32MP1: group the files that sit under Core or Src
		for (String srcFile : m_sMxSourceFilesNameList) {
			srcFile = srcFile.replaceAll("\\\\", "/");
			// Every path needs at least two parts once ../ is removed, since the second part is
			// read.
			String[] fileNames = srcFile.replace("../", "").split("/");
			boolean advancedModeCase1 = !"Core".equals(fileNames[0]) && !"Src".equals(fileNames[0]);
			boolean advancedModeCase2 = !"Core".equals(fileNames[1]) && !"Src".equals(fileNames[1]);
             
			if(projectConfigs.size() > 1 || MxSystem.getMxMcu().getFamily().equals("STM32MP1")){
				 // CM4/Core/Src/main.c gives the parts CM4, Core, Src and main.c, and the group
				 // CM4\Core\Src.
				 if(!advancedModeCase2) {
					  String grp = fileNames[0];
					  int index = 1;
					    if(advancedModeCase2){
					    	grp = fileNames[1];
					    	index =2; 
					    }
					    String groupName = grp;
					    for(int i = index ; i <fileNames.length-1; i++){ // use the full folder path to avoid conflicts f.e "include" and "Src/include"
							grp += fileSeparator + fileNames[i]; 
						}
					    if(!appGroups.containsKey(grp)){
						    List<String> filelist = new ArrayList<String>();
						    filelist.add(srcFile);
						    appGroups.put(grp, filelist);
					    }else{
					    	appGroups.get(grp).add(srcFile);
					    }
				 }
			}			
	     }

		// group the remaining application files, BSP files excluded
		for (String srcFile : m_sMxSourceFilesNameList) {
			srcFile = srcFile.replaceAll("\\\\", "/");
			String relativePath = getRelativePath();
			String f= "";
			File srcPath = null;
			File prjPath = null;
			try{
				 // Existing files are resolved through the project folder, and their canonical
				 // path is rewritten with the relative prefix in place of the project path.
				 if(srcFile.startsWith("..")){
					 srcPath = new File((m_clProjectSettings.getProjectPath() +"\\" + srcFile.replaceFirst(relativePath.replace("\\", "/"), "")));
				 }else{
					 srcPath = new File((m_clProjectSettings.getProjectPath() +"\\" + srcFile) );
				 }
				 prjPath = new File(m_clProjectSettings.getProjectPath());
				 if(srcPath.exists()){
				 f=srcPath.getCanonicalPath();
				 f= f.replace(prjPath.getCanonicalPath(), relativePath);
				 srcFile = f.replace("\\\\", "\\").replace("//", "/");		
				 if (srcFile != null && !srcFile.isEmpty() && srcFile.startsWith(fileSeparator)) {
					 srcFile = srcFile.substring(1, srcFile.length());// remove the leading separator
				 }
				 }
					  
			 }catch(IOException e){
				
			 }
			String[] fileNames = srcFile.replace("\\", "/").replace("//", "/").replace("../", "").split("/");
			// Single-configuration projects group files outside Core and Src by their folder
			// chain, Middlewares/App/app.c giving Middlewares\App; multi-configuration ones start
			// the group name with the first two parts.
			boolean advancedModeCase1 =
					(projectConfigs.size() == 1)
					&& !MxSystem.getMxMcu().getFamily().equals("STM32MP1")
					&& !"Core".equals(fileNames[0]) && !"Src".equals(fileNames[0])
					&& !srcFile.replace("\\", "/").matches(".*/BSP/.*")
					&& !srcFile.endsWith(".cpp") ;
			boolean advancedModeCase2 =
					(projectConfigs.size() > 1 || MxSystem.getMxMcu().getFamily().equals("STM32MP1")) 
					&& !"Core".equals(fileNames[1]) && !"Src".equals(fileNames[1])
					&& !srcFile.replace("\\", "/").matches(".*/BSP/.*")
					&& !srcFile.endsWith(".cpp");

			if (advancedModeCase1 == true || advancedModeCase2 == true) {
				String grp = fileNames[0];
				int index = 1;
				 if(advancedModeCase2){
					 grp = fileNames[0] + fileSeparator + fileNames[1]; 
					 index = 2;
				 }
				  String groupName = grp;
				 for(int i = index ; i <fileNames.length-1; i++){ // use the full folder path to avoid conflicts f.e "include" and "Src/include"
						grp += fileSeparator + fileNames[i]; 
					}
				if(!appGroups.containsKey(grp)){
					List<String> filelist = new ArrayList<String>();
					filelist.add(srcFile);
					appGroups.put(grp, filelist);
				}else{
					appGroups.get(grp).add(srcFile);
				}
			}
		}

		if(!appGroups.isEmpty()){
			for(String grpName : appGroups.keySet()){
				Group newGrp = new Group(grpName,appGroups.get(grpName), true, true);
				applicationGroupList.add(newGrp);
			}
		}
		List<Group> groupMerged= new ArrayList<Group>();
		// Subgroups of a later group with the same name move into the first one, and each name
		// appears once in the result.
		if(!applicationGroupList.isEmpty()){
			List<String> primaryKeyGroup = new ArrayList<>();
			for(int i = 0 ; i< applicationGroupList.size();i++){
				Group currentGroup = applicationGroupList.get(i);
				String currentGroupName = currentGroup.getName();
				if(!primaryKeyGroup.contains(currentGroupName)){
					primaryKeyGroup.add(currentGroupName);
					for(int j = i+1; j<applicationGroupList.size();j++){
						if(applicationGroupList.get(j).getName().contentEquals(currentGroupName)){
							List<Group> subGroups = applicationGroupList.get(j).getSubGroups();
							for(Group group : subGroups){
								currentGroup.addSubGroups(group);
							}
						}
					}
					groupMerged.add(currentGroup);
				}
			}
		}
		return groupMerged;
	}

	/**
	 * clean code, the lines of the file are joined without line breaks
	 * @param code
	 * @throws IOException
	 */
	static void cleanCode(File code) throws IOException {
		// readLine has already removed the line ends, so the whole file is written on one line;
		// formatScratchFile re-indents it afterwards. The same tmp name beside the file is reused.
		File tmpFile = new File(code.getParent() + "/tmp");
		BufferedWriter writer = new BufferedWriter(
				new FileWriter(tmpFile));
		FileInputStream fisFtl = new FileInputStream(code);
		BufferedReader inFtl = new BufferedReader(new InputStreamReader(fisFtl));
		String line = null;
		String index = null;
		while ((line = inFtl.readLine()) != null) {
			String result = line.toString().replace("\r\n", "");
			writer.write(result);
		}
		inFtl.close();
		writer.close();
		code.delete();
		renameTo(tmpFile, code);
	}

	/**
	 * Deletes the destination, then retries the rename up to about a thousand times and throws
	 * IOException when every attempt fails.
	 */
	static boolean renameTo(File tmpFile, File code) throws IOException {
		if (code.exists()) {
			code.delete();
		}
		int i;
		for (i = 0; !tmpFile.renameTo(code); i = i + 1) {
			if (i >= 1000) {
				break;
			}
		}
		if (i >= 1000) {
			throw new IOException("Can't rename " + tmpFile.getAbsolutePath()
					+ " into " + code.getAbsolutePath());
		}
		return true;
	}

	/**
	 * format scratch file
	 * content
	 * @throws Exception 
	 */
	static void formatScratchFile(String file) throws Exception{
		// Parses the rendered file into a DOM with external entities disabled and writes it back
		// over itself, indented by two spaces.
		DocumentBuilderFactory ffactory = DocumentBuilderFactory.newInstance();
		ffactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		ffactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = ffactory.newDocumentBuilder();
		Document document;
		try (InputStreamReader clReader = new InputStreamReader(new FileInputStream(file))) {
			document = builder.parse(new InputSource(clReader));
		}
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformerFactory.setAttribute("indent-number", "4");
		transformer.setOutputProperty("indent", "yes");
		transformer.setOutputProperty("doctype-public", "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		Source source = new DOMSource(document);
		Result result = new StreamResult(new File(file));
		transformer.transform(source, result);
	}

	public List<String> getM_sCmsisSourceFileNameList() {
		return m_sCmsisSourceFileNameList;
	}

	public void clearM_sCmsisSourceFileNameList(){
		this.m_sCmsisSourceFileNameList.clear();
	}

	/**
	 * Within each Workspace, the first Groups element of every Project is searched for empty
	 * groups; they are removed, the file rewritten, and the method calls itself since removing a
	 * group can empty its parent. The loop stops at the first Workspace with nothing to remove.
	 */
	private void deleteEmptyGroups(String sTmpPathFileName) throws IOException,JDOMException, ParserConfigurationException, SAXException, TransformerConfigurationException, TransformerException {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		File xmlFile = new File(sTmpPathFileName);
		org.jdom.Document document = builder.build(xmlFile);
		try {
		Element rootNode = document.getRootElement();
		List<Element> list = rootNode.getChildren("Workspace");
		for (Element file_node : list) {
			List<Element> projects = file_node.getChildren("Project");
			List<Element> emptyGroups= new ArrayList<>();
			for (Element project : projects) {

				if(!project.getChildren("Groups").isEmpty()){
					Element globalGroups = (Element) project.getChildren("Groups").get(0);
				                emptyGroups.addAll(getEmptyGroup(globalGroups));
				}
			}
			if(!emptyGroups.isEmpty()){
				for (Element grp:emptyGroups) {
					Element parentnode = grp.getParentElement();
					if(parentnode != null){
						parentnode.removeContent(grp);
				                                         }

				         }
				          XMLOutputter xmlOutput = new XMLOutputter();
				          xmlOutput.setFormat(Format.getPrettyFormat());
				          try (FileWriter clWriter = new FileWriter(sTmpPathFileName)) {
				              xmlOutput.output(document, clWriter);
				          }
				          // removing groups may leave their parents empty: run again
				          this.deleteEmptyGroups(sTmpPathFileName);
			}else
				break;

		}

		} catch (IOException ex) {
		         java.util.logging.Logger.getLogger(ConfigFileManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * A group is empty when it has neither group nor file children. The element itself is tested
	 * when it is a group, then each direct child group, and non-empty children are searched
	 * through their subgroups; a Groups element holding an empty group X returns X.
	 */
	static List<Element> getEmptyGroup(Element group) {
	     List<Element> result = new ArrayList<>();
	     List<Element> childrens = group.getChildren();
	     if(group.getName().equals("group")){
	    	 List<Element> subGroups =  group.getChildren("group");
	    	 if(subGroups.isEmpty() && group.getChildren("file").isEmpty() ){
	    		 result.add(group);
	    	 }
	     }
	    if(childrens != null) 
	     for(Element child : childrens){
	    	 if(child.getName().equals("group")){
                                      List<Element> subGroups =  child.getChildren("group");
	    	 if(subGroups.isEmpty() && child.getChildren("file").isEmpty() ){
	    		 result.add(child);
	    	 }else{
                                     if(subGroups != null){
                                         for(Element sGroup : subGroups)
                                        	 result.addAll(getEmptyGroup(sGroup));
                                     }       
	    	 }
	    	 }
	     }
	    return result;
	 }

	/**
	 * For groups named like the main source folder, each subgroup other than Src and Core becomes
	 * an entry: group Core with subgroups Src and Startup gives Core\Startup.
	 */
	private List<String> getApplicationSourceEntries(List<Group> groups, String mainRepo) {
		List<String> result = new ArrayList<>();
		if (groups == null || groups.isEmpty())
			return result;
		List<String> toIgnore = Arrays.asList(new String[] {"Src","Core"});
		for (Group grp : groups) {
			if (grp.getName().equals(mainRepo) && !grp.getSubGroups().isEmpty()) {
				for (Group subGrp : grp.getSubGroups()) {
					if (!toIgnore.contains(subGrp.getName()) && !result.contains(mainRepo + fileSeparator + subGrp.getName())) {
						result.add(mainRepo + fileSeparator + subGrp.getName());
					}
				}
			}
		}
		return result;
	}

	/**
	 * checks if Mw or Driver exist in group of a specific context
	 */
	private boolean isMWDriverExists(String grpName, Context context, List<Group> clGroups) {
		// Single-context MCUs always pass. Otherwise a group whose name starts with the middleware
		// name, ignoring case, must have a file that the context's config list holds in backslash
		// form; m_sConfigFiles must have an entry for the context name.
		if (!CodeGenerator.isMCUMultiContext()) {
			return true;
		}
		for (Group grp : clGroups) {
			if (grp.getName().toUpperCase().startsWith(grpName.toUpperCase()) &&
				(!grp.getAllSourceFiles().isEmpty())) {
				for (String file : grp.getAllSourceFiles()) {
					if(m_sConfigFiles.get(context.getName()).contains(file.replace("/", "\\"))){
						return true;
					}
				}
			}
		}
		return false;
	}
}

package com.st.microxplorer.plugins.projectmanager.model;
import com.st.components.util.ParameterSetting;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import com.st.microxplorer.plugins.projectmanager.gui.ImportToolchain;

import convertor.Convertor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import stm32Families.Families;

/**
 * Collects the source files, include paths, defines and toolchain groups for project generation,
 * along with the values read back from the previous generation.
 */
public class ConfigFileManager implements EngineConstants {
  private static String CMSISFolderPathCte = "Drivers/CMSIS";
  private static String DeviceSTFolderPathCte = "/Device/ST/";
  private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";
  static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

  public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator + "projectmanager";
  public String startup = "";
  public String UC_cpucore = "";
  private Convertor projectGenerator;
  private HashMap<String, String> commponentAndGroupName = new HashMap<>();

  private List<String> m_sHalIncludePathList;
  private List<String> m_sHalSourceFilesNameList;
  private List<String> sTargetForderNameList;
  private List<String> m_sCmsisSourceFileNameList;
  private List<String> memoriesList;
  private List<String> m_sMxIncludePathNameList, m_sMxSourceFilesNameList;
  private List<String> m_sCmsisPackHeaderFolderNameList;
  private List<String> m_sCmsisPackSourceFilesNameList;
  private List<String> m_sCmsisPackIncludePathList;
  private List<String> m_sExternalIncludePathList;
  private List<String> m_sExternalSourceFileNameList;
  private List<String> m_sPreviousSourceFiles, m_sPreviousIncludePaths, m_sPreviousCDefines, m_sPreviousADefines, m_sPreviousLDefines;
  private Map<String, List<String>> m_MapPreviousSourceFiles, m_MapPreviousIncludePaths, m_MapPreviousCDefines, m_MapPreviousADefines, m_MapPreviousLDefines;
  private List<String> SourceFilesToRemove, IncludePathsToRemove, cDefineToRemove, aDefineToRemove, lDefineToRemove;
  private Map<String, List<String>> mapSourceFilesToRemove, mapIncludePathsToRemove, mapcDefineToRemove, mapaDefineToRemove, maplDefineToRemove;
  private List<String> m_sPreviousTpFiles, m_sPreviousTpIncludePaths;
  private List<String> m_sCdefinesList, m_sAdefinesList, m_sLdefinesList;
  private List<Group> clGroupList;
  private List<Group> clGroupDocList;
  private List<Group> applicationGroupList;
  private List<String> m_sThirdPartyIncludePathList;
  private List<String> m_sApiIncludePathList;
  private List<String> m_sPreviousApiIncludePathList;
  private Map<String, List<String>> m_sApiIncludePathListByContext = new HashMap<String, List<String>>();
  private Map<String, List<String>> m_sPreviousApiIncludePathListByContext = new HashMap<String, List<String>>();
  private Map<String, List<String>> m_sThirdPartyIncludePathListByContext = new HashMap<String, List<String>>();
  private List<Group> clExternalGroupList;
  private List<String> clLinkerExtraLibList;
  private List<String> LinkerFile;

  private ProjectSettings m_clProjectSettings;
  private ToolchainGenerator m_clToolchainGenerator;
  private Group m_clHalGroup;
  private Group m_clUtilitiesGroup;

  private List<Group> bspComponentGroupList;
  private Group bspComponentGroup;

  private List<Group> deviceDriverGroupList;
  private Group deviceDriverGroup;

  private Group utilitiesGroup;

  private String m_sProjectNameAndPath;
  private String CMSISPath;
  private String m_sIdeName, m_sIdeVersion = "0", m_sMcuFamily = "";
  private String sTmpPathFileName;

  private String m_sProjectName;
  private String m_sProjectPath;
  private String m_sIdeSectionName = "";
  private String m_sRelativePathToProjectRoot = "";
  private String m_sOldRelativePathToProjectRoot = "";
  private String m_sRelativePathToThirdParty = "..";
  private String m_sFWRelativePath = "";
  private String m_sFWIncRelativePath = "";

  private String m_sSystemFilePath = "";
  private String m_sStartupFilePath = "";

  private String m_sTemplateFile = devWorkspaceDir + "fileConfig.ftl";
  private Map<String, String> startupFilesForIde = new HashMap<>();

  private Vector<String> defaultMcuDefines = null;
  private boolean m_bTmpFileExist;

  private int m_iIdeIndex;
  private String bootmode;
  private String Secure = "0";
  private String ExePath, WorkspaceType, TZ = "0", Project_config = "", MultiProject = "0";
  private String multiToSingleCore = "false";
  private String thirdPartylanguage = "", thirdPartycompiler = "";
  ImportToolchain TC_info;

  private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
  private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<>();
  private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<>();
  private Map<String, List<String>> m_sListOfPreviousThirdPartyApis = new HashMap<>();

  private String m_sPreviousThirdPartyDocFile = "";

  private Families F = new Families();

  private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
  private HashMap<String, List<String>> m_sConfigFiles = new HashMap<>();
  private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<>();

  /**
   * The generator passed in is not kept: line 163 replaces it with a new one built from
   * clProjectSettings.
   */
  public ConfigFileManager(ProjectSettings clProjectSettings, ToolchainGenerator clToolchainGenerator) throws IOException, Exception {
    m_clProjectSettings = clProjectSettings;
    m_clToolchainGenerator = clToolchainGenerator;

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
   * Resets the per-generation state. The relative paths are set before the previous files, defines
   * and third-party files are read. The previous API include path list is not cleared here, so it
   * keeps growing across generations.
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
    m_sMcuFamily = MxSystem.getMxMcu().getFamily();
    // MP1 families take the first 8 characters of the device id, so a shorter id throws
    // StringIndexOutOfBoundsException. Any other family just gains the suffix, for example "ABC"
    // becomes "ABCxx".
    if (m_sMcuFamily.contains("MP1")) {
      m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 8) + "xx";
    } else {
      m_sMcuFamily += "xx";
    }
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
   * The HAL source list is always updated. The include paths and toolchain groups are rebuilt only
   * when prepareGroup is true.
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
   * The current list takes every path, duplicates included. The previous list keeps each path only
   * once.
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
   * Builds the include paths, groups and file records for each third-party component. A
   * single-context call starts from an empty file map. A multi-context call keeps the map and
   * clears only the entries of the components it processes.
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

    if (!multiContext) {
      m_sThirdPartyIncludePathList.clear();
      m_sListOfThirdPartyFiles.clear();
    } else {
      m_sThirdPartyIncludePathList.clear();
    }

    // Absolute repository paths mark the files as referenced in place rather than copied, and
    // folder prefixes are turned off.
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
      // Double separators are collapsed once. With a backslash separator, "//srv/x" becomes
      // "\srv\x", and the check below restores the leading separator to give "\\srv\x".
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
      // Every component name needs an entry in m_sThirdPartyProjectFolders, otherwise the folder
      // lookup below throws NullPointerException.
      Map<String, String> folderByBundle = m_sThirdPartyProjectFolders.get(name);
      ThirdPartySw sw = (ThirdPartySw) (Object) MxSystem.getMxMcu().getIP(name);
      componentByVendorBundle = sThirdPartyFiles.get(name);
      String contextShortName = sw.getContextAllowed().getUniqueContextShortName();
      String swContext = "";
      List<String> packByContext = new ArrayList<>();
      if (multiContext && prjConfig != null) {
        String prjContext = prjConfig.getContextShortName();
        swContext = contextShortName;
        // Mutual containment means the software context must equal the project context exactly.
        // Components of other contexts are skipped.
        if (!swContext.contains(prjContext) || !prjContext.contains(swContext)) {
          continue;
        }
        // The list stored in m_sUsedPackByCore is updated in place by line 336. In single-context
        // calls packByContext is a local list that is discarded.
        if (m_sUsedPackByCore.get(swContext) != null) {
          packByContext = m_sUsedPackByCore.get(swContext);
        } else {
          m_sUsedPackByCore.put(swContext, packByContext);
        }
        if (m_sListOfThirdPartyFiles.get(name) != null) {
          m_sListOfThirdPartyFiles.get(name).clear();
        }
        // This empties the copy stored for this context before line 379 replaces it.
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
        // The normalized class is used to build the folder key. The raw class is used for the
        // "Device" test.
        cClass = ThirdPartySw.normalizePdscString(cClass);
        String cmsisClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
        String folderKey = "";
        // Applications add no include paths and no generic group. Their docs go to the readme
        // group in clGroupDocList.
        if ((bundle.contentEquals("Application") && cGroup.contentEquals("Application")) || (cmsisClass.contains("Device") && cGroup.contentEquals("Application"))) {
          isAnApplication = true;
        }

        // Example: vendor "V", class "C", group "G" and no bundle give "VCG". With bundle "B" the
        // key is "VBC".
        if (bundle.isEmpty()) {
          folderKey = vendor+cClass+cGroup;
        } else {
          folderKey = vendor+bundle+cClass;
        }
        folder = folderByBundle.get(folderKey);
        componentByCategory = componentByVendorBundle.get(key);
        includePath = getIncludePath(componentByCategory);
        // ST drivers, BSP components, boards and utilities never use the folder prefix for their
        // include paths.
        if (isSTDriver(key) || isSTBspComponent(key) || isSTBoardDriver(key) || isSTUtilitiesComponent(key)) useBspFolder = false;
        if (!includePath.isEmpty() && !isAnApplication) {
          // The returned list replaces the field rather than being appended to it.
          m_sThirdPartyIncludePathList = prepareToolChainInclude(m_sRelativePathToThirdParty, folder, includePath, isLibraryCopyReference, isDefaultFwLocation, useBspFolder);
        }
        groupName = groupNames.get(name);
        groupName = groupName.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//",fileSeparator);
        // A bundle name takes precedence over the output group name
        if (!bundle.isEmpty()) {
          groupName = bundle;
        }
        if (!packByContext.contains(groupName)) {
          packByContext.add(groupName);
        }
        componentByGroup = sortedFilesByGroup(componentByCategory);
        // ST variants are tested before their generic counterparts and always pass false for
        // useFolder. The generic variants pass useFolder.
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

            // Both the component name and the group name map to the group name.
            commponentAndGroupName.put(name, groupName);
            commponentAndGroupName.put(groupName, groupName);
          }
        }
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
        keepThirdPartyFile(name, componentByCategory);
      }
      // A copy is stored so that later clears of m_sThirdPartyIncludePathList do not change the
      // per-context entry. With a null prjConfig, no context filter is applied and no include
      // paths are stored.
      if (multiContext && prjConfig != null) {
        List<String> includePathList = new ArrayList<>();
        includePathList.addAll(m_sThirdPartyIncludePathList);
        m_sThirdPartyIncludePathListByContext.put(prjConfig.getContext(),includePathList);
      } else if (multiContext) {
        log.error("MultiContext project using a null prjConfig");
      }
    }
    // Only single-context projects merge the third-party and API include paths into the HAL
    // include list, without duplicates.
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

}

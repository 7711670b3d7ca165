package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import convertor.Convertor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;

public class ConfigFileManager implements EngineConstants {
    /**
     * Object to write logs, <code>Logger</code> is used here.
     */
    final static Logger log = Logger.getLogger(ConfigFileManager.class.getName());

    /**
     * Relative path of the CMSIS folder.
     */
    private static String CMSISFolderPathCte = "Drivers/CMSIS";

    public String startup="";

    private Convertor projectGenerator ;

    /**
     * List of the HAL include files path.
     */
    private List<String> m_sHalIncludePathList = null;

    /**
     * List of the HAL source files name.
     */
    private List<String> m_sHalSourceFilesNameList = null;

    /**
     * List of the Memory.
     */
    private List<String> memoriesList = null;

    /**
     * List of the names of the source files need to be remove from the project.
     */
    private List<String> SourceFilesToRemove = null;

    /**
     * List of the path include files to be remove from the project.
     */
    private List<String> IncludePathsToRemove = null;

    /**
     * List of the define name to be remove from the project.
     */
    private List<String> cDefineToRemove = null;

    /**
     * Source files to be removed from the project, by context.
     */
    private Map<String, List<String>> mapSourceFilesToRemove = null;

    /**
     * Defines to be removed, by context.
     */
    private Map<String, List<String>> mapcDefineToRemove = null;

    /**
     * Third party include paths, by context.
     */
    private Map<String, List<String>> m_sThirdPartyIncludePathListByContext = new HashMap<>();

    /**
     * List of the linker file name and belonging.
     */
    private List<String> LinkerFile = null;

    /**
     * Project settings.
     */
    private ProjectSettings m_clProjectSettings = null;

    /**
     * CMSIS path.
     */
    private String CMSISPath = null;

    /**
     * Path of the temporary template file.
     */
    private String sTmpPathFileName = null;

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
     */
    private String ExePath;

    /**
     * Index of the Project Context.
     */
    private String Project_config = "";

    /**
     * third party language.
     */
    private String thirdPartylanguage = "";

    /**
     * third party Compiler.
     */
    private String thirdPartycompiler = "";

    /**
     * A <String> HashMap to store the all configuration files need to be able the generating of the configuration
     * project.
     */
    private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();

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
        // Builds the variable map for the template, keyed by the names the template uses. It also
        // changes its inputs: it appends to the config's include list, moves BSP files out of its
        // source list, sets its application groups and defines, and overwrites fields such as
        // startup, LinkerFile, Secure and cDefineToRemove.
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
        // The dual-core folder comes from the config name, e.g. "ARM Cortex-M0+" gives "CM0PLUS"
        // and the root folder "CM0PLUS/".
        if (CodeGenerator.isMCUDualCore()) {
            prjRootFolder = config.getConfigName().replace("ARM Cortex-", "C").replace("+", "PLUS") + fileSeparator;
            mainSourceRepo = config.getConfigName().replace("ARM Cortex-", "C").replace("+", "PLUS");
        }

        // The Secure flag only selects a Secure or NonSecure subtree on single-core MCUs. Any
        // value other than "1" or "0" leaves the paths unchanged.
        if (config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {
            if (!prjRootFolder.isEmpty()) {
                prjRootFolder = prjRootFolder + fileSeparator + "Secure" + fileSeparator;
                mainSourceRepo = mainSourceRepo + fileSeparator + "Secure";
            } else {
                prjRootFolder = prjRootFolder + fileSeparator + "Secure" + fileSeparator;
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

        // This is stored before the core-folder branch below, so the template and AppSourceEntries
        // get the context folder ("Src", "CM4", "NonSecure"), not the core-folder path.
        clRootMap.put("mainSourceRepo", mainSourceRepo);

        // A non-empty core folder selects the advanced layout, e.g. core folder "Core" on a CM4
        // context gives mxSourceDir "CM4/Core/Src".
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

        // "+" is kept here and replaced with "PLUS" only when the value is put into the map. For
        // example, "ARM Cortex-M7" with core folder "Core" gives "CM7/Core/Src".
        String prjRootFolder1 = config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + "Src";
        if (advancedStructure) {
            prjRootFolder1 = config.getConfigName().replace("ARM Cortex-", "C") + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";
        }

        if (config.getSecure().equals("1") && !CodeGenerator.isMCUDualCore()) {
            prjRootFolder1 = "Secure" + fileSeparator + "Src";
            if (advancedStructure) {
                prjRootFolder1 = "Secure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";
            }
        }
        if (config.getSecure().equals("0") && !CodeGenerator.isMCUDualCore()) {
            prjRootFolder1 = "NonSecure" + fileSeparator + "Src";
            if (advancedStructure) {
                prjRootFolder1 = "NonSecure" + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src";


            }
        }


        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
            clRootMap.put("AdvancedStructure", true);
            clRootMap.put("inc", prjRootFolder1.replace("+", "PLUS"));
            clRootMap.put("src", prjRootFolder1.replace("+", "PLUS"));
            clRootMap.put("common", "Common");
        } else {
            clRootMap.put("AdvancedStructure", false);
            clRootMap.put("inc", prjRootFolder1.replace("+", "PLUS"));
            clRootMap.put("src", prjRootFolder1.replace("+", "PLUS"));
            clRootMap.put("common", "Common");
        }
        // CMSIS source file name list
        clRootMap.put(
                "cmsisSourceFileNameList",
                makeInputsXmlCompliant(config.getM_sCmsisSourceFileNameList()));

        // Mx include path list

        HashSet<String> includes = new HashSet<>();
        includes.addAll(m_sHalIncludePathList);
        // Third-party paths are appended in place to the config's own list, so calling this twice
        // for one config adds them twice.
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

        // Any source path containing "BSP" counts as a board file; repeated paths are kept once.
        for (String srcFile : config.getM_sMxSourceFilesNameList()) {
            if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
                boardFiles.add(srcFile);
            }
        }

        // Board files are taken out of the Mx source list so they appear only in the BSP group.
        // This must happen before prepareApplicationGroup reads that list below.
        for (String bspFile : boardFiles) {
            if (config.getM_sMxSourceFilesNameList().contains(bspFile)) {
                config.getM_sMxSourceFilesNameList().remove(bspFile);
            }
        }


        // The board subgroup is created, added, or extended, depending on whether the group and
        // the subgroup already exist.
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
            // The check keeps an existing group from being registered twice. A newly created group
            // is always added.
            if (config.getBspComponentGroupList() == null||!config.getBspComponentGroupList().contains(_bspComponentGroup)) {
                config.addBspComponentGroupList(_bspComponentGroup);
            }
        }

        // bspComponentGroups is put only when this flag is true, so the template must test the
        // flag first.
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

        List<String> thirdPartySourceEntries = new ArrayList<String>();
        // Third-party packs are listed only in the advanced layout. The language and compiler
        // fields keep the values of the last matching pack.
        if (!m_clProjectSettings.getM_sCoreFolder().isEmpty() && !usedMiddelwares.isEmpty()) {

            for (Middleware clMiddleware : usedMiddelwares) {

                if ((Object) clMiddleware instanceof ThirdPartySw
                        && clMiddleware.isUsed() &&
                        CodeGenerator.getIPCoreInitializer(clMiddleware).equals(config.getContext())) {

                    ThirdPartySw sw = (ThirdPartySw) (Object) clMiddleware;
                    this.thirdPartylanguage = sw.getLanguage();
                    this.thirdPartycompiler = sw.getCompiler();
                    String thirdPartyName = sw.getModuleName();
                    thirdPartySourceEntries.add(thirdPartyName);

                    // A pack that has BSP common-driver code input also brings the board name into
                    // the list.
                    if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty()) {
                        thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
                    }
                }
            }
        }
        clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));

        boolean localMwDriver = false;
        // The localMwDriver key is absent when no config files are recorded for this context. It
        // is "true" as soon as one of them starts with "Middlewares".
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
                + CMSISFolderPathCte + "/" +
                LinkerFile);
        // The LinkerFile key is omitted when the file is not found under the HAL drivers path plus
        // "Drivers/CMSIS/".
        if (lnkFile.exists()) {
            clRootMap.put("LinkerFile", LinkerFile);
        }
        bootmode = config.GetBootMode();
        clRootMap.put("bootmode", bootmode);

        Secure = config.getSecure();
        clRootMap.put("Secure", Secure);
        Project_config = config.getProjectCTX();

        clRootMap.put("prj_ctx", Project_config);

        if (Project_config == "1") {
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

        if (Project_config == "0") {
            LinkAdditionalLibs = ".." + fileSeparator
                    + "Secure_nsclib" + fileSeparator + "secure_nsclib.o";
        } else {
            LinkAdditionalLibs = "";
        }

        clRootMap.put("LinkAdditionalLibs", LinkAdditionalLibs);
        String TrustZoneLibName = "";

        if (Project_config == "1") {
            TrustZoneLibName = "secure_nsclib.o";
        } else {
            TrustZoneLibName = "";
        }

        clRootMap.put("TrustZoneLibName", TrustZoneLibName);

        // Defines selected


        List<String> defines = new ArrayList<>();
        // A define with a value becomes NAME=VALUE, e.g. name "HSE_VALUE" with value "8000000"
        // gives "HSE_VALUE=8000000"; an empty or null value gives NAME alone.
        for (Variable var : config.getcDefineNameList()) {
            if (var.getValue() != null && !var.getValue().isEmpty()) {
                defines.add(var.getName() + "=" + var.getValue());
            } else {
                defines.add(var.getName());
            }
        }

        // setDefines is called before getM_sCdefinesList so the list read here reflects it.
        config.setDefines(null, m_clProjectSettings);
        defines.addAll(config.getM_sCdefinesList());


        // Defines to remove

        List<String> newDefineToremove = new ArrayList<>();
        // A copy is iterated because entries are removed from cDefineToRemove inside the loop.
        // Removing defines that are actually set changes the shared field for later calls.
        newDefineToremove.addAll(cDefineToRemove);

        for (String def : newDefineToremove) {
            if (defines.contains(def)) {
                cDefineToRemove.remove(def);
            }
        }
        // IDE index 2 uses the angle-bracket form of the mbedTLS define; every other index uses
        // the quoted form.
        if (!isMbedTLSUsed(config.getContext())) {
            if (m_iIdeIndex == 2) {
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
                    // Dual-core and STM32MP1 middleware names are prefixed with their core folder,
                    // then TrustZone adds "Secure/" or "NonSecure/", e.g. "FreeRTOS" becomes
                    // "Secure/FreeRTOS".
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
            // MiddlewareList is put only when the MCU has middlewares at all.
            clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));
        }

        List<String> utilitiesfiles = new ArrayList<String>();
        // The firmware relative path is stripped from each file before checking for the
        // "Utilities" prefix.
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
        // A null list gives an empty list, never null.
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
        // The name must not be null, since the escaping reads its length.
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
                    if (c > 0x7e) {
                        sb.append("&#" + ((int) c) + ";");
                    } else
                        sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Failures are only logged or printed, never thrown. A null temporary path fails in the File
     * constructor and ends in the outer catch; a delete that returns false logs nothing.
     */
    public void removeTmpFile() {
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
     * Returns the field itself, which is null until it is assigned.
     */
    public List<String> getNeededFileNameList() {
        return m_sHalSourceFilesNameList;
    }

}

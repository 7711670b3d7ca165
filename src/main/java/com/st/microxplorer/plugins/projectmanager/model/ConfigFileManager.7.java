package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builds toolchain file groups (BSP, utilities, documentation) from CMSIS-pack component keys, and
 * keeps a file list for each context.
 */
public class ConfigFileManager implements EngineConstants {
    /**
     * internal logger
     */
    static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());


    private List<ProjectConfig> projectConfigs = new ArrayList<>();
    private List<Group> bspComponentGroupList;


    /**
     * Maps "Cortex" + a context short name to that context's file paths, written with backslashes
     * and without duplicates.
     */
    private HashMap<String, List<String>> m_sConfigFiles = new HashMap<>();

    private Group bspComponentGroup;
    private Group utilitiesGroup;

    private void prepareToolChainGroupsForBspComponent(String contextShortName, String path, String folder,
                                                            Map<String, List<String>> componentByGroup,
                                                            boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                            boolean useFolder)
    {


        List<String> newFiles;
        List<String> bspFilesForCortex = new ArrayList<String>();

        // folder and path must end in "/" because file names are appended to them directly. An
        // empty path stays empty, so the files remain relative.
        if(!folder.endsWith("/"))
            folder = folder + "/";

        path = path.replace("\\", "/");
        if(!path.isEmpty() && !path.endsWith("/")) {
            path = path + "/";
        }


        // For a library copy at the default firmware location, folder replaces path as the prefix.
        // Otherwise folder is cleared, so updateSuffixPathName receives "".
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
            // The first call creates the BSP group with a "Components" subgroup. Later calls
            // append to that subgroup, or add it if the group was created without one.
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

        // bspComponentGroup is a field shared by all calls, so a single "BSP" group collects files
        // from every call. The contains check keeps it in bspComponentGroupList only once.
        if (bspComponentGroup != null && !bspComponentGroupList.contains(bspComponentGroup)) {
            log.debug("bspComponentGroupList size : " + bspComponentGroupList.size());
            bspComponentGroupList.add(bspComponentGroup);
        }
        if (bspComponentGroup != null && CodeGenerator.isMCUMultiContext()) {
            if (bspComponentGroup != null) {
                for (ProjectConfig prjCfg : projectConfigs) {
                    // endsWith("") is true, so an empty contextShortName attaches the group to
                    // every project config.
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
            // Entries are keyed "Cortex" + contextShortName and merge across calls, so component
            // and board files for the same context end up in one list. This step is skipped when
            // contextShortName is empty.
            List<String> filesForCortex = this.m_sConfigFiles.get("Cortex" + contextShortName);
            if (filesForCortex == null) {
                filesForCortex = new ArrayList<String>();
            }
            for (String cmsisFile : bspFilesForCortex) {
                // replaceAll uses a regex replacement string. "\\\\" in source is two backslashes,
                // which the replacement reads as one literal backslash, so "Drivers/BSP/a.c" is
                // stored as "Drivers\BSP\a.c". The contains check keeps each entry only once per
                // context key.
                cmsisFile = cmsisFile.replaceAll("/", "\\\\");
                if(!filesForCortex.contains(cmsisFile)){
                    filesForCortex.add(cmsisFile);
                }
            }

            m_sConfigFiles.put("Cortex" + contextShortName, filesForCortex);

        }

    }

    /**
     * Sorts files into a "Components" subgroup and one subgroup per board name inside the shared
     * BSP group. Always returns true.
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

        List<String> bspFilesForCortext = new ArrayList<String>();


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
                // Components must be tested first, because every "Drivers/BSP/Components/" path
                // also contains "Drivers/BSP/" and would otherwise land in a board subgroup. Files
                // that match neither prefix are dropped.
                if (tmpFileName.contains("Drivers/BSP/Components/")) {
                    bspComponentFiles.add(path + tmpFileName);
                    bspFilesForCortext.add(path + tmpFileName);
                } else if (tmpFileName.contains("Drivers/BSP/")) {
                    // Board files are keyed by myBoardName, so within one call they all share one
                    // list. The first file creates that list from newBoardFiles, and later files
                    // append to it, even those from other keys of componentByGroup. An empty name
                    // is a valid key for a generic board and gives a subgroup named "".
                    if (bspBoardFiles.containsKey(myBoardName)) {
                        bspBoardFiles.get(myBoardName).add(path + tmpFileName);
                        bspFilesForCortext.add(path + tmpFileName);
                    } else{
                        // For generic board
                        if(myBoardName.isEmpty()) {
                            newBoardFiles.add(path + tmpFileName);
                            bspBoardFiles.put(myBoardName, newBoardFiles);
                            bspFilesForCortext.add(path + tmpFileName);
                        } else {
                            newBoardFiles.add(path + tmpFileName);
                            bspBoardFiles.put(myBoardName, newBoardFiles);
                            bspFilesForCortext.add(path + tmpFileName);
                        }

                    }
                }
            }
            if (bspComponentGroup == null) {
                bspComponentGroup = new Group("BSP", new ArrayList<String>(), true);
            }
            if (!bspComponentFiles.isEmpty()) {
                bspComponentGroup.addSubGroups("Components", "/", bspComponentFiles);
            }



            if (!bspBoardFiles.isEmpty()) {
                Set<String> keys2 = bspBoardFiles.keySet();
                for (String key : keys2) {
                    bspComponentGroup.addSubGroups(key, "/", bspBoardFiles.get(key));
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
            // Marks the group with the same "Cortex" key that m_sConfigFiles uses.
            bspComponentGroup.setIncludedFrom("Cortex" + contextShortName);
            List<String> filesForCortex = this.m_sConfigFiles.get("Cortex" + contextShortName);
            if (filesForCortex == null) {
                filesForCortex = new ArrayList<String>();
            }
            for (String bspFileForCortext : bspFilesForCortext) {
                bspFileForCortext = bspFileForCortext.replaceAll("/", "\\\\");
                if(!filesForCortex.contains(bspFileForCortext)){
                    filesForCortex.add(bspFileForCortext);
                }
            }

            m_sConfigFiles.put("Cortex" + contextShortName, filesForCortex);

        }
        return result;
    }


    /**
     * Always returns true.
     */
    private boolean prepareToolChainGroupsForUtilities(String contextShortName, String path, String folder,
                                                            Map<String, List<String>> componentByGroup,
                                                            boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                            boolean useFolder)
    {
        boolean result = true;

        List<String> utitilitiesFiles = new ArrayList<String>();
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
                // Names without "Utilities/" anywhere in them are placed under it: path "Lib/" and
                // file "cpu/x.c" give "Lib/Utilities/cpu/x.c".
                if (!tmpFileName.contains("Utilities/")) {
                    utitilitiesFiles.add(path + "Utilities/" + tmpFileName);
                } else {
                    utitilitiesFiles.add(path + tmpFileName);
                }
            }
            // utilitiesGroup is a field, so files from every call collect in one "Utilities"
            // group.
            if (utilitiesGroup == null) {
                utilitiesGroup = new Group("Utilities", new ArrayList<String>(), true);
            }
            if (!utitilitiesFiles.isEmpty()) {
                utilitiesGroup.addSourceFilesNameList(utitilitiesFiles);
            }
        }
        return result;
    }

    private void prepareToolChainGroupsForDoc(String contextShortName, String path, List<Group> groups, String projectPath,
                                                   String folder, String name, Map<String, List<String>> docFiles,
                                                   boolean isLibraryCopyReference, boolean isDefaultFwLocation,
                                                   boolean useFolder, boolean isAnApplication) {
        Group group;
        String groupName = "";

        String repositoryFolder = folder;
        // Here a missing trailing "/" is completed with "\". path has its backslashes turned into
        // "/" and then also gets "\", so file names are joined with both separators.
        // repositoryFolder keeps folder as passed, with its own "\" suffix, and becomes the
        // group's folder.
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

        // Unlike the BSP methods, a library copy at the default location clears path instead of
        // replacing it with folder.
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
                    // Only names containing ".txt" anywhere are listed. This is a substring test,
                    // not an extension check.
                    if(file.contains(".txt")) {
                        // Reuses one "Documentation" subgroup under the group called name, and
                        // creates both on first use.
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
                                // When updateSuffixFileName returns an empty result, the entry
                                // falls back to path plus the unchanged name.
                                if (!newFileName.isEmpty()) {
                                    group.addSourceFileName(path + folder + newFileName);
                                } else {
                                    group.addSourceFileName(path + fileName);
                                }
                            } else {
                                // Applications keep only the last path segment, placed under
                                // projectPath: "docs/sub/readme.txt" becomes projectPath +
                                // "/readme.txt".
                                if (isAnApplication) {
                                    String docFilename2="";
                                    if(fileName.contains("/")) {
                                        String[] s = fileName.split("/");
                                        docFilename2 = s[s.length - 1];
                                    } else {
                                        docFilename2 = fileName;
                                    }
                                    group.addSourceFileName(projectPath+"/" + docFilename2);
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
                        // Unlike prepareToolChainGroupsForDoc, every ".txt" file gets its own new
                        // group named name, appended to groups. Nothing is reused.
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
                                    String docFilename2="";
                                    if(fileName.contains("/")) {
                                        String[] s = fileName.split("/");
                                        docFilename2 = s[s.length - 1];
                                    } else {
                                        docFilename2 = fileName;
                                    }
                                    group.addSourceFileName(projectPath+"/" + docFilename2);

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
     * Unlike isDriver, "CMSIS Driver" classes never count here. Only non-Application "Device"
     * components from vendor "STMicroelectronics" qualify. contains is a substring test, so any
     * group name with "Application" in it is excluded.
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

    /**
     * && binds tighter than ||, so any "CMSIS Driver" class counts. "Device" counts only when the
     * group does not contain "Application".
     */
    boolean isDriver(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        String cGroup = getCmsisPackGroup(key);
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

    /**
     * Accepts four board class names. isSTBoardDriver also requires the vendor
     * "STMicroelectronics".
     */
    boolean isBoardDriver(String key) {
        boolean result = false;
        String cClass = getCmsisPackClass(key);
        if (cClass.contentEquals("Board Support") || cClass.contentEquals("Board") ||
                                    cClass.contentEquals("Extension Board") || cClass.contentEquals("Board Extension")) {
            result = true;
        }
        return result;
    }

    /**
     * Both "Utilities" and "Utility" count as class names.
     */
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
     * The vendor is the text before the first "Cc", or before the first "Jj" when there is no
     * "Cc". It is "" when nothing follows the marker, because split drops trailing empty pieces,
     * or when the key has no marker at all.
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
     * The bundle is the text between "Cc" and the next "Jj", "B" for "VCcBJjKJjG". A key without
     * "Cc" has no bundle and returns "".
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
     * The key layout is vendor, "Cc", bundle, "Jj", class, "Jj", group when there is a bundle, and
     * otherwise vendor, "Jj", class, "Jj", group. Both "VCcBJjKJjG" and "VJjKJjG" return "K". A
     * key without "Cc" must hold at least one "Jj", or s[1] is out of bounds. The key is split
     * before unnormalizePdscString runs, so only the raw key is searched for the markers.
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
     * Uses the same layout as getCmsisPackClass; the group is the third "Jj" piece, "G" for both
     * "VCcBJjKJjG" and "VJjKJjG". With "Cc", the text after it must have at least three "Jj"
     * pieces. Without "Cc", a shorter key yields "".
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
     * Returns a new array of the same length with each entry unnormalized. The entries of input
     * are not reassigned.
     */
    private String[] removePatchMicrium(String input[]) {
        String[] output = new String[input.length];
        for (int i = 0; i < input.length; i++) {
            output[i] = ThirdPartySw.unnormalizePdscString(input[i]);
        }
        return output;
    }

    /**
     * Finds the subgroup groupName under the group that getGroup(name) returns, and creates the
     * subgroup if it is absent. When no parent is found, a new parent with the same path and
     * folder is built and appended to groups.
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
        // Subgroup names join the parts with "//": class "K" and group "G" give "K//G".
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
        // Class "K", group "G" and variant "S" give "K//G//S".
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

}

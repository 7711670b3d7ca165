package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * Converts include and source paths to project-relative form, copies the
 * system source file into the project and computes the CMSIS folder path.
 */
public class ConfigFileManager implements EngineConstants{
    static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());

    /*PROJECT generation global variables*/
    private static String CMSISFolderPathCte = "Drivers/CMSIS";
    /**
     * Starts and ends with "/" so it joins the CMSIS folder and the family name directly.
     */
    private static String DeviceSTFolderPathCte = "/Device/ST/";
    private List<String>  m_sMxIncludePathNameList;
    private List<String>  m_sMxSourceFilesNameList;
    private List<String>  m_sExternalIncludePathList;
    private List<String>  m_sExternalSourceFileNameList;


    private ProjectSettings m_clProjectSettings;

    private String CMSISPath;
    /**
     * Empty by default, so the CMSIS path is the bare folder until a firmware relative path is
     * set.
     */
    private String m_sFWRelativePath = "";
    private int m_iIdeIndex;

    /**
     * includePathsList of external libraries used by MX libraries
     * these libraries are in the repository
     * @param includePathsList
     */
    private void setExternalIncludePathList(List<String> includePathsList) {
        // Cleared first so each call replaces the list rather than appending. A null input leaves
        // it empty.
        m_sExternalIncludePathList.clear();
        String sHeadersPath;
        Path clPathBase;
        Path clPathAbsolute;
        Path clPathRelative;
        boolean bSpaceFilter = false;

        if(includePathsList != null)
        {
            /* these IDE indexes need paths containing spaces to be quoted */
            if(m_iIdeIndex==2 || m_iIdeIndex==3
                    || m_iIdeIndex==6 || m_iIdeIndex==5
                    || m_iIdeIndex==7)
            {
                bSpaceFilter = true;
            }

            // The base is the toolchain project path with "/" turned into the separator. One
            // toolchain name, matched exactly, uses the project path itself instead.
            String sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            if ( m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
                sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
            }

            clPathBase = Paths.get(sProjectPath);
            for(String sHeadersPath2 : includePathsList)
            {
                sHeadersPath = sHeadersPath2;
                clPathAbsolute = Paths.get(sHeadersPath);
                // Relativizing needs the base and the header path to share a root. A header on
                // another drive or root is kept in its absolute form, because relativize cannot
                // build a path across different roots.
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
                    // The whole path is wrapped in quotes, e.g. Drivers/My Lib/Inc becomes
                    // "Drivers/My Lib/Inc". Paths without spaces, or IDE indexes outside the set
                    // above, stay unquoted.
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
            /* these IDE indexes need paths containing spaces to be quoted */
            if(m_iIdeIndex==2 || m_iIdeIndex==3
                    || m_iIdeIndex==6 || m_iIdeIndex==5
                    || m_iIdeIndex==7)
            {
                bSpaceFilter = true;
            }

            String sProjectPath = getToolChainProjectPath().replace("/", fileSeparator);
            if ( m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")){
                sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);
            }
            clPathBase = Paths.get(sProjectPath);
            for(String sSourceFileName : neededFileNameList)
            {
                clPathAbsolute = Paths.get(sSourceFileName);
                // Same root rule as the include paths. A source on another root stays absolute,
                // since relativize cannot bridge two roots.
                if(clPathBase.getRoot().equals(clPathAbsolute.getRoot()))
                {
                    clPathRelative = clPathBase.relativize(clPathAbsolute);
                }
                else
                {
                    clPathRelative = clPathAbsolute;
                }
                // Unlike the include list, the relativized string is used as Path prints it, with
                // no extra separator replacement.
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
        m_sMxIncludePathNameList.clear();
        File prjPath = null;
        if(neededHeaderPathNameList != null)
        {
            // The project path is put in canonical form where the entry is built, so it compares
            // against canonical header paths. Only the project prefix plus a trailing separator is
            // stripped. For example, project C:\p with header C:\p\Core\Inc and an empty relative
            // path gives Core\Inc. A header outside the project keeps its full path behind the
            // relative prefix. An IOException while making the project path canonical propagates
            // to the caller.
            prjPath = new File(m_clProjectSettings.getProjectPath());
            for(String sHeaderPathName : neededHeaderPathNameList)
            {
                // A header path that does not exist is not made canonical. It loses the project
                // prefix only if it is spelled exactly like the canonical project path.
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
        m_sMxSourceFilesNameList.clear();
        if(neededFileNameList != null)
        {
            for(String sSourceFileName : neededFileNameList)
            {
                // The split is on "/" only. A name written with backslashes comes back as one
                // element, so the whole string is tested for "main".
                String[] sSourceTab = sSourceFileName.split("/");
                m_clProjectSettings.getProjectPath();
                /*REPLACE MX LIBRARY PATH BY PROJECT MX LIBRARY PATH*/
                String sSourceLocation = ((getRelativePath().replace("/", fileSeparator) + sSourceFileName.replace("/", fileSeparator).replace(m_clProjectSettings.getProjectPath() + fileSeparator, "")).replace(fileSeparator + fileSeparator, fileSeparator));
                // Any file whose last "/" segment contains "main" goes to the front of the list.
                // With several such files, the last one in the input ends up first. The location
                // strips the project path plus separator and collapses doubled separators.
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
        String systemFile=m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +"xx/Source/Templates/system_"+mxFamily.toLowerCase()+"xx.c";
        String systemFile_NS="";
            // For a dual-core MCU in this family the boot mode picks the template. Any mode other
            // than boot0, boot2 or boot4 falls to the last variant.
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
            // This runs after the dual-core choice, so with TrustZone enabled it overrides the
            // boot-mode template. It uses the "_s" and "_ns" templates, e.g. family FAM gives
            // system_famxx_s.c and system_famxx_ns.c.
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

            List<String> coreList = MxSystem.getMxMcu().getCores();
            // Target folder order: a multi-core MCU of this family goes to Common/Src. An MP
            // family, or a multi-core MCU of the WL family, goes to Common/System. Otherwise it
            // goes to Src, split into Secure and NonSecure under TrustZone, with the core folder
            // inserted when it is not empty.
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
                // A static library replaces any target chosen above. The HAL config template lands
                // in Inc, or in Common/Inc with more than one core, with "_template" removed:
                // famxx_hal_conf_template.h becomes famxx_hal_conf.h.
                if (coreList.size()>1){
                    TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template","");
                }else{
                    TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/" + sSourceFile.getName().replace("_template","");
                }
            }

            File sTargetFile=new File(TargetFile);
            File sTargetFileNS=new File(TargetFileNS);
            // An existing target is never overwritten, so edits to the copied file survive
            // regeneration. The non-secure copy is attempted only inside this branch, so it is
            // skipped whenever the secure target already exists.
            if(!sTargetFile.exists()) {
                Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
                Path output = FileSystems.getDefault().getPath(TargetFile);

                try {
                    // Parent folders are created first because Files.copy does not create missing
                    // directories.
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
        // Under TrustZone only "1" and "-1" return the secure file. Any other value, including
        // "0", returns the non-secure one. A static library returns the template in the
        // repository, not the copy.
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
        // The dual-core branch ignores the secure flag. Otherwise the flag always selects the "_s"
        // or "_ns" template, so this overload never uses the plain template.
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
        // Unlike the String overload, any multi-core MCU outside the MP family goes to Common/Src,
        // not only the first family checked there.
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

                // The source is checked before copying, so a missing template leaves no target
                // file and only logs a warning.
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

        // The target is returned whatever the TrustZone setting, unlike the String overload.
        return sTargetFile;
    }

    public boolean copySystemFileForGPDSC(){
        // Passing "0" means that under TrustZone the check is on the non-secure copy. The result
        // is false when the template was missing or the copy failed.
        File system = copySystemFile("0");
        return system.exists();
    }

    /**
     * @param _category
     * @return true if the category is an applicative one (sources, objects, libraries, headers)
     */
    private boolean isAnApplicativeCategory(String _category)
    {
        boolean bRes=false;
        // The switch on a String throws NullPointerException for a null category. Matching is
        // exact and case-sensitive.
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

    private void updateCMSIS(){
        /* CMSIS path relative to the firmware path */
        CMSISPath = m_sFWRelativePath + CMSISFolderPathCte;
        // The value before separator conversion is kept so the leading "//" test at the end still
        // sees the original slashes.
        String tmp = CMSISPath ;
        // The Java literal "\\\\" is two backslashes, so a doubled backslash collapses to one
        // separator.
        CMSISPath = CMSISPath.replace("/",fileSeparator).replace("\\\\", fileSeparator);

        // In IDE mode with library copy type 2, the bare CMSIS folder is used without the firmware
        // relative prefix.
        if(MainPanel.isIdeMode() &&  m_clProjectSettings.getLibraryCopyType()==2)
        {
            CMSISPath = CMSISFolderPathCte;
            CMSISPath.replace("/",fileSeparator).replace("\\\\", fileSeparator);
        }

        // When generating under the root, or when the toolchain name starts with that prefix, the
        // bare CMSIS folder is used as well.
        if(m_clProjectSettings.isGeneratingUnderRoot() || m_clProjectSettings.getTargetToolchain().startsWith("STM32CubeIDE"))
        {
            CMSISPath = CMSISFolderPathCte;
            CMSISPath.replace("/",fileSeparator).replace("\\\\", fileSeparator);
        }

        // With a backslash separator, a leading "//" becomes one backslash after the collapse
        // above. Example: "//srv/x" turns into "\srv\x". This restores the second leading
        // separator. It also applies when the bare folder was chosen above.
        if (tmp.startsWith("//") && (System.getProperty("os.name").toLowerCase().indexOf("win") != -1))
        {
            CMSISPath = fileSeparator+CMSISPath;
        }
    }

}

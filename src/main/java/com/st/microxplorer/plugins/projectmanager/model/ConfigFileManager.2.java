package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the include paths, source files, external groups and C, assembler and linker defines
 * used to build an IDE project configuration.
 */
public class ConfigFileManager implements EngineConstants { 
    private List<String> m_sHalIncludePathList; 
    private List<String> m_sHalSourceFilesNameList;
    private List<String> m_sExternalIncludePathList; 
    private List<String> m_sExternalSourceFileNameList;
    private List<String> m_sCdefinesList;
    private List<String> m_sAdefinesList;
    private List<String> m_sLdefinesList;
    
    private List<Group> clExternalGroupList; 
    private ProjectSettings m_clProjectSettings;
    private int m_iIdeIndex;
    private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();

    
    private String computeRelativePath() {
        String relativePathToProjectRoot = "";
        String sProjectPath = "";
        String sRepositoryFolder = "";

        sRepositoryFolder=this.m_clProjectSettings.getRepositoryFolder() + "/";
        // The "/" appended above makes the folder always end with a separator. Mixed or doubled
        // separators are then folded into single fileSeparator characters.
        sRepositoryFolder = sRepositoryFolder.replace("/", fileSeparator).replace("\\\\", fileSeparator).replace("//", fileSeparator);
        // The collapsing of doubled separators above also shrinks the leading double separator of
        // a network path to one, so on Windows a separator is put back in front.
        if( (this.m_clProjectSettings.getRepositoryFolder().startsWith("//")) && (System.getProperty("os.name").toLowerCase().indexOf("win") != -1)) {
            sRepositoryFolder= fileSeparator + sRepositoryFolder;
        }
        
        sProjectPath=this.getToolChainProjectPath().replace("/", fileSeparator); 
        if( this.m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
            sProjectPath = this.m_clProjectSettings.getProjectPath().replace("/", fileSeparator); 
        }

        Path clPathAbsolute = Paths.get(this.m_clProjectSettings.getM_sCustomerFirmwarePackage());
        Path clPathBase = Paths.get(sProjectPath);
        
        // On Windows a "inter-drives" relativization is not possible
        if(clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
            Path clPathRelative = clPathBase.relativize(clPathAbsolute);
    
            // The relative form is used only when the project lies inside the firmware package,
            // the relative text is shorter than the absolute one and it has more than two names.
            // Example: base C:\Repository\FW_Pkg\Projects\Board\App against C:\Repository\FW_Pkg
            // gives ..\..\.. (8 chars, 3 names), which is kept.
            if(clPathBase.startsWith(clPathAbsolute) && (clPathRelative.toString().length() < clPathAbsolute.toString().length()) && (clPathRelative.getNameCount() > 2)) {
                relativePathToProjectRoot = clPathRelative.toString();
            }else {
                // Fallback: an absolute customer package path when the firmware is not in its
                // default place, otherwise the normalized repository folder.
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
            // The caller's map is kept as is, so later changes the caller makes to it are visible
            // here.
            this.m_sThirdPartyProjectFolders = thirdPartyProjectFolders;
    }
    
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
            // The first path segment becomes the parent group, and the remaining segments are
            // rejoined as a sub-group path. Example: "Drivers/CMSIS/Core" gives parent "Drivers"
            // and sub-group "CMSIS/Core". A name without "/" puts the files directly in the
            // parent.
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
            // A new parent group is added on every call, even when one with the same name is
            // already in the list.
            this.clExternalGroupList.add( parentGroup );

            // The HAL lists are appended to and never reset here, so repeated calls accumulate
            // entries.
            this.m_sHalSourceFilesNameList.addAll(this.m_sExternalSourceFileNameList);
        }
        if (m_sExternalIncludePathList != null) {
            this.m_sHalIncludePathList.addAll(this.m_sExternalIncludePathList);
        }
    }
    
    /**
     * Appended without any check for a group of the same name.
     */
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
        // The external include paths and sources are merged into the HAL lists even when no group
        // is given.
        this.m_sHalIncludePathList.addAll(this.m_sExternalIncludePathList);
        this.m_sHalSourceFilesNameList.addAll(this.m_sExternalSourceFileNameList);
    }


    /**
     * Appends to the C defines and never removes entries, so calling it twice without
     * clearCDefines duplicates every define. A null list only skips the caller-supplied part.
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

        // Full assert is forced only for projects using LL without HAL.
        if (m_clProjectSettings.isHalFullAssert() && com.st.microxplorer.codegenerator.CodeGenerator.isLLUsed() && !com.st.microxplorer.codegenerator.CodeGenerator.isHALUsed()) {
            m_sCdefinesList.add("USE_FULL_ASSERT=1U");
        }
        
        // STM32MP1 builds get CORE_CM4 on top of the other defines.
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
                    // BigDecimal.intValue drops the fraction, so "8000000.0" gives 8000000. It
                    // keeps only the low 32 bits for values beyond int range. A non-numeric value
                    // throws NumberFormatException out of setDefines.
                    hseCurrentValue =(new Integer(java.math.BigDecimal.valueOf( currentVDoubleValue ).intValue())).toString();
                    m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
                 }

                 // get value of HSE_STARTUP_TIMEOUT
                 String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout",null);
                 if(hse_TimeoutVal != null) {
                	 // Unlike the frequency values, a timeout that does not parse is written
                	 // through as the raw text. A numeric one is truncated to a long.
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
                	 try {
	                     // The value is scaled by 1000, so "3.3" gives VDD_VALUE=3300. A value
	                     // that does not parse adds no define.
	                     double currentVDDValue = Double.parseDouble(vddval) * 1000.0;
	                     m_sCdefinesList.add("VDD_VALUE=" +(new Integer(java.math.BigDecimal.valueOf( currentVDDValue ).intValue())).toString());
                	 }catch (NumberFormatException e) {
                		 // do not put the value in defines
                	 }
                  }
                 
                 String prefetchVal =rccService.getParameterValue("PREFETCH_ENABLE",null);
                 String prefetchVal1 =rccService.getParameterValue("PREFETCH_ENABLE",null);
                 // A PREFETCH_ENABLE from the RCC service is written as an integer. Otherwise the
                 // CORTEX_M7 and CORTEX_M4 values are written as raw text, and when both cores
                 // report one, two PREFETCH_ENABLE defines are added.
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
                 // Same lookup order as PREFETCH_ENABLE: RCC first, then each Cortex core. Both
                 // cores can add a define.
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
            // The quoting of the header name differs per IDE index: angle brackets for 2,
            // single-quoted for 6, backslash-escaped quotes for 7, plain double quotes for the
            // rest.
            if (m_iIdeIndex == 2) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
            } else if (m_iIdeIndex == 6) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
            } else if (m_iIdeIndex == 7) {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
            } else {
                m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
            }
        }
        
        com.st.microxplorer.mxsystem.MxSystem.getMxMcu().getFamily();
    }
    
    
    
    /**
     * Appends assembler defines in the given order. A null list adds nothing.
     */
    public void setADefines( List<String> sDefinesList) {
        if (sDefinesList != null) {
            for (String sDefine : sDefinesList) {
                m_sAdefinesList.add(sDefine);
            }
        }
    }
    
    /**
     * Appends linker defines in the given order. A null list adds nothing.
     */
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
     * setDefines only appends, so clear before regenerating to avoid duplicate defines.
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
    

}

/*
 * Builds the per-core build configuration of a generated project: library and generated file
 * lists, include paths, source lists, preprocessor defines, and the memory, linker and startup
 * lookups for one context. Data moves in stages. searchNeededFiles collects the referenced files
 * from the code generator's config map and expands their patterns. searchToolChainFiles splits
 * them into library and generated sources and header folders. The setHal*, setMx* and
 * setExternalLibFiles methods then turn those into project-relative paths for a given IDE.
 * setDefines builds the C defines from the code generator flags and clock parameters, and the
 * Families lookups share static trust-zone settings; most getters hand back the live lists.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static com.st.microxplorer.plugins.projectmanager.engine.EngineConstants.fileSeparator;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.Group;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import convertor.Convertor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * @brief Project Configuration class
 * This class contains information for a special project configuration for a
 * single target
 *
 */
public class ProjectConfig {
	/**
	 * Core name such as "ARM Cortex-M4", or "default". Methods rewrite it in three ways: replacing
	 * "ARM Cortex-" with "_C" gives the "CORE_CM4" define, with "" gives the "CM4" core key for
	 * the Families lookups, and with "CORTEX_" gives the "CORTEX_M4" IP name in setDefines.
	 */
	private String configName = "default";
	/**
	 * Key used to pick this configuration's entry in CodeGenerator.getConfigs() and to query the
	 * LL, HAL and used-IP lists; only the four-argument constructor sets it.
	 */
	private String context;
	private String contextShortName = "";
	private List<String> neededFileNameList;
	private List<String> generatedFileNameList;
	private List<String> nodeleteFileNameList;
	private List<String> libSourceFileNameList;
	private List<String> mxSourceFileNameList;
	private List<String> m_sMxSourceFilesNameList;
	private List<String> libHeaderFolderNameList;
	private List<String> mxHeaderFolderNameList;
	private List<String> m_sMxIncludePathNameList;
	private List<String> mxSourceFolderNameList;
	private List<String> mxHeaderFileNameList;
	private Group bspComponentGroup;
	private List<String> externalHeaderFolderNameList;
	private List<String> externalSourceFileNameList;
	private List<String> externalDefineNameList;
	private List<Group> clExternalGroupList;
	private List<Group> bspComponentGroupList;
	private List<Variable> cDefineNameList;

	/**
	 * The four-argument constructor may already place the core define here before setDefines
	 * merges the rest in.
	 */
	private List<String> m_sCdefinesList= new ArrayList<String>();
	private List<String> m_sHalSourceFilesNameList;
	private List<String> m_sHalIncludePathList;
	private List<String> m_sCmsisSourceFileNameList;
	/**
	 * Static and mutable: setCMSISFolderPathCte changes the CMSIS root that copySystemFile uses
	 * for every instance, not only this one.
	 */
	private static String CMSISFolderPathCte = "Drivers" + "/" + "CMSIS";
	private static String DeviceSTFolderPathCte = "/" + "Device" + "/" + "ST"
			+ "/";
	private String m_sSystemFilePath = "";
	private String m_sStartupFilePath = "";
	/**
	 * Region name mapped to a vector that GetMemoryList reads as access, start and size; being a
	 * LinkedHashMap, it yields the regions in the order the lookup inserted them.
	 */
	LinkedHashMap<String, Vector<String>> memory = new LinkedHashMap<String, Vector<String>>();
	LinkedHashMap<String, Vector<String>> LinkerFile = new LinkedHashMap<String, Vector<String>>();

	/**
	 * Written only by GetBootMode and passed to the linker lookups in GetLinkerFile, so it stays
	 * empty there unless GetBootMode has run first.
	 */
	private String bootMode = "";
	/**
	 * "-1" when the trust-zone flag is off or the one-argument constructor is used, "1" for a
	 * secure context, "0" for a non-secure one.
	 */
	private String secure = "-1";

	/**
	 * Possible .a defines
	 */
	private List<String> m_sAdefinesList = new ArrayList<String>();

	/**
	 * Possible .l defines
	 */
	private List<String> m_sLdefinesList = new ArrayList<String>();
	
	/**
	 * Extension, dot included, of the last "*.ext" pattern met by searchNeededFiles;
	 * filterSearchSpecificFiles reads it on every accept call, so it must be set before listing.
	 */
	private String m_sSpecificExtension = "";
	
	private List<Group> applicationGroupList;
	
	/**
	 * Created at declaration so the add methods find a list, unless setSourceEntries later passes
	 * null.
	 */
	private List<String> sourceEntries= new ArrayList<String>();
	
	private String mainSourceRepo = "";
	
	/**
	 * @param name :
	 * 		name add config name to 
	 * @param ctx :
	 * 		ctx add ctx name to context config 
	 * @param _Secure :
	 * 		_Secure add security to context config 
	 * @param _trustZoneEnable :
	 * 		_trustZoneEnable add trustZone Enable to context config 
	 * 
	 */
	public ProjectConfig(final String name, final String ctx, boolean _Secure, boolean _trustZoneEnable) {
		// With the trust-zone flag on, a secure request or a context containing "CortexM0Plus"
		// gives "1" and anything else "0"; with it off, secure keeps its "-1" start value.
		configName = name;
		context = ctx;
		if(_trustZoneEnable) {
			if(_Secure || context.contains("CortexM0Plus")) {
				secure = "1";
			} else {
				secure = "0";
			}
		}
		neededFileNameList = new ArrayList<String>();
		generatedFileNameList = new ArrayList<String>();
		nodeleteFileNameList = new ArrayList<String>();
		libSourceFileNameList = new ArrayList<String>();
		mxSourceFileNameList = new ArrayList<String>();
		libHeaderFolderNameList = new ArrayList<String>();
		mxHeaderFolderNameList = new ArrayList<String>();
		mxSourceFolderNameList = new ArrayList<String>();
		mxHeaderFileNameList = new ArrayList<String>();
		
		externalHeaderFolderNameList = new ArrayList<String>();
		externalSourceFileNameList = new ArrayList<String>();
		externalDefineNameList = new ArrayList<String>();
		clExternalGroupList = new ArrayList<Group>();
		
		cDefineNameList = new ArrayList<Variable>();
		// A core define is added only for a named core on a multi-core MCU, both as a Variable and
		// as a C define. Example: "ARM Cortex-M7" becomes "CORE_CM7".
		if ((!configName.equals("default")) && (MxSystem.getMxMcu().getCores().size() > 1)){
			cDefineNameList.add(new Variable("CORE" + configName.replace("ARM Cortex-", "_C"), ""));
			m_sCdefinesList.add("CORE" + configName.replace("ARM Cortex-", "_C"));
		}
		else if (!configName.equals("default") && (MxSystem.getMxMcu().getFamily().contains("STM32WL"))) {
			cDefineNameList.add(new Variable("CORE" + configName.replace("ARM Cortex-", "_C"), ""));
		}
		}
	
	/**
	 * @param name :
	 * 		name add config name to 
	 *  
	 * @throws URISyntaxException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * 
	 */
	public ProjectConfig(final String name ) throws SAXException, ParserConfigurationException, URISyntaxException, Exception {
		// Sets no context, leaves secure at "-1" and creates no external group list; any name
		// other than "default" gets the core Variable whatever the core count, and no C define is
		// added.
		configName = name;
		neededFileNameList = new ArrayList<String>();
		generatedFileNameList = new ArrayList<String>();
		nodeleteFileNameList = new ArrayList<String>();
		libSourceFileNameList = new ArrayList<String>();
		mxSourceFileNameList = new ArrayList<String>();
		libHeaderFolderNameList = new ArrayList<String>();
		mxHeaderFolderNameList = new ArrayList<String>();
		mxSourceFolderNameList = new ArrayList<String>();
		mxHeaderFileNameList = new ArrayList<String>();
		
		externalHeaderFolderNameList = new ArrayList<String>();
		externalSourceFileNameList = new ArrayList<String>();
		externalDefineNameList = new ArrayList<String>();
		cDefineNameList = new ArrayList<Variable>();
		if (!configName.equals("default")) {
		cDefineNameList.add(new Variable("CORE" + configName.replace("ARM Cortex-", "_C"), ""));
			}
		}
	/**
	 * set ContextShortName 
	 * @param contextShortName :
	 * 		contextShortName add name to ContextShortName
	 * 
	 */
	public void setContextShortName(final String contextShortName) {
		this.contextShortName = contextShortName;
	}
	/**
	 * get ContextShortName
	 * @return contextShortName.
	 */
	public String getContextShortName() {
		return contextShortName;
	}
	/**
	 * get configName
	 * @return configName : 
	 */
	public String getConfigName() {
		return configName;
	}

	 /**
	 * get context
	 * @return context : 
	 */
	public String getContext() {
		return context;
	}

	/**
	 * set configName
	 * @param configName : 
	 * 		configName set name to configName 
	 */
	public void setConfigName(final String configName) {
		this.configName = configName;
	}

	 /**
	 * get neededFileNameList
	 * @return neededFileNameList : 
	 */
	public List<String> getNeededFileNameList() {
		return neededFileNameList;
	}

	 /**
	 * set neededFileNameList
	 * @param neededFileNameList : 
	 * 		neededFileNameList set file name list to neededFileNameList 
	 */
	public void setNeededFileNameList(
			final List<String> neededFileNameList) {
		this.neededFileNameList = neededFileNameList;
	}

	/**
	 * get generatedFileNameList
	 * @return generatedFileNameList : 
	 */
	public List<String> getGeneratedFileNameList() {
		return generatedFileNameList;
	}

	/**
	 * set generatedFileNameList
	 * @param generatedFileNameList : 
	 * 		generatedFileNameList set file name list to generatedFileNameList 
	 */
	public void setGeneratedFileNameList(
			final List<String> generatedFileNameList) {
		this.generatedFileNameList = generatedFileNameList;
	}

	/**
	 * get nodeleteFileNameList
	 * @return nodeleteFileNameList : 
	 */
	public List<String> getNodeleteFileNameList() {
		return nodeleteFileNameList;
	}

	/**
	 * set nodeleteFileNameList
	 * @param nodeleteFileNameList : 
	 * 		nodeleteFileNameList set file name list to nodeleteFileNameList 
	 */
	public void setNodeleteFileNameList(
			final List<String> nodeleteFileNameList) {
		this.nodeleteFileNameList = nodeleteFileNameList;
	}

	/**
	 * get libSourceFileNameList
	 * @return libSourceFileNameList : 
	 */
	public List<String> getLibSourceFileNameList() {
		return libSourceFileNameList;
	}

	/**
	 * set libSourceFileNameList
	 * @param libSourceFileNameList : 
	 * 		libSourceFileNameList set file name list to libSourceFileNameList 
	 */
	public void setLibSourceFileNameList(
			final List<String> libSourceFileNameList) {
		this.libSourceFileNameList = libSourceFileNameList;
	}

	/**
	 * get mxSourceFileNameList
	 * @return mxSourceFileNameList : 
	 */
	public List<String> getMxSourceFileNameList() {
		return mxSourceFileNameList;
	}

	/**
	 * set mxSourceFileNameList
	 * @param mxSourceFileNameList : 
	 * 		mxSourceFileNameList set file name list to mxSourceFileNameList 
	 */
	public void setMxSourceFileNameList(
			final List<String> mxSourceFileNameList) {
		this.mxSourceFileNameList = mxSourceFileNameList;
	}

	/**
	 * get libHeaderFolderNameList
	 * @return libHeaderFolderNameList : 
	 */
	public List<String> getLibHeaderFolderNameList() {
		return libHeaderFolderNameList;
	}

	/**
	 * set libHeaderFolderNameList
	 * @param libHeaderFolderNameList : 
	 * 		libHeaderFolderNameList set name list to libHeaderFolderNameList 
	 */
	public void setLibHeaderFolderNameList(
			final List<String> libHeaderFolderNameList) {
		this.libHeaderFolderNameList = libHeaderFolderNameList;
	}

	/**
	 * get mxHeaderFolderNameList
	 * @return mxHeaderFolderNameList : 
	 */
	public List<String> getMxHeaderFolderNameList() {
		return mxHeaderFolderNameList;
	}

	/**
	 * set mxHeaderFolderNameList
	 * @param mxHeaderFolderNameList : 
	 * 		mxHeaderFolderNameList set file name list to mxHeaderFolderNameList 
	 */
	public void setMxHeaderFolderNameList(
			final List<String> mxHeaderFolderNameList) {
		this.mxHeaderFolderNameList = mxHeaderFolderNameList;
	}

	/**
	 * get mxSourceFolderNameList
	 * @return mxSourceFolderNameList : 
	 */
	public List<String> getMxSourceFolderNameList() {
		return mxSourceFolderNameList;
	}

	/**
	 * set mxSourceFolderNameList
	 * @param mxSourceFolderNameList : 
	 * 		mxSourceFolderNameList set file name list to mxSourceFolderNameList 
	 */
	public void setMxSourceFolderNameList(
			final List<String> mxSourceFolderNameList) {
		this.mxSourceFolderNameList = mxSourceFolderNameList;
	}

	/**
	 * get mxHeaderFileNameList
	 * @return mxHeaderFileNameList : 
	 */
	public List<String> getMxHeaderFileNameList() {
		return mxHeaderFileNameList;
	}

	/**
	 * set mxHeaderFileNameList
	 * @param mxHeaderFileNameList : 
	 * 		mxHeaderFileNameList set file name list to mxHeaderFileNameList 
	 */
	public void setMxHeaderFileNameList(
			final List<String> mxHeaderFileNameList) {
		this.mxHeaderFileNameList = mxHeaderFileNameList;
	}
	
	/**
	 * get externalHeaderFolderNameList
	 * @return externalHeaderFolderNameList : 
	 */
	public List<String> getExternalHeaderFolderNameList() {
		return externalHeaderFolderNameList;
	}

	/**
	 * set externalHeaderFolderNameList
	 * @param externalHeaderFolderNameList: 
	 * 		externalHeaderFolderNameList set file name list to externalHeaderFolderNameList 
	 */
	public void setExternalHeaderFolderNameList(
			final List<String> externalHeaderFolderNameList) {
		this.externalHeaderFolderNameList = externalHeaderFolderNameList;
	}
	/**
	 * add externalHeaderFolderNameList
	 * 
	 * @param _externalHeaderFolderNameList :
	 * 		_externalHeaderFolderNameList add file name list to externalHeaderFolderNameList 
	 *
	 */
	public void addExternalHeaderFolderNameList(
			final List<String> _externalHeaderFolderNameList) {
		// Appends rather than replaces, creating the list if a setter left it null.
		if (externalHeaderFolderNameList == null) {
			externalHeaderFolderNameList = new ArrayList<>();}
		externalHeaderFolderNameList.addAll(_externalHeaderFolderNameList);
	}
	
	/**
	 * get externalSourceFileNameList
	 * @return externalSourceFileNameList : 
	 */
	public List<String> getExternalSourceFileNameList() {
		return externalSourceFileNameList;
	}

	/**
	 * set externalSourceFileNameList
	 * @param externalSourceFileNameList : 
	 * 		externalSourceFileNameList set file name list to externalSourceFileNameList 
	 */
	public void setExternalSourceFileNameList(
			final List<String> externalSourceFileNameList) {
		this.externalSourceFileNameList = externalSourceFileNameList;
	}
	
	/**
	 * get externalDefineNameList
	 * @return externalDefineNameList : 
	 */
	public List<String> getExternalDefineNameList() {
		return externalDefineNameList;
	}

	/**
	 * set externalDefineNameList
	 * @param externalDefineNameList : 
	 * 		externalDefineNameList set file name list to externalDefineNameList 
	 */
	public void setExternalDefineNameList(
			final List<String> externalDefineNameList) {
		this.externalDefineNameList = externalDefineNameList;
	}
	/**
	 * get cDefineNameList
	 * @return cDefineNameList : 
	 */
	public List<Variable> getcDefineNameList() {
		return cDefineNameList;
	}
	/**
	 * set cDefineNameList
	 * @param cDefineNameList : 
	 * 		cDefineNameList set file name list to cDefineNameList 
	 */
	public void setcDefineNameList(final List<Variable> cDefineNameList) {
		this.cDefineNameList = cDefineNameList;
	}
	
	/**
	 * get m_sHalSourceFilesNameList
	 *
	 * @return m_sHalSourceFilesNameList : 
	 */
	public List<String> getM_sHalSourceFilesNameList() {
		// Returns a fresh copy with each backslash mapped to fileSeparator, so edits to the result
		// do not reach the stored list; an unset list gives an empty result. Example: with
		// separator "/", "Drivers\Src\a.c" becomes "Drivers/Src/a.c".
		List<String> result = new ArrayList<String>();
		if (m_sHalSourceFilesNameList != null) {
			for (String f : m_sHalSourceFilesNameList) {
				result.add(f.replace("\\", fileSeparator));
			}
		}
		return result;
	}
	/**
	 * set m_sHalSourceFilesNameList
	 * @param m_sHalSourceFilesNameList : 
	 * 		m_sHalSourceFilesNameList set file name list to m_sHalSourceFilesNameList 
	 */
	public void setM_sHalSourceFilesNameList(
			final List<String> m_sHalSourceFilesNameList) {
		this.m_sHalSourceFilesNameList = m_sHalSourceFilesNameList;
	}
	/**
	 * get m_sHalIncludePathList
	 * @return m_sHalIncludePathList : 
	 */
	public List<String> getM_sHalIncludePathList() {
		return m_sHalIncludePathList;
	}
	/**
	 * set m_sHalIncludePathList
	 * @param m_sHalIncludePathList : 
	 * 		m_sHalIncludePathList set HAL IncludePath to m_sHalIncludePathList 
	 */
	public void setM_sHalIncludePathList(
			final List<String> m_sHalIncludePathList) {
		this.m_sHalIncludePathList = m_sHalIncludePathList;
	}
	/**
	 * get m_sCmsisSourceFileNameList
	 * @return m_sCmsisSourceFileNameList : 
	 */
	public List<String> getM_sCmsisSourceFileNameList() {
		return m_sCmsisSourceFileNameList;
	}
	/**
	 * set m_sCmsisSourceFileNameList
	 * @param _m_sCmsisSourceFileNameList : 
	 * 		_m_sCmsisSourceFileNameList set cmsis source file name list to m_sCmsisSourceFileNameList 
	 */
	public void setM_sCmsisSourceFileNameList(
			final List<String> _m_sCmsisSourceFileNameList) {
		// Always builds a new list and copies entries one by one, so after this call the field is
		// not null and the caller's list is not shared; null or empty input leaves it empty.
		m_sCmsisSourceFileNameList = new ArrayList<String>();
		if (_m_sCmsisSourceFileNameList != null && !_m_sCmsisSourceFileNameList.isEmpty()) {
			for (String ff : _m_sCmsisSourceFileNameList) {
				m_sCmsisSourceFileNameList.add(ff);
			}
		}
	}
	
	/**
	 * get CMSISFolderPathCte
	 * @return String : 
	 */
	public static String getCMSISFolderPathCte() {
		return CMSISFolderPathCte;
	}

	/**
	 * set CMSISFolderPathCte
	 * @param cMSISFolderPathCte : 
	 * 		cMSISFolderPathCte set CMSIS Folder Path Cte to CMSISFolderPathCte
	 */
	public static void setCMSISFolderPathCte(String cMSISFolderPathCte) {
		CMSISFolderPathCte = cMSISFolderPathCte;
	}
	
	/**
	 * get m_sSystemFilePath
	 * @return m_sSystemFilePath : 
	 */
	public String getM_sSystemFilePath() {
		return m_sSystemFilePath;
	}
	/**
	 * set m_sSystemFilePath
	 * @param m_sSystemFilePath : 
	 * 		m_sSystemFilePath set System File Path to m_sSystemFilePath 
	 */
	public void setM_sSystemFilePath(final String m_sSystemFilePath) {
		this.m_sSystemFilePath = m_sSystemFilePath;
	}
	/**
	 * get m_sStartupFilePath
	 * @return m_sStartupFilePath : 
	 */
	public String getM_sStartupFilePath() {
		return m_sStartupFilePath;
	}

	/**
	 * set m_sStartupFilePath
	 * @param m_sStartupFilePath : 
	 * 		m_sStartupFilePath set Startup File Path to m_sStartupFilePath 
	 */
	public void setM_sStartupFilePath(final String m_sStartupFilePath) {
		this.m_sStartupFilePath = m_sStartupFilePath;
	}

	/**
	 * search Needed files
	 *
	 * @param m_sRepositoryFolder :
	 * 		m_sRepositoryFolder add Repository folder name
	 * @param filterSearchFiles :
	 * 		filterSearchFiles filter used to search files
	 * @param filterSearchFolders :
	 * 		filterSearchFolders filter used to search folders
	 *
	 * @throws XPathExpressionException : 
	 * @throws IOException : 
	 * @throws SAXException : 
	 * @throws ParserConfigurationException : 
	 * @throws URISyntaxException : 
	 */
	public void searchNeededFiles(final String m_sRepositoryFolder, FileFilter filterSearchFiles,
			FileFilter filterSearchFolders,FileFilter _filterSearchSpecificFiles)throws XPathExpressionException, IOException, SAXException, ParserConfigurationException, URISyntaxException  {
		int iCount, iIndex = 0;
		File clFolder;
		String sFolderName;
		List<String> sAddedFileNameList = new ArrayList<String>();
		List<File> clFileListList = null;
		String sFileName;
		
		// Picks this context's entry from the code generator configs, falling back to the
		// "default" entry when the MCU is not multi-context and has one core. If the chosen map
		// has no "listOfRefComponent" key, clUsedLibFilesMap is null and the containsKey calls
		// throw.
		List<String> coreList = MxSystem.getMxMcu().getCores();

		Map<String, Map<String, List<String>>> tmp = 
		(Map) CodeGenerator.getConfigs().get(context);
		if(!CodeGenerator.isMCUMultiContext()&&(coreList.size() == 1)) {
			tmp=(Map) CodeGenerator.getConfigs().get("default");
		}
		Map<String, List<String>> clUsedLibFilesMap = tmp.get("listOfRefComponent");
		
		// The no-delete list is replaced by the code generator's list, not merged with it.
		nodeleteFileNameList = CodeGenerator.getNodeleteFiles();

		// Headers, sources and libraries are appended in that order; an entry may end in a "*"
		// pattern that the loop below expands.
		if (clUsedLibFilesMap.containsKey("headers")) {
			neededFileNameList.addAll(clUsedLibFilesMap.get("headers"));
		}
		if (clUsedLibFilesMap.containsKey("sources")) {
			neededFileNameList.addAll(clUsedLibFilesMap.get("sources"));
		}
		if (clUsedLibFilesMap.containsKey("libraries")) {
			neededFileNameList.addAll(clUsedLibFilesMap.get("libraries"));
		}
		
		// The CMSIS core include folder is always requested as a "*.h" pattern, so it goes through
		// the extension branch of the expansion loop.
		neededFileNameList.add("Drivers/CMSIS/Include/*.h");
		String sFamilyName = MxSystem.getMxMcu().getFamily();
		String sMcuName = MxSystem.getMxMcu().getName();
		String sMcuDefine="";
		try {
			
			// Each default define with the tested prefix overwrites sMcuDefine, so only the last
			// match is kept; with no match, no device headers are added.
			Vector<String> defaultMcuDefines = Families.getDefaultDefines(sMcuName, new Convertor().getDeviceDataBase());
						
			for (int i=0;i<defaultMcuDefines.size();i++) {
			    
			    if (defaultMcuDefines.get(i).startsWith("STM32")) {
			        sMcuDefine = defaultMcuDefines.get(i);
			    }
			}
		
			if (!sMcuDefine.isEmpty()){
				// Add <MCU>xx.h" to the list if needed
				if (!MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
					neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sMcuDefine.toLowerCase()+ ".h");
				}
				else {
					neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sMcuDefine.toLowerCase()+ "_cm4.h");
				}
				neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/" + sFamilyName.toLowerCase()+ "xx.h");
				neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Include/system_"+ sFamilyName.toLowerCase()+ "xx.h");
				neededFileNameList.add("Drivers/CMSIS/Device/ST/" + sFamilyName + "xx/Source/Templates/system_"+ sFamilyName.toLowerCase()+ "xx.c");
			}
		
		} catch (Exception e) {
			// Any failure in the define lookup, an unknown device included, is only logged; the
			// method goes on with the component lists already collected.
			ProjectBuilder.log.warn("The " + sMcuName + " device is not yet supported");
		}


		// The bound is re-read each pass, so headers appended inside the loop are visited too and
		// kept while their names hold no "*". Wildcard entries are overwritten with a "ToRemove"
		// marker rather than removed, which keeps the indexes of later entries stable during the
		// loop.
		for (iCount = 0 ; iCount < neededFileNameList.size() ; iCount ++) {
			String sNeededFileName = neededFileNameList.get(iCount);
			sFileName = sNeededFileName.substring(sNeededFileName.lastIndexOf("/") + 1);
			if (sFileName.contains("*")) {
				sFolderName = sNeededFileName.substring(0, sNeededFileName.lastIndexOf("/"));

				// Get the list of files
				clFolder = new File(m_sRepositoryFolder+"/"+ sFolderName);
				// Reset so that a pattern that is neither "*" nor "*.ext", for example "a*.c",
				// adds no files yet is still replaced by the marker.
				clFileListList = null;

				// if specific lib
				if (sFileName.equals("*")) {
					
					// A bare "*" lists every file under the folder recursively through listf;
					// directories themselves are not returned.
					clFileListList = this.listf(clFolder.getAbsolutePath());
					// OpenAMP headers are added one by one
					if (sFolderName.toUpperCase().matches(".*OPENAMP.*")) {
						// Headers under folders matching the OPENAMP pattern are also appended one
						// by one as repository-relative paths; searchToolChainFiles later keeps
						// folders matching its two OPENAMP patterns out of the header folder list.
						for (File fileElem : clFileListList) {
							if ((fileElem.isFile()) && (fileElem.getName().endsWith(".h"))) {
								String filepath = fileElem.getAbsolutePath().replace("\\", "/");
								// The repository root has "//" collapsed and backslashes turned to
								// "/" so that it matches the absolute path text and can be cut
								// off; if the two texts still differ, the absolute path is added
								// unchanged.
								String fwPath =m_sRepositoryFolder.replace("//", "/").replace("\\", "/");
								
								neededFileNameList.add(filepath.replace(fwPath, "")); 
								
							}
						}
					}

					// check no file in the selection 
					if(clFolder.listFiles(filterSearchFiles) != null && clFolder.listFiles(filterSearchFiles).length == 0){
						// Reached when the folder holds no accepted file at its top level. If it
						// has entries the folder filter accepts, the folder itself becomes a
						// library header folder and the recursive list is dropped, so none of its
						// files are added.
						clFileListList  = Arrays.asList(clFolder.listFiles(filterSearchFolders));
						if (clFileListList != null  && clFileListList.size() != 0 ) {
							libHeaderFolderNameList.add(sFolderName);
							clFileListList = null;
						}
					}
				}

				// if specific extension
				else if (sFileName.startsWith("*.")) {
					// Keeps the dot, so "*.h" gives ".h"; it is stored in the field before listing
					// because the filter reads it from there.
					m_sSpecificExtension = sFileName.substring(sFileName.indexOf("."));
					// This uses the filterSearchSpecificFiles field and takes only top-level
					// files, unlike the recursive "*" case; a missing folder makes listFiles
					// return null, and then no files are added.
					File[] folderContents  = clFolder.listFiles(filterSearchSpecificFiles);
					if (folderContents != null) {
					
					clFileListList  = Arrays.asList(folderContents);}
					else {clFileListList=null;}
					}

				// Test if we have files
				if (clFileListList != null){
					for (File clFile : clFileListList) {
						// Each found file is recorded relative to its pattern folder through URI
						// relativize. Example: folder "Middlewares/X" and file
						// ".../Middlewares/X/sub/y.h" give "Middlewares/X/sub/y.h".
						sAddedFileNameList.add(sFolderName + "/" + clFolder.toURI().relativize(clFile.toURI()).getPath());
					}
				}
				sNeededFileName = "ToRemove";
				neededFileNameList.set(iCount, sNeededFileName);
			}
		}

		// Removes every marker, one per pass; iIndex starts at 0 so the loop runs at least once,
		// and it ends when indexOf reports -1.
		while (iIndex != -1) {
			iIndex = neededFileNameList.indexOf("ToRemove");
			if (iIndex != -1) {
				neededFileNameList.remove(iIndex);
			}
		}
		// Expanded files go to the end of the list, after all explicit entries, in pattern order.
		neededFileNameList.addAll(sAddedFileNameList);

	}

	/**
	 * MxHal Driver files filter
	 */
	private FileFilter filterSearchFiles = new FileFilter() {
		// Accepts non-directory files ending in one of the listed extensions. Inside
		// searchNeededFiles a parameter with the same name shadows this field.
		public boolean accept(File clFile) {
			String sFileName = clFile.getName();
			return (!clFile.isDirectory()
					&& ((sFileName.endsWith(".h"))||(sFileName.endsWith(".hpp"))
					|| (sFileName.endsWith(".c")) || (sFileName.endsWith(".cpp"))
					|| (sFileName.endsWith(".a")) || (sFileName.endsWith(".lib"))
					|| (sFileName.endsWith(".s"))
					|| (sFileName.endsWith(".icf"))));
		}
	};


	

	/**
	 * Reads neededFileNameList, so it must run after searchNeededFiles. File lists are appended to
	 * without clearing, so a second call repeats file entries, while folder lists skip names
	 * already present.
	 */
	public void searchToolChainFiles() {
			List<String> coreList = MxSystem.getMxMcu().getCores();

			Map<String, Map<String, List<String>>> tmp = 
			(Map) CodeGenerator.getConfigs().get(context);
			
			if(!CodeGenerator.isMCUMultiContext()&&(coreList.size() == 1)) {
				tmp=(Map) CodeGenerator.getConfigs().get("default");
			}
			
			// The chosen config must hold "listOfGeneratedFiles"; only its "headers" and "sources"
			// keys are read.
			Map<String, List<String>> clGeneratedFilesMap = tmp.get("listOfGeneratedFiles");

			// Get the generated files list
			if (clGeneratedFilesMap.containsKey("headers")) {
				generatedFileNameList.addAll(clGeneratedFilesMap.get("headers"));
			}
			if (clGeneratedFilesMap.containsKey("sources")) {
				generatedFileNameList.addAll(clGeneratedFilesMap.get("sources"));
			}

			// Separate in two files bundle (lib and mx generated)
			for (String sNeededFileName : neededFileNameList) {
				// Sources, archives and assembly files become library sources by extension; a
				// header adds only its folder, once. Example: "Drivers/X/Inc/a.h" adds
				// "Drivers/X/Inc". Other extensions are dropped.
				String sFileName = sNeededFileName.substring(sNeededFileName.lastIndexOf("/") + 1);
				if (sFileName.endsWith(".c") || sFileName.endsWith(".cpp") || sFileName.endsWith(".lib") || sFileName.endsWith(".a") || sFileName.endsWith(".s")) {
					libSourceFileNameList.add(sNeededFileName);
				} else if (sFileName.endsWith(".h") || sFileName.endsWith(".hpp")) {
					String sFolderName = sNeededFileName.substring(0, sNeededFileName.lastIndexOf("/"));
					// Folders whose uppercase path matches either OPENAMP pattern are never added
					// as include folders here.
					if (!libHeaderFolderNameList.contains(sFolderName) &&
						!sFolderName.toUpperCase().matches(".*OPENAMP.*OPEN-AMP.*") &&
						!sFolderName.toUpperCase().matches(".*OPENAMP.*LIBMETAL.*")){
						libHeaderFolderNameList.add(sFolderName);
					}
				}
			}

			// Split generated files into path and file name
			for (String sNeededFileName : generatedFileNameList) {
				int iIndex =sNeededFileName.lastIndexOf("/");
				// Generated entries without any "/" are skipped, so they appear in none of the mx
				// lists.
				if(iIndex != -1) {
					String sFileName = sNeededFileName.substring(iIndex+1);
					String sFolderName = sNeededFileName.substring(0,iIndex);

					// Sources fill mxSourceFileNameList and headers fill mxHeaderFileNameList;
					// each folder is kept once in the matching folder list, which setMxIncludePath
					// reads later.
					if (sFileName.endsWith(".c") || sFileName.endsWith(".cpp") || sFileName.endsWith(".lib") || sFileName.endsWith(".a") || sFileName.endsWith(".s")) {
						mxSourceFileNameList.add(sNeededFileName);
						if (!mxSourceFolderNameList.contains(sFolderName)){
							mxSourceFolderNameList.add(sFolderName);
						}
					} else if (sFileName.endsWith(".h")||sFileName.endsWith(".hpp")) {
						mxHeaderFileNameList.add(sNeededFileName);
						if (!mxHeaderFolderNameList.contains(sFolderName)){
							mxHeaderFolderNameList.add(sFolderName);
						}
					}
				}
			}
		
	}

	/**
	 * set mx Source File Name List
	 *
     * @param projectPath :
     * 		projectPath project Path removed from the source file names
     * @param relativePath :
     * 		relativePath relative path prepended to the source file names
	 * 
	 */
	public void setMxSourceFilesNameList(String projectPath, String relativePath) {
		// Rebuilt on each call: each path loses projectPath plus a separator, gains relativePath
		// in front, then has doubled separators collapsed. Example with separator "/": project
		// "/p", relative "../" and "/p/Core/Src/gpio.c" give "../Core/Src/gpio.c".
		this.m_sMxSourceFilesNameList = new ArrayList<String>();
		String[] sSourceTab;
		if (mxSourceFileNameList != null) {
			for (String sSourceFileName : mxSourceFileNameList) {
				sSourceTab = sSourceFileName.split("/");
				String sSourceLocation = (relativePath.replace("/", fileSeparator) + sSourceFileName.replace("/", fileSeparator)
												.replace(projectPath + fileSeparator, "")).replace(fileSeparator+fileSeparator,fileSeparator);

				// A file whose last segment contains "main" is inserted at the front, so it comes
				// first; when several match, the last one processed ends up first.
				if (sSourceTab[sSourceTab.length - 1].contains("main")) {
					// The second collapse catches pairs left by three separators in a row: "///"
					// becomes "//" after the first pass and "/" here.
					m_sMxSourceFilesNameList.add(0, sSourceLocation.replace(fileSeparator+fileSeparator,fileSeparator));
				} else {
					m_sMxSourceFilesNameList.add(sSourceLocation.replace(fileSeparator+fileSeparator,fileSeparator));
				}
			}
		}
	}

	/**
	 * set mx include path
	 * @param projectPath : 
	 * 		projectPath project Path removed from the include paths
	 * @param relativePath : 
	 * 		relativePath relative path prepended to the include paths
	 */
	public void setMxIncludePath(String projectPath, String relativePath) {
		// Rebuilt on each call from mxHeaderFolderNameList. Folders that exist are resolved to
		// canonical absolute form first, so that the projectPath prefix can be stripped; if
		// resolving fails, the original text is kept.
		this.m_sMxIncludePathNameList = new ArrayList<String>();
		if (mxHeaderFolderNameList != null) {
			for (String sHeaderPathName : mxHeaderFolderNameList) {
				File srcPath = new File(sHeaderPathName);
				if (srcPath.exists())
					try {
						sHeaderPathName = srcPath.getCanonicalPath();
					} catch (IOException e) {}
				// Both slash kinds are mapped to fileSeparator before the prefix is stripped;
				// projectPath is used as given, so it must already use fileSeparator for the strip
				// to match.
				m_sMxIncludePathNameList.add(
					relativePath.replace("/", fileSeparator).replace("\\", fileSeparator) + 
							sHeaderPathName.replace("/", fileSeparator).replace("\\", fileSeparator).replace(projectPath + fileSeparator, ""));
				
				// For a non-secure context with the trust-zone flag on, a "Secure_nsclib" include
				// under the relative prefix is added once; being inside the loop, it is added only
				// when at least one mx header folder exists.
				if(getSecure().equals("0") && MxSystem.getMxMcu().getTrustZoneEnable()) {
					String ncLibInclude = relativePath.replace("/", fileSeparator).replace("\\", fileSeparator) + "Secure_nsclib";
					if(!m_sMxIncludePathNameList.contains(ncLibInclude)) {
						m_sMxIncludePathNameList.add(ncLibInclude);
					}
				}
			}
		}
	}

	/**
	 * get mx Source File Name List
	 *
	 * @return m_sMxSourceFilesNameList : 
	 */
	public List<String> getM_sMxSourceFilesNameList() {
		// Returns a copy with backslashes mapped to fileSeparator, or an empty list before
		// setMxSourceFilesNameList has run.
		List<String> result = new ArrayList<String>();
		if (m_sMxSourceFilesNameList != null) {
			for (String fil : m_sMxSourceFilesNameList) {
				result.add(fil.replace("\\", fileSeparator));
			}
		}
		return result;
	}



	public void setM_sMxSourceFilesNameList(
			final List<String> m_sMxSourceFilesNameList) {
		this.m_sMxSourceFilesNameList = m_sMxSourceFilesNameList;
	}

	/**
	 * get mx include Path Name List
	 *
	 * @return m_sMxIncludePathNameList : 
	 */
	public List<String> getM_sMxIncludePathNameList() {
		// Without external header folders the stored list itself is returned, so caller changes
		// reach it; otherwise a copy with the external folders after the mx ones. Either way
		// setMxIncludePath needs to have run first.
		if(externalHeaderFolderNameList.isEmpty()) {
			return m_sMxIncludePathNameList;
		}
		ArrayList<String> ret = new ArrayList<String>(m_sMxIncludePathNameList);
		ret.addAll(externalHeaderFolderNameList );
		return ret;
		
	}

	/**
	 * set mx include Path Name List
	 * @param m_sMxIncludePathNameList : 
	 * 		m_sMxIncludePathNameList set include Path List to m_sMxIncludePathNameList
	 */
	public void setM_sMxIncludePathNameList(
			final List<String> m_sMxIncludePathNameList) {
		this.m_sMxIncludePathNameList = m_sMxIncludePathNameList;
	}
	
	/**
	 * set HAL include Path 
	 * @param fwIncRelativePath : 
	 * 		fwIncRelativePath set firmware relative Path to include path
	 */
	public void setHalIncludePath(ProjectSettings m_clProjectSettings,  String fwIncRelativePath, int ideIndex) {

	 // The firmware root is the default repository folder or the customer package, as the setting
	 // says; it is used only to test whether each library header folder exists, never in the
	 // produced path.
	 String sPath ="";
	 String path ="";
	 String repoPath = "";
	 if (m_clProjectSettings.isDefaultFWLocation()) {
			 path = m_clProjectSettings.getRepositoryFolder()+ "/";
	}
	 else {
		 path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
	 }
		this.m_sHalIncludePathList = new ArrayList<String>();
		if (libHeaderFolderNameList != null) {
			for (String sHeadersPath : libHeaderFolderNameList) {
				File headerPath = new File(path + sHeadersPath);
				// A folder missing under the firmware root falls back to "../" joined through
				// File, which inserts the platform separator, before "/" is mapped to
				// fileSeparator.
				if (!headerPath.exists()) {
					 repoPath="../";
					headerPath =  new File(repoPath, sHeadersPath);
					sPath = headerPath.getPath().replace("/", fileSeparator);
					
					// Paths with spaces are double-quoted only for the three IDE index constants
					// listed; other IDEs get them bare.
					if (sPath.contains(" ") && (ideIndex == EngineConstants.IDEIndex_KeilCte || ideIndex == EngineConstants.IDEIndex_Keilv5Cte || ideIndex == EngineConstants.IDEIndex_TrueStudioCte)) {
						sPath = "\"" + sPath + "\"";
					}
					
				} else {
				// An existing folder is written as fwIncRelativePath plus the folder. Example with
				// separator "/": "../../" and "Drivers/X/Inc" give "../../Drivers/X/Inc".
				sPath = (fwIncRelativePath + sHeadersPath).replace("/", fileSeparator);
				if (sPath.contains(" ") && (ideIndex == EngineConstants.IDEIndex_KeilCte || ideIndex == EngineConstants.IDEIndex_Keilv5Cte || ideIndex == EngineConstants.IDEIndex_TrueStudioCte)) {
					sPath = "\"" + sPath + "\"";
				}
				}
				m_sHalIncludePathList.add(sPath);
			}
		}
	}

	

	/**
	 * set Hal Source File Name List
	 * 
	 * @param m_sFWRelativePath : 
	 * 		m_sFWRelativePath set firmware Relative Path to Source File Name List
	 */
	public void setHalSourceFilesNameList(String relativePath, ProjectSettings m_clProjectSettings, String m_sFWRelativePath, String startup) {
		// Rebuilt on each call from libSourceFileNameList, which searchToolChainFiles fills.
		this.m_sHalSourceFilesNameList = new ArrayList<String>();
		String path="";
		if (m_clProjectSettings.isDefaultFWLocation()) {
			path = m_clProjectSettings.getRepositoryFolder()+ "/";
		}
		else {
			path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
		}
		
		if (libSourceFileNameList != null) {
			for (String sSourceFileName : libSourceFileNameList) {
				// Any path containing "system_" is kept out of the source list and stored as
				// m_sSystemFilePath instead; with several such paths, the last wins.
				if (!sSourceFileName.contains("system_")) {
					File srcFile = new File(path + sSourceFileName);
					// Both branches prefix m_sFWRelativePath. A file missing under the firmware
					// root goes through File.getPath, which normalizes the separators, while an
					// existing file keeps the raw concatenated text.
					if (!srcFile.exists()){
						srcFile =  new File(m_sFWRelativePath + sSourceFileName);
						m_sHalSourceFilesNameList.add(srcFile.getPath());
					}else {
						m_sHalSourceFilesNameList.add(m_sFWRelativePath + sSourceFileName);
					}
				} else {
					m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
				}
			}
			// The startup path is stored only when the library list is set; with a null list,
			// neither it nor the system path changes.
			m_sStartupFilePath = startup;
		}
	}

	/**
	 * System.c copy (or HAL conf template copy for a static library project)
	 *
	 */
	private File copySystemFile(ProjectSettings m_clProjectSettings) {
		
		// The default template is system_<family>xx.c in the CMSIS device templates folder.
		// Example: family "F" gives ".../Device/ST/Fxx/Source/Templates/system_fxx.c".
		String mxFamily = MxSystem.getMxMcu().getFamily();
		
		String systemFile=m_clProjectSettings.getRepositoryFolder() + "/" +
				CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +
				"xx/Source/Templates/system_" + mxFamily.toLowerCase() + "xx.c";
		
		// For a dual-core MCU of the family tested here, the boot mode picks the template: "boot0"
		// one file, "boot2" and "boot4" a second, any other mode a third.
		if(CodeGenerator.isMCUDualCore()&&mxFamily.startsWith("STM32H7")) {
			if(CodeGenerator.getBootMode().equals("boot0")) {
				systemFile=m_clProjectSettings.getRepositoryFolder() + "/" +
					CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +
					"xx/Source/Templates/"+"system_stm32h7xx_dualcore_boot_cm4_cm7.c";
			}else if(CodeGenerator.getBootMode().equals("boot2")||
					CodeGenerator.getBootMode().equals("boot4")) {
				systemFile=m_clProjectSettings.getRepositoryFolder() + "/" +
						CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/"+"system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
			}else {
				systemFile=m_clProjectSettings.getRepositoryFolder() + "/" +
						CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily +
						"xx/Source/Templates/"+"system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
						}
					} 
		
		File sSourceFile = new File(systemFile);
		String halconfTemplate = "";
		// For HalConf 
		if(CodeGenerator.isStaticLibrary()) {
			// For a static-library project the HAL conf template header replaces the system
			// template as the file to copy.
			halconfTemplate = m_clProjectSettings.getRepositoryFolder() + "/" + "Drivers" + "/" +
					mxFamily + "xx_HAL_Driver" + fileSeparator + "Inc" + fileSeparator + mxFamily.toLowerCase() +
					"xx_hal_conf_template.h";
			sSourceFile = new File(halconfTemplate);
		}
		
		String TargetFile = "";
		// For multicore
		List<String> coreList = MxSystem.getMxMcu().getCores();

		// Multi-core MCUs outside the tested family target Common/System; the rest target Src
		// under the project, or under the core folder when one is set.
		if(coreList.size()>1 && !MxSystem.getMxMcu().getFamily().startsWith("STM32H7")){
			TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/System/" + sSourceFile.getName();
		} else if(m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
		     TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Src/" + sSourceFile.getName();
		}else {
		     TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src/" + sSourceFile.getName();
		}

		// Copy the halconf file if lib project
	    if(CodeGenerator.isStaticLibrary()){
	    	// A static-library project overrides the target to Common/Inc or Inc and drops
	    	// "_template", so "fxx_hal_conf_template.h" is copied as "fxx_hal_conf.h"; the
	    	// multi-core test here excludes a different family prefix than the one above.
	    	if(coreList.size() > 1&&!MxSystem.getMxMcu().getFamily().startsWith("STM32MP")){
	    		TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Common/Inc/" + sSourceFile.getName().replace("_template","");
	    	} else {
	    		TargetFile = m_clProjectSettings.getProjectPath() + fileSeparator + "Inc/" + sSourceFile.getName().replace("_template","");
	    	}
	    }
		File sTargetFile = new File(TargetFile);
		// An existing target is never overwritten, so a file already in the project stays as it
		// is; missing parent folders are created first, and a copy failure is only printed.
		if (!sTargetFile.exists()) {
			Path input = FileSystems.getDefault().getPath(sSourceFile.getPath());
			Path output = FileSystems.getDefault().getPath(TargetFile);

			try {
				// Check if folder exist else create them
				File systemDir = new File(output.getParent().toString());
				if(!systemDir.exists()) {
					systemDir.mkdirs();
				}				
				Files.copy(input, output);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns the template itself for a static-library project and the target otherwise,
		// whether or not this call made the copy.
		if(CodeGenerator.isStaticLibrary()){
			return sSourceFile;
		}
		return sTargetFile;
	}

	/**
	 * Get Memory list
	 *
	 * @param projectGenerator :
	 * 		projectGenerator gives the device database
	 * @return Listmemories : memory regions description
	 */
	public List<String> GetMemoryList(ProjectSettings m_clProjectSettings, Convertor projectGenerator) throws XPathExpressionException, IOException {
		// memory is cleared and then replaced by the lookup result; if the lookup throws, the
		// device is only logged and the list comes back empty.
		List<String> Listmemories = new ArrayList<String>();
		memory.clear();

		
		String sDeviceDataBase = projectGenerator.getDeviceDataBase();
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		String sMcu=MxSystem.getMxMcu().getName();
		// Single-core lookups use MCU and toolchain only; dual-core ones add the core key, so "ARM
		// Cortex-M7" gives "CM7".
		if (!CodeGenerator.isMCUDualCore()){
			
			
			try {
				memory = Families.getMemRegions(sMcu, sToolchain, sDeviceDataBase);
	        } catch (Exception ex) {
	            ProjectBuilder.log.warn("The " + sMcu + " device is not yet supported");
	        }
		}
		else{

			try {
				memory = Families.getMemRegions(sMcu,"C" + configName.replace("ARM Cortex-", ""), sToolchain, sDeviceDataBase);
	        } catch (Exception ex) {
	            ProjectBuilder.log.warn("The " + sMcu + " device is not yet supported");
	        }
		}
		// Raw types; each value is read only through its toString text.
		Set set = memory.entrySet();
		Iterator iterator = set.iterator();

		while (iterator.hasNext()) {
			Map.Entry me = (Map.Entry) iterator.next();
			// Each value must print as at least three comma-separated parts: access, start, size.
			// Example: key RAM with [RW, 0x20000000, 0x20000] gives name="RAM" access="RW"
			// start="0x20000000" size="0x20000".
			String[] info_mem = me.getValue().toString().split(",");
			String tmp_mem="name=\"" + me.getKey().toString() + "\" access=\"" + info_mem[0].replace("[", "") +
			"\" start=\"" + info_mem[1].replace(" ", "") + "\" size=\"" +
			info_mem[2].replace("]", "").replace(" ", "") +"\"";
			Listmemories.add(tmp_mem);
		}
		return Listmemories;
	}
	/**
	 * Get Project CTX
	 * @return the Project_config in 0 Non Secured/ 1 Secured
	 */
	public String getProjectCTX() {
		// Returns "1" only when the trust-zone flag is on and the context ends with "M33S":
		// "CortexM33S" gives "1", while "CortexM33NS" gives "0". Unlike getSecure, it never
		// returns "-1".
		String Project_config= "0";
		
		if(MxSystem.getMxMcu().getTrustZoneEnable()) {
			if(this.getContext().endsWith("M33S")) {
				Project_config="1";
			}else {
				
				Project_config= "0";
			}
		}
		return Project_config;
	}
	
	
	/**
	 * Get Linker File
	 *
	 * @param projectGenerator :
	 * 		projectGenerator gives the device database
	 * @return LinkerFileList : Linker file list
	 */
	public List<String> GetLinkerFile(ProjectSettings m_clProjectSettings, Convertor projectGenerator) {
		Mcu mcu = MxSystem.getMxMcu();
    	List<Context> contextList = mcu.getContexts();
		List<String> LinkerFileList = new ArrayList<String>();
		String sDeviceDataBase = projectGenerator.getDeviceDataBase();
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		String sMcu=MxSystem.getMxMcu().getName();
		String m_sMcuFamily =  MxSystem.getMxMcu().getFamily();
		// The family key gets an "xx" suffix, "F" becoming "Fxx"; for a family containing "MP1" it
		// is built from the first eight characters of the device id, which must therefore have at
		// least eight.
		if(m_sMcuFamily.contains("MP1")) {
			m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0,8) + "xx";
		}else {
			m_sMcuFamily = m_sMcuFamily + "xx" ;
		}
		if (!CodeGenerator.isMCUDualCore()) {
			try {
				// Set before the lookup in both branches; being static settings on Families, they
				// hold whatever the last configuration to call wrote.
				Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
				Families.setSecureProject(getSecure().equals("1"));
				// A single-context MCU of the tested family, kept as one context, uses the
				// per-core lookup with bootMode and sets Families.dualAsSingle first.
				if(contextList.size() == 1 && m_sMcuFamily.contains("STM32WL")&&mcu.getKeepOneContext()) {
					Families.dualAsSingle = true;
					LinkerFileList = Families.getLinkerFile(sMcu,"C" + configName.replace("ARM Cortex-", ""), bootMode, sToolchain, sDeviceDataBase);
				}else {
					LinkerFileList = Families.getLinkerFile(sMcu, sToolchain, sDeviceDataBase);
				}
			} catch (Exception ex) {
				ProjectBuilder.log.warn("The " + sMcu + " device is not yet supported");
			}
		} else {
			try {
				Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
				Families.setSecureProject(getSecure().equals("1"));
				if(contextList.size() == 1 && m_sMcuFamily.contains("STM32WL")&&mcu.getKeepOneContext()) {
					Families.dualAsSingle = true;
				}
				// Dual-core lookups always pass the core key and bootMode; any failure is logged
				// and leaves the list empty.
				LinkerFileList = Families.getLinkerFile(sMcu,"C" + configName.replace("ARM Cortex-", ""), bootMode, sToolchain, sDeviceDataBase);
			} catch (Exception ex) {
				ProjectBuilder.log.warn("The " + sMcu + " device is not yet supported");
			}
		}
		return LinkerFileList;
	}
	/**
	 * get Startup File
	 * @param m_clProjectSettings : 
	 * @param projectGenerator : 
	 * 		projectGenerator gives the device database
	 * @return startup Startup File 
	 */
	
	public String GetStartupFile(ProjectSettings m_clProjectSettings, Convertor projectGenerator) {
		
	    // startups stays empty when the lookup throws, which makes the method return an empty
	    // string.
	    Vector<String> startups= new Vector<String>();
		String startup="";
		try {
			// As in GetLinkerFile, the static trust-zone and secure settings are written before
			// the lookup.
			Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
			Families.setSecureProject(getSecure().equals("1"));
			// The lookup name depends on the target toolchain: both GPDSC variants share one name,
			// two other toolchain strings map to their own names, and any other toolchain falls
			// back to a default name.
			if (m_clProjectSettings.getTargetToolchain().equals("MDK-GPDSC")) {
				startups= Families.getStartupFile(MxSystem.getMxMcu().getName(),"C" + configName.replace("ARM Cortex-", ""), "MDK-ARM", projectGenerator.getDeviceDataBase());
			} else if (m_clProjectSettings.getTargetToolchain().equals("Other Toolchains (GPDSC)")) {
				startups= Families.getStartupFile(MxSystem.getMxMcu().getName(),"C" + configName.replace("ARM Cortex-", ""), "MDK-ARM", projectGenerator.getDeviceDataBase());
			} else if (m_clProjectSettings.getTargetToolchain().equals("TrueSTUDIO")) {
				startups= Families.getStartupFile(MxSystem.getMxMcu().getName(),"C" + configName.replace("ARM Cortex-", ""), "TrueSTUDIO", projectGenerator.getDeviceDataBase());
			} else if (m_clProjectSettings.getTargetToolchain().contains("EWARM")) {
				startups= Families.getStartupFile(MxSystem.getMxMcu().getName(),"C" + configName.replace("ARM Cortex-", ""), "EWARM", projectGenerator.getDeviceDataBase());
			} else {
				startups= Families.getStartupFile(MxSystem.getMxMcu().getName(),"C" + configName.replace("ARM Cortex-", ""), "SW4STM32", projectGenerator.getDeviceDataBase());
			}
		} catch (Exception excp) {
			ProjectBuilder.log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
		}
		// Only the first candidate is used; an empty result gives an empty string.
		if (startups.size()>0)
		{
			startup =startups.get(0);
			if (null != startup)
			{
				
				PluginView m_clUpdater = 
						STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				String fwVersion=(String) m_clUpdater.getSpecificTask(3, null);
				 fwVersion = fwVersion.replace("\\", fileSeparator);
				String firmware=m_clProjectSettings.getM_sCustomerFirmwarePackage();
				// The path is built under the customer firmware package. Example with separator
				// "/": package "/fw" and "Source/Templates/startup_x.s" give
				// "/fw/Drivers/CMSIS/Source/Templates/startup_x.s".
				startup = firmware + fileSeparator + "Drivers/CMSIS" + fileSeparator+ startup.replace("/", fileSeparator);
				// Maps any remaining "/" and collapses each literal double backslash into one
				// separator.
				startup = startup.replace("/", fileSeparator).replace("\\\\", fileSeparator); 



			}
		}
		return startup;
	}
	/**
	 * set Defines
	 * @param sDefinesList :
	 * 		sDefinesList set file name list to defines list 
	 */
	public void setDefines(final List<String> sDefinesList, ProjectSettings m_clProjectSettings) {
		// Core IP name for the prefetch and accelerator fallbacks: "ARM Cortex-M4" gives
		// "CORTEX_M4", and "default" stays "default".
		String cortx = this.configName.replace("ARM Cortex-", "CORTEX_");
		if (sDefinesList != null) {

			for (String sDefine : sDefinesList) {
				// Only the incoming defines are checked for duplicates here. The defines added later in
				// this method are appended, and the list keeps each define once at the end.
				if(!m_sCdefinesList.contains(sDefine)) {
					m_sCdefinesList.add(sDefine);
				}
			}
		}
		// Add USE_FULL_LL_DRIVER in case of listed IP not using HAL Layer
		if((CodeGenerator.isLLUsed(context))){
			// The LL and HAL defines follow this context's flags and are removed when unused, so a
			// later call drops them. remove deletes one copy, which is enough because each call
			// ends by deduplicating the list.
			m_sCdefinesList.add("USE_FULL_LL_DRIVER");
		}
		else {
			m_sCdefinesList.remove("USE_FULL_LL_DRIVER");
		}
		// Add USE_HAL_DRIVER in case of listed IP using HAL Layer
		if((CodeGenerator.isHALUsed(context))){
			m_sCdefinesList.add("USE_HAL_DRIVER");
		}
		else {
			m_sCdefinesList.remove("USE_HAL_DRIVER");
		}
		
		// Add USE_FULL_ASSERT = 1 in case of listed IP not using HAL Layer
		if(m_clProjectSettings.isHalFullAssert()&&(CodeGenerator.isLLUsed())&&(!CodeGenerator.isHALUsed())){
			// Full assert and the clock block below use the isLLUsed and isHALUsed overloads
			// without a context, not this context's flags.
			m_sCdefinesList.add("USE_FULL_ASSERT=1U");
		}
		
		// Add the RCC clock and cache defines when only LL is used
		if((CodeGenerator.isLLUsed())&&(!CodeGenerator.isHALUsed())){
				// Add    HSE_VALUE
								Mcu mcu = MxSystem.getMxMcu();
								// The clock block runs only when LL is used without HAL and an RCC
								// service exists; each define is added only when its parameter is
								// present.
								RCCService rccService = mcu.getRCCService();
								if (rccService != null) {
									String hseCurrentValue = "";
									String hse_TimeoutCurrentValue = "";
									String lseCurrentValue = "";
									String lse_TimeoutCurrentValue = "";
									String lsiCurrentValue = "";
									String hsiCurrentValue = "";
									String msiCurrentValue="";
									String sai1CurrentValue="";
									String sai2CurrentValue  = "";
									String externalClockValue  = "";
									String hseval = rccService.getParameterValue("HSE_VALUE", null);
									if (hseval !=null)
									{
										// Numeric text is truncated toward zero to an int:
										// "8000000.0" gives 8000000 and "8.5" gives 8. Unlike the
										// timeouts, a non-numeric value throws
										// NumberFormatException out of setDefines.
										double currentVDoubleValue = Double.parseDouble(hseval);
										hseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValue).intValue()).toString();
										m_sCdefinesList.add("HSE_VALUE=" + hseCurrentValue);
									}
									// HSE Timout
									String hse_TimeoutVal = rccService.getParameterValue("HSE_Timout", null);
									if (hse_TimeoutVal !=null)
									{
										// Timeouts go through longValue, and a value that does not
										// parse is written as given instead of failing.
										try{
											double currentVDoubleValue = Double.parseDouble(hse_TimeoutVal);
											hse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
										}catch (NumberFormatException e) {
											hse_TimeoutCurrentValue = hse_TimeoutVal;
										}
										m_sCdefinesList.add("HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue);
									}
									// LSE Timout
									String lse_TimeoutVal = rccService.getParameterValue("LSE_Timout", null);
									if (lse_TimeoutVal !=null)
									{
										try{
										double currentVDoubleValue = Double.parseDouble(lse_TimeoutVal);
										lse_TimeoutCurrentValue = new Long(BigDecimal.valueOf(currentVDoubleValue).longValue()).toString();
										}catch (NumberFormatException e) {
											lse_TimeoutCurrentValue = lse_TimeoutVal;
										}
										m_sCdefinesList.add("LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue);
									}
									// Add    LSE_VALUE
									String lseval = rccService.getParameterValue("LSE_VALUE", null);
									if (lseval !=null)
									{
										double currentVDoubleValueLSE = Double.parseDouble(lseval);
								    	lseCurrentValue = new Integer(BigDecimal.valueOf(currentVDoubleValueLSE).intValue()).toString();
									    m_sCdefinesList.add("LSE_VALUE=" + lseCurrentValue);
								    }
									String externalClockVal = rccService.getParameterValue("EXTERNAL_CLOCK_VALUE", null);
									if (externalClockVal !=null)
									{
										double currentexternalClockValue = Double.parseDouble(externalClockVal);
										externalClockValue = new Integer(BigDecimal.valueOf(currentexternalClockValue).intValue()).toString();
									m_sCdefinesList.add("EXTERNAL_CLOCK_VALUE=" + externalClockValue);
									}
									String msiValue = rccService.getParameterValue("MSI_VALUE", null);
									if (msiValue !=null)
									{
										double currentMsiDoubleValue = Double.parseDouble(msiValue);
										msiCurrentValue = new Integer(BigDecimal.valueOf(currentMsiDoubleValue).intValue()).toString();
										m_sCdefinesList.add("MSI_VALUE=" + msiCurrentValue);
									}
									//External SAI1 Clock Values Add
									String sai1Value = rccService.getParameterValue("EXTERNALSAI1_CLOCK_VALUE", null);
									if (sai1Value !=null)
									{
										double currentSai1DoubleValue = Double.parseDouble(sai1Value);
										sai1CurrentValue = new Integer(BigDecimal.valueOf(currentSai1DoubleValue).intValue()).toString();
										m_sCdefinesList.add("EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue);
									}
									//External SAI2 Clock Values Add
									String sai2Value = rccService.getParameterValue("EXTERNALSAI2_CLOCK_VALUE", null);
									if (sai2Value !=null)
									{
										double currentSai2DoubleValue = Double.parseDouble(sai2Value);
										sai2CurrentValue = new Integer(BigDecimal.valueOf(currentSai2DoubleValue).intValue()).toString();
										m_sCdefinesList.add("EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue);
									}
									String hsival = rccService.getParameterValue("HSI_VALUE", null);
									if (hsival !=null)
									{
										// HSI and LSI use the same int truncation and append the
										// int straight to the string.
										m_sCdefinesList.add("HSI_VALUE=" + BigDecimal.valueOf(Double.parseDouble(hsival)).intValue());
									}
									String lsival = rccService.getParameterValue("LSI_VALUE", null);
									if (lsival !=null)
									{
										m_sCdefinesList.add("LSI_VALUE=" + BigDecimal.valueOf(Double.parseDouble(lsival)).intValue());
									}

									// VDD_VALUE is given in volts, define is in millivolts
									String vddval = rccService.getParameterValue("VDD_VALUE", null);
									if (vddval !=null)
									{
										 try
								            {
									            // Volts times 1000: "3.3" gives 3300. A non-numeric
									            // value adds no define.
									            double currentVDDValue = Double.parseDouble(vddval)*1000;
									            m_sCdefinesList.add("VDD_VALUE=" + BigDecimal.valueOf(currentVDDValue).intValue());
								            }
								            catch (NumberFormatException e)
								            {
								              
								            }	
									}
									// Prefetch comes from RCC as an int, else from the core IP
									// named cortx as raw text; the accelerator flag follows the
									// same two-step rule, while the cache flags have no fallback.
									String prefetchVal = rccService.getParameterValue("PREFETCH_ENABLE", null);
									if (prefetchVal !=null)
									{
										m_sCdefinesList.add("PREFETCH_ENABLE=" + BigDecimal.valueOf(Double.parseDouble(prefetchVal)).intValue());
									} else {
										IP cortex = mcu.getIP(cortx);
									    if (cortex != null) {
									    	prefetchVal = cortex.getParameterValue("PREFETCH_ENABLE", null);
									    	if (prefetchVal !=null) {
									    		m_sCdefinesList.add("PREFETCH_ENABLE=" + prefetchVal);
									    	}
									    }
									}
									String instCahceVal = rccService.getParameterValue("INSTRUCTION_CACHE_ENABLE", null);
									if (instCahceVal !=null)
									{
										m_sCdefinesList.add("INSTRUCTION_CACHE_ENABLE=" + BigDecimal.valueOf(Double.parseDouble(instCahceVal)).intValue());
									}
									String dataCahceVal = rccService.getParameterValue("DATA_CACHE_ENABLE", null);
									if (dataCahceVal !=null)
									{
										m_sCdefinesList.add("DATA_CACHE_ENABLE=" + BigDecimal.valueOf(Double.parseDouble(dataCahceVal)).intValue());
									}
									String artVal = rccService.getParameterValue("ART_ACCLERATOR_ENABLE", null);
									if (artVal !=null)
									{
										m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + BigDecimal.valueOf(Double.parseDouble(artVal)).intValue());
									} else {
										IP cortex = mcu.getIP(cortx);
									    if (cortex != null) {
									    	artVal = cortex.getParameterValue("ART_ACCLERATOR_ENABLE", null);
									    	if (artVal !=null) {
									    		m_sCdefinesList.add("ART_ACCLERATOR_ENABLE=" + artVal);
									    	}
									    }
									}
									
								}
						}
		String sFamily = MxSystem.getMxMcu().getFamily();
		// The quoting of the mbedTLS config header depends on the toolchain. MDK-ARM uses angle
		// brackets, TrueSTUDIO single quotes around double quotes, Makefile escaped quotes, and
		// the rest plain double quotes.
		if(isMbedTLSUsed()||isKMSUsed()) {
			if (m_clProjectSettings.getTargetToolchain().startsWith("MDK-ARM")) {
				m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=<mbedtls_config.h>");
			} else if (m_clProjectSettings.getTargetToolchain().equals("TrueSTUDIO")) {
				m_sCdefinesList.add("MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'");
			} else if (m_clProjectSettings.getTargetToolchain().equals("Makefile")) {
				m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"");
			} else{
				m_sCdefinesList.add("MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"");
			}
		}
		// called again for the same configuration (Generate Code, then mx.scratch): each define once
		List<String> sDefinesOnce = new ArrayList<String>(new LinkedHashSet<String>(m_sCdefinesList));
		m_sCdefinesList.clear();
		m_sCdefinesList.addAll(sDefinesOnce);
	}

	public List<Group> getApplicationGroupList() {
		return applicationGroupList;
	}

	public void setApplicationGroupList(List<Group> applicationGroupList) {
		this.applicationGroupList = applicationGroupList;
	}

	/**
	 * set .a defines
	 * @param sDefinesList : 
	 * 		sDefinesList set file name list to .a defines list 
	 */
	public void setADefines(final List<String> sDefinesList) {
		// Appends without a duplicate check; call clearADefines first to replace the list.
		// setLDefines behaves the same for its list.
		if (sDefinesList != null) {
			for (String sDefine : sDefinesList) {
				m_sAdefinesList.add(sDefine);
			}
		}
	}

	/**
	 * set .l defines
	 * @param sDefinesList : 
	 * 		sDefinesList set file name list to .l defines list 
	 */
	public void setLDefines(final List<String> sDefinesList) {
		if (sDefinesList != null) {
			for (String sDefine : sDefinesList) {
				m_sLdefinesList.add(sDefine);
			}
		}
	}

	/**
	 * clear c defines list
	 */
	public void clearCDefines() {
		m_sCdefinesList.clear();
	}

	/**
	 * clear .a defines list
	 */
	public void clearADefines() {
		m_sAdefinesList.clear();
	}

	/**
	 * clear .l defines list
	 */
	public void clearLDefines() {
		m_sLdefinesList.clear();
	}

	/**
	 * get c defines list
	 * @return m_sCdefinesList : 
	 */
	public List<String> getM_sCdefinesList() {
		// The external defines are added to a copy, so each call gives them once.
		if ((externalDefineNameList != null)&&(!externalDefineNameList.isEmpty())) {
			List<String> defines = new ArrayList<String>(m_sCdefinesList);
			defines.addAll(externalDefineNameList);
			return defines;
		}
		// Without external defines the stored list itself is returned, so caller changes reach it.
		return m_sCdefinesList;
	}

	/**
	 * get .a defines list
	 * @return m_sAdefinesList : 
	 */
	public List<String> getM_sAdefinesList() {
		return m_sAdefinesList;
	}

	/**
	 * set .a defines list
	 * @param m_sAdefinesList : 
	 * 		m_sAdefinesList set defines List To .a defines list
	 */
	public void setM_sAdefinesList(final List<String> m_sAdefinesList) {
		this.m_sAdefinesList = m_sAdefinesList;
	}

	/**
	 * get .l defines list
	 * @return m_sLdefinesList : 
	 */
	public List<String> getM_sLdefinesList() {
		return m_sLdefinesList;
	}

	/**
	 * set .l defines list
	 * @param m_sLdefinesList : 
	 * 		m_sLdefinesList set defines List To .l defines list
	 */
	public void setM_sLdefinesList(final List<String> m_sLdefinesList) {
		this.m_sLdefinesList = m_sLdefinesList;
	}

	/**
	 * get BootMode from the code generator boot mode
	 * @return BootMode 
	 * 
	 */
	public String GetBootMode() {

		// For a single-core MCU or the excluded family, bootMode is returned unchanged, empty
		// unless set earlier; only multi-core MCUs get a value here.
		if (!(MxSystem.getMxMcu().getCores().size() <= 1 || MxSystem.getMxMcu().getFamily().equals("STM32MP1"))) {
			bootMode = "FALSH";
			// Only two cases give "SRAM": "boot3" for a name containing "M4" and "boot4" for one
			// containing "M7"; every other mode or core gives "FALSH".
			if (CodeGenerator.getBootMode().equals("boot0") || CodeGenerator.getBootMode().equals("boot1") || CodeGenerator.getBootMode().equals("boot2")) {
				bootMode = "FALSH";
			} else if (CodeGenerator.getBootMode().equals("boot3")) {
				if (configName.contains("M4")) {
					bootMode = "SRAM";
				} else {
					bootMode = "FALSH";
				}
			} else if (CodeGenerator.getBootMode().equals("boot4")) {
				if (configName.contains("M7")) {
					bootMode = "SRAM";
				} else {
					bootMode = "FALSH";
				}
			} else {
				bootMode = "FALSH";
			}
		}
		return bootMode;
	}

	/**
	 *  @return secure Secure
	 */
	public String getSecure() {
		return secure;
	}
	/**
	 * Check if mbetdTLS is used (IP ebled and Lib Used)
	 * @return bRet  : (boolean) true : mbetdTLS is used
	 */
	private boolean isMbedTLSUsed() {
		// True only when the IP exists, is marked used and appears in this context's used-IP list;
		// isKMSUsed below does not test isUsed.
		boolean bRet = false;
		IP mbedTLS  = MxSystem.getMxMcu().getIP("MBEDTLS");
		if (mbedTLS != null && mbedTLS.isUsed() && CodeGenerator.getListOfUsedIP(context).contains("MBEDTLS")) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Check if KMS is used (IP present and Lib Used)
	 * @return bRet  : (boolean) true : KMS is used
	 */
	private boolean isKMSUsed() {
		boolean bRet = false;
		IP kms  = MxSystem.getMxMcu().getIP("KMS");
		if (kms != null && CodeGenerator.getListOfUsedIP(context).contains("KMS")) {
			bRet = true;
		}
		return bRet;
	}
	

	/**
	 * Filter on files with the current specific extension
	 */
	private FileFilter filterSearchSpecificFiles = new FileFilter() {
		// Matches non-directory files ending in the current m_sSpecificExtension, read at each
		// call.
		public boolean accept(File clFile) {
			return (!clFile.isDirectory()
					&& (clFile.getName().endsWith(m_sSpecificExtension)));
		}
		};
		
	/*
	 * return user path 
	 */
	public List<String> getSourceEntries() {
		return sourceEntries;
	}
	/*
	 * Set user path 
	 */
	public void setSourceEntries(List<String> _sourceEntries) {
		this.sourceEntries = _sourceEntries;
	}
	/*
	 * Add user path 
	 */
	public void addSourceEntry(String sourceEntry) {
		// Skips duplicates and does nothing when the list was set to null; addSourceEntries below
		// appends without a duplicate check.
		if ((sourceEntries != null) && (!sourceEntries.contains(sourceEntry)))
		{
			sourceEntries.add(sourceEntry);
		}
	}
	/*
	 * Add user path 
	 */
	public void addSourceEntries(List<String> _sourceEntries) {
		if (sourceEntries != null)
		{
			sourceEntries.addAll(_sourceEntries);
		}
	}
	
	
	/*
	 * Set external source files, relative to the project path
	 */
	private void setExternalSourceFilesNameList(List<String> neededFileNameList, ProjectSettings m_clProjectSettings, int m_iIdeIndex, String toolchainProjectPath) {
		// Empties and refills the external source list rather than appending, keeping the existing
		// list object when there is one.
		boolean bSpaceFilter = false;
		Path clPathAbsolute, clPathRelative;
		if (this.externalSourceFileNameList != null) {
			externalSourceFileNameList.clear();
		} else
		{externalSourceFileNameList = new ArrayList<String>();}
		if (neededFileNameList != null) {
			// IDE indexes 2, 3, 5, 6 and 7 get paths that contain spaces wrapped in double quotes (5 is both SW4STM32 and RIDE).
			if ((m_iIdeIndex == EngineConstants.IDEIndex_KeilCte) || (m_iIdeIndex == EngineConstants.IDEIndex_Keilv5Cte) || (m_iIdeIndex == EngineConstants.IDEIndex_TrueStudioCte) || (m_iIdeIndex == 5 || m_iIdeIndex == EngineConstants.IDEIndex_MakefileCte)) {
				bSpaceFilter = true;
			}
			// The given toolchain project path is the base unless the target toolchain equals the
			// one tested here, which uses the project path instead.
			String sProjectPath = toolchainProjectPath;
			if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
				sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);}
			// Get paths as absolute paths
			
            Path clPathBase = Paths.get(sProjectPath);

        	for (String sSourceFileName : neededFileNameList) {
        		// The base must be absolute, since its root is dereferenced. Entries on the same
        		// root become relative: base "/w/proj" and "/w/lib/x.c" give "../lib/x.c".
        		// Relative entries and other roots fail the test and stay as given.
        		clPathAbsolute = Paths.get(sSourceFileName);
        		// Relativize paths for projects
                if(clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                	clPathRelative = clPathBase.relativize(clPathAbsolute);
                } else {
                	clPathRelative = clPathAbsolute;
                }
                sSourceFileName = clPathRelative.toString();
        		// Quoting comes after relativizing, so the quotes enclose the final text.
        		if(bSpaceFilter && sSourceFileName.contains(" ")) {
					sSourceFileName  = "\"" + sSourceFileName + "\"";
				}
				externalSourceFileNameList.add(sSourceFileName);
        	}
		}

	}

	/*
	 * Set external include paths, relative to the project path
	 */
	private void setExternalIncludePathList(List<String> includePathsList, ProjectSettings m_clProjectSettings, int m_iIdeIndex, String sProjectPath) {
		
		// Same steps as the source version, except that the result also maps "/" to fileSeparator
		// before quoting.
		if (this.externalHeaderFolderNameList != null) {
			externalHeaderFolderNameList.clear();
			}
		else
		{externalHeaderFolderNameList = new ArrayList<String>();}
		boolean bSpaceFilter = false;
		Path clPathAbsolute, clPathRelative;
		if (includePathsList != null) {
			if ((m_iIdeIndex == EngineConstants.IDEIndex_KeilCte) || (m_iIdeIndex == EngineConstants.IDEIndex_Keilv5Cte) || (m_iIdeIndex == EngineConstants.IDEIndex_TrueStudioCte) || (m_iIdeIndex == 5 || m_iIdeIndex == EngineConstants.IDEIndex_MakefileCte)) {
				bSpaceFilter = true;
			}
			// sProjectPath is the parameter, so reassigning it affects only this call.
			if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
				sProjectPath = m_clProjectSettings.getProjectPath().replace("/", fileSeparator);}
			// Get paths as absolute paths
            Path clPathBase = Paths.get(sProjectPath);

        	for (String sHeadersPath : includePathsList) {
        		clPathAbsolute = Paths.get(sHeadersPath);
        		// Relativize paths for projects
                if(clPathBase.getRoot().equals(clPathAbsolute.getRoot())) {
                	clPathRelative = clPathBase.relativize(clPathAbsolute);
                } else {
                	clPathRelative = clPathAbsolute;
                }
                sHeadersPath = clPathRelative.toString().replace("/", fileSeparator);
                if(bSpaceFilter && sHeadersPath.contains(" ")) {
					sHeadersPath  = "\"" + sHeadersPath + "\"";
				}
				externalHeaderFolderNameList.add(sHeadersPath);
        	}
		}

	}
	
	/*
	 * set user path
	 */
	public void setExternalLibFiles(String sGroupName,List<String> sExternalSourceFileNameList,List<String> sExternalHeaderFolderNameList, ProjectSettings m_clProjectSettings, int m_iIdeIndex, String sProjectPath) {
	    // The two private setters first replace both external lists; the group and HAL lists below
	    // are appended to, so repeated calls build up there.
	    setExternalSourceFilesNameList(sExternalSourceFileNameList, m_clProjectSettings, m_iIdeIndex, sProjectPath);
	    setExternalIncludePathList(sExternalHeaderFolderNameList, m_clProjectSettings, m_iIdeIndex, sProjectPath);
		// A group is made only for a non-empty name and source list. Example: "App/User/Src" gives
		// parent "App" with sub-group path "User/Src"; a name without "/" puts the files directly
		// on the parent.
		if (!sGroupName.isEmpty() && sExternalSourceFileNameList!=null && !sExternalSourceFileNameList.isEmpty()) {
			
			String[] externalGroups = sGroupName.split("/");
			
			String subGrpName ="";			
			// Build the sub group path from the remaining group names
			for (int i = 1;i < externalGroups.length ;i++) {
				if (!subGrpName.isEmpty()) {
					subGrpName += "/" + externalGroups[i];
				}
				else {
					subGrpName = externalGroups[i];
				}
			}
			// The group gets the caller's raw paths, while the HAL source list below gets the
			// relativized and possibly quoted ones.
			Group parentGroup = new Group(externalGroups[0], new ArrayList(), false);
			if (externalGroups.length >1) {
				parentGroup.addSubGroups(subGrpName,"/",sExternalSourceFileNameList);
			}
			else {
				parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
			}
			clExternalGroupList.add(parentGroup);
			// m_sHalSourceFilesNameList must already exist, so setHalSourceFilesNameList has to
			// run before this call when sources are given.
			m_sHalSourceFilesNameList.addAll(externalSourceFileNameList);
		}
		// External include paths are always appended to the HAL include list, which is created
		// here if nothing set it earlier.
		if (externalHeaderFolderNameList != null)
		{
			if(m_sHalIncludePathList == null) {
				m_sHalIncludePathList = new ArrayList<String>();
			}
			m_sHalIncludePathList.addAll(externalHeaderFolderNameList);
		}
		
	}
	public void setExternalGroups(Group sGroup) {
		String grpName =sGroup.getName();
		// Appended with no duplicate check; the list exists only when the four-argument
		// constructor built this object.
		clExternalGroupList.add(sGroup);
		
	}

	public List<Group> getClExternalGroupList() {
		return clExternalGroupList;
	}
	/*
	     * Return all files in path and its sub folders
	     * Recursive methode 
	     * @param directoryName : 
	     *    	  directoryName : the path to find files
	*/
	private List<File> listf(String directoryName) {
	    // Depth-first walk that returns files only; a missing or unreadable folder gives an empty
	    // list because listFiles returns null for it.
	    File directory = new File(directoryName);
		List<File> result = new ArrayList<>();
		if(directory.listFiles() == null) {
			return result;
		}
		//get all the files from a directory
		List<File> fList = Arrays.asList(directory.listFiles());
        for (File file : fList) {
            if (file.isFile()) {
            	result.add(file);
            } else if (file.isDirectory()) {
            	result.addAll(listf(file.getAbsolutePath()));
            }
        }
        return result;
    }
	
	public Group getBspComponentGroup() {
		return bspComponentGroup;
	}
	public void setBspComponentGroup(final Group _bspComponentGroup) {
		bspComponentGroup = _bspComponentGroup;
	}
	public List<Group> getBspComponentGroupList() {
		return bspComponentGroupList;
	}
	public void setBspComponentGroupList(final List<Group> _bspComponentGroupList) {
		bspComponentGroupList = _bspComponentGroupList;
	}
	public void addBspComponentGroupList(final Group _bspComponentGroup) {
		// Creates the list on first use, because both constructors leave it null.
		if (bspComponentGroupList==null)
		bspComponentGroupList = new ArrayList<Group>();
		
		bspComponentGroupList.add(_bspComponentGroup);
		
	}
	

}

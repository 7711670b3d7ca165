package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigFileManager implements EngineConstants {

	private List<Group> clGroupList;
	private List<String> m_sThirdPartyIncludePathList;
	private ProjectSettings m_clProjectSettings;
	/*
	 * Prefix Path to access to the application files relatively to the project
	 * root
	 */
	private String m_sRelativePathToProjectRoot = "";
	private String m_sOldRelativePathToProjectRoot = "";
	/*
	 * Path to access to the third party files relatively to the project root
	 */
	private String m_sRelativePathToThirdParty = "..";
	/* Relative path to access to the framework */
	private String m_sFWRelativePath = "";
	private String m_sFWIncRelativePath = "";
	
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
	private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String,List<String>>>();
	
	private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();


	/**
	 * The father group is looked up in clGroupList only but added to groups, so callers pass
	 * clGroupList here. Otherwise each call adds another father of the same name.
	 */
	private Group getGroup(final List<Group> groups, final String path, String folder,
			final String name, final String cClass, final String cGroup, final String cSub, final String cVariant) {
		Group groupBySubVariant = null;
		List<String> emptyList = new ArrayList<String>();

		/* Compute path to latest group in the hierarchic order */
		String pathToLatestGroup = path;
		Group groupFather = null;
		groupFather = getGroup(name);
		// Sub-groups are keyed by all four component fields joined with "//"; a null field appears
		// as "null".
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
	 * Returns the first group with that name, or null when the list is null, empty or has no
	 * match.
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

	private List<String> prepareToolChainInclude(String path, String folder,
			List<String> includePathList, final boolean isLibraryCopyReference,
			final boolean isDefaultFwLocation, boolean useFolder) {

		String basePath = "";
		String fullPath = null; 
		String includePathToBeAdded = null;
		
		// Folder and path both end with "/", unless empty, before they are joined.
		if ((!folder.isEmpty()) && (!folder.endsWith("/"))) {
			folder = folder + "/";
		}
		
		path = path.replace("\\", "/");
		
		if (!path.isEmpty() && !path.endsWith("/")) {
			path = path + "/";
		}
			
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
				// With useFolder the known source prefix is replaced by the folder. Example: path
				// C:\Proj, folder Lib, Middlewares/ST/USB/Inc give C:\Proj\Lib\USB\Inc.
				String tmp = updateSuffixPathName(includePath, folder);
				fullPath = path + tmp;
			} else {
				fullPath = new String(basePath);
				fullPath = fullPath + includePath;				
			}			
			includePathToBeAdded = fullPath.replace("/", "\\");
			// Results pile up in the field list across calls; it is never cleared here and must be
			// created before this runs.
			m_sThirdPartyIncludePathList.add(includePathToBeAdded);
		}
		
		return m_sThirdPartyIncludePathList;
	}	
	
	
	/* modify the suffix source folder name to create with the right suffix destination folder name */
  public String updateSuffixPathName(final String oldPath, final String newPath) {
  	String path = "";
  	
  	String _oldPath = oldPath;
  	String _newPath = newPath;
  	// Only the first dot is removed.
  	if (_oldPath.startsWith(".")) {
  		_oldPath = _oldPath.replaceFirst("\\.", "");
  	}

  	// Longer prefixes are tested first; Drivers/BSP/Components/ must stay above Drivers/BSP/ and
  	// Drivers/, or the wrong part would be cut off.
  	if (_oldPath.startsWith("Middlewares/ST/")) {
  		// Text must follow the prefix. split drops trailing empty strings, so a path equal to the
  		// prefix leaves no tab[1]. If the prefix repeats later, tab[1] ends at that second match.
  		String tab[] = _oldPath.split("Middlewares/ST/");
  		// newPath is joined with no separator, so it must already end with "/". Example: "Dest/"
  		// and Middlewares/ST/USB/Inc give Dest/USB/Inc.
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
   * Returns an empty string when no known prefix matches; Utilities/ is not handled here.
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
   * folder is not used; the result is empty for any path without a known prefix.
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
  			// This is a substring test, so a pack name found inside another name counts as well. A
  			// name with fewer than three dot parts gives an empty pack name, which every key
  			// contains.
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
  
  /**
   * Example: ST.USB.2.5.0 gives 2.5.0; fewer than three parts gives an empty string.
   */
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
  	  		// Groups with the same name in several applicative categories are merged into one
  	  		// list; duplicates are kept.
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
  				// Files are merged across groups into one list per category, without duplicates.
  				// Lists already stored for this third party are extended in place.
  				if(!keepFiles.contains(sSourceFileName)) {
  					keepFiles.add(sSourceFileName);
  				}
  			}
  		}
  		keepFilesByCategory.put(category, keepFiles);
  	}
  	m_sListOfThirdPartyFiles.put(thirdPartyName, keepFilesByCategory);  	
  }
  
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
  	  		// Include folders are added as given, without the duplicate check used for header
  	  		// folders.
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
    	  		// A header path must hold a separator. With none, lastIndex is -1 and substring
    	  		// throws. Example: Middlewares\ST\X\Inc\a.h gives Middlewares/ST/X/Inc.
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
  
  public String getRelativePath() {
  	int i = 1;
  	
  	String relativePath = "";
  	String toolChainLocation = this.getToolChainProjectPath();
  	
  	if (m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
  		toolChainLocation = m_clProjectSettings.getProjectPath();
  	}
  	  	
  	if (fileSeparator.equals("/")) {
  		// Runs of slashes collapse to one before the project path is cut off, so both strings must
  		// use the same separators to match.
  		toolChainLocation = toolChainLocation.replaceAll("//*", "/").replace(m_clProjectSettings.getProjectPath(), "");
  	} else {
  		toolChainLocation = toolChainLocation.replaceAll("//*", "\\\\").replace((m_clProjectSettings.getProjectPath()).replaceAll("//*", "\\\\"), "");
  	}
  	String dir[];
  	// String.split takes a regex, so a backslash separator needs an escaped pattern.
  	if (fileSeparator.contains("\\")) {
  		dir = toolChainLocation.split("\\\\");
  	} else {
  		dir = toolChainLocation.split(fileSeparator);
  	}
  	//we don't need to use one more backward level for STM32Cube target
  	if(!(m_clProjectSettings.getTargetToolchain().startsWith("STM32CubeIDE"))) {
	  	// The split leaves an empty first element, so counting from 1 gives one ".." per folder
	  	// below the project root. Example: /home/p/MDK-ARM minus /home/p is /MDK-ARM, giving ["",
	  	// "MDK-ARM"] and one "../".
	  	for (i=1;  i < dir.length; i++) {
	  		relativePath+="..";
	  		relativePath+=fileSeparator;
	  	}
  	}
  	return relativePath;
  }
  
  private void setRelativePathToProjectRoot() {
	  String sProjectPath = "";
      	
  	// Keeps the previous value before it is overwritten.
  	m_sOldRelativePathToProjectRoot = m_sRelativePathToProjectRoot;
  	if (isRelativePathShouldBeUsed()) {
  		m_sRelativePathToProjectRoot = getRelativePath();
  		// The third-party path follows the project root only in relative mode; otherwise it keeps
  		// its former value.
  		m_sRelativePathToThirdParty = m_sRelativePathToProjectRoot;
  	} else {
  		String sRepositoryFolder = m_clProjectSettings.getRepositoryFolder() + "/";
  		// On Windows the leading "//" of a UNC folder is collapsed here, so it is put back:
  		// "//srv/fw" becomes \srv\fw\ and then \\srv\fw\.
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
			  		// Path.relativize needs both paths under the same root, so on another drive
			  		// the customer folder is kept as an absolute path.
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
  
	  
  public String getFWRelativePathToProjectRoot() {
	  String sProjectPath = "";
	  String relativePathToProjectRoot = "";
	  // In relative mode both values are a chain of ".." levels ending with the separator, or
	  // empty.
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
				  				Path clpathRelativeToProjectsRoot = clPathRelative;
				  				if(!m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE")) {
				  					// Drops the two leading ".." levels for every toolchain but
				  					// STM32CubeIDE; for example, four ".." segments become two.
				  					clpathRelativeToProjectsRoot = clPathRelative.subpath(2, clPathRelative.getNameCount());
				  				}
				  				relativePathToProjectRoot = clpathRelativeToProjectsRoot.toString();
				  			}                                

							// The include path keeps the full relative path, even when the project
							// root path was shortened above.
							m_sFWIncRelativePath = clPathRelative.toString();
				  		} else {
				  			relativePathToProjectRoot = clPathRelative.toString();
				  			m_sFWIncRelativePath = clPathRelative.toString();
				  		}
					  	// Both values get the separator together, so they are assumed to share the
					  	// same ending.
					  	if (!relativePathToProjectRoot.endsWith(fileSeparator)) {
					  		relativePathToProjectRoot = relativePathToProjectRoot+fileSeparator;
					  		m_sFWIncRelativePath = m_sFWIncRelativePath + fileSeparator;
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
	  // The result is also kept in m_sFWRelativePath.
	  m_sFWRelativePath = relativePathToProjectRoot;
	  return m_sFWRelativePath;
	}
}

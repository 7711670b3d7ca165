package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConfigFileManager implements EngineConstants{
	
	
	// debug tool
	static final Logger log = Logger.getLogger(ConfigFileManager.class.getName());
	
	private HashMap<String,String> commponentAndGroupName = new HashMap<String,String>();
	private List<String> m_sHalSourceFilesNameList;
	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<Group> clGroupList;
	private List<Group> applicationGroupList;
	private ProjectSettings m_clProjectSettings;
	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;
	private List<Group> bspComponentGroupList;
	private Group bspComponentGroup;
	private List<Group> deviceDriverGroupList;
	private Group deviceDriverGroup;
	private String m_sMcuFamily = "";
	private String m_sFWRelativePath = "";
	private HashMap<String, Map<String, String>> m_sThirdPartyProjectFolders = new HashMap<String, Map<String, String>>();
	private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	private String m_sPreviousThirdPartyDocFile = "";
	private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();
	private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();
	

	/**
	 * Queues third-party files and include paths left over from the previous generation, comparing
	 * the previous file lists with the current ones per bundle name.
	 */
	private void calculateThirdPartyFileToRemove() {
		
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
						// Backslashes become '/' so the later endsWith("/") checks and "../"
						// stripping work on the repository folder.
						String repositoryFolder = ((String) m_clUpdater.getSpecificTask(24, name)).replace("\\", "/");

						// We get the current third party folder installed in the repository
						folder = repositoryFolder;
					}
					if (m_sListOfThirdPartyFiles.get(name) == null || !isRelativePathShouldBeUsed()) {// Todo check why isRelativePathShouldBeUsed is required here ?
						// ThirdParty bundle do no more exist or the third party bundle in the repository is used.
						removeAllPreviousFiles(sPreviousFilesByCategory, folder);
						// The full removal for this bundle is queued once, using the first folder
						// key only, so the remaining folder keys of this name are not visited.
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
			// Previous doc files are kept as one ';'-separated string, and each entry is queued
			// as-is, with no separator conversion or duplicate check.
			String[] allDocs = m_sPreviousThirdPartyDocFile.split(";");
			for (String doc : allDocs) {
				SourceFilesToRemove.add(doc);
			}
		}
	}
	
	/**
	 * Queues every previous file of the file categories, and every ';'-separated include path,
	 * regardless of what the current bundle still needs.
	 */
	private void removeAllPreviousFiles(Map<String, List<String>> previousFilesByCategory, String folder) {
		boolean isRelativePath = isRelativePathShouldBeUsed();
		// Categories not listed below fall to default and are never queued.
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
							}
							// The queued entry is the stored path as given, with '/' turned into
							// fileSeparator and duplicates skipped.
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
										// In absolute mode an include path is rebased on the
										// bundle folder, e.g. folder "C:/Repo/Pack" and entry
										// "../Inc;../Src" give "C:/Repo/Pack/Inc" and
										// "C:/Repo/Pack/Src" before separator conversion.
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
	 * Update case: only files and include paths that the current bundle no longer lists are queued
	 * for removal.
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

					// Nothing was generated for this category before, so there is nothing to
					// remove.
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
							// "../" is stripped only for the lookup, so "../Src/a.c" from before
							// matches "Src/a.c" now; the queued path keeps its original form.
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
					// Include paths are compared only when both versions have the category; if it
					// vanished entirely, nothing is queued here.
					if (previousFilesByCategory.get(category) != null && filesByCategory.get(category)!=null) {
						List<String> previousIncludePath = previousFilesByCategory.get(category);
						List<String> includePath = filesByCategory.get(category);

						for (String file : previousIncludePath) {
							// The comparison is on the whole ';'-joined entry, so any change in it
							// queues every path it held.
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
	 * Builds the middleware, BSP, HAL and Utilities groups for the toolchain project from
	 * m_sHalSourceFilesNameList.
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
					// and "FATFS" give "C:_Prj_FATFS"; files under "C:_Prj_FATFS_App" are
					// excluded. The flattened text is used as a regular expression.
					String projectpathFormated = (mxProjectPath + "/" + mwName).replace("/", fileSeparator).replace("\\", fileSeparator).replace("\\", "_");
					String notInlist = projectpathFormated + "_App";
					if(normalizedName.matches(".*"+projectpathFormated+".*") && !normalizedName.matches(".*"+notInlist+".*"))
						targetFiles.add(filename);
				}
				if (!targetFiles.isEmpty()) {
					grpName = "Target";
					// This group uses the middleware name before the PDM2PCM and OPENAMP renaming
					// below.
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
				
				// The group name follows the folder name of the middleware, which differs from its
				// MW name for these two.
				if (clMiddleware.getMwName().equals("PDM2PCM")) {
					mwName = "PDMFilter";
				}
				if (clMiddleware.getMwName().equals("OPENAMP")) {
					mwName = "OpenAMP";
				}
				
				Group mwGroup = null;
				// Two groups are created; mwGroup ends up as the SubGHz_Phy one, so that is the
				// name recorded in commponentAndGroupName.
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
						// Every group named "KMS" in clGroupList, including ones from earlier
						// passes, receives the CryptoApi files.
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
					// For KMS the recorded group is mbed-crypto, not the KMS group.
					mwGroup = new Group("mbed-crypto", m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup);
				} else {
					mwGroup = new Group(mwName, m_sHalSourceFilesNameList, true);
					clGroupList.add(mwGroup);
				}
			  // To be sure taking the right MW group
			 if(mwGroup != null && !mwGroup.getAllSourceFiles().isEmpty()) {
				 // A mapping is recorded only when the chosen group holds source files.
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
						
						for(MwFile mwFile : bspcomponentFiles) {
							if(mwFile.getCategory().contentEquals("source")) {
								files.add(m_sFWRelativePath + mwFile.getFullName());
							}
						}
					
					// One BSP group is shared by all middlewares; its "Components" subgroup is
					// created once and extended afterwards.
					if (bspComponentGroup == null) {
						bspComponentGroup = new Group("BSP",new ArrayList<String>(), false);
						bspComponentGroup.addSubGroups("Components","/", files);
					} else {
						bspComponentGroup.getSubGroup("Components").addSourceFilesNameList(files);
					}
					
					// The shared group is added to the list only once.
					if(!bspComponentGroupList.contains(bspComponentGroup)) {
						log.debug("bspComponentGroupList size : "+ bspComponentGroupList.size());
						bspComponentGroupList.add(bspComponentGroup);
					}
					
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
		// change the field itself.
		for(ProjectConfig prjConfig : this.projectConfigs) {
			if(prjConfig.getM_sHalSourceFilesNameList() != null)
					allsourcesFile.addAll(prjConfig.getM_sHalSourceFilesNameList());
		}
		allsourcesFile.addAll(allsourcesFile);
		
		m_clHalGroup = new Group(m_sMcuFamily+"_HAL_Driver", allsourcesFile, true);

		// Collect the files that belong to "Utilities"
		List<String> utilitiesfiles = new ArrayList<String>();
		for (String sourceFile : allsourcesFile) { 
			// A file belongs to Utilities when its path, with every occurrence of the FW root
			// prefix removed, starts with "Utilities".
			if (sourceFile.replace(getFWRelativePathToProjectRoot(), "").startsWith("Utilities")) {
				utilitiesfiles.add(sourceFile);
			}
		}
		
		m_clUtilitiesGroup = new Group("Utilities", utilitiesfiles, true);
	}
	
	/**
	 * Adds pack component files to groups named from the ':'-separated keys of componentByGroup
	 * and records their backslash paths per context under "Cortex" + contextShortName.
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
		
		// With a copied library reference, the default FW location uses the folder as the path;
		// otherwise the folder is dropped, so files become path + name.
		if (isLibraryCopyReference && isDefaultFwLocation){
			path = folder;
		}else if (isLibraryCopyReference && !isDefaultFwLocation) {
			folder = "";
		}
		
		/* For each pack presence detected by CubeMX: for each sub-groups separated by ':' */
		for (String cmpByGroup : componentByGroup.keySet()) {
			// Split the key in sub-groups
			List<String> files = componentByGroup.get(cmpByGroup);
			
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
			// Keys with one part, or more than four after removePatchMicrium, get no group, and
			// their files are neither added nor recorded for Cortex.
			default:
				break;
			}
			
			if (group != null) {
				// For each file (element of 'files') generate the path, and add it into the group
				for (String fileName : files) {
					fileName = fileName.replace("\\", "/");
					if (useFolder) {
						
						// The update both the path and the suffix file name
						String newFileName = updateSuffixFileName(folder,fileName);
						// An empty result from updateSuffixFileName falls back to the unchanged
						// file name.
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

				// The per-context list is merged without duplicates and put back, which is needed
				// when it was just created.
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
	 * Adds the .c files of ST driver components to the HAL group, creating it if it does not exist
	 * yet.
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
				// Only .c files are kept; duplicates are skipped within this call but not against
				// what the HAL group already holds.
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
	 * Adds the .c files of other-vendor driver components to the single OtherVendor group.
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
		
		// Runs even when no new files were found, so an existing group is in the list exactly
		// once.
		if(deviceDriverGroup != null && !deviceDriverGroupList.contains(deviceDriverGroup)) {
			log.debug("deviceDriverGroupList size : "+ deviceDriverGroupList.size());
			deviceDriverGroupList.add(deviceDriverGroup);
		}
		
		}
}

package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

import stm32Families.Families;

/**
 * Gathers source files, include paths and defines per IDE section and works out which previously
 * written entries must be removed. When more than one ProjectConfig exists, the same work is also
 * done per configuration context.
 */
public class ConfigFileManager implements EngineConstants
{

	private static String DeviceSTFolderPathCte = "/Device/ST/";

	private static String IarLinkerSubFolderPathCte = "/Source/Templates/iar/linker/";

	// Group of gather all files into the sectionId.
	private List<String> m_sHalIncludePathList;
	private List<String> m_sHalSourceFilesNameList;
	private List<String> m_sMxIncludePathNameList;
	private List<String> m_sMxSourceFilesNameList;

	private List<String> m_sPreviousSourceFiles;
	private List<String> m_sPreviousIncludePaths;
	private List<String> m_sPreviousCDefines;
	private List<String> m_sPreviousADefines;
	private List<String> m_sPreviousLDefines;

	// used for multi configurations
	private Map<String, List<String>> m_MapPreviousSourceFiles;
	private Map<String, List<String>> m_MapPreviousCDefines;

	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<String> cDefineToRemove;
	private List<String> aDefineToRemove;
	private List<String> lDefineToRemove;

	// used for multi configurations
	private Map<String, List<String>> mapSourceFilesToRemove;
	private Map<String, List<String>> mapcDefineToRemove;

	// List of CDefinitions which concern MicroXplorer.
	private List<String> m_sCdefinesList;
	private List<String> m_sAdefinesList;
	private List<String> m_sLdefinesList;

	private List<Group> clGroupList;
	private List<String> m_sApiIncludePathList;

	private List<String> m_sPreviousApiIncludePathList;

	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;

	private Group m_clHalGroup;
	private Group m_clUtilitiesGroup;

	private String CMSISPath;
	private String m_sIdeName;
	private String m_sMcuFamily = "";
	private String m_sIdeSectionName = "";
	private String m_sSystemFilePath = "";
	private String m_sStartupFilePath = "";

	private Map<String, String> startupFilesForIde = new HashMap<String, String>();

	private Vector<String> defaultMcuDefines = null;

	private int m_iIdeIndex;
	
	// Configurations
	private List<ProjectConfig> projectConfigs = new ArrayList<>();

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

		// A list from the toolchain generator takes priority over the name-based lookup below.
		List<String> icfList = m_clToolchainGenerator.getIcfFiles();

		if (icfList != null)
		{
			return icfList;
		}

		if (!m_sMcuFamily.isEmpty())
		{
			// With an empty family the prefix stays "", so the returned names are bare file names.
			// For example, "STM32F405" gives CMSISPath + "/Device/ST/" + family +
			// "/Source/Templates/iar/linker/stm32f405xx_flash.icf".
			sLinkerFilesPath = CMSISPath + DeviceSTFolderPathCte + m_sMcuFamily + IarLinkerSubFolderPathCte;
		}

		String sDeviceID = m_clProjectSettings.getDeviceId();

		// Precondition: the device ID has at least 9 characters. The cases below that read index
		// 10 also need at least 11. For example, "STM32F303CBTx" gives the reference "STM32F303"
		// and the extended character "B".
		String sMcuReference = sDeviceID.substring(0, 9);
		String sExtendedRef;

		switch (sMcuReference)
		{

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

				sExtendedRef = sDeviceID.substring(10, 11);
				if (sExtendedRef.equals("C") || sExtendedRef.equals("E"))
				{
					sIcfFilesList = new ArrayList<String>();
					// Unlike the other cases, the reference keeps its case here, and two files are
					// returned: flash and sram.
					sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_flash.icf");
					sIcfFilesList.add(sLinkerFilesPath + sMcuReference + "x" + sExtendedRef + "_sram.icf");
				}
				break;
		}

		// Null for any unlisted reference, and for an extended character outside the accepted set
		// of its case.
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
			// Per-configuration keys are "<context>:<section>", so each configuration writes to
			// its own section.
			sIdeSectionName = prjConfig.getContext()+":"+sIdeSectionName;

		}
		
		// Add all source files generate by user.
		if (!_m_sMxSourceFilesNameList.isEmpty())
		{
			for (String sFileName : _m_sMxSourceFilesNameList)
				sPathNameFiles += sFileName + ";";
		}

		// Add all HAL source files.
		if (!_m_sHalSourceFilesNameList.isEmpty())
		{
			for (String sFileName : _m_sHalSourceFilesNameList)
				sPathNameFiles += sFileName + ";";
		}
		
		// Records the startup file per IDE name. CalculateFileToRemove reads it back to decide
		// which startup file survives, so this must run before that calculation.
		startupFilesForIde.put(m_sIdeName, m_sStartupFilePath);
		
		// Add system files
		sPathNameFiles += m_sSystemFilePath + ";" + m_sStartupFilePath + ";";

		// Add Group source files.
		if (!_clGroupList.isEmpty())
		{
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
					// The stored form uses ":" in place of "=", e.g. "HSE_VALUE=8000000" becomes
					// "HSE_VALUE:8000000".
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
		// The first two dot-separated parts become folders, and the rest is rejoined with dots.
		// For example, "A.B.C.D" gives "A/B/C.D". Fewer than three parts returns "".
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
		Map<String, String> group = new HashMap<String, String>();
		for (String thirdPartyName : thirdPartyNames)
		{
			// Names that resolve to no IP map to "" rather than being left out.
			ThirdPartySw sw = (ThirdPartySw) (Object) MxSystem.getMxMcu().getIP(thirdPartyName);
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

	/**
	 * True only when a previous copy type is recorded for this IDE, it differs from the current
	 * one, and either side is 2. Types are compared as decimal strings.
	 */
	private boolean removestartup()
	{
		boolean bRes = false;
		String copyType = new Integer(m_clProjectSettings.getLibraryCopyType()).toString();
		String oldCopyType = MainProjectManager.oldlibPath.get(m_sIdeName);
		if ((oldCopyType != null) && (!copyType.equals(oldCopyType)))
		{
			if ((m_clProjectSettings.getLibraryCopyType() == 2)
					|| (oldCopyType.equals("2")))
			{
				bRes = true;
			}
		}
		return bRes;
	}

	private void CalculateFileToRemove()
	{
		SourceFilesToRemove.clear();
		mapSourceFilesToRemove = new HashMap<String, List<String>>();
		// Per-context lists are built only with two or more configurations. The single-list pass
		// after the switch runs in every case.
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
					   if (m_clProjectSettings.getTargetToolchain().contains("MDK-ARM")) {
	    			    // The second default define names the MDK-ARM startup file, e.g.
	    			    // "startup_" + lower-cased define + ".s". Lookup errors are swallowed, so
	    			    // no startup path is added then.
	    			    Vector<String> defaultMcuDefines = Families.getDefaultDefines(MxSystem.getMxMcu().getName(), m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
	    			    if ((defaultMcuDefines != null) && (defaultMcuDefines.size() == 2)) {
	    			        String cDefine = defaultMcuDefines.get(1);
	    			        String oldStartupFilePath = CMSISPath + "/Device/ST/" + MxSystem.getMxMcu().getFamily() + "xx" + "/Source/Templates/arm/" + "startup_" + cDefine.toLowerCase() + ".s";
	    					if ((oldStartupFilePath != null) && (oldStartupFilePath.contains("startup_")))
	    					{
	    						// Removal entries use the platform separator, while comparisons
	    						// above use "/" paths.
	    						sourceToRemove.add(oldStartupFilePath.replace("/", fileSeparator));
	    					}
	    			    }
	    			}
				   
	    		   }catch (IOException | XPathExpressionException e) 
	    		   {
	    			}
        			
        			// Every configuration context must have an entry in m_MapPreviousSourceFiles,
        			// or get() returns null here.
        			m_MapPreviousSourceFiles.get(prjConfig.getContext()).forEach(file -> 
        			{
        				String previous_startupFile = startupFilesForIde.get(m_sIdeName);
        				// For an unloaded project with a recorded startup file, only that exact
        				// file is kept. Otherwise any file whose name contains "startup" is kept
        				// unless removestartup() reports a copy-type change.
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
		// Third-party removals are computed after the main source list has been rebuilt.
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
		
		IncludePathsToRemove.clear();
		for (String incPath : m_sPreviousIncludePaths)
		{
			// The contains check on IncludePathsToRemove keeps duplicates in the previous list
			// from being added twice.
			if (!IncludePathsToRemove.contains(incPath) && !m_sHalIncludePathList.contains(incPath) && !m_sMxIncludePathNameList.contains(incPath))
			{
				IncludePathsToRemove.add(incPath);
			}
		}
		// Iterates over a copy because m_sPreviousApiIncludePathList is modified inside the loop.
		// Iterating it directly would throw ConcurrentModificationException.
		List<String> apiToRemove = new ArrayList<String>();
		apiToRemove.addAll(m_sPreviousApiIncludePathList);

		for (String apiIncPath : apiToRemove)
		{
			if (!m_sApiIncludePathList.contains(apiIncPath))
			{
				if (!IncludePathsToRemove.contains(apiIncPath))
				{
					IncludePathsToRemove.add(apiIncPath);
					// Forgotten once scheduled for removal, so later passes do not schedule it
					// again.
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
		// A context with no previous define list still gets an empty entry.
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
		// A previous C define is kept if it appears in the default list, in any configuration's
		// list, or in any external define list. The union across configurations decides, not a
		// single one.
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

		// Default MCU defines are never removed, even if no list above still holds them.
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

		// Driver defines are forced into removal whenever the driver is unused, whether or not
		// they were written before.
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
			// The quoting of the config file name depends on the IDE index. Index 2 uses angle
			// brackets and every other index uses double quotes, so the removal string must match
			// the form that was written.
			if (m_iIdeIndex == 2)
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
		// Added without a duplicate check, only when full assert is off, LL is unused and HAL is
		// used.
		if (!m_clProjectSettings.isHalFullAssert() && (!CodeGenerator.isLLUsed()) && (CodeGenerator.isHALUsed()))
		{
			cDefineToRemove.add("USE_FULL_ASSERT=1U");
		}
	}

}

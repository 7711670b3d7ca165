package com.st.microxplorer.plugins.projectmanager.model;

import com.st.components.util.ParameterSetting;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the file lists, include paths, defines and third-party IP data stored by an earlier
 * generation, and builds the HAL, CMSIS and system file paths for the project files.
 */
public class ConfigFileManager implements EngineConstants {

	private String m_sFWRelativePath = "";
	private String m_sFWIncRelativePath = "";

	private String m_sSystemFilePath = "";
	private String m_sStartupFilePath = "";

	private int m_iIdeIndex;

	private ProjectSettings m_clProjectSettings;
	private ToolchainGenerator m_clToolchainGenerator;

	private List<String> m_sPreviousSourceFiles;

	private List<String> m_sPreviousIncludePaths;

	private List<String> m_sPreviousCDefines;
	private List<String> m_sPreviousADefines;
	private List<String> m_sPreviousLDefines;

	/* Map for reading the sources files */
	private Map<String, List<String>> m_MapPreviousSourceFiles;
	/* Map for reading the includes path */
	private Map<String, List<String>> m_MapPreviousIncludePaths;
	/* Map for reading the defines */
	private Map<String, List<String>> m_MapPreviousCDefines;
	private Map<String, List<String>> m_MapPreviousADefines;
	private Map<String, List<String>> m_MapPreviousLDefines;

	private String m_sIdeSectionName = "";

	private List<String> m_sHalSourceFilesNameList;
	private List<String> m_sCmsisSourceFileNameList;

	private List<String> m_sHalIncludePathList;

	private Map<String, Map<String, List<String>>> m_sListOfPreviousThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	private Map<String, List<String>> m_sListOfPreviousThirdPartyApis = new HashMap<String, List<String>>();

	private String m_sPreviousThirdPartyDocFile = "";

	private void readPreviousUsedFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {

		String sectionName = m_sIdeSectionName;
		m_MapPreviousSourceFiles = new HashMap<>();
		m_MapPreviousIncludePaths = new HashMap<>();

		int configSize = prjConfigs.size();
		// Per-configuration sections ("<context>:<IDE section>") are read only when there is more
		// than one configuration. The global section is always read below.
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
				// Every context gets an entry, empty when its key is absent.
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
		if (sSectionKeyContents.isEmpty() == false) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for (String sFilePathName : sFilesList) {
				// Appends without clearing, so this list keeps entries it already held.
				m_sPreviousSourceFiles.add(sFilePathName);
			}
		}

		String bspSourcePath = clParameterSetting.getProperty("PreviousGenFiles", "BspSourcePath", "");
		sSectionKeyContents = clParameterSetting.getProperty("PreviousGenFiles", "BspSourceFiles", "");
		if ((sSectionKeyContents.isEmpty() == false) && (bspSourcePath.isEmpty() == false)) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for (String sFilePathName : sFilesList) {

				String bspFile = bspSourcePath + "/" + sFilePathName;
				if (m_sPreviousSourceFiles.contains(bspFile) == false) {
					m_sPreviousSourceFiles.add(bspFile);
				}
			}
		}

		// Cleared first so the include list holds only what the stored key lists.
		m_sPreviousIncludePaths.clear();
		sSectionKeyContents = clParameterSetting.getProperty(m_sIdeSectionName, "HeaderPath", "");
		if (sSectionKeyContents.isEmpty() == false) {
			String[] sFilesList = sSectionKeyContents.split(";");
			for (String sIncludePathName : sFilesList) {
				m_sPreviousIncludePaths.add(sIncludePathName);
			}
		}
	}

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
						// Stored defines use ":" in place of "=", so "VALUE:1" is restored as
						// "VALUE=1". Every colon in the entry is replaced.
						previousCDefines.add(sFilePathName.replace(":", "="));
					}

					// Unlike the source and include maps, a context gets a define entry only when
					// its key is non-empty, so a lookup for a context without stored defines finds
					// nothing.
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
	 * A null file resets the list; otherwise paths accumulate separated by ";", so adding a then b
	 * gives "a;b".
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

	private void readPreviousThirdPartyFiles(ParameterSetting clParameterSetting, List<ProjectConfig> prjConfigs) {

		List<String> m_sListOfPreviousThirdPartyName = new ArrayList<>();

		String sectionName = "ThirdPartyIp";

		int configSize = prjConfigs.size();
		int multiConfig = configSize > 1 ? 1 : 0;
		switch (multiConfig) {
		case 1: {
			for (ProjectConfig prjConfig : prjConfigs) {
				// The name list is cleared for each configuration, so only this configuration's
				// names are walked below.
				m_sListOfPreviousThirdPartyName.clear();
				List<String> PreviousThirdPartyName = new ArrayList<>();

				sectionName = prjConfig.getContext() + ":" + "ThirdPartyIp";

				String numberOfIp = clParameterSetting.getProperty(sectionName, "ThirdPartyIpNumber");
				if (!numberOfIp.isEmpty()) {

					int n = Integer.valueOf(numberOfIp);
					if (n > 0) {
						// Names are stored under indexed keys "ThirdPartyIpName#0" to "#n-1";
						// blank or missing names are skipped, and a count of zero or less reads
						// nothing.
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
								// Each IP's files live in the section
								// "<context>:ThirdPartyIp#<name>", one key per category;
								// categories with no files get no entry.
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

								// Keyed by IP name only, so the same name in a later configuration
								// or in the global section overwrites this entry.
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

		// Names read here are appended to those left over from the last configuration of the loop
		// above. Integer.valueOf throws NumberFormatException if the stored count is not a number.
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

			// When the global section stores no IP count, both name-keyed maps are emptied,
			// including entries filled by the loop above.
			m_sListOfPreviousThirdPartyFiles.clear();
			m_sListOfPreviousThirdPartyApis.clear();

		}

	}

	private void setHalIncludePath(List<String> includePathsList) {
		String sPath = "";
		String path = "";
		String repoPath = "";
		if (m_clProjectSettings.isDefaultFWLocation()) {
			path = m_clProjectSettings.getRepositoryFolder() + "/";
		} else {
			path = m_clProjectSettings.getM_sCustomerFirmwarePackage() + "/";
		}
		// Cleared before rebuilding, so a null input leaves the list empty.
		m_sHalIncludePathList.clear();

		if (includePathsList != null) {
			for (String sHeadersPath : includePathsList) {
				File headerPath = new File(path + sHeadersPath);
				// A header folder missing from the firmware location falls back to a
				// "../"-relative path; an existing one uses the firmware include prefix.
				if (headerPath.exists() == false) {
					repoPath = "../";
					headerPath = new File(repoPath, sHeadersPath);
					sPath = headerPath.getPath().replace("/", fileSeparator);
					// Paths containing spaces are quoted only for IDE indexes 2, 3 and 6.
					if ((sPath.contains(" "))
							&& (m_iIdeIndex == 2 || m_iIdeIndex == 3 || m_iIdeIndex == 6)) {
						sPath = "\"" + sPath + "\"";
					}
				} else {
					sPath = (m_sFWIncRelativePath + sHeadersPath).replace("/", fileSeparator);
					if ((sPath.contains(" "))
							&& (m_iIdeIndex == 2 || m_iIdeIndex == 3 || m_iIdeIndex == 6)) {
						sPath = "\"" + sPath + "\"";
					}
				}
				m_sHalIncludePathList.add(sPath);
			}
		}

	}

	private void setHalSourceFilesNameList(List<String> neededFileNameList, ProjectConfig prjConfig) {
		m_sCmsisSourceFileNameList.clear();

		String family = MxSystem.getMxMcu().getFamily();
		String coreFolder_path = getRelativePath() + m_clProjectSettings.getM_sCoreFolder();
		String systemSrcFolder = "Src/";

		List<String> coreList = MxSystem.getMxMcu().getCores();
		// Dual-core STM32H7 keeps its system source under Common/Src, and STM32MP or dual-core
		// STM32WL keep it under Common/System; neither uses the core folder prefix.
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

		// With TrustZone, secure "1" and "0" pick the Secure or NonSecure tree, and the core
		// folder is inserted only for a single-CPU device. Any other value keeps the folder chosen
		// above.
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
		if (!coreFolder_path.isEmpty() && !coreFolder_path.equals("") && !CodeGenerator.isMCUDualCore()
				&& !MxSystem.getMxMcu().getFamily().startsWith("STM32MP")) {
			sSystemFile = getRelativePath() + m_clProjectSettings.getM_sCoreFolder() + fileSeparator
					+ systemSrcFolder + copySystemFile("-1").getName();
			// A null configuration passes "-1" to copySystemFile in place of a secure flag.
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
				// Files whose name contains "system_" are never added to the HAL list; the last
				// such name is kept as the system file path, and the system file computed above is
				// appended instead.
				if (sSourceFileName.contains("system_") == false) {
					File srcFile = new File(path + sSourceFileName);
					if (srcFile.exists() == false) {
						srcFile = new File(m_sFWRelativePath + sSourceFileName);
						// Duplicates are skipped, but the list is not cleared here, so entries
						// from earlier calls remain.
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
			m_sStartupFilePath = m_clToolchainGenerator.getStartUp();
		}
		// Appended even when the list is null and without a duplicate check, so repeated calls can
		// add the same system file again.
		m_sHalSourceFilesNameList.add(sSystemFile);

		// Operator precedence makes this "not STM32MP, or not generating under root", so only
		// STM32MP projects generated under the root leave the CMSIS list empty.
		if (family.startsWith("STM32MP") && !m_clProjectSettings.isGeneratingUnderRoot()
				|| !family.startsWith("STM32MP")) {
			// Normalises separators. With a backslash separator, "Core//Src/x.c" first becomes
			// Core, two backslashes, Src, backslash, x.c; the final replace collapses the doubled
			// backslash, giving Core\Src\x.c.
			m_sCmsisSourceFileNameList
					.add(sSystemFile.replace("\\\\", fileSeparator)
							.replace("/", fileSeparator).replace("//", fileSeparator)
							.replace("\\\\", fileSeparator));
		}

		// The CMSIS list is handed to the configuration only for the STM32L5 family or when not
		// generating under the root; other configurations keep whatever list they already had.
		if (prjConfig != null && (family.equals("STM32L5") || !m_clProjectSettings.isGeneratingUnderRoot()))
			prjConfig.setM_sCmsisSourceFileNameList(m_sCmsisSourceFileNameList);

	}

}

package com.st.microxplorer.plugins.projectmanager.model;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.STM32CubeMX;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import convertor.Convertor;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;

import stm32Families.Families;

/**
 * Builds the mx.scratch project description. It fills a FreeMarker data model from the current
 * MCU, board and project settings, then renders one of the templates found under devWorkspaceDir.
 */
public class ConfigFileManager implements EngineConstants {

	/**
	 * Logger reference
	 */
	final static Logger log = Logger.getLogger(ConfigFileManager.class.getName());

	/**
	 * Folder holding the .ftl templates. It is computed once, when the class loads, from the
	 * database installation path.
	 */
	public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
			+ "projectmanager";

	private static String CMSISFolderPathCte = "Drivers/CMSIS";

	public String startup = "";
	public String UC_cpucore ="";
	private Convertor projectGenerator;
	private HashMap<String, String> commponentAndGroupName = new HashMap<String, String>();

	private List<String> m_sHalIncludePathList; // This list contain all path need for the projects to
	// include HAL driver
	private List<String> m_sCmsisSourceFileNameList; // This list contain all path for CMSIS source file and it's include path
	private List<String> memoriesList;
	private List<String> m_sMxIncludePathNameList; // This list contain all path needed for MX generated source file
	private List<String> m_sMxSourceFilesNameList; // This list is used to store all name of all MX source files
	private List<String> m_sCmsisPackSourceFilesNameList;// This list is used to store all CMSIS pack source files
	private List<String> SourceFilesToRemove;
	private List<String> IncludePathsToRemove;
	private List<String> cDefineToRemove;
	private List<String> aDefineToRemove;
	private List<String> lDefineToRemove;
	private List<String> m_sCdefinesList; // This list contain the c defines need for the project
	private List<String> m_sAdefinesList; // This list contain the assembly defines need for the project
	private List<String> m_sLdefinesList;

	private List<Group> clGroupList;
	private List<Group> clGroupDocList;
	private List<Group> applicationGroupList;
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
	private Group utilitiesGroup;

	private String m_sProjectNameAndPath;
	private String CMSISPath; // variable used to store CMSIS drivers path

	private String m_sIdeName;
	private String m_sIdeVersion = "0";
	private String m_sMcuFamily = "";

	private String sTmpPathFileName;

	private String m_sProjectName;
	private String m_sProjectPath;

	private Vector<String> defaultMcuDefines = null; // MCU defines list for default configuration context

	private String bootmode;
	private String Secure = "0";
	private String WorkspaceType;
	private String TZ = "0";
	private String Project_config = "";
	private String MultiProject = "0";
	private String multiToSingleCore = "false";
	private String thirdPartylanguage = "";
	private String thirdPartycompiler = "";
	private Map<String, Map<String, List<String>>> m_sListOfThirdPartyFiles = new HashMap<String, Map<String, List<String>>>();
	private Families F = new Families();
	private List<ProjectConfig> projectConfigs = new ArrayList<ProjectConfig>();

	// Config files per context
	private HashMap<String, List<String>> m_sConfigFiles = new HashMap<String, List<String>>();

	/**
	 * Keys are matched as substrings of context names when packs are added to each core's
	 * middleware list.
	 */
	private HashMap<String, List<String>> m_sUsedPackByCore = new HashMap<String, List<String>>();

	/**
	 * Create mx.scratch file, from given options.
	 *
	 * @param update   Whether configuration update should be performed.
	 *
	 * @throws XPathExpressionException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 * @throws Exception
	 */
	public void createTmpFile(boolean update) throws XPathExpressionException, ClassNotFoundException,
	InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, Exception {
		Vector startups = null;
		CodeGenerator.getConfigs();
		String s;
		String m_sWorkspaceDir;
		// The device database path, kept for the FPU lookup further down.
		s = projectGenerator.getDeviceDataBase();
		Mcu mcu = MxSystem.getMxMcu();
		String sMcu = mcu.getName();
		String family = mcu.getFamily();
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		String sMcuDie = MxSystem.getMxMcu().getDie();
		// In IDE mode (not IDE-agnostic), the scratch file goes to the parent folder of the IDE
		// project path, e.g. "ws/app/x" gives "ws/app". The path must contain a separator,
		// otherwise substring(0, -1) throws.
		if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
			String pathIDE = m_clProjectSettings.getM_sProjectIDEPath().replace("\\", fileSeparator);
			int index = pathIDE.lastIndexOf(fileSeparator);
			String IDEworkspace = pathIDE.substring(0, index);
			m_sWorkspaceDir = IDEworkspace;
			sTmpPathFileName = m_sWorkspaceDir + fileSeparator + "mx.scratch";
		} else {
			m_sWorkspaceDir = m_clProjectSettings.getProjectPath();
			sTmpPathFileName = m_sWorkspaceDir + fileSeparator + "mx.scratch";

		}

		// These steps fill the remove lists. They must run before the data model is built, because
		// those lists are filtered below against the files, includes and defines in use.
		updateCMSIS();
		CalculateFileToRemove();
		CalculateIncludeToRemove();
		CalculateDefineToRemove();
		Configuration clConfiguration = new Configuration();

		try {
			//get template file location
			clConfiguration.setDirectoryForTemplateLoading(new File(devWorkspaceDir));
			clConfiguration.setObjectWrapper(new DefaultObjectWrapper());
			Template clTemplate;
			// This condition must stay in step with the FileVersion choice below, so that the 3.1
			// template always gets version 3.1.
			if(sToolchain.equals("STM32CubeIDE")&& (CodeGenerator.isMCUMultiContext() || family.equals("STM32MP1"))) {
				clTemplate =  clConfiguration.getTemplate("fileConfig_ForCubeIDE.ftl");
			}else if ( CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().contains("STM32WL") ) {
				clTemplate =  clConfiguration.getTemplate("fileConfigDual.ftl");
			} else {
				clTemplate = clConfiguration.getTemplate("fileConfig.ftl");
			}
			// Create the root hash.
			Map<String, Object> clRootMap = new HashMap<String, Object>();
			Map<String, Object> configsMap = new HashMap<String, Object>();

			clRootMap.put("family", MxSystem.getMxMcu().getFamily());
			if(sToolchain.equals("STM32CubeIDE") && (CodeGenerator.isMCUMultiContext() || family.equals("STM32MP1"))) {
				clRootMap.put("FileVersion", "3.1");

			}else {
				clRootMap.put("FileVersion", "3.0");
			}

			WorkspaceType = "Single-project";
			// Multi-project covers three cases: dual core when the toolchain is STM32CubeIDE or
			// the family is not STM32H7, an M33 core with TrustZone on, and dual-core STM32WL.
			if ((CodeGenerator.isMCUDualCore()) && ((sToolchain.equals("STM32CubeIDE")) || (!family.equals("STM32H7")))
					|| (( MxSystem.getMxMcu().getCore().contains("M33") )&& (MxSystem.getMxMcu().getTrustZoneEnable()))
					|| ( CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32WL") ) ){

				WorkspaceType = "Multi-project";
			} else {
				WorkspaceType = "Single-project";
			}
			clRootMap.put("WorkspaceType", WorkspaceType);
			if (MxSystem.getMxMcu().getFamily().startsWith("STM32MP"))
			{
				clRootMap.put("DeviceTree", m_clProjectSettings.getDeviceTreeLocation());
				clRootMap.put("ManifestVersion", m_clProjectSettings.getManifestVErsion());
			}

			startups = new Vector();

			// If the lookup throws, startups stays the empty Vector created above. The size check
			// then fails and startup keeps whatever value the field already held.
			try {
				startups = Families.getStartupFile(MxSystem.getMxMcu().getName(), "SW4STM32", m_clToolchainGenerator.getProjectGenerator().getDeviceDataBase());
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}

			if (startups.size() > 0) {
				startup = (String) startups.get(0);
				if (startup != null) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
					String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());

					// Prefixes the customer firmware package and Drivers/CMSIS, e.g. "/fw" +
					// "/Drivers/CMSIS/" + "Source/startup_x.s".
					startup = this.m_clProjectSettings.getM_sCustomerFirmwarePackage() + fileSeparator + CMSISFolderPathCte + fileSeparator + startup.replace("/", fileSeparator);
					// The Java literal "\\\\" is two backslashes, so any doubled backslash left by
					// the joins collapses into one separator.
					startup = startup.replace("/", fileSeparator).replace("\\\\", fileSeparator);
				}
			}
			clRootMap.put("startup", startup);


			String fpu = "";
			try {
				Families families = this.F;
				fpu = families.getFPU(sMcu, s);
			} catch (Exception excp) {
				log.warn("The " + MxSystem.getMxMcu().getName() + " device is not yet supported");
			}
			clRootMap.put("fpu", fpu);

			if (CodeGenerator.isHALUsed()) {
				clRootMap.put("isHALUsed", "true");
			} else {
				clRootMap.put("isHALUsed", "false");
			}
			if (CodeGenerator.isLLUsed()) {
				clRootMap.put("isLLUsed", "true");
			} else {
				clRootMap.put("isLLUsed", "false");
			}

			// The last context in the list decides the name. In dual core, any context whose core
			// name lacks "M4" sets SYS_M0PLUS.
			String sysName = "SYS";
			if (MxSystem.getMxMcu().getTrustZoneEnable()) {
				List<Context> contextList = MxSystem.getMxMcu().getContexts();
				for (Context context : contextList) {
					// check if context is secure or not
					if (context.isSecure()) {
						sysName = "SYS_S";
					} else {
						sysName = "SYS_NS";
					}
					if (CodeGenerator.isMCUDualCore()) {
						if (!(context.getCoreName().contains("M4"))) {
							sysName = "SYS_M0PLUS";
						}
					}
				}
			}
			// A DEBUG IP, when present, takes precedence over the SYS variant chosen above.
			IP ipSYS = MxSystem.getMxMcu().getIP(sysName);
			if (MxSystem.getMxMcu().getIP("DEBUG") != null) {
				ipSYS = MxSystem.getMxMcu().getIP("DEBUG");
			}

			if (ipSYS != null && ipSYS.isUsed()) {
				clRootMap.put("usedDebug", "true");
			} else {
				clRootMap.put("usedDebug", "false");
			}

			// JTAG is checked before SWD. DebugMode is left out of the model entirely when neither
			// IP exists.
			if (ipSYS != null) {
				if (ipSYS.parser.checkCondition("JTAG")) {
					clRootMap.put("DebugMode", "jtag");
				} else if (ipSYS.parser.checkCondition("SWD")) {
					clRootMap.put("DebugMode", "swd");
				} else {
					clRootMap.put("DebugMode", "");
				}
			}

			// Always empty, so every directory passed below is relative.
			String prjRootFolder = "";
			String mainSourceRepo = "Src";
			if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
				mainSourceRepo = m_clProjectSettings.getM_sCoreFolder();
				clRootMap.put("sourceStructure", "Advanced");
				if (!mcu.getFamily().equals("STM32MP1")) {
					clRootMap.put("mxSourceDir",
							prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
					clRootMap.put("mxIncDir",
							prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
				} else {
					// STM32MP1 keeps its sources under the CM4 folder.
					mainSourceRepo = "CM4";
					clRootMap.put("mxSourceDir", "CM4" +fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
					clRootMap.put("mxIncDir", "CM4" +fileSeparator + prjRootFolder + m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Inc");
				}
			} else {
				if (!mcu.getFamily().equals("STM32MP1")) {
					clRootMap.put("mxSourceDir", prjRootFolder + "Src");
					clRootMap.put("mxIncDir", prjRootFolder + "Inc");
				} else {
					mainSourceRepo = "CM4";
					clRootMap.put("mxSourceDir", "CM4" +fileSeparator+"Src");
					clRootMap.put("mxIncDir", "CM4" +fileSeparator + prjRootFolder + "Inc");
				}
				clRootMap.put("sourceStructure", "Basic");
			}
			clRootMap.put("mainSourceRepo", mainSourceRepo);

			// Get IP FreeRTOS
			IP ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS");
			// On dual-core STM32H7, each core gets its own flag. ipFreeRTOS ends as the M7 IP, so
			// usedfreeRTOS then reflects the M7 core only.
			if (CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32H7")) {

				ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M4");
				if (ipFreeRTOS != null && ipFreeRTOS.isUsed()) {
					clRootMap.put("usedfreeRTOS_M4", "true");
				}
				ipFreeRTOS = MxSystem.getMxMcu().getIP("FREERTOS_M7");
				if (ipFreeRTOS != null && ipFreeRTOS.isUsed()) {
					clRootMap.put("usedfreeRTOS_M7", "true");
				}

				clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());
			}
			if (ipFreeRTOS != null && ipFreeRTOS.isUsed()) {
				clRootMap.put("usedfreeRTOS", "true");
			} else {
				clRootMap.put("usedfreeRTOS", "");
			}

			IP ipResMng = MxSystem.getMxMcu().getIP("RESMGR_UTILITY");
			if (ipResMng != null && ipResMng.isUsed()) {
				clRootMap.put("ResMgr_Utility", "true");
			}

			// Get IP Open_Amp
			IP ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP");
			// Same per-core handling as FreeRTOS. Open_Amp then reflects the M7 IP.
			if (CodeGenerator.isMCUDualCore() && MxSystem.getMxMcu().getFamily().equals("STM32H7")) {
				ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M4");
				if (ipOpenAmp != null && ipOpenAmp.isUsed()) {
					clRootMap.put("usedOpen_Amp_M4", "true");
				}
				ipOpenAmp = MxSystem.getMxMcu().getIP("OPENAMP_M7");
				if (ipOpenAmp != null && ipOpenAmp.isUsed()) {
					clRootMap.put("usedOpen_Amp_M7", "true");
				}
				clRootMap.put("sourceFolder", m_clProjectSettings.getM_sCoreFolder());
			}
			if (ipOpenAmp != null && ipOpenAmp.isUsed()) {
				clRootMap.put("Open_Amp", "true");
			}

			// Get toolchain version use
			sToolchain = m_clProjectSettings.getTargetToolchain();
			sMcuDie = MxSystem.getMxMcu().getDie();
			log.info("The Die is : " + sMcuDie);

			// Only exact toolchain names map to a version. Any other name leaves Toolversion out
			// of the model.
			if (sToolchain.equals("EWARM V8.32")) {
				clRootMap.put("Toolversion", "8.32");
			} else if (sToolchain.equals("EWARM V8")) {
				clRootMap.put("Toolversion", "8");
			} else if (sToolchain.equals("EWARM V7")) {
				clRootMap.put("Toolversion", "7");
			}

			else if (sToolchain.equals("MDK-ARM V4") || sToolchain.equals("MDK-ARM 4.73")) {
				clRootMap.put("Toolversion", "4");
			} else if (sToolchain.equals("MDK-ARM V5")) {
				clRootMap.put("Toolversion", "5");
			}

			else if (sToolchain.equals("MDK-ARM V5.27")) {
				clRootMap.put("Toolversion", "5.27");
			}

			/*************** Start Retrieve maps of used middelware *************/
			Map<String, List<String>> usedMiddlewarePerCore = new HashMap<String, List<String>>();
			Map<String, String> usedMiddlewareRootFolder = new HashMap<String, String>();
			List<String> mwUsed = new ArrayList<String>();
			List<Middleware> usedMiddelwares = MxSystem.getMxMcu().getMiddlewares();
			// case multi-context
			if (MxSystem.getMxMcu().getContexts().size() > 1) {
				for (Context context : MxSystem.getMxMcu().getContexts()) {
					if (context.getGenType().equals("CUBE")) {
						mwUsed = new ArrayList<String>();
						for (Middleware clMiddleware : usedMiddelwares) {
							String grpName = clMiddleware.getMwName();
							if (clMiddleware.getName().equals("PDM2PCM")) {
								grpName = "PDMFilter";
							}
							boolean mwhasdriver = isMWDriverExists(grpName, context, clGroupList);
							// if mw uses instances of this context, add mw to the list and consider it used
							if (CodeGenerator.getListOfUsedInstances(context).contains(clMiddleware.getInstanceName()) && mwhasdriver) {
								mwUsed.add(clMiddleware.getMwName());
								// Third party middleware uses its own name as root folder
								if (clMiddleware instanceof ThirdPartySw) {

									usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getMwName());

								} else {
									usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getRootFolder());
								}
							}
						}
						usedMiddlewarePerCore.put(context.getName(), mwUsed);
						// Packs recorded for a core whose key appears in the context name are
						// added once per context. Each uses its own name as both root folder and
						// group name.
						Set cores = m_sUsedPackByCore.keySet();
						Iterator it = cores.iterator();
						while (it.hasNext()) {
							String key = it.next() + "";
							String contextName = context.getName();
							if (contextName.contains(key)) {
								List<String> usedPackPerCores = m_sUsedPackByCore.get(key);
								for (String usedPackPerCore : usedPackPerCores) {
									if (!mwUsed.contains(usedPackPerCore)) {
										mwUsed.add(usedPackPerCore);
										usedMiddlewareRootFolder.put(usedPackPerCore, usedPackPerCore);
										commponentAndGroupName.put(usedPackPerCore, usedPackPerCore);
									}
								}
							}
						}

					}
				}
				/*************** End Retrieve maps of used middelware *************/
				clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
				clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
			} else {
				// Single context: every middleware is listed under "default", with no instance or
				// driver filtering.
				for (Middleware clMiddleware : usedMiddelwares) {
					mwUsed.add(clMiddleware.getMwName());
					usedMiddlewareRootFolder.put(clMiddleware.getMwName(), clMiddleware.getRootFolder());
				}

				usedMiddlewarePerCore.put( "default", mwUsed);
				clRootMap.put("usedMWPerCore", usedMiddlewarePerCore);
				clRootMap.put("usedMWandRootFolder", usedMiddlewareRootFolder);
			}

			String sBoardName = MxSystem.getMxBoard().getBoardName();
			// Boards with a null or empty name add no boardName key. A name that is set but not
			// loaded is reported as "custom".
			if ((sBoardName != null) && (!sBoardName.isEmpty())) {
				if (MxSystem.getMxBoard().isBoardLoaded()) {
					clRootMap.put("boardName", sBoardName);
				} else {
					clRootMap.put("boardName", "custom");
				}
			}

			String icfLoc_ = "" ;
			String icfLocM7_ = "" ;
			// icfloc is "2" when the core IP uses the TCM flash interface and "1" otherwise.
			// Without that IP it is "0" on update and "1" otherwise. The M7 value wins over the M4
			// value.
			IP cortexM7 = MxSystem.getMxMcu().getIP("CORTEX_M7");
			if (cortexM7 != null) {
				if (cortexM7.parser.checkCondition("TCM_FlashInterfaceUsed")){
					icfLocM7_ = "2";
				} else {
					icfLocM7_ = "1";
				}
			} else {
				if (update) {
					icfLocM7_ = "0";
				}else {
					icfLocM7_ = "1";
				}
			}
			String icfLocM4_ = "" ;
			IP cortexM4 = MxSystem.getMxMcu().getIP("CORTEX_M4");
			if (cortexM4 != null) {
				if (cortexM4.parser.checkCondition("TCM_FlashInterfaceUsed")){
					icfLocM4_ = "2";
				} else {
					icfLocM4_ = "1";
				}
			} else {
				if (update) {
					icfLocM4_ = "0";
				} else {
					icfLocM4_ = "1";
				}
			}
			if (cortexM7 != null) {
				icfLoc_ = icfLocM7_ ;
			} else {
				icfLoc_ = icfLocM4_;
			}
			// On update, an unchanged value becomes "" and the stored setting is left alone. A new
			// value is saved to the settings and to F.memoryInterface.
			if (update) {
				// unchanged location: nothing to pass to the template
				if (m_clProjectSettings.getIcfLoc().equals(icfLoc_)) {
					icfLoc_ = "";
				} else {
					m_clProjectSettings.setIcfLoc(icfLoc_);
					this.F.memoryInterface = icfLoc_;
				}

			} else {
				m_clProjectSettings.setIcfLoc(icfLoc_);
				this.F.memoryInterface = icfLoc_;
			}
			clRootMap.put("icfloc", icfLoc_);

			if ((sToolchain.contains("MDK-ARM")) || (sToolchain.contains("EWARM"))) {
				// Bus frequency in Hz converted to MHz, e.g. 64000000 / 1E06 = 64.0. STM32H7 reads
				// the AHB12 bus instead.
				double cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB") / 1E06;
				if (MxSystem.getMxMcu().getFamily().equals("STM32H7")) {
					cpuClock = MxSystem.getMxMcu().getRCCService().getBusFrequency("AHB12") / 1E06;
				}
				clRootMap.put("cpuclock", cpuClock);
			}

			if ((MxSystem.getMxMcu().getCores().size() > 1) && !(MxSystem.getMxMcu().getFamily().equals("STM32MP1"))) {

				clRootMap.put("multiConfigurationProject", "true");
				bootmode="FALSH";
				if (CodeGenerator.getBootMode().equals("boot0")) {
					bootmode ="FALSH";

				}

				clRootMap.put("bootmode",bootmode);

			}

			if (CodeGenerator.isMCUMultiContext()) {
				clRootMap.put("multiConfigurationProject", "true");
			}
			clRootMap.put("Secure", Secure);
			//Manage Project contexts
			if (this.projectConfigs != null && this.projectConfigs.size()>1) {
				//Prepare data for multiconfigurations
				for (ProjectConfig prjConfig : this.projectConfigs ) {
					configsMap.put(prjConfig.getContext(), prepareConfigData(prjConfig));
				}
			} else {
				// A NUCLEO-WL55 board carrying an STM32WLE5 internal name on an STM32WL55 part is
				// flagged dualCoreInSingleCore.
				if ((MxSystem.getMxBoard().getBoardName().startsWith("NUCLEO-WL55"))
						&&(MxSystem.getMxMcu().getInternalName().startsWith("STM32WLE5"))
						&&(MxSystem.getMxMcu().getName().startsWith("STM32WL55"))) {

					clRootMap.put("dualCoreInSingleCore", "true");
				} else {
					clRootMap.put("dualCoreInSingleCore", "false");
				}
				clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
			}
			// Add external configurations of Configuration
			if (this.projectConfigs != null && this.projectConfigs.size() == 1) {
				ProjectConfig config = this.projectConfigs.get(0);
				List<String> external = config.getExternalHeaderFolderNameList();
				if (external != null) {
					this.m_sMxIncludePathNameList.addAll(external);
				}
				external = config.getExternalDefineNameList();
				if (external != null) {
					this.m_sCdefinesList.addAll(external);
				}
				external = config.getExternalSourceFileNameList();
				if (external != null) {
					this.m_sMxSourceFilesNameList.addAll(external);
				}
			}

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()) {
				clRootMap.put("IdeMode", 1);
			}

			clRootMap.put("ConfigsAndFiles", m_sConfigFiles);
			clRootMap.put("ProjectConfigs", configsMap);

			clRootMap.put("project", m_clProjectSettings);

			if (CodeGenerator.isMCUDualCore() ) {

				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
			} else {
				clRootMap.put("RelativePath", getRelativePath().replace("/", fileSeparator));
			}
			clRootMap.put("Configuration", makeInputsXmlCompliant(m_clProjectSettings.getProjectName()));

			// Add CMSIS pack source files to the MX source file list to compile, each only once
			if (!m_sCmsisPackSourceFilesNameList.isEmpty()) {
				for (String cmsisPackSourceFile : m_sCmsisPackSourceFilesNameList) {
					if (!m_sMxSourceFilesNameList.contains(cmsisPackSourceFile)) {
						m_sMxSourceFilesNameList.add(cmsisPackSourceFile);
					}
				}
			}
			clRootMap.put("mxSourceFilesNameList", makeInputsXmlCompliant(m_sMxSourceFilesNameList));
			// This replaces the mxSourceDir entry put earlier. Only this value reaches the
			// template.
			if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
				clRootMap.put("mxSourceDir", m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
			} else {
				clRootMap.put("mxSourceDir", "Src");
			}


			clRootMap.put("cmsisSourceFileNameList", makeInputsXmlCompliant(m_sCmsisSourceFileNameList));
			clRootMap.put("mxIncludePaths", makeInputsXmlCompliant(m_sMxIncludePathNameList));
			clRootMap.put("CMSISPath", makeInputsXmlCompliant(CMSISPath));
			clRootMap.put("ide", m_sIdeName);
			clRootMap.put("version", m_sIdeVersion);
			clRootMap.put("projectNameAndPath", makeInputsXmlCompliant(m_sProjectNameAndPath));
			clRootMap.put("projectName", m_sProjectName);
			// Static library: HAL include paths are added. Copy type 2 uses absolute repository
			// paths, any other type uses paths relative to the project. The include remove list is
			// reset, so no include path is removed.
			if (CodeGenerator.isStaticLibrary()) {
				clRootMap.put("staticLibraryProject","true");
				m_sHalIncludePathList.add("Inc");
				if (m_clProjectSettings.getLibraryCopyType() == 2) {
					PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
					String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
					String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
					m_sHalIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc");

					m_sHalIncludePathList.add(m_sRepositoryFolder.replace("/", fileSeparator) + firmware + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc" + fileSeparator + "Legacy");
				} else {
					m_sHalIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc");

					m_sHalIncludePathList.add(getRelativePath().replace("/", fileSeparator) + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver"
							+ fileSeparator + "Inc" + fileSeparator + "Legacy");
				}
				IncludePathsToRemove = new ArrayList<String>();
			}
			// TZ is "1" only for the STM32L5xx family with TrustZone on.
			if ((MxSystem.getMxMcu().getTrustZoneEnable()) && m_sMcuFamily.equals("STM32L5xx")) {
				TZ = "1";
			} else {
				TZ = "0";
			}
			List<Context> contextList = mcu.getContexts();
			if (CodeGenerator.isMCUDualCore() && m_sMcuFamily.contains("STM32WL")) {
				MultiProject = "1";
			}
			
			// Set only for STM32WL when a single context remains and the MCU keeps one context.
			if (contextList.size()==1 && m_sMcuFamily.contains("STM32WL") && mcu.getKeepOneContext()) {
				multiToSingleCore = "true";
			} else {
				multiToSingleCore = "false";

			}
			clRootMap.put("multiToSingleCore", multiToSingleCore);
			clRootMap.put("MultiProject", MultiProject);
			clRootMap.put("cpuCore", MxSystem.getMxMcu().getCore());
			// Both separator kinds are normalised, so mixed input like "a\b/c" becomes uniform.
			clRootMap.put("ProjectPath", m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator));
			clRootMap.put("WorkspacePath", m_sProjectPath.replace("\\", fileSeparator).replace("/", fileSeparator)) ;
			clRootMap.put("TrustZone", TZ);
			clRootMap.put("halIncludePaths", makeInputsXmlCompliant(m_sHalIncludePathList));
			// Just remove used files from list of Files to remove

			List<String> sourceToRemove = new ArrayList<String>();
			for (String source : SourceFilesToRemove) {
				// keep only files that are not used
				if (!m_sMxSourceFilesNameList.contains(source)) {
					sourceToRemove.add(source);
				}
			}

			clRootMap.put("SourceFilesToRemove", makeInputsXmlCompliant(sourceToRemove));

			List<String> incToRemove = new ArrayList<String>();
			for (String inc : IncludePathsToRemove) {
				// keep only include paths that are not used
				if (!m_sMxIncludePathNameList.contains(inc)) {
					incToRemove.add(inc);
				}
			}

			clRootMap.put("IncludePathsToRemove", makeInputsXmlCompliant(incToRemove));

			clRootMap.put("aDefineToRemove", makeInputsXmlCompliant(aDefineToRemove));
			clRootMap.put("lDefineToRemove", makeInputsXmlCompliant(lDefineToRemove));

			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()) {
				clRootMap.put("memoriesList", memoriesList);
			}
			// for specified project set the chosen optimization to use
			// if default optimization add "" in the optimization value to pick from the FTL
			// default value
			if (m_clProjectSettings.getCompilerOptimization() == m_clProjectSettings.getDefaultCompilerOptimization()) {
				clRootMap.put("optimization", "");
			} else {
				clRootMap.put("optimization", m_clProjectSettings.getCompilerOptimization());
			}

			// case generation from motor control config tool
			if (ProjectSettings.getIocOrigin() != null) {
				if (ProjectSettings.getIocOrigin().equals("MotorControl")) {
					clRootMap.put("ForceDebugOptimization", "true");
				}
			}

			if (m_clProjectSettings.getLibraryCopyType() == 2) {
				clRootMap.put("copyAsReference", "true");

			} else {
				clRootMap.put("copyAsReference", "false");

			}

			if (m_clProjectSettings.isGeneratingUnderRoot()) {
				clRootMap.put("underRoot", "true");

				if (m_clProjectSettings.getLibraryCopyType() == 2) {
					clRootMap.put("copyAsReference", "true");

				} else {
					clRootMap.put("copyAsReference", "false");

				}
				if (!m_clProjectSettings.getM_sCoreFolder().isEmpty()) {
					clRootMap.put("AdvancedStructure", true);
					clRootMap.put("inc", m_clProjectSettings.getM_sCoreFolder());
					clRootMap.put("src", m_clProjectSettings.getM_sCoreFolder());
					if (CodeGenerator.isMCUDualCore()) { // Dual Core
						clRootMap.put("common", "Common");
						clRootMap.put("src", "Common");
					} else if (mcu.getFamily().equals("STM32MP1")) { // MP1
						clRootMap.put("common","Common");
						clRootMap.put("src",
								"CM4" +fileSeparator+ m_clProjectSettings.getM_sCoreFolder() + fileSeparator + "Src");
					}

				} else {
					clRootMap.put("AdvancedStructure", false);
					clRootMap.put("inc", "Inc");
					clRootMap.put("src", "Src");
					if (CodeGenerator.isMCUDualCore()) { // Dual Core
						clRootMap.put("common", "Common");
					} else if (mcu.getFamily().equals("STM32MP1")) { // MP1
						clRootMap.put("common","Common");
						clRootMap.put("src", "CM4" +fileSeparator+ "Src");
					}
				}

				List<String> MiddlewareList = new ArrayList<String>();
				// Filled only when a core folder is set and middlewares exist. Third-party
				// software and FreeRTOS are skipped. On dual core or MP1, the name is prefixed by
				// the context, e.g. "CortexM4" gives "CM4/name". With TrustZone, contexts ending
				// in 33S or 33NS add a Secure/ or NonSecure/ prefix in front.
				if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty() || usedMiddelwares.isEmpty() ) ) {
					for (Middleware clMiddleware : usedMiddelwares) {
						String mwCotext = CodeGenerator.getIPCoreInitializer(clMiddleware);
						if (!((clMiddleware instanceof ThirdPartySw)) && clMiddleware.isUsed()
								&& (!clMiddleware.getMwName().toUpperCase().equals("FREERTOS"))) {
							String mwName = clMiddleware.getMwName();
							if (CodeGenerator.isMCUDualCore()|| mcu.getFamily().equals("STM32MP1")) {
								mwName = mwCotext.replace("Cortex", "C") + "/" + mwName;
							}
							if (mcu.getTrustZoneEnable() && mwCotext.endsWith("33S")) {
								mwName = "Secure/" + mwName;
							}
							if (mcu.getTrustZoneEnable() && mwCotext.endsWith("33NS")) {
								mwName = "NonSecure/" + mwName;
							}
							MiddlewareList.add(mwName);
						}
					}
				}

				clRootMap.put("MiddlewareList", makeInputsXmlCompliant(MiddlewareList));

				// Language and compiler are overwritten per third-party entry, so the last one
				// wins. The board name is added when that software has BSP common driver input.
				List<String> thirdPartySourceEntries = new ArrayList<String>();
				if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty() || usedMiddelwares.isEmpty() ) ) {
					for (Middleware clMiddleware : usedMiddelwares) {

						if (clMiddleware instanceof ThirdPartySw) {
							ThirdPartySw sw = (ThirdPartySw) clMiddleware;
							thirdPartylanguage = sw.getLanguage();
							thirdPartycompiler = sw.getCompiler();
							String thirdPartyName = sw.getModuleName();
							thirdPartySourceEntries.add(thirdPartyName);
							if (clMiddleware.getCodeInputForBspCommonDriver() != null && !clMiddleware.getCodeInputForBspCommonDriver().isEmpty()) {
								thirdPartySourceEntries.add(MxSystem.getMxBoard().getBoardName());
							}
						}

					}
				}
				clRootMap.put("ThirdPartyPackList", makeInputsXmlCompliant(thirdPartySourceEntries));
				clRootMap.put("HALDriver", "Drivers");
			} else {
				// Outside the root, language and compiler are accumulated as "-lang" fragments.
				// Only the "C++" containment test below reads them.
				List<String> MiddlewareList = new ArrayList<String>();
				if (!(m_clProjectSettings.getM_sCoreFolder().isEmpty() || usedMiddelwares.isEmpty() ) ) {

					for (Middleware clMiddleware : usedMiddelwares) {

						if (clMiddleware instanceof ThirdPartySw) {
							if (clMiddleware.isUsed()) {
								ThirdPartySw sw = (ThirdPartySw) clMiddleware;
								thirdPartylanguage += "-" + sw.getLanguage();
								thirdPartycompiler += "-" + sw.getCompiler();
							}
						}
					}
				}

				clRootMap.put("underRoot", "false");
			}


			// The C++ nature is chosen by the MCU condition or by any third-party language
			// containing "C++".
			if (MxSystem.getMxMcu().getParser().checkCondition("USE_CPP_LANGUAGE") || thirdPartylanguage.contains("C++")) {
				clRootMap.put("ProjectNature", "Cpp");
			} else {
				if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode()&& ! STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode() ) {
					clRootMap.put("ProjectNature", CodeGenerator.getSourceNature());
				} else {
					clRootMap.put("ProjectNature", "C");
				}
			}

			//Map the BSP driver files with the context
			Map<String, List<String>> bspDriverFilesByContext = new HashMap<String, List<String>>();
			// BSP files are grouped by "Cortex" plus the context short name. The first software's
			// list object is stored and later extended in place, skipping duplicates.
			if (!(usedMiddelwares.isEmpty() ) ) {
				for (Middleware clMiddleware : usedMiddelwares) {
					if ((clMiddleware instanceof ThirdPartySw) && clMiddleware.isUsed()) {
						ThirdPartySw sw = (ThirdPartySw) clMiddleware;
						String key = "Cortex" + sw.getContextShortName();
						List<String> swBspDriverFiles = sw.getBspDriverFiles();
						if (!bspDriverFilesByContext.containsKey(key)) {
							bspDriverFilesByContext.put(key, swBspDriverFiles);
						} else {
							List<String> bspDriverFiles = bspDriverFilesByContext.get(key);
							for (String swBspDriverFile : swBspDriverFiles) {
								if (!bspDriverFiles.contains(swBspDriverFile))
									bspDriverFiles.add(swBspDriverFile);
							}
						}

					}
				}
			}

			// get HEAP/STACK size from project settings
			if (!m_clProjectSettings.getHeapSize().isEmpty()) {
				clRootMap.put("HeapSize", makeInputsXmlCompliant(m_clProjectSettings.getHeapSize()));
			} else { // if empty put the default values
				clRootMap.put("HeapSize", makeInputsXmlCompliant("0x200"));
			}
			if (!m_clProjectSettings.getStackSize().isEmpty()) {
				clRootMap.put("StackSize", makeInputsXmlCompliant(m_clProjectSettings.getStackSize()));
			} else { // if empty put the default values
				clRootMap.put("StackSize", makeInputsXmlCompliant("0x400"));
			}

			// generate the absolute path to be used in (HAL Driver variable).
			// case of CubeMX IDE Mode, change it to the absolute path
			if (STM32CubeMX.getIMainFrame().getMainPanel().isIdeMode() && !STM32CubeMX.getIMainFrame().getMainPanel().isIdeAgnosticMode()) {
				PluginView m_clUpdater = STM32CubeMX.getIMainFrame().getMainPanel().getPlugin("Updater");
				String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3, null)).replace("\\", fileSeparator);
				String firmware = (String) m_clUpdater.getSpecificTask(13, m_clProjectSettings.getFirmwarePackage());
				String driverHal = m_sRepositoryFolder + fileSeparator + firmware;
				driverHal = driverHal.replace("/", fileSeparator).replace("\\\\", fileSeparator);
				clRootMap.put("HAL_Driver", makeInputsXmlCompliant(driverHal));
			} else {
				clRootMap.put("HAL_Driver",
						makeInputsXmlCompliant(m_clProjectSettings.getHalDriversAbsolutePath()));
			}

			List<String> boardFiles = new ArrayList<String>();
			String boardName = MxSystem.getMxBoard().getBspBoardFolderName();

			// BSP files are collected first and removed afterwards. Removing inside the first loop
			// would throw ConcurrentModificationException.
			for (String srcFile : m_sMxSourceFilesNameList) {
				if (srcFile.contains("BSP") && !boardFiles.contains(srcFile)) {
					boardFiles.add(srcFile);
				}
			}
			// remove the board files from the source files
			for (String bspFile : boardFiles) {
				if (m_sMxSourceFilesNameList.contains(bspFile)) {
					m_sMxSourceFilesNameList.remove(bspFile);
				}
			}
			// The board files go into a BSP group under the board folder. An existing subgroup is
			// extended rather than added again.
			if (!boardFiles.isEmpty()) {
				if (bspComponentGroup == null) {
					bspComponentGroup = new Group("BSP", new ArrayList<String>(), false);
					bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
				} else if (bspComponentGroup.getSubGroup(boardName) == null) {
					bspComponentGroup.addSubGroups(boardName, "/", boardFiles);
				} else {
					bspComponentGroup.getSubGroup(boardName).addSourceFilesNameList(boardFiles);
				}

				// For each context with config files, board files belonging to its BSP list are
				// added with backslashes, e.g. "BSP/b/a.c" becomes "BSP\b\a.c".
				Set contextNames = m_sConfigFiles.keySet();
				Iterator ite = contextNames.iterator();
				while (ite.hasNext()) {
					String key = ite.next() + "";
					if(bspDriverFilesByContext.get(key) != null && !bspDriverFilesByContext.get(key).isEmpty()){
						List<String> bspFiles = bspDriverFilesByContext.get(key);
						for (String boardFile : boardFiles) {
							if (bspFiles.contains(boardFile)) {
								String fileForCortex = boardFile.replaceAll("/", "\\\\");
								m_sConfigFiles.get(key).add(fileForCortex);
							}
						}

					}
				}
				// The contains check keeps the group from being added twice when this method runs
				// again.
				if (!bspComponentGroupList.contains(bspComponentGroup)) {
					log.debug("bspComponentGroupList size : " +bspComponentGroupList.size());
					bspComponentGroupList.add(bspComponentGroup);
				}
			}
			log.debug("bspComponentGroupList size : " +bspComponentGroupList.size());
			if (bspComponentGroupList != null && !bspComponentGroupList.isEmpty()) {
				clRootMap.put("atLeastOneBspComponentIsUsed", true);
				clRootMap.put("bspComponentGroups", bspComponentGroupList);
			} else {
				clRootMap.put("atLeastOneBspComponentIsUsed", false);
			}

			// Prepare the application Group as the others
			applicationGroupList.clear();
			List<Group> groupMerged = new ArrayList<Group>();
			groupMerged = prepareApplicationGroup(this.m_sMxSourceFilesNameList);
			applicationGroupList.addAll(groupMerged);
			clRootMap.put("ApplicationGroups", this.applicationGroupList);
			// Reads back the mainSourceRepo chosen above, so it must already be in the map.
			clRootMap.put("AppSourceEntries", getApplicationSourceEntries(groupMerged, clRootMap.get("mainSourceRepo").toString()));

			if (clGroupList != null && !clGroupList.isEmpty()) {
				clRootMap.put("atLeastOneMiddlewareIsUsed", true);
			} else {
				clRootMap.put("atLeastOneMiddlewareIsUsed", false);
			}
			clRootMap.put("commponentAndGroupName", commponentAndGroupName);
			clRootMap.put("groups", clGroupList);

			log.debug("GroupDocList size : " + clGroupDocList.size());
			if( clGroupDocList !=null && !clGroupDocList.isEmpty() ) {
				clRootMap.put("atLeastOneDocIsPresent", true);
				clRootMap.put("docGroups", clGroupDocList);// doc group list of middleware
			} else {
				clRootMap.put("atLeastOneDocIsPresent", false);
			}
			log.debug("deviceDriverGroupList size : " + deviceDriverGroupList.size());
			if (deviceDriverGroupList != null && !deviceDriverGroupList.isEmpty() ) {
				clRootMap.put("atLeastDeviceDriverIsUsed", true);
				clRootMap.put("deviceDriverGroups", deviceDriverGroupList);			
			} else {
				clRootMap.put("atLeastDeviceDriverIsUsed", false);
			}
			if (!m_sListOfThirdPartyFiles.isEmpty()) {
				clRootMap.put("atLeastOneCmsisPackIsUsed", true);
			} else {
				clRootMap.put("atLeastOneCmsisPackIsUsed", false);
			}

			clRootMap.put("externalGroups", clExternalGroupList);// external
			clRootMap.put("linkerExtraLibList", clLinkerExtraLibList);// list of lib folder

			clRootMap.put("HALGroup", m_clHalGroup);

			if (utilitiesGroup != null && !utilitiesGroup.getSourceFilesNameList().isEmpty()) {
				if (m_clUtilitiesGroup == null) {
					m_clUtilitiesGroup = new Group("Utilities", utilitiesGroup.getSourceFilesNameList(), true);
				} else {
					m_clUtilitiesGroup.addSourceFilesNameList(utilitiesGroup.getSourceFilesNameList());
				}
			}
			// m_clUtilitiesGroup must be non-null at this point.
			if (!m_clUtilitiesGroup.getSourceFilesNameList().isEmpty()) {
				clRootMap.put("UtilitiesGroup", m_clUtilitiesGroup);
			}

			// Replaces the family put at the start with m_sMcuFamily.
			clRootMap.put("family", m_sMcuFamily);
			Set<String> startups1 = new HashSet<String>();
			// The last configuration's memories, linker file, startup and core name are the ones
			// passed on. Defines from every configuration are appended.
			for (ProjectConfig prjConfig : this.projectConfigs) {

				memoriesList = prjConfig.GetMemoryList(this.m_clProjectSettings, this.projectGenerator);
				LinkerFile = prjConfig.GetLinkerFile(this.m_clProjectSettings, this.projectGenerator);
				startup = prjConfig.GetStartupFile(this.m_clProjectSettings, this.projectGenerator);
				Project_config = prjConfig.getProjectCTX();
				UC_cpucore = prjConfig.getConfigName();

				List<String> defines = new ArrayList<String>();
				for (Variable var : prjConfig.getcDefineNameList()) {
					// A define with no value stays a bare name. Otherwise it becomes "name=value",
					// e.g. "HSE_VALUE=8000000".
					if (var.getValue() == null || var.getValue().isEmpty()) {
						defines.add(var.getName());
					} else {
						defines.add(var.getName() + "=" + var.getValue());
					}
				}
				defines.addAll(prjConfig.getM_sCdefinesList());
				this.m_sCdefinesList.addAll(defines);
			}

			String sMcuName = MxSystem.getMxMcu().getName();

			try {
				// Only USE_HAL_DRIVER is copied from the default defines, and only when HAL is
				// used. Any failure is swallowed and leaves the define list unchanged.
				Convertor projectGenerator1 = new Convertor();
				defaultMcuDefines = stm32Families.Families.getDefaultDefines(sMcuName,
						projectGenerator1.getDeviceDataBase());

				for (int i = 0; i < defaultMcuDefines.size(); i++) {
					// if USE_HAL_DRIVER is used in source code add it as define, the same way as
					// CubeMX default configuration
					if ("USE_HAL_DRIVER".equals(defaultMcuDefines.get(i)) && CodeGenerator.isHALUsed()) {
						m_sCdefinesList.add(defaultMcuDefines.get(i));
					}
				}
			} catch (ParserConfigurationException | URISyntaxException e) {

			} catch (Exception e) {

			}


			clRootMap.put("cpucore",UC_cpucore);
			clRootMap.put("memoriesList", memoriesList);

			// LinkerFile is passed only when the file exists under the HAL driver path plus
			// Drivers/CMSIS.
			File lnkFile = new File(
					m_clProjectSettings.getHalDriversAbsolutePath() + CMSISFolderPathCte + "/" + LinkerFile);
			if (lnkFile.exists()) {
				clRootMap.put("LinkerFile", LinkerFile);
			}
			clRootMap.put("startup", startup);

			clRootMap.put("CdefinesList", makeInputsXmlCompliant(m_sCdefinesList));
			// This must come after every define has been added above, so that a define in use is
			// never listed for removal.
			List<String> definesTmp = new ArrayList<String>();
			for (String def : cDefineToRemove) {
				if (!m_sCdefinesList.contains(def)) {
					definesTmp.add(def);
				}
			}

			clRootMap.put("cDefineToRemove", makeInputsXmlCompliant(definesTmp));
			clRootMap.put("AdefinesList", makeInputsXmlCompliant(m_sAdefinesList));
			clRootMap.put("LdefinesList", makeInputsXmlCompliant(m_sLdefinesList));

			// Prepare output
			File clOutputFile = new File(sTmpPathFileName);
			// The writer must be closed before the steps below, which reread and rewrite the file
			// in place.
			FileWriter clFileWriter = new FileWriter(clOutputFile);

			// Process data model.
			clTemplate.process(clRootMap, clFileWriter);
			clFileWriter.close();

			//remove empty lines from the scratch file, to have uniformized files, no matter OS used
			if (clOutputFile.isFile()) {
				this.deleteEmptyLine(clOutputFile);
			}
			cleanCode(clOutputFile);
			//Apply formatting to mx.scratch
			formatScratchFile(sTmpPathFileName);
			//remove groups that have no files in them
			deleteEmptyGroups(sTmpPathFileName);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TemplateException e) {
			e.printStackTrace();
		}

	}


}

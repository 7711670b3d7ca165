/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The code generator state the project manager reads and writes (function list, register
 * callbacks, templates, boot mode ...), the MCU queries it answers from the current MCU, and the
 * user sources it writes (Core/Src/main.c, Core/Inc/main.h).
 */
public class CodeGenerator {

	/** Version of the stand-in code generator database. */
	private static final String DB_VERSION = "DB.6.0.10";

	public static String sExternalTemplateFolder = null;
	public static String sExternalDestinationFolder = null;

	private static String repositoryFolder = "";
	private static String bootMode = "boot0";
	private static String workSpace = "";
	private static boolean freePinsAsAnalog = false;
	private static boolean halCompliantMode = true;
	private static boolean isMXOldVersion = false;
	private static boolean isFirstSave = true;
	private static List<String> customerTemplatesList = new ArrayList<String>();
	private static LinkedHashMap<String, String> regCallBackList = new LinkedHashMap<String, String>();
	private static ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();

	/** Settings of the code generator that the project manager reads back. */
	public static class GeneratorSettings {
		public String getWorkSpace() {
			return workSpace;
		}
	}

	public static String getRepositoryFolder() {
		return repositoryFolder;
	}

	public static void setRepositoryFolder(String folder) {
		repositoryFolder = folder;
	}

	public static String getBootMode() {
		return bootMode;
	}

	public static void setBootMode(String mode) {
		bootMode = mode;
	}

	public static void setWorkSpace(String path) {
		workSpace = path;
	}

	public static GeneratorSettings getProjectSettings() {
		return new GeneratorSettings();
	}

	public static boolean isFreePinsAsAnalog() {
		return freePinsAsAnalog;
	}

	/**
	 * With GPIO unused, the option turned on puts the MX_GPIO_Init row it needs first, and turned
	 * off takes it back; the ranks are then 1..n in rank order, which the Advanced Settings table
	 * has already given its rows (the same objects) by Up and Down.
	 */
	public static void setFreePinsAsAnalog(boolean value) {
		freePinsAsAnalog = value;
		if (getUsedIPs().stream().noneMatch(ip -> ip.getName().equals("GPIO"))) {
			if (!value)
				allFunctionList.remove(freePinsFunction());
			else if (!allFunctionList.contains(freePinsFunction()))
				allFunctionList.add(0, freePinsFunction());
		}
		allFunctionList.sort(Comparator.comparingInt(fctDefinition::getRank));
		for (int i = 0; i < allFunctionList.size(); i++)
			allFunctionList.get(i).setRank(i + 1);
	}

	public static void setHalCompliantMode(boolean value) {
		halCompliantMode = value;
	}

	public static void setIsMXOldVersion(boolean value) {
		isMXOldVersion = value;
	}

	public static void setIsFirstsave(boolean value) {
		isFirstSave = value;
	}

	public static void setsExternalTemplateFolder(String folder) {
		sExternalTemplateFolder = folder;
	}

	public static void setsExternalDestinationFolder(String folder) {
		sExternalDestinationFolder = folder;
	}

	public static List<String> getCustomerTemplatesList() {
		return customerTemplatesList;
	}

	public static void setCustomerTemplatesList(List<String> templates) {
		customerTemplatesList = templates;
	}

	/** The stand-in generates neither a static library nor C++ sources. */
	public static boolean isStaticLibrary() {
		return false;
	}

	public static String getSourceNature() {
		return "C";
	}

	/**
	 * True when the code generator database is older than the given one, e.g. "DB.5.0.30" is
	 * older than "DB.6.0.00".
	 */
	public static boolean isDBversionOlderThan(String version) {
		String[] mine = DB_VERSION.substring(3).split("\\.");
		String[] other = version.substring(3).split("\\.");
		for (int i = 0; i < Math.min(mine.length, other.length); i++) {
			int diff = Integer.parseInt(mine[i]) - Integer.parseInt(other[i]);
			if (diff != 0)
				return diff < 0;
		}
		return mine.length < other.length;
	}

	public static String getCodeGendbPath() {
		return MicroXplorer.getDataBaseInstallationPath() + "plugins" + File.separator + "codegen";
	}

	// ---------------------------------------------------------------- MCU queries

	public static boolean isMCUDualCore() {
		return MxSystem.getMxMcu().getCores().size() > 1;
	}

	public static boolean isMCUMultiContext() {
		return MxSystem.getMxMcu().getContexts().size() > 1;
	}

	/**
	 * LL drivers are offered for a family when the database holds LL configurations for it
	 * (mcu/config/llConfig/&lt;IP&gt;-&lt;family&gt;xx_LLConfigs.xml).
	 */
	public static boolean isMCULLSupported() {
		String suffix = "-" + MxSystem.getMxMcu().getFamily() + "xx_LLConfigs.xml";
		File[] files = new File(MicroXplorer.getDataBaseInstallationPath() + "mcu/config/llConfig")
				.listFiles((dir, name) -> name.endsWith(suffix));
		return files != null && files.length > 0;
	}

	/** The MCU's first context. */
	private static String firstContext() {
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		return contexts.isEmpty() ? "default" : contexts.get(0).getName();
	}

	/**
	 * The context that initializes the IP, from its name in the MCU data: a core suffix
	 * ("FREERTOS_M4", "CORTEX_M4" on context CortexM4) or the context's rank ("NVIC2" on the
	 * second context); any other IP runs on the first context.
	 */
	public static String getIPCoreInitializer(IP ip) {
		List<Context> contexts = MxSystem.getMxMcu().getContexts();
		for (int i = 0; i < contexts.size(); i++) {
			String name = contexts.get(i).getName();
			if (ip.getName().endsWith("_" + name.replace("Cortex", "")) || ip.getName().equals("NVIC" + (i + 1)))
				return name;
		}
		return firstContext();
	}

	public static List<String> getIPCoreInitializerList(IP ip) {
		List<String> list = new ArrayList<String>();
		list.add(getIPCoreInitializer(ip));
		return list;
	}

	/** The folder of a context's user sources: "CM4" for CortexM4 when the MCU has several contexts. */
	private static String coreFolder(String context) {
		return isMCUMultiContext() ? context.replace("Cortex", "C") + "/" : "";
	}

	/** The used IPs of the current MCU, none when no MCU is open. */
	private static List<IP> getUsedIPs() {
		List<IP> used = new ArrayList<IP>();
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu != null) {
			for (IP ip : mcu.getIPs()) {
				if (ip.isUsed())
					used.add(ip);
			}
		}
		return used;
	}

	/** The used IPs of a context (all of them on a single-context MCU). */
	private static List<IP> getUsedIPs(String context) {
		List<IP> used = getUsedIPs();
		if (isMCUMultiContext())
			used.removeIf(ip -> !getIPCoreInitializer(ip).equals(context));
		return used;
	}

	/** Names of the used IPs of a context. */
	public static List<String> getListOfUsedIP(String context) {
		List<String> names = new ArrayList<String>();
		for (IP ip : getUsedIPs(context)) {
			if (!names.contains(ip.getName()))
				names.add(ip.getName());
		}
		return names;
	}

	public static List<String> getListOfUsedInstances(String context) {
		List<String> names = new ArrayList<String>();
		for (IP ip : getUsedIPs(context))
			names.add(ip.getInstanceName());
		return names;
	}

	public static List<String> getListOfUsedInstances(Context context) {
		return getListOfUsedInstances(context.getName());
	}

	/** The stand-in has no board support package, so no IP is taken by a BSP driver. */
	public static List<String> getListOfIpsUsedByBSP() {
		return new ArrayList<String>();
	}

	public static List<String> getListOfIpsUsedByBspBusIODriver() {
		return new ArrayList<String>();
	}

	public static List<String> getListOfIpsUsedByBspCommonDriver() {
		return new ArrayList<String>();
	}

	// ---------------------------------------------------------------- register callbacks

	/**
	 * One entry per used peripheral (generic name), all DISABLE.
	 */
	public static void initRegCallBackList() throws FileNotFoundException {
		regCallBackList = new LinkedHashMap<String, String>();
		for (IP ip : getUsedIPs()) {
			if (!(ip instanceof Middleware))
				regCallBackList.put(ip.getName(), "DISABLE");
		}
	}

	public static LinkedHashMap<String, String> getRegCallBackList() {
		return regCallBackList;
	}

	public static void setRegCallBackList(LinkedHashMap<String, String> list) {
		regCallBackList = list;
	}

	public static List<String> getEnabledRegCallBacks() {
		List<String> enabled = new ArrayList<String>();
		for (Map.Entry<String, String> entry : regCallBackList.entrySet()) {
			if ("ENABLE".equals(entry.getValue()))
				enabled.add(entry.getKey());
		}
		return enabled;
	}

	// ---------------------------------------------------------------- function list

	public static ArrayList<fctDefinition> getAllFunctionList() {
		return allFunctionList;
	}

	public static void setAllFunctionList(ArrayList<fctDefinition> list) {
		allFunctionList = list;
	}

	/** A project starts: no function, no template folders or templates, free pins not analog. */
	public static void clearAllFunctionList() {
		allFunctionList.clear();
		sExternalTemplateFolder = null;
		sExternalDestinationFolder = null;
		customerTemplatesList = new ArrayList<String>();
		freePinsAsAnalog = false;
	}

	/** The functions of one context; every function when the MCU has a single context. */
	public static ArrayList<fctDefinition> getFunctionList(String context) {
		ArrayList<fctDefinition> list = new ArrayList<fctDefinition>();
		for (fctDefinition fct : allFunctionList) {
			if (!isMCUMultiContext() || fct.getCore().equals(context))
				list.add(fct);
		}
		return list;
	}

	/**
	 * Brings the function list in line with the MCU: SystemClock_Config for RCC, then
	 * MX_&lt;instance&gt;_Init for GPIO (also when free pins are set as analog, or when the list
	 * already holds that row, e.g. read from the project before the option), DMA and every other
	 * used IP. Entries already in the list keep their rank and flags, entries of IPs no longer
	 * used are dropped, new ones come last; ranks are then renumbered 1..n.
	 */
	public static void prepareFunctionList() {
		List<IP> usedIPs = getUsedIPs();
		usedIPs.sort(Comparator.comparingInt(ip -> orderOf(ip.getName())));
		String core = isMCUMultiContext() ? firstContext() : "";

		List<fctDefinition> wanted = new ArrayList<fctDefinition>();
		boolean gpio = false;
		for (IP ip : usedIPs) {
			String function = ip.getName().equals("RCC") ? "SystemClock_Config"
					: "MX_" + ip.getInstanceName() + "_Init";
			gpio |= ip.getName().equals("GPIO");
			fctDefinition fct = new fctDefinition(0, ip.getInstanceName(), ip.getName(), function, false, "HAL",
					core.isEmpty() ? core : getIPCoreInitializer(ip));
			if (ip instanceof Middleware)
				fct.setIpType("middleware");
			wanted.add(fct);
		}
		if (!gpio && (freePinsAsAnalog || allFunctionList.contains(freePinsFunction())))
			wanted.add(freePinsFunction());

		allFunctionList.retainAll(wanted);
		allFunctionList.sort(Comparator.comparingInt(fctDefinition::getRank));
		for (fctDefinition fct : wanted) {
			if (!allFunctionList.contains(fct))
				allFunctionList.add(fct);
		}
		for (int i = 0; i < allFunctionList.size(); i++)
			allFunctionList.get(i).setRank(i + 1);
	}

	/** The MX_GPIO_Init row that setting free pins as analog needs when no GPIO is used. */
	private static fctDefinition freePinsFunction() {
		return new fctDefinition(0, "GPIO", "GPIO", "MX_GPIO_Init", false, "HAL", isMCUMultiContext() ? firstContext() : "");
	}

	private static int orderOf(String ipName) {
		switch (ipName) {
		case "RCC":
			return 0;
		case "GPIO":
			return 1;
		case "DMA":
			return 2;
		default:
			return 3;
		}
	}

	public static boolean isHALUsed() {
		return isDriverUsed("HAL", null);
	}

	public static boolean isHALUsed(String context) {
		return isDriverUsed("HAL", context);
	}

	public static boolean isLLUsed() {
		return isDriverUsed("LL", null);
	}

	public static boolean isLLUsed(String context) {
		return isDriverUsed("LL", context);
	}

	/**
	 * True when a function (of the context, if given) uses the driver kind. Without any function,
	 * main.c still calls HAL_Init, so HAL counts as used.
	 */
	private static boolean isDriverUsed(String driver, String context) {
		boolean any = false;
		for (fctDefinition fct : allFunctionList) {
			if (context != null && isMCUMultiContext() && !fct.getCore().equals(context))
				continue;
			any = true;
			if (driver.equals(fct.getDriver()))
				return true;
		}
		return !any && driver.equals("HAL");
	}

	// ---------------------------------------------------------------- configurations

	/**
	 * For each context ("default" on a single-context MCU): "listOfRefComponent" (driver headers,
	 * sources and libraries needed from the firmware repository, paths relative to it) and
	 * "listOfGeneratedFiles" (the user sources written in the work space).
	 */
	public static Map<String, Object> getConfigs() {
		prepareFunctionList();
		Map<String, Object> configs = new HashMap<String, Object>();
		if (isMCUMultiContext()) {
			for (Context context : MxSystem.getMxMcu().getContexts())
				configs.put(context.getName(), getConfig(context.getName()));
		} else {
			configs.put("default", getConfig(null));
		}
		return configs;
	}

	/**
	 * Driver files for a family, e.g. STM32F4 with a HAL GPIO function gives
	 * Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_gpio.c and Inc/stm32f4xx_hal_gpio.h.
	 */
	private static Map<String, Map<String, List<String>>> getConfig(String context) {
		String family = MxSystem.getMxMcu().getFamily();
		String driverFolder = "Drivers/" + family + "xx_HAL_Driver/";
		String prefix = family.toLowerCase() + "xx_";
		List<String> headers = new ArrayList<String>();
		List<String> sources = new ArrayList<String>();
		if (isDriverUsed("HAL", context)) {
			headers.add(driverFolder + "Inc/" + prefix + "hal.h");
			headers.add(driverFolder + "Inc/" + prefix + "hal_def.h");
			sources.add(driverFolder + "Src/" + prefix + "hal.c");
		}
		for (fctDefinition fct : allFunctionList) {
			if (!fct.getIpType().equals("peripheral") || (context != null && !fct.getCore().equals(context)))
				continue;
			String file = prefix + fct.getDriver().toLowerCase() + "_" + fct.getIpgenericName().toLowerCase();
			if (!headers.contains(driverFolder + "Inc/" + file + ".h")) {
				headers.add(driverFolder + "Inc/" + file + ".h");
				sources.add(driverFolder + "Src/" + file + ".c");
			}
		}
		Map<String, List<String>> refComponents = new HashMap<String, List<String>>();
		refComponents.put("headers", headers);
		refComponents.put("sources", sources);
		refComponents.put("libraries", new ArrayList<String>());

		String root = workSpace.replace("\\", "/");
		Map<String, List<String>> generatedFiles = new HashMap<String, List<String>>();
		generatedFiles.put("headers", new ArrayList<String>(List.of(root + "/" + coreFolder(context) + "Core/Inc/main.h")));
		generatedFiles.put("sources", new ArrayList<String>(List.of(root + "/" + coreFolder(context) + "Core/Src/main.c")));

		Map<String, Map<String, List<String>>> config = new HashMap<String, Map<String, List<String>>>();
		config.put("listOfRefComponent", refComponents);
		config.put("listOfGeneratedFiles", generatedFiles);
		return config;
	}

	/** Configurations are computed on each getConfigs call, so there is no cache to clear. */
	public static void clearConfigCache() {
	}

	/** Files a new generation never deletes: none in the stand-in. */
	public static List<String> getNodeleteFiles() {
		return new ArrayList<String>();
	}

	// ---------------------------------------------------------------- user sources

	/**
	 * Writes &lt;projectPath&gt;/Core/Inc/main.h and Core/Src/main.c (on a multi-context MCU, those
	 * of each context generating code, under its folder: CM7/Core/Src/main.c ...): the functions
	 * marked to generate are defined, and those whose call is not disabled are called from main()
	 * in rank order.
	 */
	public static void generateCode(String projectPath) throws IOException {
		if (!isMCUMultiContext()) {
			generateCode(projectPath, null);
			return;
		}
		for (Context context : MxSystem.getMxMcu().getContexts()) {
			if (context.getGenType().equals("CUBE"))
				generateCode(projectPath, context.getName());
		}
	}

	private static void generateCode(String projectPath, String context) throws IOException {
		Mcu mcu = MxSystem.getMxMcu();
		String family = mcu.getFamily().toLowerCase() + "xx";
		List<fctDefinition> functions = new ArrayList<fctDefinition>();
		for (fctDefinition fct : getFunctionList(context)) {
			if (fct.getGenCode())
				functions.add(fct);
		}
		functions.sort(Comparator.comparingInt(fctDefinition::getRank));

		File incDir = new File(projectPath, coreFolder(context) + "Core" + File.separator + "Inc");
		File srcDir = new File(projectPath, coreFolder(context) + "Core" + File.separator + "Src");
		incDir.mkdirs();
		srcDir.mkdirs();

		try (PrintWriter out = new PrintWriter(new File(incDir, "main.h"), "UTF-8")) {
			out.println("/* main.h: " + mcu.getName() + " */");
			out.println("#ifndef __MAIN_H");
			out.println("#define __MAIN_H");
			out.println();
			if (isHALUsed(context))
				out.println("#include \"" + family + "_hal.h\"");
			for (fctDefinition fct : functions) {
				if (!fct.IsStatic())
					out.println("void " + fct.getFunctionName() + "(void);");
			}
			out.println();
			out.println("#endif /* __MAIN_H */");
		}

		try (PrintWriter out = new PrintWriter(new File(srcDir, "main.c"), "UTF-8")) {
			out.println("/* main.c: " + mcu.getName() + " */");
			out.println("#include \"main.h\"");
			out.println();
			for (fctDefinition fct : functions) {
				if (fct.IsStatic())
					out.println("static void " + fct.getFunctionName() + "(void);");
			}
			out.println();
			out.println("int main(void)");
			out.println("{");
			if (isHALUsed(context))
				out.println("  HAL_Init();");
			for (fctDefinition fct : functions) {
				if (!fct.getIsNotGenerated())
					out.println("  " + fct.getFunctionName() + "();");
			}
			out.println("  while (1)");
			out.println("  {");
			out.println("  }");
			out.println("}");
			for (fctDefinition fct : functions) {
				out.println();
				out.println((fct.IsStatic() ? "static " : "") + "void " + fct.getFunctionName() + "(void)");
				out.println("{");
				out.println("  /* " + fct.getIpName() + " initialization, " + fct.getDriver() + " driver */");
				out.println("}");
			}
		}
	}
}

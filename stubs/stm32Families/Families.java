/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package stm32Families;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.xml.xpath.XPathExpressionException;

/**
 * Startup file, linker file, memory regions and default defines of an MCU, computed from the MCU
 * data of the stand-in (the device data base path is not used). Paths are relative to Drivers/CMSIS:
 * "Device/ST/<family>xx/Source/Templates/<gcc|iar|arm>/...". A core is given as "CM7"; it only
 * matters for an MCU whose code is generated for more than one core.
 */
public class Families {
	/** set before a core-specific linker lookup on a multi-core MCU used with one core only */
	public static boolean dualAsSingle = false;

	/** the memory interface of the linker file chosen in the project settings */
	public String memoryInterface = "";

	private static boolean m_bTrustZoneProject = false;
	private static boolean m_bSecureProject = false;

	public static void setTrustZoneProject(boolean trustZone) {
		m_bTrustZoneProject = trustZone;
	}

	public static void setSecureProject(boolean secure) {
		m_bSecureProject = secure;
	}

	/** @return the floating point unit of the MCU, e.g. "FPv4-SP-D16", "None" */
	public String getFPU(String mcuName, String deviceDataBase) throws IOException {
		return getInfo(mcuName).get("fpu");
	}

	/** @return "USE_HAL_DRIVER" and the CMSIS device define of the MCU */
	public static Vector<String> getDefaultDefines(String mcuName, String deviceDataBase) throws IOException, XPathExpressionException {
		Vector<String> defines = new Vector<String>();
		McuInfo info = getInfo(mcuName);
		defines.add("USE_HAL_DRIVER");
		defines.add(info.get("define"));
		return defines;
	}

	public static Vector<String> getStartupFile(String mcuName, String toolchain, String deviceDataBase) throws IOException {
		return getStartupFile(mcuName, "", toolchain, deviceDataBase);
	}

	public static Vector<String> getStartupFile(String mcuName, String core, String toolchain, String deviceDataBase) throws IOException {
		Vector<String> startups = new Vector<String>();
		McuInfo info = getInfo(mcuName);
		String suffix = getCoreSuffix(info, core);
		if (suffix != null)
			startups.add(getTemplatesFolder(info, toolchain) + "startup_" + info.get("define").toLowerCase() + suffix + ".s");
		return startups;
	}

	public static List<String> getLinkerFile(String mcuName, String toolchain, String deviceDataBase) throws IOException {
		return getLinkerFile(mcuName, "", "", toolchain, deviceDataBase);
	}

	/** the boot mode is not used: the linker file places the code in flash */
	public static List<String> getLinkerFile(String mcuName, String core, String bootMode, String toolchain, String deviceDataBase) throws IOException {
		List<String> linkers = new ArrayList<String>();
		McuInfo info = getInfo(mcuName);
		String suffix = dualAsSingle ? "" : getCoreSuffix(info, core);
		dualAsSingle = false;
		if (suffix == null)
			return linkers;
		if (m_bTrustZoneProject)
			suffix += m_bSecureProject ? "_s" : "_ns";
		String folder = getTemplatesFolder(info, toolchain) + "linker/";
		if (toolchain.contains("EWARM")) {
			linkers.add(folder + info.get("define").toLowerCase() + "_flash" + suffix.toLowerCase() + ".icf");
		} else if (toolchain.contains("MDK-ARM")) {
			linkers.add(folder + info.get("define").toLowerCase() + "_flash" + suffix.toLowerCase() + ".sct");
		} else {
			linkers.add(folder + info.getRefName() + "_FLASH" + suffix + ".ld");
		}
		return linkers;
	}

	public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcuName, String toolchain, String deviceDataBase) throws IOException {
		return getMemRegions(mcuName, "", toolchain, deviceDataBase);
	}

	/** @return name -> [access, start, size], e.g. RAM -> [RW, 0x20000000, 0x20000] */
	public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcuName, String core, String toolchain, String deviceDataBase) throws IOException {
		LinkedHashMap<String, Vector<String>> regions = new LinkedHashMap<String, Vector<String>>();
		McuInfo info = getInfo(mcuName);
		String memories = info.get("memories");
		if (memories.isEmpty())
			memories = info.get("memories." + core);
		for (String region : memories.split(",")) {
			String[] fields = region.split(":");
			if (fields.length == 4) {
				Vector<String> value = new Vector<String>();
				value.add(fields[1].trim());
				value.add(fields[2].trim());
				value.add(fields[3].trim());
				regions.put(fields[0].trim(), value);
			}
		}
		return regions;
	}

	private static McuInfo getInfo(String mcuName) throws IOException {
		McuInfo info = DbMcus.getDbManager().getMcuInfo(mcuName);
		if (info == null)
			throw new IOException("No data for the device " + mcuName);
		return info;
	}

	private static String getTemplatesFolder(McuInfo info, String toolchain) {
		String compiler = "gcc";
		if (toolchain.contains("EWARM"))
			compiler = "iar";
		else if (toolchain.contains("MDK-ARM"))
			compiler = "arm";
		return "Device/ST/" + info.getFamily() + "xx/Source/Templates/" + compiler + "/";
	}

	/**
	 * @return "" when the code is generated for one core only (and that core is given or none is),
	 * "_CM7" for a core of an MCU generating code for several cores, null for a core without code
	 */
	private static String getCoreSuffix(McuInfo info, String core) {
		List<String> cubeCores = new ArrayList<String>();
		for (Context context : new Mcu(info).getContexts()) {
			if (context.getGenType().equals("CUBE"))
				cubeCores.add("C" + context.getCoreName().replace("ARM Cortex-", ""));
		}
		if (!cubeCores.contains(core))
			return (cubeCores.size() == 1) && (core.isEmpty() || core.equals("Cdefault")) ? "" : null;
		return cubeCores.size() > 1 ? "_" + core : "";
	}
}

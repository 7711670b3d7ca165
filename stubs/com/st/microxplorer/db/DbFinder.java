/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.db;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DbFinder {

	/**
	 * A db file may have a variant for the current MCU in a folder named after the MCU beside it
	 * ("<folder>/<McuName>/<file>"): that variant when it exists, the given path otherwise.
	 */
	public static String getFilePathLinkedToMcu(String path) {
		Mcu mcu = MxSystem.getMxMcu();
		if (mcu != null) {
			File file = new File(path);
			File linked = new File(file.getParentFile(), mcu.getName() + File.separator + file.getName());
			if (linked.exists())
				return linked.getPath();
		}
		return path;
	}

	/** @return the patch firmware packages of the current MCU, null when it has none */
	public static List<String> getPatchedMcuFirmware() {
		Mcu mcu = MxSystem.getMxMcu();
		McuInfo info = mcu == null ? null : DbMcus.getDbManager().getMcuInfo(mcu.getName());
		if (info == null || info.get("patchFirmware").isEmpty())
			return null;
		List<String> list = new ArrayList<String>();
		for (String fw : info.get("patchFirmware").split(","))
			list.add(fw.trim());
		return list;
	}

	public static boolean mcuPatchFirmware(String firmwareName) {
		List<String> list = getPatchedMcuFirmware();
		return list != null && list.contains(firmwareName);
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoardInfo {
	private final String m_sCPN;
	private final String m_sRPN;
	private final String m_sMountedDevice;

	public BoardInfo(String cpn, String rpn, String mountedDevice) {
		m_sCPN = cpn;
		m_sRPN = rpn;
		m_sMountedDevice = mountedDevice;
	}

	public String getCPN() {
		return m_sCPN;
	}

	public String getRPN() {
		return m_sRPN;
	}

	/** @return the ref name of the MCU of the board */
	public String getMountedDevice() {
		return m_sMountedDevice;
	}

	/**
	 * Board configuration files of this board in a folder: "<CPN>[_marker_]_AllConfig.ioc" with all
	 * peripherals in their default mode, "<CPN>[_marker_]_Config.ioc" otherwise (markers are
	 * "_TrustZoneEnabled_" and "_MultiToSingleCore_").
	 */
	public List<String> searchAllConfigFile(String boardsFolder, boolean bAllIpInit) {
		List<String> files = new ArrayList<String>();
		String[] names = new File(boardsFolder).list();
		if (names == null)
			return files;
		Arrays.sort(names);
		String suffix = bAllIpInit ? "_AllConfig.ioc" : "_Config.ioc";
		for (String name : names) {
			if (name.startsWith(m_sCPN + "_") && name.endsWith(suffix))
				files.add(boardsFolder + File.separator + name);
		}
		return files;
	}

	@Override
	public String toString() {
		return m_sCPN;
	}
}

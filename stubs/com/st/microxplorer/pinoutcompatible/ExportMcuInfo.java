/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.pinoutcompatible;

import com.st.microxplorer.mcufinder.db.McuInfo;

public class ExportMcuInfo {
	private final McuInfo m_clMcuInfo;
	private final String m_sExportIocFileName;

	public ExportMcuInfo(McuInfo mcuInfo, String exportIocFileName) {
		m_clMcuInfo = mcuInfo;
		m_sExportIocFileName = exportIocFileName;
	}

	public McuInfo getMcuInfo() {
		return m_clMcuInfo;
	}

	public String getExportIocFileName() {
		return m_sExportIocFileName;
	}
}

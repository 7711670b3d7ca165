/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.codegenerator.MwFile;
import com.st.microxplorer.util.LogicalParser;
import java.util.ArrayList;
import java.util.List;

public class Middleware extends IP {
	private final String m_sRootFolder;

	/** @param rootFolder : folder of the middleware under "Middlewares" */
	public Middleware(String name, String rootFolder, LogicalParser parser) {
		super(name, parser);
		m_sRootFolder = rootFolder;
	}

	/** @return the middleware name without its core suffix ("FREERTOS_M7" gives "FREERTOS") */
	public String getMwName() {
		return getName().replaceFirst("_M[0-9]+$", "");
	}

	public String getRootFolder() {
		return m_sRootFolder;
	}

	public List<String> getCodeInputForBspCommonDriver() {
		return new ArrayList<String>();
	}

	public List<MwFile> getBspComponentFiles() {
		return new ArrayList<MwFile>();
	}
}

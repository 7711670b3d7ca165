/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.gui.exampleselector;

public class UserExampleInfo {
	private final int m_iCopyFwOpt = 0;
	private String m_sUsrCubexPath = "";
	private String m_sFwPath = "";

	public int getCopyFwOpt() {
		return m_iCopyFwOpt;
	}

	public String getUsrCubexPath() {
		return m_sUsrCubexPath;
	}

	public void setUsrCubexPath(String path) {
		m_sUsrCubexPath = path;
	}

	public String getFwPath() {
		return m_sFwPath;
	}

	public void setFwPath(String path) {
		m_sFwPath = path;
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

public class ExampleInfo {
	private String m_sName = "";
	private String m_sBoardName = "";
	private String m_sBoardType = "";
	private String m_sSwPackVersion = "";
	private String m_sFolderName = "";
	private String m_sIocFilename = "";
	private String m_sMarketingStatus = "";

	public String getName() {
		return m_sName;
	}

	public void setName(String name) {
		m_sName = name;
	}

	public String getBoardName() {
		return m_sBoardName;
	}

	public void setBoardName(String boardName) {
		m_sBoardName = boardName;
	}

	public String getBoardType() {
		return m_sBoardType;
	}

	public String getSwPackVersion() {
		return m_sSwPackVersion;
	}

	public void setSwPackVersion(String swPackVersion) {
		m_sSwPackVersion = swPackVersion;
	}

	public String getFolderName() {
		return m_sFolderName;
	}

	public void setFolderName(String folderName) {
		m_sFolderName = folderName;
	}

	public String getIocFilename() {
		return m_sIocFilename;
	}

	public void setIocFilename(String iocFilename) {
		m_sIocFilename = iocFilename;
	}

	public String getMarketingStatus() {
		return m_sMarketingStatus;
	}

	@Override
	public String toString() {
		return m_sName + " (" + m_sFolderName + ")";
	}
}

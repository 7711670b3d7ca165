/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.db;

public class TechDoc {
	private final String m_sType;
	private final String m_sURL;

	public TechDoc(String type, String url) {
		m_sType = type;
		m_sURL = url;
	}

	public String getType() {
		return m_sType;
	}

	public String getURL() {
		return m_sURL;
	}
}

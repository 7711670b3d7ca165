/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcu;

/** A core context of the MCU: name "CortexM7", core "ARM Cortex-M7". */
public class Context {
	private final String m_sName;
	private final String m_sCoreName;
	private final String m_sGenType;
	private final boolean m_bSecure;

	public Context(String name, String coreName, String genType, boolean secure) {
		m_sName = name;
		m_sCoreName = coreName;
		m_sGenType = genType;
		m_bSecure = secure;
	}

	public String getName() {
		return m_sName;
	}

	public String getCoreName() {
		return m_sCoreName;
	}

	/** @return "CUBE" when the project code of this context is generated */
	public String getGenType() {
		return m_sGenType;
	}

	public boolean isSecure() {
		return m_bSecure;
	}
}

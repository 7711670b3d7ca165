/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

import java.util.Properties;

public class McuInfo {
	private String m_sFamily;
	private String m_sSubFamily;
	private String m_sName;
	private String m_sPackage;
	private String m_sRefName;
	private String m_sRPN;
	/** the data file of the stand-in, null for an info built by hand */
	Properties m_clData;

	public McuInfo(String family, String subFamily, String name, String sPackage) {
		m_sFamily = family;
		m_sSubFamily = subFamily;
		m_sName = name;
		m_sPackage = sPackage;
		m_sRefName = name;
		m_sRPN = name;
	}

	public String getFamily() {
		return m_sFamily;
	}

	public String getSubFamily() {
		return m_sSubFamily;
	}

	public String getName() {
		return m_sName;
	}

	public String getPackage() {
		return m_sPackage;
	}

	public String getRefName() {
		return m_sRefName;
	}

	public void setRefName(String refName) {
		m_sRefName = refName;
	}

	public String getRPN() {
		return m_sRPN;
	}

	public void setRPN(String rpn) {
		m_sRPN = rpn;
	}

	/** a field of this MCU in the data file ("" when absent) */
	public String get(String field) {
		if (m_clData == null)
			return "";
		return m_clData.getProperty("mcu." + m_sRefName + "." + field, "").trim();
	}

	@Override
	public String toString() {
		return m_sRefName;
	}
}

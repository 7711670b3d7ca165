/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.LogicalParser;
import java.util.HashMap;
import java.util.Map;

/** A peripheral of the MCU, with the parameter values of the project. */
public class IP {
	/** the logical parser of the MCU */
	public LogicalParser parser;

	private final String m_sName;
	private boolean m_bUsed = false;
	private final Map<String, String> m_clParameters = new HashMap<String, String>();

	public IP(String name, LogicalParser parser) {
		m_sName = name;
		this.parser = parser;
	}

	public String getName() {
		return m_sName;
	}

	/** @return the instance name (the name of the peripheral) */
	public String getInstanceName() {
		return m_sName;
	}

	public boolean isUsed() {
		return m_bUsed;
	}

	public void setUsed(boolean used) {
		m_bUsed = used;
	}

	/** @return the value of a parameter, null when not set (the context is not used here) */
	public String getParameterValue(String name, String context) {
		return m_clParameters.get(name);
	}

	void setParameterValue(String name, String value) {
		m_clParameters.put(name, value);
	}
}

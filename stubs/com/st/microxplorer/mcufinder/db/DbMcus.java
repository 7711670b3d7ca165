/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.mcu.Mcu;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DbMcus {
	/** data file of the stand-in, in the class path */
	private static final String DataFileCte = "/standin/mcus.properties";

	private static DbMcus m_clDbManager;

	private final Properties m_clData = new Properties();
	private final List<McuInfo> m_clMcus = new ArrayList<McuInfo>();

	private DbMcus() {
		try (InputStream in = DbMcus.class.getResourceAsStream(DataFileCte)) {
			if (in != null)
				m_clData.load(in);
		} catch (IOException e) {
			// no data: no MCU
		}
		for (String refName : m_clData.getProperty("mcus", "").split(",")) {
			refName = refName.trim();
			if (refName.isEmpty())
				continue;
			String prefix = "mcu." + refName + ".";
			McuInfo info = new McuInfo(m_clData.getProperty(prefix + "family", ""), m_clData.getProperty(prefix + "line", ""),
					refName, m_clData.getProperty(prefix + "package", ""));
			info.setRPN(m_clData.getProperty(prefix + "rpn", refName));
			info.m_clData = m_clData;
			m_clMcus.add(info);
		}
	}

	public static synchronized DbMcus getDbManager() {
		if (m_clDbManager == null)
			m_clDbManager = new DbMcus();
		return m_clDbManager;
	}

	public Properties getData() {
		return m_clData;
	}

	public List<McuInfo> getFilteredMcusMxSupported() {
		return new ArrayList<McuInfo>(m_clMcus);
	}

	/** @return the MCU info of a ref name or RPN, null when the data has none */
	public McuInfo getMcuInfo(String name) {
		for (McuInfo info : m_clMcus) {
			if (info.getRefName().equalsIgnoreCase(name) || info.getRPN().equalsIgnoreCase(name))
				return info;
		}
		return null;
	}

	/** @return a new Mcu for a ref name or RPN, null when the data has none */
	public Mcu getMcu(String name) {
		McuInfo info = getMcuInfo(name);
		return info == null ? null : new Mcu(info);
	}

	public static int getIndexFromRefName(List<McuInfo> mcus, String refName) {
		for (int i = 0; i < mcus.size(); i++) {
			if (mcus.get(i).getRefName().equals(refName))
				return i;
		}
		return -1;
	}
}

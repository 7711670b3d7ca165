/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcufinder.db.McuInfo;

import java.util.ArrayList;
import java.util.List;

/** The list of MCUs a project can be made for (the last selector result) and the one picked in it. */
public class McuSelectorResult
{
	private List<McuInfo> m_lMcusScanned = new ArrayList<McuInfo>();
	private int m_iSelection = -1;
	private String m_sSelectedRefName = "";
	private String m_sSelectedRPN = "";

	void setListOfMcuScanned(List<McuInfo> lMcus)
	{
		m_lMcusScanned = new ArrayList<McuInfo>(lMcus);
		m_iSelection = -1;
	}

	public List<McuInfo> getListOfMcuScanned()
	{
		return m_lMcusScanned;
	}

	public void setSelection(int iIndex)
	{
		m_iSelection = iIndex;
	}

	/** @return the picked MCU, null when none is picked */
	public McuInfo getInfoForSelectedMcu()
	{
		if ((m_iSelection < 0) || (m_iSelection >= m_lMcusScanned.size()))
			return null;
		return m_lMcusScanned.get(m_iSelection);
	}

	public void setSelectedRefName(String sRefName)
	{
		m_sSelectedRefName = sRefName;
	}

	public void setSelectedRPN(String sRPN)
	{
		m_sSelectedRPN = sRPN;
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.util;

/** A named condition that is true while it is registered in a LogicalParser. */
public class SemaphoreTrue
{
	private final String m_sName;

	public SemaphoreTrue(String sName)
	{
		m_sName = sName;
	}

	public String getName()
	{
		return m_sName;
	}
}

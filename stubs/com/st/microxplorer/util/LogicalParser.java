/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the semaphores (named true conditions) of an MCU or IP; a condition is true when its semaphore is set. */
public class LogicalParser
{
	private final Map<String, SemaphoreTrue> m_mSemaphores = new LinkedHashMap<String, SemaphoreTrue>();

	public void addSemaphore(String sName, SemaphoreTrue clSemaphore)
	{
		m_mSemaphores.put(sName, clSemaphore);
	}

	public void removeSemaphore(String sName)
	{
		m_mSemaphores.remove(sName);
	}

	public boolean checkCondition(String sCondition)
	{
		return m_mSemaphores.containsKey(sCondition.trim());
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

import org.apache.log4j.Logger;

public class UtilMem
{
	static final Logger log = Logger.getLogger(UtilMem.class.getName());

	public static void printUsedHeapMemory(String sWhere)
	{
		Runtime clRuntime = Runtime.getRuntime();
		log.debug(sWhere + ": used heap " + ((clRuntime.totalMemory() - clRuntime.freeMemory()) / 1024) + " KB");
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/** Registry of typed commands: a command line runs the listener registered under the longest matching name. */
public class CommandLineManager
{
	static final Logger log = Logger.getLogger(CommandLineManager.class.getName());

	private static final Map<String, CommandLineListener> s_mCommands = new LinkedHashMap<String, CommandLineListener>();

	/**
	 * @param sName command name, possibly several words ("config saveext")
	 * @param sHelp help text
	 * @param iNbArgs number of arguments the command takes at most
	 * @param clListener what runs the command
	 */
	public static synchronized void addCommand(String sName, String sHelp, int iNbArgs, CommandLineListener clListener)
	{
		s_mCommands.put(sName, clListener);
	}

	/**
	 * Run one command line: the longest registered name the line starts with (whole words) selects
	 * the listener, the remaining words are its arguments.
	 * @return the listener's answer, false for an empty line or an unknown command
	 */
	public static boolean runCommand(String sLine)
	{
		String sTrimmed = sLine.trim().replaceAll("\\s+", " ");
		if (sTrimmed.isEmpty() || sTrimmed.startsWith("#"))
			return false;
		String sBest = null;
		CommandLineListener clBest = null;
		synchronized (CommandLineManager.class)
		{
			for (Map.Entry<String, CommandLineListener> clEntry : s_mCommands.entrySet())
			{
				String sName = clEntry.getKey();
				if ((sTrimmed.equals(sName) || sTrimmed.startsWith(sName + " "))
						&& ((sBest == null) || (sName.length() > sBest.length())))
				{
					sBest = sName;
					clBest = clEntry.getValue();
				}
			}
		}
		if (clBest == null)
		{
			log.error("Unknown command: " + sTrimmed);
			return false;
		}
		String sRest = sTrimmed.substring(sBest.length()).trim();
		String[] args = sRest.isEmpty() ? new String[0] : sRest.split(" ");
		boolean bRet = clBest.onCommandEntered(args);
		log.info("Command '" + sTrimmed + "' returned " + bRet);
		return bRet;
	}
}

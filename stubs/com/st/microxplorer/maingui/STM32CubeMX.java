/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

/** Other entry name of the host: the same main window as MicroXplorer. */
public class STM32CubeMX
{
	public static IMainframe getIMainFrame()
	{
		return MicroXplorer.getIMainFrame();
	}
}

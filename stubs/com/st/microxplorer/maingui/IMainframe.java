/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

import javax.swing.JFrame;

/** The host's main window as the plug-ins see it. */
public interface IMainframe
{
	MainPanel getMainPanel();

	JFrame getRootFrame();

	/** Show the current project's file name and MCU in the window title. */
	void UpdateCaption();
}

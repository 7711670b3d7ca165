/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

/** The host's menu bar as the plug-ins see it. */
public interface IPluginMenuBar
{
	/** Insert a plug-in's menu at the given position (0 = first). */
	void addCustomMenu(JMenu clMenu, int iPosition);
}

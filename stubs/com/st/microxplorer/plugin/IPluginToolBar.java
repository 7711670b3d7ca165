/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

/** The host's toolbar area as the plug-ins see it. */
public interface IPluginToolBar
{
	/** Insert a plug-in's toolbar at the given position (0 = first). */
	void addCustomToolBar(JToolBar clToolBar, int iPosition);
}

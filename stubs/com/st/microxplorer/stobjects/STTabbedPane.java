/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.stobjects;

import javax.swing.JTabbedPane;

public class STTabbedPane extends JTabbedPane
{
	private static final long serialVersionUID = 1L;
}

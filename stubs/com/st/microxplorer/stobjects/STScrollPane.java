/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane
{
	private static final long serialVersionUID = 1L;

	public STScrollPane()
	{
		super();
	}

	public STScrollPane(Component clView)
	{
		super(clView);
	}
}

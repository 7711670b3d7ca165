/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.stobjects;

import java.awt.Component;
import java.awt.Cursor;

public class STCursor
{
	public static void startWaitCursor(Component clComponent)
	{
		if (clComponent != null)
			clComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(Component clComponent)
	{
		if (clComponent != null)
			clComponent.setCursor(Cursor.getDefaultCursor());
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.customgui;

import java.awt.Dimension;

/** Sizes of the host's look (no scaling). */
public class STGuiConst
{
	public static final Dimension DIMENSION_MENUBAR = new Dimension(60, 25);
	public static final int WHITEBORDER_THICKNESS = 5;

	public static int resizeInt(int iSize)
	{
		return iSize;
	}

	public static int resizeInt(double dSize)
	{
		return (int) Math.round(dSize);
	}
}

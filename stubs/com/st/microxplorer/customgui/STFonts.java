/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.customgui;

import java.awt.Font;

/** Fonts of the host's look. */
public class STFonts
{
	private static final Font FONT_SUBMENU = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Font FONT_LARGE_REGULAR = new Font(Font.SANS_SERIF, Font.PLAIN, 14);

	public static Font getFONT_SUBMENU()
	{
		return FONT_SUBMENU;
	}

	public static Font getFONT_LARGE_REGULAR()
	{
		return FONT_LARGE_REGULAR;
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class MXGuiUtils
{
	private static final Image s_clApplicationIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	/** The application icon: a plain blank image. */
	public static Image getApplicationIcon()
	{
		return s_clApplicationIcon;
	}
}

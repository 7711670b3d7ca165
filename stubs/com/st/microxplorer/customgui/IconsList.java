/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/** Icons of the host: plain blank images (no art ships with the stand-in). */
public enum IconsList
{
	StepUp,
	StepDown,
	ResetAZ,
	ReportGenerateIMG;

	public ImageIcon getIcon(int iWidth, int iHeight)
	{
		return new ImageIcon(new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB));
	}

	/** URL of a blank PNG written once to the temporary folder. */
	public URL getUrl()
	{
		try
		{
			File clFile = new File(System.getProperty("java.io.tmpdir"), "mxplugins-" + name() + ".png");
			if (!clFile.exists())
			{
				BufferedImage clImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 16; x++)
					for (int y = 0; y < 16; y++)
						clImage.setRGB(x, y, 0xFFFFFF);
				ImageIO.write(clImage, "png", clFile);
			}
			return clFile.toURI().toURL();
		}
		catch (IOException e)
		{
			return null;
		}
	}
}

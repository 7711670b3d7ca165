/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.customgui;

import java.awt.Color;

/** Colours of the host's look. */
public enum STGraphicChart
{
	White(255, 255, 255),
	WhiteBG(255, 255, 255),
	WhiteFG(255, 255, 255),
	Black(0, 0, 0),
	BlackFG(0, 0, 0),
	LightGray(211, 211, 211),
	DarkGray(90, 90, 90),
	VeryLightGray90percent(230, 230, 230),
	LightBlue(173, 216, 230),
	Fuchsia(255, 0, 255);

	private final Color m_clColor;

	STGraphicChart(int r, int g, int b)
	{
		m_clColor = new Color(r, g, b);
	}

	public Color getColor()
	{
		return m_clColor;
	}

	public String getHexaColor()
	{
		return String.format("#%02x%02x%02x", m_clColor.getRed(), m_clColor.getGreen(), m_clColor.getBlue());
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.ctxdoc.db;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class CtxDocAppliHandler {
	private static final CtxDocAppliHandler m_clHandler = new CtxDocAppliHandler();

	private final AppliInfo m_clAppliInfo = new AppliInfo();

	public static CtxDocAppliHandler getHandler() {
		return m_clHandler;
	}

	public AppliInfo getAppliInfo() {
		return m_clAppliInfo;
	}

	public static class AppliInfo {
		private final Image m_clIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

		public Image getApplicationIcon() {
			return m_clIcon;
		}
	}
}

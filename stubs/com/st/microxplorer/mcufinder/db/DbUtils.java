/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

public class DbUtils {

	public static String convertRefNameToRPN(String refName) {
		McuInfo info = DbMcus.getDbManager().getMcuInfo(refName);
		return info == null ? refName : info.getRPN();
	}

	/** @return the features (documents) of an MCU by RPN, null when unknown */
	public static McuFeatures getRPNFeature(String rpn) {
		McuInfo info = DbMcus.getDbManager().getMcuInfo(rpn);
		return info == null ? null : new McuFeatures(info);
	}
}

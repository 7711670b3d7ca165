/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Option dialogs with the application icon on their window; the answers are those of JOptionPane. */
public class GuiUtils
{
	public static int showOptionDialog(Component clParent, Object clMessage, String sTitle, int iOptionType,
			int iMessageType, Image clIcon)
	{
		return showOptionDialogWithCustomOptions(clParent, clMessage, sTitle, iOptionType, iMessageType, clIcon, null, null);
	}

	public static int showOptionDialogWithCustomOptions(Component clParent, Object clMessage, String sTitle,
			int iOptionType, int iMessageType, Image clIcon, Object[] clOptions, Object clInitialValue)
	{
		JOptionPane clPane = new JOptionPane(clMessage, iMessageType, iOptionType, null, clOptions, clInitialValue);
		JDialog clDialog = clPane.createDialog(clParent, sTitle);
		if (clIcon != null)
			clDialog.setIconImage(clIcon);
		clDialog.setVisible(true);
		clDialog.dispose();

		Object clValue = clPane.getValue();
		if (clValue == null)
			return JOptionPane.CLOSED_OPTION;
		if (clOptions == null)
			return (clValue instanceof Integer) ? ((Integer) clValue).intValue() : JOptionPane.CLOSED_OPTION;
		for (int i = 0; i < clOptions.length; i++)
		{
			if (clOptions[i].equals(clValue))
				return i;
		}
		return JOptionPane.CLOSED_OPTION;
	}
}

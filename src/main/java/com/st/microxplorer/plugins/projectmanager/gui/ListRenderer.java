/*
 * Draws combo box entries as the default renderer does, but greys out any CEnable item that
 * reports itself disabled.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * Combo box renderer that greys out the disabled CEnable items.
 */
class ListRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof CEnable && !((CEnable) value).isEnabled()) {
			// Only the text colour changes, so a disabled item can still be highlighted, and it is
			// the combo listeners that refuse it.
			c.setForeground(UIManager.getColor("Label.disabledForeground"));
		}
		return c;
	}
}

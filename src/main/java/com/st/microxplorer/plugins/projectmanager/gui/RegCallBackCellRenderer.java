/*
 * Draws a cell with the driver's register-callback text, ignoring the value the table passes in.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class RegCallBackCellRenderer extends DefaultCellRenderer{

	private driver driver;

	public RegCallBackCellRenderer(driver driver) {
		super();
		this.driver = driver;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean selected, boolean focus, int row, int column) {
		return super.getTableCellRendererComponent(table, value, selected, focus, row, column);
	}
	@Override
	public void setValue(Object value) {
		convertToString(value);
		// The text is read from the driver on every setValue call, so a changed callback shows the
		// next time the cell is rendered.
		setText(driver.getRegCallBack());

	}
}

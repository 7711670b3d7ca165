package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of DriverSelectorTable: one driver each, columns IP name, driver kind and register
 * callback. Only the driver kind is edited.
 */
class tableModel extends AbstractTableModel {
	private String[] columnNames;
	private ArrayList<driver> driverList;

	public tableModel(String[] columnNames, ArrayList<driver> driverList) {
		this.columnNames = columnNames;
		// The list is shared, not copied; changes made to it elsewhere show after a table event.
		this.driverList = driverList;
	}

	@Override
	public int getRowCount() {
		return driverList.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Columns 0 and 2 are read-only.
		return column == 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		driver drv = driverList.get(row);
		switch (column) {
		case 0:
			return drv.getIPname();
		case 1:
			return drv.getDiver();
		default:
			// Every column past 1 shows the register callback.
			return drv.getRegCallBack();
		}
	}

	/**
	 * Column 1, the only editable one, sets the driver kind (and so the functions of the IP, see
	 * driver.setDiver).
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 1) {
			driverList.get(row).setDiver((String) value);
		}
		// The event fires for any column, even when nothing was set.
		fireTableCellUpdated(row, column);
	}
}

/*
 * Backs a Swing table that lists code-generation functions and lets the user pick which to
 * generate, lock from generation, mark visible and reorder. Rows are read from and written back to
 * the live functionList. Edits to columns 0, 4 and 5, row moves and reset all fire
 * EventProjectSettingsChange through MxSystem. Ranks are kept 1-based and equal to list index plus
 * one by upFunction, downFunction and reset.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings({"rawtypes", "unchecked"})
class ModeleTable extends AbstractTableModel {
	
	private static String[] columnNames = { "Generate Code", "Rank",
			"Function Name", "Peripheral Instance Name", "Not to be generated", "Visibility" };
	// Backing rows; getFunctionList hands out this same list, so outside changes show in the table
	// without an event.
	private ArrayList<fctDefinition> functionList;
	
	private JPanel panel;
	// Only setContext sets this, and only setFunctionList reads it, as the core to keep when the
	// MCU is multi-context.
	private String context = "";

	/**
	 * Constructor
	 * 
	 * @param panel
	 *            main panel
	 */
	public ModeleTable(JPanel panel, String _context) {
		// The list comes from CodeGenerator for the given context, but the context field is not
		// set here.
		functionList = CodeGenerator.getFunctionList(_context);
		this.panel = panel;
	}

	/**
	 * Select current MCU context for Multicontext
	 * 
	 * @param _context
	 */
	public void setContext(String _context) {
		context = _context;
	}

	public String getcontext() {
		return this.context;
	}

	/**
	 * Return row number
	 */
	@Override
	public int getRowCount() {
		return functionList.size();
	}

	/**
	 * Return column number
	 */
	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Return column Name
	 */
	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Return type of each column
	 */
	@Override
	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return Boolean.class;
		case 1:
			return int.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return Boolean.class;
		case 5:
			return Boolean.class;
		}
		return Object.class;
	}

	/**
	 * Return a function definition
	 * 
	 * @param row
	 *            row number
	 * @return function definition
	 */
	public fctDefinition getfctAt(int row) {
		// Hands out a clone, so changes to the result reach the table only through setFctAt.
		return (fctDefinition)functionList.get(row).clone();
	}

	/**
	 * set a function definition
	 * 
	 * @param row
	 *            row number
	 * @param fct
	 *            function definition
	 */
	public void setFctAt(int row, fctDefinition fct) {
		functionList.set(row, (fctDefinition)fct.clone());	
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Return true if cell is editable
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		boolean isRCC=false;
		boolean isMWorThP=false;
		fctDefinition functionDefinition = functionList.get(row);
		// Clock setup functions, whose names contain "SystemClock_", cannot have their generate
		// flag toggled.
		if (functionDefinition.getFunctionName().contains("SystemClock_"))
			isRCC=true;
		String fctType=functionDefinition.getIpType();
		// Middleware and third-party functions have their visibility column locked.
		if ("middleware".equals(fctType) || "thirdparty".equals(fctType) )
			isMWorThP=true;
		
		// Columns 1 to 3 are never editable; column 4 is always editable.
		return ((column == 0 && !isRCC) || (column == 4) || (column == 5 && !isMWorThP));
	}

	/**
	 * Return value at row and column
	 */
	@Override
	public Object getValueAt(int row, int column) {
		fctDefinition functionDefinition = functionList.get(row);
		switch (column) {
		case 0:
			return functionDefinition.getGenCode();
		case 1:
			return functionDefinition.getRank();
		case 2:
			return functionDefinition.getFunctionName();
		case 3:
			return functionDefinition.getIpName();
		case 4:
			return functionDefinition.getIsNotGenerated();
		case 5:
			return functionDefinition.IsStatic();
		}

		return null;
	}

	/**
	 * Set value at row and column
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		super.setValueAt(value, row, col);
		// Only the three Boolean columns change the model, and the value is cast to Boolean; any
		// other column just fires the cell update.
		if (col == 0) {
			fctDefinition fct = functionList.get(row);
			fct.setGenCode(((Boolean) value).booleanValue());
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		if (col == 4) {
			fctDefinition fct = functionList.get(row);
			fct.setIsNotGenerated(((Boolean) value).booleanValue());
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		
		if (col == 5) {
			fctDefinition fct = functionList.get(row);
			fct.setIsStatic(((Boolean) value).booleanValue());
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
		fireTableCellUpdated(row, col);
	}

	/**
	 * Pull-up the function list
	 * 
	 * @param Row
	 */
	public void upFunction(int Row) {
		// Swaps the row with the one above it. For Row=3 the moved row takes index 2 and rank 3,
		// and the displaced row takes index 3 and rank 4.
		if (Row > 0) {
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row - 1);
			up.setRank(Row);
			down.setRank(Row + 1);
			functionList.set(Row - 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
	}

	/**
	 * Pulldown the function list
	 * 
	 * @param Row
	 */
	public void downFunction(int Row) {
		// Swaps the row with the one below it, so Row must be before the last row or get(Row + 1)
		// throws. For Row=2 the moved row takes index 3 and rank 4.
		if (Row > -1) {
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row + 1);
			up.setRank(Row + 2);
			down.setRank(Row + 1);
			functionList.set(Row + 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
		}
	}

	/**
	 * Set the function list
	 * 
	 * @param _functionList
	 *            function list from arraylist
	 */
	public void setFunctionList(ArrayList<fctDefinition> _functionList) {
		functionList = new ArrayList<fctDefinition>();
		for (fctDefinition fct : _functionList) {	
				// Without multi-context every function is kept; otherwise only those whose core
				// equals context. No table event is fired, so the caller must refresh the view.
				if ((!CodeGenerator.isMCUMultiContext()) || (fct.getCore().equals(context))) {
						functionList.add(fct);

				}
		}
		
	}

	/**
	 * Return the function list
	 * 
	 * @return function list
	 */
	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}

	/**
	 * reset the table
	 */
	void reset() {
		// The count is used as an index, so this assumes the RCC, GPIO and DMA functions sit at
		// the head of the list. With 2 of them in 5 rows, rows 2 to 4 are sorted and ranked 3, 4
		// and 5.
		int x = getGDR();
		if (functionList.size() > 1) {
			// subList is a view, so sorting it reorders functionList in place.
			sortList(functionList.subList(x, functionList.size()));
			saveOrder(x);
		}

		fireTableDataChanged();
		MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
	}

	
	// Returns how many functions have the generic name RCC, GPIO or DMA, not where they are in the
	// list.
	private int getGDR() {
		int count = 0;
		for (fctDefinition fct : functionList) {
			String str = fct.getIpgenericName();
			if (str.equals("RCC")) {
				count++;
				continue;
			}
			if (str.equals("GPIO")) {
				count++;
				continue;
			}
			if (str.equals("DMA")) {
				count++;
				continue;
			}
		}

		return count;
	}

	private void saveOrder(int index) {
		for (int i = index; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			fct.setRank(i + 1);
		}
	}

	private void sortList(List<fctDefinition> subList) {
		Collections.sort(subList, new Comparator<fctDefinition>() {
			@Override
			public int compare(fctDefinition object1, fctDefinition object2) {
				// Case-sensitive String order on instance name; Collections.sort is stable, so
				// equal names keep their relative order.
				return object1.getIpName().compareTo(object2.getIpName());
			}
		});
	}
}

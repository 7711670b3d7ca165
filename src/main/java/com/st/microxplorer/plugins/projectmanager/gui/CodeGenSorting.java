/*
 * Builds a Swing panel for editing the code generator's function-call settings: the order of init
 * calls for one or two contexts, a driver selector and a register-callback table. The constructor
 * copies the generator's function and callback lists into static fields and builds the tables, the
 * step-button bars and a vertical split pane. Each up, down or reset click changes a table model
 * and then calls save(). save() merges the tables' lists, applies each chosen driver by IP name
 * and writes the result back to CodeGenerator. updateSettings reloads from CodeGenerator and
 * snapshots the "not generated" flags, which cancel later restores.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class CodeGenSorting extends JPanel {

	final static Logger log = Logger.getLogger(CodeGenSorting.class.getName());

	/**
	 * Function-name fragments matched with contains() in the row renderers, so any name holding
	 * one of these substrings counts.
	 */
	private static final String DMA_FUNCTION = "DMA_";
	private static final String GPIO_FUNCTION = "GPIO_";
	private static final String CLOCK_FUNCTION = "SystemClock_";

	private static final String UP_STEP = "Up step";
	private static final String DOWN_STEP = "Down step";
	private static final String RESET_STEP = "Reset to alphabetical order";

	private static final List<String> ipWithoutInit = new ArrayList<>(Arrays.asList("VREFBUF", "PWR", "HSEM"));

	/**
	 * Owner frame; when it is null the constructor builds no components at all.
	 */
	Frame Frame;

	/**
	 * Model for the first context. The second model is labelled with context 1 only on
	 * multi-context MCUs; otherwise both models get an empty context name.
	 */
	private ModeleTable tableModelSingleCore;
	private ModeleTable tableModelDualCore;
	private JTable tableSingleCore;
	/**
	 * Table for the second context; its panel is added to MainPanel only when CodeGenerator
	 * reports a multi-context MCU.
	 */
	private JTable tableCualCore;
	private DriverSelectorTable tableIPDriver;
	private DriverSelectorTable tableIPDriver1;
	DriverTable DriverTable;
	RegCallBackTable regCallBackTable;

	private STScrollPane scrollPaneSingleCore;
	private STScrollPane scrollPaneDualCore;
	private STScrollPane scrollPaneForDriver;
	private STScrollPane scrollPaneForRC;

	private JPanel MainPanel;
	private JSplitPane centerPanel;

	private JPanel buttonStepPanel = new JPanel();
	private JPanel buttonStepPanelDualCore = new JPanel();

	private JButton upButton;
	private JButton downButton;
	private JButton resetButton;

	private JButton upButtonDC;
	private JButton downButtonDC;
	private JButton resetButtonDC;

	ListSelectionModel selModelSingleCore;
	ListSelectionModel selModelDualCore;
	/**
	 * Maps function name to its isNotGenerated flag as it was at the last updateSettings call, so
	 * cancel can put the flags back; a repeated function name keeps only the last value put.
	 */
	HashMap<String, Boolean> saveStateList = new HashMap<>();

	boolean first = true;

	/**
	 * Static, so it is shared by every instance: the constructor replaces it, updateSettings
	 * refills it with the ranked functions and cancel hands it back to CodeGenerator.
	 */
	private static ArrayList<fctDefinition> functionList;
	private static LinkedHashMap<String, String> regCallBackList;


	private ProjectSettings m_clProjectSettings;
	/**
	 * Create the panel.
	 */
	public CodeGenSorting(Frame Frame,ProjectSettings clProjectSettings) {
		this.m_clProjectSettings = clProjectSettings;
		this.Frame = Frame;
		// Both lists are loaded before initComponent because DriverTable and RegCallBackTable are
		// built from them.
		functionList = CodeGenerator.getAllFunctionList();
		regCallBackList = CodeGenerator.getRegCallBackList();
		// With a null frame, only the static lists are refreshed and the table, model and button
		// fields stay null.
		if(Frame!=null){
			initComponent();
			// The order matters: the button bars must exist before buildSotingPanelForDualCore
			// puts them in panels, and MainPanel is only created there, so the split pane must
			// come after it.
			buildButtonStepPanel();
			buildSotingPanelForDualCore();
			// The driver selector goes on top and the per-context order tables below; the divider
			// starts 250 pixels from the top.
			centerPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT,  DriverTable, MainPanel);
			centerPanel.setDividerLocation(250);
			add(regCallBackTable, BorderLayout.EAST);
			add(centerPanel, BorderLayout.CENTER);
			// The callback table is hidden for databases older than "DB.6.0.00"; updateSettings
			// repeats the same check after a reload.
			if (CodeGenerator.isDBversionOlderThan("DB.6.0.00"))
				regCallBackTable.setVisible(false);
			else
				regCallBackTable.setVisible(true);
			show();

		}
	}

	/**
	 * Creates the models first, because SingleCoreInit and DualCoreInit wrap them in JTables and
	 * DriverTableInit wraps the driver and callback tables in scroll panes.
	 */
	public void initComponent() {
		setLayout(new BorderLayout());

		if (CodeGenerator.isMCUMultiContext()) {
			// Context 0 feeds the first table and context 1 the second, and the names also end up
			// in the panel titles.
			tableModelSingleCore = new ModeleTable(this, MxSystem.getMxMcu().getContexts().get(0).getName());
			tableModelDualCore = new ModeleTable(this, MxSystem.getMxMcu().getContexts().get(1).getName());

		} else {
			tableModelSingleCore = new ModeleTable(this, "");
			tableModelDualCore = new ModeleTable(this, "");

		}

		tableIPDriver = new DriverSelectorTable();
		tableIPDriver1 = new DriverSelectorTable();
		DriverTable = new DriverTable(functionList);
		regCallBackTable = new RegCallBackTable(regCallBackList);

		SingleCoreInit();
		DualCoreInit();
		DriverTableInit();
	}

	/**
	 * The titled borders go on the tables themselves, which the constructor adds straight into the
	 * layout.
	 */
	private void DriverTableInit() {
		tableIPDriver.setFillsViewportHeight(true);
		tableIPDriver1.setFillsViewportHeight(true);
		scrollPaneForDriver = new STScrollPane(DriverTable);
		scrollPaneForRC = new STScrollPane(regCallBackTable);


		Border borderLine1 = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder borderTemp1 = BorderFactory.createTitledBorder(borderLine1, "Driver Selector");
		DriverTable.setBorder(borderTemp1);
		TitledBorder borderTempRC = BorderFactory.createTitledBorder(borderLine1, "Register CallBack");
		regCallBackTable.setBorder(borderTempRC);

	}

	/**
	 * Sets up the second-context table the same way as the first: 20-pixel rows scaled by
	 * resizeInt, fixed column widths and checkbox headers on model columns 4 and 5.
	 */
	private void DualCoreInit() {
		tableCualCore = new JTable(tableModelDualCore) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {

				Component comp = super.prepareRenderer(renderer, Index_row, Index_col);

				// The view row is passed straight to the model, which holds because no row sorter
				// is installed, so view and model rows match.
				fctDefinition fct = tableModelDualCore.getfctAt(Index_row);
				String ipName = fct.getIpName();
				CodeGenerator.getListOfIpsUsedByBSP();

				if (fct.getFunctionName().contains(DMA_FUNCTION) ||
						fct.getFunctionName().contains(GPIO_FUNCTION) ||
						fct.getFunctionName().contains(CLOCK_FUNCTION))
					comp.setEnabled(true);
				else
					comp.setEnabled(true);

				return comp;
			}
		};
		tableCualCore.setRowHeight(STGuiConst.resizeInt(20));
		tableCualCore.setFillsViewportHeight(true);
		tableCualCore.getTableHeader().setResizingAllowed(false);
		// The column-4 header becomes a clickable checkbox that sets the "do not generate" cell of
		// every row at once; the width of 150 fits its long label.
		TableCellRenderer generatedColumn1 = new HeaderRenderer(tableCualCore.getTableHeader(), 4, "Do Not Generate Function Call");
		tableCualCore.getColumnModel().getColumn(4).setHeaderRenderer(generatedColumn1);
		tableCualCore.getColumnModel().getColumn(4).setPreferredWidth(150);
		TableCellRenderer staticColumn1 = new HeaderRenderer(tableCualCore.getTableHeader(), 5, "Visibility (Static)");
		tableCualCore.getColumnModel().getColumn(5).setHeaderRenderer(staticColumn1);
		// Single selection lets getSelectedRow return the only row that up, down and reset act on.
		tableCualCore.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		selModelDualCore = tableCualCore.getSelectionModel();
		scrollPaneDualCore = new STScrollPane(tableCualCore);

		// Each selection change recomputes whether the up and down buttons are allowed for the new
		// row.
		selModelDualCore.addListSelectionListener(ListSelectionListenerDC);
	}

	/**
	 * Mirrors DualCoreInit for the first-context table, using that table's model and selection
	 * listener.
	 */
	private void SingleCoreInit() {
		tableSingleCore = new JTable(tableModelSingleCore) {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer, int Index_row, int Index_col) {

				Component comp = super.prepareRenderer(renderer, Index_row, Index_col);

				fctDefinition fct = tableModelSingleCore.getfctAt(Index_row);
				String ipName = fct.getIpName();
				CodeGenerator.getListOfIpsUsedByBSP();
				if (fct.getFunctionName().contains(DMA_FUNCTION) ||
						fct.getFunctionName().contains(GPIO_FUNCTION) ||
						fct.getFunctionName().contains(CLOCK_FUNCTION))
					comp.setEnabled(true);
				else
					comp.setEnabled(true);

				return comp;
			}
		};
		tableSingleCore.setRowHeight(STGuiConst.resizeInt(20));
		tableSingleCore.setFillsViewportHeight(true);
		tableSingleCore.getTableHeader().setResizingAllowed(false);
		TableCellRenderer generatedColumn = new HeaderRenderer(tableSingleCore.getTableHeader(), 4, "Do Not Generate Function Call");
		tableSingleCore.getColumnModel().getColumn(4).setHeaderRenderer(generatedColumn);
		tableSingleCore.getColumnModel().getColumn(4).setPreferredWidth(150);
		TableCellRenderer staticColumn = new HeaderRenderer(tableSingleCore.getTableHeader(), 5, "Visibility (Static)");
		tableSingleCore.getColumnModel().getColumn(5).setHeaderRenderer(staticColumn);
		tableSingleCore.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		selModelSingleCore = tableSingleCore.getSelectionModel();
		scrollPaneSingleCore = new STScrollPane(tableSingleCore);

		selModelSingleCore.addListSelectionListener(ListSelectionListener);
	}

	/**
	 * Builds two identical toolbars, one per context. Up and down start disabled until a row is
	 * selected, and reset is always enabled. An 8-pixel gap and horizontal glue push the buttons
	 * to the right, with 8-pixel gaps between them.
	 */
	private void buildButtonStepPanel() {

		buttonStepPanel.setLayout(new BoxLayout(buttonStepPanel, BoxLayout.LINE_AXIS));
		upButton = new JButton(IconsList.StepUp.getIcon(16,16));
		upButton.setEnabled(false);
		upButton.addActionListener(actionStepUpButton);
		upButton.setToolTipText(UP_STEP);
		downButton = new JButton(IconsList.StepDown.getIcon(16,16));
		downButton.setEnabled(false);
		downButton.addActionListener(actionStepDownButton);
		downButton.setToolTipText(DOWN_STEP);
		resetButton = new JButton(IconsList.ResetAZ.getIcon(16,16));
		resetButton.addActionListener(actionStepResetButton);
		resetButton.setToolTipText(RESET_STEP);
		resetButton.setEnabled(true);

		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(Box.createHorizontalGlue());
		buttonStepPanel.add(upButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(downButton);
		buttonStepPanel.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanel.add(resetButton);
		buttonStepPanel.setVisible(true);

		buttonStepPanelDualCore.setLayout(new BoxLayout(buttonStepPanelDualCore, BoxLayout.LINE_AXIS));
		upButtonDC = new JButton(IconsList.StepUp.getIcon(16,16));
		upButtonDC.setEnabled(false);
		upButtonDC.addActionListener(actionStepUpButtonDC);
		upButtonDC.setToolTipText(UP_STEP);
		downButtonDC = new JButton(IconsList.StepDown.getIcon(16,16));
		downButtonDC.setEnabled(false);
		downButtonDC.addActionListener(actionStepDownButtonDC);
		downButtonDC.setToolTipText(DOWN_STEP);
		resetButtonDC = new JButton(IconsList.ResetAZ.getIcon(16,16));
		resetButtonDC.addActionListener(actionStepResetButtonDC);
		resetButtonDC.setToolTipText(RESET_STEP);
		resetButtonDC.setEnabled(true);

		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanelDualCore.add(Box.createHorizontalGlue());
		buttonStepPanelDualCore.add(upButtonDC);
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanelDualCore.add(downButtonDC);
		buttonStepPanelDualCore.add(Box.createRigidArea(new Dimension(STGuiConst.resizeInt(8), 0)));
		buttonStepPanelDualCore.add(resetButtonDC);
		buttonStepPanelDualCore.setVisible(true);

	}

	private ActionListener actionDeleteStepButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {

			log.info("delete");
		}
	};

	/**
	 * Saving right after the reset sends the alphabetical order to CodeGenerator at once.
	 */
	private ActionListener actionStepResetButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {
			doReset();
			save();

		}

	};

	/**
	 * Resets both models even though only the first toolbar was clicked. It then reselects the
	 * same row index, which may now hold a different function, so the selection listener sets the
	 * buttons again. With no row selected, it disables the buttons directly.
	 */
	private void doReset() {


		int firstRow = tableSingleCore.getSelectedRow();
		tableModelSingleCore.reset();
		tableModelDualCore.reset();

		if (firstRow > -1) {
			selModelSingleCore.setSelectionInterval(firstRow, firstRow);
		} else {
			downButton.setEnabled(false);
			upButton.setEnabled(false);
		}

	}

	private ActionListener actionStepResetButtonDC = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {
			doResetDC();
			save();
		}

	};

	/**
	 * Same as doReset, but it reads and restores the selection of the second-context table; both
	 * models are reset here as well.
	 */
	private void doResetDC() {

		int firstRow = tableCualCore.getSelectedRow();
		tableModelSingleCore.reset();
		tableModelDualCore.reset();
		if (firstRow > -1) {
			selModelDualCore.setSelectionInterval(firstRow, firstRow);
		} else {
			downButtonDC.setEnabled(false);
			upButtonDC.setEnabled(false);
		}
	}

	private ActionListener actionStepUpButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {

			doUP();
			save();
		}

	};

	/**
	 * Moves the selected function one place up and moves the selection with it. For example, with
	 * row 3 selected, the model moves it to 2, and selecting row 2 makes the listener recompute
	 * the buttons for the new place.
	 */
	private void doUP() {
		int firstRow = tableSingleCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelSingleCore.upFunction(firstRow);
			selModelSingleCore.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	private ActionListener actionStepUpButtonDC = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {

			doUPDC();
			save();
		}

	};

	/**
	 * Second-context version of doUP.
	 */
	private void doUPDC() {

		int firstRow = tableCualCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelDualCore.upFunction(firstRow);
			selModelDualCore.setSelectionInterval(firstRow - 1, firstRow - 1);
		}
	}

	private ActionListener actionStepDownButton = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {
			doDown();
			save();
		}

	};

	/**
	 * Moves the selected function one place down; the selection follows to firstRow + 1 so a
	 * second click keeps moving the same function.
	 */
	private void doDown() {
		int firstRow = tableSingleCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelSingleCore.downFunction(firstRow);
			selModelSingleCore.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	private ActionListener actionStepDownButtonDC = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {
			doDownDC();
			save();
		}

	};

	/**
	 * Second-context version of doDown.
	 */
	private void doDownDC() {

		int firstRow = tableCualCore.getSelectedRow();
		if (firstRow > -1) {
			tableModelDualCore.downFunction(firstRow);
			selModelDualCore.setSelectionInterval(firstRow + 1, firstRow + 1);
		}
	}

	private MouseAdapter MouseAdapter = new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent e) {

			if (e.getClickCount() == 2) {
				int selectedRow = tableSingleCore.getSelectedRow();
				if (selectedRow != -1) {
					fctDefinition curFct = tableModelSingleCore.getfctAt(selectedRow);
				}
			}
		}
	};

	/**
	 * Sets the first toolbar's up and down buttons from the selected row; isDual false makes the
	 * enable checks use this table's row count.
	 */
	private ListSelectionListener ListSelectionListener = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {

			int row = tableSingleCore.getRowCount();
			int sel = tableSingleCore.getSelectedRow();
			tableSingleCore.setRowSelectionAllowed(true);

			upButton.setEnabled(upEnableButton(sel, false));
			downButton.setEnabled(downEnableButton(sel, false));
			resetButton.setEnabled(true);

		}
	};

	/**
	 * Second-context counterpart; isDual true makes the enable checks use the second table's row
	 * count.
	 */
	private ListSelectionListener ListSelectionListenerDC = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {


			int row = tableCualCore.getRowCount();
			int sel = tableCualCore.getSelectedRow();
			tableCualCore.setRowSelectionAllowed(true);

			upButtonDC.setEnabled(upEnableButton(sel, true));
			downButtonDC.setEnabled(downEnableButton(sel, true));
			resetButtonDC.setEnabled(true);

		}
	};

	/**
	 * Allows moving up unless the table has a single row or the row is inside or just below the
	 * pinned block at the top. getGDR gives the block size, always counted from the second-context
	 * model. With 3 pinned rows (RCC, GPIO, DMA), index 3 returns false because it cannot pass
	 * above the block, while index 4 returns true. With no pinned rows, every index returns true.
	 */
	private boolean upEnableButton(int index, boolean isDual) {

		int selRows;
		if (!isDual)
			selRows = tableSingleCore.getRowCount();
		else
			selRows = tableCualCore.getRowCount();

		int x = getGDR();

		if (selRows == 1) {
			return false;
		}

		if (x > 0) {
			if (index > x) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	/**
	 * Allows moving down unless the table has a single row or the row is last. Otherwise, a row
	 * may move down only if it sits at or below the pinned count. With 3 pinned rows in a 6-row
	 * table, index 2 gives false, indexes 3 and 4 give true and index 5 gives false because it is
	 * the last row.
	 */
	private boolean downEnableButton(int index, boolean isDual) {

		int selRows;
		if (!isDual)
			selRows = tableSingleCore.getRowCount();
		else
			selRows = tableCualCore.getRowCount();

		if (selRows == 1) {
			return false;
		}

		if (index == (selRows - 1)) {
			return false;
		}

		int x = getGDR();

		if (x > 0) {
			if (index >= x) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Refreshes both tables from their models and then saves, so whatever the models now hold is
	 * pushed to CodeGenerator.
	 */
	public void updateDisplay() {
		tableModelSingleCore.fireTableDataChanged();
		tableModelDualCore.fireTableDataChanged();
		save();
	}

	/**
	 * Reloads every table from CodeGenerator. The driver selector gets the full function list, but
	 * the order tables get only functions whose rank is not 0. For example, among functions ranked
	 * 0, 2 and 5, only the last two appear in the order tables.
	 */
	public void updateSettings(boolean bSaveAs) {
		saveStateList.clear();

		// Update the functions table
		ArrayList<fctDefinition> driverFunctionList = new ArrayList<fctDefinition>();
		LinkedHashMap<String, String> regCallBackListGUI = new LinkedHashMap<String, String>();


		regCallBackListGUI = CodeGenerator.getRegCallBackList();



		ArrayList<fctDefinition> tableFunctionList = new ArrayList<fctDefinition>();


		driverFunctionList.addAll(CodeGenerator.getAllFunctionList());
		tableFunctionList.addAll(CodeGenerator.getAllFunctionList());

		// clean tablefunctionlist with rank 0
		List<fctDefinition> tmpfcts = new ArrayList<>();
		tmpfcts.addAll(tableFunctionList);
		for (int i = 0; i < tmpfcts.size(); i++) {
			fctDefinition fct = tmpfcts.get(i);
			if (fct.getRank() == 0)
				tableFunctionList.remove(fct);
		}

		// The static list is refilled in place with the filtered functions, so cancel later sends
		// this filtered list back.
		functionList.clear();
		functionList.addAll(tableFunctionList);

		if (CodeGenerator.isMCUMultiContext()) {
			tableModelSingleCore.setContext(MxSystem.getMxMcu().getContexts().get(0).getName());
			tableModelDualCore.setContext(MxSystem.getMxMcu().getContexts().get(1).getName());
			// Both models are handed the same list object; in the single-context case only the
			// first model gets the new list.
			tableModelDualCore.setFunctionList(tableFunctionList);
		} else {
			tableModelSingleCore.setContext("");
		}
		tableModelSingleCore.setFunctionList(tableFunctionList);
		DriverTable.setFunctionList(driverFunctionList);
		regCallBackTable.setFunctionList(regCallBackListGUI);

		if (CodeGenerator.isDBversionOlderThan("DB.6.0.00"))
			regCallBackTable.setVisible(false);
		else
			regCallBackTable.setVisible(true);

		// The snapshot is taken after the reload, so cancel returns the flags to their state at
		// this point.
		setInitConfig(functionList);
		// Rebuilding refreshes the panel titles with the new context names and adds or drops the
		// second-context panel; repaint and revalidate are needed because its children were
		// removed and re-added.
		buildSotingPanelForDualCore();
		MainPanel.repaint();
		MainPanel.revalidate();
	}



	/**
	 * Keeps a GPIO function in step with the free-pins-as-analog option. When the option is on,
	 * the first table has no function whose name contains "GPIO" and CodeGenerator has one, that
	 * function is inserted at the front of the first table and the driver list. When the option is
	 * off, CodeGenerator has none and the table still has one, it is removed from both.
	 */
	void addFunction(boolean bSaveAs) {
		fctDefinition currentList;
		fctDefinition codGenList;
		currentList = (listContainIp(tableModelSingleCore.getFunctionList(), "GPIO"));
		listContainIp(DriverTable.getFunctionList(), "GPIO");
		codGenList = (listContainIp(CodeGenerator.getAllFunctionList(), "GPIO"));
		if (CodeGenerator.isFreePinsAsAnalog() && currentList == null) {
			if (codGenList != null) {
				tableModelSingleCore.getFunctionList().add(0, codGenList);
				DriverTable.getFunctionList().add(0, codGenList);
				DriverTable.refresh();
			}
		} else if (!CodeGenerator.isFreePinsAsAnalog() && codGenList == null && currentList != null) {
			tableModelSingleCore.getFunctionList().remove(currentList);
			DriverTable.getFunctionList().remove(currentList);
			DriverTable.refresh();
		}

	}

	/**
	 * Merges the first model's functions, then the second model's on multi-context MCUs, then any
	 * driver-table function not already present, using equals() through contains(). Each driver
	 * entry is then applied to every function with the same IP name, and the result goes to
	 * CodeGenerator. It always returns true.
	 */
	public boolean save() {

		ArrayList<driver> driverListSave = new ArrayList<>();
		ArrayList<fctDefinition> allFunctionList = new ArrayList<fctDefinition>();

		List<fctDefinition> driverList = DriverTable.getFunctionList();
		LinkedHashMap<String, String> regCallBackList = regCallBackTable.getRegCallBackList();

		allFunctionList.addAll(tableModelSingleCore.getFunctionList());


		if (CodeGenerator.isMCUMultiContext())
			allFunctionList.addAll(tableModelDualCore.getFunctionList());

		for (fctDefinition fct : driverList) {
			if (allFunctionList.contains(fct) == false)
				allFunctionList.add(fct);
		}

		// Flattens only one level of sub-parameters. Because later entries overwrite earlier ones,
		// a sub-parameter sharing its parent's IP name sets the final driver.
		for (driver property : DriverTable.getIpList()){
			driverListSave.add(property);
			if (!property.getSubParameters().isEmpty()) {
				for (driver subProperty : property.getSubParameters()) {
					driverListSave.add(subProperty);
				}
			}
		}

		// update driver type in all functions
		for (driver property : driverListSave) {
			for (fctDefinition fct : allFunctionList) {
				if (fct.getIpName().equals(property.getIPname()))
					fct.setDriver(property.getDiver());
			}
		}

		CodeGenerator.setAllFunctionList(allFunctionList);
		CodeGenerator.setRegCallBackList(regCallBackList);


		return true;

	}


	/**
	 * Puts the isNotGenerated flags back from the snapshot first and then hands the static list
	 * back to CodeGenerator, undoing flag edits since the last updateSettings.
	 */
	public void cancel() {
		setCancelConfig();
		CodeGenerator.setAllFunctionList(functionList);
	}

	private void setInitConfig(ArrayList<fctDefinition> functionList) {
		// save the state of function configurations to ba able to reset when cancel
		// button is pressed
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			saveStateList.put(fct.getFunctionName(), fct.getIsNotGenerated());
		}
	}

	/**
	 * Functions whose names were not recorded by setInitConfig get null from the map here.
	 */
	private void setCancelConfig() {
		// reset to the previous values
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			String functionName = fct.getFunctionName();
			Boolean isNotGenerated = saveStateList.get(functionName);
			fct.setIsNotGenerated(isNotGenerated);
		}
	}

	/**
	 * Appends a fixed list of 22 IP names to the caller's list; calling it twice on the same list
	 * adds each name twice.
	 */
	private void notSupportLLIpList(ArrayList<String> ipSupportLL) {
		ipSupportLL.add("DFSDM");
		ipSupportLL.add("SDMMC");
		ipSupportLL.add("SDIO");
		ipSupportLL.add("HASH");
		ipSupportLL.add("CRYP");
		ipSupportLL.add("CAN");
		ipSupportLL.add("CEC");
		ipSupportLL.add("USB_FS_DEVICE");
		ipSupportLL.add("USB_OTG_FS");
		ipSupportLL.add("USB_OTG_HS");
		ipSupportLL.add("ETHERNET");
		ipSupportLL.add("MDIOS");
		ipSupportLL.add("FMC");
		ipSupportLL.add("FSMC");
		ipSupportLL.add("LCD");
		ipSupportLL.add("LTDC");
		ipSupportLL.add("DSI");
		ipSupportLL.add("JPEG");
		ipSupportLL.add("DCMI");
		ipSupportLL.add("QSPI");
		ipSupportLL.add("SPDIF");
		ipSupportLL.add("SAI");
	}

	/**
	 * Counts the functions in the second-context model whose generic IP name is RCC, GPIO or DMA.
	 * The enable checks treat this count as the number of pinned rows at the top of either table.
	 */
	private int getGDR() {
		int count = 0;

		for (fctDefinition fct : tableModelDualCore.getFunctionList()) {

			String ipGenericName = fct.getIpgenericName();
			if (ipGenericName.equals("RCC")) {
				count++;
			} else if (ipGenericName.equals("GPIO")) {
				count++;
			} else if (ipGenericName.equals("DMA")) {
				count++;
			}
		}
		return count;

	}

	/**
	 * Returns the first function whose generic IP name equals the argument exactly, or null when
	 * none does.
	 */
	private fctDefinition generatedFunction(ArrayList<fctDefinition> functions, String ipGenericName) {
		for (fctDefinition fct : functions) {
			if (fct.getIpgenericName().equals(ipGenericName))
				return fct;
		}
		return null;
	}

	/**
	 * Unlike generatedFunction, this matches a substring of the function name, so any name
	 * containing "GPIO" matches; it returns the first such function or null.
	 */
	private fctDefinition listContainIp(ArrayList<fctDefinition> functions, String nameFragment) {
		Iterator<fctDefinition> iter = functions.iterator();
		while (iter.hasNext()) {
			fctDefinition cur = iter.next();
			if (cur.getFunctionName().contains(nameFragment))
				return cur;
		}
		return null;
	}

	/**
	 * MainPanel is created only on the first call; later calls clear it and re-add the panels, so
	 * this can run again after a reload. With an empty context name, the title ends in a trailing
	 * space.
	 */
	private void buildSotingPanelForDualCore() {
		if (MainPanel == null) {
			MainPanel = new JPanel();
			BoxLayout boxlayout = new BoxLayout(MainPanel, BoxLayout.Y_AXIS);
			MainPanel.setLayout(boxlayout);
		}


		Border borderLine1 = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
		TitledBorder borderTemp1 = BorderFactory.createTitledBorder(borderLine1, "Generated Function Calls "
				+ tableModelSingleCore.getcontext());
		JPanel firstCorePanel = new JPanel(new BorderLayout());
		firstCorePanel.add(scrollPaneSingleCore, BorderLayout.CENTER);
		JPanel pane1 = new JPanel(new BorderLayout());
		pane1.add(buttonStepPanel);
		firstCorePanel.setBorder(borderTemp1);
		firstCorePanel.add(pane1, BorderLayout.NORTH);
		MainPanel.removeAll();
		MainPanel.add(firstCorePanel);

		if (CodeGenerator.isMCUMultiContext()) {
			Border borderLine = BorderFactory.createLineBorder(STGraphicChart.LightGray.getColor());
			TitledBorder borderTemp = BorderFactory.createTitledBorder(borderLine,
					"Generated Function Calls " + tableModelDualCore.getcontext());
			JPanel secondCorePanel = new JPanel(new BorderLayout());
			secondCorePanel.setBorder(borderTemp);
			secondCorePanel.add(scrollPaneDualCore, BorderLayout.CENTER);
			JPanel pane = new JPanel(new BorderLayout());
			pane.add(buttonStepPanelDualCore);
			secondCorePanel.add(pane, BorderLayout.NORTH);
			MainPanel.add(secondCorePanel);
		}

	}

	/**
	 * States the header checkbox can show; the current one is stored as the column's header value.
	 */
	enum Status {
		SELECTED, DESELECTED, INDETERMINATE
	};

	/**
	 * Draws a checkbox in a column header. Each instance adds its own mouse listener to the
	 * header, so a table with checkboxes on columns 4 and 5 has two listeners. Each one acts only
	 * when the click lands on its own model column.
	 */
	class HeaderRenderer extends JCheckBox implements TableCellRenderer, MouseListener {
		protected boolean mousePressed = false;

		public HeaderRenderer(JTableHeader header, final int targetColumnIndex, String columnName) {
			super(columnName);
			setFont(header.getFont());
			setForeground(STGraphicChart.WhiteFG.getColor());
			setBackground(STGraphicChart.LightBlue.getColor());

			header.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					JTableHeader header = (JTableHeader) (e.getSource());
					JTable table = header.getTable();
					TableColumnModel columnModel = table.getColumnModel();
					int columnIndex = columnModel.getColumnIndexAtX(e.getX());
					int mci = table.convertColumnIndexToModel(columnIndex);
					if (mci == targetColumnIndex) {
						TableColumn column = columnModel.getColumn(columnIndex);
						Object headerValue = column.getHeaderValue();
						// The first header value is the model's column label, not a Status, so the
						// first click clears every cell and shows DESELECTED; the next click sets
						// every cell and shows SELECTED.
						boolean isSelected = Status.DESELECTED.equals(headerValue);
						ModeleTable tableModel = (ModeleTable) table.getModel();
						for (int i = 0; i < tableModel.getRowCount(); i++) {
							String functionName = tableModel.getfctAt(i).getFunctionName();

							// DMA and GPIO function calls keep their own value
							if (functionName.contains("DMA_") || functionName.contains("GPIO_")) {
								continue;
							} else {
								tableModel.setValueAt(isSelected, i, mci);
							}

						}
						column.setHeaderValue(isSelected ? Status.SELECTED : Status.DESELECTED);
					}
				}
			});

		}

		/**
		 * When the header value is not a Status, the checkbox keeps whatever state it last drew.
		 * INDETERMINATE shows the box ticked but greyed out.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {
			if (value instanceof Status) {
				switch ((Status) value) {
				case SELECTED:
					setSelected(true);
					setEnabled(true);
					break;
				case DESELECTED:
					setSelected(false);
					setEnabled(true);
					break;
				case INDETERMINATE:
					setSelected(true);
					setEnabled(false);
					break;
				}
			}

			TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
			// Uses the table's default header label so the look matches the other headers; this
			// needs that renderer's component to be a JLabel.
			JLabel label = (JLabel) renderer.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, col);
			// The text is cleared because the icon draws the whole checkbox, including its own
			// column name, at the checkbox's preferred size.
			label.setIcon(new CheckBoxIcon(this));
			label.setText(null);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			return label;
		}

		/**
		 * The mousePressed flag turns a click into one action only if a press came first, and it
		 * is cleared so the same press is not used twice.
		 */
		protected void handleClickEvent(MouseEvent e) {
			if (mousePressed) {
				mousePressed = false;
				JTableHeader header = (JTableHeader) (e.getSource());
				JTable tableView = header.getTable();
				TableColumnModel columnModel = tableView.getColumnModel();
				int viewColumn = columnModel.getColumnIndexAtX(e.getX());
				tableView.convertColumnIndexToModel(viewColumn);

			}
		}

		public void mouseClicked(MouseEvent e) {
			handleClickEvent(e);

			((JTableHeader) e.getSource()).repaint();
		}

		public void mousePressed(MouseEvent e) {
			mousePressed = true;
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

	}

	/**
	 * Turns a live JCheckBox into an Icon, sized to the checkbox's preferred size, so a header
	 * label can show it.
	 */
	class CheckBoxIcon implements Icon {
		private final JCheckBox check;

		public CheckBoxIcon(JCheckBox check) {
			this.check = check;
		}

		public int getIconWidth() {
			return check.getPreferredSize().width;
		}

		public int getIconHeight() {
			return check.getPreferredSize().height;
		}

		/**
		 * SwingUtilities.paintComponent draws the checkbox through a cell renderer pane on the
		 * target container at the icon's position.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			SwingUtilities.paintComponent(g, check, (Container)c, x, y,
					getIconWidth(), getIconHeight());
		}
	}

}

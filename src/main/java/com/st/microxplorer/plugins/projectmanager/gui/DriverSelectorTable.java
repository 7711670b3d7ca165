/*
 * Shows one row per function with its IP name, driver and callback setting, and lets a row's
 * driver be switched with a combo box. The constructor and setFunctionList both fill driverList
 * from the static functionList, folding every generic name that starts with "TIM" into one "TIM"
 * row. setFunctionList keeps only "peripheral" entries and installs the combo editor for String
 * cells. When a driver is picked, the editor writes it into the driver column of every row with
 * the same IP name. "LL" is offered only when a matching configuration file exists for the current
 * MCU family.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class DriverSelectorTable extends JTable {
	DriverCellEditor driverCellEditor;
	/**
	 * Static, so every table and setfunctionDriver share it; each constructor call or
	 * setFunctionList call replaces it.
	 */
	public static ArrayList<fctDefinition> functionList;
	/**
	 * One entry per function read, with no merging, so several rows can share a name; for example
	 * TIM1 and TIM8 both give a "TIM" row.
	 */
	private ArrayList<driver> driverList = new ArrayList<driver>();
	TableModel model;
	
	public ArrayList<driver> getDriverList() {
		return driverList;
	}
	/**
	 * Sets the driver on every function whose IP name matches; functionList must already be filled
	 * by the constructor or setFunctionList.
	 */
	public static void setfunctionDriver(String drv,String ipName){
		// Every match is updated, not only the first; an ipName with no match changes nothing.
		for (fctDefinition fct:functionList){
			if(fct.getIpName().equals(ipName))
				fct.setDriver(drv);	
		}
	}
	public void setDriverList(ArrayList<driver> driverList) {
		this.driverList = driverList;
	}
	
	public DriverSelectorTable() {
 
		String columnNames[] = { "IP Name", "Driver", "Register CallBack"};
		functionList = CodeGenerator.getAllFunctionList();
		Map<String,String> hm= new HashMap<String, String>();
		 for (fctDefinition fct:functionList){
			 String str;
			 // Timer variants share one row name, so "TIM2" and "TIM8" both become "TIM".
			 str=fct.getIpgenericName();
			 if(str.startsWith("TIM"))
				 str="TIM";
			 hm.put(str,fct.getDriver());
			 // A row is added even when its name repeats; only the map keeps one entry per name,
			 // holding the last driver read.
			 driver d = new  driver(str,fct.getDriver(),fct.getRegCallBack());
			 driverList.add(d);
		 } 
		for (String key:hm.keySet())
		{
			String s=hm.get(key);
		}
		model = new tableModel(columnNames,driverList);
		setModel(model);
		createDefaultColumnsFromModel();

	}
	public void addList(String key,String Value,String regClb ){
		driver d = new  driver(key,Value,regClb);
		driverList.add(d);
	}
	/**
	 * @param functionList the functionList to set
	 */
	public void setFunctionList(ArrayList<fctDefinition> functionList) {
		// Drops any edit in progress before the rows are replaced, so the editor is not left on a
		// row index of the old list.
		removeEditor();
		DriverSelectorTable.functionList = functionList;
		driverList.clear();
		// A new editor is built on each call and becomes the default for every String column.
		driverCellEditor = new DriverCellEditor();
		setDefaultEditor(String.class, driverCellEditor);
		 Map<String,String> hm= new HashMap<String, String>();
		for (fctDefinition fct:functionList){
			// Unlike the constructor, only functions of type "peripheral" get a row here.
			if(fct.getIpType().equals("peripheral"))  {
			  String str;
			  str=fct.getIpgenericName();
			  if(str.startsWith("TIM"))
					 str="TIM";
			 hm.put(str,fct.getDriver());
			 driver d = new  driver(str,fct.getDriver(),fct.getRegCallBack());
			 driverList.add(d);
			}
		
		} 
		for (String key:hm.keySet())
		{
			String s=hm.get(key); 
		}
	}
	
	
	public class DriverCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener,ItemListener
	{

		
		JComboBox driverCombo;
		DefaultCellEditor DefaultEditor;
		private String value;
		private int row;
		Mcu mcu=MxSystem.getMxMcu();
		private DefaultCellEditor lastSelected; 
		public DriverCellEditor()
		{
			String choices[] = { "HAL", "LL" };
			driverCombo = new JComboBox(choices);
			// The item listener, not the action listener, writes a choice into the model; it fires
			// on each selection change, including the setSelectedItem call when an edit starts.
			driverCombo.addItemListener(this);
			
			DefaultEditor = new DefaultCellEditor ( driverCombo )	;
		}
		
		public Object getCellEditorValue()
		{
			 // Restores "LL" if the current row had it removed, before the value is read from the
			 // default editor.
			 if(driverCombo.getItemCount()!=2)
				 driverCombo.addItem("LL");
			// lastSelected is set only in getTableCellEditorComponent, so an edit must have
			// started before this is called.
			return lastSelected.getCellEditorValue();
		}

		public Component getTableCellEditorComponent( 
				JTable table, Object value, 
				boolean isSelected, int row, int column)
		{

			// row is assigned before setSelectedItem below, because that call can fire
			// itemStateChanged, which reads row.
			this.row = row;         
			driverCombo.setSelectedItem((String)value);
			driver fct=driverList.get(row);
			String ipName=fct.getIPname();
			if (ipName.startsWith("TIM"))
				ipName="TIM";
			// Example: a "TIM" row on family <family> looks for
			// mcu/config/llConfig/TIM-<family>xx_LLConfigs.xml under the database path, then
			// resolves that path through DbFinder for the current MCU.
			String llConfigFile= MicroXplorer.getDataBaseInstallationPath().concat("mcu/config/llConfig/"+ ipName+"-"+MxSystem.getMxMcu().getFamily()+"xx_LLConfigs.xml");
			llConfigFile=DbFinder.getFilePathLinkedToMcu(llConfigFile);
			File configFile= new File (llConfigFile);
			// LL is only offered when an LL configuration exists for this IP
		    if (!configFile.exists())
		    	driverCombo.removeItem("LL");
		    else if (driverCombo.getItemCount()!=2)
		    	driverCombo.addItem("LL");
		    
			// The listener is added once, whatever the number of edits.
			driverCombo.removeActionListener(this);
			driverCombo.addActionListener(this);
			if ( isSelected )
				driverCombo.setBackground( table.getSelectionBackground() );
			else
				driverCombo.setBackground( table.getBackground() );            
			// Remembered so getCellEditorValue reads from the editor that produced this component.
			lastSelected=DefaultEditor;  
			return DefaultEditor.getTableCellEditorComponent( table,value, isSelected, row, column)   ;   
		}
		
		public void actionPerformed(ActionEvent event)
		{
			JComboBox<String> comboDriver = (JComboBox)event.getSource();
			// Only stores the choice; the model is updated by itemStateChanged.
			value = (String)comboDriver.getSelectedItem();
		}
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Every row sharing the edited row's IP name gets the item, so all "TIM" rows change at
		// once; column 1 is the Driver column.
		driver driver1= driverList.get(row);
		for (int i=0;i<driverList.size();i++) {
			driver driverCurrent=driverList.get(i);
			if (driverCurrent.getIPname().equals(driver1.getIPname()))
				model.setValueAt((String)e.getItem(), i, 1);
		}
	}
	}
}

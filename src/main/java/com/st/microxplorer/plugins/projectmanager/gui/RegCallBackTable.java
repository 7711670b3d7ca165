/*
 * Shows a property sheet with one row per callback group, built from a map of function names to
 * callback settings. setFunctionList and refresh rebuild the rows in three steps: prepareList
 * collapses the map keys into ipList, prepareFirstPropety wraps each entry in a
 * RegCallBackProppety, and updateProperties adds those rows to the sheet. The custom factories ask
 * each row for its own renderer and editor. The change listener then writes edits back into the
 * drivers and into the caller's map.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class RegCallBackTable  extends PropertySheetPanel {

	/**
	 * Holds the caller's map itself, not a copy, so replacements made by the change listener are
	 * visible to whoever passed the map in.
	 */
	private LinkedHashMap<String, String> regCallBackList=new LinkedHashMap();
	private ArrayList<driver> ipList=new ArrayList();
	private ArrayList<driver> driverList=new ArrayList();
	/**
	 * The rows currently on the sheet, kept so they can be removed before a rebuild.
	 */
	private List<DefaultProperty> propertiesList;

	/**
	 * The constructor stores the map but adds no rows; setFunctionList or refresh must run before
	 * anything is shown.
	 */
	public RegCallBackTable(LinkedHashMap<String, String> _regCallBackList){
        initMaintPanel(_regCallBackList);
		setRendererFactory(new PropertyRendererFactory() {

			public TableCellRenderer createTableCellRenderer(Class type) {
				if (type == boolean.class) {
					return new BooleanCellRenderer();
				} else {
					return new DefaultCellRenderer();
				}
			}
			
			public TableCellRenderer createTableCellRenderer(Property property) {
				// Every row on this sheet must be a RegCallBackProppety; any other Property would
				// fail this cast.
				RegCallBackProppety driverProppety=(RegCallBackProppety) property;
				return driverProppety.getTableCellRenderer();
			}

		});

		setEditorFactory(new PropertyEditorFactory() {
			public PropertyEditor createPropertyEditor(Property property) {
				RegCallBackProppety driverProppety=(RegCallBackProppety) property;
				return driverProppety.getPropertyEditor();
			}
		});
		// An edit updates the edited driver, every ipList entry with the same name, and every map
		// key of that row, as prepareList groups them. For example, "TIM" updates TIM1 and TIM2,
		// and "DMA" leaves DMA2D. A project-settings change event is then fired.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				RegCallBackProppety driverProppetyCurrent=(RegCallBackProppety) evt.getSource();
				driverProppetyCurrent.getDvrc().setRegCallBack((String)evt.getNewValue());
				for(driver CurrentDriver: ipList){
					if(CurrentDriver.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname()))
						CurrentDriver.setRegCallBack((String)evt.getNewValue());
				}
				for(String fct:regCallBackList.keySet()){
					if((fct.startsWith("TIM") ? "TIM" : fct).equals(driverProppetyCurrent.getDvrc().getIPname())){
						// The old value is read just before the call, so the three-argument
						// replace matches and swaps in the new value without changing the
						// LinkedHashMap's key order.
						regCallBackList.replace(fct, regCallBackList.get(fct),(String)evt.getNewValue());
					}
				}
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "","Never Mind");
			}
		};
		addPropertySheetChangeListener(listener);
    }
  private void initMaintPanel(LinkedHashMap<String, String> _regCallBackList){
  	// 250 by 250 pixels, scaled by the GUI resize factor.
  	setPreferredSize(new Dimension(STGuiConst.resizeInt(250.0), STGuiConst.resizeInt(250.0)));
  	setRestoreToggleStates(true); 
  	propertiesList = new ArrayList<DefaultProperty>();
      regCallBackList=_regCallBackList;

      hideToggleButton();
      	/*
       * The table is forced to always display categories.
       * */
      hideAdvancedParameterCbx();
      
      setDescriptionVisible(false);
      
      /*
       * Taller rows for better readability.
       * */
      getTable().setRowHeight(getTable().getRowHeight()+STGuiConst.resizeInt(4.0));

      /*
       * No column resizing.
       * */
      getTable().getTableHeader().setResizingAllowed(false);
  }

	/**
	 * The old rows are removed from the sheet before propertiesList is cleared; clearing first
	 * would leave them on the sheet with no way to reach them.
	 */
	public void setFunctionList(LinkedHashMap<String, String> _regCallBackList) {
		regCallBackList=_regCallBackList;
		for(DefaultProperty property :propertiesList){
			removeProperty(property);
		}
		propertiesList.clear();
		prepareList();
		prepareFirstPropety();
		updateProperties();
	}	

	public void prepareList() {
		this.ipList.clear();
		// hm records the group names already seen. The first key of each group, in map order,
		// supplies its value: keys TIM1=ENABLE and TIM2=DISABLE give a single TIM driver holding
		// ENABLE.
		Map<String, String> hm=new HashMap();
		for(String fct:regCallBackList.keySet()){		
			String str=fct;
			// All TIM instances are grouped under a single entry
			if(str.startsWith("TIM")){
				str="TIM";
			}
			// Empty keys are skipped.
			if(!(str.isEmpty())){
				if(!hm.keySet().contains(str)){
					hm.put(str, regCallBackList.get(fct));
					// The value is passed both as the Diver field and as the callback setting, and
					// the driver is marked as a category, which makes RegCallBackProppety indent
					// its name.
					driver d=new driver(str,regCallBackList.get(fct),true,regCallBackList.get(fct));
					this.ipList.add(d);
				}
			}
		}

		for(String key:hm.keySet()){
			String value=hm.get(key);
		}
	}


	private void updateProperties() {
		for (Property p : propertiesList)
			addProperty(p);
	} 

	/**
	 * Returns true only when drv has a direct sub-parameter named inst; deeper levels are not
	 * searched.
	 */
	private boolean issubInstanceExist(driver drv,String inst){
		if(!drv.getSubParameters().isEmpty()){
			for(driver d:drv.getSubParameters()){
				if(d.getIPname().equals(inst)){
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * One row per ipList entry, in ipList order, which follows the map's key order.
	 */
	private void prepareFirstPropety(){
		for (driver drv : ipList) {
			RegCallBackProppety property = new RegCallBackProppety(drv);
			property.clearSubProperties();
				propertiesList.add(property);	
		}
	}
	private void preparePropetyUpdate(RegCallBackProppety paramProperty){
		for (driver drv : driverList) {
			RegCallBackProppety property = new RegCallBackProppety(drv);
			property.clearSubProperties();
			driverList.add(drv);
			propertiesList.add(property);	
		}
	}
	
	public LinkedHashMap<String, String> getRegCallBackList() {
		return regCallBackList;
	}
	
	public ArrayList<driver> getIpList() {
		return ipList;
	}

	/**
	 * The next prepareList clears whatever list is set here.
	 */
	public void setIpList(ArrayList<driver> IpList) {
		this.ipList = IpList;
	}

	public ArrayList<driver> getDriverList() {
		return driverList;
	}

	public void setDriverList(ArrayList<driver> DriverList) {
		this.driverList = DriverList;
	}

	/**
	 * Rows in the replaced list stay on the sheet; only rows in the new list are removed by the
	 * next rebuild.
	 */
	public void setProperties(List<DefaultProperty> properties) {
		propertiesList=properties;
	}

	/**
	 * Rebuilds the rows from the current map, using the same steps as setFunctionList.
	 */
	void refresh() {
		for(DefaultProperty property :propertiesList){
			removeProperty(property);
		}
		propertiesList.clear();
		prepareList();
		prepareFirstPropety();
		updateProperties();
		
	}



	/**
	 * The toggle buttons stand in the property sheet's toolbar, so the toolbar is hidden.
	 */
	private void hideToggleButton() {
		setToolBarVisible(false);
	}

	/**
	 * Nothing to hide: the property sheet has no advanced-parameter check box.
	 */
	private void hideAdvancedParameterCbx() {
	}
}

/*
 * Wraps one driver as a property-sheet row that is named after the driver's IP name and holds its
 * register-callback string as the value. The sheet asks each row for its own editor and renderer.
 * getPropertyEditor builds a new combo editor on each call: it offers ENABLE and DISABLE unless
 * the driver's value is "NA", in which case only "NA" is offered. Sub-properties are kept in a
 * local list and linked back to this row as their parent.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.st.components.swing.ComboBoxEditor;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellRenderer;

public class RegCallBackProppety extends DefaultProperty implements FocusListener {

	/**
	 * The driver this row edits; the table's change listener writes new values back into it
	 * through getDvrc.
	 */
	private driver driver;
	private String category;
	private List subProperties = new ArrayList();
	/**
	 * Optional parent row. When it is set, the editor is built from the parent's name instead of
	 * this driver's.
	 */
	private Property parent = null;

	public RegCallBackProppety(driver drv) {
		this.driver = drv;
		super.setName(driver.getIPname());
		super.setType(Boolean.class);
		super.setValue(driver.getRegCallBack());
		  
	}

	public RegCallBackProppety(driver dvrc, Property parent) {
		this.driver = dvrc;
		super.setName(driver.getIPname());
		super.setType(Boolean.class);
		super.setValue(driver.getRegCallBack());
		this.parent=parent;
	}


	private PropertyEditor getComboEditor(String name) {
		List<String> tooltips = new ArrayList<String>();
		tooltips.add("");
		tooltips.add("");
		tooltips.add("");
		// Builds the path of the per-family LL config file from name and the MCU family, then
		// resolves it for the current MCU. With name "TIM", the file part is "TIM-" + family +
		// "xx_LLConfigs.xml".
		String llConfigFile=MicroXplorer.getDataBaseInstallationPath().concat("mcu/config/llConfig/"+name+"-"+MxSystem.getMxMcu().getFamily()+"xx_LLConfigs.xml");
		llConfigFile=DbFinder.getFilePathLinkedToMcu(llConfigFile);
		File file=new File(llConfigFile);
		// Any value other than "NA" offers both choices and preselects the current value; if the
		// current value is empty, ComboEditor falls back to ENABLE.
		if(!driver.getRegCallBack().equals("NA")){
			String[] choices={"ENABLE","DISABLE"};
			ComboEditor c=new ComboEditor(driver.getRegCallBack(), choices,tooltips);
			// Focus events are sent to this property, whose focus handlers do nothing.
			c.getCustomEditor().addFocusListener(this);
			return c;
		}
		else{
			String[] choices={"NA"};
			ComboEditor c=new ComboEditor(driver.getRegCallBack(), choices,tooltips);
			c.getCustomEditor().addFocusListener(this);
			return c;
		}
	}

	@Override
	public String getDisplayName() {
		// Category rows with no sub-parameters are indented by six spaces. prepareList creates
		// every driver as a category with an empty list, so the table's rows appear indented.
		if(driver.isCategory() && driver.getSubParameters().isEmpty()){
			return "      "+driver.getIPname();
		}
		return driver.getIPname();
	}

	public driver getDvrc() {
		return driver;
	}

	public void setDvrc(driver dvrc) {
		this.driver = dvrc;
	}

	public Property getParent() {
		return parent;
	}

	public void setParent(Property parent) {
		this.parent = parent;
	}

	public Property[] getSubProperties() {
		return (Property[]) subProperties.toArray(new Property[subProperties.size()]);
	}

	public void clearSubProperties() {
		// Each DefaultProperty child is detached before the list is emptied, so no child keeps a
		// link to this row.
		Iterator iter = subProperties.iterator();
		while (iter.hasNext()) {
			Property subProp = (Property) iter.next();
			if (subProp instanceof DefaultProperty) {
				((DefaultProperty) subProp).setParentProperty(null);
			}
		}
		subProperties.clear();
	}

	public void addSubProperties(Collection subProperties) {
		this.subProperties.addAll(subProperties);
		// Walks the whole list, not just the new items, so earlier children are linked to this row
		// again as well.
		Iterator iter = this.subProperties.iterator();
		while (iter.hasNext()) {
			Property subProp = (Property) iter.next();
			if (subProp instanceof DefaultProperty) {
				((DefaultProperty) subProp).setParentProperty(this);
			}
		}
	}

	public void addSubProperties(Property[] subProperties) {
		addSubProperties(Arrays.asList(subProperties));
	}

	public void addSubProperty(Property subProperty) {
		this.subProperties.add(subProperty);
		if (subProperty instanceof DefaultProperty) {
			((DefaultProperty) subProperty).setParentProperty(this);
		}
	}

	public Object getValue() {
		return super.getValue();
	}

	public void setValue(Object value) {
		super.setValue(value);
	}

	public PropertyEditor getPropertyEditor() {
		// The parent's name only changes the config path built in getComboEditor; the offered
		// choices still depend on this row's own driver value.
		if(parent!=null) return getComboEditor(parent.getName());
		return getComboEditor(driver.getIPname());
	}

	TableCellRenderer getTableCellRenderer(){
		// Returns a new renderer on each call, bound to this row's driver.
		return new RegCallBackCellRenderer(driver);
	}

	public class ComboEditor extends ComboBoxEditor{



		public ComboEditor(String curentValue, String[] values,List<String> tooltips)
		{
			super(tooltips);
			setAvailableValues(values);
			// A null or empty current value falls back to the first choice, so values must hold at
			// least one entry.
			if(!(curentValue==null)&&!curentValue.isEmpty()){
				setValue(curentValue);
			}else{
				setValue(values[0]);
			}
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}

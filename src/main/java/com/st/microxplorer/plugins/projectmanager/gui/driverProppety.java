/*
 * Wraps a driver as one property-sheet row whose value is the driver kind, edited through a combo
 * that always offers HAL and also offers LL when the IP's LL configuration file exists for the
 * current MCU family. A row built with a parent property builds its combo from the parent's name
 * instead of its own IP name. Sub-properties are kept in a list, and each DefaultProperty added is
 * linked back to this row as its parent. The table renderer reads the kind from the driver at each
 * paint, so the cell follows the driver rather than the value stored at construction.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.components.swing.ComboBoxEditor;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyEditor;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellRenderer;

/**
 * One property-sheet row for a driver. Its value is the driver kind ("HAL" or "LL", "..." for a
 * category whose instances are mixed), and the row name is the IP name.
 */
public class driverProppety extends DefaultProperty implements FocusListener {

	/**
	 * Gives the row its name and first value, and is read again by the combo and the renderer for
	 * its current kind.
	 */
	private driver driver;
	/**
	 * Child rows; addSubProperty links each DefaultProperty child back to this row, and
	 * clearSubProperties unlinks it.
	 */
	private List subProperties = new ArrayList();
	/**
	 * Null for a top-level row; only the second constructor sets it.
	 */
	private Property parent = null;

	public driverProppety(driver drv) {
		this.driver = drv;
		super.setName(driver.getIPname());
		super.setType(String.class);
		// The value is taken once here; the renderer from getTableCellRenderer shows the driver's
		// kind instead of this value.
		super.setValue(driver.getDiver());
		  
	}

	public driverProppety(driver dvrc, Property parent) {
		this.driver = dvrc;
		super.setName(driver.getIPname());
		super.setType(String.class);
		super.setValue(driver.getDiver());
		// With a parent, getPropertyEditor decides whether LL is offered from the parent's name.
		this.parent=parent;
	}


	/**
	 * HAL is always offered; LL only when the LL configuration file of the IP exists for the MCU
	 * family. There is one empty tooltip per choice slot.
	 */
	private PropertyEditor getComboEditor(String name) {
		List<String> tooltips = new ArrayList<String>();
		tooltips.add("");
		tooltips.add("");
		tooltips.add("");
		// For name "GPIO" and family "F4" the path ends in
		// "mcu/config/llConfig/GPIO-F4xx_LLConfigs.xml", under the database installation path.
		String llConfigFile=MicroXplorer.getDataBaseInstallationPath().concat("mcu/config/llConfig/"+name+"-"+MxSystem.getMxMcu().getFamily()+"xx_LLConfigs.xml");
		// The existence test below uses the path as DbFinder returns it for the MCU, not the one
		// built above.
		llConfigFile=DbFinder.getFilePathLinkedToMcu(llConfigFile);
		File file=new File(llConfigFile);
		if(file.exists()){
			String[] choices={"HAL","LL"};
			// The combo preselects the driver's current kind, and this row is registered for focus
			// events on the combo's editor component.
			ComboEditor c=new ComboEditor(driver.getDiver(), choices,tooltips);
			c.getCustomEditor().addFocusListener(this);
			return c;
		}
		else{
			String[] choices={"HAL"};
			ComboEditor c=new ComboEditor(driver.getDiver(), choices,tooltips);
			c.getCustomEditor().addFocusListener(this);
			return c;
		}
	}

	@Override
	public String getDisplayName() {
		// A category row with no sub parameters gets six leading spaces before its name.
		if(driver.isCategory() && driver.getSubParameters().isEmpty()){
			return "      "+driver.getIPname();
		}
		return driver.getIPname();
	}

	public driver getDvrc() {
		return driver;
	}

	public Property getParent() {
		return parent;
	}

	/**
	 * Builds a new array on each call, so changing it does not change the list.
	 */
	public Property[] getSubProperties() {
		return (Property[]) subProperties.toArray(new Property[subProperties.size()]);
	}

	/**
	 * Each DefaultProperty child is unlinked before the list is emptied, so no removed child keeps
	 * this row as its parent.
	 */
	public void clearSubProperties() {
		Iterator iter = subProperties.iterator();
		while (iter.hasNext()) {
			Property subProp = (Property) iter.next();
			if (subProp instanceof DefaultProperty) {
				((DefaultProperty) subProp).setParentProperty(null);
			}
		}
		subProperties.clear();
	}

	public void addSubProperty(Property subProperty) {
		this.subProperties.add(subProperty);
		if (subProperty instanceof DefaultProperty) {
			((DefaultProperty) subProperty).setParentProperty(this);
		}
	}

	public PropertyEditor getPropertyEditor() {
		// A child row offers LL only if its parent's IP has an LL configuration file.
		if(parent!=null) return getComboEditor(parent.getName());
		return getComboEditor(driver.getIPname());
	}

	/**
	 * The cell shows the driver kind the driver holds at paint time.
	 */
	TableCellRenderer getTableCellRenderer(){
		// Captured so that the renderer's setValue ignores the value the table passes and shows
		// the driver's kind.
		final driver drv=driver;
		return new DefaultCellRenderer() {
			@Override
			public void setValue(Object value) {
				setText(drv.getDiver());
			}
		};
	}

	public class ComboEditor extends ComboBoxEditor{



		public ComboEditor(String curentValue, String[] values,List<String> tooltips)
		{
			super(tooltips);
			setAvailableValues(values);
			// A null or empty current value selects the first choice, which is "HAL" for both
			// choice arrays above.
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

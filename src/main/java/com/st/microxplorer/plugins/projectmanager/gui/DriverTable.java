/*
 * Shows the driver choice in a property sheet, with one category row per IP generic name and a
 * child row per named instance. setFunctionList and refresh rebuild in a fixed order: prepareList
 * collects the categories into ipList, prepareFirstPropety builds properties and instances from
 * functionList, then updateProperties adds them to the sheet. A change listener spreads each edit:
 * a new category driver goes to all its instances, while an instance edit sets its category to the
 * common driver, or to "..." when instances differ. After either edit the sheet is rebuilt through
 * preparePropetyUpdate, and in IDE mode a project-settings event is fired.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertyEditorFactory;
import com.l2fprod.common.propertysheet.PropertyRendererFactory;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.renderer.BooleanCellRenderer;
import com.l2fprod.common.swing.renderer.DefaultCellRenderer;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

public class DriverTable extends PropertySheetPanel{
	private ArrayList<fctDefinition> functionList;
	/**
	 * One category per distinct generic name, with timer variants merged, each holding its
	 * instances as sub-parameters; the listener edits this state.
	 */
	private ArrayList<driver> ipList= new ArrayList<>();
	/**
	 * Flat list returned by getDriverList: each category's instances followed by the category
	 * itself, rebuilt on every refresh or edit.
	 */
	private ArrayList<driver> driverList = new ArrayList<driver>();
	/**
	 * Properties currently on the sheet; every rebuild removes them from the sheet before
	 * clearing, so rows are not shown twice.
	 */
	private List<DefaultProperty> propertiesList;

	public DriverTable(ArrayList<fctDefinition> funstionlist) {
		super();
		// Creates propertiesList and functionList, which every rebuild uses, so it must run before
		// any of them.
		initMaintPanel();
		setRendererFactory(new PropertyRendererFactory() {

			@Override
			public TableCellRenderer createTableCellRenderer(Class type) {
				if ( type == boolean.class ) {        
					return new BooleanCellRenderer();
				}
				return new DefaultCellRenderer();
			}

			@Override
			public TableCellRenderer createTableCellRenderer(Property property) {
				// The cast requires every property on this sheet to be a driverProppety, as the
				// build methods create.
				driverProppety driverProppety1 =(driverProppety) property;
				return driverProppety1.getTableCellRenderer();
			}
		});
		setEditorFactory(new PropertyEditorFactory() {
			public PropertyEditor createPropertyEditor(Property property) {
				driverProppety driverProppety1 =(driverProppety) property;
				return driverProppety1.getPropertyEditor();
			}
		});
		PropertyChangeListener listener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				driverProppety driverProppetyCurrent =(driverProppety)  evt.getSource();
				// The edited property's own driver takes the new value first, so later reads of
				// its driver see the choice.
				driverProppetyCurrent.getDvrc().setDiver((String)evt.getNewValue());
				if (driverProppetyCurrent.getDvrc().isCategory()) {
					//Categorie
					for ( driver CurrentDriver:ipList) {
						if (CurrentDriver.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname())) {
							CurrentDriver.setDiver((String)evt.getNewValue());
							if (!CurrentDriver.getSubParameters().isEmpty()) {
								for (driver subDriver: CurrentDriver.getSubParameters()) {
									// A null new value puts the instances on "HAL".
									if ((String)evt.getNewValue() == null)
										subDriver.setDiver("HAL");
									else
										subDriver.setDiver((String)evt.getNewValue());
								}
							}
							// Removing and clearing first keeps preparePropetyUpdate from adding
							// rows next to the old ones.
							for (DefaultProperty property:propertiesList)
								removeProperty(property);
							propertiesList.clear();
							preparePropetyUpdate(driverProppetyCurrent);

							updateProperties();
						}
						// Any instance, in any category, whose name equals the edited category's
						// name also takes the value.
						if (!CurrentDriver.getSubParameters().isEmpty()) {
							for (driver drvsub: CurrentDriver.getSubParameters()) {
								if (drvsub.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname()))
									drvsub.setDiver((String)evt.getNewValue());
							}
						}
					}
				}
				else 
				{
					driverProppety superParamProperty= (driverProppety)driverProppetyCurrent.getParent();
					// Starts at 1 for the edited instance, whose stored sub-parameter still holds
					// the old driver until the loop below updates it. Example: instances A and B
					// on "LL" and C switched from "HAL" to "LL" give 1+2 = 3, which equals the
					// size of 3, so the category shows "LL".
					int iCount=1;
					//check the choice of sub parametre  
					for (driver drv1:superParamProperty.getDvrc().getSubParameters()) {
						if (drv1.getDiver().equals((String)evt.getNewValue()))
							iCount++;
					}

					for (driver currentDriver:ipList) {
						if (currentDriver.getIPname().equals(superParamProperty.getDvrc().getIPname())) {
							// Any count other than the instance total marks the category as mixed
							// with "...".
							if (iCount != superParamProperty.getDvrc().getSubParameters().size())
								currentDriver.setDiver("...");
							else
								currentDriver.setDiver(driverProppetyCurrent.getDvrc().getDiver());
							
							//modify sub Drivers if its exist
								if (!currentDriver.getSubParameters().isEmpty()) {
									// The matching stored sub-parameter takes the new driver, so
									// preparePropetyUpdate shows it.
									for (driver drvsub: currentDriver.getSubParameters()) {
										if (drvsub.getIPname().equals(driverProppetyCurrent.getDvrc().getIPname()))
											drvsub.setDiver((String)evt.getNewValue());
									}
								}
							for (DefaultProperty property:propertiesList)
								removeProperty(property);
							propertiesList.clear();
							preparePropetyUpdate(driverProppetyCurrent);

							updateProperties();
						}
					}

				}
				// Each edit in IDE mode is published as "EventProjectSettingsChange".
				if (MainPanel.isIdeMode()) {
					MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
					
				}
				
			}
		};
		addPropertySheetChangeListener(listener);



	}
	private void initMaintPanel(){
		// Sizes pass through STGuiConst.resizeInt, so they scale with the display.
		setPreferredSize(new Dimension (STGuiConst.resizeInt(250.0), STGuiConst.resizeInt(250.0)));
		setRestoreToggleStates (true); 
		propertiesList= new ArrayList<DefaultProperty>();
		functionList= new ArrayList<fctDefinition>();
		hideToggleButton();
		hideAdvancedParameterCbx();
		setDescriptionVisible (false);
		getTable().setRowHeight(getTable().getRowHeight()+STGuiConst.resizeInt(4.0));
		getTable().getTableHeader().setResizingAllowed(false); 
	}
	/**
	 * @param functionList the functionList to set
	 */
	public void setFunctionList(ArrayList<fctDefinition> functionList) {
		// Copies into this panel's own list, so adding to or removing from the argument later does
		// not change the sheet.
		this.functionList.clear();
		this.functionList.addAll(functionList);
		 for ( DefaultProperty property:propertiesList)
			removeProperty(property);
		propertiesList.clear();
		prepareList();
		prepareFirstPropety();
		updateProperties();
	}

	public void prepareList(){
		ipList.clear();
		// Keeps the first driver seen per generic name, and empty generic names get no category.
		// Example: generic names "TIM2", "TIM8" and "ADC" give categories "TIM" and "ADC".
		Map<String, String> hm = new HashMap<String, String>();
		for (fctDefinition fct : functionList) {
			String str;
			str = fct.getIpgenericName();
			if (str.startsWith("TIM"))
				str = "TIM";
			if (!str.isEmpty()) {
				if (!hm.keySet().contains(str)) {
					hm.put(str, fct.getDriver());
					driver d = new driver(str, fct.getDriver(), true ,fct.getRegCallBack());
					ipList.add(d);
				}
			}
		}
		for (String key : hm.keySet()) {
			String s = hm.get(key);
		}
	}

	private void updateProperties() {
		for(Property p:propertiesList){
			addProperty(p);
		}

	}
	/**
	 * True when drv already has a sub-parameter named inst, so a function listed twice adds only
	 * one instance.
	 */
	private boolean issubInstanceExist(driver drv,String inst) {
		if (!drv.getSubParameters().isEmpty()) {
			for ( driver d:drv.getSubParameters()) {
				if (d.getIPname().equals(inst))
					return true;
			}
			return false;
		}
		else
			return false;
	}
	/**
	 * True when property already shows an instance named inst, so a rebuild does not show it twice.
	 */
	private boolean issubPropertyExist(driverProppety property,String inst) {
		for (Property p:property.getSubProperties()) {
			if (p.getName().equals(inst))
				return true;
		}
		return false;
	}
	/**
	 * An instance is added when its IP name differs from its generic name and either the generic
	 * name equals the category name (non-TIM) or starts with it. For example, "ADC1" with generic
	 * name "ADC" joins the "ADC" category. Each instance gets three separate driver objects
	 * (sub-parameter, property and list entry), so the listener must update each one itself.
	 */
	private void prepareFirstPropety() {
		driverList.clear();
		for (driver drv:ipList) {
			driverProppety property = new driverProppety(drv);
			property.clearSubProperties();
			for (fctDefinition fct:functionList) {
				if ((!issubInstanceExist(drv, fct.getIpName()) && !(fct.getIpgenericName().startsWith("TIM")))  && (fct.getIpgenericName().equals(drv.getIPname())) && (!fct.getIpgenericName().equals(fct.getIpName()))  ) {
					drv.addSubParameter(new driver(fct.getIpName(), fct.getDriver(),false ,fct.getRegCallBack()));
					driverProppety propertysub= new driverProppety(new driver(fct.getIpName(), fct.getDriver(),false ,fct.getRegCallBack()), property);
					property.addSubProperty(propertysub);
					driverList.add(new driver(fct.getIpName(), fct.getDriver(),false ,fct.getRegCallBack()));
				}
				else {
					
					if ( (!issubInstanceExist(drv, fct.getIpName())) && (fct.getIpgenericName().startsWith(drv.getIPname()))  && !fct.getIpgenericName().equals(fct.getIpName())) {
					drv.addSubParameter(new driver(fct.getIpName(), fct.getDriver(),false ,fct.getRegCallBack()));
					driverProppety propertysub= new driverProppety(new driver(fct.getIpName(), fct.getDriver(),false ,fct.getRegCallBack()), property);
					property.addSubProperty(propertysub);
					driverList.add(new driver(fct.getIpName(), fct.getDriver(),false ,fct.getRegCallBack()));
					}
				}
				
			}
			// Counts instances on "HAL". With two instances, one "HAL" and one "LL", the count of
			// 1 lies between 0 and 2, so the category becomes "..."; with both on "LL" the count
			// is 0 and the category keeps its driver.
			int iCount=0; 
			for (driver drv1: property.getDvrc().getSubParameters() ) {
				if (drv1.getDiver().equals("HAL"))
					iCount ++;
			}
			// mixed HAL/LL sub instances are shown as "..."
			if  (( drv.getIPname().equals(property.getDvrc().getIPname())) && (iCount !=property.getDvrc().getSubParameters().size())  && (iCount!=0)) {
				property.getDvrc().setDiver("...");
				property.setValue("...");
				drv.setDiver("...");
			}
			// driverList is rebuilt with the properties: each instance, then its category.
			driverList.add(drv);
			propertiesList.add(property);
		}

	}

	/**
	 * Rebuilds the same way as prepareFirstPropety, but from the edited state. If paramProperty is
	 * a category, that category's instances take its driver. Any other category, including the
	 * parent of an edited instance, reads its instance drivers from the sub-parameters the
	 * listener updated.
	 */
	private void preparePropetyUpdate(driverProppety paramProperty) {
		driverList.clear();
		for (driver drv:ipList) {
			driverProppety property = new driverProppety(drv);
			property.clearSubProperties();
			// A null category driver leaves its instances on "HAL" (see the listener).
			String instanceDriver = (drv.getDiver() == null) ? "HAL" : drv.getDiver();
			for (fctDefinition fct:functionList) {
				if ( (!issubPropertyExist(property, fct.getIpName())) && (!(fct.getIpgenericName().startsWith("TIM")))  && (fct.getIpgenericName().equals(drv.getIPname())) && (!fct.getIpgenericName().equals(fct.getIpName())) ) {
					if (property.getDvrc().getIPname().equals(paramProperty.getDvrc().getIPname()) ) {
						// The displayed instance and its driverList entry take the category's driver.
						driverProppety propertysub= new driverProppety(new driver(fct.getIpName(), instanceDriver,false ,drv.getRegCallBack()), property);
						property.addSubProperty(propertysub);
						driverList.add(new driver(fct.getIpName(), instanceDriver,false ,fct.getRegCallBack()));
					}
					else {
						// A function with no matching stored sub-parameter gets no row here.
						for (driver drv1:drv.getSubParameters())
							if (drv1.getIPname().equals(fct.getIpName()))  {
								driverProppety propertysub= new driverProppety(new driver(fct.getIpName(), drv1.getDiver(),false ,drv1.getRegCallBack()), property);
								property.addSubProperty(propertysub);
								driverList.add(new driver(fct.getIpName(), drv1.getDiver(),false ,drv1.getRegCallBack()));
							}
					}
					
				}
				else if ( (!issubPropertyExist(property, fct.getIpName())) && (fct.getIpgenericName().startsWith(drv.getIPname())) && (!fct.getIpgenericName().equals(fct.getIpName())) ) {
					if (property.getDvrc().getIPname().equals(paramProperty.getDvrc().getIPname()) ) {
						driverProppety propertysub= new driverProppety(new driver(fct.getIpName(), instanceDriver,false ,drv.getRegCallBack()), property);
						property.addSubProperty(propertysub);
						driverList.add(new driver(fct.getIpName(), instanceDriver,false ,fct.getRegCallBack()));
					}
					else {
						for (driver drv1:drv.getSubParameters())
							if (drv1.getIPname().equals(fct.getIpName()))  {
								driverProppety propertysub= new driverProppety(new driver(fct.getIpName(), drv1.getDiver(),false ,drv1.getRegCallBack()), property);
								property.addSubProperty(propertysub);
								driverList.add(new driver(fct.getIpName(), drv1.getDiver(),false ,drv1.getRegCallBack()));
							}
					}
				}

			}
			driverList.add(drv);
			propertiesList.add(property);
		}

	}

	/**
	 * @return the functionList
	 */
	public ArrayList<fctDefinition> getFunctionList() {
		return functionList;
	}
	/**
	 * @return the ipList
	 */
	public ArrayList<driver> getIpList() {
		return ipList;
	}
	/**
	 * @param IpList the ipList to set
	 */
	public void setIpList(ArrayList<driver> IpList) {
		// Rebuilds read the list set here, and prepareList clears and refills it.
		this.ipList = IpList;
	}

	public ArrayList<driver> getDriverList() {
		return driverList;
	}
	/**
	 * The next rebuild clears and refills the list set here.
	 */
	public void setDriverList(ArrayList<driver> DriverList) {
		this.driverList = DriverList;
	}
	/**
	 * @param properties the properties to set
	 */
	public void setProperties(List<DefaultProperty> properties) {
		// The next rebuild removes these properties from the sheet and clears this list.
		this.propertiesList = properties;
	}

	/**
	 * Rebuilds from the drivers stored in functionList, so categories and instances are recreated
	 * rather than taken from the state held in ipList.
	 */
	void refresh() {
		for (DefaultProperty property:propertiesList)
			removeProperty(property);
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

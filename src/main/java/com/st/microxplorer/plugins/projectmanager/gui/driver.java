/*
 * Holds one peripheral's settings: its IP name, driver choice, category flag, register-callback
 * string and child drivers.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.util.ArrayList;
import java.util.List;

class driver{
	private String IPname;
	private String Diver="HAL"; 
	/**
	 * Stays false when the three-argument constructor is used.
	 */
	private boolean category=false;
	private String regCallBack="NA";
	private List<driver> subParameters;
	

	public driver(String IPname,String Diver,String regCallBack){
		this.IPname=IPname;
		this.Diver=Diver;
		this.regCallBack=regCallBack;
		subParameters=new ArrayList<driver>();
	}
	
	public driver(String IPname,String Diver,boolean category,String regCallBack){
		this.IPname=IPname;
		this.Diver=Diver;
		this.category=category;
		this.regCallBack=regCallBack;
		subParameters=new ArrayList<driver>();
	}
	

	public List<driver> getSubParameters() {
		return subParameters;
	}

	public void setSubParameters(List<driver> subParameters) {
		this.subParameters = subParameters;
	}
	/**
	 * Creates a new list first if setSubParameters had stored null.
	 */
	public void addSubParameter(driver subParameter) {
		if(subParameters==null){
			subParameters=new ArrayList<driver>();
		}
		this.subParameters.add(subParameter);
	}
	
	
	public boolean isCategory() {
		return category;
	}


	public void setCategory(boolean category) {
		this.category = category;
	}


	public String getIPname() {
		return IPname;
	}
	public void setIPname(String IPname) {
		this.IPname = IPname;
	}
	public String getDiver() {
		return Diver;
	}
	public void setDiver(String Diver) {
		// Also passes the choice to DriverSelectorTable, keyed by IP name; setRegCallBack has no
		// such side effect.
		this.Diver = Diver;
		DriverSelectorTable.setfunctionDriver(Diver, IPname);
	}
	public String getRegCallBack() {
		return regCallBack;
	}

	public void setRegCallBack(String regCallBack) {
		this.regCallBack = regCallBack;
	}

}

/*
 * Lets a component's enabled state be set and read back through one contract.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

interface CEnable{
	// enable/disable 
	public void setEnabled(boolean cond);
	public boolean isEnabled();
}

/*
 * Stops a combo box from keeping an entry whose CEnable reports it disabled by restoring the last
 * accepted entry. It fires EventProjectSettingsChange through MxSystem only when the accepted
 * entry's text changes.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

	class ListenerForCombobox implements ActionListener
	{
		JComboBox BOx;
		Object Item;
		ListenerForCombobox(JComboBox Box)
		{
			BOx=Box;
			Item=BOx.getSelectedItem();
		}

		public void actionPerformed(ActionEvent e)
		{
			Object tempItem=BOx.getSelectedItem();
			
			// Every item must be a CEnable, otherwise this cast throws ClassCastException.
			if( ((CEnable)tempItem).isEnabled() ==false )
				BOx.setSelectedItem(Item);
			else if( Item.toString().equals(tempItem.toString())== false )
			{
				Item=tempItem;
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}

	}

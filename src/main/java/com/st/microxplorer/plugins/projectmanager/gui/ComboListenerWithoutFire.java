package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

	/**
	 * As ListenerForCombobox: a disabled item is refused and the previous one selected again,
	 * but no settings change event is fired.
	 */
	class ComboListenerWithoutFire implements ActionListener
	{
		JComboBox BOx;
		Object Item;
		ComboListenerWithoutFire(JComboBox Box)
		{
			BOx=Box;
			// The item selected at construction is the one restored if the first choice made is a
			// disabled item.
			Item=BOx.getSelectedItem();
		}

		public void actionPerformed(ActionEvent e)
		{
			Object tempItem=BOx.getSelectedItem();
			
			// A disabled choice is undone by selecting the remembered item again; only accepted
			// items are remembered.
			if( tempItem instanceof CEnable && ((CEnable)tempItem).isEnabled() ==false )
				BOx.setSelectedItem(Item);
			else
				Item=tempItem;
		}

	}

/*
 * Starts the whole program through its main entry and checks that the plug-in registered as "File
 * Manager" is loaded. It then reads the File menu's title and item texts on the event thread and
 * compares them, in order, with the expected list.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.ProgramDriver.fileMenu;
import static com.st.microxplorer.plugins.ProgramDriver.onEventThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;

public class StartTest
{
	@Test
	public void startLoadsTheFileManagerAndItsFileMenu() throws Exception
	{
		MicroXplorer.main(new String[0]);
		assertNotNull(PluginManage.getPlugin("File Manager"));

		final List<String> items = new ArrayList<String>();
		// Swing components are read on the event dispatch thread. JMenu.getItem returns null for
		// entries that are not menu items, such as separators, so those are skipped and the list
		// holds texts only.
		onEventThread(() -> {
			JMenu file = fileMenu();
			items.add(file.getText());
			for (int i = 0; i < file.getItemCount(); i++)
			{
				JMenuItem item = file.getItem(i);
				if (item != null)
					items.add(item.getText());
			}
		});
		assertEquals("[File, New Project ..., Load Project ..., Import Project ..., Save Project, Save Project As .., "
				+ "Close Project, Generate Report, Recent Projects, Exit]", items.toString());
	}
}

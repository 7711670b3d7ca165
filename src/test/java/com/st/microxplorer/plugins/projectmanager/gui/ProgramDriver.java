package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

/**
 * Drives the started program as a user does: new projects, clicks, answers to modal dialogs.
 */
class ProgramDriver
{
	static PluginView fileManager()
	{
		return PluginManage.getPlugin("File Manager");
	}

	/** The Project Manager view's panel (tabs Project, Code Generator, Advanced Settings). */
	static Component projectManagerPanel()
	{
		return PluginManage.getPlugin("Project Manager").getUI();
	}

	/** File Manager task 1 "Mcu:<name>": the selector dialog is answered with "Start Project". */
	static void newProject(String sMcu, List<String> lMessages) throws Exception
	{
		Thread clAnswers = answer(lMessages, "Start Project");
		onEventThread(() -> fileManager().getSpecificTask(1, "Mcu:" + sMcu));
		clAnswers.join(20000);
		lMessages.clear();
	}

	static void onEventThread(Runnable clRun) throws Exception
	{
		SwingUtilities.invokeAndWait(clRun);
	}

	/**
	 * A thread answering the coming modal dialogs in turn: a button text to click, or for a file
	 * chooser the path to approve. The messages of the option dialogs answered go to lMessages.
	 */
	static Thread answer(final List<String> lMessages, final String... sAnswers)
	{
		Thread clThread = new Thread(() -> {
			for (String sAnswer : sAnswers)
			{
				boolean bDone = false;
				for (int iTry = 0; (iTry < 200) && !bDone; iTry++)
				{
					try
					{
						Thread.sleep(100);
						final boolean[] bFound = { false };
						SwingUtilities.invokeAndWait(() -> bFound[0] = answerShowingDialog(sAnswer, lMessages));
						bDone = bFound[0];
					}
					catch (Exception e)
					{
						return;
					}
				}
			}
		});
		clThread.start();
		return clThread;
	}

	private static boolean answerShowingDialog(String sAnswer, List<String> lMessages)
	{
		for (Window clWindow : Window.getWindows())
		{
			if (!(clWindow instanceof JDialog) || !clWindow.isShowing())
				continue;
			JFileChooser clChooser = find(clWindow, JFileChooser.class, null);
			if (clChooser != null)
			{
				clChooser.setSelectedFile(new File(sAnswer));
				clChooser.approveSelection();
				return true;
			}
			AbstractButton clButton = find(clWindow, AbstractButton.class, sAnswer);
			if (clButton != null)
			{
				JOptionPane clPane = find(clWindow, JOptionPane.class, null);
				if (clPane != null)
					lMessages.add(String.valueOf(clPane.getMessage()));
				clButton.doClick();
				return true;
			}
		}
		return false;
	}

	/** The first component of that class (and, when given, that button text or component name). */
	static <T extends Component> T find(Component clComponent, Class<T> clClass, String sText)
	{
		if (clClass.isInstance(clComponent) && ((sText == null) || sText.equals(clComponent.getName())
				|| ((clComponent instanceof AbstractButton) && sText.equals(((AbstractButton) clComponent).getText()))))
			return clClass.cast(clComponent);
		if (clComponent instanceof Container)
		{
			for (Component clChild : ((Container) clComponent).getComponents())
			{
				T clFound = find(clChild, clClass, sText);
				if (clFound != null)
					return clFound;
			}
		}
		return null;
	}

	/** The combo box offering that item. */
	static JComboBox<?> comboWith(Component clComponent, String sItem)
	{
		if (clComponent instanceof JComboBox)
		{
			JComboBox<?> clCombo = (JComboBox<?>) clComponent;
			for (int i = 0; i < clCombo.getItemCount(); i++)
			{
				if (String.valueOf(clCombo.getItemAt(i)).equals(sItem))
					return clCombo;
			}
		}
		if (clComponent instanceof Container)
		{
			for (Component clChild : ((Container) clComponent).getComponents())
			{
				JComboBox<?> clFound = comboWith(clChild, sItem);
				if (clFound != null)
					return clFound;
			}
		}
		return null;
	}
}

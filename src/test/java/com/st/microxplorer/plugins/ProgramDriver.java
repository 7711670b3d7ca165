package com.st.microxplorer.plugins;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;

/**
 * Drives the started program as a user does: new projects, menus, clicks, answers to modal dialogs.
 */
public class ProgramDriver
{
	/** The start, with a firmware repository holding these (empty) firmware package folders. */
	public static void startWithRepository(File clRepository, String... sFirmwares)
	{
		// Firmware folders exist before the program starts; mkdirs also creates the repository
		// folder itself.
		for (String sFirmware : sFirmwares)
			new File(clRepository, sFirmware).mkdirs();
		System.setProperty("mx.repository", clRepository.getPath());
		MicroXplorer.main(new String[0]);
	}

	public static PluginView fileManager()
	{
		return PluginManage.getPlugin("File Manager");
	}

	public static Object task(int iTask, Object clParam)
	{
		return fileManager().getSpecificTask(iTask, clParam);
	}

	/** The Project Manager view's panel (tabs Project, Code Generator, Advanced Settings). */
	public static ProjectSettingsPanel projectManagerPanel()
	{
		return (ProjectSettingsPanel) PluginManage.getPlugin("Project Manager").getUI();
	}

	/** File Manager task 1 "Mcu:<name>": the selector dialog is answered with "Start Project". */
	public static void newProject(String sMcu, List<String> lMessages) throws Exception
	{
		// The answering thread starts before the task, because invokeAndWait returns only once the
		// modal dialog the task opens is closed.
		Thread clAnswers = answer(lMessages, "Start Project");
		onEventThread(() -> task(1, "Mcu:" + sMcu));
		// Waits at most 20 s; the messages collected are dropped, so a new project never fails on
		// them.
		clAnswers.join(20000);
		lMessages.clear();
	}

	public static void onEventThread(Runnable clRun) throws Exception
	{
		SwingUtilities.invokeAndWait(clRun);
	}

	/** Runs it later in the event thread (a modal dialog it shows does not block the caller). */
	public static FutureTask<Object> onEdt(Callable<Object> clCall)
	{
		FutureTask<Object> clTask = new FutureTask<Object>(clCall);
		// invokeLater, not invokeAndWait: the caller goes on and can answer a dialog the call
		// opens; get() on the task gives its result or exception.
		SwingUtilities.invokeLater(clTask);
		return clTask;
	}

	public static FutureTask<Object> onEdt(Runnable clRun)
	{
		return onEdt(() -> {
			clRun.run();
			return null;
		});
	}

	/**
	 * A thread answering the coming modal dialogs in turn: a button text to click, or for a file
	 * chooser the path to approve. The messages of the option dialogs shown go to lMessages; an
	 * option dialog without the expected button is closed (the test fails on the messages kept).
	 */
	public static Thread answer(final List<String> lMessages, final String... sAnswers)
	{
		Thread clThread = new Thread(() -> {
			for (String sAnswer : sAnswers)
			{
				boolean bDone = false;
				// Up to 300 tries 100 ms apart, about 30 s per answer; an answer not given in that
				// time is skipped and the next one awaited.
				for (int iTry = 0; (iTry < 300) && !bDone; iTry++)
				{
					try
					{
						Thread.sleep(100);
						final boolean[] bFound = { false };
						// The search runs on the event thread; the array carries its result out of
						// the lambda.
						SwingUtilities.invokeAndWait(() -> bFound[0] = answerShowingDialog(sAnswer, lMessages));
						bDone = bFound[0];
					}
					catch (Exception e)
					{
						// An interruption or a failing search ends all answering.
						return;
					}
				}
			}
		});
		// Daemon, so a thread still waiting never keeps the JVM alive.
		clThread.setDaemon(true);
		clThread.start();
		return clThread;
	}

	private static boolean answerShowingDialog(String sAnswer, List<String> lMessages)
	{
		for (Window clWindow : Window.getWindows())
		{
			if (!(clWindow instanceof JDialog) || !clWindow.isShowing())
				continue;
			// A file chooser takes the answer as a path, before any button is matched.
			JFileChooser clChooser = find(clWindow, JFileChooser.class, null);
			if (clChooser != null)
			{
				clChooser.setSelectedFile(new File(sAnswer));
				clChooser.approveSelection();
				return true;
			}
			AbstractButton clButton = find(clWindow, AbstractButton.class, sAnswer);
			JOptionPane clPane = find(clWindow, JOptionPane.class, null);
			// The message is kept before any click, so the text of every option dialog seen is
			// recorded.
			if (clPane != null)
				lMessages.add(String.valueOf(clPane.getMessage()));
			if (clButton != null)
			{
				clButton.doClick();
				return true;
			}
			if (clPane != null)
			{
				// Closing an unexpected option dialog stops it blocking; false keeps this answer
				// due for the next try.
				clWindow.dispose();
				return false;
			}
		}
		return false;
	}

	/** @return the showing dialog of that title */
	public static JDialog waitDialog(String sTitle) throws Exception
	{
		// 100 tries 100 ms apart: about 10 s before failing.
		for (int i = 0; i < 100; i++)
		{
			for (Window clWindow : Window.getWindows())
			{
				if ((clWindow instanceof JDialog) && clWindow.isShowing() && sTitle.equals(((JDialog) clWindow).getTitle()))
				{
					Thread.sleep(100);
					return (JDialog) clWindow;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + sTitle);
	}

	/** Clicks the button of the dialog of that title, from the test thread, and waits for the dialog to go. */
	public static void click(String sTitle, String sButton) throws Exception
	{
		JDialog clDialog = waitDialog(sTitle);
		AbstractButton clButton = find(clDialog, AbstractButton.class, sButton);
		assertNotNull(sButton, clButton);
		// The click runs later on the event thread since it may open a modal dialog; then up to 5
		// s for this dialog to close.
		SwingUtilities.invokeLater(() -> clButton.doClick());
		for (int i = 0; (i < 50) && clDialog.isShowing(); i++)
			Thread.sleep(100);
	}

	/** The first component of that class (and, when given, that button text or component name). */
	public static <T extends Component> T find(Component clComponent, Class<T> clClass, String sText)
	{
		// Depth first: the component itself, then its children in order; sText matches the
		// component name or a button's text.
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
	public static JComboBox<?> comboWith(Component clComponent, String sItem)
	{
		if (clComponent instanceof JComboBox)
		{
			JComboBox<?> clCombo = (JComboBox<?>) clComponent;
			for (int i = 0; i < clCombo.getItemCount(); i++)
			{
				// Items are compared by their string form.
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

	public static JMenu fileMenu()
	{
		return MicroXplorer.getMainFrame().getJMenuBar().getMenu(0);
	}

	public static JMenuItem fileMenuItem(String sText)
	{
		for (int i = 0; i < fileMenu().getItemCount(); i++)
		{
			// Separators come back as null items.
			JMenuItem clItem = fileMenu().getItem(i);
			if ((clItem != null) && sText.equals(clItem.getText()))
				return clItem;
		}
		throw new AssertionError("no menu item " + sText);
	}

	/** The value of a private field. */
	public static Object field(Object clObject, String sName)
	{
		try
		{
			// Only fields declared by the object's own class are found, not inherited ones.
			Field clField = clObject.getClass().getDeclaredField(sName);
			clField.setAccessible(true);
			return clField.get(clObject);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The text field kept in a private field. */
	public static JTextField text(Object clObject, String sName)
	{
		return (JTextField) field(clObject, sName);
	}

	public static String read(File clFile) throws Exception
	{
		// Read as UTF-8.
		return new String(Files.readAllBytes(clFile.toPath()), StandardCharsets.UTF_8);
	}
}

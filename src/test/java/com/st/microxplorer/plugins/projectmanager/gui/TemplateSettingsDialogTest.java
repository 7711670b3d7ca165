/*
 * Drives the started program to check that the Code Generator template settings are kept with a
 * project. Both tests share one temporary folder and one program started before them, so each
 * begins with its own newProject call. The settingsDialog helper clicks "Settings...", waits for
 * the dialog, and hands it to a lambda on the event thread. Failures inside that lambda are
 * rethrown on the test thread.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Code Generator tab "Settings..." in the started program: the template folders chosen are saved
 * in the project and come back when it is loaded.
 */
public class TemplateSettingsDialogTest
{
	@ClassRule
	public static TemporaryFolder m_clFolder = new TemporaryFolder();

	/**
	 * Labels that find uses to locate the two folder text fields.
	 */
	private static final String SourceCte = "Templates Source Folder";
	private static final String DestinationCte = "Generated Files Destination Folder";

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// Runs once for the class, so settings changed by one test stay in the program when the
		// next test starts.
		startWithRepository(m_clFolder.newFolder("Repository"), "STM32Cube_FW_F4_V1.0");
	}

	@Test
	public void templateFoldersSurviveSaveAndLoad() throws Exception
	{
		List<String> lMessages = new ArrayList<String>(); // the messages of the option dialogs answered, in order
		newProject("STM32F407VGTx", lMessages);
		File clTemplates = m_clFolder.newFolder("templates");
		// The template's name must appear later in the .ioc templates list, written as
		// "board.h.ftl,".
		Files.write(new File(clTemplates, "board.h.ftl").toPath(), "// ${name}\n".getBytes());
		String sDestination = m_clFolder.getRoot().getPath() + File.separator + "out";

		// the user unticks both "use default" boxes and types the folders
		settingsDialog((JDialog clDialog) -> {
			// One click toggles the box, so this relies on a new project starting with it ticked,
			// as the second test asserts.
			find(clDialog, JCheckBox.class, "Use default templates").doClick();
			find(clDialog, JTextField.class, SourceCte).setText(clTemplates.getPath());
			find(clDialog, JCheckBox.class, "Use default destination (project folder)").doClick();
			find(clDialog, JTextField.class, DestinationCte).setText(sDestination);
			find(clDialog, AbstractButton.class, "Ok").doClick();
		});
		File clIoc = new File(m_clFolder.getRoot(), "blink" + File.separator + "blink.ioc");
		onEventThread(() -> fileManager().getSpecificTask(5, Arrays.asList(clIoc.getPath())));
		String sIoc = read(clIoc);
		// The whole file is the failure message. The expected line includes the trailing comma and
		// newline.
		assertTrue(sIoc, sIoc.contains("ProjectManager.TemplatesList=board.h.ftl,\n"));

		// back to the defaults, then the project is loaded again
		settingsDialog((JDialog clDialog) -> {
			// Clicking again ticks both boxes back. This change stays in memory only, because the
			// .ioc is not written again.
			find(clDialog, JCheckBox.class, "Use default templates").doClick();
			find(clDialog, JCheckBox.class, "Use default destination (project folder)").doClick();
			find(clDialog, AbstractButton.class, "Ok").doClick();
		});
		// The answering thread is started before the call below so that a prompt shown during it
		// gets "No". The join waits at most 20 s.
		Thread clAnswers = answer(lMessages, "No"); // the change is not saved
		onEventThread(() -> fileManager().getSpecificTask(2, clIoc.getPath()));
		clAnswers.join(20000);

		// The expected values are those written to the .ioc before the revert, so they can only
		// have come back from the file.
		settingsDialog((JDialog clDialog) -> {
			assertFalse(find(clDialog, JCheckBox.class, "Use default templates").isSelected());
			assertEquals(clTemplates.getPath(), find(clDialog, JTextField.class, SourceCte).getText());
			assertFalse(find(clDialog, JCheckBox.class, "Use default destination (project folder)").isSelected());
			assertEquals(sDestination, find(clDialog, JTextField.class, DestinationCte).getText());
			find(clDialog, AbstractButton.class, "Cancel").doClick();
		});
	}

	@Test
	public void newProjectStartsWithDefaultTemplateAndLibrarySettings() throws Exception
	{
		List<String> lMessages = new ArrayList<String>(); // the messages of the option dialogs answered, in order
		newProject("STM32F407VGTx", lMessages);
		settingsDialog((JDialog clDialog) -> {
			find(clDialog, JCheckBox.class, "Use default templates").doClick();
			find(clDialog, JTextField.class, SourceCte).setText(m_clFolder.getRoot().getPath());
			find(clDialog, JCheckBox.class, "Use default destination (project folder)").doClick();
			find(clDialog, AbstractButton.class, "Ok").doClick();
		});
		CodeGenChoiceTab clTab = find(projectManagerPanel(), CodeGenChoiceTab.class, null);
		onEventThread(() -> find(clTab, AbstractButton.class, "Copy only the necessary library files").doClick());
		File clIoc = new File(m_clFolder.getRoot(), "custom" + File.separator + "custom.ioc");
		onEventThread(() -> fileManager().getSpecificTask(5, Arrays.asList(clIoc.getPath())));

		newProject("STM32L476RGTx", lMessages);
		assertTrue(find(projectManagerPanel(), AbstractButton.class, "Copy all used libraries into the project folder").isSelected());
		settingsDialog((JDialog clDialog) -> {
			assertTrue(find(clDialog, JCheckBox.class, "Use default templates").isSelected());
			assertEquals("", find(clDialog, JTextField.class, SourceCte).getText());
			assertTrue(find(clDialog, JCheckBox.class, "Use default destination (project folder)").isSelected());
			find(clDialog, AbstractButton.class, "Cancel").doClick();
		});
	}

	/**
	 * The lambdas passed to settingsDialog implement this interface.
	 */
	interface DialogUser
	{
		void use(JDialog clDialog);
	}

	/** Code Generator tab "Settings...": the template settings dialog is used, in the event thread, once shown. */
	private static void settingsDialog(DialogUser clUser) throws Exception
	{
		CodeGenChoiceTab clTab = find(projectManagerPanel(), CodeGenChoiceTab.class, null);
		onEventThread(() -> find(clTab, AbstractButton.class, "Settings...").doClick());
		// One-element arrays let the lambda set results that the loop and the checks below read.
		final Throwable[] clFailure = { null };
		final boolean[] bUsed = { false };
		// The loop polls up to 200 times, 100 ms apart, which gives the dialog about 20 s to
		// appear.
		for (int iTry = 0; (iTry < 200) && !bUsed[0]; iTry++)
		{
			Thread.sleep(100);
			onEventThread(() -> {
				for (Window clWindow : Window.getWindows())
				{
					// Checking bUsed here means only the first showing dialog found is used, even
					// if the window list holds more.
					if ((clWindow instanceof TemplateSettingsDialog) && clWindow.isShowing() && !bUsed[0])
					{
						bUsed[0] = true;
						try
						{
							clUser.use((JDialog) clWindow);
						}
						catch (Throwable e)
						{
							// Catching Throwable also catches the assertion errors thrown inside
							// the user. The dialog is disposed so it is not left open for later
							// steps.
							clFailure[0] = e;
							clWindow.dispose();
						}
					}
				}
			});
		}
		assertTrue("no Template Settings dialog", bUsed[0]);
		// Wrapping the error reports it as a failure of the test thread.
		if (clFailure[0] != null)
			throw new AssertionError(clFailure[0]);
	}
}

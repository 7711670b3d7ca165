/*
 * Checks the OpenSTLinux settings panel of an MP project in a program started once. Before the
 * start, a repository is built holding one manifest file of name=version lines. The panel must
 * show version 2.0, the part of the file name after MP1_, and list each manifest entry. Values are
 * typed through a helper that also fires the key-release and focus-lost listeners. The file
 * manager's task 4 is then run, and the .ioc text or the panel field is read back.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Project tab's OpenSTLinux settings of an MP project in the started program.
 */
public class OpenSTLinuxSettingsPanelTest
{
	/**
	 * Class-scoped: the repository and the folders made by name are created once for the class.
	 * newFolder fails on a name that already exists, so each name is used only once.
	 */
	@ClassRule
	public static TemporaryFolder m_clFolder = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// the repository: a firmware package and an OpenSTLinux manifest of the MP1 family
		File clRepository = m_clFolder.newFolder("Repository");
		File clManifests = new File(clRepository, "OpenSTLinux");
		clManifests.mkdirs();
		// Two lines, which the panel's text area must list as TF-A and U-Boot with their versions.
		Files.write(new File(clManifests, "MP1_2.0.manifest").toPath(), "TF-A=v2.2\nU-Boot=v2020.01\n".getBytes());
		startWithRepository(clRepository, "STM32Cube_FW_MP1_V1.0");
	}

	@Test
	public void mpProjectSaveCreatesAndKeepsItsDeviceTreeFolder() throws Exception
	{
		List<String> lMessages = new ArrayList<String>(); // the messages of the option dialogs answered, in order
		newProject("STM32MP157CAAx", lMessages);
		OpenSTLinuxSettingsPanel clPanel = find(projectManagerPanel(), OpenSTLinuxSettingsPanel.class, null);
		assertEquals("2.0", find(clPanel, JTextField.class, "Manifest Version").getText());
		// %-22s left-aligns each name in 22 characters; for example, TF-A is followed by 18
		// spaces, then v2.2 and a newline.
		assertEquals(String.format("%-22s%s\n%-22s%s\n", "TF-A", "v2.2", "U-Boot", "v2020.01"),
				find(clPanel, JTextArea.class, null).getText());

		// the user types the project name and location in the Project tab, then saves
		File clLocation = m_clFolder.newFolder("projects");
		ProjectChoiceTab clTab = find(projectManagerPanel(), ProjectChoiceTab.class, null);
		onEventThread(() -> {
			type(find(clTab, JTextField.class, "Project Name"), "mpu");
			type(find(clTab, JTextField.class, "Project Location"), clLocation.getPath());
		});
		File clDefault = new File(clLocation, "mpu" + File.separator + "CA7" + File.separator + "DeviceTree");
		// Once the name and location are typed, the default device tree folder is
		// <location>/mpu/CA7/DeviceTree with a trailing separator.
		assertEquals(clDefault.getPath() + File.separator, clPanel.getDeviceTreeLocationText());

		// the user types another device tree folder, then saves twice (File > Save)
		File clDeviceTree = new File(m_clFolder.getRoot(), "mp1tree");
		onEventThread(() -> type(find(clPanel, JTextField.class, "DeviceTree Root Location"), clDeviceTree.getPath()));
		File clIoc = new File(clLocation, "mpu" + File.separator + "mpu.ioc");
		// Two runs check that the typed folder is still written after a second save, once the
		// first save has created it.
		for (int iSave = 0; iSave < 2; iSave++)
		{
			onEventThread(() -> task(4, null));
			String sIoc = read(clIoc);
			// The line must end right after the path, so nothing is appended to the typed folder.
			assertTrue(sIoc, sIoc.contains("ProjectManager.DeviceTreeLocation=" + clDeviceTree.getPath() + "\n"));
		}
		// The folder did not exist before; it must exist after the saves.
		assertTrue(clDeviceTree.isDirectory());
		// After saving, the field shows the typed path without a trailing separator, unlike the
		// default shown earlier.
		assertEquals(clDeviceTree.getPath(), clPanel.getDeviceTreeLocationText());
	}

	@Test
	public void importedMpProjectShowsItsDeviceTreeFolder() throws Exception
	{
		List<String> lMessages = new ArrayList<String>(); // the messages of the option dialogs answered, in order
		newProject("STM32MP157CAAx", lMessages);
		ProjectChoiceTab clTab = find(projectManagerPanel(), ProjectChoiceTab.class, null);
		OpenSTLinuxSettingsPanel clPanel = find(projectManagerPanel(), OpenSTLinuxSettingsPanel.class, null);
		File clLocation = m_clFolder.newFolder("saved");
		File clDeviceTree = new File(m_clFolder.getRoot(), "savedtree");
		onEventThread(() -> {
			type(find(clTab, JTextField.class, "Project Name"), "mps");
			type(find(clTab, JTextField.class, "Project Location"), clLocation.getPath());
			type(find(clPanel, JTextField.class, "DeviceTree Root Location"), clDeviceTree.getPath());
			// Task 4 runs in the same event-thread call, after all three fields are typed.
			task(4, null);
		});

		// a new MP project takes the saved project's settings: File > Import Project
		newProject("STM32MP157CAAx", lMessages);
		// The click is wrapped in a FutureTask, so the test fills and confirms the Import Project
		// dialog before waiting at most 10 seconds on the task.
		FutureTask<Object> clImport = onEdt(() -> fileMenuItem("Import Project ...").doClick());
		JDialog clDialog = waitDialog("Import Project");
		// The text field found in the dialog gets the saved project's path, <saved>/mps/mps.ioc.
		SwingUtilities.invokeAndWait(() -> find(clDialog, JTextField.class, null)
				.setText(new File(clLocation, "mps" + File.separator + "mps.ioc").getPath()));
		click("Import Project", "Ok");
		clImport.get(10, TimeUnit.SECONDS);
		// The panel is looked up again after the import instead of reusing an earlier reference.
		assertEquals(clDeviceTree.getPath(), find(projectManagerPanel(), OpenSTLinuxSettingsPanel.class, null).getDeviceTreeLocationText());
	}

	/** The user types a text into a field and leaves it. */
	private static void type(JTextField clField, String sText)
	{
		clField.setText(sText);
		// setText fires document events but no key events, so an End key release is dispatched to
		// run the field's key listeners as typing would.
		clField.dispatchEvent(new KeyEvent(clField, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
		// focusLost is called on each listener directly instead of moving real focus, so no
		// visible, focusable window is needed.
		for (FocusListener clListener : clField.getFocusListeners())
			clListener.focusLost(new FocusEvent(clField, FocusEvent.FOCUS_LOST));
	}
}

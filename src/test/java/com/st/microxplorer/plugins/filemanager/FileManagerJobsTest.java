/*
 * Tests the File menu jobs against one program started once for the whole class, with a temporary
 * user home and two ImportRecorder plug-ins added. Each test works from the test thread: it queues
 * the job on the event thread with onEdt so that a modal dialog does not block it, answers the
 * dialog with click by title and button, then waits on the future. The tests share the program's
 * state (current project, recent list, the mx.db property), so closeDialogs disposes showing
 * dialogs, clears the modified flag and clears mx.db after every test. newMcuProject and saveAs
 * are also used by ExitTest.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

/**
 * The File menu jobs in the started program: the plug-in's menu items and tasks, with the modal
 * dialogs answered from the test thread.
 */
public class FileManagerJobsTest
{
	@Rule
	public TemporaryFolder m_clTmp = new TemporaryFolder();

	/**
	 * Static because the recorder plug-ins stay registered across tests; each importConfig call
	 * appends "name:path", and a test clears it before importing.
	 */
	private static final List<String> s_lImported = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception
	{
		// Set before main so the program's user files, such as the recent list, go to a fresh
		// folder.
		System.setProperty("user.home", Files.createTempDirectory("fmhome").toString());
		MicroXplorer.main(new String[0]);
		// two plug-ins telling which project they were asked to import
		PluginManage.addPluginView(new ImportRecorder("Recorder"));
		// Named "PCC" so that the import test can check that this plug-in is left out when
		// unchecked.
		PluginManage.addPluginView(new ImportRecorder("PCC"));
	}

	@Test
	public void newProjectIsAnUntitledProjectForTheChosenMcu() throws Exception
	{
		newMcuProject("STM32L476RGTx");
		assertEquals("STM32L476RGTx", MxSystem.getMxMcu().getName());
		// Task 9 gives the project file name, "Untitled" before any save. Task 11 gives TRUE here
		// and after a close, and FALSE right after a save.
		assertEquals("Untitled", task(9, null));
		assertEquals(Boolean.TRUE, task(11, null));
	}

	@Test
	public void newProjectForABoardWithoutConfigurationFileTakesItsMcu() throws Exception
	{
		// onEdt rather than onEventThread, because the task shows modal dialogs that the test
		// thread must answer before the future completes.
		FutureTask<Object> clNew = onEdt(() -> fileManager().getSpecificTask(1, "Board:NUCLEO-G071RB"));
		click("New Project from a Board", "Start Project");
		// Answering "No" still gives a project whose MCU comes from the board.
		click("Board Project Options: NUCLEO-G071RB", "No");
		clNew.get(10, TimeUnit.SECONDS);
		assertEquals("STM32G071RBTx", MxSystem.getMxMcu().getName());
		assertEquals("NUCLEO-G071RB", MxSystem.getMxBoard().getBoardName());
	}

	@Test
	public void changedBoardProjectWritesNoBackupBesideTheBoardsFile() throws Exception
	{
		// The database is copied so that mx.db can point the program at a folder whose boards
		// listing this test checks.
		File clDb = m_clTmp.newFolder("db");
		FileUtils.copyDirectory(new File(MicroXplorer.getDataBaseInstallationPath()), clDb);
		System.setProperty("mx.db", clDb.getPath());
		FutureTask<Object> clNew = onEdt(() -> fileManager().getSpecificTask(1, "Board:NUCLEO-L476RG"));
		click("New Project from a Board", "Start Project");
		click("Board Project Options: NUCLEO-L476RG", "Yes");
		clNew.get(10, TimeUnit.SECONDS);
		// Changing the toolchain changes the project; the boards folder must still hold only its
		// two .ioc files, with no backup added.
		onEventThread(() -> toolchainCombo().setSelectedIndex(1));
		assertEquals(Arrays.asList("NUCLEO-L476RG_AllConfig.ioc", "NUCLEO-L476RG_Config.ioc"),
				Arrays.asList(new File(clDb, "plugins/boardmanager/boards").list()));
	}

	@Test
	public void afterACloseAChangedToolchainAsksNoSaveQuestionAtNewProject() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		onEdt(() -> fileMenuItem("Close Project").doClick()).get(10, TimeUnit.SECONDS);
		// Changes the toolchain with no project open. If a save question came first, the click in
		// the next newMcuProject would find no selector dialog and fail.
		onEventThread(() -> toolchainCombo().setSelectedIndex(1));
		// the selector comes first, no save question
		newMcuProject("STM32L476RGTx");
		assertEquals("STM32L476RGTx", MxSystem.getMxMcu().getName());
	}

	@Test
	public void savedProjectComesBackFromRecentProjectsAfterClose() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		File clIoc = saveAs(new File(m_clTmp.getRoot(), "Demo").getPath());
		assertEquals(new File(m_clTmp.getRoot(), "Demo" + File.separator + "Demo.ioc"), clIoc);
		assertTrue(read(clIoc).contains("Mcu.Name=STM32F407VGTx"));
		assertEquals(Boolean.FALSE, task(11, null));

		onEdt(() -> fileMenuItem("Close Project").doClick()).get(10, TimeUnit.SECONDS);
		// After a close the MCU name is empty.
		assertEquals("", MxSystem.getMxMcu().getName());
		assertEquals(Boolean.TRUE, task(11, null));

		// The saved project is the first recent entry, and its menu text is the full file path.
		JMenuItem clRecent = recentItems().get(0);
		assertEquals(clIoc.getPath(), clRecent.getText());
		onEdt(() -> clRecent.doClick()).get(10, TimeUnit.SECONDS);
		assertEquals("STM32F407VGTx", MxSystem.getMxMcu().getName());
		assertEquals("Demo.ioc", task(9, null));
		assertEquals("Demo.ioc - STM32F407VGTx - MX plug-ins host", MicroXplorer.getMainFrame().getTitle());
	}

	@Test
	public void importGivesTheChosenProjectToEveryPluginButAnUncheckedPcc() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		File clIoc = saveAs(new File(m_clTmp.getRoot(), "Other").getPath());
		// the other project's choices on the Project, Code Generator and Advanced Settings tabs (function ranks too)
		String sRanks = "ProjectManager.functionlistsort=1-MX_NVIC_Init-NVIC-false-HAL-false,2-SystemClock_Config-RCC-false-HAL-false,3-MX_SYS_Init-SYS-false-HAL-false\n";
		Files.write(clIoc.toPath(), ("ProjectManager.HeapSize=0x1234\nProjectManager.LibraryCopy=1\nProjectManager.RegisterCallBack=RCC\n" + sRanks)
				.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		newMcuProject("STM32L476RGTx");
		s_lImported.clear();

		FutureTask<Object> clImport = onEdt(() -> fileMenuItem("Import Project ...").doClick());
		JDialog clDialog = waitDialog("Import Project");
		// The Import dialog's first text field takes the project path.
		SwingUtilities.invokeAndWait(() -> find(clDialog, JTextField.class, null).setText(clIoc.getPath()));
		click("Import Project", "Ok");
		clImport.get(10, TimeUnit.SECONDS);
		// Only the Recorder plug-in receives the path; PCC, left unchecked, is not called.
		assertEquals(Arrays.asList("Recorder:" + clIoc.getPath()), s_lImported);
		assertEquals("0x1234", text(projectManagerPanel().getProjectChoiceDisplay(), "m_clHeapText").getText());
		assertTrue(((AbstractButton) field(projectManagerPanel().getCodeGenChoiceDisplay(), "m_clLibNeedRadioButton")).isSelected());
		Property clCallBack = ((PropertySheetPanel) field(projectManagerPanel().getCodeGenSortingDisplay(), "regCallBackTable")).getProperties()[0];
		assertEquals("RCC=ENABLE", clCallBack.getName() + "=" + clCallBack.getValue());
		// The import takes the settings but not the name: the name field stays empty and the
		// project stays "Untitled".
		assertEquals("", text(projectManagerPanel().getProjectChoiceDisplay(), "m_clProjectNameText").getText());
		assertEquals("Untitled", task(9, null));
		// Saving the imported project must write the imported function ranks unchanged.
		assertTrue(read(saveAs(new File(m_clTmp.getRoot(), "Imported").getPath())).contains(sRanks));
	}

	@Test
	public void importCancelledAtTheSaveQuestionLeavesTheProjectModified() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		// the host marks the project modified; the Import item stays enabled
		SwingUtilities.invokeAndWait(() -> MicroXplorer.getIMainFrame().getMainPanel().setModified());
		FutureTask<Object> clImport = onEdt(() -> fileMenuItem("Import Project ...").doClick());
		click("Warning: Import Project", "Cancel");
		clImport.get(10, TimeUnit.SECONDS);
		assertTrue(MicroXplorer.getIMainFrame().getMainPanel().isModified());
	}

	@Test
	public void clearedRecentListIsNotWrittenBackByTheNextSave() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		File clFirst = saveAs(new File(m_clTmp.getRoot(), "First").getPath());
		// Clicks the last item of Recent Projects, the one that clears the list.
		onEdt(() -> recentMenu().getItem(recentMenu().getItemCount() - 1).doClick()).get(10, TimeUnit.SECONDS);
		newMcuProject("STM32F407VGTx");
		File clSecond = saveAs(new File(m_clTmp.getRoot(), "Second").getPath());

		// Task 17 gives the second project's path, and the second slot stays hidden, so the
		// cleared first entry was not written back.
		assertEquals(clSecond.getPath(), task(17, null));
		assertFalse(recentItems().get(1).isVisible());
		assertTrue(clFirst.exists());
	}

	@Test
	public void backupFileFollowsTheProjectSavedAs() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		File clIoc = saveAs(new File(m_clTmp.getRoot(), "Backup").getPath());
		File clBackup = new File(clIoc.getPath() + "_bkp");
		// Marking a saved project modified writes a "_bkp" file beside it.
		SwingUtilities.invokeAndWait(() -> MicroXplorer.getIMainFrame().getMainPanel().setModified());
		assertTrue(clBackup.exists());
		FutureTask<Object> clClose = onEdt(() -> fileMenuItem("Close Project").doClick());
		// Closing with "No" (no save) must remove the backup.
		click("Warning: Close Project", "No");
		clClose.get(10, TimeUnit.SECONDS);
		assertFalse(clBackup.exists());

		onEdt(() -> recentItems().get(0).doClick()).get(10, TimeUnit.SECONDS);
		SwingUtilities.invokeAndWait(() -> MicroXplorer.getIMainFrame().getMainPanel().setModified());
		clClose = onEdt(() -> fileMenuItem("Close Project").doClick());
		// Closing with "Yes" (save) must also leave no backup.
		click("Warning: Close Project", "Yes");
		clClose.get(10, TimeUnit.SECONDS);
		assertFalse(clBackup.exists());

		newMcuProject("STM32F407VGTx");
		// A new untitled project must not write a backup at the old project's path.
		SwingUtilities.invokeAndWait(() -> MicroXplorer.getIMainFrame().getMainPanel().setModified());
		assertFalse(clBackup.exists());
	}

	@Test
	public void saveAsOfANameEndingWithIocMakesTheSameProjectFolder() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		// The ".ioc" suffix is dropped for the folder: "Named.ioc" gives Named/Named.ioc.
		File clIoc = saveAs(new File(m_clTmp.getRoot(), "Named.ioc").getPath());
		assertEquals(new File(m_clTmp.getRoot(), "Named" + File.separator + "Named.ioc"), clIoc);
		assertTrue(clIoc.isFile());
	}

	@Test
	public void saveAsOverAnExistingProjectAsksAndNoKeepsIt() throws Exception
	{
		File clExisting = new File(m_clTmp.getRoot(), "Kept" + File.separator + "Kept.ioc");
		clExisting.getParentFile().mkdirs();
		Files.write(clExisting.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		newMcuProject("STM32F407VGTx");

		// Task 5 is Save As; its result is FALSE when the overwrite is refused.
		FutureTask<Object> clSaveAs = onEdt(() -> task(5, null));
		JDialog clChooser = waitDialog("Save Project As");
		// Typing the existing project's folder makes Save As target Kept/Kept.ioc, which triggers
		// the overwrite warning.
		SwingUtilities.invokeAndWait(() -> find(clChooser, JTextField.class, null).setText(clExisting.getParent()));
		click("Save Project As", "Save");
		click("Warning: Save Project As", "No");
		assertEquals(Boolean.FALSE, clSaveAs.get(10, TimeUnit.SECONDS));
		assertEquals("old", read(clExisting));
		assertEquals("Untitled", task(9, null));
	}

	@Test
	public void configSaveextThatCannotWriteFailsAndLeavesTheProjectModified() throws Exception
	{
		newMcuProject("STM32F407VGTx");
		SwingUtilities.invokeAndWait(() -> MicroXplorer.getIMainFrame().getMainPanel().setModified());
		// the typed command as the start's script runs it; its folder is a regular file
		File clUnder = new File(m_clTmp.newFile("plain"), "ext.ioc");
		assertEquals(Boolean.FALSE, onEdt(() -> CommandLineManager.runCommand("config saveext " + clUnder.getPath())).get(10, TimeUnit.SECONDS));
		assertTrue(MicroXplorer.getIMainFrame().getMainPanel().isModified());
	}

	@Test
	public void loadOfAFileNamingNoMcuFailsAndKeepsTheProjectUntitled() throws Exception
	{
		File clBad = m_clTmp.newFile("bad.ioc");
		// A file without an Mcu.Name line; task 2 returns 0 once the error dialog is closed with
		// OK.
		Files.write(clBad.toPath(), "key=value\n".getBytes(StandardCharsets.UTF_8));

		FutureTask<Object> clLoad = onEdt(() -> task(2, clBad.getPath()));
		click("Load Project", "OK");
		assertEquals(0, clLoad.get(10, TimeUnit.SECONDS));
		assertEquals("", MxSystem.getMxMcu().getName());
		// The loading flag must be reset even after the failed load.
		assertFalse(MxSystem.isLoadingIOC());
	}

	@Test
	public void loadProjectOpensTheFileChosenWithoutBackup() throws Exception
	{
		newMcuProject("STM32L476RGTx");
		File clIoc = saveAs(new File(m_clTmp.getRoot(), "Chosen").getPath());
		newMcuProject("STM32F407VGTx");

		List<String> lMessages = new ArrayList<String>();
		// The answer thread approves the chooser with the path, and any option dialog's message
		// lands in lMessages, which must stay empty.
		answer(lMessages, clIoc.getPath());
		// 30 s leaves room for the answer thread, which polls for the chooser every 100 ms.
		onEdt(() -> fileMenuItem("Load Project ...").doClick()).get(30, TimeUnit.SECONDS);
		assertEquals("STM32L476RGTx", MxSystem.getMxMcu().getName());
		assertEquals("Chosen.ioc", task(9, null));
		assertFalse(new File(clIoc.getPath() + "_bkp").exists());
		assertEquals(new ArrayList<String>(), lMessages);
	}

	@Test
	public void newProjectFromAnExampleOfThePacksLoadsACopyOfItsProject() throws Exception
	{
		File clDb = m_clTmp.newFolder("db");
		FileUtils.copyDirectory(new File(MicroXplorer.getDataBaseInstallationPath()), clDb);
		// A minimal example project under a pack's Projects folder in the copied database.
		File clExample = new File(clDb, "packs/Pack.1.0.0/Projects/Blinky/Blinky.ioc");
		clExample.getParentFile().mkdirs();
		Files.write(clExample.toPath(), "Mcu.Name=STM32L476RGTx\nProjectManager.HeapSize=0x345\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("mx.db", clDb.getPath());

		FutureTask<Object> clNew = onEdt(() -> task(1, "Mcu:STM32F407VGTx"));
		JDialog clSelector = waitDialog("New Project from a MCU/MPU");
		// Index 2 selects the selector's third tab; with it, Start Project loads the copied
		// example instead of the MCU given to task 1, as the assertions below check.
		SwingUtilities.invokeAndWait(() -> find(clSelector, JTabbedPane.class, null).setSelectedIndex(2));
		click("New Project from a MCU/MPU", "Start Project");
		clNew.get(10, TimeUnit.SECONDS);
		assertEquals("STM32L476RGTx", MxSystem.getMxMcu().getName());
		assertEquals("Blinky.ioc", task(9, null));
		assertEquals("0x345", text(projectManagerPanel().getProjectChoiceDisplay(), "m_clHeapText").getText());
	}

	/** A dialog or a modified project a failed test left would block the next tests. */
	@After
	public void closeDialogs() throws Exception
	{
		// Runs on the event thread, where the dialogs and the main panel's flag are handled.
		SwingUtilities.invokeAndWait(() -> {
			for (Window clWindow : Window.getWindows())
				if ((clWindow instanceof JDialog) && clWindow.isShowing())
					clWindow.dispose();
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		});
		// Later tests use the installed database again.
		System.clearProperty("mx.db");
	}

	// - the program as a user drives it ---------------------------------------------------

	/** New Project, the MCU chosen in the selector. */
	static void newMcuProject(String sMcu) throws Exception
	{
		FutureTask<Object> clNew = onEdt(() -> task(1, "Mcu:" + sMcu));
		click("New Project from a MCU/MPU", "Start Project");
		clNew.get(10, TimeUnit.SECONDS);
	}

	/** Save As, the project folder typed in the chooser; @return the project file written */
	static File saveAs(String sFolder) throws Exception
	{
		FutureTask<Object> clSaveAs = onEdt(() -> fileMenuItem("Save Project As ..").doClick());
		JDialog clChooser = waitDialog("Save Project As");
		SwingUtilities.invokeAndWait(() -> find(clChooser, JTextField.class, null).setText(sFolder));
		click("Save Project As", "Save");
		clSaveAs.get(10, TimeUnit.SECONDS);
		// Task 10 gives the path of the project file just saved.
		return new File((String) task(10, null));
	}

	/** The Toolchain / IDE combo of the Project tab. */
	static JComboBox<?> toolchainCombo()
	{
		// Read through reflection from the Project tab's private field.
		return (JComboBox<?>) field(projectManagerPanel().getProjectChoiceDisplay(), "m_clProjectToolChainComboBox");
	}

	static JMenu recentMenu()
	{
		return (JMenu) fileMenuItem("Recent Projects");
	}

	static List<JMenuItem> recentItems()
	{
		List<JMenuItem> lItems = new ArrayList<JMenuItem>();
		// The last two menu items are not project entries; the last one is the item that clears
		// the list.
		for (int i = 0; i < recentMenu().getItemCount() - 2; i++)
			lItems.add(recentMenu().getItem(i));
		return lItems;
	}

	/** A plug-in that records the project it is asked to import. */
	static class ImportRecorder extends PluginView
	{
		private final String m_sName;

		ImportRecorder(String sName)
		{
			m_sName = sName;
		}

		@Override
		public String getName()
		{
			return m_sName;
		}

		@Override
		public Component getUI()
		{
			return null;
		}

		@Override
		public void importConfig(String sPathFileName)
		{
			// Records the plug-in name with the path so the test can tell which plug-ins were
			// called.
			s_lImported.add(m_sName + ":" + sPathFileName);
		}
	}
}

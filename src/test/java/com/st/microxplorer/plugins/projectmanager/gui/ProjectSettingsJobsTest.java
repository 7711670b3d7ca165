package com.st.microxplorer.plugins.projectmanager.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

/**
 * The Project Manager view of the started program: its three tabs and its settings in the .ioc.
 */
public class ProjectSettingsJobsTest
{
	@ClassRule
	public static TemporaryFolder m_clFolder = new TemporaryFolder();

	/** the messages of the option dialogs answered, in order */
	private final List<String> m_lMessages = new ArrayList<String>();

	@BeforeClass
	public static void startProgram() throws Exception
	{
		File clRepository = m_clFolder.newFolder("Repository");
		new File(clRepository, "STM32Cube_FW_F4_V1.27.0").mkdirs();
		new File(clRepository, "STM32Cube_FW_G0_V1.6.0").mkdirs();
		System.setProperty("mx.repository", clRepository.getPath());
		MicroXplorer.main(new String[0]);
	}

	@Test
	public void settingsSetInTheTabsAreSavedAndLoadedBack() throws Exception
	{
		newProject("STM32F407VGTx");
		ProjectChoiceTab clTab = panel().getProjectChoiceDisplay();
		String sLocation = m_clFolder.getRoot().getPath();
		onEventThread(() -> {
			text(clTab, "m_clProjectNameText").setText("Demo");
			text(clTab, "m_clProjectLocationText").setText(sLocation);
			text(clTab, "m_clHeapText").setText("0x300");
			text(clTab, "m_clStackText").setText("0x500");
			((JComboBox<?>) field(clTab, "m_clProjectToolChainComboBox")).setSelectedIndex(1);
			fileMenuItem("Save Project").doClick();
		});

		File clIoc = new File(sLocation, "Demo" + File.separator + "Demo.ioc");
		assertTrue(clIoc.isFile());
		onEventThread(() -> {
			assertTrue(MxSystem.getMxSystem().startLoadConfig(clIoc.getPath()));
			try
			{
				ProjectSettings clSettings = new ProjectSettings();
				clSettings.load(clIoc.getPath());
				assertEquals("Demo", clSettings.getProjectName());
				assertEquals(clIoc.getParent(), clSettings.getProjectPath());
				assertEquals("MDK-ARM V5.27", clSettings.getTargetToolchain());
				assertEquals("0x300", clSettings.getHeapSize());
				assertEquals("0x500", clSettings.getStackSize());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void projectTabRefusesAnEmptyNameAndANonHexHeap() throws Exception
	{
		newProject("STM32F407VGTx");
		ProjectChoiceTab clTab = panel().getProjectChoiceDisplay();
		ProjectSettings clSettings = panel().getProjectSettings();
		final boolean[] bSaved = new boolean[2];

		Thread clAnswers = answer("OK", "OK");
		onEventThread(() -> {
			text(clTab, "m_clProjectLocationText").setText(m_clFolder.getRoot().getPath());
			text(clTab, "m_clProjectNameText").setText("");
			bSaved[0] = clTab.save(true, true);
			text(clTab, "m_clProjectNameText").setText("Other");
			text(clTab, "m_clHeapText").setText("300");
			bSaved[1] = clTab.save(true, false);
		});
		clAnswers.join(20000);

		assertFalse(bSaved[0]);
		assertFalse(bSaved[1]);
		assertEquals("[The Project Name cannot be empty. Please indicate Project Name., "
				+ "Please enter an Hexadecimal number [0x---] for Minimum Heap Size]", m_lMessages.toString());
		assertEquals("0x200", clSettings.getHeapSize());
	}

	@Test
	public void toolchainVersionsFollowTheFamilyOfTheMcu() throws Exception
	{
		newProject("STM32G071RBTx");
		ProjectChoiceTab clTab = panel().getProjectChoiceDisplay();
		final List<String> lItems = new ArrayList<String>();
		onEventThread(() -> {
			JComboBox<?> clToolchains = (JComboBox<?>) field(clTab, "m_clProjectToolChainComboBox");
			clToolchains.setSelectedIndex(0);
			JComboBox<?> clVersions = (JComboBox<?>) field(clTab, "comboToolcahinVersion");
			for (int i = 0; i < clToolchains.getItemCount(); i++)
				lItems.add(clToolchains.getItemAt(i) + (((CEnable) clToolchains.getItemAt(i)).isEnabled() ? "" : "(off)"));
			for (int i = 0; i < clVersions.getItemCount(); i++)
				lItems.add(String.valueOf(clVersions.getItemAt(i)));
		});
		// EWARM V7 does not support the STM32G0 family
		assertEquals("[EWARM, MDK-ARM, STM32CubeIDE, SW4STM32, TrueSTUDIO, Makefile, V8.32, V8]", lItems.toString());
	}

	@Test
	public void advancedTabRankChangeReachesTheFunctionList() throws Exception
	{
		newProject("STM32F407VGTx");
		CodeGenSorting clSorting = panel().getCodeGenSortingDisplay();
		onEventThread(() -> panel().getM_clTabPanel().setSelectedIndex(2));
		final List<String> lBefore = functionNames();
		onEventThread(() -> {
			JTable clTable = (JTable) field(clSorting, "tableSingleCore");
			clTable.setRowSelectionInterval(2, 2);
			((AbstractButton) field(clSorting, "upButton")).doClick();
		});
		List<String> lExpected = new ArrayList<String>(lBefore);
		lExpected.add(1, lExpected.remove(2));
		assertEquals(lExpected, functionNames());
	}

	// ------------------------------------------------------------------------------------

	private static ProjectSettingsPanel panel()
	{
		return (ProjectSettingsPanel) PluginManage.getPlugin("Project Manager").getUI();
	}

	private static List<String> functionNames()
	{
		List<String> lNames = new ArrayList<String>();
		for (fctDefinition clFct : CodeGenerator.getAllFunctionList())
			lNames.add(clFct.getFunctionName());
		return lNames;
	}

	private static Object field(Object clObject, String sName)
	{
		try
		{
			Field clField = clObject.getClass().getDeclaredField(sName);
			clField.setAccessible(true);
			return clField.get(clObject);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static JTextField text(Object clObject, String sName)
	{
		return (JTextField) field(clObject, sName);
	}

	private static javax.swing.JMenuItem fileMenuItem(String sText)
	{
		JMenu clFile = MicroXplorer.getMainFrame().getJMenuBar().getMenu(0);
		for (int i = 0; i < clFile.getItemCount(); i++)
		{
			if ((clFile.getItem(i) != null) && sText.equals(clFile.getItem(i).getText()))
				return clFile.getItem(i);
		}
		return null;
	}

	/** File Manager task 1 "Mcu:<name>": the selector dialog is answered with "Start Project". */
	private void newProject(String sMcu) throws Exception
	{
		// the previous test's changes are not to be saved
		onEventThread(() -> MicroXplorer.getIMainFrame().getMainPanel().resetModified());
		Thread clAnswers = answer("Start Project");
		onEventThread(() -> PluginManage.getPlugin("File Manager").getSpecificTask(1, "Mcu:" + sMcu));
		clAnswers.join(20000);
		m_lMessages.clear();
	}

	private static void onEventThread(Runnable clRun) throws Exception
	{
		SwingUtilities.invokeAndWait(clRun);
	}

	/** A thread clicking, in turn, the given button of the coming modal dialogs. */
	private Thread answer(final String... sAnswers)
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
						SwingUtilities.invokeAndWait(() -> bFound[0] = answerShowingDialog(sAnswer));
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

	private boolean answerShowingDialog(String sAnswer)
	{
		for (Window clWindow : Window.getWindows())
		{
			if (!(clWindow instanceof JDialog) || !clWindow.isShowing())
				continue;
			AbstractButton clButton = find(clWindow, AbstractButton.class, sAnswer);
			if (clButton != null)
			{
				JOptionPane clPane = find(clWindow, JOptionPane.class, null);
				if (clPane != null)
					m_lMessages.add(String.valueOf(clPane.getMessage()));
				clButton.doClick();
				return true;
			}
		}
		return false;
	}

	/** The first component of that class (and, when given, that button text). */
	private static <T extends Component> T find(Component clComponent, Class<T> clClass, String sText)
	{
		if (clClass.isInstance(clComponent) && ((sText == null)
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
}

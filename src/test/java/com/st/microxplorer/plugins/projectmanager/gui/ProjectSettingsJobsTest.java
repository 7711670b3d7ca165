package com.st.microxplorer.plugins.projectmanager.gui;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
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
		startWithRepository(m_clFolder.newFolder("Repository"), "STM32Cube_FW_F4_V1.27.0", "STM32Cube_FW_G0_V1.6.0");
	}

	/** the previous test's changes are not to be saved */
	@Before
	public void forgetChanges() throws Exception
	{
		onEventThread(() -> MicroXplorer.getIMainFrame().getMainPanel().resetModified());
	}

	@Test
	public void settingsSetInTheTabsAreSavedAndLoadedBack() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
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
		newProject("STM32F407VGTx", m_lMessages);
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		ProjectSettings clSettings = projectManagerPanel().getProjectSettings();
		final boolean[] bSaved = new boolean[2];

		Thread clAnswers = answer(m_lMessages, "OK", "OK");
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
		newProject("STM32G071RBTx", m_lMessages);
		// EWARM V7 does not support the STM32G0 family
		assertEquals("[EWARM, MDK-ARM, SW4STM32, TrueSTUDIO, Makefile, Other Toolchains (GPDSC)(off), V8.32, V8]",
				toolchainsAndVersions(0));
		// a dual-core MCU: only the versions supporting dual-core
		newProject("STM32H745ZITx", m_lMessages);
		assertEquals("[EWARM, MDK-ARM, SW4STM32(off), TrueSTUDIO(off), Makefile, Other Toolchains (GPDSC)(off), V5.27]",
				toolchainsAndVersions(1));
	}

	@Test
	public void advancedTabRankChangeReachesTheFunctionList() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		CodeGenSorting clSorting = projectManagerPanel().getCodeGenSortingDisplay();
		onEventThread(() -> projectManagerPanel().getM_clTabPanel().setSelectedIndex(2));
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

	/** @return the toolchains offered ("(off)" when refused) and the versions, once that toolchain is chosen */
	private static String toolchainsAndVersions(int iToolchain) throws Exception
	{
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		final List<String> lItems = new ArrayList<String>();
		onEventThread(() -> {
			JComboBox<?> clToolchains = (JComboBox<?>) field(clTab, "m_clProjectToolChainComboBox");
			clToolchains.setSelectedIndex(iToolchain);
			JComboBox<?> clVersions = (JComboBox<?>) field(clTab, "comboToolcahinVersion");
			for (int i = 0; i < clToolchains.getItemCount(); i++)
				lItems.add(clToolchains.getItemAt(i) + (((CEnable) clToolchains.getItemAt(i)).isEnabled() ? "" : "(off)"));
			for (int i = 0; i < clVersions.getItemCount(); i++)
				lItems.add(String.valueOf(clVersions.getItemAt(i)));
		});
		return lItems.toString();
	}

	private static List<String> functionNames()
	{
		List<String> lNames = new ArrayList<String>();
		for (fctDefinition clFct : CodeGenerator.getAllFunctionList())
			lNames.add(clFct.getFunctionName());
		return lNames;
	}

	@Test
	public void loadedProjectShowsItsToolchainVersionAndRegisterCallbacksAgain() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		onEventThread(() -> {
			text(clTab, "m_clProjectNameText").setText("Keil");
			text(clTab, "m_clProjectLocationText").setText(m_clFolder.getRoot().getPath());
			((JComboBox<?>) field(clTab, "m_clProjectToolChainComboBox")).setSelectedIndex(1);
			((JComboBox<?>) field(clTab, "comboToolcahinVersion")).setSelectedIndex(1);
			// the first peripheral's register callbacks, in the Advanced Settings tab
			((RegCallBackTable) field(projectManagerPanel().getCodeGenSortingDisplay(), "DriverTable1")).getProperties()[0].setValue("ENABLE");
			fileMenuItem("Save Project").doClick();
		});
		File clIoc = new File(m_clFolder.getRoot(), "Keil" + File.separator + "Keil.ioc");
		assertTrue(read(clIoc).contains("ProjectManager.TargetToolchain=MDK-ARM V5\n"));
		assertTrue(read(clIoc).contains("ProjectManager.RegisterCallBack=RCC\n"));

		onEdt(() -> fileMenuItem("Close Project").doClick()).get(10, TimeUnit.SECONDS);
		Thread clAnswers = answer(m_lMessages, clIoc.getPath());
		onEdt(() -> fileMenuItem("Load Project ...").doClick()).get(20, TimeUnit.SECONDS);
		clAnswers.join(20000);
		ProjectChoiceTab clLoaded = projectManagerPanel().getProjectChoiceDisplay();
		assertEquals("MDK-ARM", String.valueOf(((JComboBox<?>) field(clLoaded, "m_clProjectToolChainComboBox")).getSelectedItem()));
		assertEquals("V5", String.valueOf(((JComboBox<?>) field(clLoaded, "comboToolcahinVersion")).getSelectedItem()));
		assertEquals("ENABLE", ((RegCallBackTable) field(projectManagerPanel().getCodeGenSortingDisplay(), "DriverTable1")).getProperties()[0].getValue());
	}
}

/*
 * Exercises the Project Manager's three tabs in a program started once with a repository given two
 * firmware package names. Most tests set Swing fields, looked up by field name, on the event
 * thread and save through File > Save Project. They then check the .ioc text, or load the project
 * again and read the fields back. Others call the MCU's condition parser, the driver and callback
 * tables, or the code generator's function list directly. Before each test the main panel's
 * modified flag is reset, and each test opens its own new project.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * The Project Manager view of the started program: its three tabs and its settings in the .ioc.
 */
public class ProjectSettingsJobsTest
{
	/**
	 * One temporary root for the whole class; each saving test uses its own project name or
	 * subfolder under it.
	 */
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
			// Heap and stack are typed in the 0x form, which Generate Code accepts; a plain "300"
			// is refused in a later test.
			text(clTab, "m_clProjectNameText").setText("Demo");
			text(clTab, "m_clProjectLocationText").setText(sLocation);
			text(clTab, "m_clHeapText").setText("0x300");
			text(clTab, "m_clStackText").setText("0x500");
			((JComboBox<?>) field(clTab, "m_clProjectToolChainComboBox")).setSelectedIndex(1);
			((JComboBox<?>) field(clTab, "comboToolchainVersion")).setSelectedIndex(1);
			// the first peripheral's register callbacks, in the Advanced Settings tab
			((RegCallBackTable) field(projectManagerPanel().getCodeGenSortingDisplay(), "regCallBackTable")).getProperties()[0].setValue("ENABLE");
			// LL for RCC, picked in the Driver Selector's combo
			PropertySheetTable clDrivers = ((DriverTable) field(projectManagerPanel().getCodeGenSortingDisplay(), "DriverTable")).getTable();
			// editCellAt opens the first row's value editor. getEditorComponent returns the combo
			// only while editing, and stopCellEditing commits the chosen LL.
			clDrivers.editCellAt(0, 1);
			((JComboBox<?>) clDrivers.getEditorComponent()).setSelectedItem("LL");
			clDrivers.getCellEditor().stopCellEditing();
			fileMenuItem("Save Project").doClick();
		});

		File clIoc = new File(sLocation, "Demo" + File.separator + "Demo.ioc");
		// Index 1 of both combos saves as the toolchain name and version joined by a space.
		assertTrue(read(clIoc).contains("ProjectManager.TargetToolchain=MDK-ARM V5\n"));
		// Enabling the first callback row saves that peripheral's name, here RCC.
		assertTrue(read(clIoc).contains("ProjectManager.RegisterCallBack=RCC\n"));
		// The clock-setup entry of the function list must record LL as its driver.
		assertTrue(read(clIoc).contains("-SystemClock_Config-RCC-false-LL-false,"));

		// another saved project is open when Demo is loaded
		newProject("STM32F407VGTx", m_lMessages);
		ProjectChoiceTab clOther = projectManagerPanel().getProjectChoiceDisplay();
		onEventThread(() -> {
			text(clOther, "m_clProjectNameText").setText("Other");
			text(clOther, "m_clProjectLocationText").setText(sLocation);
			fileMenuItem("Save Project").doClick();
		});
		// The single answer is the path given to the Load Project chooser.
		Thread clAnswers = answer(m_lMessages, clIoc.getPath());
		onEventThread(() -> fileMenuItem("Load Project ...").doClick());
		clAnswers.join(20000);

		ProjectChoiceTab clLoaded = projectManagerPanel().getProjectChoiceDisplay();
		onEventThread(() -> {
			assertEquals("Demo", text(clLoaded, "m_clProjectNameText").getText());
			assertEquals(sLocation, text(clLoaded, "m_clProjectLocationText").getText());
			// The project folder is the location plus Demo, with a trailing separator.
			assertEquals(clIoc.getParent() + File.separator, text(clLoaded, "m_clProjectFolderText").getText());
			assertEquals("0x300", text(clLoaded, "m_clHeapText").getText());
			assertEquals("0x500", text(clLoaded, "m_clStackText").getText());
			// The saved "name version" pair is split back into the two combos.
			assertEquals("MDK-ARM", String.valueOf(((JComboBox<?>) field(clLoaded, "m_clProjectToolChainComboBox")).getSelectedItem()));
			assertEquals("V5", String.valueOf(((JComboBox<?>) field(clLoaded, "comboToolchainVersion")).getSelectedItem()));
			assertEquals("ENABLE", ((RegCallBackTable) field(projectManagerPanel().getCodeGenSortingDisplay(), "regCallBackTable")).getProperties()[0].getValue());
			Property clRcc = ((DriverTable) field(projectManagerPanel().getCodeGenSortingDisplay(), "DriverTable")).getProperties()[0];
			assertEquals("RCC=LL", clRcc.getName() + "=" + clRcc.getValue());
			fileMenuItem("Save Project").doClick();
		});
		// the toolchain folder is kept relative to Demo's own folder: the folder itself
		assertTrue(read(clIoc).contains("ProjectManager.ToolChainLocation=\n"));
	}

	@Test
	public void projectCopyingFromTheSoftwarePackIsLoadedAndSavedBack() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		String sLocation = m_clFolder.newFolder("pack").getPath();
		onEventThread(() -> {
			text(clTab, "m_clProjectNameText").setText("Pack");
			text(clTab, "m_clProjectLocationText").setText(sLocation);
			fileMenuItem("Save Project").doClick();
		});
		// the project's library copy type becomes 3: library files referenced from the software pack
		File clIoc = new File(sLocation, "Pack" + File.separator + "Pack.ioc");
		// The value 3 is written into the file on disk and the project is loaded with the file
		// manager's task 2. This checks that loading reads a value the GUI steps here never set.
		Files.write(clIoc.toPath(), read(clIoc).replace("ProjectManager.LibraryCopy=0\n", "ProjectManager.LibraryCopy=3\n")
				.getBytes(StandardCharsets.UTF_8));
		onEventThread(() -> fileManager().getSpecificTask(2, clIoc.getPath()));

		onEventThread(() -> {
			// The pack radio button must reflect 3 after the load, and the save below must write 3
			// back rather than 0.
			assertTrue(((AbstractButton) field(projectManagerPanel().getCodeGenChoiceDisplay(), "m_clLibPackRadioButton")).isSelected());
			fileMenuItem("Save Project").doClick();
		});
		assertTrue(read(clIoc).contains("ProjectManager.LibraryCopy=3\n"));
	}

	@Test
	public void savedProjectSetsTheSemaphoresOfItsCoreAndToolchainOnly() throws Exception
	{
		newProject("STM32G071RBTx", m_lMessages);
		String sLocation = m_clFolder.newFolder("semaphores").getPath();
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		onEventThread(() -> {
			text(clTab, "m_clProjectNameText").setText("Cores");
			text(clTab, "m_clProjectLocationText").setText(sLocation);
			fileMenuItem("Save Project").doClick();
		});
		// a Cortex-M0+ core is not taken for a Cortex-M0
		assertTrue(MxSystem.getMxMcu().getParser().checkCondition("SIiDcoreIiCortexAaM0Hh"));
		assertFalse(MxSystem.getMxMcu().getParser().checkCondition("SIiDcoreIiCortexAaM0"));

		// a project file naming EWARM V8.32 as its previous toolchain, loaded, saved with V8
		File clIoc = new File(sLocation, "Cores" + File.separator + "Cores.ioc");
		// replace changes nothing if the saved file has no empty PreviousToolchain line; the
		// condition check after the load then fails.
		Files.write(clIoc.toPath(), read(clIoc).replace("ProjectManager.PreviousToolchain=\n",
				"ProjectManager.PreviousToolchain=EWARM V8.32\n").getBytes(StandardCharsets.UTF_8));
		Thread clAnswers = answer(m_lMessages, clIoc.getPath());
		onEventThread(() -> fileMenuItem("Load Project ...").doClick());
		clAnswers.join(20000);
		// After the load the first condition holds. After version index 1 is chosen and saved, the
		// second holds and the first no longer does.
		assertTrue(MxSystem.getMxMcu().getParser().checkCondition("SIiTideIiEWARMOoV8Gg32"));
		onEventThread(() -> {
			((JComboBox<?>) field(projectManagerPanel().getProjectChoiceDisplay(), "comboToolchainVersion")).setSelectedIndex(1);
			fileMenuItem("Save Project").doClick();
		});
		assertTrue(MxSystem.getMxMcu().getParser().checkCondition("SIiTideIiEWARMOoV8"));
		assertFalse(MxSystem.getMxMcu().getParser().checkCondition("SIiTideIiEWARMOoV8Gg32"));
	}

	@Test
	public void generateCodeWithARefusedValueGeneratesNothing() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		File clLocation = m_clFolder.newFolder("refused");

		// Project > Generate Code with an empty name, then with a heap size that is not hexadecimal
		onEventThread(() -> {
			text(clTab, "m_clProjectLocationText").setText(clLocation.getPath());
			// An empty name is refused first, so this attempt gives the first message.
			text(clTab, "m_clProjectNameText").setText("");
		});
		generateCode();
		onEventThread(() -> {
			text(clTab, "m_clProjectNameText").setText("Other");
			// "300" lacks the 0x prefix, so the heap check refuses it now that the name is valid.
			text(clTab, "m_clHeapText").setText("300");
		});
		generateCode();

		assertEquals("[The Project Name cannot be empty. Please indicate Project Name., "
				+ "Please enter an Hexadecimal number [0x---] for Minimum Heap Size]", m_lMessages.toString());
		// Neither refused attempt may write anything into the location folder.
		assertEquals(0, clLocation.list().length);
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
		// "(off)" marks toolchain items whose isEnabled is false; the versions listed belong to
		// toolchain index 1.
		assertEquals("[EWARM, MDK-ARM, SW4STM32(off), TrueSTUDIO(off), Makefile, Other Toolchains (GPDSC)(off), V5.27]",
				toolchainsAndVersions(1));
	}

	@Test
	public void advancedTabRankChangeReachesTheFunctionList() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		CodeGenSorting clSorting = projectManagerPanel().getCodeGenSortingDisplay();
		// The third tab is selected before the list is read and the row is moved.
		onEventThread(() -> projectManagerPanel().getM_clTabPanel().setSelectedIndex(2));
		final List<String> lBefore = functionNames();
		onEventThread(() -> {
			JTable clTable = (JTable) field(clSorting, "tableSingleCore");
			// Selecting row 2 and pressing up must move it to row 1; for example, [a, b, c, d]
			// becomes [a, c, b, d].
			clTable.setRowSelectionInterval(2, 2);
			((AbstractButton) field(clSorting, "upButton")).doClick();
		});
		List<String> lExpected = new ArrayList<String>(lBefore);
		// remove(2) followed by add(1, ...) applies the same move to the copy of the earlier
		// names.
		lExpected.add(1, lExpected.remove(2));
		assertEquals(lExpected, functionNames());
	}

	@Test
	public void freePinsRowComesFirstWithTheTickAndRanksStayOneToN() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		CodeGenSorting clSorting = projectManagerPanel().getCodeGenSortingDisplay();
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		String sLocation = m_clFolder.newFolder("pins").getPath();
		onEventThread(() -> {
			text(clTab, "m_clProjectNameText").setText("Pins");
			text(clTab, "m_clProjectLocationText").setText(sLocation);
			((AbstractButton) field(projectManagerPanel().getCodeGenChoiceDisplay(), "m_clHalFreePinCheckBox")).doClick();
			projectManagerPanel().getM_clTabPanel().setSelectedIndex(2);
			JTable clTable = (JTable) field(clSorting, "tableSingleCore");
			// The last row is selected and moved up once. The saved list must still start with
			// MX_GPIO_Init at rank 1 and number the ranks 1 to 4 with no gap.
			clTable.setRowSelectionInterval(clTable.getRowCount() - 1, clTable.getRowCount() - 1);
			((AbstractButton) field(clSorting, "upButton")).doClick();
			fileMenuItem("Save Project").doClick();
		});
		assertTrue(read(new File(sLocation, "Pins" + File.separator + "Pins.ioc")).contains("ProjectManager.functionlistsort="
				+ "1-MX_GPIO_Init-GPIO-false-HAL-false,2-SystemClock_Config-RCC-false-HAL-false,"
				+ "3-MX_NVIC_Init-NVIC-false-HAL-false,4-MX_SYS_Init-SYS-false-HAL-false\n"));
	}

	@Test
	public void driverOfAPeripheralReachesEachInstanceOnce() throws Exception
	{
		// USART1 owns two functions; the USART row is set to LL: each instance once, on LL
		ArrayList<fctDefinition> lFunctions = new ArrayList<fctDefinition>();
		// The first two functions share USART1, so the table must show two instance rows, USART1
		// and USART2, not three.
		lFunctions.add(new fctDefinition(1, "USART1", "USART", "MX_USART1_UART_Init", false, "HAL", ""));
		lFunctions.add(new fctDefinition(2, "USART1", "USART", "MX_USART1_IRDA_Init", false, "HAL", ""));
		lFunctions.add(new fctDefinition(3, "USART2", "USART", "MX_USART2_UART_Init", false, "HAL", ""));
		final List<String> lRows = new ArrayList<String>();
		onEventThread(() -> {
			DriverTable clTable = new DriverTable(lFunctions);
			clTable.setFunctionList(lFunctions);
			// LL on the USART row must reach each instance row and the driver list, which holds
			// one entry per instance and one for the USART group.
			clTable.getProperties()[0].setValue("LL");
			for (Property clInstance : clTable.getProperties()[0].getSubProperties())
				lRows.add(clInstance.getName() + "=" + clInstance.getValue());
			for (driver clDriver : clTable.getDriverList())
				lRows.add(clDriver.getIPname() + ":" + clDriver.getDiver());
		});
		assertEquals("[USART1=LL, USART2=LL, USART1:LL, USART2:LL, USART:LL]", lRows.toString());
	}

	@Test
	public void registerCallBackOfAPeripheralLeavesTheOneItsNameBegins() throws Exception
	{
		LinkedHashMap<String, String> lCallBacks = new LinkedHashMap<String, String>();
		// DMA is a prefix of DMA2D, so enabling the DMA row must change only the exact key.
		lCallBacks.put("DMA", "DISABLE");
		lCallBacks.put("DMA2D", "DISABLE");
		onEventThread(() -> {
			RegCallBackTable clTable = new RegCallBackTable(lCallBacks);
			clTable.setFunctionList(lCallBacks);
			clTable.getProperties()[0].setValue("ENABLE");
		});
		// LinkedHashMap keeps insertion order, so the string comparison is stable.
		assertEquals("{DMA=ENABLE, DMA2D=DISABLE}", lCallBacks.toString());
	}

	// ------------------------------------------------------------------------------------

	/** Project > Generate Code, its message answered */
	private void generateCode() throws Exception
	{
		// A single OK closes whichever refusal message the check shows.
		Thread clAnswers = answer(m_lMessages, "OK");
		onEventThread(() -> MicroXplorer.getMainFrame().getJMenuBar().getMenu(1).getItem(0).doClick());
		clAnswers.join(20000);
	}

	/** @return the toolchains offered ("(off)" when refused) and the versions, once that toolchain is chosen */
	private static String toolchainsAndVersions(int iToolchain) throws Exception
	{
		ProjectChoiceTab clTab = projectManagerPanel().getProjectChoiceDisplay();
		final List<String> lItems = new ArrayList<String>();
		onEventThread(() -> {
			JComboBox<?> clToolchains = (JComboBox<?>) field(clTab, "m_clProjectToolChainComboBox");
			// The toolchain is selected first, so the versions combo then lists that toolchain's
			// versions.
			clToolchains.setSelectedIndex(iToolchain);
			JComboBox<?> clVersions = (JComboBox<?>) field(clTab, "comboToolchainVersion");
			for (int i = 0; i < clToolchains.getItemCount(); i++)
				lItems.add(clToolchains.getItemAt(i) + (((CEnable) clToolchains.getItemAt(i)).isEnabled() ? "" : "(off)"));
			for (int i = 0; i < clVersions.getItemCount(); i++)
				lItems.add(String.valueOf(clVersions.getItemAt(i)));
		});
		return lItems.toString();
	}

	/**
	 * Reads the code generator's function names in their current order; it is called before and
	 * after the rank change so the two lists can be compared.
	 */
	private static List<String> functionNames()
	{
		List<String> lNames = new ArrayList<String>();
		for (fctDefinition clFct : CodeGenerator.getAllFunctionList())
			lNames.add(clFct.getFunctionName());
		return lNames;
	}
}

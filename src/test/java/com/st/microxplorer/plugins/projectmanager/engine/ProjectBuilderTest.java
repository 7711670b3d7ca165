/*
 * Drives Generate Code end to end in a program started once, with its repository inside a
 * class-wide temporary folder. Each test writes a firmware tree of one-line stub files under the
 * folder named by the mx.repository property. It then saves a project through the file manager,
 * picks a toolchain, and clicks the Generate Code menu item while a helper thread answers the
 * dialogs. Finally it reads the generated mx.scratch and .mxproject as text. The started program,
 * the repository and the message list are shared across tests, so saveProject and the tests clear
 * the list before each generation they check.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

/**
 * Generate Code in the started program, for a project saved through the file manager, with a
 * small firmware package made here.
 */
public class ProjectBuilderTest
{
	/**
	 * Class-scoped, so the repository made in startProgram and every saved project outlive single
	 * tests. Each test saves under its own project name, so the project folders under the root do
	 * not overlap.
	 */
	@ClassRule
	public static TemporaryFolder m_clFolder = new TemporaryFolder();

	/** the messages of the option dialogs answered, in order */
	private final List<String> m_lMessages = new ArrayList<String>();

	/**
	 * Runs once before all tests, so every test works in the same started program and main frame.
	 */
	@BeforeClass
	public static void startProgram() throws Exception
	{
		startWithRepository(m_clFolder.newFolder("Repository"));
	}

	@Test
	public void generatedProjectIsUpdatedAfterAToolchainAndPeripheralChange() throws Exception
	{
		File clFirmware = new File(System.getProperty("mx.repository"), "STM32Cube_FW_F4_V1.0");
		// Only these four peripherals get HAL header and source pairs beyond the common files, so
		// a USART1 source exists to be copied into the project.
		makeFirmware(clFirmware, "RCC", "SYS", "NVIC", "USART1");
		// USART1 is marked used before the save, so the first generation must pull in its HAL
		// source.
		File clProject = saveProject("blink", "STM32F407VGTx", "USART1");
		selectToolchain("SW4STM32");

		// The single answer closes the result dialog; generate returns true only when the last
		// recorded message begins with the success text.
		assertTrue(generate("OK"));
		// The first message must contain the project folder, here <root>/blink.
		assertTrue(m_lMessages.get(0), m_lMessages.get(0).contains(clProject.getPath()));
		String sScratch = read(new File(clProject, "mx.scratch"));
		assertTrue(sScratch, sScratch.contains("<define>STM32F407xx</define>"));
		assertTrue(sScratch, sScratch.contains("<define>USE_HAL_DRIVER</define>"));
		assertTrue(sScratch, sScratch.contains("stm32f4xx_hal_usart1.c"));
		assertTrue(new File(clProject, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart1.c").isFile());
		String sMxProject = read(new File(clProject, ".mxproject"));
		assertTrue(sMxProject, sMxProject.contains("[PreviousUsedSW4STM32Files]"));
		assertTrue(sMxProject, sMxProject.contains("CDefines=STM32F407xx;USE_HAL_DRIVER;"));
		// each file once, and the startup file of this generation
		String sSourceFiles = sMxProject.split("SourceFiles=")[1].split("\n")[0];
		assertEquals(sSourceFiles, 2, sSourceFiles.split("stm32f4xx_hal_usart1.c").length);
		// The list must end with the startup file, so it is the last entry written.
		assertTrue(sSourceFiles, sSourceFiles.endsWith("startup_stm32f407xx.s;"));

		// USART1 dropped, toolchain changed, backup ticked: the new project and the copies leave it out
		MxSystem.getMxMcu().getIP("USART1").setUsed(false);
		selectToolchain("Makefile");
		// The backup box, reached by its field name, is ticked on the event thread, so the second
		// generation must leave main.c.bak.
		onEventThread(() -> ((AbstractButton) field(projectManagerPanel().getCodeGenChoiceDisplay(), "m_clBackupCheckBox")).setSelected(true));
		// Cleared so the list holds only the second generation's dialogs.
		m_lMessages.clear();
		assertTrue(generate("OK"));
		assertTrue(new File(clProject, "Core/Src/main.c.bak").isFile());
		sScratch = read(new File(clProject, "mx.scratch"));
		assertTrue(sScratch, sScratch.contains("stm32f4xx_hal_rcc.c"));
		assertFalse(sScratch, sScratch.contains("usart1"));
		assertFalse(new File(clProject, "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_usart1.c").exists());
		// Cuts the Makefile section from its header to the next '[', so only that section's file
		// list is checked and not the earlier toolchain's section.
		String sMakefileFiles = read(new File(clProject, ".mxproject")).split("\\[PreviousUsedMakefileFiles\\]")[1].split("\\[")[0];
		assertTrue(sMakefileFiles, sMakefileFiles.contains("stm32f4xx_hal_rcc.c"));
		assertFalse(sMakefileFiles, sMakefileFiles.contains("usart1"));
	}

	@Test
	public void generationLeavesNoHandleOpenOnTheScratchFile() throws Exception
	{
		makeFirmware(new File(System.getProperty("mx.repository"), "STM32Cube_FW_F4_V1.0"));
		File clProject = saveProject("closed", "STM32F407VGTx");
		selectToolchain("SW4STM32");
		assertTrue(generate("OK"));
		// toRealPath resolves links, so the path compares equal to the targets read from the
		// descriptor links.
		Path clScratch = new File(clProject, "mx.scratch").toPath().toRealPath();

		// the file handles of this program (Linux), none of them on mx.scratch, rewritten as empty groups go
		List<Path> lOpen = new ArrayList<Path>();
		// Each entry of /proc/self/fd is a symbolic link from an open descriptor of this process
		// to the file it refers to; the directory exists only on Linux.
		try (DirectoryStream<Path> clHandles = Files.newDirectoryStream(Paths.get("/proc/self/fd")))
		{
			for (Path clHandle : clHandles)
			{
				// Entries that are not links are skipped; a link whose target is mx.scratch is a
				// descriptor still open on that file.
				if (Files.isSymbolicLink(clHandle) && clScratch.equals(Files.readSymbolicLink(clHandle)))
					lOpen.add(clHandle);
			}
		}
		// The list is the failure message, so a failing run shows which descriptors stayed open.
		assertTrue(lOpen.toString(), lOpen.isEmpty());
	}

	@Test
	public void underRootSwitchBacksUpThatGenerationOnly() throws Exception
	{
		makeFirmware(new File(System.getProperty("mx.repository"), "STM32Cube_FW_F4_V1.0"));
		File clProject = saveProject("ProjF4", "STM32F407VGTx");
		// The backup file is checked after each of the last two generations.
		File clBackup = new File(clProject, "Core/Src/main.c.bak");
		selectToolchain("EWARM");
		assertTrue(generate("OK"));

		// the switch accepted under root backs up this generation, the box staying unticked
		selectToolchain("SW4STM32");
		m_lMessages.clear();
		// Two answers, in order: Yes to the under-root warning that the toolchain switch brings
		// up, then OK to the result message.
		assertTrue(generate("Yes", "OK"));
		assertTrue(m_lMessages.get(0), m_lMessages.get(0).startsWith("WARNING!! Generating under root"));
		// The delete must succeed, which proves the backup was made; it also leaves no file, so
		// the next generation's effect is seen alone.
		assertTrue(clBackup.delete());
		selectToolchain("Makefile");
		m_lMessages.clear();
		assertTrue(generate("OK"));
		// Without an accepted under-root switch and with the box unticked, the plain generation
		// must not create the backup again.
		assertFalse(clBackup.exists());
	}

	@Test
	public void dualCoreProjectGeneratedAgainRemovesNoDefineInUse() throws Exception
	{
		// Only the package's Drivers folder is created, with no files, for the dual-core MCU's
		// package.
		new File(System.getProperty("mx.repository"), "STM32Cube_FW_H7_V1.11.0/Drivers").mkdirs();
		File clProject = saveProject("ProjH7", "STM32H745ZITx");
		selectToolchain("MDK-ARM");
		assertTrue(generate("OK"));
		String sScratch = read(new File(clProject, "mx.scratch"));
		// each core lists its defines once, and the second generation removes none of them
		assertEquals(sScratch, 3, sScratch.split("<define>USE_HAL_DRIVER</define>").length);
		String sMxProject = read(new File(clProject, ".mxproject"));
		// The Cortex-M7 core's section must be present, and its defines line must end right after
		// USE_HAL_DRIVER;.
		assertTrue(sMxProject, sMxProject.contains("[CortexM7:PreviousUsedKeilFiles]") && sMxProject.contains("CDefines=CORE_CM7;STM32H745xx;USE_HAL_DRIVER;\n"));

		m_lMessages.clear();
		assertTrue(generate("OK"));
		// The second generation must leave the scratch file with exactly the same text, so no
		// define was added or removed.
		assertEquals(sScratch, read(new File(clProject, "mx.scratch")));
	}

	@Test
	public void missingFirmwareEndsInTheErrorMessage() throws Exception
	{
		// the database knows the G0 firmware package, which is not in the repository
		File clProject = saveProject("nofw", "STM32G071RBTx");
		selectToolchain("EWARM");

		// no download: the generation ends in the builder's message, with no .mxproject
		assertFalse(generate("No", "OK"));
		// Both the first and the second dialog must name the missing package and its dependencies.
		assertTrue(m_lMessages.get(0), m_lMessages.get(0).contains("STM32Cube FW_G0 V1.6.0) or one of its dependencies"));
		assertTrue(m_lMessages.get(1), m_lMessages.get(1).contains("STM32Cube FW_G0 V1.6.0) or one of its dependencies"));
		// The failed generation writes no .mxproject into the saved project's folder.
		assertFalse(new File(clProject, ".mxproject").exists());
	}

	// ------------------------------------------------------------------------------------

	/** a new project for the MCU with the given peripherals used, saved as <root>/name/name.ioc */
	private File saveProject(String sName, String sMcu, String... sUsedIps) throws Exception
	{
		// Starts from a new untitled project for the MCU; the listed peripherals are then marked
		// used in the MCU model before saving.
		newProject(sMcu, m_lMessages);
		for (String sIp : sUsedIps)
			MxSystem.getMxMcu().getIP(sIp).setUsed(true);
		// For example, "blink" gives <root>/blink/blink.ioc; the folder is not made here, and the
		// check below shows the task wrote the file.
		File clIoc = new File(m_clFolder.getRoot(), sName + File.separator + sName + ".ioc");
		// The file manager's task 5 gets the .ioc path as its only argument and runs on the event
		// thread.
		onEventThread(() -> task(5, Arrays.asList(clIoc.getPath())));
		assertTrue(clIoc.isFile());
		// This radio button, reached by its field name, is selected for every project saved here,
		// so every generation in this class runs with it.
		onEventThread(() -> ((AbstractButton) field(projectManagerPanel().getCodeGenChoiceDisplay(), "m_clLibNeedRadioButton")).setSelected(true));
		// Cleared so callers start with an empty message list.
		m_lMessages.clear();
		// Returns the project folder, not the .ioc file.
		return clIoc.getParentFile();
	}

	/** the toolchain chosen in the Project tab */
	private static void selectToolchain(String sToolchain) throws Exception
	{
		// The combo is looked up off the event thread, but its items are read and selected on it.
		JComboBox<?> clCombo = (JComboBox<?>) field(projectManagerPanel().getProjectChoiceDisplay(), "m_clProjectToolChainComboBox");
		onEventThread(() -> {
			// Matches by the items' text; a name not in the combo leaves the selection as it was,
			// and with duplicates the last match is selected.
			for (int i = 0; i < clCombo.getItemCount(); i++)
				if (clCombo.getItemAt(i).toString().equals(sToolchain))
					clCombo.setSelectedIndex(i);
		});
	}

	/**
	 * Starts the answering thread before the click and waits at most 20 seconds for it. It returns
	 * whether the last recorded message begins with the success text; an empty list makes get
	 * throw IndexOutOfBoundsException.
	 */
	private boolean generate(String... sAnswers) throws Exception
	{
		// Project > Generate Code of the started program
		Thread clAnswers = answer(m_lMessages, sAnswers);
		// The item is reached by position, menu 1 and item 0, so it depends on the menu bar's
		// order.
		onEventThread(() -> MicroXplorer.getMainFrame().getJMenuBar().getMenu(1).getItem(0).doClick());
		clAnswers.join(20000);
		return m_lMessages.get(m_lMessages.size() - 1).startsWith("The Code is successfully generated");
	}

	/** the HAL files of the used peripherals, CMSIS headers, system, startup and linker files */
	private static void makeFirmware(File clFirmware, String... sIps) throws Exception
	{
		// Common files every firmware tree gets: CMSIS core and device headers, the system source,
		// the startup file, a linker script, and the base HAL header and sources.
		List<String> sFiles = new ArrayList<String>(Arrays.asList("Drivers/CMSIS/Include/core_cm4.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f407xx.h", "Drivers/CMSIS/Device/ST/STM32F4xx/Include/stm32f4xx.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Include/system_stm32f4xx.h",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f407xx.s",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/linker/STM32F407VGTx_FLASH.ld",
				"Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal.h", "Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_def.h",
				"Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c"));
		for (String sIp : sIps)
		{
			// Each peripheral name is lower-cased into a header and source pair; for example,
			// USART1 gives stm32f4xx_hal_usart1.h and stm32f4xx_hal_usart1.c.
			sFiles.add("Drivers/STM32F4xx_HAL_Driver/Inc/stm32f4xx_hal_" + sIp.toLowerCase() + ".h");
			sFiles.add("Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal_" + sIp.toLowerCase() + ".c");
		}
		for (String sFile : sFiles)
		{
			File clFile = new File(clFirmware, sFile);
			// mkdirs also accepts folders that already exist, so calling this again over the same
			// firmware folder only rewrites the files.
			clFile.getParentFile().mkdirs();
			Files.write(clFile.toPath(), ("/* " + clFile.getName() + " */\n").getBytes(StandardCharsets.UTF_8));
		}
	}
}

package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.ProgramDriver.click;
import static com.st.microxplorer.plugins.ProgramDriver.projectManagerPanel;
import static com.st.microxplorer.plugins.ProgramDriver.read;
import static com.st.microxplorer.plugins.ProgramDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

/** The file manager's typed commands, run as the start runs a -s script: one command a line, xcubetest first. */
public class TypedCommandsTest
{
	@Rule
	public TemporaryFolder m_clTmp = new TemporaryFolder();

	@Test
	public void scriptRunsXcubetestFirstThenLoadboardAndConfigSaveext() throws Exception
	{
		// Set before the start, so the program's per-user files go to the test folder.
		System.setProperty("user.home", m_clTmp.newFolder("home").getPath());
		File clExt = new File(m_clTmp.getRoot(), "ext.ioc");
		File clScript = m_clTmp.newFile("script.txt");
		Files.write(clScript.toPath(), ("xcubetest\nloadboard NUCLEO-L476RG allmodes\nconfig saveext " + clExt.getPath() + "\n")
				.getBytes(StandardCharsets.UTF_8));

		// the start runs the script in its own thread; the test answers the dialogs
		Thread clStart = new Thread(() -> MicroXplorer.main(new String[] { "-s", clScript.getPath() }));
		clStart.start();
		// no example pack ships: xcubetest tells the example is missing
		click("Show Example", "OK");
		// Waits at most 20 seconds; the asserts below then fail instead of hanging.
		clStart.join(20000);

		assertEquals("STM32L476RGTx", MxSystem.getMxMcu().getName());
		assertEquals("NUCLEO-L476RG", MxSystem.getMxBoard().getBoardName());
		// Still Untitled: saveext writes a copy and does not rename the open project.
		assertEquals("Untitled - STM32L476RGTx - MX plug-ins host", MicroXplorer.getMainFrame().getTitle());
		String sSaved = read(clExt);
		// the board's _AllConfig file was loaded: its peripherals' modes are saved
		assertTrue(sSaved, sSaved.contains("Mcu.Name=STM32L476RGTx") && sSaved.contains("USART2.Mode=Asynchronous"));
		// the export leaves the open project's name and location
		assertEquals("", text(projectManagerPanel().getProjectChoiceDisplay(), "m_clProjectNameText").getText());
		assertEquals("", text(projectManagerPanel().getProjectChoiceDisplay(), "m_clProjectLocationText").getText());
	}
}

/*
 * Runs the program in a child JVM started from this class's main, because File > Exit ends the JVM
 * it runs in. The test waits for the child, then checks its exit code and the project files it
 * left. In main, exit code 3 means marking the project modified made no backup, and 2 means Exit
 * did not end the JVM within a minute.
 */
package com.st.microxplorer.plugins.filemanager;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.st.microxplorer.maingui.MicroXplorer;

/**
 * File > Exit ends the program's JVM, so the program runs in a JVM of its own (this class's main).
 */
public class ExitTest
{
	@Rule
	public TemporaryFolder m_clTmp = new TemporaryFolder();

	@Test
	public void exitSavesTheModifiedProjectWhenAskedThenEndsTheProgram() throws Exception
	{
		File clIoc = new File(m_clTmp.getRoot(), "Exit" + File.separator + "Exit.ioc");
		// Uses the same Java binary and class path, with a new user.home folder, and passes the
		// project folder as the only argument.
		Process clProgram = new ProcessBuilder(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Duser.home=" + m_clTmp.newFolder("home"),
				ExitTest.class.getName(), clIoc.getParent()).inheritIO().start();
		assertTrue(clProgram.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, clProgram.exitValue());
		assertTrue(clIoc.isFile());
		// Saving on Exit must also remove the backup beside the project file.
		assertFalse(new File(clIoc.getPath() + "_bkp").exists());
	}

	/** A saved project, modified (its backup made), then File > Exit and "Yes" to the save question. */
	public static void main(String[] args) throws Exception
	{
		MicroXplorer.main(new String[0]);
		FileManagerJobsTest.newMcuProject("STM32F407VGTx");
		File clIoc = FileManagerJobsTest.saveAs(args[0]);
		SwingUtilities.invokeAndWait(() -> MicroXplorer.getIMainFrame().getMainPanel().setModified());
		// The checks in the test rely on a backup existing before Exit.
		if (!new File(clIoc.getPath() + "_bkp").exists())
			System.exit(3);
		// Started before Exit is clicked, so the thread is already polling when the save question
		// appears.
		answer(new ArrayList<String>(), "Yes");
		onEdt(() -> fileMenuItem("Exit").doClick());
		// A working Exit ends the JVM during this sleep; 60 s stays under the test's 120 s wait.
		Thread.sleep(60000);
		System.exit(2);
	}
}

package com.st.microxplorer.plugins.projectmanager.gui;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.st.microxplorer.maingui.MicroXplorer;

/**
 * Project tab "Add new IDE" in the started program: a toolchain plug-in jar made here.
 */
public class ImportToolchainTest
{
	/**
	 * A new folder for each test; the jar built here goes with it, but its copy in the plug-ins
	 * folder does not, so each test deletes that copy in its finally block.
	 */
	@Rule
	public TemporaryFolder m_clFolder = new TemporaryFolder();

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// The program starts once for the whole class, and the tests share its state.
		MicroXplorer.main(new String[0]);
	}

	/** the previous test's changes are not to be saved */
	@Before
	public void forgetChanges() throws Exception
	{
		// Runs on the event thread, where Swing state is changed.
		onEventThread(() -> MicroXplorer.getIMainFrame().getMainPanel().resetModified());
	}

	@Test
	public void importedToolchainJarIsOfferedAndLoaded() throws Exception
	{
		List<String> lMessages = new ArrayList<String>(); // the messages of the option dialogs answered, in order
		newProject("STM32F407VGTx", lMessages);
		// The class's answer makes STM32F407VGTx a supported target, so the new IDE is offered
		// enabled.
		File clJar = toolchainJar("TinyIDE", "public boolean isTargetSupported(String s) { return s.startsWith(\"STM32F4\"); }"
				+ " public boolean isRootSelectionSupported() { return false; }"
				+ " public boolean isUnderRootDefaultMode() { return false; }");
		// The copy's path is known before the click, so the finally block can remove it even when
		// the import fails.
		File clCopy = copyOf(clJar);
		try
		{
			ProjectChoiceTab clTab = find(projectManagerPanel(), ProjectChoiceTab.class, null);
			// The file dialog gets the jar's path, then the message is answered with OK.
			Thread clAnswers = answer(lMessages, clJar.getPath(), "OK");
			onEventThread(() -> find(clTab, AbstractButton.class, "Add new IDE").doClick());
			// Waits at most 20 s; if the dialogs never come, the assertions below fail instead of
			// the test hanging.
			clAnswers.join(20000);

			assertEquals("[TinyIDE is added successfully]", lMessages.toString());
			assertTrue(clCopy.isFile());
			// the jar's class tells whether the MCU is supported: the new IDE is offered, enabled
			ProjectItemForCombo clItem = (ProjectItemForCombo) comboWith(clTab, "EWARM").getItemAt(4);
			assertEquals("TinyIDE", clItem.toString());
			assertTrue(clItem.isEnabled());
		}
		finally
		{
			clCopy.delete();
		}
	}

	@Test
	public void toolchainJarThatCannotBeCopiedIsNotReportedAdded() throws Exception
	{
		List<String> lMessages = new ArrayList<String>(); // the messages of the option dialogs answered, in order
		newProject("STM32L476RGTx", lMessages);
		File clJar = toolchainJar("TinyIDE", "");
		// a folder of the jar's name, not empty, stands in the plug-ins folder
		File clCopy = copyOf(clJar);
		// A non-empty folder cannot be replaced by the jar file, so the copy must fail.
		File clInside = new File(clCopy, "notes.txt");
		clCopy.mkdirs();
		clInside.createNewFile();
		try
		{
			ProjectChoiceTab clTab = find(projectManagerPanel(), ProjectChoiceTab.class, null);
			Thread clAnswers = answer(lMessages, clJar.getPath(), "OK");
			onEventThread(() -> find(clTab, AbstractButton.class, "Add new IDE").doClick());
			clAnswers.join(20000);

			// The message names the plug-ins folder with a trailing separator.
			assertEquals("[The jar file cannot be copied into " + clCopy.getParent() + File.separator + "]", lMessages.toString());
		}
		finally
		{
			// The file goes first, as File.delete does not remove a non-empty folder.
			clInside.delete();
			clCopy.delete();
		}
	}

	/** @return the jar's copy in the plug-ins folder */
	private static File copyOf(File clJar) throws Exception
	{
		// The plug-ins folder is a sibling of the database installation folder. getCanonicalFile
		// resolves the "..", so getParent gives the same path the error message shows.
		return new File(new File(MicroXplorer.getDefaultDataBaseInstallationPath(), ".." + File.separator + "third_parties_plugins")
				.getCanonicalFile(), clJar.getName());
	}

	/** A toolchain plug-in jar: PlugIn.properties and its class TinyIde with these members. */
	private File toolchainJar(String sName, String sMembers) throws Exception
	{
		File clDir = m_clFolder.newFolder();
		File clSource = new File(clDir, "TinyIde.java");
		Files.write(clSource.toPath(), ("public class TinyIde { " + sMembers + " }").getBytes(StandardCharsets.UTF_8));
		// Needs a JDK, because getSystemJavaCompiler returns null on a bare runtime. 0 means the
		// source compiled, and with no -d option the class file lands beside the source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, clSource.getPath()));
		File clJar = new File(clDir, "tinyide.jar");
		try (JarOutputStream clOut = new JarOutputStream(new FileOutputStream(clJar)))
		{
			clOut.putNextEntry(new JarEntry("PlugIn.properties"));
			// Written in ISO-8859-1, the encoding Properties.load reads from a stream. Class names
			// the class stored at the jar's root in the default package.
			clOut.write(("Class=TinyIde\nListOfDisplayName=" + sName + "\nListOfDisplayVersion=1.0\nVersion=1.0\nCompiler=GCC\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			clOut.putNextEntry(new JarEntry("TinyIde.class"));
			clOut.write(Files.readAllBytes(new File(clDir, "TinyIde.class").toPath()));
		}
		return clJar;
	}
}

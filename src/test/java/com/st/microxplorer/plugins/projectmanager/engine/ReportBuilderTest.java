/*
 * Starts the program once, then each test opens a new project and clicks File > Generate Report
 * while a helper thread answers its dialogs in the order given. The reports are checked by
 * extracting the PDF's text page by page and by reading the text report written beside it. JUnit
 * makes a new instance for each test, so each test gets its own temporary folder and its own
 * message list.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static com.st.microxplorer.plugins.ProgramDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.maingui.MicroXplorer;

/**
 * File > Generate Report in the started program: a saved project and an untitled one.
 */
public class ReportBuilderTest
{
	@Rule
	public TemporaryFolder m_clFolder = new TemporaryFolder();

	/** the messages of the option dialogs answered, in order */
	private final List<String> m_lMessages = new ArrayList<String>();

	@BeforeClass
	public static void startProgram() throws Exception
	{
		// Runs once for the class, so all three tests share the same started program.
		MicroXplorer.main(new String[0]);
	}

	@Test
	public void reportOfSavedProjectIsWrittenNextToItsProjectFile() throws Exception
	{
		newProject("STM32F407VGTx", m_lMessages);
		File clIoc = new File(m_clFolder.getRoot(), "blink" + File.separator + "blink.ioc");
		// The file manager's task 5 gets the .ioc path; the check that follows confirms that the
		// project file was written.
		onEventThread(() -> fileManager().getSpecificTask(5, Arrays.asList(clIoc.getPath())));
		assertTrue(clIoc.isFile());

		// A single Close answers the result dialog; no chooser is shown because the project
		// already has a folder.
		generateReport("Close");

		// Backslashes in the expected folder become slashes, so the message must use forward
		// slashes on every platform.
		assertEquals("Reports (Pdf and Text) are successfully generated under " + clIoc.getParent().replace("\\", "/"),
				m_lMessages.get(0));
		String sPdf = pdfText(new File(clIoc.getParent(), "blink.pdf"));
		assertTrue(sPdf, sPdf.contains("blink Project"));
		assertTrue(sPdf, sPdf.contains("STM32F407VGTx"));
		assertTrue(sPdf, sPdf.contains("LQFP100"));
		String sText = read(new File(clIoc.getParent(), "blink.txt"));
		// The tab and newline pin the Configuration line to exactly the project's name.
		assertTrue(sText, sText.contains("Configuration\tblink\n"));
		assertTrue(sText, sText.contains("MCU\tSTM32F407VGTx"));
		assertTrue(sText, sText.contains("Project Name : blink"));
		assertTrue(sText, sText.contains("Project Folder : " + clIoc.getParent()));
	}

	@Test
	public void untitledProjectReportGoesToTheChosenPdfFile() throws Exception
	{
		newProject("STM32L476RGTx", m_lMessages);
		File clPdf = new File(m_clFolder.getRoot(), "notes.pdf");

		// "No": no project is created, the report name is asked for
		generateReport("No", clPdf.getPath(), "Close");

		assertTrue(m_lMessages.get(0), m_lMessages.get(0).contains("Would you like to create a project first ?"));
		String sPdf = pdfText(clPdf);
		assertTrue(sPdf, sPdf.contains("STM32L476RGTx"));
		// The text report takes the PDF's base name and folder; notes.pdf gives notes.txt beside
		// it.
		String sText = read(new File(m_clFolder.getRoot(), "notes.txt"));
		assertTrue(sText, sText.contains("Configuration\tnotes\n"));
		assertTrue(sText, sText.contains("MCU\tSTM32L476RGTx"));
	}

	@Test
	public void untitledProjectCreatedFirstNamesTheReportWithoutExtension() throws Exception
	{
		newProject("STM32G071RBTx", m_lMessages);
		File clProject = new File(m_clFolder.getRoot(), "blinky");

		// "Yes": the project is saved as (folder chooser), the report takes its name
		generateReport("Yes", clProject.getPath(), "Close");

		// The project, the PDF and the text report all land in the chosen folder under its name,
		// blinky.
		assertTrue(new File(clProject, "blinky.ioc").isFile());
		assertTrue(new File(clProject, "blinky.pdf").isFile());
		String sText = read(new File(clProject, "blinky.txt"));
		assertTrue(sText, sText.contains("Configuration\tblinky\n"));
	}

	// ------------------------------------------------------------------------------------

	/** File > Generate Report, the dialogs it shows answered in turn */
	private void generateReport(String... sAnswers) throws Exception
	{
		Thread clAnswers = answer(m_lMessages, sAnswers);
		onEventThread(() -> {
			JMenuItem clItem = fileMenuItem("Generate Report");
			// Asserted on the event thread, so a disabled item fails the test before any click.
			assertTrue(clItem.isEnabled());
			clItem.doClick();
		});
		// Waits at most 20 seconds for the answering thread.
		clAnswers.join(20000);
	}

	/**
	 * The reader numbers pages from 1, so the loop runs from 1 to getNumberOfPages inclusive. Each
	 * page's text is followed by a newline, and the reader is closed after the last page.
	 */
	private static String pdfText(File clPdf) throws Exception
	{
		PdfReader clReader = new PdfReader(clPdf.getPath());
		PdfTextExtractor clExtractor = new PdfTextExtractor(clReader);
		StringBuilder clText = new StringBuilder();
		for (int i = 1; i <= clReader.getNumberOfPages(); i++)
			clText.append(clExtractor.getTextFromPage(i)).append('\n');
		clReader.close();
		return clText.toString();
	}
}

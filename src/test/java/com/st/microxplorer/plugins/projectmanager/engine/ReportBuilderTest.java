package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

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
		MicroXplorer.main(new String[0]);
	}

	@Test
	public void reportOfSavedProjectIsWrittenNextToItsProjectFile() throws Exception
	{
		newProject("STM32F407VGTx");
		File clIoc = new File(m_clFolder.getRoot(), "blink" + File.separator + "blink.ioc");
		onEventThread(() -> fileManager().getSpecificTask(5, Arrays.asList(clIoc.getPath())));
		assertTrue(clIoc.isFile());

		Thread clAnswers = answer("Close");
		clickGenerateReport();
		clAnswers.join(20000);

		assertEquals("Reports (Pdf and Text) are successfully generated under " + clIoc.getParent().replace("\\", "/"),
				m_lMessages.get(0));
		String sPdf = pdfText(new File(clIoc.getParent(), "blink.pdf"));
		assertTrue(sPdf, sPdf.contains("blink Project"));
		assertTrue(sPdf, sPdf.contains("STM32F407VGTx"));
		assertTrue(sPdf, sPdf.contains("LQFP100"));
		String sText = new String(Files.readAllBytes(new File(clIoc.getParent(), "blink.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(sText, sText.contains("Configuration\tblink\n"));
		assertTrue(sText, sText.contains("MCU\tSTM32F407VGTx"));
		assertTrue(sText, sText.contains("Project Name : blink"));
		assertTrue(sText, sText.contains("Project Folder : " + clIoc.getParent()));
	}

	@Test
	public void untitledProjectReportGoesToTheChosenPdfFile() throws Exception
	{
		newProject("STM32L476RGTx");
		File clPdf = new File(m_clFolder.getRoot(), "notes.pdf");

		// "No": no project is created, the report name is asked for
		Thread clAnswers = answer("No", clPdf.getPath(), "Close");
		clickGenerateReport();
		clAnswers.join(20000);

		assertTrue(m_lMessages.get(0), m_lMessages.get(0).contains("Would you like to create a project first ?"));
		String sPdf = pdfText(clPdf);
		assertTrue(sPdf, sPdf.contains("STM32L476RGTx"));
		String sText = new String(Files.readAllBytes(new File(m_clFolder.getRoot(), "notes.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(sText, sText.contains("Configuration\tnotes\n"));
		assertTrue(sText, sText.contains("MCU\tSTM32L476RGTx"));
	}

	@Test
	public void untitledProjectCreatedFirstNamesTheReportWithoutExtension() throws Exception
	{
		newProject("STM32G071RBTx");
		File clProject = new File(m_clFolder.getRoot(), "blinky");

		// "Yes": the project is saved as (folder chooser), the report takes its name
		Thread clAnswers = answer("Yes", clProject.getPath(), "Close");
		clickGenerateReport();
		clAnswers.join(20000);

		assertTrue(new File(clProject, "blinky.ioc").isFile());
		assertTrue(new File(clProject, "blinky.pdf").isFile());
		String sText = new String(Files.readAllBytes(new File(clProject, "blinky.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(sText, sText.contains("Configuration\tblinky\n"));
	}

	// ------------------------------------------------------------------------------------

	private static PluginView fileManager()
	{
		return PluginManage.getPlugin("File Manager");
	}

	/** File Manager task 1 "Mcu:<name>": the selector dialog is answered with "Start Project". */
	private void newProject(String sMcu) throws Exception
	{
		Thread clAnswers = answer("Start Project");
		onEventThread(() -> fileManager().getSpecificTask(1, "Mcu:" + sMcu));
		clAnswers.join(20000);
		m_lMessages.clear();
	}

	private static void clickGenerateReport() throws Exception
	{
		onEventThread(() -> {
			JMenu clFile = MicroXplorer.getMainFrame().getJMenuBar().getMenu(0);
			for (int i = 0; i < clFile.getItemCount(); i++)
			{
				JMenuItem clItem = clFile.getItem(i);
				if ((clItem != null) && clItem.getText().equals("Generate Report"))
				{
					assertTrue(clItem.isEnabled());
					clItem.doClick();
				}
			}
		});
	}

	private static void onEventThread(Runnable clRun) throws Exception
	{
		SwingUtilities.invokeAndWait(clRun);
	}

	/**
	 * A thread answering the coming modal dialogs in turn: a button text to click, or for a file
	 * chooser the path to approve.
	 */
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
		clThread.setDaemon(true);
		clThread.start();
		return clThread;
	}

	private boolean answerShowingDialog(String sAnswer)
	{
		for (Window clWindow : Window.getWindows())
		{
			if (!(clWindow instanceof JDialog) || !clWindow.isShowing())
				continue;
			JFileChooser clChooser = find(clWindow, JFileChooser.class, null);
			if (clChooser != null)
			{
				clChooser.setSelectedFile(new File(sAnswer));
				clChooser.approveSelection();
				return true;
			}
			AbstractButton clButton = find(clWindow, AbstractButton.class, sAnswer);
			JOptionPane clPane = find(clWindow, JOptionPane.class, null);
			if (clPane != null)
				m_lMessages.add(String.valueOf(clPane.getMessage()));
			if (clButton != null)
			{
				clButton.doClick();
				return true;
			}
			if (clPane != null)
			{
				// an unexpected message: closed, the test fails on the messages kept
				clWindow.dispose();
				return false;
			}
		}
		return false;
	}

	private static <T extends Component> T find(Component clComponent, Class<T> clClass, String sText)
	{
		if (clClass.isInstance(clComponent)
				&& ((sText == null) || sText.equals(((AbstractButton) clComponent).getText())))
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

/*
 * Builds the "Software Project" part of the project report from one ProjectSettings object, as an
 * iText PDF chapter and as plain text lines. startGenerateReport works out the report name and
 * path from the settings, the file manager plugin or a save dialog, with a wait cursor shown while
 * it runs. It then hands both to ConfigurationReport, which writes the PDF and text files, and
 * offers to open the output folder. generatePdfReport and generateTextReport add this class's part
 * to a Document or PrintWriter supplied by the caller. Every table and text helper reads the same
 * stored settings, and every table is first set up by setHeaderTable and then filled row by row
 * with cells from createTableCell.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.st.components.swing.GuiUtils;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileView;

import org.apache.log4j.Logger;

/**
 * Generate the project report (PDF and text).
 *
 */
public class ReportBuilder implements EngineConstants, GuiConstants {

	static final Logger log = Logger.getLogger(ReportBuilder.class.getName());
	/**
	 * Index 0 holds "No" or "Basic" and index 1 holds "Yes" or "Advanced", so every boolean
	 * setting picks index 1 when true.
	 */
	private static final String[] Label_NoYesCte = { "No", "Yes" }, Label_BasicAdvancedCte = { "Basic", "Advanced" };

	/**
	 * Goes between label and value in the text report, for example "Project Name : Demo".
	 */
	private static final String TextSeparatorCte = " : ";
	private static final String Report_ParagraphTitleCte = "Software Project";
	private static final String Report_SectionProjectSettingsCte = "Project Settings";
	private static final String Report_SectionCodeGenSettingsCte = "Code Generation Settings";
	private static final String Report_SectionAdvancedSettingsCte = "Advanced Settings - Generated Function Calls";
	private static final String Report_SectionToolChainSettingsCte = "Toolchains Settings";

	/**
	 * Set once by the constructor and read by every table and text helper, so each report shows
	 * the settings values current at generation time.
	 */
	private ProjectSettings m_clProjectSettings;

	// ===================================================
	// Constructor
	// ===================================================
	/**
	 * The report generator requires the values of the settings
	 * 
	 * @param clProjectSettings
	 */
	public ReportBuilder(ProjectSettings clProjectSettings) throws Exception {
		m_clProjectSettings = clProjectSettings;
	}

	/**
	 * Create a pdf + a text report
	 * 
	 * @param clParent     The parent object (not used)
	 * @param bFamilyState state of the FAMILY view (root view)
	 */
	public void startGenerateReport(Object clParent, boolean bFamilyState) {
		// An empty report name means that no name has been found yet, and it triggers the next
		// fallback step.
		String sReportName = "";
		String sReportPathFileName = "";
		boolean bSaveOk = false;
		// Passed unchanged to ConfigurationReport.
		boolean bSaveConfigOk = true;

		IMainframe clMainFrame = MicroXplorer.getIMainFrame();
		Frame clFrame = clMainFrame.getRootFrame();
		// The file manager plugin supplies the saved-as name and path when the settings give no
		// name, and it also performs the project saves below.
		PluginView clFileManager = clMainFrame.getMainPanel().getFileManagerPlugin();

		// Send analytics data
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");

		// Analytics is optional; when the plugin is absent, report generation carries on.
		if (analytics != null) {
			analytics.getSpecificTask(0, "generateReport");
		}

		/* 1) First find the Report name (similar to a project name) */
		if (bFamilyState) {
			// Only in the family view is the name read from the settings, and the path is taken
			// only when that name is non-empty.
			sReportName = m_clProjectSettings.getProjectName();

			if (!sReportName.isEmpty()) {
				sReportPathFileName = m_clProjectSettings.getProjectFullFileName();
			}
		}

		// If project not saved, get the name from the savedas in the FileManager Plugin
		if (sReportName.isEmpty()) {
			// Fallback to the name held by the file manager; "Untitled" counts as no name and is
			// reset to empty so that the dialog below runs.
			sReportName = (String) clFileManager.getSpecificTask(9, null);

			if (!sReportName.equals("Untitled")) {
				sReportName = FilesUtils.changeExtension(sReportName, ""); // Remove extension
				sReportPathFileName = (String) clFileManager.getSpecificTask(10, null);
			} else {
				sReportName = "";
			}
		}

		// If no report name defined, an option to create the project before
		if (sReportName.isEmpty()) {
			// YES saves a project first, NO asks for a PDF file name, and CANCEL or closing the
			// dialog stops before the cursor is changed.
			String sMessage = "The project name is generally used as report name, but no project is currently saved.\n"
					+ "If the project is not created now, you will be asked for a report file name\n\n"
					+ "Would you like to create a project first ?";
			int iRet = JOptionPane.showConfirmDialog(clFrame, sMessage, "Generate Project Report", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);

			switch (iRet) {
			case JOptionPane.YES_OPTION:
				// Name and path are read again after a successful save so the report follows the
				// newly created project; a failed save leaves bSaveOk false and nothing is
				// generated.
				bSaveOk = (Boolean) clFileManager.getSpecificTask(5, null);

				if (bSaveOk) {
					sReportName = FilesUtils.changeExtension((String) clFileManager.getSpecificTask(9, null), "");
					sReportPathFileName = (String) clFileManager.getSpecificTask(10, null);
				}

				break;

			case JOptionPane.NO_OPTION:// Open a Filechooser to type the name / path of the report to create
				JFileChooser clFileChooser = new JFileChooser();
				FileView clFileView = new STFileView();

				clFileChooser.setFileView(clFileView);
				clFileChooser.setFileFilter(new FileNameExtensionFilter("PDF Report", "pdf"));
				clFileChooser.setDialogTitle("Choose Report name");
				// The chooser starts from whatever path is known so far.
				clFileChooser.setSelectedFile(new File(sReportPathFileName));
				iRet = clFileChooser.showSaveDialog(clFrame);

				if (iRet == JFileChooser.APPROVE_OPTION) {
					File clFile = clFileChooser.getSelectedFile();

					// The file name without its extension becomes the report title, while the full
					// chosen path gives the output location.
					sReportName = FilesUtils.changeExtension(clFile.getName(), "");
					sReportPathFileName = clFile.getPath();
					bSaveOk = true;
				}

				break;

			case JOptionPane.CANCEL_OPTION: // Cancel the report generation
				return;

			// Covers JOptionPane.CLOSED_OPTION, where the user closed the dialog without choosing.
			default:
				return;
			}
		} else {// A project is already saved, we ask if it must be saved because Report is based on
			// the saved Project

			if (clMainFrame.getMainPanel().isModified()) {
				// A named project that has been modified gets a save offer: YES proceeds only if
				// the save succeeds, NO reports on the last saved version, and CANCEL leaves
				// bSaveOk false.
				String sMessage = "The Report will be based on a modified version of the project.\n"
						+ "Would you like to save " + sReportName + " project first ?";
				int iRet = JOptionPane.showConfirmDialog(clFrame, sMessage, "Generate Project Report",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

				if (iRet == JOptionPane.YES_OPTION) {
					bSaveOk = (Boolean) clFileManager.getSpecificTask(4, null);
				}

				if (iRet == JOptionPane.NO_OPTION) {
					bSaveOk = true;
				}
			} else {
				bSaveOk = true;
			}
		}

		// Start the real generation of the report
		clMainFrame.getMainPanel().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The wait cursor was set just above, and the default cursor is restored after this block
		// on every path, so no early return may sit between the two.
		if (bSaveOk) {
			ConfigurationReport clReport = new ConfigurationReport(clMainFrame.getMainPanel(), sReportPathFileName,
					sReportName, bSaveConfigOk);

			// Because && short-circuits, the text report is written only if the PDF succeeded, and
			// a failure of either one shows the error dialog.
			if (clReport.generatePDF() && clReport.generateText()) {
				// Separators are normalised and the last segment is dropped to get the folder,
				// e.g. "C:\work\Demo\Demo" becomes "C:/work/Demo".
				sReportPathFileName = sReportPathFileName.replace("\\", "/");
				sReportPathFileName = sReportPathFileName.substring(0,
						sReportPathFileName.lastIndexOf("/"));

				String sMessage = "Reports (Pdf and Text) are successfully generated under " + sReportPathFileName;

				// Only the first custom option, return value 0, leads to opening the folder.
				int iRet = GuiUtils.showOptionDialogWithCustomOptions(clFrame, sMessage, "Generate Project Reports",
						JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
						clMainFrame.getRootFrame().getIconImage(), ButtonOptionsCte, ButtonOptionsCte[0]);

				// On macOS the folder is opened with the "open" command; the isFile check steps up
				// to the parent when the path names an existing file.
				if (iRet == 0 && System.getProperty("os.name").toLowerCase().matches(".*mac.*os.*")) {
					try {
						File f = new File(sReportPathFileName);
						if (f.isFile()) {
							f = f.getParentFile();
						}
						String parent = f.getAbsolutePath();

						log.info("Project Builder opening " + parent);
						Runtime.getRuntime().exec(new String[] { "open", parent });
					} catch (Exception clException) {
						log.error(clException.getMessage());
					}
				} else {
					// On other systems the folder URI is passed to Desktop.browse, and an
					// IOException is only logged.
					if (iRet == 0 && Desktop.isDesktopSupported()) {
						Desktop clDesktop = Desktop.getDesktop();

						if (clDesktop != null) {
							try {
								clDesktop.browse(new File(sReportPathFileName).toURI());
							} catch (IOException clException) {
								log.error(clException.getMessage());
							}
						}
					}
				}
			} else {// Problems with report generation
				String sMessage = "Problem during the generation of Reports (Pdf and Text)";

				JOptionPane.showMessageDialog(clFrame, sMessage, "Generate Project Reports", JOptionPane.ERROR_MESSAGE);
			}
		}

		// Also runs when the modified-project dialog was cancelled or the save failed.
		clMainFrame.getMainPanel().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Adds one chapter numbered one above iChapNb and returns that number so the caller can
	 * continue numbering, e.g. 3 in gives chapter 4 and returns 4. Any exception is logged, and
	 * the chapter is then not added.
	 */
	public int generatePdfReport(Document clDocument, int iChapNb) {
		int iChapterNb = iChapNb;

		try {
			// Start on a new page
			clDocument.newPage();

			// Add Title of the Software Project chapter
			Paragraph clProjectParagraph = new Paragraph(Report_ParagraphTitleCte, ReportFormatManager.chapterTitleFont);
			// The pre-increment makes the returned value match the number of the chapter just
			// created.
			Chapter clChapter = new Chapter(clProjectParagraph, ++iChapterNb);

			// Sets the numbering depth of this chapter's title to one level.
			clChapter.setNumberDepth(1);

			// Section Project Settings
			Paragraph titleProject = new Paragraph(Report_SectionProjectSettingsCte,
					ReportFormatManager.sectionL2TitleFont);
			Section clSection = clChapter.addSection(titleProject);
			Table clTable = setProjectSettingsTable();

			if (clTable != null) {
				clSection.add(clTable);
				clSection.add(new Phrase("\n"));
			}

			// Section Code Generation Settings
			Paragraph titleCode = new Paragraph(Report_SectionCodeGenSettingsCte, ReportFormatManager.sectionL2TitleFont);
			clSection = clChapter.addSection(titleCode);
			clTable = setCodeGenSettingsTable();

			if (clTable != null) {
				clSection.add(clTable);
				clSection.add(new Phrase("\n"));
			}
			
			// Section Advanced Settings
			MxSystem.getMxSystem().getMcu();
			// With several cores there is one advanced section per core name. Otherwise, with
			// several contexts, there is one section per context name. Otherwise a single section
			// uses an empty filter, so it lists every ranked function.
			if(MxSystem.getMxSystem().getMcu().getCores().size()>1) {
				for(String core : MxSystem.getMxSystem().getMcu().getCores())
				{
					Paragraph titleAdv = new Paragraph(Report_SectionAdvancedSettingsCte+ " " + core,
							ReportFormatManager.sectionL2TitleFont);
					clSection = clChapter.addSection(titleAdv);
					clTable = setAdvancedSettingsTable(core);
					clSection.add(clTable);
					clSection.add(new Phrase("\n"));
				}
			}else if(MxSystem.getMxSystem().getMcu().getContexts().size()>1) {
				for(Context ctx : MxSystem.getMxSystem().getMcu().getContexts())
				{
					String ctxName = ctx.getName();
					Paragraph titleAdv = new Paragraph(Report_SectionAdvancedSettingsCte+ " " + ctxName,
							ReportFormatManager.sectionL2TitleFont);
					clSection = clChapter.addSection(titleAdv);
					clTable = setAdvancedSettingsTable(ctxName);
					clSection.add(clTable);
					clSection.add(new Phrase("\n"));
				}
			}
			else {
				Paragraph titleAdv = new Paragraph(Report_SectionAdvancedSettingsCte,
						ReportFormatManager.sectionL2TitleFont);
				clSection = clChapter.addSection(titleAdv);
				clTable = setAdvancedSettingsTable("");
				clSection.add(clTable);
				clSection.add(new Phrase("\n"));
			}

			// The chapter reaches the document only after all sections are built, so an exception
			// in any helper drops the whole chapter.
			clDocument.add(clChapter);
		} catch (Exception clException) {
			log.fatal("Exception caught", clException);
		}

		return iChapterNb;
	}

	/**
	 * Writes the project, code generation and toolchain sections, each as a title line followed by
	 * "label : value" lines. Each println("\r\n") adds blank lines, and the method returns true.
	 */
	public boolean generateTextReport(PrintWriter clOut) {
		boolean bRet = true;

		// Software Project
		clOut.println("\r\n\r\n\r\n" + Report_ParagraphTitleCte.toUpperCase() + "\r\n");

		// Section Project Settings
		clOut.println(Report_SectionProjectSettingsCte + TextSeparatorCte);
		setProjectSettingsText(clOut);
		clOut.println("\r\n");

		// Section Code Generation Settings
		clOut.println(Report_SectionCodeGenSettingsCte + TextSeparatorCte);
		setCodeGenSettingsText(clOut);
		clOut.println("\r\n");

		// Section Toolchain Settings
		clOut.println(Report_SectionToolChainSettingsCte + TextSeparatorCte);
		setToolChainSettingsText(clOut);
		clOut.println("\r\n");
		clOut.println("\r\n");
		clOut.println("\r\n");

		return bRet;
	}

	/**
	 * Builds a two-column Name/Value table. iLine toggles 0,1,0… so the rows alternate white and
	 * light gray, starting with white for Project Name.
	 */
	private Table setProjectSettingsTable() throws BadElementException {
		Color[] clColor = { STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor() };
		String[] sHeader = { "Name", "Value" };
		float fColumn[] = { 35, 50 };
		int iLine = 0;

		Table clTable = new Table(sHeader.length, 1);

		setHeaderTable(clTable, sHeader, fColumn);

		// Project Name
		clTable.addCell(createTableCell("Project Name", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getProjectName(), clColor[iLine], true));

		// Project Folder
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Project Folder", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getProjectPath(), clColor[iLine], true));

		// Toolchain / IDE
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Toolchain / IDE", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getTargetToolchain(), clColor[iLine], true));

		// Generated with the Firmware Package
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Firmware Package Name and Version", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getFirmwarePackage(), clColor[iLine], true));

		// Application Structure
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Application Structure", clColor[iLine], true));
		// "Basic" when the main location is "Src" in any letter case, otherwise "Advanced".
		clTable.addCell(createTableCell(
				m_clProjectSettings.getM_mainLocation().equalsIgnoreCase("Src") ? Label_BasicAdvancedCte[0] : Label_BasicAdvancedCte[1],
				clColor[iLine], true));

		// Generate Under Root
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Generate Under Root", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.isGeneratingUnderRoot() ? Label_NoYesCte[1] : Label_NoYesCte[0],
				clColor[iLine], true));

		// Do not generate main()
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Do not generate the main()", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.isNoMain() ? Label_NoYesCte[1] : Label_NoYesCte[0],
				clColor[iLine], true));

		// Minimum Heap Size
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Minimum Heap Size", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getHeapSize(), clColor[iLine], true));

		// Minimum Stack Size
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Minimum Stack Size", clColor[iLine], true));
		clTable.addCell(createTableCell(m_clProjectSettings.getStackSize(), clColor[iLine], true));

		return clTable;
	}

	/**
	 * Lists the generated function calls that have a non-zero rank, as Rank/Function/Peripheral
	 * rows. The list from CodeGenerator is prepared, then cleared and refilled with only the
	 * ranked entries before the rows are written. An empty core adds a row for every ranked entry;
	 * otherwise the entries are filtered by core.
	 */
	private Table setAdvancedSettingsTable(String core) throws BadElementException {
		Color[] clColor = { STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor() };
		ArrayList<fctDefinition> functionList_tmp = new ArrayList<>();

		String[] sHeader = { "Rank", "Function Name", "Peripheral Instance Name" };
		float fColumn[] = { 10, 40, 40 };
		int iLine = 0;

		Table clTable = new Table(sHeader.length, 1);

		setHeaderTable(clTable, sHeader, fColumn);
		CodeGenerator.prepareFunctionList();
		ArrayList<fctDefinition> functionList = CodeGenerator.getAllFunctionList();
		for (int i = 0; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			if (fct.getRank() != 0) {
				functionList_tmp.add(fct);
			}
		}
		// Keep only the ranked functions
		functionList.clear();
		functionList.addAll(functionList_tmp);

		for (fctDefinition fct : functionList) {
			if (core.isEmpty()) {
				// Rank
				clTable.addCell(createTableCell(String.valueOf(fct.getRank()), clColor[iLine], true));
				// Function
				clTable.addCell(createTableCell(fct.getFunctionName(), clColor[iLine], true));
				// Peripheral
				clTable.addCell(createTableCell(fct.getIpName(), clColor[iLine], true));
			} else {
				// An entry matches when its core equals the filter ignoring case, or when the
				// filter with hyphens removed contains it, e.g. filter "X-7" becomes "X7", which
				// contains "X7" and "7". An entry whose core is empty matches every filter, since
				// any string contains "".
				if (fct.getCore().equalsIgnoreCase(core) || core.replace("-", "").contains(fct.getCore())) {
					// Rank
					clTable.addCell(createTableCell(String.valueOf(fct.getRank()), clColor[iLine], true));
					// Function
					clTable.addCell(createTableCell(fct.getFunctionName(), clColor[iLine], true));
					// Peripheral
					clTable.addCell(createTableCell(fct.getIpName(), clColor[iLine], true));
				}
			}
		}
		return clTable;
	}

	/**
	 * Prints only the first four rows of the PDF project table: name, folder, toolchain and
	 * firmware package.
	 */
	private void setProjectSettingsText(PrintWriter clOut) {
		// Project Name
		clOut.println("Project Name" + TextSeparatorCte + m_clProjectSettings.getProjectName());

		// Project Folder
		clOut.println("Project Folder" + TextSeparatorCte + m_clProjectSettings.getProjectPath());

		// Toolchain / IDE
		clOut.println("Toolchain / IDE" + TextSeparatorCte + m_clProjectSettings.getTargetToolchain());

		// Generated with the Firmware Package
		clOut.println("Firmware Package Name and Version" + TextSeparatorCte + m_clProjectSettings.getFirmwarePackage());
	}

	/**
	 * Same two-column, alternating-colour layout as the project table. Its long labels are built
	 * with bTruncate false, so they can wrap onto two lines.
	 */
	private Table setCodeGenSettingsTable() throws BadElementException {
		Color[] clColor = { STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor() };
		String[] sHeader = { "Name", "Value" };
		float fColumn[] = { 35, 50 };
		int iLine = 0;

		Table clTable = new Table(sHeader.length, 1);

		setHeaderTable(clTable, sHeader, fColumn);

		// Library copy type
		clTable.addCell(createTableCell("STM32Cube MCU packages and embedded software packs", clColor[iLine], true));

		// An unknown copy type matches no case, so no value cell is added for this row.
		int iValue = m_clProjectSettings.getLibraryCopyType();

		switch (iValue) {
		case LibraryCopy_WholeUsedCte:
			clTable.addCell(createTableCell("Copy all used libraries into the project folder", clColor[iLine], false));
			break;

		case LibraryCopy_NeededCte:
			clTable.addCell(createTableCell("Copy only the necessary library files", clColor[iLine], false));
			break;

		case LibraryCopy_ReferenceCte:
			clTable.addCell(
					createTableCell("Add necessary library files as reference in the toolchain project configuration file",
							clColor[iLine], false));
			break;

		default:
		}

		// Create a pair of '.c/.h' files per IP
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Generate peripheral initialization as a pair of '.c/.h' files per peripheral",
				clColor[iLine], true));

		if (m_clProjectSettings.isCoupleFilesByIp()) {
			clTable.addCell(createTableCell(Label_NoYesCte[1], clColor[iLine], true));
		} else {
			clTable.addCell(createTableCell(Label_NoYesCte[0], clColor[iLine], true));
		}

		// Backup previously generated files when re-generating
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Backup previously generated files when re-generating", clColor[iLine], false));

		if (m_clProjectSettings.isBackupPreviousFiles()) {
			clTable.addCell(createTableCell(Label_NoYesCte[1], clColor[iLine], true));
		} else {
			clTable.addCell(createTableCell(Label_NoYesCte[0], clColor[iLine], true));
		}

		// Keep user code when re-generating
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Keep User Code when re-generating", clColor[iLine], false));
		clTable.addCell(createTableCell(m_clProjectSettings.isKeepUserCode() ? Label_NoYesCte[1] : Label_NoYesCte[0],
				clColor[iLine], true));

		// Delete previously generated files when not re-generated
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Delete previously generated files when not re-generated", clColor[iLine], false));

		if (m_clProjectSettings.isDeletePreviousFiles()) {
			clTable.addCell(createTableCell(Label_NoYesCte[1], clColor[iLine], true));
		} else {
			clTable.addCell(createTableCell(Label_NoYesCte[0], clColor[iLine], true));
		}

		// Set all free pins as analog (to optimize the power consumption)
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Set all free pins as analog (to optimize the power consumption)", clColor[iLine],
				false));

		if (m_clProjectSettings.isFreePinsAsAnalog()) {
			clTable.addCell(createTableCell(Label_NoYesCte[1], clColor[iLine], true));
		} else {
			clTable.addCell(createTableCell(Label_NoYesCte[0], clColor[iLine], true));
		}

		// Enable Full Assert
		iLine = (iLine + 1) % 2;
		clTable.addCell(createTableCell("Enable Full Assert", clColor[iLine], false));
		clTable.addCell(createTableCell(m_clProjectSettings.isHalFullAssert() ? Label_NoYesCte[1] : Label_NoYesCte[0],
				clColor[iLine], true));

		iLine = (iLine + 1) % 2;

		return clTable;
	}

	/**
	 * Text counterpart of the code generation table, without the Keep User Code and Full Assert
	 * rows. Each label is printed with print and ended by the println that writes its value.
	 */
	private void setCodeGenSettingsText(PrintWriter clOut) {
		// Library copy type
		clOut.print("STM32Cube MCU packages and embedded software packs" + TextSeparatorCte);

		// For an unknown copy type nothing is printed, so the next label follows on the same line.
		switch (m_clProjectSettings.getLibraryCopyType()) {
		case LibraryCopy_WholeUsedCte:
			clOut.println("Copy all used libraries into the project folder");
			break;

		case LibraryCopy_NeededCte:
			clOut.println("Copy only the necessary library files");
			break;

		case LibraryCopy_ReferenceCte:
			clOut.println("Add necessary library files as reference in the toolchain project configuration file");
			break;

		default:
		}

		// Create a pair of '.c/.h' files per IP
		clOut.print("Generate peripheral initialization as a pair of '.c/.h' files per peripheral" + TextSeparatorCte);

		if (m_clProjectSettings.isCoupleFilesByIp()) {
			clOut.println(Label_NoYesCte[1]);
		} else {
			clOut.println(Label_NoYesCte[0]);
		}

		// Backup previously generated files when re-generating
		clOut.print("Backup previously generated files when re-generating" + TextSeparatorCte);

		if (m_clProjectSettings.isBackupPreviousFiles()) {
			clOut.println(Label_NoYesCte[1]);
		} else {
			clOut.println(Label_NoYesCte[0]);
		}

		// Delete previously generated files when not re-generated
		clOut.print("Delete previously generated files when not re-generated" + TextSeparatorCte);

		if (m_clProjectSettings.isDeletePreviousFiles()) {
			clOut.println(Label_NoYesCte[1]);
		} else {
			clOut.println(Label_NoYesCte[0]);
		}

		// Set all free pins as analog (to optimize the power consumption)
		clOut.print("Set all free pins as analog (to optimize the power consumption)" + TextSeparatorCte);

		if (m_clProjectSettings.isFreePinsAsAnalog()) {
			clOut.println(Label_NoYesCte[1]);
		} else {
			clOut.println(Label_NoYesCte[0]);
		}
	}

	/**
	 * A Name/Value table with a single Compiler Optimizations row whose value text depends on the
	 * optimization constant; an unknown value adds no value cell.
	 */
	private Table setToolChainSettingsTable() throws BadElementException {
		Color[] clColor = { STGraphicChart.White.getColor(), STGraphicChart.VeryLightGray90percent.getColor() };
		String[] sHeader = { "Name", "Value" };
		float fColumn[] = { 35, 50 };
		int iLine = 0;

		Table clTable = new Table(sHeader.length, 1);

		setHeaderTable(clTable, sHeader, fColumn);

		// Compiler Optimizations
		clTable.addCell(createTableCell("Compiler Optimizations", clColor[iLine], true));

		int iValue = m_clProjectSettings.getCompilerOptimization();

		switch (iValue) {
		case CompilerOptimize_SizeCte:
			clTable.addCell(createTableCell("Optimize Size", clColor[iLine], false));
			break;

		case CompilerOptimize_SpeedCte:
			clTable.addCell(createTableCell("Optimize Speed", clColor[iLine], false));
			break;

		case CompilerOptimize_BalancedCte:
			clTable.addCell(createTableCell("Balanced Size/Speed", clColor[iLine], false));
			break;

		default:
		}

		iLine = (iLine + 1) % 2;

		return clTable;
	}

	/**
	 * For an unknown optimization value no line break is written, and the label line is ended by
	 * the println("\r\n") in generateTextReport.
	 */
	private void setToolChainSettingsText(PrintWriter clOut) {
		// Compiler Optimizations
		clOut.print("Compiler Optimizations" + TextSeparatorCte);

		switch (m_clProjectSettings.getCompilerOptimization()) {
		case CompilerOptimize_SizeCte:
			clOut.println("Optimize Size");
			break;

		case CompilerOptimize_SpeedCte:
			clOut.println("Optimize Speed");
			break;

		case CompilerOptimize_BalancedCte:
			clOut.println("Balanced Size/Speed");
			break;

		default:
		}
	}

	/**
	 * Applies the shared border, padding and spacing, writes one header cell per name, then ends
	 * the header before any data cell. Widths are relative within 100% of the page, e.g. {35, 50}
	 * gives about 41% and 59%, and {10, 40, 40} about 11%, 44% and 44%.
	 */
	private void setHeaderTable(Table clTable, String[] sHeaderList, float[] fColumList)
			throws BadElementException {
		Cell clCell;

		clTable.setBorderColor(STGraphicChart.DarkGray.getColor());
		clTable.setPadding(1);
		clTable.setSpacing(0);
		clTable.setBorderWidth(1);

		// Create header title
		Cell clDefaultCell = clTable.getDefaultLayout();

		// Changes the table's default cell layout before the header cells are added.
		clDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		clDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
		clDefaultCell.setBackgroundColor(STGraphicChart.LightGray.getColor());

		clTable.setDefaultLayout(clDefaultCell);

		for (String sHeader : sHeaderList )
		{
			clCell = new Cell(sHeader);

			clCell.setHeader(true);
			clTable.addCell(clCell);
		}

		// Cells added after endHeaders are data rows; the earlier cells form the iText header.
		clTable.endHeaders();

		// Set size of the table
		clTable.setWidth(100F);
		clTable.setWidths(fColumList);
		// Asks iText to keep the whole table on one page when it fits there, and lets single cells
		// break across pages.
		clTable.setTableFitsPage(true);
		clTable.setCellsFitPage(false);
		// Lets iText fill any cells left missing in an incomplete row.
		clTable.setAutoFillEmptyCells(true);
	}

	/**
	 * Every data cell uses 8-point Helvetica with the given background. bTruncate true caps the
	 * cell at one line; false allows two lines for long labels.
	 */
	private Cell createTableCell(String sSentence, Color clBkgColor, boolean bTruncate)
			throws BadElementException {
		Cell clCell = new Cell(new Phrase(sSentence, FontFactory.getFont(FontFactory.HELVETICA, 8)));

		clCell.setBackgroundColor(clBkgColor);

		if (bTruncate) {
			clCell.setMaxLines(1);
		} else {
			clCell.setMaxLines(2);
		}

		return clCell;
	}
}

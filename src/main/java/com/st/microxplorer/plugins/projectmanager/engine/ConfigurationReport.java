/*
 * Writes a configuration report as a text file and as a PDF next to the project file, using
 * configPath with its extension changed to .txt or .pdf. The constructor records the modified
 * state and the two plugin lists, and makes sure the destination folder exists. Both generators do
 * nothing and return false when that folder is missing. Each generator writes project, version,
 * date and MCU details, then asks every plugin and menu plugin to add its part, catching each
 * plugin's exceptions so the report continues. The PDF also gets a cover image, a numbered
 * description chapter, plugin chapters and, when the selected MCU has documents, a documents
 * chapter.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Section;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.swing.GuiUtils;
import com.st.components.util.FilesUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.McuSelectorResult;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.maingui.ReportFormatManager;
import com.st.microxplorer.mcufinder.db.DbUtils;
import com.st.microxplorer.mcufinder.db.McuFeatures;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Report for configuration file.
 * this class contains method to generate all the report of the current configuration
 *
 */

public class ConfigurationReport 
{
	/**
	 * Used only to record plugins that fail while writing their PDF part.
	 */
	static final Logger log = Logger.getLogger(ConfigurationReport.class.getName()); 
	/**
	 * This field is static, so building another report changes the path used by every existing
	 * instance.
	 */
	private static String configPath;
	private MainPanel parentPanel;
	private String configFile;
	/**
	 * An A4 page with 50-point margins, built once here and closed in the finally block of
	 * generatePDF.
	 */
	private Document document;
	/**
	 * Captured at construction time, so later edits do not change the caution section of the PDF.
	 */
	private boolean isConfigModified = false;
	private boolean isConfigLoaded;
	/**
	 * Both generators check this flag. It is false when the folder was missing and mkdirs failed.
	 */
	private boolean  m_bFolderExist;
	private List <PluginView> pluginViewList; 
	private List <PluginView> pluginMenuList; 
	
	/**
	 * Constructor of the class.
	 * you need to specify the complete path of the file for the report
	 * @param path : the complete path for the report
	 */
	public ConfigurationReport( MainPanel mainPanel,String path ,String file, boolean isDefinedProject)
	{
		configFile = file;
		configPath = path;
		isConfigModified = mainPanel.isModified();
		isConfigLoaded = isDefinedProject;
		document = new Document( PageSize.A4, 50, 50, 50, 50);
		pluginViewList= PluginManage.getPlugins();
		pluginMenuList= PluginManage.getPluginsMenu();
		parentPanel=mainPanel;
		File clConfigFile = new File( path );
		String prjFile =  clConfigFile.getName();
		// Trace: for path w/Demo/Demo.ioc the name is Demo.ioc, its last index marks where the
		// name starts, and the destination becomes w/Demo/.
		int startIndex = path.lastIndexOf( prjFile );
		String destinationPath = path.substring(0, startIndex);
		File destinationDir = new File( destinationPath );
		m_bFolderExist = destinationDir.exists();
		if( false == m_bFolderExist )
			m_bFolderExist = destinationDir.mkdirs();
	}
	
	/**
	 * Generation of the text file.
	 * generate the report as a text file.
	 * @return boolean value if the call is valid
	 */
	public boolean generateText()
	{
		boolean bRet =false;
		FileWriter outFile = null;
		PrintWriter out = null;
		if(true == m_bFolderExist )
		{
			String textReport = FilesUtils.changeExtension( configPath,".txt" );
			try 
			{
				outFile = new FileWriter(textReport);
				out = new PrintWriter(outFile);
				// Without a defined project, "Undefined" replaces the file name. Header lines are
				// tab-separated key and value pairs.
				if( isConfigLoaded)
				out.println("Configuration\t"+configFile);
				else
					out.println("Configuration\tUndefined");
				out.println("STM32CubeMX \t"+ About.getVersion()) ;
				out.println("Date\t"+getDateTime());
				out.println("MCU\t"+MxSystem.getMxMcu().getName());
				out.println();
				out.println();
				out.println();
				for( Iterator<PluginView> iPlugins =pluginViewList.iterator(); 
				iPlugins.hasNext(); ) 
				{
					PluginView plugin = iPlugins.next();
					try
					{
						// All plugins share one PrintWriter. Any exception is turned into a report
						// line, so the remaining plugins still write.
						plugin.generateTextReport(out);
					}
					catch( Exception e )
					{
						out.println("plugin "+plugin.getName()+" Exception in text report "+e.getMessage());
					}
				}
				for( Iterator<PluginView> iPlugins =pluginMenuList.iterator(); 
				iPlugins.hasNext(); ) 
				{
					PluginView plugin = iPlugins.next();
					try
					{
						plugin.generateTextReport(out);
					}
					catch( Exception e )
					{
						out.println("plugin "+plugin.getName()+" Exception in text report "+e.getMessage());
					}
				}
				if( null != out)
					out.close();
				if( null != outFile )
					outFile.close();
				// Set to true once every plugin has been asked, even if some of them wrote
				// exception lines.
				bRet = true;
			} 
			catch (IOException ex) 
			{
				// A file that cannot be opened or closed shows this dialog, and false is returned.
				GuiUtils.showOptionDialog(parentPanel.getFrame(), ex.getMessage(),"Generate Text Report", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,parentPanel.getFrame().getIconImage());
			}
		}
		return bRet;
	}

	/**
	 * Generation of the PDF file.
	 * generate the report as a PDF file.
	 * @return boolean value if the call is valid
	 */
    public boolean generatePDF() 
    {
    	PdfWriter clPdfWriter=null;
       
        boolean bBeingGenerated = false;
        if( true == m_bFolderExist )
        {
	        try 
	        {
	            String reportFile = FilesUtils.changeExtension( configPath,".pdf" );
	            String config =FilesUtils.changeExtension(configFile, "");
	            // The writer is bound to the document before open, so all later content goes to
	            // reportFile.
	            clPdfWriter = PdfWriter.getInstance(document, new FileOutputStream( reportFile ));
	            document.addSubject("Configuration report generated by STM32CubeMX (STMicroelectronics)");
	            HeaderFooter header ;
	            // The header uses the file name with its extension stripped, or "Undefined
	            // Project" when no project is defined.
	            if(isConfigLoaded)
			           header= new HeaderFooter(new Phrase(config+" Project\n Configuration Report"),false);
				else
					header = new HeaderFooter(new Phrase("Undefined Project"),false);
				Date actuelle = new Date();
				DateFormat dateFormat =new SimpleDateFormat("dd/MM/yyyy");
	            String dat=dateFormat.format(actuelle);
				// The cover footer uses dd/MM/yyyy, while the tables use getDateTime with
				// MM/dd/yyyy.
				HeaderFooter footer = new HeaderFooter(new Phrase(dat),false);
	            footer.setAlignment(Element.ALIGN_CENTER);
	            footer.setBorder(Rectangle.TOP);
	            header.setAlignment(Element.ALIGN_RIGHT);
	            header.setBorder(Rectangle.BOTTOM);

	            document.setHeader(header);
	            document.setFooter(footer);
	            document.addTitle("Configuration Report");
	            document.open();
				Image imgcover = Image.getInstance(IconsList.ReportGenerateIMG.getUrl()) ;
				 document.add(imgcover);
				 document.newPage();
				 // After the cover page, the date footer is replaced and the page count is reset,
				 // so that page numbering starts after the cover.
				 document.resetFooter();
	            document.resetPageCount();
				 // The true flag makes the library append the page number after "Page ".
				 footer = new HeaderFooter(new Phrase("Page "),true);
					footer.setAlignment(Element.ALIGN_CENTER);
					footer.setBorder(Rectangle.TOP);
			   document.setFooter(footer);
			    document.open();
				Paragraph title1 = new Paragraph("Description",ReportFormatManager.chapterTitleFont);

				// The description chapter takes number 1, and the plugin chapters continue from
				// it.
				Chapter chapter1 =new Chapter(title1,1);
				chapter1.setNumberDepth(1);
				Paragraph titleProject = new Paragraph("Project",ReportFormatManager.sectionL2TitleFont);
				Section section1 = chapter1.addSection(titleProject);
				Table projectTable=new Table(2,3);
				projectTable.setBorderColor(STGraphicChart.Black.getColor());
				projectTable.setPadding(1);
				projectTable.setSpacing( 0 );
				projectTable.setBorderWidth(1);
				projectTable.addCell("Project Name");
				if(isConfigLoaded)
					projectTable.addCell(config);
				else
					projectTable.addCell("Undefined");
				
				projectTable.addCell("Board Name");
				// An empty board name is shown as "No information".
				if( !MxSystem.getMxBoard().getBoardName().isEmpty() )
					projectTable.addCell(MxSystem.getMxBoard().getBoardName());
				else
					projectTable.addCell("No information");
				projectTable.addCell("Generated with:");
				projectTable.addCell("STM32CubeMX "+About.getVersion());
				projectTable.addCell("Date");
				projectTable.addCell(getDateTime());
				section1.add(projectTable);
				
				
				section1.add(new Phrase("\n"));
				Paragraph titleMCU = new Paragraph("MCU",ReportFormatManager.sectionL2TitleFont);
				Section section2 = chapter1.addSection(titleMCU);
				Table mcuTable=new Table(2,4);
				mcuTable.setBorderColor(STGraphicChart.Black.getColor());
				mcuTable.setPadding(1);
				mcuTable.setSpacing( 0 );
				mcuTable.setBorderWidth(1);
				mcuTable.addCell("MCU Series");
				mcuTable.addCell(MxSystem.getMxMcu().getFamily());
				mcuTable.addCell("MCU Line");
				mcuTable.addCell(MxSystem.getMxMcu().getMcuSubFamily());
				mcuTable.addCell("MCU name");
				mcuTable.addCell(MxSystem.getMxMcu().getName());
				mcuTable.addCell("MCU Package");
				mcuTable.addCell(MxSystem.getMxMcu().getPackage());
				mcuTable.addCell("MCU Pin number");
				mcuTable.addCell(getPinNumber()+"");
				section2.add(mcuTable);
				section2.add(new Phrase("\n"));
				
				Paragraph titleCore = new Paragraph("Core(s) information",ReportFormatManager.sectionL2TitleFont);
				Section section3 = chapter1.addSection(titleCore);
				Table coresTable=new Table(2,2);
				coresTable.setBorderColor(STGraphicChart.Black.getColor());
				coresTable.setPadding(1);
				coresTable.setSpacing( 0 );
				coresTable.setBorderWidth(1);
				coresTable.addCell("Core(s)");
				String cores ="";
				// All cores go into one cell, one per line, with a trailing newline.
				for( String cs:MxSystem.getMxMcu().getCores())
					cores+=cs+"\n";
				coresTable.addCell(cores);
				section3.add(coresTable);
				section3.add(new Phrase("\n"));
				
				// Added only when the panel was modified at the moment the report was constructed.
				if( isConfigModified ) 
				{
					Section section4 =chapter1.addSection( "Caution");
					section4.setIndentation( 20 );
					section4.add(new Phrase("\nThe report was generated although the configuration was in a modified state. It may be not accurate"));
				}
				document.add(chapter1);
				// plugin chapters
		        int chapterNb=1;
				for(Iterator<PluginView> iPlugins =pluginViewList.iterator(); 
				iPlugins.hasNext(); ) 
				{
					PluginView plugin = iPlugins.next(); 
					// The "Pinout & Configuration" view plugin is skipped. The menu plugins below
					// are not filtered.
					if( !plugin.getName().equals("Pinout & Configuration"))
					try
					{
						chapterNb=plugin.generatePdfReport(document, chapterNb);
					}
					catch( Exception e )
					{
						// Failures are logged at info level, and generation continues with the
						// next plugin.
						log.info("plugin "+plugin.getName()+" Exception in pdf report1 "+e.getMessage());
						
					}
				}
				for(Iterator<PluginView> iPlugins =pluginMenuList.iterator(); 
				iPlugins.hasNext(); ) 
				{
					PluginView plugin = iPlugins.next(); 
					try
					{
						chapterNb=plugin.generatePdfReport(document, chapterNb);
					}
					catch( Exception e )
					{
						log.info("plugin "+plugin.getName()+" Exception in pdf report2 "+e.getMessage());
					}
				}
				
				// documentation and resources of the selected MCU
	        	MainPanel mainPanel = MicroXplorer.getIMainFrame().getMainPanel();
	        	McuSelectorResult mcuSelection=mainPanel.getMcuSelectorResult();
	        	McuInfo ctxdocMcuName=mcuSelection.getInfoForSelectedMcu();
	        	TreeMap<String, String> docsMap=null;
	        	McuFeatures mcuFeatures=null;
	        	List <TechDoc> docs=null;
	        	if (ctxdocMcuName!=null){
	        		mcuFeatures=DbUtils.getRPNFeature(ctxdocMcuName.getRPN());
	        		if (mcuFeatures!=null)
	        			docs=mcuFeatures.getMcuDocs();
	        	}
	        	if(docs!=null){
	        			Paragraph title2 = new Paragraph("Docs  & Resources",ReportFormatManager.chapterTitleFont);
		    			// The number is one more than the last number returned by a plugin.
		    			chapterNb++;
		    			Chapter chapter2=new Chapter(title2,chapterNb);
		    			chapter2.setNumberDepth(1);
		    			Table paramDoc= createDocTable();    			
		    			// Relative widths give the Type column 20 parts and the Link column 80
		    			// parts.
		    			float [] colSizes={(float)20,(float)80};
		    			paramDoc.setWidths(colSizes);
		    			paramDoc.addCell("Type");
		    			paramDoc.addCell("Link");
		    			for ( TechDoc td: docs) {
		    				paramDoc.addCell(td.getType());
		    				paramDoc.addCell(td.getURL());
		    			}
		    			chapter2.add(paramDoc);
		    			document.add(chapter2);

	        	}
				// Reached only when everything was added. Any exception before this point leaves
				// the result false and shows its message in a dialog.
				bBeingGenerated = true;
				
	        }
	        catch(DocumentException ex)
	        {
	        	GuiUtils.showOptionDialog(parentPanel.getFrame(), ex.getMessage(), "Generate PDF Report", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, parentPanel.getFrame().getIconImage());
	        } catch(Exception docex){
	        	GuiUtils.showOptionDialog(parentPanel.getFrame(), docex.getMessage(), "Generate PDF Report", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, parentPanel.getFrame().getIconImage());
	        } 
	        finally
	        {
	            // Runs on success and on failure, so the output stream is released in both cases.
	            document.close();
	            if(null != clPdfWriter  )
	            	clPdfWriter.close();
	        }
        }
		return bBeingGenerated;
    }

    /**
     * create table doc for pdf report
     * @return : return table doc Table
     * @throws BadElementException 
     */
	private static Table createDocTable() throws BadElementException {
		// White borders and a zero border width make the documents table look borderless. It spans
		// the full width, and empty cells are filled automatically.
		Table docTable=new Table(2,1);
		docTable.setBorderColor(STGraphicChart.WhiteFG.getColor());
		docTable.setPadding(1);
		docTable.setSpacing( 0 );
		docTable.setBorderWidth(0);
		// Default Stuff
		Cell defaultCell = docTable.getDefaultLayout();
		defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		defaultCell.setHorizontalAlignment(com.lowagie.text.Cell.ALIGN_LEFT);
		defaultCell.setBorderColor(STGraphicChart.WhiteFG.getColor());
		docTable.setDefaultLayout(defaultCell);
		
		// Specifique Stuff
		docTable.setWidth(100f);

		// General Stuff
		docTable.setTableFitsPage(true);
		docTable.setCellsFitPage(false);
		docTable.setAutoFillEmptyCells(true);
		return docTable;
		
	}

    private int getPinNumber()
    {
    	return  MxSystem.getMxMcu().getPinNumber();
    }
    
/**
 * getDateTime()
 * Get the current Date and return it in a string format
 * @return String Date in (format MM/dd/yyyy)
 */
    private String getDateTime()
    {
        DateFormat dateFormat =new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
        
    }
   
}

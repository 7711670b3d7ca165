/*
 * Builds the project settings panel as a set of left-side tabs and coordinates loading and saving
 * them. The constructor stores the frame, the settings model and the updater, then
 * defineWindowsFields builds the tabs and hands each one the same ProjectSettings object.
 * showDialog and UpdateDialog push the model into every tab through updateSettings. On "Ok",
 * actionPerformed goes the other way: it saves the tabs one after another, stopping at the first
 * failure, then records the project with the file-manager plugin and puts the project name into
 * the external code-generation folder. A toolchain tab is created, synced and saved, but it is not
 * placed in the tabbed pane.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.stobjects.STTabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.xml.sax.SAXException;

/*
 * 	This class is the top level panel for the project settings dialog window.
 * 	It contains tabs:
 * 		- Project Name
 * 		- Code Generator settings and table
 * 		- advanced settings
 */
public class ProjectSettingsPanel extends JPanel implements GuiConstants, EngineConstants, ActionListener  {

	private static final long serialVersionUID = -7303952348368765730L;
	
	private static final String TitleWindowsCte = "Project Settings";
	public static final String Menu_GenCodeCte = "Generate Code";
	
	// Windows Objects
	private Frame m_clParentFrame = null;
	/**
	 * The tabs sit on the left in the order Project (0), Code Generator (1), Advanced Settings
	 * (2); the change listener depends on that order.
	 */
	private JTabbedPane m_clTabPanel = null;
	private JButton m_clOkButton;
	private JButton m_clCancelButton;
	private JButton m_clGenerateCodeButton;
	
	private ProjectChoiceTab m_clProjectChoiceDisplay;
	private CodeGenChoiceTab m_clCodeGenChoiceDisplay;
	/**
	 * Built, updated and saved like the other tabs, but never added to m_clTabPanel.
	 */
	private ToolchainChoiceTab m_clToolChainChoiceDisplay;
	private STScrollPane mainScrollPanel;
	private STScrollPane m_clProjectChoiceDisplay_scroll;
	private STScrollPane m_clCodeGenChoiceDisplay_scroll;
	private STScrollPane m_clToolChainChoiceDisplay_scroll;

	/**
	 * The shared model: every tab gets this same instance, so a tab's save writes into the object
	 * that actionPerformed reads afterwards.
	 */
	private ProjectSettings m_clProjectSettings;
	/**
	 * Passed only to the project tab.
	 */
	private PluginView m_clUpdater;
	private CodeGenSorting m_clCodeGenSortingDisplay;
	/**
	 * These three values are set by callers; only setCurrentFileName also forwards its value to
	 * the project tab.
	 */
	private String currentFileName;
	private String currentFilePath;
	private String currentToolChainPath;
	/**
	 * The fields must be assigned before defineWindowsFields runs, because it reads
	 * m_clParentFrame for the width and hands the settings and updater to the tabs.
	 */
	public ProjectSettingsPanel(Frame clParentFrame , ProjectSettings clProjectSettings, PluginView clUpdater) throws IOException, Exception
	 {
		// Parent frame
		m_clParentFrame = clParentFrame;

		// Definition of the project settings
		m_clProjectSettings = clProjectSettings;

		// Updater that manages refresh of the tab
		m_clUpdater = clUpdater;
		defineWindowsFields();
	}

	public ProjectSettings getProjectSettings()
	 {
		return m_clProjectSettings;
	}

	/**
	 * Refreshes every tab from the model and then shows the panel. The project tab always gets a
	 * full update (second argument true), and bSaveAs is forwarded unchanged to each tab.
	 */
	public void showDialog(boolean bSaveAs) throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, SAXException, Exception
	{
		// Set Project Name and main information
		m_clProjectChoiceDisplay.updateSettings(bSaveAs,true);

		// clear old code generator selection and set new one
		m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);

		// Update toolchain selection
		m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
		m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
		// updateDisplay comes after updateSettings so the sorting tab redraws with the data it
		// just loaded.
		m_clCodeGenSortingDisplay.updateDisplay();
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent clActionEvent) 
	{
		String sActionName;
		sActionName = clActionEvent.getActionCommand();
		boolean bSaveOk = true;
		// "Ok" saves only for a save-as or when the project tab's checkSwitchIDE returns true;
		// otherwise nothing is written. The panel is not hidden on "Ok" in either case.
		if (sActionName.equals("Ok")) 
		{
			if(m_clProjectSettings.isSaveAsAction()==true||m_clProjectChoiceDisplay.checkSwitchIDE())
			{	
				// The saves run in a fixed order: project, code generator, sorting, toolchain.
				// Each runs only if the one before returned true, so a failure leaves the later
				// tabs unsaved and skips the bookmark and folder steps.
				bSaveOk = m_clProjectChoiceDisplay.save(true,false);
				if (bSaveOk) bSaveOk = m_clCodeGenChoiceDisplay.save();
				if (bSaveOk == true) bSaveOk = m_clCodeGenSortingDisplay.save();
				if (bSaveOk == true) bSaveOk = m_clToolChainChoiceDisplay.save();		

				if (bSaveOk == true)
				{
					//Save project to the bookmarks section
					PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
					// If the file-manager plugin is absent, the bookmark step is skipped, but
					// bSaveOk stays true and the folder step below still runs.
					if(clFileManager!=null)
					{
						// The parameters are the short project file name followed by its full
						// path.
						List<String> sParamList = new ArrayList<String>();
						sParamList.add(m_clProjectSettings.getProjectFileName());
						sParamList.add(m_clProjectSettings.getProjectFullFileName());
						//bool to save only if the project was saved for the first time and if it's not a save as 
						if(m_clProjectSettings.isFirstGetProjectName()==true&& m_clProjectSettings.isSaveAsAction()==false)
						{
							// Task 4 is used for a first save that is not a save-as; every other
							// case, including every save-as, uses task 5.
							clFileManager.getSpecificTask(4,sParamList);
						}
						else
						{
							clFileManager.getSpecificTask(5,sParamList);
						}
					}
				}
				// When the external destination folder contains the <<Project Name>> placeholder,
				// every occurrence is replaced with the project tab's name. For example,
				// "out/<<Project Name>>/src" with the name "Blinky" becomes "out/Blinky/src".
				if (bSaveOk == true && CodeGenerator.sExternalDestinationFolder != null && CodeGenerator.sExternalDestinationFolder.contains("<<Project Name>>"))
				{
					String destinationDirectory = CodeGenerator.sExternalDestinationFolder.replace("<<Project Name>>", m_clProjectChoiceDisplay.getProjectName());
					CodeGenerator.setsExternalDestinationFolder(destinationDirectory);				
				}
			}
		} // end if "OK"


		// "Cancel" reverts only the sorting tab, through its cancel method, and then hides the
		// panel; the other tabs are not reset here.
		if (sActionName.equals("Cancel")) 
		{
			m_clCodeGenSortingDisplay.cancel();
			setVisible(false);
		}
	}
	
	/**
	 * Runs the same refresh sequence as showDialog but leaves visibility unchanged, and lets the
	 * caller choose through updateAll how much of the project tab is updated.
	 */
	public void UpdateDialog(boolean bSaveAs, boolean updateAll) throws InstantiationException, SecurityException, InvocationTargetException, IllegalArgumentException, IllegalAccessException, IOException, ClassNotFoundException, NoSuchMethodException, SAXException, Exception {
			// Set Project Name
			 m_clProjectChoiceDisplay.updateSettings(bSaveAs, updateAll);
			
			// Update code generator selection
			 m_clCodeGenChoiceDisplay.updateSettings(bSaveAs);
	
			// Update toolchain selection
			m_clToolChainChoiceDisplay.updateSettings(bSaveAs);
			m_clCodeGenSortingDisplay.updateSettings(bSaveAs);
			m_clCodeGenSortingDisplay.updateDisplay();
}
		
	/**
	 * Builds the panel and its tabs. The order of the addTab calls matters, because the change
	 * listener treats index 2 as the advanced settings tab.
	 */
	private void defineWindowsFields() throws IOException, Exception 
	{
		// Main panel definitions
		if(MainPanel.IsUsedInEclipse()){
			// Inside Eclipse the panel uses a fixed scaled width; standalone, it takes the parent
			// frame's current width, so m_clParentFrame must be non-null here.
			setPreferredSize(new Dimension(STGuiConst.resizeInt(1200.0),ProjectSettings_Height));
		}
		else{
			setPreferredSize(new Dimension(m_clParentFrame.getWidth(),ProjectSettings_Height));
		}
		
		setBackground(STGraphicChart.LightBlue.getColor());

		// Main panel layout definition
		setLayout(new BorderLayout());

		setBorder(BorderFactory.createEmptyBorder());

		//Create a tabbed pane
		m_clTabPanel = new STTabbedPane();
		m_clTabPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
		m_clTabPanel.setTabPlacement(JTabbedPane.LEFT);
		add(m_clTabPanel, BorderLayout.CENTER);


		// Project Panel
		
		m_clProjectChoiceDisplay = new ProjectChoiceTab(this , m_clProjectSettings, m_clUpdater);
		m_clProjectChoiceDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
		m_clProjectChoiceDisplay.setBorder(BorderFactory.createEmptyBorder());
		
		// Set title and tab for the panel
		m_clTabPanel.addTab("Project", m_clProjectChoiceDisplay);


		// Code generator panel
		m_clCodeGenChoiceDisplay = new CodeGenChoiceTab(m_clProjectSettings, m_clProjectChoiceDisplay);
		m_clCodeGenChoiceDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
		
		// Set title and tab for the panel
		m_clTabPanel.addTab("Code Generator", m_clCodeGenChoiceDisplay);
		
		// The listener reads m_clCodeGenSortingDisplay only when index 2 is selected. No third tab
		// exists until the last addTab below, which runs after that field is assigned.
		m_clTabPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Index 2 is the advanced settings tab
                if(m_clTabPanel.getSelectedIndex()==2 ){
					// addFunction(true) runs on every switch to the Advanced Settings tab, not
					// only the first one.
					m_clCodeGenSortingDisplay.addFunction(true);
                } 
            }
        }); 
		// Toolchain selection panel
		m_clToolChainChoiceDisplay = new ToolchainChoiceTab(m_clProjectSettings);
		
		// advanced settings panel
		m_clCodeGenSortingDisplay = new CodeGenSorting(m_clParentFrame, m_clProjectSettings);
		m_clCodeGenSortingDisplay.setBackground(STGraphicChart.WhiteBG.getColor());
		// Added last, so this tab gets index 2, which is the index the listener checks.
		m_clTabPanel.addTab("Advanced Settings",m_clCodeGenSortingDisplay);
	}
	
		
	public CodeGenChoiceTab getCodeGenChoiceDisplay() {
		return m_clCodeGenChoiceDisplay;
	}

	public ProjectChoiceTab getProjectChoiceDisplay() {
		return m_clProjectChoiceDisplay;
	}
	
	public ToolchainChoiceTab getToolChainChoiceDisplay() {
		return m_clToolChainChoiceDisplay;
	}
	
	/**
	 * Stores the name and also passes it to the project tab's setName; the path setters below only
	 * store their values.
	 */
	public void setCurrentFileName(String name){
		this.currentFileName=name;
		m_clProjectChoiceDisplay.setName(name);
	}
	
	public CodeGenSorting getCodeGenSortingDisplay(){
		return m_clCodeGenSortingDisplay;
	}
	
	public void setCurrentFilePath(String path){
		this.currentFilePath=path;
	}
	
	public void setCurrentToolChainPath(String path){
		this.currentToolChainPath=path;
	}

	public String getCurrentFileName() {
		return currentFileName;
	}

	public String getCurrentFilePath() {
		return currentFilePath;
	}

	public String getCurrentToolChainPath() {
		return currentToolChainPath;
	}

	//-
	// NOT USED
	//-
	// layout definitions
	private void defineWindowsLayoutFields() 
	{
		// South panel
		JPanel clSouthPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel clButtonPanel = new JPanel(new GridLayout(1, 2, Button_SeparatorCte, Border_VMarginCte));

		clSouthPanel.add(clButtonPanel);

		// Ok  & Cancel buttons
		
		m_clOkButton = new JButton();
		m_clOkButton.setText("Ok");
		m_clOkButton.setActionCommand("Ok");
		m_clOkButton.addActionListener(this);
		m_clOkButton.setSize(Button_WidthCte, Button_HeightCte);
		clButtonPanel.add(m_clOkButton);

		m_clCancelButton = new JButton();
		m_clCancelButton.setText("Cancel");
		m_clCancelButton.setActionCommand("Cancel");
		m_clCancelButton.addActionListener(this);
		m_clCancelButton.setSize(Button_WidthCte, Button_HeightCte);
		clButtonPanel.add(m_clCancelButton);
		
	}
	
	public JTabbedPane getM_clTabPanel() {
		return m_clTabPanel;
	}

}

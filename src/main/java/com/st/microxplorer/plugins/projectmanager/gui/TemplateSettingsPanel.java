/*
 * Lets the user pick a template source folder and a destination folder for the generated code,
 * each with a "use default" check box that turns its text field and Browse button off. The static
 * flags and the code generator's external folders fill in the fields at construction.
 * actionPerformed either runs a folder chooser or refreshes the enabled state, depending on which
 * component fired. save writes the flags, the sorted list of .ftl template names and both folders
 * back, with the project-name placeholder standing for the default destination.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Template settings: the folder of the user templates (.ftl) and the folder where the code
 * generated from them goes, each with a "use default" check box. The default source is no user
 * template folder; the default destination is the project folder, written with the
 * "<<Project Name>>" placeholder that ProjectSettingsPanel replaces by the project name.
 */
public class TemplateSettingsPanel extends JPanel implements GuiConstants, EngineConstants, ActionListener {

	/** "use default" state of the source and destination, saved in the project by ProjectSettings */
	public static boolean isSourceCheckBoxSelected = true;
	public static boolean isDestinationCheckBoxSelected = true;

	/**
	 * Left in the destination string for ProjectSettingsPanel to replace with the project name.
	 */
	private static final String ProjectNamePlaceholderCte = "<<Project Name>>";
	private static final String TemplateExtensionCte = ".ftl";

	private ProjectSettings m_clProjectSettings;
	private ProjectChoiceTab m_clProjectChoiceTab;

	private JCheckBox m_clSourceCheckBox;
	private JTextField m_clSourceText;
	private JButton m_clSourceButton;
	private JCheckBox m_clDestinationCheckBox;
	private JTextField m_clDestinationText;
	private JButton m_clDestinationButton;

	public TemplateSettingsPanel(ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab) {
		m_clProjectSettings = clProjectSettings;
		m_clProjectChoiceTab = clProjectChoiceTab;

		// Two rows, source above destination, separated by the vertical margin.
		setLayout(new GridLayout(2, 1, 0, Border_VMarginCte));
		setBorder(BorderFactory.createEmptyBorder(Border_VMarginCte, Border_HMarginCte, Border_VMarginCte, Border_HMarginCte));

		m_clSourceCheckBox = new JCheckBox("Use default templates");
		m_clSourceText = new JTextField(40);
		m_clSourceButton = new JButton("Browse");
		add(createFolderPanel("Templates Source Folder", m_clSourceCheckBox, m_clSourceText, m_clSourceButton));

		m_clDestinationCheckBox = new JCheckBox("Use default destination (project folder)");
		m_clDestinationText = new JTextField(40);
		m_clDestinationButton = new JButton("Browse");
		add(createFolderPanel("Generated Files Destination Folder", m_clDestinationCheckBox, m_clDestinationText, m_clDestinationButton));

		// Current values: the check boxes from the flags, the folders from the code generator
		m_clSourceCheckBox.setSelected(isSourceCheckBoxSelected);
		// A custom source folder is shown only when the default is off; with the default on the
		// field stays empty, matching the "" that getSourceFolder returns.
		if (!isSourceCheckBoxSelected && CodeGenerator.sExternalTemplateFolder != null)
			m_clSourceText.setText(CodeGenerator.sExternalTemplateFolder);
		m_clDestinationCheckBox.setSelected(isDestinationCheckBoxSelected);
		// An unset custom destination also falls back to the computed default, so the field is
		// never left blank.
		if (!isDestinationCheckBoxSelected && CodeGenerator.sExternalDestinationFolder != null)
			m_clDestinationText.setText(CodeGenerator.sExternalDestinationFolder);
		else
			m_clDestinationText.setText(getDefaultDestinationFolder());
		// Run after the check boxes are set, so the fields' enabled state matches the loaded
		// flags.
		updateEnabled();
	}

	private JPanel createFolderPanel(String sTitle, JCheckBox clCheckBox, JTextField clText, JButton clButton) {
		JPanel clPanel = new JPanel(new BorderLayout(Border_HMarginCte, 0));
		clPanel.setBorder(BorderFactory.createTitledBorder(sTitle));
		// The field's name becomes the section title, which makes the two fields distinguishable
		// by name.
		clText.setName(sTitle);
		clPanel.add(clCheckBox, BorderLayout.NORTH);
		clPanel.add(clText, BorderLayout.CENTER);
		clPanel.add(clButton, BorderLayout.EAST);
		// The check box and the Browse button both report to actionPerformed, which tells them
		// apart by event source.
		clCheckBox.addActionListener(this);
		clButton.addActionListener(this);
		return clPanel;
	}

	private void updateEnabled() {
		m_clSourceText.setEnabled(!m_clSourceCheckBox.isSelected());
		m_clSourceButton.setEnabled(!m_clSourceCheckBox.isSelected());
		m_clDestinationText.setEnabled(!m_clDestinationCheckBox.isSelected());
		m_clDestinationButton.setEnabled(!m_clDestinationCheckBox.isSelected());
		// The default destination is recomputed each time, so it follows any change to the project
		// location.
		if (m_clDestinationCheckBox.isSelected())
			m_clDestinationText.setText(getDefaultDestinationFolder());
	}

	/**
	 * @return the project folder: project location + "<<Project Name>>"
	 */
	private String getDefaultDestinationFolder() {
		// The location typed in the project tab wins; a null or blank one falls back to the saved
		// project location.
		String sLocation = m_clProjectChoiceTab.getProjectLocation();
		if (sLocation == null || sLocation.trim().isEmpty())
			sLocation = m_clProjectSettings.getProjectLocation();
		// Adds a separator only to a non-empty location without one: "C:\work" gives "C:\work"
		// plus separator plus the placeholder, while an empty location gives the placeholder
		// alone.
		if (!sLocation.isEmpty() && !sLocation.endsWith(fileSeparator) && !sLocation.endsWith("/"))
			sLocation = sLocation + fileSeparator;
		return sLocation + ProjectNamePlaceholderCte;
	}

	public void actionPerformed(ActionEvent clActionEvent) {
		Object clSource = clActionEvent.getSource();
		// Any other source is one of the two check boxes, which only changes which fields are
		// enabled.
		if (clSource == m_clSourceButton)
			chooseFolder(m_clSourceText, "Templates Source Folder");
		else if (clSource == m_clDestinationButton)
			chooseFolder(m_clDestinationText, "Generated Files Destination Folder");
		else
			updateEnabled();
	}

	private void chooseFolder(JTextField clText, String sTitle) {
		JFileChooser clChooser = new JFileChooser();
		clChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		clChooser.setDialogTitle(sTitle);
		// Opens on the typed folder when there is one; otherwise the chooser uses its default
		// folder.
		if (!clText.getText().trim().isEmpty())
			clChooser.setCurrentDirectory(new File(clText.getText().trim()));
		if (clChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			clText.setText(clChooser.getSelectedFile().getPath());
	}

	/**
	 * @return the chosen source folder, "" for the default one
	 */
	private String getSourceFolder() {
		// Returns "" for the default, which save passes on unchanged and which also skips the
		// template listing.
		return m_clSourceCheckBox.isSelected() ? "" : m_clSourceText.getText().trim();
	}

	/**
	 * Gives the choice to the code generator (source folder, its templates, destination folder)
	 * and keeps the "use default" flags.
	 */
	public void save() {
		// Stored before the folders, and TemplateSettingsDialog copies these flags right after
		// save.
		isSourceCheckBoxSelected = m_clSourceCheckBox.isSelected();
		isDestinationCheckBoxSelected = m_clDestinationCheckBox.isSelected();

		String sSourceFolder = getSourceFolder();
		List<String> templates = new ArrayList<String>();
		// listFiles returns null for a path that is not a readable folder, which leaves the
		// template list empty.
		File[] files = sSourceFolder.isEmpty() ? null : new File(sSourceFolder).listFiles();
		if (files != null) {
			for (File file : files) {
				// Keeps only the names, not the paths, of plain files ending in ".ftl"; subfolders
				// are not searched.
				if (file.isFile() && file.getName().endsWith(TemplateExtensionCte))
					templates.add(file.getName());
			}
			// Sorted so that the order does not depend on the order the file system lists them in.
			Collections.sort(templates);
		}
		CodeGenerator.setsExternalTemplateFolder(sSourceFolder);
		CodeGenerator.setCustomerTemplatesList(templates);
		// The default destination is written with the placeholder still in it, and a custom
		// destination is written trimmed.
		CodeGenerator.setsExternalDestinationFolder(
				isDestinationCheckBoxSelected ? getDefaultDestinationFolder() : m_clDestinationText.getText().trim());
	}
}

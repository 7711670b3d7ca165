package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Toolchain summary of the settings. The toolchain and its version are chosen on the Project tab
 * (ProjectChoiceTab), which stores them in ProjectSettings; this tab only shows them and has
 * nothing of its own to save.
 */
public class ToolchainChoiceTab extends JPanel implements GuiConstants, EngineConstants {

	private ProjectSettings m_clProjectSettings;
	private JLabel m_clToolchainLabel;

	public ToolchainChoiceTab(ProjectSettings clProjectSettings) {
		m_clProjectSettings = clProjectSettings;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		m_clToolchainLabel = new JLabel();
		add(m_clToolchainLabel);
	}

	/**
	 * Shows the toolchain held by the settings.
	 */
	public void updateSettings(boolean bSaveAs) {
		m_clToolchainLabel.setText("Toolchain / IDE : " + m_clProjectSettings.getTargetToolchain());
	}

	/**
	 * @return always true: the toolchain is saved by the Project tab
	 */
	public boolean save() {
		return true;
	}
}

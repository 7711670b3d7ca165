package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

/**
 * Toolchain part of the settings. The toolchain and its version are chosen on the Project tab
 * (ProjectChoiceTab), which stores them in ProjectSettings; this part is not shown and has
 * nothing of its own to update or save.
 */
public class ToolchainChoiceTab {

	/**
	 * The settings object is not kept; every method here is empty or returns a constant.
	 */
	public ToolchainChoiceTab(ProjectSettings clProjectSettings) {
	}

	/**
	 * Nothing to update: the Project tab shows the toolchain.
	 */
	public void updateSettings(boolean bSaveAs) {
	}

	/**
	 * @return always true: the toolchain is saved by the Project tab
	 */
	public boolean save() {
		// This part never stops a save.
		return true;
	}
}

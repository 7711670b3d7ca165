package com.st.microxplorer.plugins.projectmanager.gui;

import javax.swing.JDialog;

/**
 * Dialog form of the project settings; the settings are shown in ProjectSettingsPanel.
 */
public class ProjectSettingsDialog extends JDialog {
}

package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Project manager entry points used by the other plug-ins (File > Generate Report).
 */
public class MainProjectManager implements EngineConstants {

	static final Logger log = Logger.getLogger(MainProjectManager.class.getName());

	/**
	 * Library copy type ("0".."3") of the previous generation, by IDE name.
	 */
	public static Map<String, String> oldLibCopyType = new HashMap<String, String>();

	/**
	 * Generates the PDF and text report of the live project settings, those of the
	 * "Project Manager" plug-in's UI.
	 */
	public void startGenerateReport() {
		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		// Needs the view's UI to be a ProjectSettingsPanel. Otherwise nothing is generated and
		// only an error is logged.
		if (clProjectManager == null || !(clProjectManager.getUI() instanceof ProjectSettingsPanel)) {
			log.error("Generate Report: the Project Manager plug-in is not loaded");
			return;
		}
		// The report reads the settings object held by the live panel, not a copy read from the
		// file.
		ProjectSettings clProjectSettings = ((ProjectSettingsPanel) clProjectManager.getUI()).getProjectSettings();
		try {
			// The family (root) view state: a project is open for an MCU, so the settings hold
			// its name and path, which the report takes first.
			boolean bFamilyState = !MxSystem.getMxMcu().getName().isEmpty();
			new ReportBuilder(clProjectSettings).startGenerateReport(MicroXplorer.getIMainFrame().getRootFrame(), bFamilyState);
		} catch (Exception e) {
			// Failures are only logged, and the caller is not told that no report was written.
			log.error("Generate Report failed", e);
		}
	}
}

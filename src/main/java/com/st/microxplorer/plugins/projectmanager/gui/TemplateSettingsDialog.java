/*
 * Wraps TemplateSettingsPanel in a modal dialog with Ok and Cancel buttons. Ok makes the panel
 * save its folders to the code generator, copies the panel's "use default" flags into this class's
 * static flags, and fires the project settings change event. Cancel and the window close button
 * both dispose the dialog without saving. Each of the two setters keeps this class's flag and the
 * panel's flag of the same name equal.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog of the Code Generator tab "Settings...": the template settings
 * (TemplateSettingsPanel) with Ok and Cancel.
 */
public class TemplateSettingsDialog extends JDialog implements GuiConstants, ActionListener {

	private static final String DialogTitleCte = "Template Settings";

	/** "use default" state of the source and destination, set by ProjectSettings on load */
	public static boolean isSourceCheckBoxSelected = true;
	/**
	 * Mirrors TemplateSettingsPanel.isDestinationCheckBoxSelected; write it through the setter so
	 * both copies stay equal.
	 */
	public static boolean isDestinationCheckBoxSelected = true;

	private TemplateSettingsPanel m_clTemplateSettingsPanel;

	public TemplateSettingsDialog(Frame clParentFrame, ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab) {
		super(clParentFrame, DialogTitleCte, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		m_clTemplateSettingsPanel = new TemplateSettingsPanel(clProjectSettings, clProjectChoiceTab);

		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton clOkButton = new JButton("Ok");
		clOkButton.setActionCommand("Ok");
		clOkButton.addActionListener(this);
		clButtonPanel.add(clOkButton);
		JButton clCancelButton = new JButton("Cancel");
		clCancelButton.setActionCommand("Cancel");
		clCancelButton.addActionListener(this);
		clButtonPanel.add(clCancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_clTemplateSettingsPanel, BorderLayout.CENTER);
		getContentPane().add(clButtonPanel, BorderLayout.SOUTH);
		// Only packs the dialog; the caller must show it, and because the dialog is modal that
		// call blocks until a button disposes it.
		pack();
	}

	/**
	 * The panel's flag follows, as ProjectSettings saves the panel's flags.
	 */
	public static void setSourceCheckBoxSelected(boolean bSelected) {
		// The panel's constructor reads its own static flag, so both copies must change together,
		// or the next dialog opens with a stale check box.
		isSourceCheckBoxSelected = bSelected;
		TemplateSettingsPanel.isSourceCheckBoxSelected = bSelected;
	}

	public static void setDestinationCheckBoxSelected(boolean bSelected) {
		isDestinationCheckBoxSelected = bSelected;
		TemplateSettingsPanel.isDestinationCheckBoxSelected = bSelected;
	}

	public void actionPerformed(ActionEvent clActionEvent) {
		String sActionName = clActionEvent.getActionCommand();
		if (sActionName.equals("Ok")) {
			// save runs first because it is what updates the panel's static flags that the next
			// two lines copy.
			m_clTemplateSettingsPanel.save();
			setSourceCheckBoxSelected(TemplateSettingsPanel.isSourceCheckBoxSelected);
			setDestinationCheckBoxSelected(TemplateSettingsPanel.isDestinationCheckBoxSelected);
			// Fired only after the flags and folders are stored, so listeners see the new template
			// settings.
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			dispose();
		} else if (sActionName.equals("Cancel")) {
			// Discards the edits: neither the code generator folders nor any flag has been
			// written.
			dispose();
		}
	}
}

package com.st.microxplorer.plugins.projectmanager.gui;

/**
 * A combo box entry: a label that can be shown disabled (see ListRenderer) and then
 * refused by the combo listeners.
 */
class ProjectItemForCombo implements CEnable {
	private String label;
	private boolean enabled = true;

	public ProjectItemForCombo(String label) {
		this.label = label;
	}

	public ProjectItemForCombo(String label, boolean enabled) {
		this.label = label;
		this.enabled = enabled;
	}

	public void setEnabled(boolean cond) {
		enabled = cond;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public String toString() {
		// This label is the text the combo box shows for the entry.
		return label;
	}
}

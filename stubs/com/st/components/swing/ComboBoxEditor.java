/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.swing;

import java.util.List;

import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

/** Property-sheet combo editor; the tooltips are kept as given. */
public class ComboBoxEditor extends ComboBoxPropertyEditor
{
	protected List<String> m_clTooltips;

	public ComboBoxEditor(List<String> clTooltips)
	{
		super();
		m_clTooltips = clTooltips;
	}
}

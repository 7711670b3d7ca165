/*
 * Asks, in a modal dialog, for the project file to import and whether to import PCC too, and gives
 * the answer through getters once the dialog closes. The constructor builds the form and then
 * blocks on setVisible until Ok or Cancel disposes the dialog. actionPerformed handles Browse, Ok
 * and Cancel, and all three share the path text field. Ok closes the dialog only when the trimmed
 * path names an existing file that the project filter accepts. After the constructor returns, the
 * caller reads cancelled, getPath and isPCCImported.
 */
package com.st.microxplorer.plugins.filemanager.gui;

import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Modal dialog of File > Import Project: the .ioc project to import from, and whether the
 * "PCC" plugin imports too. Shown by the constructor; read the answer once it returns.
 */
public class ImportSelectorDialog extends JDialog implements EngineConstants, ActionListener
{
	private JTextField m_clPathText;
	private JCheckBox m_clPCCCheckBox;
	/**
	 * Starts as true, so closing the window with its close button also counts as cancelled; only a
	 * valid Ok sets it to false.
	 */
	private boolean m_bCancelled = true;

	/**
	 * @param clMainFrame the main frame, owner of the dialog
	 * @param sCurrentPathFileName the path of the current project, where Browse starts
	 */
	public ImportSelectorDialog(IMainframe clMainFrame, String sCurrentPathFileName)
	{
		super(clMainFrame.getRootFrame(), Title_ImportConfigCte, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		JPanel clPathPanel = new JPanel(new BorderLayout(5, 5));
		clPathPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		clPathPanel.add(new JLabel("Project to import (." + Extension_IocProjectCte + ")"), BorderLayout.NORTH);
		m_clPathText = new JTextField(40);
		// A null current path leaves the field empty, so Browse then opens in the chooser's
		// default folder.
		if (sCurrentPathFileName != null)
			m_clPathText.setText(sCurrentPathFileName);
		clPathPanel.add(m_clPathText, BorderLayout.CENTER);
		JButton clBrowseButton = new JButton("Browse");
		clBrowseButton.setActionCommand("Browse");
		clBrowseButton.addActionListener(this);
		clPathPanel.add(clBrowseButton, BorderLayout.EAST);
		m_clPCCCheckBox = new JCheckBox("PCC");
		clPathPanel.add(m_clPCCCheckBox, BorderLayout.SOUTH);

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
		getContentPane().add(clPathPanel, BorderLayout.CENTER);
		getContentPane().add(clButtonPanel, BorderLayout.SOUTH);
		// Pressing Enter anywhere in the dialog runs the same validated Ok action.
		getRootPane().setDefaultButton(clOkButton);
		pack();
		setLocationRelativeTo(clMainFrame.getRootFrame());
		// Must come last: the dialog is modal, so this call does not return until dispose, and
		// every component must exist by then.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent clActionEvent)
	{
		String sActionName = clActionEvent.getActionCommand();
		if (sActionName.equals("Browse"))
		{
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle(Title_ImportConfigCte);
			clFileChooser.setFileFilter(clIocFileFilter);
			// Starts the chooser on the typed path, if any; an empty field keeps the chooser's
			// default folder.
			if (!m_clPathText.getText().trim().isEmpty())
				clFileChooser.setSelectedFile(new File(m_clPathText.getText().trim()));
			if (clFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				m_clPathText.setText(clFileChooser.getSelectedFile().getPath());
		}
		else if (sActionName.equals("Ok"))
		{
			// Ok needs an existing .ioc file; otherwise the dialog stays open.
			File clFile = new File(getPath());
			// The filter also accepts folders so the chooser can browse through them; the isFile
			// test rejects them here. A path such as "proj.txt" fails the extension test and shows
			// the error.
			if (clFile.isFile() && clIocFileFilter.accept(clFile))
			{
				m_bCancelled = false;
				dispose();
			}
			else
			{
				// The dialog stays open after the message, so the user can correct the path or
				// cancel.
				JOptionPane.showMessageDialog(this, "Choose an existing ." + Extension_IocProjectCte + " file",
						Title_ImportConfigCte, JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (sActionName.equals("Cancel"))
		{
			m_bCancelled = true;
			dispose();
		}
	}

	/**
	 * @return true if the dialog was closed without Ok
	 */
	public boolean cancelled()
	{
		return m_bCancelled;
	}

	/**
	 * @return true if the "PCC" plugin imports as well
	 */
	public boolean isPCCImported()
	{
		// Still readable after dispose, because the check box keeps its state.
		return m_clPCCCheckBox.isSelected();
	}

	/**
	 * @return the chosen project file
	 */
	public String getPath()
	{
		return m_clPathText.getText().trim();
	}

	/**
	 * Field initializers run before the constructor body, so the filter exists before any Browse
	 * or Ok action, even though it is declared last.
	 */
	private FileFilter clIocFileFilter = new FileFilter()
	{
		public boolean accept(File clFile)
		{
			// The file name is lower-cased before the suffix test, so a name such as "A.IOC"
			// matches a lower-case extension.
			return clFile.isDirectory() ||
				   (   clFile.isFile()
					&& clFile.getName().toLowerCase().endsWith( "."+Extension_IocProjectCte ) );
		}
		public String getDescription()
		{
			return "Project Files (." + Extension_IocProjectCte + ")";
		}
	};
}

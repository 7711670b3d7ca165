/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog listing the MCUs and boards of the stand-in data; it is shown by the constructor.
 */
public class MultiSelectorDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private boolean m_bCancelled = true;
	private boolean m_bSelectedBoard = false;
	private final JList<McuInfo> m_clMcuList;
	private final JList<BoardInfo> m_clBoardList;
	private final JTabbedPane m_clTabs = new JTabbedPane();

	public MultiSelectorDialog(Frame owner, String title, String currentName, Image icon) {
		super(owner, title, true);
		if (icon != null)
			setIconImage(icon);
		List<McuInfo> mcus = DbMcus.getDbManager().getFilteredMcusMxSupported();
		m_clMcuList = new JList<McuInfo>(mcus.toArray(new McuInfo[0]));
		m_clBoardList = new JList<BoardInfo>(DbBoards.getDbManager().getAllBoards().toArray(new BoardInfo[0]));
		m_clMcuList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_clBoardList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int idx = DbMcus.getIndexFromRefName(mcus, currentName);
		m_clMcuList.setSelectedIndex(idx != -1 ? idx : 0);
		m_clBoardList.setSelectedIndex(0);
		m_clTabs.addTab("MCU Selector", new JScrollPane(m_clMcuList));
		m_clTabs.addTab("Board Selector", new JScrollPane(m_clBoardList));
		// a board's name (CPN or RPN) as current name opens the board tab on that board
		for (int i = 0; i < m_clBoardList.getModel().getSize(); i++) {
			BoardInfo board = m_clBoardList.getModel().getElementAt(i);
			if (board.getCPN().equals(currentName) || board.getRPN().equals(currentName)) {
				m_clBoardList.setSelectedIndex(i);
				m_clTabs.setSelectedIndex(1);
			}
		}

		JButton clOk = new JButton("Start Project");
		clOk.addActionListener(e -> {
			m_bSelectedBoard = m_clTabs.getSelectedIndex() == 1;
			m_bCancelled = (m_bSelectedBoard ? m_clBoardList.getSelectedValue() : m_clMcuList.getSelectedValue()) == null;
			dispose();
		});
		JButton clCancel = new JButton("Cancel");
		clCancel.addActionListener(e -> dispose());
		JPanel clButtons = new JPanel();
		clButtons.add(clOk);
		clButtons.add(clCancel);
		getContentPane().add(m_clTabs, BorderLayout.CENTER);
		getContentPane().add(clButtons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(clOk);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(400, 350);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public boolean isCancelled() {
		return m_bCancelled;
	}

	public boolean isSelectedMcu() {
		return !m_bCancelled && !m_bSelectedBoard;
	}

	public boolean isSelectedBoard() {
		return !m_bCancelled && m_bSelectedBoard;
	}

	public boolean isSelectedExample() {
		return false;
	}

	/** @return the ref name of the chosen MCU */
	public String getSelectedName() {
		McuInfo info = m_clMcuList.getSelectedValue();
		return info == null ? null : info.getRefName();
	}

	/** @return the chosen board */
	public Object getSelectedItemInfo() {
		return m_clBoardList.getSelectedValue();
	}

	public List<PeriphInfo> getListOfMcuRequiredPeripherals() {
		return new ArrayList<PeriphInfo>();
	}

	public boolean isMcuFiltered() {
		return false;
	}
}

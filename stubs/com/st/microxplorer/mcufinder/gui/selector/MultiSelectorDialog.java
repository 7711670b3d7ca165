/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.gui.selector;

import com.st.microxplorer.mcufinder.db.BoardInfo;
import com.st.microxplorer.mcufinder.db.DbBoards;
import com.st.microxplorer.mcufinder.db.DbMcus;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.db.McuInfo;
import com.st.microxplorer.mcufinder.db.PeriphInfo;
import com.st.microxplorer.mcufinder.gui.exampleselector.UserExampleInfo;
import com.st.microxplorer.mcufinder.util.ExampleToolKit;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog listing the MCUs and boards of the stand-in data, and the examples of the packs
 * folder that ExampleToolKit reads (a folder holding a .ioc); it is shown by the constructor.
 */
public class MultiSelectorDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private boolean m_bCancelled = true;
	private boolean m_bSelectedBoard = false;
	private boolean m_bSelectedExample = false;
	private final JList<McuInfo> m_clMcuList;
	private final JList<BoardInfo> m_clBoardList;
	private final JList<ExampleInfo> m_clExampleList = new JList<ExampleInfo>(listExamples().toArray(new ExampleInfo[0]));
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
		m_clExampleList.setSelectedIndex(0);
		m_clTabs.addTab("MCU Selector", new JScrollPane(m_clMcuList));
		m_clTabs.addTab("Board Selector", new JScrollPane(m_clBoardList));
		m_clTabs.addTab("Example Selector", new JScrollPane(m_clExampleList));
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
			m_bSelectedExample = m_clTabs.getSelectedIndex() == 2;
			m_bCancelled = (m_bSelectedExample ? copyExample(m_clExampleList.getSelectedValue())
					: m_bSelectedBoard ? m_clBoardList.getSelectedValue() : m_clMcuList.getSelectedValue()) == null;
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
		return !m_bCancelled && !m_bSelectedBoard && !m_bSelectedExample;
	}

	public boolean isSelectedBoard() {
		return !m_bCancelled && m_bSelectedBoard;
	}

	public boolean isSelectedExample() {
		return !m_bCancelled && m_bSelectedExample;
	}

	/** @return the ref name of the chosen MCU */
	public String getSelectedName() {
		McuInfo info = m_clMcuList.getSelectedValue();
		return info == null ? null : info.getRefName();
	}

	/** @return the chosen board, or the chosen example (its project copied to the user's folder) */
	public Object getSelectedItemInfo() {
		return m_bSelectedExample ? m_clExampleList.getSelectedValue() : m_clBoardList.getSelectedValue();
	}

	/** The examples of the packs folder: each folder holding a .ioc, named as its .ioc. */
	private List<ExampleInfo> listExamples() {
		UserExampleInfo user = new UserExampleInfo();
		new ExampleToolKit().settingsV2(null, null, user);
		List<ExampleInfo> examples = new ArrayList<ExampleInfo>();
		File[] packs = new File(user.getFwPath()).listFiles(File::isDirectory);
		for (File pack : packs == null ? new File[0] : packs) {
			try (Stream<Path> files = Files.walk(pack.toPath())) {
				files.filter(f -> f.toString().endsWith(".ioc")).sorted().forEach(ioc -> {
					ExampleInfo example = new ExampleInfo();
					example.setName(ioc.getFileName().toString().replaceFirst("\\.ioc$", ""));
					example.setSwPackVersion(pack.getName());
					example.setFolderName(pack.toPath().relativize(ioc.getParent()).toString());
					examples.add(example);
				});
			} catch (IOException e) {
				// an unreadable pack offers no example
			}
		}
		return examples;
	}

	/** Copies the example's project to the user's folder, as the example tool kit does; @return the example, null when not copied */
	private ExampleInfo copyExample(ExampleInfo example) {
		if (example == null)
			return null;
		ExampleToolKit kit = new ExampleToolKit();
		UserExampleInfo user = new UserExampleInfo();
		List<String> messages = new ArrayList<String>();
		if (!kit.settingsV2(null, example, user) || (kit.copyV2(example.getSwPackVersion(), example.getName(), example.getFolderName(), "",
				user.getCopyFwOpt(), user.getUsrCubexPath(), user.getFwPath(), example.getBoardName(), example.getBoardType(), false, messages) != 0))
			return null;
		example.setIocFilename(kit.open(null, true, messages.get(0), Paths.get(user.getUsrCubexPath(), example.getName()).toString(), example.getName()));
		return example.getIocFilename() == null ? null : example;
	}

	public List<PeriphInfo> getListOfMcuRequiredPeripherals() {
		return new ArrayList<PeriphInfo>();
	}

	public boolean isMcuFiltered() {
		return false;
	}
}

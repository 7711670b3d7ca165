/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DbBoards {
	private static DbBoards m_clDbManager;

	private final List<BoardInfo> m_clBoards = new ArrayList<BoardInfo>();

	private DbBoards() {
		Properties data = DbMcus.getDbManager().getData();
		for (String cpn : data.getProperty("boards", "").split(",")) {
			cpn = cpn.trim();
			if (!cpn.isEmpty())
				m_clBoards.add(new BoardInfo(cpn, data.getProperty("board." + cpn + ".rpn", cpn).trim(),
						data.getProperty("board." + cpn + ".mcu", "").trim()));
		}
	}

	public static synchronized DbBoards getDbManager() {
		if (m_clDbManager == null)
			m_clDbManager = new DbBoards();
		return m_clDbManager;
	}

	public List<BoardInfo> getAllBoards() {
		return new ArrayList<BoardInfo>(m_clBoards);
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mxsystem;

/** The board of the current project ("custom" or empty when the project is made for an MCU only). */
public class MxBoard
{
	private String m_sBoardName = "";
	private boolean m_bBoardLoaded = false;

	public String getBoardName()
	{
		return m_sBoardName;
	}

	public void setBoardName(String sBoardName)
	{
		m_sBoardName = (sBoardName == null) ? "" : sBoardName;
		// a real board name means a board project; "custom" or "" an MCU project
		m_bBoardLoaded = !m_sBoardName.isEmpty() && !m_sBoardName.equals("custom");
	}

	public boolean isBoardLoaded()
	{
		return m_bBoardLoaded;
	}

	public void setBoardLoaded(boolean bBoardLoaded)
	{
		m_bBoardLoaded = bBoardLoaded;
	}

	/** Folder name of the board's BSP: the board name with '-' turned into '_'. */
	public String getBspBoardFolderName()
	{
		return m_sBoardName.replace('-', '_');
	}
}

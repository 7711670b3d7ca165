/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.db;

import com.st.microxplorer.maingui.MicroXplorer;
import java.io.File;

public class DbBoardsPdsc {

	/** @return the board database folder: "<db>plugins/boardmanager" (board files are in its "boards" folder) */
	public static String getBoardPluginDbPath() {
		return MicroXplorer.getDataBaseInstallationPath() + "plugins" + File.separator + "boardmanager";
	}
}

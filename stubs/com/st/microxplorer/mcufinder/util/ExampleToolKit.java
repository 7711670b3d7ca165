/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcufinder.db.ExampleInfo;
import com.st.microxplorer.mcufinder.gui.exampleselector.UserExampleInfo;
import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import org.apache.commons.io.FileUtils;

/**
 * Examples are folders "<db>packs/<pack>/<folder>"; no example pack ships with the stand-in.
 */
public class ExampleToolKit {

	/** Fills the user choice with its defaults: the user's home folder and the packs folder of the db. */
	public boolean settingsV2(Frame owner, ExampleInfo example, UserExampleInfo userExample) {
		userExample.setUsrCubexPath(System.getProperty("user.home"));
		userExample.setFwPath(MicroXplorer.getDataBaseInstallationPath() + "packs");
		return true;
	}

	/** @return 0 when copied, 20 when the example is not found, 30 when the copy failed */
	public int copyV2(String swPackVersion, String name, String folderName, String ioc, int copyFwOpt,
			String usrCubexPath, String fwPath, String boardName, String boardType, boolean bQuiet, List<String> messages) {
		File source = Paths.get(fwPath, swPackVersion, folderName).toFile();
		if (!source.isDirectory())
			return 20;
		try {
			FileUtils.copyDirectory(source, Paths.get(usrCubexPath, name).toFile());
		} catch (IOException e) {
			messages.add(e.getMessage());
			return 30;
		}
		messages.add("Project '" + name + "' copied to " + usrCubexPath);
		return 0;
	}

	/** @return the .ioc file of the copied example folder, null when none */
	public String open(Frame owner, boolean bCopyOk, String message, String exampleFolder, String name) {
		File ioc = new File(exampleFolder, name + ".ioc");
		return ioc.exists() ? ioc.getPath() : null;
	}

	public void openFolder(String folder) {
		try {
			if (Desktop.isDesktopSupported())
				Desktop.getDesktop().open(new File(folder));
		} catch (IOException | UnsupportedOperationException e) {
			// nothing to open
		}
	}
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.components.util;

import java.io.File;
import java.io.IOException;

public class FilesUtils
{
	/**
	 * Replace the extension of a file name: changeExtension("a/b.ioc", ".pdf") gives "a/b.pdf",
	 * changeExtension("a/b.ioc", "") gives "a/b". A name without extension just gets the new one.
	 */
	public static String changeExtension(String sFileName, String sExtension)
	{
		int iDot = sFileName.lastIndexOf('.');
		int iSep = Math.max(sFileName.lastIndexOf('/'), sFileName.lastIndexOf('\\'));
		if (iDot > iSep)
			sFileName = sFileName.substring(0, iDot);
		return sFileName + sExtension;
	}

	/** Delete a file, or a folder with all its contents. */
	public static boolean delete(File clFile) throws IOException
	{
		if (clFile.isDirectory())
		{
			File[] clChildren = clFile.listFiles();
			if (clChildren != null)
				for (File clChild : clChildren)
					delete(clChild);
		}
		return clFile.delete();
	}

	public static boolean renameTo(File clFrom, File clTo)
	{
		return clFrom.renameTo(clTo);
	}
}

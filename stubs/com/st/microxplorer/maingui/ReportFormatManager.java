/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

import com.lowagie.text.Font;

/** Fonts of the PDF report. */
public class ReportFormatManager
{
	public static final Font chapterTitleFont = new Font(Font.HELVETICA, 16, Font.BOLD);
	public static final Font sectionL2TitleFont = new Font(Font.HELVETICA, 12, Font.BOLD);
}

/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

/** File view of the host's file choosers: the default look. */
public class STFileView extends FileView
{
}

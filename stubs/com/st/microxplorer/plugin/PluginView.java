/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.maingui.MainPanel;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

/**
 * Base of the plug-in views the host loads. The host sets parentPanel, then calls addToMenuBar,
 * addToToolBar and shows getUI() (when not null) as a tab of the main panel.
 */
public abstract class PluginView
{
	/** the host's main panel, set when the view is registered */
	protected MainPanel parentPanel;

	public void setParentPanel(MainPanel clParentPanel)
	{
		parentPanel = clParentPanel;
	}

	/** the name other plug-ins find this view by (PluginManage.getPlugin) */
	public abstract String getName();

	/** the view's panel shown as a tab, null when it has none */
	public abstract Component getUI();

	public String getViewName()
	{
		return getName();
	}

	public String getPathName()
	{
		return "";
	}

	public boolean isVisible()
	{
		return true;
	}

	public void addToMenuBar(IPluginMenuBar clMenuBar)
	{
	}

	public void addToToolBar(IPluginToolBar clToolBar)
	{
	}

	public void addToOutputTab(JTabbedPane clOutputTab)
	{
	}

	public void resize()
	{
	}

	public void skipToError(String sError)
	{
	}

	/** A task asked by another plug-in; null when the view has no such task. */
	public Object getSpecificTask(int iTypeTask, Object clParamTask)
	{
		return null;
	}

	/** Set the view's settings into the MxSystem properties before the project file is written. */
	public void saveConfig(String sPathFileName)
	{
	}

	/** Read the view's settings from the MxSystem properties of the loaded project file. */
	public void loadConfig(String sPathFileName)
	{
	}

	/** Take the view's settings from another project file. */
	public void importConfig(String sPathFileName)
	{
	}

	public void exit()
	{
	}

	public boolean isBusy()
	{
		return false;
	}

	/** @return the message shown when the view is busy at exit, null for the default one */
	public String getBusyText()
	{
		return null;
	}

	public boolean generateTextReport(PrintWriter clOut)
	{
		return false;
	}

	/** @return the next chapter number */
	public int generatePdfReport(Document clDocument, int iChapterNb)
	{
		return iChapterNb;
	}
}

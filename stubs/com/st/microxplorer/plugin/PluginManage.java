/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered plug-in views: getPlugins() the project plug-ins, getPluginsMenu() the host's own
 * menu plug-ins (e.g. "Updater"). getPlugin finds a view of either list by its name.
 */
public class PluginManage
{
	private static final List<PluginView> s_lPlugins = new ArrayList<PluginView>();
	private static final List<PluginView> s_lPluginsMenu = new ArrayList<PluginView>();

	public static synchronized void addPluginView(PluginView clView)
	{
		s_lPlugins.add(clView);
	}

	public static synchronized void addPluginMenuView(PluginView clView)
	{
		s_lPluginsMenu.add(clView);
	}

	/** Register a view started on its own (its main) and show it in the running host window. */
	public static void addDebugPluginView(PluginView clView)
	{
		addPluginView(clView);
		MicroXplorer.installPluginView(clView);
	}

	/** @return the view of that name, null when none is registered */
	public static synchronized PluginView getPlugin(String sName)
	{
		for (PluginView clView : s_lPlugins)
		{
			if (sName.equals(clView.getName()))
				return clView;
		}
		for (PluginView clView : s_lPluginsMenu)
		{
			if (sName.equals(clView.getName()))
				return clView;
		}
		return null;
	}

	public static synchronized List<PluginView> getPlugins()
	{
		return new ArrayList<PluginView>(s_lPlugins);
	}

	public static synchronized List<PluginView> getPluginsMenu()
	{
		return new ArrayList<PluginView>(s_lPluginsMenu);
	}
}

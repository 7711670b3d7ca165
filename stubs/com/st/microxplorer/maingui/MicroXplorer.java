/* Stand-in for the host program (not part of the plug-ins): only what the plug-ins call. */
package com.st.microxplorer.maingui;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.UpdaterView;
import com.st.microxplorer.plugins.filemanager.FileManagerView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * The start of the host: the main window (menu bar, toolbar area, main panel with a tab per
 * plug-in view) loading the plug-in views.
 * <pre>
 * java ... com.st.microxplorer.maingui.MicroXplorer [-s FILE]
 * </pre>
 * -s FILE: each line of FILE is a command run by the CommandLineManager once the window shows.
 * System properties: mx.db (database folder), mx.repository (firmware repository, see UpdaterView),
 * user.home (preferences).
 */
public class MicroXplorer extends JFrame implements IMainframe, IPluginMenuBar, IPluginToolBar
{
	private static final long serialVersionUID = 1L;
	static final Logger log = Logger.getLogger(MicroXplorer.class.getName());

	private static final String TitleCte = "MX plug-ins host";

	private static MicroXplorer s_clMainFrame = null;

	private final JMenuBar m_clMenuBar = new JMenuBar();
	private final JPanel m_clToolBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private final MainPanel m_clMainPanel = new MainPanel();

	/** The plug-in views the host loads, in menu order. Add a view here to load it. */
	private static List<PluginView> createPluginViews() throws Exception
	{
		List<PluginView> lViews = new ArrayList<PluginView>();
		lViews.add(new FileManagerView());
		lViews.add(new com.st.microxplorer.plugins.projectmanager.ProjectManagerView());
		return lViews;
	}

	public static void main(String[] args)
	{
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
			BasicConfigurator.configure();

		String sScript = null;
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-s") && (i + 1 < args.length))
				sScript = args[++i];
		}

		try
		{
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
					start();
				}
			});
		}
		catch (Exception e)
		{
			log.fatal("Cannot start", e);
			System.exit(1);
		}

		if (sScript != null)
			runScript(sScript);
	}

	private static void start()
	{
		s_clMainFrame = new MicroXplorer();
		PluginManage.addPluginMenuView(new UpdaterView());
		try
		{
			for (PluginView clView : createPluginViews())
			{
				PluginManage.addPluginView(clView);
				installPluginView(clView);
			}
		}
		catch (Exception e)
		{
			log.fatal("Cannot create the plug-in views", e);
		}
		s_clMainFrame.UpdateCaption();
		s_clMainFrame.setVisible(true);
	}

	/** Each line of the file is a command for the CommandLineManager, run in the window's thread. */
	private static void runScript(String sScript)
	{
		List<String> lLines;
		try
		{
			lLines = Files.readAllLines(new File(sScript).toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			log.error("Cannot read the script " + sScript + ": " + e.getMessage());
			return;
		}
		for (final String sLine : lLines)
		{
			if (sLine.trim().isEmpty())
				continue;
			try
			{
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run()
					{
						CommandLineManager.runCommand(sLine);
					}
				});
			}
			catch (Exception e)
			{
				log.error("Command '" + sLine + "' failed", e);
			}
		}
	}

	/** Show a registered view in the window: its menu, its toolbar and its panel as a tab. */
	public static void installPluginView(PluginView clView)
	{
		MicroXplorer clFrame = s_clMainFrame;
		clView.setParentPanel(clFrame.m_clMainPanel);
		clView.addToMenuBar(clFrame);
		clView.addToToolBar(clFrame);
		clView.addToOutputTab(clFrame.m_clMainPanel.getOutputTabs());
		Component clUI = clView.getUI();
		if (clUI != null)
			clFrame.m_clMainPanel.addPluginTab(clView.getViewName(), clUI);
		clFrame.revalidate();
	}

	private MicroXplorer()
	{
		super(TitleCte);
		setJMenuBar(m_clMenuBar);
		getContentPane().add(m_clToolBars, BorderLayout.NORTH);
		getContentPane().add(m_clMainPanel, BorderLayout.CENTER);
		setSize(1000, 700);
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e)
			{
				// closing the window is File > Exit (task 7) when the file manager is loaded
				PluginView clFileManager = PluginManage.getPlugin("File Manager");
				if (clFileManager != null)
					clFileManager.getSpecificTask(7, null);
				else
					System.exit(0);
			}
		});
	}

	// - IMainframe, IPluginMenuBar, IPluginToolBar -------------------------------------

	@Override
	public MainPanel getMainPanel()
	{
		return m_clMainPanel;
	}

	@Override
	public JFrame getRootFrame()
	{
		return this;
	}

	@Override
	public void UpdateCaption()
	{
		String sCaption = TitleCte;
		PluginView clFileManager = PluginManage.getPlugin("File Manager");
		String sMcuName = MxSystem.getMxMcu().getName();
		if ((clFileManager != null) && (sMcuName != null) && !sMcuName.isEmpty())
			sCaption = clFileManager.getSpecificTask(9, null) + " - " + sMcuName + " - " + TitleCte;
		setTitle(sCaption);
	}

	@Override
	public void addCustomMenu(JMenu clMenu, int iPosition)
	{
		m_clMenuBar.add(clMenu, Math.min(iPosition, m_clMenuBar.getMenuCount()));
		m_clMenuBar.revalidate();
	}

	@Override
	public void addCustomToolBar(JToolBar clToolBar, int iPosition)
	{
		m_clToolBars.add(clToolBar, Math.min(iPosition, m_clToolBars.getComponentCount()));
		m_clToolBars.revalidate();
	}

	// - static access of the plug-ins ------------------------------------------------

	public static IMainframe getIMainFrame()
	{
		return s_clMainFrame;
	}

	public static JFrame getMainFrame()
	{
		return s_clMainFrame;
	}

	/** Fixed false: the stand-in host has no debug mode. */
	public static boolean isDebugMode()
	{
		return false;
	}

	/** Fixed DB.6.0.0: the stand-in's data has no version of its own. */
	public static String getDefaultDataBaseVersion()
	{
		return "DB.6.0.0";
	}

	/**
	 * The database folder, ending with a separator: system property mx.db, else the "db" folder
	 * shipped in the class path (src/main/resources/db).
	 */
	public static String getDataBaseInstallationPath()
	{
		String sPath = System.getProperty("mx.db");
		if (sPath == null)
		{
			sPath = "db";
			URL clUrl = MicroXplorer.class.getResource("/db/");
			if ((clUrl != null) && clUrl.getProtocol().equals("file"))
			{
				try
				{
					sPath = new File(clUrl.toURI()).getPath();
				}
				catch (URISyntaxException e)
				{
					sPath = clUrl.getPath();
				}
			}
		}
		return sPath.endsWith(File.separator) ? sPath : sPath + File.separator;
	}

	public static String getDefaultDataBaseInstallationPath()
	{
		return getDataBaseInstallationPath();
	}
}

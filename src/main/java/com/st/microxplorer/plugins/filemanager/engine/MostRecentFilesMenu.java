package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Class that contains the behavior of the 'Project Most Recent Files' 
 * part of the File menu.
 * 
 * 
 */
public class MostRecentFilesMenu extends JMenu implements EngineConstants
{
	private static final long serialVersionUID = 1L;
	
    private final static String Menu_ClearRecentProjectsCte = "Clear Recent Projects List";
    
    private MainFileManager m_clMainFileManager;
	
    private List<String> m_sPathFileNameList;
    private List<JMenuItem> m_clMenuItemList;
	
	/**
	 * Creates the Most Recent Files Menu with its interactive components.
	 * 
	 * @param sMenuName	The Menu title.
	 */
	public MostRecentFilesMenu(String sMenuName)
	{
		super(sMenuName);
		super.setFont(STFonts.getFONT_SUBMENU());
		
		m_clMainFileManager = null;
		m_sPathFileNameList = new ArrayList<String>();
		m_clMenuItemList = new ArrayList<JMenuItem>();
		
		// All slots are created once and hidden; updateListInMenus only changes text and
		// visibility, so the item count must stay equal to Maximum_MostRecentFileCte.
		for (int iIndex=0; iIndex<Maximum_MostRecentFileCte; iIndex++)
		{
			JMenuItem clMenuItem = new JMenuItem();
			clMenuItem.addActionListener(clRecentProjectListener);
			clMenuItem.setVisible(false);
			add(clMenuItem);
			m_clMenuItemList.add(clMenuItem);
		}

		// Separator:
		this.addSeparator();
		
		JMenuItem clMenuItem = new JMenuItem(Menu_ClearRecentProjectsCte);
		clMenuItem.addActionListener(clClearRecentProjectListener);
		clMenuItem.setVisible(true);
		add(clMenuItem);
		
		this.initMostRecentFilesList();
	}
	
	
	/**
	 * This method must be called in order to initialise the FileManager
	 * attribute that is used when opening a recent file.
	 * 
	 * @param clMainFileManager  The application main FileManager.
	 */
	public void setFileManager(MainFileManager clMainFileManager)
	{
		m_clMainFileManager = clMainFileManager;
	}
	
	/**
	 * Insertion of a last-most recent at the top of the list.
	 * 
	 * Note that if the given filename is already in the list,
	 * this filename is the only one to be moved at the list-top.
	 * 
	 * @param sFilePathName  The recent file pathname.
	 */
	public void addRecentFile(String sFilePathName)
	{
		// A path already listed is moved to the top instead of duplicated; only when it is new and
		// the list is full is the oldest entry dropped, so the size never exceeds the maximum.
		int iIndex = m_sPathFileNameList.indexOf(sFilePathName);
		
		if (iIndex != -1)
		{
			m_sPathFileNameList.remove(iIndex);
		}
		else if (m_sPathFileNameList.size() == Maximum_MostRecentFileCte)
		{
			// The last index is the oldest entry, since new paths are always inserted at index 0.
			m_sPathFileNameList.remove(Maximum_MostRecentFileCte - 1);
		}
		m_sPathFileNameList.add(0, sFilePathName);
		// Preferences are written before the menu is refreshed so both always reflect the same
		// list.
		this.updateListInRegistry();
		this.updateListInMenus();
	}

    /**
     * Clear the given file from the recent file list.
     * 
     * @param sFilePathName The path of the recent file to be cleared.
     */
    public void removeRecentFiles(String sFilePathName)
    {
        int iIndex = m_sPathFileNameList.indexOf(sFilePathName);

        if (iIndex != -1)
        {
            m_sPathFileNameList.remove(iIndex);

            this.updateListInRegistry();
            this.updateListInMenus();
        }
    }
	
	/**
	 * Updates the List of most recently used files, and also
	 * updates the relative items in the File menu.
	 */
	public void initMostRecentFilesList()
	{
		m_sPathFileNameList.clear();
		
		int iIndex = 0;
		String sFilesList =
			ToolPreferences.getPreferencesAccessor().readString(PropertyName_MostRecentFilesCte, "");
		// The stored value is a ';'-separated list; an empty preference splits into one empty
		// string, which the check below skips.
		String[] clFilesList = sFilesList.split(";");
		// Entries past the maximum are ignored, and files no longer on disk are dropped, so the
		// rewritten preference may be shorter than what was read.
		while ((iIndex < clFilesList.length) && (iIndex < Maximum_MostRecentFileCte))
		{
			if (!clFilesList[iIndex].equals(""))
			{
				// Only keep existing files in the list
				File clFile = new File(clFilesList[iIndex]);
				if (clFile.exists())
					m_sPathFileNameList.add(clFilesList[iIndex]);
			}
			iIndex ++;
		}
		
		this.updateListInRegistry();
		this.updateListInMenus();
	}

	// Listeners:
	private ActionListener clRecentProjectListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent clActionEvent)
		{
		    if (m_clMainFileManager != null)
		    {
		        // The menu item text is the full path, so it doubles as the key for loading and
		        // for removal.
		        String sFilePathName =
		                ((JMenuItem)clActionEvent.getSource()).getText();

		        // A return of 0 from userLoadConfig causes the path to be dropped from the recent
		        // list.
		        if (m_clMainFileManager.userLoadConfig(sFilePathName) == 0) removeRecentFiles(sFilePathName);
                m_clMainFileManager.resetPinoutCompatibleOutput();

		        firePropertyChange("ProjectLoad", sFilePathName, "Don't Care");
		    }
		}

	};
    private ActionListener clClearRecentProjectListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent clActionEvent)
        {
            // The stored preference, the in-memory list and the menu items are cleared, so the
            // next addRecentFile does not write the old list back.
            ToolPreferences.getPreferencesAccessor().removeKey
                    (PropertyName_MostRecentFilesCte);
            m_sPathFileNameList.clear();
            updateListInMenus();

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    MxSystem.MxFirePropertyChange(
                            "EventGuiListProjectRefresh",
                            "ProjectLine", "null");
                }
            });
        }

    };

	// Private methods:
	private void updateListInRegistry()
	{
		// Builds "a;b;c" with no leading or trailing separator, matching the split in
		// initMostRecentFilesList.
		String sCurrentList = "";
		for (String sFile: m_sPathFileNameList)
		{
			if (sCurrentList.isEmpty())
				sCurrentList = sFile;
			else
				sCurrentList += ";"+sFile;
		}
		ToolPreferences.getPreferencesAccessor().writeString
		(PropertyName_MostRecentFilesCte, sCurrentList);
	}
	
	private void updateListInMenus()
	{
		for (int iIndex=0; iIndex<Maximum_MostRecentFileCte; iIndex++)
		{
			JMenuItem clMenuItem = m_clMenuItemList.get(iIndex);
			
			// Slots beyond the list size, or holding an empty path, are hidden and blanked so a
			// stale path cannot be clicked.
			if (   (iIndex < m_sPathFileNameList.size())
				&& (!m_sPathFileNameList.get(iIndex).isEmpty()) )
			{
				clMenuItem.setText(m_sPathFileNameList.get(iIndex));
			    clMenuItem.setVisible(true);
			}
			else
			{
				clMenuItem.setText("");
				clMenuItem.setVisible(false);
			}
		}
	}
}

package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.util.APIToolchain;
import com.st.microxplorer.plugins.projectmanager.util.version;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;

import convertor.Convertor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.font.FontRenderContext;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Acts as the ActionListener for the buttons and check boxes whose action commands actionPerformed
 * switches on, and as the FocusListener of most fields, so leaving any of those fields runs
 * save(false, false).
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener {
	static final Logger log = Logger.getLogger(ProjectChoiceTab.class.getName());
	private static final long serialVersionUID = 7818769547040542667L;
	private static final String DialogBoxTitleCte = "Project Manager Settings";
	/**
	 * Resolved once when the class loads, from the database installation path plus
	 * plugins/projectmanager; m_ToolchainDefineFile points at ToolchainDefine.xml inside it and is
	 * read by APIToolchain in DefineWindowsFields.
	 */
	public static String devWorkspaceDir = MicroXplorer.getDataBaseInstallationPath() + "plugins" + fileSeparator
			+ "projectmanager" + fileSeparator;
	private String m_ToolchainDefineFile = devWorkspaceDir + "ToolchainDefine.xml";
	/**
	 * Lowered while the toolchain listener empties and refills comboToolchainVersion, so the
	 * version item listener does not treat those programmatic selections as user choices.
	 */
	private boolean isChanged = true;
	/**
	 * Last version text the user picked in comboToolchainVersion; after a toolchain change the
	 * version list is rebuilt and this entry is reselected by its position when it is still
	 * present.
	 */
	private String currentVersionSelected;
	// Private variables
	private Component m_clParent; // Parent Panel
	private JPanel m_clProjectSettingPanel;
	private JPanel m_clMcuSettingPanel;
	private JPanel m_clLinkerPanel;
	private JLabel m_clProjectNameLabel;
	private JLabel m_clProjectLocationLabel;
	private JLabel m_clProjectFolderLabel;
	private JLabel m_clMainLocationLabel;
	private JLabel m_clDeviceTreeLocationLabel;
	private JLabel m_clProjectToolChainVersionLabel;
	private JLabel m_clProjectToolChainLabel;
	private JLabel m_clMcuReferenceLabel;
	private JLabel m_clMcuFirmwareLabel;
	private JLabel m_clMcuCustomerFirmwareLabel;
	
	private JTextField m_clProjectNameText;
	private JTextField m_clProjectLocationText;
	private JTextField m_clProjectFolderText;
	private JTextField m_clDeviceTreeLocationText;
	private JTextField m_clMcuReferenceText;
	private JTextField m_clMcuFirmwareText;
	private JTextField m_clMcuCustomerFirmwareText;
	
	private JButton m_clProjectBrowseButton;
	private JButton m_clFirmwareMigrateButton;
	private JButton m_clFirmwareBrowserButton;
	private JButton m_clDevicetreeBrowserButton;

	private JCheckBox m_clProjectToolChainCheckBox; // Selected existing ToolChain for this version ?
	private JCheckBox m_clMcuFirmwareCheckBox;
	private JCheckBox m_clFWLocationCheckBox;
	private JCheckBox m_clUnderRootCheckBox; // Generate Under root
	private JCheckBox m_clNoMainCheckBox;
	private JComboBox<String> m_clMcuFirmwareComboBox;
	private JComboBox<String> m_clMainLocationComboBox;
	private JComboBox m_clProjectToolChainComboBox;

	private JLabel m_clHeapLabel;
	private JLabel m_clStackLabel;
	private JTextField m_clHeapText;
	private JTextField m_clStackText;
	private JLabel m_clBootModeLabel;
	private JComboBox m_clBootModeComboBox;
	private OpenSTLinuxSettingsPanel openSTLinuxSettingsPanel;

	private String Target;
	private ProjectSettings m_clProjectSettings; // Reference on Project Settings
	private PluginView m_clUpdater; // Reference on Updater Module
	private Rectangle m_clParentBound; // Parent Bounds

	private JButton m_clAddTC;

	// private for tools
	private boolean m_bProjectNameEditable; // Is Project Name change allowed ?
	/**
	 * Computed in updateFirmwareSelection from updater task 11; resize reads it to size the
	 * firmware text field and the migrate button, so its value at resize time decides that part of
	 * the layout.
	 */
	private boolean m_bMigratePossible; // Is Migration possible ?
	private String m_sSeparator; // Directory Selector
	/**
	 * Placeholder array; DefineWindowsFields and updateToolChainSelection replace it with one
	 * sized to the toolchain list, with one entry in the embedded-IDE case and one extra slot when
	 * an imported IDE exists.
	 */
	private Object[] toolchainItems = new Object[9];
	/**
	 * Filled in DefineWindowsFields with the boot-mode texts of the MCU family in use: all five
	 * slots for one dual-core family, the first two for the other.
	 */
	private Object[] BootModeItems = new Object[5];
	/**
	 * Set true when the user clears the under-root check box and false when it is ticked or a new
	 * toolchain is picked; while true, the selection logic keeps under-root generation off instead
	 * of applying the toolchain's default.
	 */
	private boolean decoched = false;

	/**
	 * Display name of an imported IDE, read by new_TC_name from the plugin jar; it stays empty
	 * when no jar or property exists, and updateToolChainSelection inserts it into the toolchain
	 * list at indexCubeIDEConst.
	 */
	public String new_nameToolchain = "";
	/**
	 * DimX and DimY hold the half-size computed from the parent in DefineWindowsFields and are
	 * returned together by getDim.
	 */
	private int DimX;
	private int DimY;
	private ToolchainGenerator m_clToolchainGenerator; // Toolchain
	/**
	 * True while updateSettings runs, or after setExternalUpdate(true), so item listeners can tell
	 * programmatic refreshes from user actions.
	 */
	private boolean externalUpdate=false;
	/**
	 * Cleared whenever a field registered with this panel gains focus, and returned by
	 * getIsSaveOK.
	 */
	private boolean isSaveOK=false;
	STScrollPane mainPanelScroll;
	private ProjectSettingsPanel projectSettingsPanel;
	private CodeGenChoiceTab codeGenChoiceDisplay;



	/**
	 * Convertor used only to fetch a compiler option string for the one toolchain whose name
	 * carries the marker tested in the toolchain and version listeners.
	 */
	private Convertor projectGenerator;
	/**
	 * Sets only the plugin folder; pp is an instance field initialiser, so it is already built
	 * when this body runs even though it is declared further down. No component is created here,
	 * so methods that read the text fields need an instance made with the other constructor.
	 */
	public ProjectChoiceTab() throws IOException {
		IdePluginWorkspaceDir = pp.getCanonicalPath() + fileSeparator;
	}

	/**
	 * The parent must be a ProjectSettingsPanel, since it is cast at once and later asked for file
	 * names and the code-generation tab. The two text fields and SupportedToolchainVersion are
	 * created before DefineWindowsFields because that method registers listeners on those fields
	 * and clears and refills the list.
	 */
	public ProjectChoiceTab(Component clParent, ProjectSettings clProjectSettings, PluginView clUpdater)throws IOException, Exception {

		IdePluginWorkspaceDir = pp.getCanonicalPath() + fileSeparator;
		m_clParent = clParent;
		m_clProjectSettings = clProjectSettings;
		m_clUpdater = clUpdater;
		m_clParentBound = null;
		m_bProjectNameEditable = true;
		m_bMigratePossible = false;
		m_sSeparator = System.getProperty("file.separator");
		m_clProjectNameText = new JTextField();
		m_clProjectLocationText = new JTextField();
		// Parent
		projectSettingsPanel = (ProjectSettingsPanel) m_clParent;
		m_clToolchainGenerator = new ToolchainGenerator(clProjectSettings);
		projectGenerator = new Convertor();
		SupportedToolchainVersion = new ArrayList<>();

		// A FileNotFoundException while registering the code-generator callbacks is logged, and
		// construction goes on to build the window fields.
		try {
			CodeGenerator.initRegCallBackList();
		} catch (FileNotFoundException ex) {
			java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Defining windows fields
		DefineWindowsFields();

	} // ProjectChoiceTab(Component, ProjectSettings, PluginView)

	/**
	 * Trimmed, so " demo " comes back as "demo"; getProjectLocation below returns its text
	 * untrimmed.
	 */
	public String getProjectName() {
		return m_clProjectNameText.getText().trim();
	} // getProjectName()

	/**
	 * Reports whether the name field accepts typing, which updateSettings sets from
	 * m_bProjectNameEditable; before the field exists the answer defaults to true.
	 */
	public boolean getProjectNameEnabel() {
		if (m_clProjectNameText != null) {
			return m_clProjectNameText.isEditable();
		}
		return true;
	} // getProjectNameEnabel()

	public String getProjectLocation() {
		return m_clProjectLocationText.getText();
	} // getProjectLocation()

	public ProjectSettings getProjectSettings() {
		return m_clProjectSettings;
	} // getProjectSettings()

	public Boolean getIsSaveOK() {
		return isSaveOK;
	}

	/**
	 * Only an event from MxSystem named "RefrechProjectChoiceTab" has an effect: the panel is
	 * revalidated and repainted without rereading any setting.
	 */
	public void propertyChange(PropertyChangeEvent clEvent) {

		// Change on MxSystem?
		if ((clEvent.getSource() instanceof MxSystem) == true) {
			// Change on Project Settings?
			if (clEvent.getPropertyName().equals("RefrechProjectChoiceTab") == true) {
				validate();
				repaint();
			} // if
		} // if

	} // propertyChange(PropertyChangeEvent)

	/**
	 * Lets other panels mark their own writes as programmatic so this panel's item listeners skip
	 * them; updateSettings sets and clears the same flag itself.
	 */
	public void setExternalUpdate(boolean externalUpdate) {
		this.externalUpdate = externalUpdate;
	}
	

	/**
	 * Copies only the "Name" and "Path" entries that are present and non-null, leaving the other
	 * field as it is; a null map changes nothing. The result is always true.
	 */
	public boolean setProjectNameAndPath(Map<String, String> projectInfo) {
		
		if (projectInfo != null) {
			if (projectInfo.get("Name") != null) {
				m_clProjectNameText.setText(projectInfo.get("Name"));
			} // if
			if (projectInfo.get("Path") != null) {
				m_clProjectLocationText.setText(projectInfo.get("Path"));
			} // if
		} // if

		return true;
	} // setProjectNameAndPath(Map<String, String>)

	/**
	 * With updateAll true every field is reloaded from ProjectSettings, a prefix guard is wired to
	 * the toolchain folder, and the toolchain, application-structure and firmware lists are
	 * rebuilt in that order; with updateAll false only the toolchain list and application
	 * structure are refreshed. Both paths end with resize on the stored bounds, and externalUpdate
	 * stays true until then so the combo listeners do not echo the refresh back into the settings.
	 */
	public void updateSettings(boolean bSaveAs, boolean updateAll)
			throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException,
			MalformedURLException, SAXException, Exception {

		this.externalUpdate = true;
		if (updateAll == true) {

			if (m_clProjectSettings.isFirstSave() == false) {
				// The name stays editable for a Save As or while no save has completed; after a
				// completed save without Save As it locks.
				m_bProjectNameEditable = bSaveAs | !m_clProjectSettings.isM_bSaveProjectDone();

			} else {
				// When isFirstSave is true the name locks, and the application-structure combo is
				// enabled only outside IDE mode.
				m_bProjectNameEditable = false;
				m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
				m_clMainLocationLabel.setEnabled(true);
			}

		   // Restart mode, set Under root CB
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			// Restores the earlier choice: a project saved without under-root generation counts as
			// if the check box had been cleared, which the toolchain logic then respects.
			decoched = !m_clProjectSettings.isGeneratingUnderRoot();
			String sProjectName;
			String prjname = m_clProjectSettings.getProjectName();
			// "Untitled" or an empty name is treated as no name: the field is cleared and becomes
			// editable again, whatever was decided above.
			if (prjname.equals("Untitled") || prjname.isEmpty()) {
				sProjectName = ""; // default name
				m_bProjectNameEditable = true;

				m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
				m_clMainLocationLabel.setEnabled(true);

			} else {
				sProjectName = m_clProjectSettings.getProjectName().trim();

				if (m_clProjectSettings.isM_clSaveAs() == false) {
					m_clMainLocationComboBox.setEnabled(false);

				} else {
					m_clMainLocationComboBox.setEnabled(true);
				}
				// This second test sets the combo in both branches, so the application-structure
				// combo's enabled state ends up following isIsUserSaveAs.
				if (m_clProjectSettings.isIsUserSaveAs() == false) {
					m_clMainLocationComboBox.setEnabled(false);
				} else {
					m_clMainLocationComboBox.setEnabled(true);
				}
			} // if
			m_clProjectNameText.setText(sProjectName);



			m_clProjectNameText.setEditable(m_bProjectNameEditable);
			m_clProjectLocationText.setEditable(m_bProjectNameEditable);
			String sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
			String sProjectPath = m_clProjectSettings.getProjectPath();
			String sToolChainLocation = m_clProjectSettings.getToolChainLocation().trim();
			String sProjectFolderName = m_clProjectFolderText.getText();
			String sHeap;
			String sStack;
			{

				sHeap = m_clProjectSettings.getHeapSize();
				sStack = m_clProjectSettings.getStackSize();
			}

			// The project path is rebuilt from location and name when none is stored or the name
			// can still change. Example: location "C:\work" and name "demo" give "C:\work\demo";
			// location "C:\work\" gives the same, because no second separator is added.
			if (sProjectPath.isEmpty() || m_bProjectNameEditable) {
				if (m_clProjectSettings.getProjectLocation().endsWith(m_sSeparator) == true) {
					sProjectPath = m_clProjectSettings.getProjectLocation() + sProjectName;

				} else {
					sProjectPath = m_clProjectSettings.getProjectLocation() + m_sSeparator + sProjectName;

				} // if
			}

			m_clProjectLocationText.setText(sProjectLocation);
			
			// For MCUs whose name contains the marker tested here, openSTLinuxSettingsPanel
			// receives the settings and the name too.
			if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
				openSTLinuxSettingsPanel.updateSettings(m_clProjectSettings, sProjectName);
			}

			// The toolchain folder field shows the saved toolchain location only when it is
			// non-empty and contains the project path, e.g. "C:\work\demo\ide" for path
			// "C:\work\demo"; otherwise it shows the project path itself.
			if (sToolChainLocation.isEmpty() == true || !sToolChainLocation.contains(sProjectPath)) {
				m_clProjectFolderText.setText(sProjectPath);

			} else {
				m_clProjectFolderText.setText(sToolChainLocation);
			}
			m_clProjectFolderText.setEditable(m_bProjectNameEditable);

			m_clNoMainCheckBox.setSelected(m_clProjectSettings.isNoMain());

			m_clHeapText.setText(sHeap);
			m_clStackText.setText(sStack);
			// While the folder field has focus a DocumentFilter protects its leading "location +
			// name + separator" prefix; on focus loss the filter is removed, so setText calls made
			// elsewhere are not constrained by it.
			m_clProjectFolderText.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent e) {
					((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(new DocumentFilter() {

						// An insert inside the protected prefix is dropped and the caret moves to
						// the prefix end; later inserts pass through. This prefix joins location
						// and name directly, without adding a separator between them.
						public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
								throws BadLocationException {

							String projectFolder = m_clProjectLocationText.getText().trim()
									+ m_clProjectNameText.getText().trim() + m_sSeparator;
							if (offset < projectFolder.length()) {
								m_clProjectFolderText.setCaretPosition(projectFolder.length());

							} else {
								super.insertString(fb, offset, string, attr);
							}
						}

						// The prefix gets a separator between location and name only when the
						// location does not already end with one. Example: location "C:\w" and
						// name "p" give "C:\w\p\", a prefix of length 7.
						public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
								throws BadLocationException {
							String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim()
								+ m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim()
										+m_sSeparator+ m_clProjectNameText.getText().trim() + m_sSeparator;
							}

							// With no project name there is no prefix to keep, so the replacement
							// is refused and a warning is shown instead.
							if (m_clProjectNameText.getText().isEmpty()) {
								JOptionPane.showMessageDialog(m_clParent, "Please enter Project Name before !","Warning", JOptionPane.WARNING_MESSAGE);
							} else {

								// A replace that starts inside the prefix is moved to the prefix
								// end and keeps only the part after it. Example: with prefix
								// length 10, replace(3, 15) becomes replace(10, 8).
								if (offset < projectFolder.length()) {
									m_clProjectFolderText.setCaretPosition(projectFolder.length());
									length = Math.max(0, length + offset - projectFolder.length());
									offset = projectFolder.length();
								}

								super.replace(fb, offset, length, text, attrs);

							}
						}

						// A deletion that starts inside the prefix is clipped to the part after
						// it, and nothing is removed when no part is left. Example with prefix
						// length 7: remove(5, 4) becomes remove(7, 2), while remove(2, 3) becomes
						// length 0 and is skipped.
						@Override
						public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {

							String projectFolder;
							if(m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								projectFolder = m_clProjectLocationText.getText().trim()
										+ m_clProjectNameText.getText().trim() + m_sSeparator;
							}else {
								projectFolder = m_clProjectLocationText.getText().trim()
										+m_sSeparator+ m_clProjectNameText.getText().trim() + m_sSeparator;
							}

							if (offset < projectFolder.length()) {

								if(!(m_clProjectFolderText.getText().contains(m_clProjectNameText.getText()))) {

									m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());

								}else {
									m_clProjectFolderText.setCaretPosition(m_clProjectFolderText.getText().length());
								}

								length = Math.max(0, length + offset - projectFolder.length());
								offset = projectFolder.length();
							}
							if (length > 0) {
								super.remove(fb, offset, length);
							}
						}

					});
				}

				@Override
				public void focusLost(FocusEvent e) {
					((AbstractDocument) m_clProjectFolderText.getDocument()).setDocumentFilter(null);
				}
			});

			// An empty stored device id falls back to the name of the MCU currently loaded in
			// MxSystem.
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if (sMcuReference.isEmpty() == true) {
				if (MxSystem.getMxMcu() != null) {
					sMcuReference = MxSystem.getMxMcu().getName();
				}
			} // if

			m_clMcuReferenceText.setText(sMcuReference);

			// The default-firmware-location box is set before updateFirmwareSelection runs, since
			// that method reads it to choose between the repository path and the stored custom
			// path.
			boolean bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();
			m_clFWLocationCheckBox.setSelected(bFWDefaultPath);

			// Order matters: the toolchain selection fixes the under-root state and first fills
			// the structure combo, updateMainLocation then refills that combo from the stored
			// location, and updateFirmwareSelection finally sets m_bMigratePossible for resize.
			updateToolChainSelection(sMcuReference);
			updateMainLocation();
			updateFirmwareSelection();
		} else {
			// Partial refresh: text fields, firmware fields and check boxes keep their current
			// values.
			String sMcuReference = m_clProjectSettings.getDeviceId();
			if (sMcuReference.isEmpty() == true) {
				if (MxSystem.getMxMcu() != null) {
					sMcuReference = MxSystem.getMxMcu().getName();
				}
			} // if
			updateToolChainSelection(sMcuReference);
			updateMainLocation();

		}

		// Uses the bounds saved by DefineWindowsFields or by the last resize call, so the layout
		// follows the visibility changes made above.
		resize(m_clParentBound);

		// Lowered only after resize, so selection events raised while laying out still count as
		// programmatic.
		this.externalUpdate = false;

	} // updateSettings(boolean, boolean)

	/**
	 * Save the settings. For example the Project Name, Location, ...
	 * 
	 * @param fileExisting If true, check if the file exist
	 * @param codeGen      Is it saved for code generation ?
	 * 
	 * @return true or false depending of status
	 */
	public boolean save(boolean fileExisting, boolean codeGen) {
		// Each check runs only while bSaveOk is still true, so the message shown is usually the
		// first failure's; the heap and stack checks both run, and when both fail the stack
		// message is the one shown. Some failures set no message, such as answering No to the
		// overwrite prompt, and the method then returns false without a dialog. Settings fields
		// are written only after every step passes, apart from the preference entries, the
		// override flag and a created device-tree folder.
		String sErrorMessage = "";
		String sProjectName = "";
		String sFolderLocation = "";
		String sProjectFileName = "";
		String sProjectFolderName = "";
		String sDeviceTreeLocation = "";

		boolean bSaveOk = true;
		// Checks of the name, location and folder run only while the name may still change; a
		// locked project reuses the stored name and path instead.
		if (m_bProjectNameEditable == true) {
			// Check that the Project Location doesn't contain forbidden characters
			if (bSaveOk == true) {
				// isValidFolderName rejects an empty text and any of " * ? < > |; slashes,
				// backslashes and colons are allowed in paths.
				if (isValidFolderName(m_clProjectLocationText.getText()) == true) {
					bSaveOk = true;
				} else {
					sErrorMessage = "ERROR: Project location name can't be Empty or contain any of the following characters: \n"
							+ " \\/:*\"<>|";

					bSaveOk = false;
				}
			}
			// Check that the Toolchain Location doesn't contain forbidden characters
			if (bSaveOk == true) {
				if (isValidFolderName(m_clProjectFolderText.getText()) == true) {
					bSaveOk = true;
				} else {
					sErrorMessage = "ERROR: Toolchain folder location name can't contain any of the following characters: \n"
							+ " \\/:*\"<>|";

					bSaveOk = false;
					// On failure the folder field is reset to location, separator and name, so the
					// next attempt starts from that default.
					m_clProjectFolderText
							.setText(m_clProjectLocationText.getText() + m_sSeparator + m_clProjectNameText.getText().trim());
				}
			}

			// Get the Project Name part
			if (bSaveOk == true) {
				sProjectName = m_clProjectNameText.getText().trim();
				// An empty name fails only when saving for code generation; otherwise it passes
				// and sProjectFileName stays empty.
				if (sProjectName.isEmpty()) {
					if (codeGen == true) {
						sErrorMessage = "The Project Name cannot be empty. Please indicate Project Name.";
						bSaveOk = false;
					}
				} else {

					// isValidFileName also forbids slashes, the backslash and the colon, so "a:b"
					// fails; a valid name "demo" gives the project file "demo.ioc".
					bSaveOk = isValidFileName(sProjectName);
					if (bSaveOk == false) {
						sErrorMessage = "The Project Name cannot be have theses characters (\\/:\"*?<>|). Please change Project Name.";
					} else {
						// Project File
						sProjectFileName = sProjectName + ".ioc";
					}

				}

			}
			// Example: location "C:\work" becomes "C:\work\", and the project folder becomes
			// "C:\work\demo".
			if (bSaveOk == true) {
				sFolderLocation = m_clProjectLocationText.getText().trim();
				if (sFolderLocation.endsWith(m_sSeparator) == false) {
					sFolderLocation += m_sSeparator;
				} // if
				// Select Project Folder
				sProjectFolderName = sFolderLocation + m_clProjectNameText.getText().trim();

				if (sFolderLocation.isEmpty() == true) {
					sErrorMessage = "The Project Location cannot be empty. Please indicate Project Location Folder.";
					bSaveOk = false;
				} else {

					bSaveOk = isValidFolderName(sFolderLocation);
					if (bSaveOk == false) {
						sErrorMessage = "The Project Location cannot be have theses characters (:\"*?<>|). Please change Project Location Name.";
					}
					// For a path whose drive does not exist, the first two characters are quoted
					// as the drive, e.g. "Q:" for "Q:\work\", and the isWrongPath result replaces
					// the folder-name check.
					if (m_clProjectSettings.isWrongPath(sFolderLocation)) {
						log.info("Path does't exist");
						String drive = sFolderLocation.substring(0, 2);
						sErrorMessage = "The Project Location path is invalid. The Drive [" + drive
								+ "] does not exist in your system";
						bSaveOk = !m_clProjectSettings.isWrongPath(sFolderLocation);
					}
				}

			}

			// The location is stored in the tool preferences before the existence checks below, so
			// it persists even when one of them then fails.
			if (bSaveOk == true) {
				// save the Project Path for Preference
				ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ProjectPath", sFolderLocation);
				// Select File
				File clFile = new File(sProjectFolderName);
				// An existing path must be a directory. When fileExisting is set its .ioc files
				// decide: none passes, two or more fail, one with the same name asks to overwrite,
				// and one with another name fails because a folder holds only one project.
				if (clFile.exists() == true) {
					if (clFile.isDirectory() == false) {
						sErrorMessage = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
						bSaveOk = false;
					} else {
						if (fileExisting == true) {
							// Project file name based on folder name
							File[] clFileList = clFile.listFiles(filterSearchProjectFile);
							String sWarningMessage;

							// Is the file exist ?
							if (clFileList.length > 1) {
								sErrorMessage = "Anothers Project Files already exist in chosen folder.\nTwo Projects (.ioc) cannot be created in the same folder.";
								bSaveOk = false;

							} else if (clFileList.length == 1) {
								String sName = clFileList[0].getName();
								// Same Name ?
								if (sProjectFileName.equals(sName) == true) {
									// RW Right ?
									File projectFile = new File(sProjectFolderName + "/" + sName);
									// A project file that exists but cannot be written fails
									// without a prompt.
									if (projectFile.exists() && !projectFile.canWrite()) {
										bSaveOk = false;
										sErrorMessage = "The Project file cannot be written (Read Only)";
									} else {
										sWarningMessage = "This Project File (" + sProjectFileName + ") already exist in chosen folder.\n"
												+ "Overwrite this file by this new Project ?";

										int iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte,
												JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
										// Only an explicit No cancels; Yes, or closing the dialog,
										// sets the override flag in ProjectSettings.
										if (iRet == JOptionPane.NO_OPTION) {
											// User compose an other project name
											bSaveOk = false;
										} else {
											// User want to delete all settings before to continue
											m_clProjectSettings.setOverrideProject(true);
										}
									}

								} else {
									// Another project exist
									sErrorMessage = "A Project File (" + sName + ") already exist in chosen folder.\n"
											+ "Two Projects (.ioc) cannot be created in the same folder.";
									bSaveOk = false;
								}
							}

						}
					}
				} // if
			}

			// The toolchain folder text is saved as a preference with one trailing separator
			// removed, e.g. "C:\work\demo\" becomes "C:\work\demo".
			if (bSaveOk == true) {
				// save the Toolchain Location for Preference
				String sToolChainLocation = m_clProjectFolderText.getText().trim();
				if (sToolChainLocation.endsWith(m_sSeparator) == true) {
					sToolChainLocation = sToolChainLocation.substring(0, sToolChainLocation.lastIndexOf(m_sSeparator));
				} // if
				ToolPreferences.getPreferencesAccessor().writeString("ProjectManager.ToolChainLocation", sToolChainLocation);
			}
		} else {

			// Project name is set, display Project name
			sProjectName = m_clProjectSettings.getProjectName();
			// Locked project: name and path come from the settings, and the location and folder
			// fields are not validated.
			sProjectFolderName = m_clProjectSettings.getProjectPath();

		} // if

		// Device-tree checks run only for MCUs whose name carries the marker used for
		// openSTLinuxSettingsPanel. An empty location fails only for code generation; bad
		// characters or a missing drive fail; otherwise, once the project has a name, a missing
		// folder is created and a file in its place fails.
		if ( bSaveOk == true && MxSystem.getMxMcu().getName().contains("STM32MP")) {
			sDeviceTreeLocation = openSTLinuxSettingsPanel.getDeviceTreeLocationText().trim();
			
			if (sDeviceTreeLocation.isEmpty() == true) {
				if (codeGen == true) {
					sErrorMessage = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
					bSaveOk = false;
				}
			} else if (isValidFolderName(sDeviceTreeLocation) == false) {
				// The DeviceTree Location contains forbidden characters
				sErrorMessage = "ERROR: DeviceTree folder location name can't contain any of the following characters: \n"
						+ " \\/:*\"<>|";

				bSaveOk = false;
			} else if (m_clProjectSettings.isWrongPath(sDeviceTreeLocation)) {
				log.info("Path does't exist");
				String drive = sDeviceTreeLocation.substring(0, 2);
				sErrorMessage = "The DeviceTree Location path is invalid. The Drive [" + drive
						+ "] does not exist in your system";
				bSaveOk = !m_clProjectSettings.isWrongPath(sDeviceTreeLocation);
			}
			else if(m_clProjectSettings.getProjectName().isEmpty()== false) {
				File clFile = new File(sDeviceTreeLocation);
				if (clFile.exists() ==  false) {
					clFile.mkdirs();
				}
				else {
					if (clFile.isDirectory() == false) {
					sErrorMessage = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
					bSaveOk = false;
					}
				}    
			}

		}
		if (bSaveOk == true) {
			String sHeap = m_clHeapText.getText().trim();
			String sStack = m_clStackText.getText().trim();
			// Hexa value
			String regex = "0[xX][0-9a-fA-F]+";
			// Both sizes must be "0x" or "0X" followed by at least one hex digit: "0x200" passes,
			// while "512" and "0x" fail. They are stored only when both pass.
			if(!sHeap.matches(regex)) {
				sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Heap Size";
				bSaveOk= false;
			}
			if(!sStack.matches(regex)) {
				sErrorMessage = "Please enter an Hexadecimal number [0x---] for Minimum Stack Size";
				bSaveOk = false;
			}

			if (bSaveOk == true) {
				m_clProjectSettings.setHeapSize(sHeap);
				m_clProjectSettings.setStackSize(sStack);
			}
		}
		// Specific case for check the FW when generating code
		if (bSaveOk == true && codeGen) {
			// The package name comes from the text field when it is shown, in migration mode or
			// with a single package, and from the combo otherwise.
			String sFwName;

			if (m_clMcuFirmwareText.isVisible() == true) {
				sFwName = m_clMcuFirmwareText.getText();
			} else {
				sFwName = (String) m_clMcuFirmwareComboBox.getSelectedItem();
			}

			// With the default repository location, the placeholder "No Firmware Available" always
			// stops the save after an information dialog; updater task 6 decides whether the
			// firmware list is rebuilt first.
			if (m_clFWLocationCheckBox.isSelected()) {
				// Check if Firmware is correctly recover
				if (sFwName.equals("No Firmware Available") == false) {
					// Updater task 8 gates the check, and a result of 0 from task 4 for this
					// package is what raises the download prompt. In IDE mode the prompt is
					// skipped and treated as Yes.
					if ((Boolean) m_clUpdater.getSpecificTask(8, null)) {
						int iRet = (Integer) m_clUpdater.getSpecificTask(4, sFwName);

						if ((iRet == 0)
								&& (m_clFWLocationCheckBox.isSelected() == true)) {
							String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n"
									+ "Do you want to download this now ?\n\n";

							if (MainPanel.isIdeMode()) {
								iRet = JOptionPane.YES_OPTION;
							} else {
								iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE);
							} // if

							// After Yes, DbFinder.mcuPatchFirmware picks between loadFirmware and
							// updater task 5, and that result becomes the save status. Answering
							// No leaves bSaveOk true, so the save goes on without the package.
							if (iRet == JOptionPane.YES_OPTION) {

								if (DbFinder.mcuPatchFirmware(sFwName)) {
									bSaveOk = loadFirmware(sFwName);
								} else {
									// Manage this download
									bSaveOk = (Boolean) m_clUpdater.getSpecificTask(5, sFwName);
								}
							}

						} // if

					} // if
				} else {
					JOptionPane.showMessageDialog(this,
							"No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.",
							DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);

					if ((Boolean)m_clUpdater.getSpecificTask(6, null)) {
						updateFirmwareSelection();
					} // if

					bSaveOk = false;
				} // if
			} else {
				// Check the local Firmware folder
				if (isAvailablleFW(m_clMcuCustomerFirmwareText.getText()) == false) {

					// With a custom location the folder must hold the driver and CMSIS directories
					// checked by isAvailablleFW; the user may still answer Yes and generate only
					// sources and headers.
					String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available\n"
							+ " \t -Yes: Continue to just generate the Source and header files\n"
							 + " \t - No: Select another Firmware ?";
					 int iRet = JOptionPane.showConfirmDialog(this, sWarningMessage, DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);	
					if (iRet != JOptionPane.YES_OPTION) {
						bSaveOk = false;
					} else {
						bSaveOk = true;
					} // if
				} else {
					bSaveOk = true;
				} // if
			}
		}

		// Write-back runs only after every check passed. With under-root generation the toolchain
		// location is forced to the project folder; otherwise the folder field text is kept as
		// typed.
		if (bSaveOk == true) {
			m_clProjectSettings.setProjectName(sProjectName);
			m_clProjectSettings.setProjectPath(sProjectFolderName);

			// The boot mode is stored as the key getBootModeIndex gives for the shown text, and
			// only when resize made the combo visible.
			if (m_clBootModeComboBox.isVisible() == true) {
				String boot_mode= m_clProjectSettings.getBootModeIndex(m_clBootModeComboBox.getSelectedItem().toString());
				m_clProjectSettings.setM_bootMode(boot_mode);
			}

			if (m_clUnderRootCheckBox.isSelected() == false) {
				m_clProjectSettings.setToolChainLocation(m_clProjectFolderText.getText());
			} else {
				m_clProjectSettings.setToolChainLocation(sProjectFolderName);
			}

			m_clProjectSettings.setComputerToolchain(m_clProjectToolChainCheckBox.isSelected());
			m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
			m_clProjectSettings.setNoMain(m_clNoMainCheckBox.isSelected());
			m_clProjectSettings.setDefaultFWLocation(m_clFWLocationCheckBox.isSelected());
			String versionFromCombo;
			// Outside the embedded-IDE case the target is the toolchain name, a space and the
			// version, e.g. "X" and "V5.32" give "X V5.32"; with no version selected it is just
			// "X" and the stored version is "".
			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				m_clProjectSettings.setTargetToolchain(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());
			} else {
				if (comboToolchainVersion.getSelectedItem() == null) {
					versionFromCombo = "";
					m_clProjectSettings.setToolchaiVersion("");
				} else {
					versionFromCombo = " " + comboToolchainVersion.getSelectedItem().toString();
					m_clProjectSettings.setToolchaiVersion(comboToolchainVersion.getSelectedItem().toString());

				}
				m_clProjectSettings.setTargetToolchain(m_clProjectToolChainComboBox.getSelectedItem().toString() + versionFromCombo);

			}
				m_clProjectSettings.setM_mainLocation(m_clMainLocationComboBox.getSelectedItem().toString());
				m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());

				m_clProjectSettings.setDeviceId(m_clMcuReferenceText.getText());
				// A visible text field means migration mode or a single package, and the package
				// then counts as the latest; with the combo the flag follows the latest-version
				// check box.
				if (m_clMcuFirmwareText.isVisible()) {
					m_clProjectSettings.setFirmwarePackage(m_clMcuFirmwareText.getText());
					m_clProjectSettings.setLastFirmware(true);
				} else {
					m_clProjectSettings.setFirmwarePackage((String) m_clMcuFirmwareComboBox.getSelectedItem());
					m_clProjectSettings.setLastFirmware(m_clMcuFirmwareCheckBox.isSelected());
				}
				m_clProjectSettings.setM_sCustomerFirmwarePackage(m_clMcuCustomerFirmwareText.getText());
				if (MxSystem.getMxMcu().getName().contains("STM32MP")) {								
					m_clProjectSettings.setDeviceTreeLocation(sDeviceTreeLocation);
				}
		} else {
			// Failures that set no message end silently, so only the branches that explained
			// themselves open a dialog.
			if (sErrorMessage.isEmpty() == false) {
				// Display Error Message
				JOptionPane.showMessageDialog(this, sErrorMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
			} // if
		} // if

		// Return Status
		return bSaveOk;

	} // save(boolean, boolean)

	/**
	 * Places every component with absolute bounds, since the panels use no layout manager; a null
	 * argument keeps the last stored bounds. Rows stack by advancing iY2 with field heights and
	 * margins, and each titled panel's height is the y reached after its last row.
	 */
	public void resize(Rectangle clParentBound) {

		String mcuFamily = MxSystem.getMxMcu().getFamily();

		int iFieldHeigth = Field_HeightCte;

		if (clParentBound != null) {
			m_clParentBound = clParentBound;
			setPreferredSize(new Dimension(m_clParentBound.width, m_clParentBound.height));
			setBounds(m_clParentBound);
		} // if
		// Compute the field height from the font (non Windows systems)
		Font clFont = getFont();
		// On systems whose name does not contain "win", the row height is the text height of
		// "EZpqy" plus 10 when that exceeds Field_HeightCte; a text height of 16 gives 26.
		FontRenderContext clRenderContext = m_clProjectLocationText.getFontMetrics(clFont).getFontRenderContext();

		if (System.getProperty("os.name").toLowerCase().contains("win") == false) {

			int iHight = clFont.getStringBounds("EZpqy", clRenderContext).getBounds().height + 10;
			if (iHight > Field_HeightCte) {

				iFieldHeigth = iHight;
			} // if
		}

		int iY = Border_VMarginCte;
		// Panel width leaves a horizontal margin on each side plus 4 pixels; inner rows take two
		// more margins off.
		int iWidth = getWidth() - Border_HMarginCte * 2 - 4;

		// Position for the first box

		int iY2 = Border_VMarginCte * 2;
		// Project Name
		int iWidth2 = iWidth - Border_HMarginCte * 2;
		m_clProjectNameLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);

		iY2 += Field_HeightCte;
		m_clProjectNameText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);

		// Project Location
		iY2 += iFieldHeigth + Border_VMarginCte;
		int iWidth3;
		// An editable project shows Browse right of the location field. The boot-mode row appears
		// only for dual-core MCUs of the two families tested, and here it is enabled only for the
		// second of them.
		if (m_bProjectNameEditable == true) {
			int iWidth31 = iWidth2 - Button_WidthCte;
			m_clProjectLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
			m_clProjectLocationLabel.setVisible(true);
			iY2 += Field_HeightCte;
			m_clProjectLocationText.setBounds(Border_HMarginCte, iY2, iWidth31, iFieldHeigth);

			m_clProjectLocationText.setVisible(true);

			int iX2 = Border_HMarginCte + iWidth31;
			// The button is centred on the text field by moving up half the height difference: a
			// 30 pixel button beside a 26 pixel field starts 2 pixels higher.
			int iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
			m_clProjectBrowseButton.setBounds(iX2, iY3, Button_WidthCte, Button_HeightCte);

			m_clProjectBrowseButton.setVisible(true);

			MxSystem.getMxMcu().getCores();

			// Dual Core
			if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7")) {
				iY2 += Field_HeightCte + 10;
				iWidth31 = iWidth2 - Button_WidthCte;
				m_clBootModeLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
				m_clBootModeLabel.setEnabled(false);
				iY2 += Field_HeightCte;
				m_clBootModeComboBox.setBounds(Border_HMarginCte, iY2, iWidth2 / 2 - 10, Button_HeightCte);

				m_clBootModeLabel.setVisible(true);
				m_clBootModeComboBox.setVisible(true);
				m_clBootModeComboBox.setEnabled(false);
			} else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
				iY2 += Field_HeightCte + 10;
				iWidth31 = iWidth2 - Button_WidthCte;
				m_clBootModeLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
				m_clBootModeLabel.setEnabled(true);
				iY2 += Field_HeightCte;
				m_clBootModeComboBox.setBounds(Border_HMarginCte, iY2, iWidth2 / 2 - 10, Button_HeightCte);

				m_clBootModeLabel.setVisible(true);
				m_clBootModeComboBox.setVisible(true);
				m_clBootModeComboBox.setEnabled(true);
			}

			else {
				m_clBootModeLabel.setVisible(false);
				m_clBootModeComboBox.setVisible(false);
			}

			// The application-structure row puts its combo on the left half and the "no main"
			// check box from six margins plus half the width.
			iY2 += Field_HeightCte + 10;
			iWidth31 = iWidth2 - Button_WidthCte;
			m_clMainLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
			m_clMainLocationLabel.setVisible(true);
			m_clMainLocationLabel.setEnabled(true);
			iY2 += Field_HeightCte;
			m_clMainLocationComboBox.setBounds(Border_HMarginCte, iY2, iWidth2 / 2 - 10, Button_HeightCte);
			m_clMainLocationComboBox.setVisible(true);
			m_clMainLocationComboBox.setEnabled(!MainPanel.isIdeMode());
			// In IDE mode, Advanced is appended on a resize when the list does not hold it yet.
			if(MainPanel.isIdeMode() && ((DefaultComboBoxModel<String>) m_clMainLocationComboBox.getModel()).getIndexOf("Advanced") < 0) {
				// In IDE mode "Advanced" is appended only when the list lacks it, so repeated
				// resizes add it once.
				m_clMainLocationComboBox.addItem("Advanced");
				m_clMainLocationComboBox.setEditable(!MainPanel.isIdeMode());

			}

			int iX3 = Border_HMarginCte * 6 + (iWidth31 / 2);
			m_clNoMainCheckBox.setBounds(iX3, iY2, (iWidth31 / 2), Combo_HeightCte);
			m_clNoMainCheckBox.setVisible(true);
			iY2 += Field_HeightCte;
		} else {
			m_clProjectLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
			m_clProjectLocationLabel.setVisible(true);
			iY2 += Field_HeightCte;
			m_clProjectLocationText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);

			m_clProjectLocationText.setVisible(true);

			m_clProjectBrowseButton.setVisible(false);

			// Dual Core
			if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32H7")) {
				iY2 += Field_HeightCte + 10;
				int iWidth31 = iWidth2 - Button_WidthCte;
				m_clBootModeLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
				m_clBootModeLabel.setEnabled(false);
				iY2 += Field_HeightCte;
				m_clBootModeComboBox.setBounds(Border_HMarginCte, iY2, iWidth2 / 2 - 10, Button_HeightCte);

				m_clBootModeLabel.setVisible(true);
				m_clBootModeComboBox.setVisible(true);
			} else if (CodeGenerator.isMCUDualCore() && mcuFamily.equals("STM32WL")) {
				iY2 += Field_HeightCte + 10;
				int iWidth31 = iWidth2 - Button_WidthCte;
				m_clBootModeLabel.setBounds(Border_HMarginCte, iY2, iWidth31, Field_HeightCte);
				m_clBootModeLabel.setEnabled(true);
				iY2 += Field_HeightCte;
				m_clBootModeComboBox.setBounds(Border_HMarginCte, iY2, iWidth2 / 2 - 10, Button_HeightCte);

				m_clBootModeLabel.setVisible(true);
				m_clBootModeComboBox.setVisible(true);
			}

			else {
				m_clBootModeLabel.setVisible(false);
				m_clBootModeComboBox.setVisible(false);
			}
			iY2 += Field_HeightCte + 10;
			iWidth3 = iWidth2 - Button_WidthCte;
			m_clMainLocationLabel.setBounds(Border_HMarginCte, iY2, iWidth3, Field_HeightCte);
			m_clMainLocationLabel.setVisible(true);
			if (m_clProjectSettings.isFirstSave() == false) {
				m_clMainLocationLabel.setEnabled(false);
				m_clBootModeLabel.setEnabled(false);
				m_clBootModeComboBox.setEnabled(false);
			}else {
				m_clBootModeLabel.setEnabled(false);
				m_clBootModeComboBox.setEnabled(false);
			}
			iY2 += Field_HeightCte;
			m_clMainLocationComboBox.setBounds(Border_HMarginCte, iY2, iWidth2 / 2 - 10, Button_HeightCte);
			m_clMainLocationComboBox.setVisible(true);
			if (m_clProjectSettings.isFirstSave() == false) {
				m_clMainLocationComboBox.setEnabled(false);

			}

			int iX3 = Border_HMarginCte * 6 + (iWidth3 / 2);
			m_clNoMainCheckBox.setBounds(iX3, iY2, (iWidth3 / 2), Combo_HeightCte);
			m_clNoMainCheckBox.setVisible(true);
			iY2 += Field_HeightCte;
		}

		// Project Folder
		iY2 += Field_HeightCte;
		m_clProjectFolderLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		iY2 += Field_HeightCte;
		m_clProjectFolderText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);

		// Toolchain version and name
		iY2 += iFieldHeigth + Border_VMarginCte;
		int iY21 = iY2;

		m_clProjectToolChainLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);

		int iFieldWidth;
		// The right-hand column width is measured from the label in use, the migrate button text
		// or the latest-version text, plus a fixed padding.
		if (m_bMigratePossible == true) {
			iFieldWidth = (int) clFont.getStringBounds("Migrate to the latest supported Firmware version", clRenderContext)
					.getWidth() + Button_AddWidthCte;
		} else {
			iFieldWidth = (int) clFont.getStringBounds("Use latest available version", clRenderContext).getWidth()
					+ CheckBox_AddWidthCte;
		}

		int iX2 = Border_HMarginCte + iWidth2 - iFieldWidth;
		iY2 += Field_HeightCte;

		m_clProjectToolChainCheckBox.setBounds(iX2, iY2, iFieldWidth, CheckBox_HeightCte);
		// Given bounds, but hidden on every resize.
		m_clProjectToolChainCheckBox.setVisible(false);

		// The toolchain row is split: the toolchain combo takes a third of the width, the version
		// combo a fifth, and the under-root box starts after a third plus two margins past the
		// version column.
		iWidth3 = iWidth2 / 3 - Border_HMarginCte;
		m_clProjectToolChainComboBox.setBounds(Border_HMarginCte, iY2, iWidth3, Combo_HeightCte);
		int iWidthf3 = iWidth2 / 5 - Border_HMarginCte;
		int iX3 = Border_HMarginCte * 2 + iWidth3;
		m_clProjectToolChainVersionLabel.setBounds(iX3, iY21, iWidth2, Field_HeightCte);
		comboToolchainVersion.setBounds(iX3, iY2, iWidthf3, Combo_HeightCte);
		
		int iXx3 = iX3 + Border_HMarginCte * 2 + iWidth3;
		m_clUnderRootCheckBox.setBounds(iXx3, iY2, iWidth3, Combo_HeightCte);
		m_clUnderRootCheckBox.setVisible(true);

		int iX4 = iX3 + iWidth3 - Button_WidthCte;
		// The add-IDE button is created only outside the embedded-IDE case, under this same test,
		// so it is not touched when it does not exist.
		if ((MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) == false) {
			m_clAddTC.setBounds(iX4, iY2, Button_WidthCte, Button_HeightCte);
			m_clAddTC.setVisible(true);
		}

		int iHight = iY2 + Combo_HeightCte + Border_VMarginCte;

		m_clProjectSettingPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight);

		// Linker Settings
		iY += iHight + Border_VMarginCte * 2;
		// Linker box height is a third of the project box height, and its fields use a quarter of
		// the inner width.
		int iHight2 = (iHight / 3);
		int iWidth4 = iWidth2 / 4;
		iY2 = Border_VMarginCte * 2;

		m_clHeapLabel.setBounds(Border_HMarginCte, iY2, iWidth4 + 20, Field_HeightCte);
		iX2 = iWidth4 + Field_SeparatorCte;
		m_clHeapText.setBounds(iX2 + 20, iY2, iWidth4 / 2, Field_HeightCte);

		iY2 += Field_HeightCte + Field_SeparatorCte;
		m_clStackLabel.setBounds(Border_HMarginCte, iY2, iWidth4 + 20, Field_HeightCte);
		m_clStackText.setBounds(iX2 + 20, iY2, iWidth4 / 2, Field_HeightCte);
		m_clLinkerPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight2);

		// Mcu and Firmware Package

		iY += iHight2 + Border_VMarginCte * 2;
		
		// The migrate button is right-aligned and 40 pixels wider than the measured text; in
		// migration mode the firmware text narrows to end before it.
		iX2 = Border_HMarginCte + iWidth2 - (iFieldWidth + 40);
		iY2 = Border_VMarginCte * 2;

		if (m_bMigratePossible == true) {
			iWidth3 = iX2 - (Border_HMarginCte + Field_SeparatorCte);
		} else {
			iWidth3 = iWidth2 / 2 - Border_HMarginCte;
		}

		m_clMcuReferenceLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		iY2 += Field_HeightCte;
		m_clMcuReferenceText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
	

		iY2 += Field_HeightCte + Border_HMarginCte;
		m_clMcuFirmwareLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		iY2 += Field_HeightCte;
		if (m_bMigratePossible == true) {
			m_clMcuFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth3, iFieldHeigth);
		} else {
			m_clMcuFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth2, iFieldHeigth);
		}
		m_clMcuFirmwareComboBox.setBounds(Border_HMarginCte, iY2, iWidth3, Combo_HeightCte);
		m_clMcuFirmwareCheckBox.setBounds(iWidth3 + Border_HMarginCte * 2, iY2, iWidth3, CheckBox_HeightCte);
		int iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
		m_clFirmwareMigrateButton.setBounds(iX2, iY3, iFieldWidth + 40, Button_HeightCte);

		iY2 += iFieldHeigth + Button_HeightCte - 5;
		m_clFWLocationCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, Field_HeightCte);
		m_clFWLocationCheckBox.setVisible(true);
		iY2 += Field_HeightCte + 3;
		m_clMcuCustomerFirmwareText.setBounds(Border_HMarginCte, iY2, iWidth2 - Button_WidthCte, iFieldHeigth);
		// The custom firmware path is never typed: it is enabled only for a non-default location
		// and set through its Browse button.
		m_clMcuCustomerFirmwareText.setEnabled(!m_clProjectSettings.isDefaultFWLocation());
		m_clMcuCustomerFirmwareText.setEditable(false);
		iX2 = Border_HMarginCte + iWidth2 - Button_WidthCte;
		iY3 = iY2 - (Button_HeightCte - iFieldHeigth) / 2;
		m_clFirmwareBrowserButton.setBounds(iX2, iY3, Button_WidthCte, Button_HeightCte);
		m_clFirmwareBrowserButton.setVisible(true);
		m_clFirmwareBrowserButton.setEnabled(!m_clProjectSettings.isDefaultFWLocation());

		iY2 += Field_HeightCte;
		iHight = iY2 + Math.max(iFieldHeigth, Combo_HeightCte);

		m_clMcuSettingPanel.setBounds(Border_HMarginCte, iY, iWidth, iHight);

		// openSTLinuxSettingsPanel is placed below the firmware box only for MCUs carrying the
		// name marker, and hidden otherwise.
		if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
			iY += iHight + Border_VMarginCte * 2;
			openSTLinuxSettingsPanel.resize(Border_HMarginCte, iY, iWidth);
			openSTLinuxSettingsPanel.setVisible(true);
		}else {
			openSTLinuxSettingsPanel.setVisible(false);
		}
	} // resize(Rectangle)

	/**
	 * Each case matches an action command set in DefineWindowsFields; other commands, such as the
	 * installed-toolchain check box's or Enter in the folder field, whose command is its text,
	 * fall to default and do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent) {
		boolean bSelected;
		String sWarningMessage;
		// Get the Command
		switch (clActionEvent.getActionCommand()) {

		case "Browse": {
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Choose Project Folder");
			clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			clFileChooser.setSelectedFile(new File(m_clProjectLocationText.getText()));
			int iRet = clFileChooser.showOpenDialog(this);
			if (iRet == JFileChooser.APPROVE_OPTION) {
				String sName = clFileChooser.getSelectedFile().getPath();
				m_clProjectLocationText.setText(sName);
				// The toolchain folder becomes location, separator, name and separator, with
				// doubled backslashes collapsed to one separator; "C:\w" and "demo" give
				// "C:\w\demo\".
				m_clProjectFolderText
						.setText((sName + m_sSeparator + m_clProjectNameText.getText().trim() + m_sSeparator).replace("\\\\", m_sSeparator));
				if (MxSystem.getMxMcu().getName().contains("STM32MP")) {			
					openSTLinuxSettingsPanel.updateProjectLocation(m_clProjectLocationText.getText());
				}
			} // if
			break;
		}
			// Local Firmware

		case "Local Firmware": {
			// A chosen folder is accepted only if it holds Drivers/<family>xx_HAL_Driver and
			// Drivers/CMSIS directories for the current MCU family; otherwise an error dialog
			// appears and the field keeps its old value.
			JFileChooser clFileChooser = new JFileChooser();
			clFileChooser.setFileView(new STFileView());
			clFileChooser.setDialogTitle("Choose Firmware Folder");
			clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			clFileChooser.setSelectedFile(new File(m_clMcuCustomerFirmwareText.getText()));
			int iRet = clFileChooser.showOpenDialog(this);
			if (iRet == JFileChooser.APPROVE_OPTION) {
				String sName = clFileChooser.getSelectedFile().getPath();

				File drivers = new File(sName + fileSeparator + "Drivers" + fileSeparator
						+ MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver");
				File cmsisDir = new File(sName + fileSeparator + "Drivers" + fileSeparator + "CMSIS");

				if (!drivers.exists() || !drivers.isDirectory() || !cmsisDir.exists() || !cmsisDir.isDirectory()) {
					JOptionPane.showMessageDialog(this,
							"The selected Firmware should contain at least 'Drivers" + fileSeparator
									+ MxSystem.getMxMcu().getFamily() + "xx_HAL_Driver' and 'Drivers" + fileSeparator + "CMSIS' folders.",
							"Choice Firmware Library Directory", JOptionPane.ERROR_MESSAGE);

				} else {
					m_clMcuCustomerFirmwareText.setText(sName);

				}
			} // if
			break;
		}
			// Migrate to latest Firmware Version was selected
			// - propose the dialog BOX
		case "Migrate to the latest supported Firmware version": {
			// After confirmation the first entry of getMcuFirmwarePackageList becomes the
			// project's package, the config cache is cleared, and the file manager plugin runs
			// task 4, then the settings parent is hidden, then task 12 runs. An empty list only
			// logs an error.
			sWarningMessage = "You ask to migrate the project and work with the latest version of the Firmware Package.\n\n"
					+ "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n"
					+ "Do you confirm this migration ?\n\n";

			int iRet = JOptionPane.showConfirmDialog(MicroXplorer.getMainFrame(), sWarningMessage,
					DialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);

			if (iRet == JOptionPane.YES_OPTION) {
				// If ok : the project flow is updated
				List<String> sList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
				CodeGenerator.clearConfigCache();
				if (sList.isEmpty() == false) {

					// 1- set from the loaded project that we want to migrate
					m_clProjectSettings.setAskForMigrate(true);
					// 2- update the FW package (used and provide by STM32CubeMx)
					m_clProjectSettings.setFirmwarePackage(sList.get(0));
					// 3- call directly the engine that will work according to this new settings like
					// after OK on Project Settings is pressed
					MainPanel clMainPanel = MicroXplorer.getIMainFrame().getMainPanel();
					clMainPanel.getFileManagerPlugin().getSpecificTask(4, "");
					// Hide ProjectSettingDialog
					m_clParent.setVisible(false);
					// Regenerated
					clMainPanel.getFileManagerPlugin().getSpecificTask(12, "");
				} else {
					log.error("Error during Firmware Package Ask ...");
				} // if

			} // if
			break;
		}
		case "Use latest available version": {
			bSelected = m_clMcuFirmwareCheckBox.isSelected();
			m_clMcuFirmwareComboBox.setEnabled(!bSelected);

			// Ticking the box locks the combo on index 0, the only position at which
			// updateFirmwareSelection keeps this box ticked; clearing it frees the combo without
			// changing the selection.
			if (bSelected) {
				m_clMcuFirmwareComboBox.setSelectedIndex(0);
			} // if
			break;
		}
		default:
			break;
		} // switch

	} // actionPerformed(ActionEvent)

	/**
	 * Creates an ImportToolchain; the add-IDE button then rebuilds the toolchain list through
	 * updateToolChainSelection.
	 */
	public void showFileChooser() throws InterruptedException, IOException {
		ImportToolchain win = new ImportToolchain();
	}

	private JarFile jarfile;

	/**
	 * Folder holding third-party IDE plugin jars: the default database installation path with
	 * doubled separators collapsed, then "..", then third_parties_plugins. Both constructors turn
	 * it into the canonical IdePluginWorkspaceDir.
	 */
	File pp = new File(MicroXplorer.getDefaultDataBaseInstallationPath()
			.replace("\\\\", fileSeparator).replace("//", fileSeparator)+ ".."+fileSeparator
			+ "third_parties_plugins" + fileSeparator);

	private String IdePluginWorkspaceDir;
	private String sIdeName = "";
	/**
	 * Toolchain catalogue loaded from m_ToolchainDefineFile; it supplies toolchain names, support
	 * checks and supported versions for both combos.
	 */
	private APIToolchain ToolchaiService;

	/**
	 * Reads ListOfDisplayName from PlugIn.properties in the plugin jar. If there is no jar, entry
	 * or property, the previous name is returned, which may be "".
	 */
	public String new_TC_name() {
		// sIdeName keeps the last jar name found; the jar is closed by try-with-resources whether
		// or not the property loads, and an IOException is ignored.
		String jarName = SearchJar();
		if (!"".equals(jarName)) {
			sIdeName = jarName;
			if (sIdeName.endsWith(".jar")) {
				String path = IdePluginWorkspaceDir + sIdeName;
				try (JarFile jarfile = new JarFile(path)) {
					JarEntry x = jarfile.getJarEntry("PlugIn.properties");
					if (x != null) {
						InputStream is;
						is = jarfile.getInputStream(x);
						Properties properties = new Properties();
						properties.load(is);
						is.close();
						String nameToolchain = properties.getProperty("ListOfDisplayName");
						if (null != nameToolchain) {
							new_nameToolchain = nameToolchain;
						}
					}
				} catch (IOException e) {
				}
			}
		}
		return new_nameToolchain;
	}

	/**
	 * Returns the last name ending in ".jar" in the order File.list gives, or "" when the folder
	 * is missing, not a directory, or holds no jar.
	 */
	public String SearchJar() {
		String path = IdePluginWorkspaceDir;
		String Jar = "";
		File localFile = new File(path);
		String[] array = localFile.list();
		if (localFile.exists() && localFile.isDirectory()) {
			for (String array1 : array) {
				if (array1.endsWith(".jar")) {
					Jar = array1;
				}
			}
		}

		return Jar;
	}

	public Dimension getDim() {
		return new Dimension(DimX, DimY);
	}

	/**
	 * These three methods copy a value from the parent ProjectSettingsPanel into a field and into
	 * ProjectSettings together, so field and model agree without going through save.
	 */
	public void updateProjectNameTextField() {

		m_clProjectNameText.setText(((ProjectSettingsPanel) m_clParent).getCurrentFileName());

		m_clProjectSettings.setProjectName(((ProjectSettingsPanel) m_clParent).getCurrentFileName());

	}

	public void updateProjectPathTextField() {
		m_clProjectLocationText.setText(((ProjectSettingsPanel) m_clParent).getCurrentFilePath());

		m_clProjectSettings.setProjectPath(((ProjectSettingsPanel) m_clParent).getCurrentFilePath());

	}

	public void updateProjectToolChainTextField() {
		m_clProjectFolderText.setText(((ProjectSettingsPanel) m_clParent).getCurrentToolChainPath());

		m_clProjectSettings.setToolChainLocation(((ProjectSettingsPanel) m_clParent).getCurrentToolChainPath());
	}
	
	public void saveSettings() {

	}

	/*----------------------------------------------------------------------------------------------------------------*/
	private void DefineWindowsFields() throws IOException, InstantiationException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException,
			ClassNotFoundException, MalformedURLException, SAXException {
		// Builds every component once and wires listeners; nothing is positioned here, since the
		// null layout leaves all placement to resize. ToolchaiService must load before the
		// toolchain combo is built, because it provides the names, support flags and versions.
		SupportedToolchainVersion.clear();

		ToolchaiService = new APIToolchain(m_ToolchainDefineFile);

		// Layout Manager
		setLayout(null);
		// Background
		setBackground(STGraphicChart.WhiteBG.getColor());
		this.externalUpdate = false;
		// Half of the parent's preferred size after subtracting border space: a 1000 by 700 parent
		// with a border thickness of 5 gives (1000 - 20) / 2 = 490 by (700 - 50) / 2 = 325.
		DimX = (m_clParent.getPreferredSize().width - (4 * STGuiConst.WHITEBORDER_THICKNESS)) / 2;
		DimY = (m_clParent.getPreferredSize().height - (10 * STGuiConst.WHITEBORDER_THICKNESS)) / 2;
		setPreferredSize(new Dimension(DimX, DimY));
		setSize(new Dimension(DimX, DimY));
		// Width and height only, at origin 0,0; updateSettings passes this to resize until another
		// size arrives.
		m_clParentBound = new Rectangle(DimX, DimY);
		// Project Settings Panel
		m_clProjectSettingPanel = new JPanel();
		m_clProjectSettingPanel.setLayout(null);
		m_clProjectSettingPanel.setBorder(BorderFactory.createTitledBorder("Project Settings"));
		m_clProjectSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());
		// Project Name
		{
			m_clProjectNameLabel = new JLabel("Project Name");
			m_clProjectSettingPanel.add(m_clProjectNameLabel);
			// Project Name
			m_clProjectNameText.setName("Project Name");
			m_clProjectNameText.addKeyListener(clProjectNameKeyListener);
			// When focus leaves an editable name that differs from the stored one, the name is
			// written to the settings at once and the change event is fired.
			m_clProjectNameText.addFocusListener(new FocusListener() {

				@Override
				public void focusGained(FocusEvent fe) {
				}

				@Override
				public void focusLost(FocusEvent fe) {
					if (m_clProjectNameText.isEditable()
							&& !m_clProjectSettings.getProjectName().equals(m_clProjectNameText.getText())) {
						m_clProjectSettings.setProjectName(m_clProjectNameText.getText());

						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

					}
				}

			});
			m_clProjectSettingPanel.add(m_clProjectNameText);

			

		} // Project Name


		{
			m_clBootModeLabel = new JLabel("Dual Core Boot Mode");
			m_clProjectSettingPanel.add(m_clBootModeLabel);
			String mcuFamily = MxSystem.getMxMcu().getFamily();

			comboToolchainVersion = new JComboBox<>();
			comboToolchainVersion.setBackground(STGraphicChart.WhiteBG.getColor());

			m_clProjectToolChainComboBox = new JComboBox<>();

			m_clProjectToolChainComboBox.addFocusListener(this);

			m_clProjectToolChainComboBox.setBackground(STGraphicChart.WhiteBG.getColor());
			// Boot-mode texts depend on the MCU family: five for the first dual-core family, two
			// for the second; updateToolChainSelection rebuilds the same lists.
			if (mcuFamily.equals("STM32H7")) {
				BootModeItems[0] = new ProjectItemForCombo("Both CPUs booting at once");

			    BootModeItems[1] = new ProjectItemForCombo("CM7 booting, CM4 gated");
			    BootModeItems[2] = new ProjectItemForCombo("CM4 booting, CM7 gated");
			    BootModeItems[3] = new ProjectItemForCombo("CM7 in D1 booting, CM4 in D2 gated");
			    BootModeItems[4] = new ProjectItemForCombo("CM4 in D1 booting, CM7 in D2 gated");
			 } else if (mcuFamily.equals("STM32WL")) {

			    BootModeItems[0] = new ProjectItemForCombo("Release CPU2");
			    BootModeItems[1] = new ProjectItemForCombo("None: custom mode");

			 } 	m_clBootModeComboBox = new JComboBox(BootModeItems );
	
			 // Boot modes are stored by the key ProjectSettings.getBootModeIndex gives for the item text.
			 m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
			// Attached only for dual-core MCUs of these families. It writes the key for the shown
			// text and fires the change event only when the text differs from the stored one, so
			// reselecting the stored mode is silent.
			if ((CodeGenerator.isMCUDualCore() == true) && (mcuFamily.equals("STM32H7") || mcuFamily.equals("STM32WL"))) {
				m_clBootModeComboBox.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED
								&& !m_clProjectSettings.getM_bootModeText().equals(m_clBootModeComboBox.getSelectedItem())) {
							String boot_mode= m_clProjectSettings.getBootModeIndex(m_clBootModeComboBox.getSelectedItem().toString());
							m_clProjectSettings.setM_bootMode(boot_mode);

							MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

						}
					}
				});
			}

			m_clProjectSettingPanel.add(m_clBootModeComboBox);
		} // Boot Mode

		// Project Location
		{
			m_clProjectLocationLabel = new JLabel("Project Location");
			m_clProjectSettingPanel.add(m_clProjectLocationLabel);
			// Project Location
			m_clProjectLocationText.setName("Project Location");
			m_clProjectLocationText.addKeyListener(clProjectLocationKeyListener);
			m_clProjectLocationText.addFocusListener(this);
			m_clProjectSettingPanel.add(m_clProjectLocationText);

		} // Project Location

		// Main Location

		{
			m_clMainLocationLabel = new JLabel("Application Structure");
			m_clProjectSettingPanel.add(m_clMainLocationLabel);
			m_clMainLocationComboBox = new JComboBox<>();
			m_clMainLocationComboBox.addFocusListener(this);
			// Ignores selections made while externalUpdate is true; a user selection fires the
			// change event and then stores the shown label as the main location.
			m_clMainLocationComboBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED && externalUpdate == false) {
						MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
						m_clProjectSettings.setM_mainLocation(
								m_clMainLocationComboBox.getSelectedItem().toString());
					}

				}
			});
			m_clProjectSettingPanel.add(m_clMainLocationComboBox);
			
		} // Main Location

		// Project Browse Button
		{
			m_clProjectBrowseButton = new JButton();
			m_clProjectBrowseButton.setText("Browse");
			m_clProjectBrowseButton.setActionCommand("Browse");
			m_clProjectBrowseButton.addActionListener(this);
			m_clProjectSettingPanel.add(m_clProjectBrowseButton);
		} // Project Browse Button

		// Project Folder Label
		{
			m_clProjectFolderLabel = new JLabel("Toolchain Folder Location");
			m_clProjectSettingPanel.add(m_clProjectFolderLabel);
		} // Project Folder Label

		// Project Folder Text
		{
			m_clProjectFolderText = new JTextField();
			m_clProjectFolderText.setName("Toolchain Folder Location");
			m_clProjectFolderText.addActionListener(this);
			m_clProjectFolderText.addFocusListener(this);
			m_clProjectSettingPanel.add(m_clProjectFolderText);
		} // Project Folder Text

		// Project Toolchain Label
		{
			m_clProjectToolChainLabel = new JLabel("Toolchain / IDE");
			m_clProjectSettingPanel.add(m_clProjectToolChainLabel);
			m_clProjectToolChainVersionLabel = new JLabel("Min Version");
		} // Project Toolchain Label

		// Project ToolChain ComboBox

		{
			boolean allIde = true;

			String mcuDie = MxSystem.getMxMcu().getDie();
			List<String> cores = MxSystem.getMxMcu().getCores();
			String mcuPN = MxSystem.getMxMcu().getName();
			Target = MxSystem.getMxMcu().getName();
			String mcuFamily = MxSystem.getMxMcu().getFamily();

			// In the embedded-IDE case the list holds only the plugin's display name.
			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				toolchainItems = new Object[1];

				toolchainItems[0] = new ProjectItemForCombo(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());
				
				System.out.println("toolchainItems.length====="+toolchainItems.length);
			} else {
				if (!(new_TC_name().isEmpty())) {
					int size = ToolchaiService.getToolchainNumber();

					toolchainItems = new Object[size];
					boolean isDualCoreSupported = true;
					for (int i = 0; i < size; i++) {

						// Each flag negates a toolchain isSupported check, and the item's boolean
						// is true only when family, die and part number all give false there and,
						// for MCUs with more than one core, the toolchain's dual-core flag is
						// true. A single-core MCU leaves isDualCoreSupported at true.
						boolean isMcuNotSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
						boolean isDieSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);
						boolean isPNSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);

						if (cores.size() > 1) {
							isDualCoreSupported = ToolchaiService.getLisToolchain().get(i).isIsDualCore() == (cores.size() > 1);

						}
						toolchainItems[i] = new ProjectItemForCombo(
								ToolchaiService.getLisToolchain().get(i).getToulchain(),
								isMcuNotSupported && isDieSupported && isPNSupported && isDualCoreSupported);
					}

				} else {
					int size = ToolchaiService.getToolchainNumber();

					toolchainItems = new Object[size];
					boolean isDualCoreSupported = true;
					for (int i = 0; i < size; i++) {

						boolean isMcuNotSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
						boolean isDieSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);
						boolean isPNSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);

						if (cores.size() > 1) {
							isDualCoreSupported = ToolchaiService.getLisToolchain().get(i).isIsDualCore() == (cores.size() > 1);

						}
						toolchainItems[i] = new ProjectItemForCombo(
								ToolchaiService.getLisToolchain().get(i).getToulchain(),
								isMcuNotSupported && isDieSupported && isPNSupported && isDualCoreSupported);
					}

				}
				// This combo and its listeners are replaced just below this block. Only the version list
				// built here survives.
				m_clProjectToolChainComboBox = new JComboBox<>(toolchainItems);
				// The saved version's position is found among all supported versions, then only
				// versions whose family list lacks the MCU family and whose dual-core flag fits
				// are added to the combo and recorded in SupportedToolchainVersion.
				comboToolchainVersion = new JComboBox<>();
				ProjectItemForCombo toolchainSelected = ((ProjectItemForCombo) m_clProjectToolChainComboBox.getSelectedItem());
				String toolchainSelectedString = toolchainSelected.toString();
				String toolchainVersion = m_clProjectSettings.getToolchainVersion();
				int j = 0;
				int index = 0;
				if (this.ToolchaiService.isToolchainSupported(toolchainSelectedString)== true) {
					for (version version : this.ToolchaiService.getLesSupportedVersion(toolchainSelectedString)) {
						if (version.getVersionName().equals(toolchainVersion)) {
							index = j;
						}
						j++;
					}
					for (version version : this.ToolchaiService.getLesSupportedVersion(toolchainSelectedString)) {
						boolean isMcuNotSupported = !version.getFamilies().contains(mcuFamily);
						boolean isDualCoreSupported = true;
						if (cores.size() > 1) {
							isDualCoreSupported = version.isIsDualCore() == (cores.size() > 1);
						}
						if (isMcuNotSupported && isDualCoreSupported) {
							comboToolchainVersion.addItem(new ProjectItemForCombo(version.getVersionName(),isMcuNotSupported && isDualCoreSupported));
							SupportedToolchainVersion.add(version.getVersionName());
						}
					}

				}
				// setSelectedIndex is tried only when the combo got at least one version.
				if (null != comboToolchainVersion.getSelectedItem()) {
					comboToolchainVersion.setSelectedIndex(index);

				}
				m_clProjectToolChainComboBox.setRenderer(new ListRenderer());
				comboToolchainVersion.setRenderer(new ListRenderer());
				m_clProjectToolChainComboBox.addActionListener(new ListenerForCombobox(m_clProjectToolChainComboBox));

				comboToolchainVersion.addActionListener(new ComboListenerWithoutFire(comboToolchainVersion));

			}

			// This combo is the one kept in the field, placed on the panel and given the listeners
			// below; in the embedded-IDE case it is disabled.
			m_clProjectToolChainComboBox = new JComboBox<>(toolchainItems);
			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				m_clProjectToolChainComboBox.setEnabled(false);
			}

			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				m_clProjectToolChainComboBox.setEnabled(false);
			}
			m_clProjectToolChainComboBox.addFocusListener(this);
			m_clProjectToolChainComboBox.setRenderer(new ListRenderer());
			comboToolchainVersion.setRenderer(new ListRenderer());
			if ((MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) == false) {
				m_clProjectToolChainComboBox.addActionListener(new ListenerForCombobox(m_clProjectToolChainComboBox));
				comboToolchainVersion.addActionListener(new ComboListenerWithoutFire(comboToolchainVersion));

			}
			m_clProjectSettingPanel.add(m_clProjectToolChainComboBox);
			// The version combo and its label are shown only when neither IDE mode nor the
			// agnostic mode is active.
			if (MainPanel.isIdeMode() == false && MainPanel.isIdeAgnosticMode() == false) {
				m_clProjectSettingPanel.add(comboToolchainVersion);
				m_clProjectSettingPanel.add(m_clProjectToolChainVersionLabel);

			}

			if ((MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) == false) {
				comboToolchainVersion.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						// Reacts only to user picks, since isChanged is false while the list is
						// refilled. The chosen version is remembered, and for the toolchain
						// carrying the tested marker the compiler option is fetched with "V"
						// removed, e.g. "V5.32" becomes "5.32"; a failure is logged and stores an
						// empty option.
						if (e.getStateChange() == ItemEvent.SELECTED && isChanged) {

							ProjectItemForCombo itemSelected = (ProjectItemForCombo) e.getItem();
							currentVersionSelected = itemSelected.toString();

							String Toption = "";

							if (m_clProjectToolChainComboBox.getSelectedItem().toString().contains("MDK-ARM")) {
								try {
									Toption = projectGenerator.getCompilerOption(
											ProjectChoiceTab.this.m_clProjectToolChainComboBox.getSelectedItem().toString(),
											currentVersionSelected.replace("V", ""), mcuPN);
								} catch (Exception ex) {
									java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null,
											ex);
								}
								m_clProjectSettings.setToptions(Toption);
							}

						}

					}
				});

				// Each selection has two stages: a user change (not externalUpdate) resets the
				// under-root state from the toolchain's rules, and every selection rebuilds the
				// version list for the new toolchain.
				m_clProjectToolChainComboBox.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED && !externalUpdate) {
							String sIde = e.getItem().toString();
							log.info("The item is : " + sIde);
							// A user change clears the compiler semaphore for the current MCU and
							// resets decoched, so the new toolchain's default applies rather than
							// the earlier manual choice.
							m_clProjectSettings.removeCompilerSemaphore(MxSystem.getMxMcu());
							// Check Code Generation
							decoched = false;
							String Example_Key = MxSystem.getMxSystem().getProperty("ProjectManager.Example", "");

							// The project counts as an example when the "ProjectManager.Example"
							// property is non-empty.
							boolean IsExample = !(Example_Key.isEmpty()) && Example_Key != null && Example_Key != ""
									? true
									: false;

							try {
								// Outside the two toolchains named in this test, under-root
								// generation is turned off when the toolchain cannot choose the
								// root, does not default to under-root, or the project is an
								// example; examples keep the box enabled so the user may tick it
								// again. Otherwise the box is ticked, stored, and the folder field
								// disabled, since the folder then follows the project path.
								if ((!sIde.contains("SW4STM32") && !sIde.contains("TrueSTUDIO"))
										&& (!m_clToolchainGenerator.isRootSelectionSupported(sIde)
												|| !m_clToolchainGenerator.isUnderRootDefaultMode(sIde) || decoched == true || IsExample==true)) {

									if (IsExample == true) {
										m_clUnderRootCheckBox.setEnabled(true);
										m_clUnderRootCheckBox.setSelected(false);
										m_clProjectSettings.setGeneratingUnderRoot(false);
									} else {
										m_clUnderRootCheckBox.setEnabled(false);
										m_clUnderRootCheckBox.setSelected(false);
									}

								} else {

									m_clUnderRootCheckBox.setEnabled(true);
									m_clUnderRootCheckBox.setSelected(true);
									m_clProjectSettings.setGeneratingUnderRoot(true);
									m_clProjectFolderText.setEnabled(false);
								}
							} catch (IOException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (InstantiationException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (IllegalAccessException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (IllegalArgumentException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (InvocationTargetException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (NoSuchMethodException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (SecurityException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (ClassNotFoundException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (Exception ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							}
							try {
								// A toolchain that defaults to under-root but offers no choice is
								// forced on with the box disabled, unless decoched records that
								// the user cleared the box.
								if (!m_clToolchainGenerator.isRootSelectionSupported(sIde)
										&& m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && decoched == false) {
									m_clUnderRootCheckBox.setEnabled(false);
									m_clUnderRootCheckBox.setSelected(true);
									m_clProjectSettings.setGeneratingUnderRoot(true);
								}
								
							} catch (IllegalArgumentException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (SecurityException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (IOException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (InstantiationException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (IllegalAccessException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (InvocationTargetException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (NoSuchMethodException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							} catch (ClassNotFoundException ex) {
								java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
							}

						}

						if (e.getStateChange() == ItemEvent.SELECTED) {


							boolean continued = true;
							String toolchainName = e.getItem().toString();

							ProjectItemForCombo v = (ProjectItemForCombo) comboToolchainVersion.getSelectedItem();
							// isChanged goes false before emptying the version combo, so removals
							// and additions do not count as user choices; it returns to true after
							// a refill with versions.
							isChanged = false;
							comboToolchainVersion.removeAllItems();

							String mcuFamily = MxSystem.getMxMcu().getFamily();
							// A toolchain the catalogue does not know, or one with no versions,
							// loses the version combo and its label from the panel, and the layout
							// is revalidated.
							if (ToolchaiService.isToolchainSupported(toolchainName) == false) {

								m_clProjectSettingPanel.remove(comboToolchainVersion);
								m_clProjectSettingPanel.remove(m_clProjectToolChainVersionLabel);
								invalidate();
								repaint();
								revalidate();
								
							} else {

								if (!ToolchaiService.getLesSupportedVersion(toolchainName).isEmpty()) {
									m_clProjectSettingPanel.add(comboToolchainVersion);
									if ((MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) == false) {

										m_clProjectSettingPanel.add(m_clProjectToolChainVersionLabel);
									}
									int j = 0;
									int index = 0;
									// SupportedToolchainVersion is rebuilt in step with the combo
									// so their positions match, which the loop below uses to
									// reselect currentVersionSelected; with no match index 0 is
									// selected.
									SupportedToolchainVersion.clear();
									for (version version : ToolchaiService.getLesSupportedVersion(toolchainName)) {
										boolean isDualCoreSupported = true;
										if (cores.size() > 1) {
											isDualCoreSupported = version.isIsDualCore() == (cores.size() > 1);
										}
										boolean isMcuNotSupported = !version.getFamilies().contains(mcuFamily);

										if (isMcuNotSupported && isDualCoreSupported) {
											comboToolchainVersion.addItem(new ProjectItemForCombo(version.getVersionName(),isMcuNotSupported && isDualCoreSupported));
											SupportedToolchainVersion.add(version.getVersionName());
										}
										comboToolchainVersion.updateUI();
										invalidate();
										repaint();
										revalidate();
									}

									for (String version : SupportedToolchainVersion) {
										if (version.equals(currentVersionSelected))
											index = j;
										j++;
									}
									// Nothing is selected when every version was filtered out.
									if (null != comboToolchainVersion.getSelectedItem()) {
										comboToolchainVersion.setSelectedIndex(index);
									}
									isChanged = true;
								} else {


									m_clProjectSettingPanel.remove(comboToolchainVersion);
									m_clProjectSettingPanel.remove(m_clProjectToolChainVersionLabel);
									invalidate();
									repaint();
									revalidate();
								}

							}
							String versionFromCombo = "";

							if (comboToolchainVersion.getSelectedItem() == null) {

								versionFromCombo = "";

							} else {
								if (m_clProjectSettings.getToolchainVersion() != null) {

									if (ToolchaiService.getSupportedVersionToString(toolchainName)
											.contains(m_clProjectSettings.getToolchainVersion())) {
										versionFromCombo = " "+ m_clProjectSettings.getToolchainVersion();
									} else {
										versionFromCombo = " "+ comboToolchainVersion.getSelectedItem().toString();
									}

								} else {
									versionFromCombo = " "+ comboToolchainVersion.getSelectedItem().toString();
								}

							}

							String sIde = e.getItem().toString();
							String Toption = "";

							// For the toolchain carrying the tested marker, the compiler option is
							// refreshed for the version now shown; exceptions are logged and an
							// empty option is stored.
							if (sIde.contains("MDK-ARM")) {
								try {
									Toption = projectGenerator.getCompilerOption(sIde,
											comboToolchainVersion.getSelectedItem().toString().replace("V", ""), mcuPN);
								} catch (Exception ex) {
									java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null,
											ex);
								}
								m_clProjectSettings.setToptions(Toption);
							}

						}

					}
				});
			}	// Under root
			// In the embedded-IDE case the box starts from the generator's defaults: ticked when
			// the plugin defaults to under-root unless decoched, and enabled only when root
			// selection is supported.
			m_clUnderRootCheckBox = new JCheckBox();
			m_clUnderRootCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
			m_clUnderRootCheckBox.setText("Generate Under Root");
			m_clUnderRootCheckBox.setToolTipText(ToolTips_UnderRootCheckBoxCte);
			// If IDE mode, use the default option
			if (MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
				if (!decoched) {
					m_clUnderRootCheckBox.setSelected(
							m_clToolchainGenerator.isUnderRootDefaultMode(m_clProjectToolChainComboBox.getSelectedItem().toString()));
				} else {
					m_clUnderRootCheckBox.setSelected(false);

				}
				m_clUnderRootCheckBox.setEnabled(
						m_clToolchainGenerator.isRootSelectionSupported(m_clProjectToolChainComboBox.getSelectedItem().toString()));

			}

			m_clUnderRootCheckBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// The code-generation tab is fetched on every event, since it may not exist
					// yet when this panel is built; a null tab is skipped.
					codeGenChoiceDisplay = projectSettingsPanel.getCodeGenChoiceDisplay();

					if (e.getStateChange() == ItemEvent.SELECTED) {

						if (codeGenChoiceDisplay != null) {
							codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(true);
						}
						// Ticking the box disables the folder field and sets it to location, name
						// and separator, e.g. "C:\w" and "demo" give "C:\w\demo\". A library copy
						// mode of LibraryCopy_WholeUsedCte is lowered to LibraryCopy_NeededCte at
						// the same time.
						m_clProjectFolderText.setEnabled(false);

						if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {

							m_clProjectFolderText.setText(
									m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim() + m_sSeparator);

						} else {
							m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator
									+ m_clProjectNameText.getText().trim() + m_sSeparator);
						}
						if (m_clProjectSettings.getLibraryCopyType() == LibraryCopy_WholeUsedCte) {
							m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
						}

						m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
						decoched = false;
					}

					// Clearing the box makes the folder editable and keeps its text with one
					// trailing separator; an empty or separator-only text is rebuilt from location
					// and name. decoched records that the user opted out.
					if (e.getStateChange() == ItemEvent.DESELECTED) {

						m_clProjectFolderText.setEnabled(true);
						m_clProjectFolderText.setEditable(true);

						m_clProjectSettings.setGeneratingUnderRoot(false);
						if (codeGenChoiceDisplay != null) {
							codeGenChoiceDisplay.updateCodeGenChoiceTabVSCheckUnderRoot(false);
						}

						String toolchainlocation = m_clProjectFolderText.getText().trim();
						if (toolchainlocation.isEmpty() == false && !toolchainlocation.equals(m_sSeparator)) {
							if (toolchainlocation.trim().endsWith(m_sSeparator) == true) {
								m_clProjectFolderText.setText(toolchainlocation.trim());
							} else {
								m_clProjectFolderText.setText(toolchainlocation + m_sSeparator);

							}

						} else {
							if (m_clProjectLocationText.getText().endsWith(m_sSeparator)) {
								m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_clProjectNameText.getText().trim()
										+ m_sSeparator);

							} else {
								m_clProjectFolderText.setText(m_clProjectLocationText.getText() + m_sSeparator
										+ m_clProjectNameText.getText().trim() + m_sSeparator);

							}

						}

						m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());

						decoched = true;
					}

				}
			});
			if (m_clProjectToolChainComboBox.getSelectedItem().toString().contains("SW4STM32") && !decoched) {
				m_clUnderRootCheckBox.setEnabled(true);
			}

			m_clProjectSettingPanel.add(m_clUnderRootCheckBox);
			if ((MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) == false) {
				m_clAddTC = new JButton();
				m_clAddTC.setText("Add new IDE");
				// This button has its own listener, so the "Browse " command with its trailing
				// space never reaches actionPerformed's "Browse" case. After the import the
				// toolchain list is rebuilt, and any exception is logged.
				m_clAddTC.setActionCommand("Browse ");
				m_clAddTC.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent clActionEvent) {
						try {
							showFileChooser();
							updateToolChainSelection("stm32");
						} catch (InterruptedException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (IOException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (InstantiationException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (IllegalAccessException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (IllegalArgumentException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (InvocationTargetException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (NoSuchMethodException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (SecurityException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (ClassNotFoundException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (SAXException ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						} catch (Exception ex) {
							java.util.logging.Logger.getLogger(ProjectChoiceTab.class.getName()).log(Level.SEVERE, null, ex);
						}
					}
				});
				m_clProjectSettingPanel.add(m_clAddTC);
			}
			m_clProjectSettingPanel.add(m_clUnderRootCheckBox);
		} // Project Toolchain ComboBox

		{
			// Do Not generate the main
			m_clNoMainCheckBox = new JCheckBox();
			m_clNoMainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
			m_clNoMainCheckBox.setText("Do not generate the main()");
			m_clProjectSettingPanel.add(m_clNoMainCheckBox);
			m_clNoMainCheckBox.setSelected(false);
		} // Do Not generate the main

		// Existing Project ToolChain CheckBox
		{
			m_clProjectToolChainCheckBox = new JCheckBox("Use installed toolchain / IDE");
			m_clProjectToolChainCheckBox.addFocusListener(this);
			m_clProjectToolChainCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
			m_clProjectToolChainCheckBox.setActionCommand("Use installed toolchain / IDE");
			m_clProjectToolChainCheckBox.addActionListener(this);
			// Disabled here and hidden by resize; actionPerformed has no case for its command.
			m_clProjectToolChainCheckBox.setEnabled(false);
			m_clProjectSettingPanel.add(m_clProjectToolChainCheckBox);
		} // Existing Project ToolChain CheckBox

		// Append Project Setting to Parent
		{
			add(m_clProjectSettingPanel);
		} // Append Project Setting to Parent

		// Linker Settings
		{
			// Linker Settings Panel
			{
				m_clLinkerPanel = new JPanel();
				m_clLinkerPanel.setLayout(null);
				m_clLinkerPanel.setBorder(BorderFactory.createTitledBorder("Linker Settings"));
				m_clLinkerPanel.setBackground(STGraphicChart.WhiteBG.getColor());
			} // Linker Settings Panel

			// Minimum Heap Label
			{
				m_clHeapLabel = new JLabel("Minimum Heap Size");
				m_clLinkerPanel.add(m_clHeapLabel);
			} // Minimum Heap Label

			m_clHeapText = new JTextField();
			

				m_clHeapText.addFocusListener(this);

			// In IDE mode heap and stack also get caret listeners that store each valid hex value
			// as it is typed; outside IDE mode the sizes are stored only by save.
			if (MainPanel.isIdeMode()) {
				m_clHeapText.addCaretListener(clHeapCaretListener);

			}

			m_clLinkerPanel.add(m_clHeapText);

			// Minimun Stack Label
			{
				m_clStackLabel = new JLabel("Minimum Stack Size");
				m_clLinkerPanel.add(m_clStackLabel);
			} // Minimun Stack Label

			{
				m_clStackText = new JTextField();
				m_clStackText.addFocusListener(this);

			}

			if (MainPanel.isIdeMode()) {
				m_clStackText.addCaretListener(clStackCaretListener);

			}

			m_clLinkerPanel.add(m_clStackText);

			// Append Linker Settings to Panel
			add(m_clLinkerPanel);

		} // Linker Settings

		// Mcu and Firmware Settings
		{
			// Mcu and Firmware Settings Panel
			{
				m_clMcuSettingPanel = new JPanel();
				m_clMcuSettingPanel.setLayout(null);
				m_clMcuSettingPanel.setBorder(BorderFactory.createTitledBorder("Mcu and Firmware Package"));
				m_clMcuSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());
			} // Mcu and Firmware Settings Panel

			// Micro Reference Label
			{
				m_clMcuReferenceLabel = new JLabel("Mcu Reference");
				m_clMcuSettingPanel.add(m_clMcuReferenceLabel);
			} // Micro Reference Label

			// Micro Reference Text
			{
				m_clMcuReferenceText = new JTextField();
				m_clMcuReferenceText.addFocusListener(this);
				m_clMcuReferenceText.addCaretListener(clMcuReferenceCaretListener);
				// Read-only; its caret listener only recolours the text during an import when it
				// differs from the stored device id.
				m_clMcuReferenceText.setEditable(false);
				m_clMcuSettingPanel.add(m_clMcuReferenceText);
			} // Micro Reference Text

			{
				m_clMcuCustomerFirmwareLabel = new JLabel("Firmware Relative Path");
				m_clMcuSettingPanel.add(m_clMcuCustomerFirmwareLabel);
			}

			{
				 m_clFirmwareBrowserButton  = new JButton();
				 m_clFirmwareBrowserButton .setText("Browse");
				 m_clFirmwareBrowserButton .setActionCommand("Local Firmware");
				 m_clFirmwareBrowserButton .addActionListener(this);
				// The custom firmware browse button, path field and default-location box are added
				// only outside IDE mode, in agnostic mode, or when the restricted project-creation
				// environment variable reads "true"; an unset variable parses as false.
				if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()
						|| Boolean.parseBoolean(System.getenv("STM32CUBEIDE_RESTRICTED_PROJECTCREATION_MODE"))) {
					m_clMcuSettingPanel.add(m_clFirmwareBrowserButton);
				}
			}
			{
				m_clMcuCustomerFirmwareText = new JTextField();
				m_clMcuCustomerFirmwareText.addFocusListener(this);
				m_clMcuCustomerFirmwareText.setEditable(true);

				if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()
						|| Boolean.parseBoolean(System.getenv("STM32CUBEIDE_RESTRICTED_PROJECTCREATION_MODE"))) {
					m_clMcuSettingPanel.add(m_clMcuCustomerFirmwareText);
				}
			}
			// Use Default Firmware Folder
			{
				m_clFWLocationCheckBox = new JCheckBox();
				m_clFWLocationCheckBox.setText("Use Default Firmware Location");
				m_clFWLocationCheckBox.addFocusListener(this);
				// Two listeners observe this box: clCheckBoxItemListener recolours the
				// latest-version box, and the one below toggles the two firmware groups.
				m_clFWLocationCheckBox.addItemListener(clCheckBoxItemListener);
				m_clFWLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
				m_clFWLocationCheckBox.setSelected(true);
				m_clFWLocationCheckBox.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						// Selecting the default location reloads the package list through
						// updateFirmwareSelection, enables the package controls and disables the
						// custom path controls; deselecting does the reverse.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							m_clMcuCustomerFirmwareText.setEnabled(false);
							m_clMcuCustomerFirmwareLabel.setEnabled(false);
							m_clFirmwareBrowserButton .setEnabled(false);

							updateFirmwareSelection();
													
							if (m_clFirmwareMigrateButton.isVisible() == true) {
								m_clFirmwareMigrateButton.setEnabled(true);
							}
							
							if (m_clMcuFirmwareCheckBox.isVisible() == true) {
								m_clMcuFirmwareCheckBox.setEnabled(true);
							}

							m_clMcuFirmwareLabel.setEnabled(true);
							m_clMcuFirmwareText.setEnabled(true);
						}

						if (e.getStateChange() == ItemEvent.DESELECTED) {
							m_clMcuCustomerFirmwareText.setEnabled(true);
							m_clMcuCustomerFirmwareLabel.setEnabled(true);
							m_clFirmwareBrowserButton .setEnabled(true);
							if (m_clFirmwareMigrateButton.isVisible() == true) {
								m_clFirmwareMigrateButton.setEnabled(false);
							}
							if (m_clMcuFirmwareCheckBox.isVisible() == true) {
								m_clMcuFirmwareCheckBox.setEnabled(false);
							}
							if (m_clMcuFirmwareComboBox.isVisible() == true) {
								m_clMcuFirmwareComboBox.setEnabled(false);
							}
							

							m_clMcuFirmwareLabel.setEnabled(false);
							m_clMcuFirmwareText.setEnabled(false);
						}
						}

				});
				if (!MainPanel.isIdeMode() || MainPanel.isIdeAgnosticMode()
						|| Boolean.parseBoolean(System.getenv("STM32CUBEIDE_RESTRICTED_PROJECTCREATION_MODE"))) {
					m_clMcuSettingPanel.add(m_clFWLocationCheckBox);
				}
			} // Use Default Firmware Folder

			// Firmware Package Label
			{
				m_clMcuFirmwareLabel = new JLabel("Firmware Package Name and Version");
				m_clMcuSettingPanel.add(m_clMcuFirmwareLabel);
			} // Firmware Package Label

			// Firmware Package Text
			{
				m_clMcuFirmwareText = new JTextField();
				m_clMcuFirmwareText.addFocusListener(this);
				m_clMcuFirmwareText.setEditable(false);
				m_clMcuSettingPanel.add(m_clMcuFirmwareText);
			} // Firmware Package Text

			// Firmware Package ComboBox
			{
				m_clMcuFirmwareComboBox = new JComboBox<>();
				m_clMcuFirmwareComboBox.addFocusListener(this);
				// Hidden until updateFirmwareSelection finds more than one package, when it takes
				// the place of the read-only text field.
				m_clMcuFirmwareComboBox.setVisible(false);
				m_clMcuSettingPanel.add(m_clMcuFirmwareComboBox);

			} // Firmware Package ComboBox

			// Latest Firmware Package Version CheckBox
			{
				m_clMcuFirmwareCheckBox = new JCheckBox("Use latest available version");
				m_clMcuFirmwareCheckBox.addFocusListener(this);
				m_clMcuFirmwareCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
				m_clMcuFirmwareCheckBox.setActionCommand("Use latest available version");
				m_clMcuFirmwareCheckBox.addActionListener(this);
				m_clMcuFirmwareCheckBox.addItemListener(clCheckBoxItemListener);
				m_clMcuFirmwareCheckBox.setVisible(false);
				m_clMcuSettingPanel.add(m_clMcuFirmwareCheckBox);
			} // Latest Firmware Package Version CheckBox

			// Firmware Package Migrate Button
			{
				m_clFirmwareMigrateButton = new JButton();
				m_clFirmwareMigrateButton.setText("Migrate to the latest supported Firmware version");
				m_clFirmwareMigrateButton.setActionCommand("Migrate to the latest supported Firmware version");
				m_clFirmwareMigrateButton.addActionListener(this);
				m_clFirmwareMigrateButton.setVisible(false);
				// Added only outside IDE mode; updateFirmwareSelection decides its visibility.
				if (!MainPanel.isIdeMode()) {
					m_clMcuSettingPanel.add(m_clFirmwareMigrateButton);
				}
			} // Firmware Package Migrate Button

			 // Append Firmware Package Settings to Panel

			 add(m_clMcuSettingPanel);

		} // Mcu and Firmware Settings

		{
			//OpenSTLinux dedicated place

			openSTLinuxSettingsPanel = new OpenSTLinuxSettingsPanel();
			add(openSTLinuxSettingsPanel);
		
		} // OpenSTLinux Settings

				
  STScrollPane scroller = new STScrollPane();
  
  add(scroller, "Center");


	} // DefineWindowsFields()

	/**
	 * Rebuilds the toolchain combo items and selects the project's saved target, sets the
	 * under-root box from the chosen toolchain's rules, and finally refills the boot-mode and
	 * application-structure combos depending on whether the project is new or loaded.
	 */
	private void updateToolChainSelection(String sMcuReference) throws IOException, InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
			SecurityException, ClassNotFoundException, MalformedURLException, SAXException, Exception {
		boolean bFound = false;
		boolean bUnderRoot = false;
		boolean bFWDefaultPath = true;


		int iIndex = 0;
		List<String> sToolchainNameListCte = new ArrayList<String>();
		
		// IDE names used to find the saved target; their positions in this list are used directly
		// as combo positions below.
		sToolchainNameListCte = m_clProjectSettings.getIDEVersions();

		String sProjectToolChain = m_clProjectSettings.getTargetToolchain();
		bUnderRoot = m_clProjectSettings.isGeneratingUnderRoot();
		bFWDefaultPath = m_clProjectSettings.isDefaultFWLocation();

		 boolean allIde= true;
		 
		 String mcuFamily = MxSystem.getMxMcu().getFamily();
		 String mcuDie = MxSystem.getMxMcu().getDie();
		 String mcuPN = MxSystem.getMxMcu().getName();

		 List<String> cores = MxSystem.getMxMcu().getCores();
		 Target =MxSystem.getMxMcu().getName(); 

		// Embedded-IDE case: the single entry is replaced by the plugin display name, selected,
		// stored as target and locked; under-root follows the plugin default unless the user
		// cleared it.
		if(MainPanel.isIdeMode() && !MainPanel.isIdeAgnosticMode()) {
			toolchainItems[0] = new ProjectItemForCombo(m_clProjectSettings.getThirdPartyIdePlugin().getDisplayName());
			m_clProjectToolChainComboBox.removeItemAt(0);
			m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[0], 0);
			m_clProjectToolChainComboBox.setSelectedIndex(0);
			m_clProjectSettings.setTargetToolchain(toolchainItems[0].toString());
			m_clProjectToolChainComboBox.setEnabled(false);

			// Check Code Generation
			if (!decoched) {
				m_clUnderRootCheckBox.setSelected(
						m_clToolchainGenerator.isUnderRootDefaultMode(m_clProjectSettings.getTargetToolchain()));

			} else {
				m_clUnderRootCheckBox.setSelected(false);

			}
		}else {
			// With an imported IDE the list gets one extra slot. Example with 8 catalogue
			// toolchains: positions 0 to 3 keep catalogue items 0 to 3, position 4 holds the
			// imported name, and positions 5 to 8 hold catalogue items 4 to 7. The imported
			// entry's flag comes from isTargetSupported for the current MCU name.
			if (!new_TC_name().isEmpty()) {
				boolean isTargetSupported = (m_clToolchainGenerator.isTargetSupported(this.Target));

				
				int size = ToolchaiService.getToolchainNumber();

				toolchainItems = new Object[size + 1];
				Object[] toolchainItemsprov = new Object[size];
		    	boolean isDualCoreSupported=true;
				boolean isSupported ;
				for (int i = 0; i < size; i++) { 
					 boolean isMcuNotSupported= !ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
					 boolean isDieSupported =!ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);	
			    	 boolean isPNSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);

					 if (cores.size() > 1) {
					    	isDualCoreSupported=ToolchaiService.getLisToolchain().get(i).isIsDualCore()==(cores.size() > 1);
					    }
					 String toulchain = ToolchaiService.getLisToolchain().get(i).getToulchain();
					 isSupported = isMcuNotSupported && isDieSupported && isDualCoreSupported&&isPNSupported;	

					toolchainItemsprov[i] = new ProjectItemForCombo(toulchain,isSupported);
				}
				// The imported IDE is inserted at position 4
				for (int i = 0; i < toolchainItems.length; i++) {

					if (i == indexCubeIDEConst) {
						toolchainItems[i] = new ProjectItemForCombo(new_nameToolchain, isTargetSupported);

						toolchainItems[i + 1] = toolchainItemsprov[i];

					} else {
						if (i > indexCubeIDEConst) {
							toolchainItems[i] = toolchainItemsprov[i - 1];

						} else {
							toolchainItems[i] = toolchainItemsprov[i];

						}

					}
				}

				// Positions 0 to 5 are replaced in place, and position 6 is removed when present
				// before the new item goes in; combo entries past those positions stay as they
				// were.
				m_clProjectToolChainComboBox.removeItemAt(0);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[0], 0);

				m_clProjectToolChainComboBox.removeItemAt(1);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[1], 1);

				m_clProjectToolChainComboBox.removeItemAt(2);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[2], 2);

				m_clProjectToolChainComboBox.removeItemAt(3);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[3], 3);

				m_clProjectToolChainComboBox.removeItemAt(4);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[4], 4);

				m_clProjectToolChainComboBox.removeItemAt(5);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[5], 5);

				if (m_clProjectToolChainComboBox.getItemCount() >= 7) {
					m_clProjectToolChainComboBox.removeItemAt(6);

				}
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[6], 6);

				

			} else {
				int size = ToolchaiService.getToolchainNumber();

				toolchainItems = new Object[size];
		    	boolean isDualCoreSupported=true;
				boolean isSupported ;
				for (int i = 0; i < size; i++) { 
					 boolean isMcuNotSupported= !ToolchaiService.getLisToolchain().get(i).isSupportedFamilie(mcuFamily);
					 boolean isDieSupported =!ToolchaiService.getLisToolchain().get(i).isSupportedDie(mcuDie);	
			    	 boolean isPNSupported = !ToolchaiService.getLisToolchain().get(i).isSupportedPN(mcuPN);

					 if (cores.size() > 1) {
					    	isDualCoreSupported=ToolchaiService.getLisToolchain().get(i).isIsDualCore()==(cores.size() > 1);
					    }
					 String toulchain = ToolchaiService.getLisToolchain().get(i).getToulchain();
					 isSupported = isMcuNotSupported && isDieSupported && isDualCoreSupported&&isPNSupported;	


					toolchainItems[i] = new ProjectItemForCombo(toulchain, isSupported);
				}
				// Without an imported IDE only positions 0 to 5 are refreshed in place.
				m_clProjectToolChainComboBox.removeItemAt(0);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[0], 0);

				m_clProjectToolChainComboBox.removeItemAt(1);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[1], 1);

				m_clProjectToolChainComboBox.removeItemAt(2);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[2], 2);

				m_clProjectToolChainComboBox.removeItemAt(3);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[3], 3);

				m_clProjectToolChainComboBox.removeItemAt(4);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[4], 4);

				m_clProjectToolChainComboBox.removeItemAt(5);
				m_clProjectToolChainComboBox.insertItemAt((ProjectItemForCombo) toolchainItems[5], 5);

			}
			int i = 0;
			String sName;
			Object item = null;

			int j = 0;
			int index = 0;

			// An empty target selects the first toolchain; otherwise each IDE name contained in
			// the target selects its position, so a later matching name wins over an earlier one.
			if (sProjectToolChain.equals("")) {
				m_clProjectToolChainComboBox.setSelectedIndex(0);
			}
			for (i = 0, sName = null, item = null; i < sToolchainNameListCte.size(); i++) {
				sName = sToolchainNameListCte.get(i);

				if (allIde == true) {
					item = new ProjectItemForCombo(sName);
				}

				else {
					if ((sName.equals("Makefile")) && sName.contains("gpdsc")) {

						item = new ProjectItemForCombo(sName, false);

					} else {
						item = new ProjectItemForCombo(sName);
					}
				}
				if (i < toolchainItems.length) {
					toolchainItems[i] = item;

				}
				if (sProjectToolChain.contains(sName)) {

					m_clProjectToolChainComboBox.setSelectedIndex(i);

				}

			}

			String versionFromCombo;

			// A space plus the shown version, or "" when none is shown; used below to match "name
			// version" targets.
			if (comboToolchainVersion.getSelectedItem() == null) {
				versionFromCombo = "";
			} else {
				versionFromCombo = " " + comboToolchainVersion.getSelectedItem().toString();

			}

			String toolchainVersion = m_clProjectSettings.getToolchainVersion();

			// Only the first word of the target names the toolchain, e.g. "X V5.32" gives "X"; the
			// saved version is then located in SupportedToolchainVersion and selected by its
			// position.
			if (ToolchaiService.getLesSupportedVersion(m_clProjectSettings.getTargetToolchain().split(" ")[0]) != null) {
				for (String version : SupportedToolchainVersion) {
					if (version.equals(toolchainVersion))
						index = j;
					j++;
				}

			}
			if (comboToolchainVersion.getSelectedItem() != null) {
				comboToolchainVersion.setSelectedIndex(index);
			}

			// When the selected toolchain differs from the target's first word, the item whose
			// text plus the shown version equals the whole target is chosen, e.g. "X" with "
			// V5.32" matches "X V5.32"; with no match the first item is selected.
			if (m_clProjectToolChainComboBox.getSelectedItem() != null
					&& !(m_clProjectToolChainComboBox.getSelectedItem().toString()
							.equals(m_clProjectSettings.getTargetToolchain().split(" ")[0]))) {
				String sProjectIDE = m_clProjectSettings.getTargetToolchain();
				
				while (bFound == false && iIndex < m_clProjectToolChainComboBox.getItemCount()) {
					bFound = sProjectIDE.equals(m_clProjectToolChainComboBox.getItemAt(iIndex).toString() + versionFromCombo ) ;
					if (bFound == false) {
						iIndex++;
					} // if
				} // while

				// Select ToolChain or first Item by default
				if (bFound == false) {
					iIndex = 0;
				} // if
				m_clProjectToolChainComboBox.setSelectedIndex(iIndex);

			}

		}
		// Check Code Generation
		String isunderRoot_s = "false";
		String sIde = m_clProjectToolChainComboBox.getSelectedItem().toString();
		if (sIde.contains("SW4STM32") || sIde.contains("TrueSTUDIO") || sIde.contains("EWARM")
				|| sIde.contains("MDK-ARM") || sIde.contains("Makefile")
				|| sIde.contains("Other Toolchains (GPDSC)")) {
			isunderRoot_s = "false";
		} else {
			isunderRoot_s = "true";

		}

		// A toolchain that defaults to under-root sets the flag in the settings unless the user
		// cleared the box earlier.
		if (m_clToolchainGenerator.isUnderRootDefaultMode(sIde) && decoched == false) {
			m_clProjectSettings.setGeneratingUnderRoot(true);
		}

		// Outcomes for the box: the two toolchains named here, or one with a choice and an
		// under-root default not overridden, get it enabled and showing the stored flag; a default
		// without a choice forces it ticked and disabled; a choice with a default the user cleared
		// leaves it enabled and clear; anything else disables it, clear except in IDE mode, where
		// it shows the toolchain default.
		if (sIde.startsWith("TrueSTUDIO") || sIde.startsWith("SW4STM32") || (m_clToolchainGenerator.isRootSelectionSupported(sIde) && m_clToolchainGenerator.isUnderRootDefaultMode(sIde)  && decoched == false))  {

			m_clUnderRootCheckBox.setEnabled(true);
			m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
			
		} else {
			if(m_clToolchainGenerator.isRootSelectionSupported(sIde)== false && m_clToolchainGenerator.isUnderRootDefaultMode(sIde)  && decoched == false) {
				m_clUnderRootCheckBox.setEnabled(false);

				m_clUnderRootCheckBox.setSelected(true);
				m_clProjectSettings.setGeneratingUnderRoot(true);
			}else {
				if(m_clToolchainGenerator.isRootSelectionSupported(sIde)&& m_clToolchainGenerator.isUnderRootDefaultMode(sIde)  && decoched == true) {
					m_clUnderRootCheckBox.setEnabled(true);
					m_clUnderRootCheckBox.setSelected(false);
					m_clProjectSettings.setGeneratingUnderRoot(false);

				}else {
					m_clUnderRootCheckBox.setEnabled(false);
					m_clUnderRootCheckBox.setSelected(false);
					if(MainPanel.isIdeMode()) {
						m_clUnderRootCheckBox.setSelected(m_clToolchainGenerator.isUnderRootDefaultMode(sIde));

					}
				}
				}
		}
		
		// Boot mode and application structure choices
	
		if (m_bProjectNameEditable == true && !m_clProjectSettings.isImportProjectSetting()) {
			// A new project, editable and not an import, gets the boot-mode combo disabled with
			// the family's full list, and the structure list with "Advanced" before "Basic".
			m_clBootModeComboBox.setEnabled(false);
			m_clBootModeLabel.setEnabled(false);

			if (mcuFamily.equals("STM32H7")) {
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.addItem("Both CPUs booting at once");
				m_clBootModeComboBox.addItem("CM7 booting, CM4 gated");
				m_clBootModeComboBox.addItem("CM4 booting, CM7 gated");
				m_clBootModeComboBox.addItem("CM7 in D1 booting, CM4 in D2 gated");
				m_clBootModeComboBox.addItem("CM4 in D1 booting, CM7 in D2 gated");

			} else if (mcuFamily.equals("STM32WL")) {
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.addItem("Release CPU2");
				m_clBootModeComboBox.addItem("None: custom mode");

			}
			m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());

			m_clMainLocationComboBox.removeAllItems();

			m_clMainLocationComboBox.addItem("Advanced");
			m_clMainLocationComboBox.addItem("Basic");

		}
	else {
			// Project is loaded
			m_clMainLocationComboBox.removeAllItems();
			// A loaded project offers only its stored structure, mapped to a label: "Core/Src"
			// becomes "Advanced" and "Src" becomes "Basic". "Core/Src" is replaced first, so its
			// "Src" part is not turned into "Core/Basic".
			m_clMainLocationComboBox.addItem(m_clProjectSettings.getM_mainLocation().replace("Core/Src", "Advanced").replace("Src", "Basic"));				
			// When isFirstSave is false only the stored boot mode is offered; otherwise the
			// family's full list is restored.
			if (m_clProjectSettings.isFirstSave() == false) {
				m_clBootModeComboBox.removeAllItems();
				m_clBootModeComboBox.addItem(m_clProjectSettings.getM_bootModeText());

			} else {
				if (mcuFamily.equals("STM32H7")) {
					m_clBootModeComboBox.removeAllItems();
					m_clBootModeComboBox.addItem("Both CPUs booting at once");
					m_clBootModeComboBox.addItem("CM7 booting, CM4 gated");
					m_clBootModeComboBox.addItem("CM4 booting, CM7 gated");
					m_clBootModeComboBox.addItem("CM7 in D1 booting, CM4 in D2 gated");
					m_clBootModeComboBox.addItem("CM4 in D1 booting, CM7 in D2 gated");

				} else if (mcuFamily.equals("STM32WL")) {
					m_clBootModeComboBox.removeAllItems();
					m_clBootModeComboBox.addItem("Release CPU2");
					m_clBootModeComboBox.addItem("None: custom mode");

				}
			}
			m_clBootModeComboBox.setSelectedItem(m_clProjectSettings.getM_bootModeText());
		}

	} // updateToolChainSelection(String)

	/**
	 * Outside IDE mode only: fills the application-structure combo from the stored main location,
	 * replacing the items updateToolChainSelection put there.
	 */
	private void updateMainLocation() {

		if (MainPanel.isIdeMode() == false) {

			// A loaded project that is not a board, or a saved project whose name is locked or
			// comes from an import, offers its stored choice first, "Basic" for "Src" and
			// "Advanced" otherwise; the other label is added only while isFirstSave is true.
			if ((m_clProjectSettings.isProjectLoaded() && !m_clProjectSettings.isIsBoardLoaded())
					|| (m_clProjectSettings.isFirstSave() == false
							&& (m_bProjectNameEditable == false || m_clProjectSettings.isImportProjectSetting()))) {

				m_clMainLocationComboBox.removeAllItems();
				if (m_clProjectSettings.getM_mainLocation().equals("Src")) {
					m_clMainLocationComboBox.addItem("Basic");

					if (m_clProjectSettings.isFirstSave() == true) {
						m_clMainLocationComboBox.addItem("Advanced");

					}

				} else {
					m_clMainLocationComboBox.addItem("Advanced");

					if (m_clProjectSettings.isFirstSave() == true) {
						m_clMainLocationComboBox.addItem("Basic");

					}

				}
			} else {

				// Otherwise both labels are offered, "Advanced" first when the stored location is
				// "Core/Src" or empty and "Basic" first for anything else.
				m_clMainLocationComboBox.removeAllItems();
				if (m_clProjectSettings.getM_mainLocation().equals("Core/Src")
						|| m_clProjectSettings.getM_mainLocation().isEmpty()) {
					m_clMainLocationComboBox.addItem("Advanced");
					m_clMainLocationComboBox.addItem("Basic");

				} else {
					m_clMainLocationComboBox.addItem("Basic");
					m_clMainLocationComboBox.addItem("Advanced");

				}

			}
		}
	}
	/**
	 * Shows the package as read-only text in migration mode or with one package, or as a combo
	 * with a latest-version box when there are several, then fills the firmware path field with
	 * the repository path or the stored custom path.
	 */
	private void updateFirmwareSelection() {
		boolean bFound = false;

		int iIndex = 0;

		List<String> sFirmwarePackageList = m_clProjectSettings.getDbFirmwarePackageList(m_clUpdater);
		String sProjectFwPackage = m_clProjectSettings.getFirmwarePackage();

		// Select first Firmware Package if empty
		if (sProjectFwPackage.isEmpty() == true) {
			// An empty stored package falls back to the first database entry.
			sProjectFwPackage = sFirmwarePackageList.get(0);
		} // if

		// Updater task 11 answers with a Boolean, and its negation switches migration mode on.
		m_bMigratePossible = !(Boolean) m_clUpdater.getSpecificTask(11, null);

		// Set the field according to Updater availibility
		m_clMcuCustomerFirmwareText.setVisible(true);
		if (m_bMigratePossible == true) {

			m_clFirmwareMigrateButton.setVisible(m_bMigratePossible);
			m_clMcuFirmwareCheckBox.setVisible(false);
			m_clMcuFirmwareText.setVisible(true);
			m_clMcuFirmwareComboBox.setVisible(false);
			if (sProjectFwPackage.isEmpty() == false) {
				m_clMcuFirmwareText.setText(sProjectFwPackage);
			} else {
				m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
			} // if
		} else {
			// Check if packages are found
			m_clFirmwareMigrateButton.setVisible(false);
			// A single package needs no choice, so the read-only text is used and the combo and
			// check box stay hidden.
			if (sFirmwarePackageList.size() == 1) {
				m_clMcuFirmwareText.setVisible(true);
				m_clMcuFirmwareComboBox.setVisible(false);
				m_clMcuFirmwareCheckBox.setVisible(false);
				if (sProjectFwPackage.isEmpty() == false) {
					m_clMcuFirmwareText.setText(sProjectFwPackage);
				} else {
					m_clMcuFirmwareText.setText(sFirmwarePackageList.get(0));
				} // if

			} else {

				m_clMcuFirmwareText.setVisible(false);

				m_clMcuFirmwareComboBox.setVisible(true);
				m_clMcuFirmwareCheckBox.setVisible(true);
				// The latest-version box is disabled while a custom firmware location is in use.
				if(m_clFWLocationCheckBox.isSelected() == false) {
					m_clMcuFirmwareCheckBox.setEnabled(false);
				}
								
				// Fill with all packages
				m_clMcuFirmwareComboBox.removeAllItems();
				for (String sName : sFirmwarePackageList) {
					m_clMcuFirmwareComboBox.addItem(sName);
				} // for

				// Filter that selected package
				m_clMcuFirmwareComboBox.setSelectedItem(sProjectFwPackage);
				// setSelectedItem keeps the previous selection, the first entry after filling,
				// when the package is not in the list; an entry of the same release is then looked
				// for, e.g. stored "Pkg V1.9.0" matches "Pkg V1.9.2", and the first entry is used
				// when none matches.
				if (m_clMcuFirmwareComboBox.getSelectedItem().equals(sProjectFwPackage) == false) {
					// The selected item can't be select because the Version Patch is not the same
					// between the 2 Firmwares (the currently choosed and the one existing inside
					// Project Setting).
					// Example: FW 1.9.0 / Choosed FW: : 1.7.1

					while (bFound == false && iIndex < m_clMcuFirmwareComboBox.getItemCount()) {
						bFound = isSameRelease(sProjectFwPackage, m_clMcuFirmwareComboBox.getItemAt(iIndex));
						if (bFound == false) {
							iIndex++;
						} // if
					} // while

					// Select the same release or first Item by default
					if (bFound == false) {
						iIndex = 0;
					} // if
					m_clMcuFirmwareComboBox.setSelectedIndex(iIndex);
					sProjectFwPackage = m_clMcuFirmwareComboBox.getItemAt(iIndex);

				} // if

				// Try to set check box again
				boolean bCheckBoxEnable;
				// The latest-version box stays ticked only when the first entry is selected and
				// the settings say latest; the combo is locked while it is ticked.
				if (m_clMcuFirmwareComboBox.getSelectedIndex() != 0) {
					bCheckBoxEnable = false;
				} else {
					bCheckBoxEnable = m_clProjectSettings.isLastFirmware();
				} // if

				m_clMcuFirmwareCheckBox.setSelected(bCheckBoxEnable);
				m_clMcuFirmwareComboBox.setEnabled(!bCheckBoxEnable);

			} // if
		} // if
		// With the default location, the path shown is the updater repository folder from task 3,
		// backslashes turned into "/", joined with the folder name task 13 gives for the package,
		// e.g. "C:\Repo" and "F" give "C:/Repo/F"; an empty name gives a fixed not-available
		// folder instead.
		if (m_clUpdater != null && m_clFWLocationCheckBox.isSelected()) {

			String m_sRepositoryFolder = ((String) m_clUpdater.getSpecificTask(3,
					null)).replace("\\", "/");
			String firmware = (String) m_clUpdater.getSpecificTask(13, sProjectFwPackage);

			if (!firmware.isEmpty()) {
				if (!m_sRepositoryFolder.endsWith("/")) {
					m_sRepositoryFolder = m_sRepositoryFolder + "/" + firmware;
				} else {
					m_sRepositoryFolder = m_sRepositoryFolder + firmware;
				}
			} else {
				m_sRepositoryFolder = m_sRepositoryFolder + "/STM32Cube_FW_NOT_AVAILABLE";
			}

			m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);
			// Later picks in the package combo rebuild that path from the item text with spaces
			// turned into underscores. A deselection yields the not-available folder, and the
			// selection event that follows it overwrites that text.
			m_clMcuFirmwareComboBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					String m_sRepositoryFolder = ((String) m_clUpdater
							.getSpecificTask(3, null)).replace("\\", "/");
					String firmware = "";

					if (e.getStateChange() == ItemEvent.SELECTED) {

						firmware = e.getItem().toString().replace(" ", "_");
					}

					if (!firmware.isEmpty()) {
						if (!m_sRepositoryFolder.endsWith("/")) {
							m_sRepositoryFolder = m_sRepositoryFolder + "/" + firmware;
						} else {
							m_sRepositoryFolder = m_sRepositoryFolder + firmware;
						}
					} else {
						m_sRepositoryFolder = m_sRepositoryFolder + "/STM32Cube_FW_NOT_AVAILABLE";
					}
					m_clMcuCustomerFirmwareText.setText(m_sRepositoryFolder);
				}
			});

		} else {
			// With a custom location the stored custom path is shown when it is not null.
			if (m_clProjectSettings.getM_sCustomerFirmwarePackage() != null) {

				m_clMcuCustomerFirmwareText.setText(m_clProjectSettings.getM_sCustomerFirmwarePackage());

			}
		}

	} // updateFirmwareSelection()

	/**
	 * Compares the text before the last dot, ignoring the final patch number: "Pkg V1.9.0" and
	 * "Pkg V1.9.2" match, "Pkg V1.7.1" and "Pkg V1.9.0" do not. A text without a dot never
	 * matches.
	 */
	private boolean isSameRelease(String sRelease, String sCombo) {

		boolean bIsSame = false;

		int iIndexRelease = sRelease.lastIndexOf(".");
		int iIndexCombo = sCombo.lastIndexOf(".");
		if ((iIndexRelease != -1) && (iIndexCombo != -1)) {
			bIsSame = sRelease.substring(0, iIndexRelease).equals(sCombo.substring(0, iIndexCombo));
		} // if

		return bIsSame;
	} // isSameRelease(String, String)

	/**
	 * Rejects any of / : " * ? < > | and the backslash: "demo" passes, "a:b" and "a\b" fail. An
	 * empty name passes here, so callers test emptiness themselves.
	 */
	private boolean isValidFileName(String sFileName) {

		boolean bRet = true;

		String sFilterName = sFileName.replaceAll("[/:\"*?<>|]", "");
		bRet = sFileName.equals(sFilterName);
		if (bRet == true) {
			bRet = sFileName.contains("\\") ? false : true;
		} // if

		return bRet;
	} // isValidFileName(String)

	/**
	 * Separators and the colon are allowed, so "C:\work" passes; any of " * ? < > | fails, and so
	 * does an empty text.
	 */
	private boolean isValidFolderName(String sFolderName) { 

		boolean bRet = true;

		// Don't check the '/' for Folder Path
		String sFilterName = sFolderName.replaceAll("[\"*?<>|]", "");
		bRet = sFolderName.isEmpty() ? false : sFolderName.equals(sFilterName);

		return bRet;
	} // isValidFolderName(String)

	/**
	 * Accepts names ending in ".ioc" exactly, case included, so save counts only those files as
	 * projects.
	 */
	private FilenameFilter filterSearchProjectFile = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			return name.endsWith(".ioc");
		} // accept(File, String)
	};

	private KeyListener clProjectNameKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		} // keyTyped(KeyEvent)

		@Override
		public void keyPressed(KeyEvent e) {
		} // keyPressed(KeyEvent)

		// While the name can change, each key release rebuilds the folder from the trimmed
		// location with a trailing separator plus the trimmed name and another separator, e.g.
		// "C:\w" and "demo" give "C:\w\demo\"; a blank name leaves just "C:\w\".
		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			if (m_bProjectNameEditable == true) {
				// Be sure the last character is the Separator
				String sFolderName = m_clProjectLocationText.getText().trim();
				if (sFolderName.endsWith(m_sSeparator) == false) {
					sFolderName += m_sSeparator;
				} // if

				// Update the Project Folder Text
				if (m_clProjectNameText.getText().trim().isEmpty() == true) {
					m_clProjectFolderText.setText(sFolderName);
				} else {
					m_clProjectFolderText
							.setText(sFolderName + m_clProjectNameText.getText().trim() + m_sSeparator);
				} // if
				m_clProjectFolderText.setEditable(true);

				
				if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
					openSTLinuxSettingsPanel.updateProjectName(m_clProjectNameText.getText());
				}
			}
		} // keyReleased(KeyEvent)

	};

	private KeyListener clProjectLocationKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		} // keyTyped(KeyEvent)

		@Override
		public void keyPressed(KeyEvent e) {
		} // keyPressed(KeyEvent)

		// Same rebuild when the location is typed, but the location is not trimmed and the
		// blank-name test uses the untrimmed name; each key release also fires the change event
		// and passes the location on to openSTLinuxSettingsPanel.
		@Override
		public void keyReleased(KeyEvent clKeyEvent) {
			if (m_bProjectNameEditable == true) {
				// Be sure the last character is the Separator
				String sFolderName = m_clProjectLocationText.getText();
				if (sFolderName.endsWith(m_sSeparator) == false) {
					sFolderName += m_sSeparator;
				} // if

				// Update the Project Folder Text
				if (m_clProjectNameText.getText().isEmpty() == true) {
					m_clProjectFolderText.setText(sFolderName);
				} else {
					m_clProjectFolderText
							.setText(sFolderName + m_clProjectNameText.getText().trim() + m_sSeparator);
				} // if
				

				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

				if (MxSystem.getMxMcu().getName().contains("STM32MP")) {
					openSTLinuxSettingsPanel.updateProjectLocation(sFolderName);
				}
			}
		} // keyReleased(KeyEvent)

	};

	/**
	 * CaretListener for JTextField m_clProjectNameText. This Listener is to display the
	 * project name in fuchsia color as soon as it is changed
	 */
	private CaretListener clProjectNameCaretListener = new CaretListener() {

		// Fuchsia marks a name that differs from the stored one; black returns once they match
		// again.
		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clProjectNameText.getText();
			if (s.equals(m_clProjectSettings.getProjectName()) == false) {
				m_clProjectNameText.setForeground(STGraphicChart.Fuchsia.getColor());
			} else {
				m_clProjectNameText.setForeground(STGraphicChart.BlackFG.getColor());
			}
		} // caretUpdate(CaretEvent)

	};

	/**
	 * CaretListener for JTextField m_clProjectLocationText. This Listener is to
	 * display the project path in fuchsia color as soon as it is changed
	 */
	private CaretListener clProjectLocationCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clProjectLocationText.getText();
			if (s.equals(m_clProjectSettings.getProjectLocation()) == false) {
				m_clProjectLocationText.setForeground(STGraphicChart.Fuchsia.getColor());
			} else {
				m_clProjectLocationText.setForeground(STGraphicChart.BlackFG.getColor());
			}
		} // caretUpdate(CaretEvent)

	};

	/**
	 * CaretListener for JTextField m_clHeapText. This Listener stores the heap
	 * Size in the settings as soon as it is changed
	 */
	private CaretListener clHeapCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clHeapText.getText();
			// Empty or non-hexadecimal text is ignored, so clearing the field does not erase the
			// stored size.
			if (s.equals(m_clProjectSettings.getHeapSize()) == false && s.matches("0[xX][0-9a-fA-F]+")) {

				m_clProjectSettings.setHeapSize(s);
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			} else {
				// Text equal to the stored size or not in hex form leaves the settings unchanged
				// and resets the colour to black.
				m_clHeapText.setForeground(STGraphicChart.BlackFG.getColor());

			}

		} // caretUpdate(CaretEvent)

	};
	/**
	 * CaretListener for JTextField m_clStackText. This Listener stores the stack
	 * Size in the settings as soon as it is changed
	 */
	private CaretListener clStackCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			String s = m_clStackText.getText();
			// Same rule as the heap listener: only a new value in hex form is stored and
			// announced.
			if (s.equals(m_clProjectSettings.getStackSize()) == false && s.matches("0[xX][0-9a-fA-F]+")) {

				m_clProjectSettings.setStackSize(s);
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

			} else {
				m_clStackText.setForeground(STGraphicChart.BlackFG.getColor());

			}

		} // caretUpdate(CaretEvent)

	};

	/**
	 * CaretListener for JTextField m_clMcuReferenceText. This Listener is to
	 * display the Reference´s MCU in fuchsia color as soon as it is changed.
	 */
	private CaretListener clMcuReferenceCaretListener = new CaretListener() {

		@Override
		public void caretUpdate(CaretEvent e) {
			// Only for Import Project
			if (m_clProjectSettings.isImportProjectSetting()) {
				// Compared with the stored device id only during an import; otherwise the colour
				// is left as it is.
				String s = m_clMcuReferenceText.getText();
				if (s.equals(m_clProjectSettings.getDeviceId()) == false) {
					m_clMcuReferenceText.setForeground(STGraphicChart.Fuchsia.getColor());
				} else {
					m_clMcuReferenceText.setForeground(STGraphicChart.BlackFG.getColor());
				}
			} // if
		} // caretUpdate(CaretEvent)

	};

	/**
	 * ItemListener for JCheckBox m_clMcuFirmwareCheckBox. This Listener is to
	 * display the m_clMcuFirmwareCheckBox in fuchsia color as soon as it is changed
	 */
	private ItemListener clCheckBoxItemListener = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {
			// m_clMcuFirmwareCheckBox can be null while the fields are still being created

		
			if (m_clMcuFirmwareCheckBox != null)

			{
				// Black when the box agrees with the stored latest-firmware flag, fuchsia when it
				// does not; the default-location box triggers it too, so both changes recolour it.
				if (m_clProjectSettings.isLastFirmware() == true && m_clMcuFirmwareCheckBox.isSelected() == true
						|| m_clProjectSettings.isLastFirmware() == false
								&& m_clMcuFirmwareCheckBox.isSelected() == false) {
					m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.BlackFG.getColor());
				} else {
					m_clMcuFirmwareCheckBox.setForeground(STGraphicChart.Fuchsia.getColor());
				}
			}

		
		} // itemStateChanged(ItemEvent)

	};

	/**
	 * Depth-first search for a file whose name matches the pattern: a directory with exactly one
	 * matching child returns that child's absolute path, otherwise every child is searched in
	 * listing order until a path is found. A plain file gives null, and a directory with two or
	 * more matches is searched deeper instead of returning one of them.
	 */
	public String findByFilter(File parent, Pattern filename) {
        String path = null;

        if (parent.isDirectory()) {

            FileFilter filter = new RegexFileFilter(filename);

            File[] children = parent.listFiles(filter);

            if (children.length == 1) {
                path = children[0].getAbsolutePath();
            } else {
                List<File> files = Arrays.asList(parent.listFiles());
                for (Iterator<File> fileIterator = files.iterator(); fileIterator.hasNext()
                        && path == null;) {
                    path = findByFilter(fileIterator.next(), filename);
                }
            }
        }
        return path;
    }
	/**
	 * Try to copy and directly load the Firmware
	 * 
	 * @param firmware release name to load
	 * @return load status TRUE or FALSE
	 */
	private boolean loadFirmware(String firmware) {

		// Turns the release name into an archive name: spaces become underscores, dots are
		// removed, the text is lowercased, and a trailing "rc" with digits becomes upper case.
		// Example: "Pkg V1.0RC2" gives "pkg_v10RC2.zip", and "Pkg V1.2.0" gives "pkg_v120.zip".
		firmware = firmware.replace(" ", "_").replace(".", "").toLowerCase().replaceFirst("rc([0-9]*)$", "RC$1") + ".zip";


		ArrayList<Object> params = new ArrayList<>();
		ArrayList<String> urls = new ArrayList<>();
		List<List<String>> clListFileList = new ArrayList<>();
	
		String repository = (String) m_clUpdater.getSpecificTask(3, null);

		// An archive already present in the repository counts as loaded without any download.
		if (new File(repository+"/"+firmware).exists()) {

				return true;
		}

		// Request for updater task 12: two true flags, the count 1, the repository folder, and a
		// list holding one URL list whose second entry is empty. Success means the reply is
		// exactly one Integer equal to 1.
		params.add(true);		
		params.add(true);
		params.add(1);
		params.add(repository);
		urls.add("https://firmware-downloads.example/software/firmware/" + firmware);
		urls.add("");
		clListFileList.add(urls);
		params.add(clListFileList);
			@SuppressWarnings("unchecked")
		List<Object> ret = ((List<Object>) m_clUpdater.getSpecificTask(12, params));
		if (ret.size() == 1 && ret.get(0) instanceof Integer && (Integer) ret.get(0) == 1) {
			return true;
		} else {

			return false;
		}

	}

	/**
	 * Returns false only when the user answers No to a warning. A warning appears when the
	 * previous toolchain was one of the two named here with under-root on and a .cproject file in
	 * the project, and either the toolchain changed or under-root was cleared; in all other cases
	 * it appears when a non-empty previous toolchain differs from the selected one while
	 * under-root is ticked. Yes, or closing the dialog, sets the backup flag and returns true.
	 */
	public boolean checkSwitchIDE(){
		String sIde = this.m_clProjectToolChainComboBox.getSelectedItem().toString();
		boolean isunderRootSelected=m_clUnderRootCheckBox.isSelected();
		String previousSelectedIDE = this.m_clProjectSettings.getOldTargetToolchain();
		boolean previousRootOption=this.m_clProjectSettings.isGeneratingUnderRoot();
		File f = new File(this.m_clProjectSettings.getProjectPath()+"/.cproject");
		if((previousSelectedIDE.equals("SW4STM32") || previousSelectedIDE.equals("TrueSTUDIO")) && previousRootOption==true && f.exists()) {
			if(!(previousSelectedIDE.equals(sIde)) || !isunderRootSelected) {
				Object[] clFwMigOptions = {"Yes", "No"};
				String sWarningMessage = "WARNING!! Your previous generated project under root could be corrupted.\n"+
						" Do you want to continue anyway?";
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, 
						"Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[0]);
				if(iRet == JOptionPane.NO_OPTION) {
					return false;
				}else {
					this.m_clProjectSettings.setBackupProject(true);
					return true;
				}
			}

		}else {
			if(!previousSelectedIDE.equals(sIde)&&  isunderRootSelected && !previousSelectedIDE.equals("")) {
				Object[] clFwMigOptions = {"Yes", "No"};
				String sWarningMessage = "WARNING!! Generating under root may corrupt your previous generated project.\n"+
						" Do you want to continue anyway?";
				int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, 
						"Project Settings", JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[0]);
				if(iRet == JOptionPane.NO_OPTION) {
					return false;
				}else {
					this.m_clProjectSettings.setBackupProject(true);

					return true;
				}
			}
		}
		return true;
	}
	/**
	 * Clears isSaveOK whenever a registered field gains focus.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		isSaveOK=false;
	}
	/**
	 * Leaving a registered field saves without the .ioc overwrite check and without the firmware
	 * checks; validation errors still open a dialog.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		save(false,false);		
	}
/**
 * Version names in the same order as the items of comboToolchainVersion and rebuilt with it; the
 * saved or last chosen version is selected by its position here.
 */
private List<String> SupportedToolchainVersion;
/**
 * Reacts only to a selected String item while the parent is a ProjectSettingsDialog, reaching the
 * code-generation tab through the parent and telling it whether the item equals the one toolchain
 * string tested here.
 */
class ItemChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				Object item = e.getItem();
				if (item instanceof String && item != null && m_clParent instanceof ProjectSettingsDialog
						&& m_clParent != null) {
					String strItem = (String) e.getItem();
					ProjectSettingsPanel projectSettingsPanel = (ProjectSettingsPanel) m_clParent;
					CodeGenChoiceTab codeGenChoiceDisplay = projectSettingsPanel.getCodeGenChoiceDisplay();
					// Update the CodeGenChoiceDisplay according to the selected toolchain
					if (codeGenChoiceDisplay != null) {
						if (strItem.equals("MDK-GPDSC")) {
							codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(true);
						} else {
							codeGenChoiceDisplay.updateCodeGenChoiceTabVSToolchain(false);
						}
					}
				} // if
			}
		} // itemStateChanged(ItemEvent)
	}
	/**
	 * A relative path is resolved against the project path with a separator added, e.g. "../FW"
	 * under "C:\p" becomes "C:\p\../FW". The folder counts as firmware only if both
	 * Drivers/<family>xx_HAL_Driver and Drivers/CMSIS exist as directories.
	 */
	private boolean isAvailablleFW(String path) {

		File fwPath = new File(path);
		String mxProjectPath = m_clProjectSettings.getProjectPath();
		if (!mxProjectPath.endsWith(fileSeparator)) {
			mxProjectPath = mxProjectPath + fileSeparator;
		} 
		if(!fwPath.isAbsolute()) {
			fwPath = new File(mxProjectPath+path);
		}

		File drivers = new File(
				fwPath + fileSeparator + "Drivers" + fileSeparator + MxSystem.getMxMcu().getFamily()+ "xx_HAL_Driver");
		File cmsisDir = new File(fwPath + fileSeparator + "Drivers" + fileSeparator + "CMSIS");

		return drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory();


	} // isAvailablleFW(String)

	/**
	 * Created in DefineWindowsFields, put on the panel only outside IDE and agnostic mode, and
	 * emptied and refilled whenever the toolchain changes.
	 */
	private JComboBox comboToolchainVersion;

	/**
	 * Position at which the imported IDE is inserted into the toolchain list.
	 */
	private final int indexCubeIDEConst = 4;

	/**
	 * Tooltip text for the under-root check box.
	 */
	private String ToolTips_UnderRootCheckBoxCte = "Generate code under root. WARNING ! Updating under root option may corrupt your previous generated project if exists";

}

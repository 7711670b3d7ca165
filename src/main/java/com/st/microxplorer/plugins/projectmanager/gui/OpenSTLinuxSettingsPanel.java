package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.stobjects.STFileView;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Class defining the openSTLinux settings panel
 */
public class OpenSTLinuxSettingsPanel extends JPanel implements GuiConstants, EngineConstants, ActionListener {

	/**
	 * Label to the DeviceTree location
	 */
	private JLabel deviceTreeLocationLabel;

	/**
	 * Label to the Manifest Version
	 */
	private JLabel manifestVersionLabel;

	/**
	 * Label to the Manifest Content
	 */
	private JLabel manifestContentLabel;

	/**
	 * Labels describing the Firmwares information.
	 */
	private JLabel manifestFirmwaresInfoLabel;

	/**
	 * Bar of text containing the path to the DeviceTree location
	 */
	private JTextField deviceTreeLocationText;

	/**
	 * Bar of text containing the Manifest Version
	 */
	private JTextField manifestVersionText;

	/**
	 *Button linking to the DeviceTreeLocation file browser
	 */
	private JButton devicetreeBrowserButton;

	/**
	 * Bar of text containing the informations of the Manifest Firmwares
	 */
	private JTextArea manifestFirmwaresInfoText;

	/**
	 * Flag indicating the default DeviceTree path
	 */
	private boolean dtDefaultPath = true;

	/**
	 * Path separator
	 */
	private String separator;

	/**
	 * The current project location
	 */
	private String projectLocation;

	/**
	 * The current project name
	 */
	private String projectName;

	/**
	 * The relative deviceTree folder to the project
	 */
	private String deviceTreeFolder;

	/**
	 * The updater plugin
	 */
	private PluginView updaterPlugin;

	/**
	 * The text area height
	 */
	private int textAreaHeight = STGuiConst.resizeInt(6.0);

	/**
	 * Flag indicating if any project was Loaded
	 */
	private boolean projectLoaded = false;
	
	/**
	 * Flag indication if the settings was saved as
	 */
	private boolean saveAsProject = false;

	/**
	 * Constructor method
	 */
	public OpenSTLinuxSettingsPanel() {

		// init updaterPlugin
		updaterPlugin = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");

		// Init Separator
		separator = System.getProperty("file.separator");

		// Build the deviceTreeFolder
		deviceTreeFolder = "CA7" + separator + "DeviceTree" + separator;
		
		// set layout to absolute
		setLayout(null);

		// Add titled border to highlight panel
		setBorder(BorderFactory.createTitledBorder("OpenSTLinux Settings"));

		// create the DeviceTree Location containers and configure them
		deviceTreeLocationLabel = new JLabel("DeviceTree Root Location");
		add(deviceTreeLocationLabel);

		deviceTreeLocationText = new JTextField();
		deviceTreeLocationText.setName("DeviceTree Root Location");
		deviceTreeLocationText.addKeyListener(deviceTreeLocationKeyListener);
		add(deviceTreeLocationText);

		// create button
		devicetreeBrowserButton = new JButton();

		devicetreeBrowserButton.setText("Browse  ");
		devicetreeBrowserButton.addActionListener(this);
		add(devicetreeBrowserButton);

		// create the Manifest Version containers and configure them
		manifestVersionLabel = new JLabel("Manifest Version");
		add(manifestVersionLabel);

		manifestVersionText = new JTextField();
		manifestVersionText.setName("Manifest Version");
		manifestVersionText.setFont(new Font("Courier", Font.PLAIN, STGuiConst.resizeInt(14.0)));
		manifestVersionText.setEditable(false);
		add(manifestVersionText);

		// create the Manifest Content containers and configure them
		manifestContentLabel = new JLabel("Manifest Content:");
		add(manifestContentLabel);

		// The spaces in this header line up with the 22-character left-aligned name column written
		// in updateSettings.
		manifestFirmwaresInfoLabel = new JLabel("Firmware Name                 Community Version");
		add(manifestFirmwaresInfoLabel);

		manifestFirmwaresInfoText = new JTextArea();
		manifestFirmwaresInfoText.setName("Manifest Content:");
		manifestFirmwaresInfoText.setFont(new Font("Courier", Font.PLAIN, STGuiConst.resizeInt(14.0)));
		manifestFirmwaresInfoText.setEditable(false);
		add(manifestFirmwaresInfoText);

	}

	/**
	 * Listener to the bar of text containing the DeviceTreeLocation
	 */
	private final KeyListener deviceTreeLocationKeyListener = new KeyListener() {

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent clKeyEvent) {

			// Check if deviceTree text is still the default path
			if (deviceTreeLocationText.getText().equals(projectLocation.trim() + projectName.trim() + separator + deviceTreeFolder)) {
				dtDefaultPath = true;
			} else {
				dtDefaultPath = false;
			}

			// check if project was created before (savedAs operation)
			if (saveAsProject) {
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

	};

	/**
	 * Listener to the deviceTree folder browser button
	 */
	@Override
	public void actionPerformed(ActionEvent clActionEvent) {

		// Create a file chooser config it and launch it
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle("Choose DeviceTree Root Folder");
		clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		clFileChooser.setSelectedFile(new File(deviceTreeLocationText.getText()));
	
		int ret = clFileChooser.showOpenDialog(this);

		if (ret == JFileChooser.APPROVE_OPTION) {

			// retrieve the new Device Tree root folder path
			String name = clFileChooser.getSelectedFile().getPath();

			// if path doesn't ends with a separator add one
			if (!name.endsWith(separator)) {
				name = name + separator;
			}

			// update the device tree location text field
			deviceTreeLocationText.setText(name);

			// Check if deviceTree text is still the default path
			if (name.equals(projectLocation.trim() + projectName.trim() + separator + deviceTreeFolder)) {
				dtDefaultPath = true;
			} else {
				dtDefaultPath = false;
			}

			// check if project was created before (savedAs operation)
			if (saveAsProject) {
				MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
			}
		}
	}

	/**
	 * Resize this Panel and all it contents
	 * 
	 * @param xPanelPos
	 *            x position of this Panel
	 * @param yPanelPos
	 *            y position of this Panel
	 * @param width
	 *            Width of this Panel
	 */
	public void resize(int xPanelPos, int yPanelPos, int width) {

		int yPos;
		int xPos;
		int fieldHeigth;
		int height;
		int width2;
		int width3;

		// local cte of geometric element
		fieldHeigth = Field_HeightCte;

		// init y
		yPos = Border_VMarginCte * 2;

		xPos = xPanelPos;

		// compute the width of the components
		width2 = width - (2 * Border_HMarginCte);

		// correct width by button width
		width3 = width2 - Button_WidthCte;

		// Place the Device Tree Location label and update yPos
		deviceTreeLocationLabel.setBounds(xPanelPos, yPos, width3, Field_HeightCte);
		deviceTreeLocationLabel.setVisible(true);

		// A loaded project outside Save As shows the location without a browse button, so the text
		// field spans the full width2.
		if (projectLoaded && !saveAsProject) {
			// Place the Device Tree Location text and update yPos
			yPos += Field_HeightCte;
			deviceTreeLocationText.setBounds(xPanelPos, yPos, width2, fieldHeigth);
			deviceTreeLocationText.setVisible(true);
			
			devicetreeBrowserButton.setVisible(false);
		} else {
			// Place the Device Tree Location text and update yPos
			yPos += Field_HeightCte;
			deviceTreeLocationText.setBounds(xPanelPos, yPos, width3, fieldHeigth);
			deviceTreeLocationText.setVisible(true);
			devicetreeBrowserButton.setVisible(true);

			// Place the device Tree Location Browse button to the right of the text
			xPos = xPanelPos + width3;
			// Centres the button vertically on the text field. For example, a button of height 30
			// and a field of height 20 lift the button by 5.
			int yPos2 = yPos - (Button_HeightCte - fieldHeigth) / 2;
			devicetreeBrowserButton.setBounds(xPos, yPos2, Button_WidthCte, Button_HeightCte);
			devicetreeBrowserButton.setVisible(true);
		}

		// Place the Manifest Version label and update yPos
		yPos += Field_HeightCte + xPanelPos;
		manifestVersionLabel.setBounds(xPanelPos, yPos, width2, Field_HeightCte);
		manifestVersionLabel.setVisible(true);

		// Place the Manifest Version text and update yPos
		yPos += Field_HeightCte;
		manifestVersionText.setBounds(xPanelPos, yPos, width2, fieldHeigth);
		manifestVersionText.setVisible(true);

		// Place the Manifest Content label and update yPos
		yPos += Field_HeightCte + xPanelPos;
		manifestContentLabel.setBounds(xPanelPos, yPos, width2, Field_HeightCte);
		manifestContentLabel.setVisible(true);

		// Place the Manifest Firmwares Info labels and update yPos
		yPos += Field_HeightCte;
		manifestFirmwaresInfoLabel.setBounds(xPanelPos, yPos, width2, Field_HeightCte);
		manifestFirmwaresInfoLabel.setVisible(true);

		// Place the Manifest Firmwares text Content and update yPos
		yPos += Field_HeightCte;
		// textAreaHeight is counted in field heights; after updateSettings it equals the number of
		// firmware entries. When the manifest map is empty it is 0, and the area collapses to zero
		// height.
		manifestFirmwaresInfoText.setBounds(xPanelPos, yPos, width2, fieldHeigth * textAreaHeight);
		manifestFirmwaresInfoText.setVisible(true);
		yPos += Field_HeightCte * textAreaHeight;

		// set height of this panel
		height = yPos + Math.max(fieldHeigth, Combo_HeightCte);

		// resize and show this Panel
		setBounds(xPanelPos, yPanelPos, width, height);
		setVisible(true);

	}

	/**
	 * Update panel with the given settings
	 * 
	 * @param projectSettings
	 *            the settings to display
	 * @param projectName
	 *            The project Name
	 */
	public void updateSettings(ProjectSettings projectSettings, String projectName) {

		String manifestVersion = "";

		// Save the project location
		projectLocation = projectSettings.getProjectLocation().trim();
		// check if last character is a separator
		if (!projectLocation.endsWith(separator)) {
			projectLocation = projectLocation + separator;
		}

		// save the project name
		this.projectName = projectName;
		
		// During Save As the location is always treated as default, so it is rebuilt from the new
		// project name and location.
		saveAsProject = projectSettings.isM_clSaveAs();

		// Initiate the deviceTree Location based on the provided settings
		String deviceTreeLocation = projectSettings.getDeviceTreeLocation().trim();

		// if no device tree already wrote, the current deviceTree location is the
		// default path or a save As operation is running
		if (deviceTreeLocation.isEmpty()
				|| (deviceTreeLocation.equals(projectLocation.trim() + projectName.trim() + separator + deviceTreeFolder)) || saveAsProject) {
			dtDefaultPath = true;
		} else {
			dtDefaultPath = false;
		}

		projectLoaded = projectSettings.isProjectLoaded();

		// if project exists
		if (projectLoaded) {
			// If a save As operation is running
			if (saveAsProject) {
				// enable deviceTreeLocation's Editing
				deviceTreeLocationText.setEditable(true);
			} else {
				// disable deviceTreeLocation Editing
				deviceTreeLocationText.setEditable(false);
			}

			// A stored path that differs from the default is kept as it is, here and in the
			// not-loaded branch.
			if (dtDefaultPath) {
				// update the settings DT location
				projectSettings.setDeviceTreeLocation(projectLocation + projectName + separator + deviceTreeFolder);
				// update local field based on the settings one
				deviceTreeLocation = projectSettings.getDeviceTreeLocation();
				deviceTreeLocationText.setText(deviceTreeLocation);
			} else {
				deviceTreeLocationText.setText(deviceTreeLocation);
			}
		} else {
			// Set deviceTree Location field edition enable
			deviceTreeLocationText.setEditable(true);
			if (dtDefaultPath) {
				// update the settings DT location
				projectSettings.setDeviceTreeLocation(projectLocation + projectName + separator + deviceTreeFolder);
				// update local field based on the settings one
				deviceTreeLocation = projectSettings.getDeviceTreeLocation();
				deviceTreeLocationText.setText(deviceTreeLocation);
			} else {
				deviceTreeLocationText.setText(deviceTreeLocation);
			}
		}

		// get mcu family short version
		String shortFamily = MxSystem.getMxMcu().getFamily().substring(5);

		// get manifest version based on the shortFamily
		List<Object> retList = (List<Object>) updaterPlugin.getSpecificTask(33,
				shortFamily);
		// check the return list integrity
		if ((retList.size() > 0) && (retList.get(0) instanceof Integer)) {

			int retCode = (int) retList.get(0);

			// if run succeded and return list size is bigger than one and the manifest
			// version is a String
			if ((retCode == 1) && (retList.size() > 1) && (retList.get(1) instanceof String)) {

				manifestVersion = (String) retList.get(1);
			}
		}

		// Check if manifest Version was found
		if (!manifestVersion.equals("")) {

			// fill the manifest version text field with the updates
			manifestVersionText.setText(manifestVersion);

			retList = (List<Object>) updaterPlugin.getSpecificTask(35,
					manifestVersion);

			// check the return list integrity
			if ((retList.size() > 0) && (retList.get(0) instanceof Integer)) {

				int retCode = (int) retList.get(0);

				// if run succeded and return list size is bigger than one and the map element
				// is available
				if ((retCode == 1) && (retList.size() > 1) && (retList.get(1) instanceof Map)) {

					// Populate the manifestFirmwaresInfoText with the firmware names and versions
					manifestFirmwaresInfoText.setText("");
					// The text area is resized to one row per firmware entry. Layout only changes
					// on the next resize call.
					textAreaHeight = ((Map<String, String>) (retList.get(1))).size();

					// loop on all the found elements in the manifest
					for (Map.Entry<String, String> entry : ((Map<String, String>) (retList.get(1))).entrySet()) {
						// Names are padded to 22 characters so that versions line up under the
						// header label.
						manifestFirmwaresInfoText.append(String.format("%-22s%s\n", entry.getKey(), entry.getValue()));
					}
				}
			}

		} else {

			manifestVersionText.setText("Not available");

		}

	}

	/**
	 * get the current deviceTree location text field
	 */
	public String getDeviceTreeLocationText() {
		return deviceTreeLocationText.getText();
	}

	/**
	 * Method setting the this project name
	 * 
	 * @param projectName
	 *            the new project name
	 */
	public void updateProjectName(String projectName) {

		this.projectName = projectName;

		// if deviceTree text is still the default path
		if (dtDefaultPath) {
			// Fill the deviceTree text field with the new default value
			if (projectName.isEmpty()) {
				deviceTreeLocationText.setText(projectLocation.trim() + deviceTreeFolder);
			} else {
				deviceTreeLocationText
						.setText(projectLocation.trim() + projectName.trim() + separator + deviceTreeFolder);
			}
		}

	}

	/**
	 * Method to set this panel with the new project Location
	 * 
	 * @param projectLocation
	 *            the new location of the project
	 */
	public void updateProjectLocation(String projectLocation) {

		// check if last character is a separator
		if (!projectLocation.endsWith(separator)) {
			projectLocation = projectLocation + separator;
		}

		this.projectLocation = projectLocation;

		// if deviceTree text is still the default path
		if (dtDefaultPath) {
			// Fill the deviceTree text field with the new default value
			if (projectName.isEmpty()) {
				deviceTreeLocationText.setText(projectLocation.trim() + deviceTreeFolder);
			} else {
				deviceTreeLocationText
						.setText(projectLocation.trim() + projectName.trim() + separator + deviceTreeFolder);
			}
		}
	}
}

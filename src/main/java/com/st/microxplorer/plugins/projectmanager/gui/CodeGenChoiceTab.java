/*
 * Shows and edits a project's code-generation options in a Swing tab: how library files reach the
 * project, which files are generated, the HAL settings, and a button that opens the template
 * settings dialog. updateSettings copies the shared ProjectSettings into the widgets, and save
 * copies the widgets back into it; save also replaces whole-library copy with Needed when
 * generation happens under the root. In IDE mode every option listener fires a project-settings
 * change event and saves at once. Otherwise the three visible library radio buttons go through
 * IsLibChange, which may warn when an .extSettings file sits beside the toolchain location. Most
 * controls also save when they lose focus, and all positions are absolute values computed by
 * setDefaultSize, which resize calls.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * The unqualified layout constants (Border_*, *_HeightCte, Button_WidthCte) and library copy
 * constants (LibraryCopy_*, LibraryPackUsedCte) come from the implemented constant interfaces, and
 * the tab registers itself as the focus listener of most controls.
 */
public class CodeGenChoiceTab extends JPanel implements GuiConstants, EngineConstants, ActionListener, FocusListener {

  private static final long serialVersionUID = -7352667813408362695L;
    
  private JPanel m_clLibraryPanel;
  private JPanel m_clGeneratedPanel;
  private JPanel m_clHalPanel;
  private JPanel m_clTemplateSettingsPanel;

  private ButtonGroup m_clLibraryButtonGroup;
  private JRadioButton m_clLibPackRadioButton;
  private JRadioButton m_clLibWholeRadioButton;
  private JRadioButton m_clLibNeedRadioButton;
  private JRadioButton m_clLibLinkRadioButton;
  private JRadioButton radioButtonTrack = null;
  private JCheckBox m_clLibCoupleCheckBox;
  private JCheckBox m_clBackupCheckBox;
  private JCheckBox m_clKeepUserCodeCheckBox;
  private JCheckBox m_clDeleteFilesCheckBox;
  private JCheckBox m_clHalFreePinCheckBox;
  private JCheckBox m_clHalFullAssertCheckBox;
  private JButton m_clTemplateSettingsButton;
  private JLabel m_clTemplateSettingLabel;
  
  /**
   * The sibling tab's getDim() sizes this tab at construction, and the same tab is passed on to
   * the template settings dialog.
   */
  private ProjectChoiceTab projectChoiceTab;

  /**
   * The tab reads this shared settings object in updateSettings and writes it in save, in
   * IsLibChange and in the free-pins action listener.
   */
  private ProjectSettings m_clProjectSettings;
  private IMainframe m_clMainFrame;

  private TemplateSettingsDialog templateSettings;
  private TemplateSettingsPanel templateSettingsPanel;
  /**
   * True only while updateSettings pushes stored values into the widgets, so the IDE-mode radio
   * listeners do not echo those programmatic selections back as change events.
   */
  private boolean externalUpdate = false;

  /**
   * Builds every widget at once; clProjectChoiceTab must not be null, because DefineWindowsFields
   * ends by reading its getDim() to size the tab.
   */
  public CodeGenChoiceTab(ProjectSettings clProjectSettings, ProjectChoiceTab clProjectChoiceTab) {

    m_clProjectSettings = clProjectSettings;
    projectChoiceTab = clProjectChoiceTab;
    DefineWindowsFields();
  }

  public void updateSettings(boolean bSaveAs) {

    this.externalUpdate = true;
    // A copy type that matches none of the four cases leaves the current radio selection
    // unchanged.
    switch (m_clProjectSettings.getLibraryCopyType()) {
    case LibraryCopy_WholeUsedCte:
      m_clLibWholeRadioButton.setSelected(true);
      break;
    case LibraryCopy_NeededCte:
      m_clLibNeedRadioButton.setSelected(true);
      break;
    case LibraryCopy_ReferenceCte:
      m_clLibLinkRadioButton.setSelected(true);
      break;
    case LibraryPackUsedCte:
      m_clLibPackRadioButton.setSelected(true);
      break;
    }
    // The enabling rules are reapplied only for Save As or when no project is loaded; for a loaded
    // project the enabled state set elsewhere, for example by
    // updateCodeGenChoiceTabVSCheckUnderRoot, is kept. Under the root, whole-library copy is
    // disabled, and an existing Whole choice becomes Needed both on screen and in the settings.
    if (bSaveAs | !m_clProjectSettings.isProjectLoaded()) {
      if (m_clProjectSettings.isGeneratingUnderRoot()) {
        m_clLibWholeRadioButton.setEnabled(false);
      } else {
        m_clLibWholeRadioButton.setEnabled(true);
      }
      m_clLibNeedRadioButton.setEnabled(true);
      m_clLibLinkRadioButton.setEnabled(true);
      if (m_clProjectSettings.isGeneratingUnderRoot() && m_clLibWholeRadioButton.isSelected()) {
        m_clLibNeedRadioButton.setSelected(true);
        m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
        m_clLibWholeRadioButton.setSelected(false);
      }
    }

    // The checkbox listeners do not test externalUpdate, but each box is set to the stored value,
    // so their comparison with the settings finds no difference and they stay silent.
    m_clLibCoupleCheckBox.setSelected(m_clProjectSettings.isCoupleFilesByIp());
    m_clBackupCheckBox.setSelected(m_clProjectSettings.isBackupPreviousFiles());
    m_clKeepUserCodeCheckBox.setSelected(m_clProjectSettings.isKeepUserCode());
    m_clDeleteFilesCheckBox.setSelected(m_clProjectSettings.isDeletePreviousFiles());
    m_clHalFreePinCheckBox.setSelected(m_clProjectSettings.isFreePinsAsAnalog());
    m_clHalFullAssertCheckBox.setSelected(m_clProjectSettings.isHalFullAssert());
    // The flag is cleared only after every widget is set, so the radio listeners ignore all the
    // setSelected calls above.
    this.externalUpdate = false;
  }

  /**
   * Maps the radio selection and the checkbox states back into the settings; it is called by the
   * IDE listeners, by focusLost and by outside code.
   */
  public boolean save() {

    boolean bSaveOk = true;

    if (m_clLibWholeRadioButton.isSelected()) {
      m_clProjectSettings.setLibraryCopyType(LibraryCopy_WholeUsedCte);
    } else if (m_clLibNeedRadioButton.isSelected()) {
      m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
    } else if (m_clLibLinkRadioButton.isSelected()) {
      m_clProjectSettings.setLibraryCopyType(LibraryCopy_ReferenceCte);
    } else {
      m_clProjectSettings.setLibraryCopyType(LibraryPackUsedCte);
    }
    // This check runs after the mapping, so generation under the root never stores whole-library
    // copy: with Whole selected, the stored type becomes Needed.
    if (m_clProjectSettings.isGeneratingUnderRoot() && m_clLibWholeRadioButton.isSelected()) {
      m_clProjectSettings.setLibraryCopyType(LibraryCopy_NeededCte);
      m_clLibWholeRadioButton.setSelected(false);
    }
    m_clProjectSettings.setCoupleFilesByIp(m_clLibCoupleCheckBox.isSelected());
    m_clProjectSettings.setBackupExistingFiles(m_clBackupCheckBox.isSelected());
    m_clProjectSettings.setKeepUserCode(m_clKeepUserCodeCheckBox.isSelected());
    m_clProjectSettings.setDeletePreviousFiles(m_clDeleteFilesCheckBox.isSelected());
    m_clProjectSettings.setFreePinsAsAnalog(m_clHalFreePinCheckBox.isSelected());
    m_clProjectSettings.setHalAssertFull(m_clHalFullAssertCheckBox.isSelected());

    // The method always returns true, because no step here reports a failure.
    return bSaveOk;
  }

  /**
   * A null bound keeps the current size and only lays out the children again.
   */
  public void resize(Rectangle clParentBound) {

    if (clParentBound != null) {
      setPreferredSize(new Dimension(clParentBound.width, clParentBound.height));
      setBounds(clParentBound);
    }

    setDefaultSize();
  }

  /**
   * Stacks the four titled panels top to bottom, each sized to fit its controls; the tab and its
   * panels use null layouts, so nothing else positions the children.
   */
  public void setDefaultSize() {

    int iY = Border_VMarginCte;
    // Panels are inset by one horizontal margin on each side plus 4 pixels, and controls by a
    // further margin on each side, so iWidth2 is the panel width minus two margins.
    int iWidth = getWidth() - Border_HMarginCte * 2 - 4;
    int iHeight;
    int iY2;
    int iWidth2 = iWidth - Border_HMarginCte * 2;
    int iX;

    // library options
    iY2 = Border_VMarginCte * 2;
    // Child bounds are relative to their panel, so iY2 restarts for each panel while iY carries
    // the stacking. If the vertical margin were 5 and the radio height 20, iY2 would run 10, 30,
    // 50, 70, the panel would be 75 high at y 5, and the next panel would start at 5 + 75 + 10 =
    // 90. The hidden pack button gets no bounds.
    m_clLibWholeRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);
    iY2 += RadioButton_HeightCte;
    m_clLibNeedRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);
    iY2 += RadioButton_HeightCte;
    m_clLibLinkRadioButton.setBounds(Border_HMarginCte, iY2, iWidth2, RadioButton_HeightCte);
    iY2 += RadioButton_HeightCte;

    // A panel's height is the bottom of its last control plus one margin.
    iHeight = iY2 + Border_VMarginCte;
    m_clLibraryPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);

    iY += iHeight + Border_VMarginCte * 2;

    // generated options
    iY2 = Border_VMarginCte * 2;

    m_clLibCoupleCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
    iY2 += CheckBox_HeightCte;
    m_clBackupCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
    iY2 += CheckBox_HeightCte;
    m_clKeepUserCodeCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
    iY2 += CheckBox_HeightCte;
    m_clDeleteFilesCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
    iY2 += CheckBox_HeightCte;

    iHeight = iY2 + Border_VMarginCte;
    m_clGeneratedPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);

    iY += iHeight + Border_VMarginCte * 2;

    // HAL options
    iY2 = Border_VMarginCte * 2;

    m_clHalFreePinCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
    iY2 += CheckBox_HeightCte;
    m_clHalFullAssertCheckBox.setBounds(Border_HMarginCte, iY2, iWidth2, CheckBox_HeightCte);
    iY2 += CheckBox_HeightCte;

    iHeight = iY2 + Border_VMarginCte;
    m_clHalPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);
    
    iY += iHeight + Border_VMarginCte * 2;

    // Template Settings options
    iY2 = Border_VMarginCte * 2;
    m_clTemplateSettingLabel.setBounds(Border_HMarginCte, iY2, iWidth2, Button_HeightCte);
    // The button is right-aligned inside the inner width, so it overlaps the right end of the
    // label, which spans the full inner width.
    iX = iWidth2 - Button_WidthCte;
    m_clTemplateSettingsButton.setBounds(iX, iY2, Button_WidthCte, Button_HeightCte);
    
    // No new height is computed for the template panel, so it reuses the HAL panel's iHeight.
    m_clTemplateSettingsPanel.setBounds(Border_HMarginCte, iY, iWidth, iHeight);

  }

  public void actionPerformed(ActionEvent clActionEvent) {

  }

  /**
   * Creates the panels and controls, adds them to the tab and wires their listeners; the final
   * resize call needs every panel to exist already.
   */
  private void DefineWindowsFields() {

    setLayout(null);
    setPreferredSize(new Dimension(STGuiConst.resizeInt(800.0), STGuiConst.resizeInt(800.0)));

    // build library creation
    m_clLibraryPanel = new JPanel();
    m_clLibraryPanel.setLayout(null);
    m_clLibraryPanel.setBorder(BorderFactory.createTitledBorder("STM32Cube MCU packages and embedded software packs"));
    m_clLibraryPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    m_clLibraryButtonGroup = new ButtonGroup();

    m_clLibWholeRadioButton = new JRadioButton("Copy all used libraries into the project folder");
    m_clLibWholeRadioButton.addFocusListener(this);
    m_clLibWholeRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clLibWholeRadioButton
        .setToolTipText("When a libray (HAL, FatFs, USB, etc...) is used, all files of this library is copied to the project folder");
    // MainPanel.isIdeMode() is read once here, so each control keeps the same kind of listener for
    // the life of the tab.
    if (MainPanel.isIdeMode()) {
      m_clLibWholeRadioButton.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // In IDE mode a state change is pushed immediately: the change event is fired and the
          // settings are saved. The comparison with the stored type skips the event when the
          // selection already matches; while updateSettings sets the buttons, externalUpdate
          // skips it too. The same pattern is used for every option below.
          if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte && !externalUpdate) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    } else {
      // Outside IDE mode nothing is saved here: IsLibChange only compares and warns, and the
      // stored type is updated later by save, for example through focusLost.
      m_clLibWholeRadioButton.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte) {
            IsLibChange();
          }
        }
      }));
    }
    m_clLibraryButtonGroup.add(m_clLibWholeRadioButton);
    m_clLibraryPanel.add(m_clLibWholeRadioButton);

    m_clLibNeedRadioButton = new JRadioButton("Copy only the necessary library files");
    m_clLibNeedRadioButton.addFocusListener(this);
    m_clLibNeedRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
    if (MainPanel.isIdeMode()) {
      m_clLibNeedRadioButton.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Example: with Whole stored and Needed clicked, Whole's deselect event is skipped
          // because the stored type equals Whole, and this listener fires the event and saves.
          // After that save the stored type is Needed, so later events for this button are
          // skipped.
          if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte && !externalUpdate) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    } else {
      m_clLibNeedRadioButton.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte) {
            IsLibChange();
          }
        }
      }));
    }
    m_clLibraryButtonGroup.add(m_clLibNeedRadioButton);
    m_clLibraryPanel.add(m_clLibNeedRadioButton);

    m_clLibLinkRadioButton = new JRadioButton(
        "Add necessary library files as reference in the toolchain project configuration file");
    m_clLibLinkRadioButton.addFocusListener(this);
    m_clLibLinkRadioButton.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clLibLinkRadioButton
        .setToolTipText("Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files");
    if (MainPanel.isIdeMode()) {
      m_clLibLinkRadioButton.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte && !externalUpdate) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    } else {
      m_clLibLinkRadioButton.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
            IsLibChange();
          }
        }
      }));
    }
    m_clLibraryButtonGroup.add(m_clLibLinkRadioButton);
    m_clLibraryPanel.add(m_clLibLinkRadioButton);

    // The pack button is in the group but not on any panel, gets no focus listener and no item
    // listener, and is changed only through updateCodeGenChoiceTabVSToolchain, updateSettings or
    // save's fallback.
    m_clLibPackRadioButton = new JRadioButton("Add necessary library files as reference from the Software Pack");
    m_clLibraryButtonGroup.add(m_clLibPackRadioButton);

    
    add(m_clLibraryPanel);

   
    // generated
    m_clGeneratedPanel = new JPanel();
    m_clGeneratedPanel.setLayout(null);
    m_clGeneratedPanel.setBorder(BorderFactory.createTitledBorder("Generated files"));
    m_clGeneratedPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    m_clLibCoupleCheckBox = new JCheckBox("Generate peripheral initialization as a pair of '.c/.h' files per peripheral");
    m_clLibCoupleCheckBox.addFocusListener(this);
    m_clLibCoupleCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clLibCoupleCheckBox
        .setToolTipText("If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware");
    if (MainPanel.isIdeMode()) {
      m_clLibCoupleCheckBox.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Checkbox listeners need no externalUpdate test, because a change counts only when the
          // box differs from the stored value.
          if (m_clLibCoupleCheckBox.isSelected() != m_clProjectSettings.isCoupleFilesByIp()) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    }
    m_clGeneratedPanel.add(m_clLibCoupleCheckBox);

    m_clBackupCheckBox = new JCheckBox("Backup previously generated files when re-generating");
    m_clBackupCheckBox.addFocusListener(this);
    m_clBackupCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clBackupCheckBox
        .setToolTipText("Before re-generating, all sources & header files are saved with '.bak' extension");
    if (MainPanel.isIdeMode()) {
      m_clBackupCheckBox.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clBackupCheckBox.isSelected() != m_clProjectSettings.isBackupPreviousFiles()) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    }
    m_clGeneratedPanel.add(m_clBackupCheckBox);

    m_clKeepUserCodeCheckBox = new JCheckBox("Keep User Code when re-generating");
    m_clKeepUserCodeCheckBox.addFocusListener(this);
    m_clKeepUserCodeCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clKeepUserCodeCheckBox
        .setToolTipText("During generation, tag-delimited User Code is kept");
    if (MainPanel.isIdeMode()) {
      m_clKeepUserCodeCheckBox.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clKeepUserCodeCheckBox.isSelected() != m_clProjectSettings.isKeepUserCode()) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    }
    m_clGeneratedPanel.add(m_clKeepUserCodeCheckBox);

    m_clDeleteFilesCheckBox = new JCheckBox("Delete previously generated files when not re-generated");
    m_clDeleteFilesCheckBox.addFocusListener(this);
    m_clDeleteFilesCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clDeleteFilesCheckBox
        .setToolTipText("After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation");
    if (MainPanel.isIdeMode()) {
      m_clDeleteFilesCheckBox.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clDeleteFilesCheckBox.isSelected() != m_clProjectSettings.isDeletePreviousFiles()) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    }
    m_clGeneratedPanel.add(m_clDeleteFilesCheckBox);

    add(m_clGeneratedPanel);
    
    // HAL
    m_clHalPanel = new JPanel();
    m_clHalPanel.setLayout(null);
    m_clHalPanel.setBorder(BorderFactory.createTitledBorder("HAL Settings"));
    m_clHalPanel.setBackground(STGraphicChart.WhiteBG.getColor());
    m_clHalFreePinCheckBox = new JCheckBox("Set all free pins as analog (to optimize the power consumption)");
    m_clHalFreePinCheckBox.addFocusListener(this);
    m_clHalFreePinCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    if (MainPanel.isIdeMode()) {
      m_clHalFreePinCheckBox.addItemListener((new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          if (m_clHalFreePinCheckBox.isSelected() != m_clProjectSettings.isFreePinsAsAnalog()) {
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            save();
          }
        }
      }));
    }
    m_clHalPanel.add(m_clHalFreePinCheckBox);
    
    // This listener is added in both modes and writes the free-pins choice straight into
    // CodeGenerator and the settings. Action events come from user clicks, not from setSelected,
    // so updateSettings does not trigger it.
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
          AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
          boolean selected = abstractButton.getModel().isSelected();
          CodeGenerator.setFreePinsAsAnalog(selected);
          m_clProjectSettings.setFreePinsAsAnalog(selected);
      }
  };
  m_clHalFreePinCheckBox.addActionListener(actionListener);
  
  m_clHalFullAssertCheckBox = new JCheckBox("Enable Full Assert");
  m_clHalFullAssertCheckBox.addFocusListener(this);
  m_clHalFullAssertCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
  if (MainPanel.isIdeMode()) {
    m_clHalFullAssertCheckBox.addItemListener((new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        if (m_clHalFullAssertCheckBox.isSelected() != m_clProjectSettings.isHalFullAssert()) {
          MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
          save();
        }
      }
    }));
  }
  m_clHalPanel.add(m_clHalFullAssertCheckBox);

  add(m_clHalPanel);
  
  // Template Settings
  m_clTemplateSettingsPanel = new JPanel();
  m_clTemplateSettingsPanel.setLayout(null);
  m_clTemplateSettingsPanel.setBorder(BorderFactory.createTitledBorder("Template Settings"));
  m_clTemplateSettingsPanel.setBackground(STGraphicChart.WhiteBG.getColor());
  m_clTemplateSettingLabel = new JLabel("Select a template to generate customized code");
  m_clTemplateSettingsPanel.add(m_clTemplateSettingLabel);
  m_clTemplateSettingsButton = new JButton("Settings...");
  m_clTemplateSettingsButton.addFocusListener(this);
  m_clTemplateSettingsButton.setMargin( new Insets( 4, 0, 4, 0));
  
  m_clTemplateSettingsButton.addActionListener(new ActionListener() {
       
    public void actionPerformed(ActionEvent e) {
      // The analytics call runs in the worker's background thread; the dialog is built and shown
      // on the event dispatch thread, where done() also runs and re-shows the dialog if it is
      // still visible.
      SwingWorker worker = new SwingWorker() {
        protected Integer doInBackground() throws Exception {
          // The analytics plugin is optional; when it is absent the call is skipped and the dialog
          // still opens.
          PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
          if (analytics != null)
          {
             analytics.getSpecificTask(0, "openTemplateSettings");
          }
          // invokeAndWait blocks the worker until the lambda, including setVisible, has returned
          // on the event thread; only then does doInBackground return and done run.
          SwingUtilities.invokeAndWait(() -> {
            templateSettings = new TemplateSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, projectChoiceTab);
            templateSettings.setLocationRelativeTo(MicroXplorer.getMainFrame());
            templateSettings.setVisible(true);
          });
          // The returned value is not read by done.
          return 1;
        }
        protected void done() {         
          if (templateSettings != null && templateSettings.isVisible()) {
            templateSettings.setVisible(true);
          }
        }
      };
      worker.execute();
    } 
    
  });
  m_clTemplateSettingsPanel.add(m_clTemplateSettingsButton);
  
  add(m_clTemplateSettingsPanel);

  // The tab is first sized from the sibling tab's dimension, and this must follow the creation of
  // every panel because setDefaultSize sets their bounds.
  resize(new Rectangle(projectChoiceTab.getDim().width, projectChoiceTab.getDim().height));

}

  /**
   * Replaces the dialog reference that done() checks, so an outside owner can swap or clear it.
   */
  public void setTemplateSettingDialog(TemplateSettingsDialog dialog) {
    this.templateSettings = dialog;
  }
  
  public void setTemplateSettingPanel(TemplateSettingsPanel panel) {
    this.templateSettingsPanel = panel;
  }

  // to control radio button when check Under root
  public void updateCodeGenChoiceTabVSCheckUnderRoot(boolean bCheckUnderRoot) {

    // Selecting Needed here fires that button's item listener, so when the stored type is not
    // already Needed, the change goes through the current mode's path: an event and a save in IDE
    // mode, IsLibChange otherwise.
    if (bCheckUnderRoot) {
      m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
      if (m_clLibWholeRadioButton.isSelected()) {
        m_clLibNeedRadioButton.setSelected(bCheckUnderRoot);
      }
    } else {// we unselect check under root
      m_clLibWholeRadioButton.setEnabled(!bCheckUnderRoot);
    }
  }

  public void updateCodeGenChoiceTabVSToolchain(boolean isMDKGPDSC) {
    // The pack option is enabled only for the MDK-GPDSC case, and its tooltip is updated either
    // way.
    if (isMDKGPDSC) {
      m_clLibPackRadioButton.setEnabled(isMDKGPDSC);
      m_clLibPackRadioButton
        .setToolTipText("Needed library files are not copied to the project folder: Software Pack Library  files used as reference");
    } else {
      // Before the pack button is disabled, its selection is moved to Whole. That selection fires
      // Whole's item listener, and it does so even when generation is under the root.
      if (m_clLibPackRadioButton.isSelected()) {// if it is selected, switch to All libraries in
        // project folder
        m_clLibWholeRadioButton.setSelected(true);
      }
      m_clLibPackRadioButton.setEnabled(isMDKGPDSC);
      m_clLibPackRadioButton
          .setToolTipText("Software Pack Library files can be used only with MDK-GPDSC format");
    }

  }

  /**
   * @return the m_clLibraryButtonGroup
   */
  public ButtonGroup getM_clLibraryButtonGroup() {
    return m_clLibraryButtonGroup;
  }

  /**
   * @return the m_clLibPackRadioButton
   */
  public JRadioButton getM_clLibPackRadioButton() {
    return m_clLibPackRadioButton;
  }

  /**
   * @return the m_clLibWholeRadioButton
   */
  public JRadioButton getM_clLibWholeRadioButton() {
    return m_clLibWholeRadioButton;
  }

  /**
   * @return the m_clLibNeedRadioButton
   */
  public JRadioButton getM_clLibNeedRadioButton() {
    return m_clLibNeedRadioButton;
  }

  /**
   * @return the m_clLibLinkRadioButton
   */
  public JRadioButton getM_clLibLinkRadioButton() {
    return m_clLibLinkRadioButton;
  }

  @Override
  public void focusGained(FocusEvent e) {

  }

  @Override
  public void focusLost(FocusEvent e) {
    // Each time a control with this listener loses focus, the whole widget state is written back,
    // even when nothing changed.
    save();
  }


  /**
   * Runs outside IDE mode when a library radio button changes and the stored type differs from
   * that button. For Whole or Needed it may warn through checkLibOptionChange, and for the
   * reference button it stores the type directly without a warning.
   */
  public void IsLibChange() {
    int i;

    // we just modify the value of Library copy type
    boolean bSaveOk = true;

    if (m_clProjectSettings.isProjectLoaded()) {
      // For a loaded project, the type compared below is reloaded from the MxSystem property,
      // which defaults to LibraryCopy_DefaultCte; a value that is not an integer makes parseInt
      // throw NumberFormatException.
      i = Integer.parseInt(MxSystem.getMxSystem().getProperty("ProjectManager.LibraryCopy", String.valueOf(LibraryCopy_DefaultCte)));
      m_clProjectSettings.setLibraryCopyType(i);
    }

    // The Whole and Needed branches do not store the new type; only the warning is shown here, and
    // save records the choice.
    if (m_clLibWholeRadioButton.isSelected()) {
      if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_WholeUsedCte) {
       checkLibOptionChange();
      }
    } else if (m_clLibNeedRadioButton.isSelected()) {
      if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_NeededCte) {
        checkLibOptionChange();
      }
    } else if (m_clLibLinkRadioButton.isSelected()) {
      if (m_clProjectSettings.getLibraryCopyType() != LibraryCopy_ReferenceCte) {
        m_clProjectSettings.setLibraryCopyType(LibraryCopy_ReferenceCte);
      }
    }
  }

  private void checkLibOptionChange() {
    // The suffix is appended with no separator, so a toolchain location "C:\work\Demo" gives the
    // path "C:/work/Demo.extSettings".
    String m_sSettingsLocation = m_clProjectSettings.getToolChainLocation().replace("\\", "/") + ".extSettings";
    File sSettingsFile = new File(m_sSettingsLocation);   

    if ( m_clMainFrame == null) {
      m_clMainFrame = MicroXplorer.getIMainFrame();
    } 
    // The dialog offers only OK, so it only informs; its return value is ignored and the choice is
    // never reverted.
    String[] options = {"OK"};
    String sWarningMessage = "<html>WARNINGS:<br> &nbsp </br><b><br>You have changed your project option.</br> </b>";
    sWarningMessage += " <br> &nbsp </br></br><b><br>You must maintain your extSettings file in coherence with new project option</br> </b><br> &nbsp </br> </html>"; 
    // Without an existing .extSettings file the change passes silently, and the dialog has no
    // parent component.
    if ( sSettingsFile.exists() ) {
      GuiUtils.showOptionDialogWithCustomOptions(null ,  
              sWarningMessage, "Warning: Code Generation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
              MXGuiUtils.getApplicationIcon(), options, options[0]);


    }
  }



}

package com.st.microxplorer.plugins.projectmanager.util;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Display a progress bar window
 */
public class ProgressBarDialog extends JDialog implements GuiConstants, ActionListener, PropertyChangeListener {

    /**
     * Logger definition
     */
    static final Logger log = Logger.getLogger(ProgressBarDialog.class.getName());

    // Dialog constants
    private static final long serialVersionUID = -3955943559496940495L;

    /**
     * Dialog Width
     */
    private static final int ProgressBarDialog_Width = STGuiConst.resizeInt(400.0);
    /**
     * Dialog Height
     */
    private static final int ProgressBarDialog_Height = STGuiConst.resizeInt(130.0);

    // Dialog attributes
    /**
     * Parent frame of the dialog
     */
    private Frame m_clParentFrame;
    /**
     * Layer pane of the dialogue window
     */
    private JLayeredPane m_clLayerPanel;
    /**
     * List of label that display the name of the check
     */
    private ArrayList<JLabel> m_CheckingLabelList;
    /**
     * List of progress bar that display the progress pourcentage
     */
    private ArrayList<JProgressBar> m_CheckingProgressBarList;
    /**
     * "Cancel" button
     */
    private JButton m_CancelButton;
    /**
     * Send event only to the actual caller
     */
    private PropertyChangeSupport m_clCallerSignal;

    /**
     * This class implements a dialog window that can be use to display progress bar when an action is performed
     * @param clParent       the object that have created this windows
     * @param clParentFrame  the parent frame or null if independent
     * @param clWindowsIcon  icon that must be display
     */
    public ProgressBarDialog(Object clParent, Frame clParentFrame, Image clWindowsIcon) {
        // Call parent constructor
        super(clParentFrame, "", false);

        // The dialog is modeless at creation; startProgressBar(Component, boolean) can make it
        // modal later.
        setIconImage(clWindowsIcon);

        // Save ref and parent frame
        m_clParentFrame = clParentFrame;

        // Init class attributes
        m_CheckingLabelList = new ArrayList<>();
        m_CheckingProgressBarList = new ArrayList<>();
        m_clCallerSignal = new PropertyChangeSupport(this);
        // clParent must implement PropertyChangeListener, or this cast throws ClassCastException;
        // it receives the OK and cancel signals this dialog fires.
        m_clCallerSignal.addPropertyChangeListener((PropertyChangeListener) clParent);

        // The window close control does nothing, so the dialog can only be dismissed through
        // Cancel, an OK event, or setVisible(false).
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Ask fields creation
        defineWindowsFields();

        // Resize the dialog
        resize();
    }

    /**
     * Initialize the progress bar
     * @param sTitle         the window title
     * @param sProgressTitle the text displayed above the progress bar
     */
    public void initProgressBar(String sTitle, String sProgressTitle) {
        // Set window title
        setTitle(sTitle);

        // Init undeterminated action
        m_CheckingLabelList.get(0).setText(sProgressTitle);
        // Section 0 is used as an indeterminate bar until a numeric progress event switches it to
        // determinate.
        m_CheckingProgressBarList.get(0).setIndeterminate(true);

        // Hide second section
        m_CheckingLabelList.get(1).setVisible(false);
        // Only section 0 shows after init; section 1 stays hidden until a
        // Dialog_SetProgressVisible event with index 1 shows it again.
        m_CheckingProgressBarList.get(1).setVisible(false);

        // Disable cancel button
        m_CancelButton.setEnabled(false);
    }

    /**
     * Start to display a dialog and initialize it
     * @param clParent       the component of the center of the dialog
     * @param sTitle         the window title
     * @param sProgressTitle the text displayed above the progress bar
     */
    public void startProgressBar(Component clParent, String sTitle, String sProgressTitle) {
        // Initialize progress bar
        initProgressBar(sTitle, sProgressTitle);

        // Center it on the parent
        if (clParent != null) {
            setLocationRelativeTo(clParent);
        }

        // Keep it on top
        setAlwaysOnTop(true);

        // Display it
        setVisible(true);
    }

    /**
     * Display the dialog
     * @param clParent     the component of the center of the dialog
     * @param setModal     true to display a modal dialog
     */
    public void startProgressBar(Component clParent, boolean setModal) {
        // Center it on the parent
        if (clParent != null) {
            setLocationRelativeTo(clParent);
        }

        // Set dialogue modal
        setModal(setModal);

        // Display it
        show();
    }

    /**
     * Hiding the dialog also drops modality and always-on-top, so the next display starts from the
     * state asked for by the caller rather than the previous one.
     */
    @Override
    public void setVisible(boolean bVisible) {
        if (!bVisible && isModal()) {
            setModal(false);
        }
        if (!bVisible && isAlwaysOnTop()) {
            setAlwaysOnTop(false);
        }

        super.setVisible(bVisible);
    }

    /**
     * Resize the dialog and re-arrange its fields
     */
    public void resize() {
        // Set this dialog size
        setPreferredSize(new Dimension(ProgressBarDialog_Width, ProgressBarDialog_Height));
        setSize(ProgressBarDialog_Width, ProgressBarDialog_Height);
        setLocationRelativeTo(m_clParentFrame);
        setResizable(false);

        // Process windows inner size
        int iWindowsWidth = ProgressBarDialog_Width - (Border_WindowsWidthCte * 2);
        // The inner height takes off the top border plus one side border, while the width takes
        // off the side border twice.
        int iWindowsHeight = ProgressBarDialog_Height - (Border_WindowsTopCte + Border_WindowsWidthCte);

        // Rearrange fields
        int iX = Border_HMarginCte;
        int iY = Border_VMarginCte;
        int iWidth = iWindowsWidth - (Border_HMarginCte * 2);

        // Align fields on the left
        for (int iCount = 0; iCount < 2; iCount++) {
            // Move label
            m_CheckingLabelList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));
            // Modify offset
            iY += Field_HeightCte;
            // Move progress bar
            m_CheckingProgressBarList.get(iCount).setBounds(new Rectangle(iX, iY, iWidth, Field_HeightCte));
            // Modify offset
            iY += Field_HeightCte + Border_VMarginCte;
        }

        // Position right bottom cancel button
        iX = iWindowsWidth - (Border_HMarginCte + Button_WidthCte);
        // The Cancel button is pinned to the bottom-right corner of the inner area, independent of
        // the section layout above.
        iY = iWindowsHeight - (Border_VMarginCte + Button_HeightCte);
        m_CancelButton.setBounds(iX, iY, Button_WidthCte, Button_HeightCte);
    }

    /**
     * Events carry the section index in the old value; a non-Integer old value falls back to
     * section 0.
     */
    @Override
    public void propertyChange(PropertyChangeEvent clEvent) {
        int iNumber = 0;
        String sTitle = "";
        String sSentence = "";

        // Retrieve the check number (its list!)
        if (clEvent.getOldValue() instanceof Integer) {
            iNumber = (Integer) clEvent.getOldValue();
        }

        // Process the event if valid
        if (iNumber < m_CheckingLabelList.size()) {
            switch (clEvent.getPropertyName()) {
                case "Dialog_SetText":
                    if (clEvent.getNewValue() instanceof String) {
                        // Retrieve the label
                        JLabel clCheckLabel = m_CheckingLabelList.get(iNumber);

                        // Set the color
                        clCheckLabel.setText("<html><font color=" + STGraphicChart.BlackFG.getHexaColor() + ">" + (String) clEvent.getNewValue() + "</font></html>");
                    }
                    break;
                case "Dialog_SetErrorText":
                    if (clEvent.getNewValue() instanceof String) {
                        // Retrieve the label
                        JLabel clCheckLabel = m_CheckingLabelList.get(iNumber);

                        // Set the color
                        clCheckLabel.setText("<html><font color=red>" + (String) clEvent.getNewValue() + "</font></html>");
                    }
                    break;
                //show an error dialog using the easy joption fonction
                case "Dialog_SetErrorDialog":
                    if (clEvent.getOldValue() instanceof String) {
                        sTitle = (String) clEvent.getOldValue();
                    }
                    if (clEvent.getNewValue() instanceof String) {
                        sSentence = (String) clEvent.getNewValue();
                    }
                    // A message dialog here blocks until the user closes it.
                    JOptionPane.showMessageDialog(this, sSentence, sTitle, JOptionPane.ERROR_MESSAGE);
                    break;
//show an info dialog using the easy joption fonction
                case "Dialog_SetInfoDialog":
                    if (clEvent.getOldValue() instanceof String) {
                        sTitle = (String) clEvent.getOldValue();
                    }
                    if (clEvent.getNewValue() instanceof String) {
                        sSentence = (String) clEvent.getNewValue();
                    }
                    JOptionPane.showMessageDialog(this, sSentence, sTitle,
                            JOptionPane.INFORMATION_MESSAGE);
                    break;
                case "Dialog_SetInde":
                    if (clEvent.getNewValue() instanceof Boolean) {
                        // Get the progress bar
                        JProgressBar clProgressBar = m_CheckingProgressBarList.get(iNumber);
                        clProgressBar.setIndeterminate((Boolean) clEvent.getNewValue());
                    }
                    break;
                case "Dialog_SetProgress":
                    if (clEvent.getNewValue() instanceof Integer) {
                        // Get the progress bar
                        JProgressBar clProgressBar = m_CheckingProgressBarList.get(iNumber);
                        // A numeric value only shows once the bar leaves indeterminate mode, so
                        // that mode is cleared first.
                        if (clProgressBar.isIndeterminate()) {
                            clProgressBar.setIndeterminate(false);
                        }
                        // Update the value
                        clProgressBar.setValue((Integer) clEvent.getNewValue());
                    }
                    break;
                case "Dialog_SetProgressText":
                    if (clEvent.getNewValue() instanceof String) {
                        // Get the progress bar
                        JProgressBar clProgressBar = m_CheckingProgressBarList.get(iNumber);

                        sSentence = (String) clEvent.getNewValue();
                        //If the string is empty then remove the text of the progress bar.
                        if (sSentence.isEmpty()) {
                            clProgressBar.setStringPainted(false);
                        } else {
                            if (!clProgressBar.isStringPainted()) {
                                clProgressBar.setStringPainted(true);
                            }
                            // Update the value
                            clProgressBar.setString(sSentence);
                        }
                    }
                    break;

                case "Dialog_SetProgressVisible":
                    if (clEvent.getNewValue() instanceof Boolean) {
                        m_CheckingLabelList.get(iNumber).setVisible((Boolean) clEvent.getNewValue());
                        m_CheckingProgressBarList.get(iNumber).setVisible((Boolean) clEvent.getNewValue());
                    }
                    break;
                case "Dialog_PressOkButton":
                    // Only an explicit true triggers the OK signal; false or a non-Boolean value
                    // is ignored.
                    if ((clEvent.getNewValue() instanceof Boolean) && (Boolean) clEvent.getNewValue()) {
                        // The caller is signalled before the dialog hides itself.
                        m_clCallerSignal.firePropertyChange("Dialog_OkButton", false, true);
                        setVisible(false);
                    }
                    break;
                case "Dialog_SetCancelButton":
                    if ((clEvent.getNewValue() instanceof Boolean)) {
                        m_CancelButton.setEnabled((Boolean) clEvent.getNewValue());
                    }
                    break;

                case "Dialog_SetVisible":
                    if ((clEvent.getNewValue() instanceof Boolean)) {
                        setVisible((Boolean) clEvent.getNewValue());
                    }
                    break;

                default:
                    // Do NOTHING
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent clActionEvent) {
        // Retrieve event informations
        String sActionName = clActionEvent.getActionCommand();

        // Show information
        log.info("Action performed : " + sActionName);

        // Event match action inside application
        switch (sActionName) {
            // Press cancel
            case "Cancel":
                // The caller is told of the cancel before the dialog hides.
                m_clCallerSignal.firePropertyChange("Dialog_CancelButton", false, true);
                setVisible(false);
                break;
            default:
            // Do NOTHING
        }
    }

    /**
     * Define and add all the windows fields
     */
    private void defineWindowsFields() {
        // Add a layer pane
        m_clLayerPanel = new JLayeredPane();
        // The null layout means components appear only at the bounds set by resize(), which the
        // constructor calls right after this method.
        m_clLayerPanel.setLayout(null);

        // Process the 2 sections
        for (int iCount = 0; iCount < 2; iCount++) {
            // Create label
            JLabel clLabel = new JLabel();
            m_clLayerPanel.add(clLabel);
            // Save it
            m_CheckingLabelList.add(clLabel);

            // Create progress bar
            JProgressBar clProgressBar = new JProgressBar();
            clProgressBar.setMinimum(0);
            clProgressBar.setMaximum(100);
            m_clLayerPanel.add(clProgressBar);
            // Save it
            m_CheckingProgressBarList.add(clProgressBar);
        }

        // Create "Cancel" button
        m_CancelButton = new JButton();
        m_CancelButton.setText("Cancel");
        m_CancelButton.setActionCommand("Cancel");
        m_CancelButton.addActionListener(this);
        // Cancel starts disabled; only a Dialog_SetCancelButton event enables it.
        m_CancelButton.setEnabled(false);
        m_clLayerPanel.add(m_CancelButton);

        // Set the new content
        setContentPane(m_clLayerPanel);

        // Hide second section
        m_CheckingLabelList.get(1).setVisible(false);
        m_CheckingProgressBarList.get(1).setVisible(false);
    }
}

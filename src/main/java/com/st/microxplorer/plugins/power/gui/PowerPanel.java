/*
 * Swing panel that, for one MCU, resets the shared battery and SMPS state, loads that MCU's power
 * data into the PowerInfo singleton and lays out a parameter panel beside an output panel in a
 * split pane. It then acts on property-change events from those two child panels, updating
 * PowerInfo, rebuilding or refreshing the results, or marking the project modified. State is
 * shared through static fields of SharedServices: loadConfigStatus stops changes from marking the
 * project modified during build, load and import, and currentSequenceTable holds the sequence
 * rows. The event handlers, saveSequence, generatePdfReport and importConfig use the child panels
 * that build creates, so build must have succeeded first.
 */
package com.st.microxplorer.plugins.power.gui;

import com.lowagie.text.Document;
import com.st.microxplorer.plugin.IPluginMainPanel;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.gui.parameterpanel.PowerParameterPanel;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.PowerSmps;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Report;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.apache.log4j.Logger;

/**
 * Both child panels are constructed with a reference to this panel, and their events come back
 * through propertyChange.
 */
public final class PowerPanel extends JPanel implements PropertyChangeListener {
    
    private static final long  serialVersionUID           = -1626070819196480191L;
    
    /**
     * Used here only when creating the power folder fails; all other diagnostics go through
     * Traces.
     */
    final static Logger        LOGGER                     = Logger.getLogger(PowerPanel.class.getName() );
    
    /** Application main panel */
    private IPluginMainPanel   parentMainPanel;
    
    /** Inner components */
    private JSplitPane         mainPanel;
    /**
     * Both child panels stay null until build succeeds, and every catch block in build sets them
     * back to null.
     */
    private PowerParameterPanel powerParameterPanel;
    private PowerOutPanel      powerOutPanel;

    // Management of DB access.
    private PowerInfo          powerInfo;

    /**
     * Constructor
     * 
     * @param mainPanel Application main panel.
     */
    public PowerPanel(IPluginMainPanel mainPanel) {
        this.parentMainPanel = mainPanel;
        // Clears the shared flag so that setConfigToModified reports changes until a build, load
        // or import sets it again.
        setLoadConfigStatus(false);
    }
    
    /**
     * Get the power out panel.
     * 
     * @return power out panel.
     */
    public PowerOutPanel getPowerOutPanel() {
        return powerOutPanel;
    }
    
    /**
     * Get parent main panel
     * 
     * @return the parent main panel
     */
    private IPluginMainPanel getParentMainPanel() {
        return parentMainPanel;
    }

    private void setLoadConfigStatus(boolean value) {
        // A static field, so the value is seen by every PowerPanel and by any other code reading
        // SharedServices.loadConfigStatus.
        SharedServices.loadConfigStatus = value;
    }
    
    private AbstractSequenceTable getSequenceTable() {
        // Reads the static table from SharedServices rather than a field of this panel.
        return SharedServices.currentSequenceTable;
    }
    
    private void saveSequence() {
        powerOutPanel.saveSequence();
    }
    
    private void cleanSequence() {
        powerOutPanel.cleanSequenceTable();
        // Clears the undo/redo history along with the table rows.
        powerOutPanel.clearUndoRedoManager();
    }

    /**
     * Build the whole panel with all its components.
     * 
     * @param series device series
     * @param line device line
     * @param mcu device mcu
     * @param partNumber device part number
     * @return <code>true</code> in case of success, <code>false</code> otherwise
     */
    public boolean build(String series, String line, String mcu, String partNumber) {
        // Stays true unless one of the catch blocks runs.
        boolean returnCode = true;
        Frame frame = getParentMainPanel().getFrame();
        
        try {
            
            // Clears earlier content, including an error label from a failed build, so repeated
            // builds do not stack components.
            removeAll();
            // Resets the battery and SMPS singletons before data for the new MCU is loaded.
            PowerBattery.getPowerBattery().reset();
            PowerSmps.getPowerSmps().reset();

            Traces.infoTrace("[PowerPanel/build] before1");
            
            // Avoid a null pointer when no sequence table exists yet
            if (SharedServices.currentSequenceTable != null) {
                SharedServices.currentSequenceTable.removeAlItems();
            }
            Traces.infoTrace("[PowerPanel/build] before2");
            
            // Set for the whole build so that events fired while the child panels are built do not
            // mark the project modified. The catch blocks leave it set; only the success path
            // below, the constructor and the end of importConfig reset it.
            setLoadConfigStatus(true);
            
            Traces.infoTrace("[PowerPanel/build] before3");

            if (partNumber.contains("(")) {
                // Replaces everything from the first "(" to the last ")" with the first character
                // inside. For example "ab(cde)f" becomes "abcf", and because ".*" is greedy,
                // "a(bc)d(ef)" becomes "ab".
                partNumber = partNumber.replaceFirst("\\((.).*\\)", "$1");
            }

            Traces.infoTrace("[PowerPanel/build] before4");

            // Temporary storage of MCU info.
            powerInfo = PowerInfo.getPowerInfo();
            // The identifiers are set before init is called, and any exception from these steps is
            // handled by the catch blocks below.
            powerInfo.setSingletonFields(series, line, mcu, partNumber);
            powerInfo.init();
            
            Traces.infoTrace("[PowerPanel/build] before5");
            
            // Applies the saved PCC.Temperature and PCC.Vdd values to powerInfo before the child
            // panels are constructed.
            updatePowerinfoFromKeys();
            
            Traces.infoTrace("[PowerPanel/build] before6");
            
            powerOutPanel = new PowerOutPanel(this, frame);
            
            Traces.infoTrace("[PowerPanel/build] before7");
            
            powerParameterPanel = new PowerParameterPanel(this, frame);
            STScrollPane scrollPane = new STScrollPane(powerParameterPanel);
            
            Traces.infoTrace("[PowerPanel/build] after");
            
            // Build the main panel.
            mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, powerOutPanel);
            mainPanel.setOneTouchExpandable(true);
            // Places the divider 380 pixels from the left, which sets the starting width of the
            // parameter side.
            mainPanel.setDividerLocation(380);
            
            SplitPaneUI divUI = mainPanel.getUI();
            if (divUI instanceof BasicSplitPaneUI) {
                BasicSplitPaneUI bsplpUI = (BasicSplitPaneUI)divUI;
                bsplpUI.getDivider();
            }
            
            setLayout(new BorderLayout());
            add(mainPanel, BorderLayout.CENTER);
            
            // Create a folder dedicated to pcc
            createPowerFolder();
                       
            setLoadConfigStatus(false);
            
        } catch (FileNotFoundException e) {
            // Nulling the fields lets saveConfig skip both panels, and the panel shows only the
            // error label.
            powerInfo = null;
            powerOutPanel = null;
            powerParameterPanel = null;
            
            // MCU not supported: database fail !
            JLabel error = new JLabel(mcu + " " + PowerMsg.get().MCU_NOT_SUPPORTED_MESSAGE);
            add(error);
            Traces.exceptionTrace("[PowerPanel] Exception1 caught when loading "
                    + "MCU: " + e.getMessage());
            
            returnCode = false;
        } catch (DbException e) {
            powerInfo = null;
            powerOutPanel = null;
            powerParameterPanel = null;
            
            // MCU not functional because of corrupted database
            JLabel error = new JLabel(mcu + " " + PowerMsg.get().MCU_NOT_SUPPORTED_CORRUPTED_FILE_MESSAGE);
            add(error);
            Traces.exceptionTrace("[PowerPanel] Exception2 caught when loading "
                    + "MCU: " + e.getMessage());
            
            returnCode = false;
        } catch (Exception e) {
            powerInfo = null;
            powerOutPanel = null;
            powerParameterPanel = null;
            
            // MCU not supported: not in DB !
            JLabel error = new JLabel(mcu + " " + PowerMsg.get().MCU_NOT_SUPPORTED_IN_DB_MESSAGE);
            add(error);
            Traces.exceptionTrace("[PowerPanel] Exception3 caught when loading "
                    + "MCU: " + e.getMessage());
            
            returnCode = false;
        }
        
        return returnCode;
    }
    
    private void createPowerFolder() {
        // mkdir creates only the last path element. A failure is logged but not thrown, so build
        // still returns true.
        String powerFolderPath = SharedServices.getPowerFolderPath();
        File powerFilePath = new File(powerFolderPath);
        
        if (!powerFilePath.exists()) {
            boolean created = powerFilePath.mkdir();
            if (!created) {
                LOGGER.error("Could not create power folder: " + powerFolderPath);
            }
        }
    }

    private void updatePowerinfoFromKeys() {
        int temperature = 0;
        
        // Temperature
        try {
            // Only values above zero are applied, so the "0" default and negative values leave
            // powerInfo unchanged. A value such as "25.5" throws NumberFormatException, which is
            // traced, and the temperature is left as it was.
            temperature = Integer.valueOf(SharedServices.getProperty("PCC.Temperature", "0"));
            
            if (temperature > 0) {
                powerInfo.setTemperature(temperature);
            }
            
        } catch (NumberFormatException e) {
            Traces.exceptionTrace("[PowerPanel] updatePowerinfoFromKeys : Temperature from .ioc file is wrong !");
        }
        
        // Vdd voltage
        try {
            // Parses "3.3" to 3.3f and applies it. "0.0" or a negative value is ignored, and text
            // that cannot be parsed is only traced.
            Float vdd = Float.valueOf(SharedServices.getProperty("PCC.Vdd", "0.0"));
            
            Traces.debugTrace("[PowerPanel/updatePowerinfoFromKeys] vdd1: " + vdd);
            
            if (vdd > 0.0f) {
                powerInfo.setVdd(vdd);
            }
        } catch (NumberFormatException e) {
            Traces.exceptionTrace("[PowerPanel] updatePowerinfoFromKeys : Vdd from .ioc file is wrong !");
        }
        
    }
    
    @SuppressWarnings("nls")
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        Object source = evt.getSource();
        String propertyName = evt.getPropertyName();
        Object newValue = evt.getNewValue();
        
        // Dispatches first on the class of the source, then on the exact property name string, so
        // these names must match the ones the child panels fire.
        if (source instanceof PowerParameterPanel) {
            switch (propertyName) {
            case "Temperature Changed":
                handleTemperatureChangedEvent((Integer) newValue);
                break;
            case "Vdd Changed":
                handleVddChangedEvent((Float) newValue);
                break;
            case "Battery Changed":
                handleBatteryChangedEvent((String)newValue);
                break;
            case "Smps Changed":
                // On an SMPS change the results are recomputed, the undo history is dropped and
                // the checkbox state is refreshed.
                powerOutPanel.updateResults();
                powerOutPanel.clearUndoRedoManager();
                powerParameterPanel.enableSmpsCheckBox();

                // The static menu item may be null. When present, it is enabled only while SMPS is
                // in use.
                if (PowerPluginView.transitionsSmpsCheckerMenuItem != null) {
                    PowerPluginView.transitionsSmpsCheckerMenuItem.setEnabled(PowerSmps.getPowerSmps().isUsed());
                }
                
                revalidate();
                break;
            case "Total capacity changed":
                powerOutPanel.updateBatteryLifeEstimation();
                break;
            case "Request for save sequence":
                saveSequence();
                break;
            case "Request for clean sequence":
                cleanSequence();
                break;
            // Handled the same way as the identical event from PowerOutPanel below.
            case "Set config to modified":
                setConfigToModified();
                powerParameterPanel.enableSmpsCheckBox();
                break;
            default :
                Traces.warningTrace("Unexpected event or not yet managed !!!");
                break;
            }
        }
        else if (source instanceof PowerOutPanel) {
            if (propertyName.equals("Set config to modified")) {
                setConfigToModified();
                powerParameterPanel.enableSmpsCheckBox();
            }
            else {
                Traces.warningTrace("Unexpected event or not yet managed !!!");
            }
        }
        else {
            Traces.warningTrace("Event from an unexpected source !!! " + source.getClass());
        }
    }


    private void handleBatteryChangedEvent(String battery) {
        // A null battery value is ignored and nothing is refreshed.
        if (battery != null) {
            powerOutPanel.updateResults();
            revalidate();
        }
    }

    private void handleTemperatureChangedEvent(int temperature) {
        Traces.debugTrace("[PowerPanel/handleTemperatureChangedEvent] handleTemperatureChangedEvent start.. temperature: "
                          + temperature
                          );

        if (temperature == 0) {
            powerInfo.setTemperature(0);
        }
        else {
            powerInfo.setTemperature(temperature);
        }

        // The output panel is rebuilt only while the sequence has no rows. With rows present, the
        // new temperature is stored but the panel is not rebuilt here.
        if (getSequenceTable().getRowCount() == 0) {
            powerOutPanel.buildPowerOutPanel();
            revalidate();
        }
    }
    
    private void handleVddChangedEvent(float vdd) {
        Traces.debugTrace("[PowerPanel/handleVddChangedEvent] start: " + vdd);
            
        // A Vdd of 0 means no selection and is stored as null, unlike temperature, where 0 is
        // stored as is.
        if (vdd == 0.0f) {
            powerInfo.setVdd(null);
        }
        else {
            powerInfo.setVdd(vdd);
        }
            
        if (getSequenceTable().getRowCount() == 0) {
            powerOutPanel.buildPowerOutPanel();
            revalidate();
        }
    }
    
    /**
     * Generate the PDF report in pdf report tab.
     * 
     * @param document  pdf report document
     * @param chapterNb chapter number
     */
    public void generatePdfReport(Document document, int chapterNb) {
        // Report content is taken from the output panel, so build must have succeeded first.
        Report.generatePdf(document, chapterNb, powerOutPanel);
    }
    
    public void saveConfig() {
        // The null checks let this run after a failed build. Any failure while saving is only
        // traced, so callers cannot tell that it failed.
        try {
            if (powerOutPanel != null) {
                powerOutPanel.saveProperties();
            }
            if (powerParameterPanel != null) {
                powerParameterPanel.saveProperties();
            }
        } catch (Exception e) {
            Traces.exceptionTrace("[PowerPanel] Exception while saving PCC properties!");
        }
    }
    
    public void loadConfig(String configFileName) {
        Traces.infoTrace("[PowerPanel] loadConfig : " + configFileName);
        
        // Only sets the shared flag, and the file name is only traced. The flag stays set until
        // importConfig or a successful build clears it.
        setLoadConfigStatus(true);
    }
    
    private void setConfigToModified() {        
        // While a build, load or import is running, changes do not mark the project modified.
        if (!SharedServices.loadConfigStatus) {
            getParentMainPanel().setModified();
        }
    }
    
    public void importConfig(String fileName) {
        Traces.debugTrace("[PowerPanel/importConfig] start");

        // Both flags are cleared at the end. A NumberFormatException is caught before that point,
        // so it still lets them be cleared.
        SharedServices.loadConfigStatus = true;
        SharedServices.importConfigStatus = true;
        
        Float vdd = 0.0f;
        
        try {
            // Takes one of two paths. With no Vdd selected, a Vdd is chosen from the saved
            // property. Otherwise the saved sequence steps are imported.
            if (powerParameterPanel.getSelectedVdd() == 0.0f) {
                String value = SharedServices.getProperty("PCC.Vdd", "0.0");
                Traces.debugTrace("HERE: " + value);
                
                List<String> vddList = powerInfo.getVddList();
                Traces.debugTrace(vddList.toString());
                
                // The string "null" leaves vdd at 0, so nothing is applied below.
                if ( (value != null) && (!value.equals("null"))) {
                    // Matching is exact string equality. For example, with list ["1.8", "3.3"],
                    // the saved value "2.5" or "3.30" gives 1.8f, the first entry, and "3.3" gives
                    // 3.3f.
                    if (!vddList.contains(value)) {
                        vdd = Float.valueOf(vddList.get(0));
                    }
                    else {
                        vdd = Float.valueOf(value);
                    }
                }
                
                Traces.debugTrace("[PowerPanel/importConfig] vdd: " + vdd);

                if (vdd > 0.0f) {
                    powerInfo.setVdd(vdd);
                    powerParameterPanel.updateVddBox();
                }
            }

            // Otherwise import the steps from the config file, if any
            else {
                // A step count that is not numeric throws NumberFormatException, which is caught
                // below, and no steps are imported.
                int numberOfSteps = Integer.parseInt(SharedServices.getNumberOfSteps());
                
                if (numberOfSteps > 0) {
                    vdd = Float.valueOf(SharedServices.getProperty("PCC.Vdd", "0.0"));

                    powerOutPanel.importStepsFromConfigFile(numberOfSteps);
                    // The battery is updated with the saved Vdd, read separately from the panel's
                    // current selection, before the results are recomputed.
                    powerParameterPanel.updateBattery(vdd);
                    powerOutPanel.updateResults();
                }
            }
        } catch (NumberFormatException e) {
            Traces.exceptionTrace("NumberFormatException caught in importConfig!!!");
        }
        
        SharedServices.loadConfigStatus = false;
        SharedServices.importConfigStatus = false;
    }

}

package com.st.microxplorer.plugins.power.util;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.mcu.SequenceFileProperties;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableFactory;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * State and services shared by the whole plug-in: the current sequence table, the loading
 * flags, the folders of the plug-in's data, the project properties and a few computations.
 */
public final class SharedServices {

    /**
     * The sequence table shown in the output panel, null when there is none.
     */
    public static AbstractSequenceTable currentSequenceTable;

    /**
     * True while a project configuration is being loaded.
     */
    public static boolean loadConfigStatus;

    /**
     * True while a project configuration is being imported.
     */
    public static boolean importConfigStatus;

    /**
     * Classpath folder of the plug-in's data.
     */
    private static final String POWER_DB_RESOURCE = "/db/plugins/power/";

    /**
     * Highest junction temperature of the parts (°C).
     */
    private static final float TJ_MAX = 125.0F;

    /**
     * Junction-to-ambient thermal resistance of the package (°C/W), a 64-pin LQFP.
     */
    private static final float RTH_JA = 46.0F;

    /**
     * Separator of the peripherals in their text form.
     */
    private static final String PERIPHERAL_SEPARATOR = " ";

    private SharedServices() {
    }

    /**
     * @return the absolute path of the plug-in's data folder, ending with a separator
     */
    public static String getPowerDbFolderPath() {
        URL url = SharedServices.class.getResource(POWER_DB_RESOURCE);
        try {
            return new File(url.toURI()).getAbsolutePath() + File.separator;
        } catch (URISyntaxException e) {
            Traces.exceptionTrace("[SharedServices/getPowerDbFolderPath] " + e);
            return new File(url.getPath()).getAbsolutePath() + File.separator;
        }
    }

    /**
     * @return the folder of the RF data (ble.json), ending with a separator
     */
    public static String getPowerRfFolderPath() {
        return getPowerDbFolderPath() + "rf" + File.separator;
    }

    /**
     * @return the folder of the examples, ending with a separator
     */
    public static String getPowerExamplesFolderPath() {
        return getPowerDbFolderPath() + "examples" + File.separator;
    }

    /**
     * @return the folder of the user's PCC data, under the user's home
     */
    public static String getPowerFolderPath() {
        return System.getProperty("user.home") + File.separator + "PCC";
    }

    /**
     * @param key project property key
     * @param def value returned when the key is absent
     * @return the project property
     */
    public static String getProperty(String key, String def) {
        return MxSystem.getMxSystem().getProperty(key, def);
    }

    /**
     * Reads the property prefix + "." + key, from the project or from the loaded sequence file.
     *
     * @param type where to read it
     * @param prefix key prefix, e.g. "PCC.Seq0.Step4"
     * @param key key within the prefix, e.g. "Mode"
     * @param def value returned when the key is absent
     * @return the property
     */
    public static String getProperty(CommonConstants.LoadFileType type, String prefix, String key, String def) {
        String fullKey = prefix + "." + key;
        if (type == CommonConstants.LoadFileType.FROM_CONFIG_FILE) {
            return getProperty(fullKey, def);
        }
        return SequenceFileProperties.getInstance().getProperties().getProperty(fullKey, def);
    }

    /**
     * @return the sequence table of the current MCU, created on the first call after a change of
     *         project (when currentSequenceTable is null)
     */
    public static AbstractSequenceTable getCurrentSequenceTable() {
        if (currentSequenceTable == null) {
            currentSequenceTable = SequenceTableFactory.getSequenceTable();
        }
        return currentSequenceTable;
    }

    /**
     * @return the number of steps of the project's sequence (project key PCC.Seq0), "0" when none
     */
    public static String getNumberOfSteps() {
        return getProperty("PCC.Seq0", "0");
    }

    /**
     * @param peripherals peripherals separated by a space, "" for none
     * @return the peripherals, in their order
     */
    public static Set<String> stringToPeriphSet(String peripherals) {
        return new LinkedHashSet<>(stringToPeriphList(peripherals));
    }

    /**
     * @param peripherals peripherals separated by a space, "" for none
     * @return the peripherals, in their order
     */
    public static List<String> stringToPeriphList(String peripherals) {
        List<String> result = new ArrayList<>();
        for (String peripheral : peripherals.split(PERIPHERAL_SEPARATOR)) {
            if (!peripheral.isEmpty()) {
                result.add(peripheral);
            }
        }
        return result;
    }

    /**
     * @param peripherals peripherals
     * @return the peripherals separated by a space, "" for none
     */
    public static String peripherListToString(List<String> peripherals) {
        return join(peripherals);
    }

    /**
     * @param peripherals peripherals
     * @return the peripherals separated by a space, "" for none
     */
    public static String peripherSetToString(Set<String> peripherals) {
        return join(peripherals);
    }

    private static String join(Collection<String> peripherals) {
        return String.join(PERIPHERAL_SEPARATOR, peripherals);
    }

    /**
     * Wattage of a part with two supplies: secondaryIdd * vdd + idd * vddcore.
     *
     * @param secondaryIdd current on Vdd (nA)
     * @param vdd Vdd (V)
     * @param idd current on Vddcore (nA)
     * @param vddcore Vddcore (V)
     * @return the wattage (nW)
     */
    public static Float calculateWattage(Float secondaryIdd, Float vdd, Float idd, Float vddcore) {
        return secondaryIdd * vdd + idd * vddcore;
    }

    /**
     * Highest ambient temperature for a step: Tj max - Rth * P, with P = idd * vdd.
     *
     * @param idd current of the step (nA)
     * @param vdd Vdd (V)
     * @return the highest ambient temperature (°C)
     */
    public static float calculateTaMax(Float idd, Float vdd) {
        float watts = idd * vdd / 1.0E9F;
        return TJ_MAX - RTH_JA * watts;
    }

    /**
     * @param lifeEstimation battery life as ConversionUnit.getBatteryLifeEstimation writes it
     * @return the battery life to display
     */
    public static String getLifeEstimation(String lifeEstimation) {
        return lifeEstimation;
    }
}

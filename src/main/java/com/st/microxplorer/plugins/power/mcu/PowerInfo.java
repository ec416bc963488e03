package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.api.APISeries;
import com.st.microxplorer.plugins.power.api.AllSeriesDatasheets;
import com.st.microxplorer.plugins.power.api.AllSeriesDie;
import com.st.microxplorer.plugins.power.api.AllSeriesLine;
import com.st.microxplorer.plugins.power.api.AllSeriesOperatingPowerMode;
import com.st.microxplorer.plugins.power.api.AllSeriesSeries;
import com.st.microxplorer.plugins.power.api.SmpsMode;
import com.st.microxplorer.plugins.power.gui.parameterpanel.BlePane;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTableSmps;
import com.st.microxplorer.plugins.power.mcu.usecaselist.IUseCaseList;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseList;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseListFactory;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseListH7;
import com.st.microxplorer.plugins.power.mcu.usecaselist.UseCaseTransitionFilter;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The MCU the plug-in works on: its identity, its data set (Vdd and temperature lists, flags,
 * DMIPS factors, datasheet, default SMPS, use cases), the chosen Vdd and temperature, and the
 * use-case list the step dialog filters.
 * <br>
 * The data set of an MCU lies in the data folder under mcu/SERIES/MCU/: mcu.properties, the use
 * cases in usecases.csv (the format of UseCaseList.readUseCasesFile) and, for MCUs with an SMPS,
 * smps.csv (Name,Type,Vin,Vout,QuiescentCurrent,OffCurrent,Efficiency; V, nA and %).
 */
public final class PowerInfo {
    private static final String DATASHEET_NOT_AVAILABLE = "not yet available";
    private static final String SERIES_NODE = "//AllSeries/Series";

    private static PowerInfo powerInfo;

    private String series;
    private String line;
    private String mcu;
    private String partNumber;

    private List<String> vddList;
    private List<Integer> temperatureList;
    private boolean dualcore;
    private boolean powerDomains;
    private boolean smps;
    private boolean rf;
    private boolean examples;
    private Map<String, Float> dmipsFactors;
    private String datasheetDocID;
    private String datasheetRevision;
    private String datasheetInternetId;
    private Map<String, SmpsEntry> defaultSmps;

    private Float vdd;
    private int temperature;
    private int currentCpuFrequency;
    private List<Object> useCaseRecords;    // Flat records of the current use-case source
    private IUseCaseList useCaseList;

    private BlePane blePane;

    // Transitions checkers
    private AllSeriesSeries checkerSeriesData;   // Series data of the MCU named checkerMcu
    private String checkerMcu;
    private String logForOneTransition = "";
    private String smpsLogForOneTransition = "";
    private boolean smpsTransitionCheckerFlag;
    private float bleConsumptionWithSmpsStop0;
    private float bleConsumptionWithSmpsStop1;
    private float bleConsumptionWithSmpsStop2;
    private float bleConsumptionWithoutSmpsStop0;
    private float bleConsumptionWithoutSmpsStop1;
    private float bleConsumptionWithoutSmpsStop2;

    /**
     * One SMPS of the data set.
     */
    private static final class SmpsEntry {
        private String type;
        private float vout;
        private float quiescentCurrent;
        private float offCurrent;
        private int efficiency;
    }

    private PowerInfo() {
    }

    /**
     * @return the single instance
     */
    public static synchronized PowerInfo getPowerInfo() {
        if (powerInfo == null) {
            powerInfo = new PowerInfo();
        }
        return powerInfo;
    }

    /**
     * Sets the MCU that init loads.
     *
     * @param series series, e.g. STM32L4
     * @param line line, e.g. STM32L4x6
     * @param mcu MCU name, which names its data set
     * @param partNumber part number, as listed with its datasheet in series.xml
     */
    public void setSingletonFields(String series, String line, String mcu, String partNumber) {
        this.series = series;
        this.line = line;
        this.mcu = mcu;
        this.partNumber = partNumber;
    }

    /**
     * Loads the data set of the MCU and its series, and builds the use-case list. The Vdd is unset;
     * the temperature is the first of the list, except on STM32MP1 where it is unset (0).
     *
     * @throws FileNotFoundException if the MCU has no data set
     * @throws DbException if the data set or series.xml is corrupt
     */
    public void init() throws FileNotFoundException, DbException {
        String dbFolder = SharedServices.getPowerDbFolderPath();
        String mcuFolder = getMcuFolder(series, mcu);
        Properties properties = readProperties(mcuFolder + "mcu.properties");
        try {
            vddList = new ArrayList<String>();
            for (String value : properties.getProperty("VddList").split(",")) {
                vddList.add(String.valueOf(Float.valueOf(value)));
            }
            temperatureList = new ArrayList<Integer>();
            for (String value : properties.getProperty("TemperatureList").split(",")) {
                temperatureList.add(Integer.valueOf(value));
            }
            dualcore = Boolean.parseBoolean(properties.getProperty("DualCore"));
            powerDomains = Boolean.parseBoolean(properties.getProperty("PowerDomains"));
            smps = Boolean.parseBoolean(properties.getProperty("Smps"));
            rf = Boolean.parseBoolean(properties.getProperty("Rf"));
            examples = Boolean.parseBoolean(properties.getProperty("Examples"));
            dmipsFactors = new HashMap<String, Float>();
            for (String key : properties.stringPropertyNames()) {
                if (key.startsWith("Dmips.")) {
                    dmipsFactors.put(key.substring("Dmips.".length()), Float.valueOf(properties.getProperty(key)));
                }
            }
            datasheetRevision = properties.getProperty("DatasheetRevision", "");
            datasheetInternetId = properties.getProperty("DatasheetInternetId", DATASHEET_NOT_AVAILABLE);
            defaultSmps = new LinkedHashMap<String, SmpsEntry>();
            if (smps) {
                readDefaultSmps(mcuFolder + "smps.csv");
            }
        } catch (IOException | RuntimeException e) {
            throw new DbException("Corrupted data set of " + mcu + ": " + e);
        }

        APISeries apiSeries = new APISeries();
        apiSeries.loadAllSeries(dbFolder + "series.xml");
        AllSeriesSeries seriesData = apiSeries.getSeriesData(series, SERIES_NODE);
        if (seriesData == null) {
            throw new DbException("Series " + series + " missing in series.xml");
        }
        datasheetDocID = "";
        for (AllSeriesLine seriesLine : seriesData.getLines()) {
            for (AllSeriesDie die : seriesLine.getDies()) {
                for (AllSeriesDatasheets datasheet : die.getDatasheets()) {
                    if (datasheet.getPartNumbers().contains(partNumber)) {
                        datasheetDocID = datasheet.getDocID();
                    }
                }
            }
        }

        vdd = null;
        temperature = series.equals("STM32MP1") ? 0 : temperatureList.get(0);
        currentCpuFrequency = 0;
        blePane = null;
        try {
            useCaseRecords = UseCaseList.readUseCasesFile(mcuFolder + "usecases.csv");
            reloadUseCases();
        } catch (IOException | RuntimeException e) {
            throw new DbException("Corrupted use cases of " + mcu + ": " + e);
        }
        Traces.infoTrace("[PowerInfo/init] " + mcu + ": " + useCaseList.getNumberUseCases() + " use cases");
    }

    private static String getMcuFolder(String series, String mcu) {
        return SharedServices.getPowerDbFolderPath() + "mcu" + File.separator + series + File.separator + mcu
                + File.separator;
    }

    private static Properties readProperties(String fileName) throws FileNotFoundException, DbException {
        Properties properties = new Properties();
        try (InputStream input = new FileInputStream(fileName)) {
            properties.load(input);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new DbException("Cannot read " + fileName + ": " + e);
        }
        return properties;
    }

    private void readDefaultSmps(String fileName) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            reader.readLine(); // header
            String text;
            while ((text = reader.readLine()) != null) {
                String[] values = text.split(",", -1);
                SmpsEntry entry = new SmpsEntry();
                entry.type = values[1];
                entry.vout = Float.parseFloat(values[3]);
                entry.quiescentCurrent = Float.parseFloat(values[4]);
                entry.offCurrent = Float.parseFloat(values[5]);
                entry.efficiency = Integer.parseInt(values[6]);
                defaultSmps.put(values[0], entry);
            }
        }
    }

    /**
     * @return the series, e.g. STM32L4
     */
    public String getSeries() {
        return series;
    }

    /**
     * @return the line, e.g. STM32L4x6
     */
    public String getLine() {
        return line;
    }

    /**
     * @return the MCU name
     */
    public String getMcu() {
        return mcu;
    }

    /**
     * @return the part number
     */
    public String getPartNumber() {
        return partNumber;
    }

    /**
     * @return the chosen Vdd (V), null while none is chosen
     */
    public Float getVdd() {
        return vdd;
    }

    /**
     * Stores the Vdd and, once the Vdd and the temperature are set, reloads the use cases.
     *
     * @param vdd Vdd (V), null when none is chosen
     */
    public void setVdd(Float vdd) {
        this.vdd = vdd;
        if (!isIncomplete()) {
            reloadUseCases();
        }
    }

    /**
     * @return the Vdd values of the MCU, as String.valueOf(Float) texts
     */
    public List<String> getVddList() {
        return vddList;
    }

    /**
     * @return the chosen temperature (°C), 0 while none is chosen
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Stores the temperature (junction on STM32MP1, ambient otherwise) and, once the Vdd and the
     * temperature are set, reloads the use cases.
     *
     * @param temperature temperature (°C), 0 when none is chosen
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
        if (!isIncomplete()) {
            reloadUseCases();
        }
    }

    /**
     * @return the temperatures of the MCU (°C)
     */
    public List<Integer> getTemperatureList() {
        return temperatureList;
    }

    /**
     * @return true while the Vdd or the temperature is not chosen
     */
    public boolean isIncomplete() {
        return (vdd == null) || (temperature <= 0);
    }

    /**
     * @return true for a dual-core MCU
     */
    public boolean isDualcoreMcuType() {
        return dualcore;
    }

    /**
     * @return true for an MCU with power domains
     */
    public boolean isPowerDomainsMcuType() {
        return powerDomains;
    }

    /**
     * @return true for an MCU with an SMPS
     */
    public boolean isMcuWithSmps() {
        return smps;
    }

    /**
     * @param series series of the MCU
     * @param mcuName MCU name
     * @return true when the data set of that MCU marks an SMPS, false when it has no data set
     */
    public static boolean isMcuWithSmps(String series, String mcuName) {
        try {
            return Boolean.parseBoolean(readProperties(getMcuFolder(series, mcuName) + "mcu.properties")
                    .getProperty("Smps"));
        } catch (FileNotFoundException | DbException e) {
            Traces.debugTrace("[PowerInfo/isMcuWithSmps] no data set for " + mcuName);
            return false;
        }
    }

    /**
     * @return true for a dual-core STM32H7 with an SMPS
     */
    public boolean isH7DualcoreMcuWithSmps() {
        return series.equals("STM32H7") && dualcore && smps;
    }

    /**
     * @return true for an MCU with a radio (BLE)
     */
    public boolean isMcuWithRf() {
        return rf;
    }

    /**
     * @return true when examples exist for the MCU
     */
    public boolean isExamplesFeatureSupported() {
        return examples;
    }

    /**
     * @param fetchType memory the CPU fetches from
     * @return the DMIPS per MHz for that fetch type, 0 for an unknown one
     */
    public Float getDmipsFactor(String fetchType) {
        Float factor = dmipsFactors.get(fetchType);
        return (factor == null) ? Float.valueOf(0.0f) : factor;
    }

    /**
     * @return the datasheet ID for the datasheet link, "not yet available" when there is none
     */
    public String getDatasheetInternetId() {
        return datasheetInternetId;
    }

    /**
     * @return the datasheet of the part number and its revision, e.g. "DS10198 Rev 8"
     */
    public String getDatasheetDocIDAndRevision() {
        return datasheetDocID + " " + datasheetRevision;
    }

    /**
     * @return the names of the SMPS of the data set, empty for an MCU without an SMPS
     */
    public List<String> getDefaultSmpsList() {
        return new ArrayList<String>(defaultSmps.keySet());
    }

    /**
     * @param smpsName SMPS of the default list
     * @param dbType SMPS database; the data set is the default database, the only one held here
     * @return the output voltage (V)
     */
    public float fetchSmpsVout(String smpsName, String dbType) {
        return defaultSmps.get(smpsName).vout;
    }

    /**
     * @param smpsName SMPS of the default list
     * @param dbType SMPS database; the data set is the default database, the only one held here
     * @return the off current (nA)
     */
    public float fetchSmpsOffCurr(String smpsName, String dbType) {
        return defaultSmps.get(smpsName).offCurrent;
    }

    /**
     * @param smpsName SMPS of the default list
     * @param dbType SMPS database; the data set is the default database, the only one held here
     * @return the quiescent current (nA)
     */
    public float fetchSmpsQCurr(String smpsName, String dbType) {
        return defaultSmps.get(smpsName).quiescentCurrent;
    }

    /**
     * @param smpsName SMPS of the default list
     * @param dbType SMPS database; the data set is the default database, the only one held here
     * @return the efficiency (%)
     */
    public int fetchSmpsEff(String smpsName, String dbType) {
        return defaultSmps.get(smpsName).efficiency;
    }

    /**
     * @param smpsName SMPS of the default list
     * @param dbType SMPS database; the data set is the default database, the only one held here
     * @return the SMPS type
     */
    public String fetchSmpsType(String smpsName, String dbType) {
        return defaultSmps.get(smpsName).type;
    }

    /**
     * @return the BLE pane, null when the MCU has none
     */
    public BlePane getBlePane() {
        return blePane;
    }

    /**
     * @param blePane BLE pane of the parameter panel
     */
    public void setBlePane(BlePane blePane) {
        this.blePane = blePane;
    }

    /**
     * @param consumption BLE average consumption in STOP0 with SMPS
     */
    public void setbleConsumptionWithSmpsStop0(float consumption) {
        bleConsumptionWithSmpsStop0 = consumption;
    }

    /**
     * @param consumption BLE average consumption in STOP1 with SMPS
     */
    public void setbleConsumptionWithSmpsStop1(float consumption) {
        bleConsumptionWithSmpsStop1 = consumption;
    }

    /**
     * @param consumption BLE average consumption in STOP2 with SMPS
     */
    public void setbleConsumptionWithSmpsStop2(float consumption) {
        bleConsumptionWithSmpsStop2 = consumption;
    }

    /**
     * @param consumption BLE average consumption in STOP0 without SMPS
     */
    public void setbleConsumptionWithoutSmpsStop0(float consumption) {
        bleConsumptionWithoutSmpsStop0 = consumption;
    }

    /**
     * @param consumption BLE average consumption in STOP1 without SMPS
     */
    public void setbleConsumptionWithoutSmpsStop1(float consumption) {
        bleConsumptionWithoutSmpsStop1 = consumption;
    }

    /**
     * @param consumption BLE average consumption in STOP2 without SMPS
     */
    public void setbleConsumptionWithoutSmpsStop2(float consumption) {
        bleConsumptionWithoutSmpsStop2 = consumption;
    }

    /**
     * @return the log folder (system property pcc.logFolder), "" when it is not set
     */
    public String getLogFolder() {
        return System.getProperty("pcc.logFolder", "");
    }

    // Use cases

    /**
     * Rebuilds the use-case list from every use case of the current source, filters unset.
     */
    public void getAllUseCases() {
        useCaseList = UseCaseListFactory.getUseCaseList();
        useCaseList.makeUseCaseList(useCaseRecords);
    }

    /**
     * Rebuilds the use-case list for one temperature, filters unset (only STM32MP1 use cases carry
     * a temperature).
     *
     * @param temperature temperature (°C)
     */
    public void getUseCasesAtOneTemperature(int temperature) {
        useCaseList = UseCaseListFactory.getUseCaseList();
        useCaseList.makeNewUseCaseList(useCaseRecords, temperature);
    }

    private void reloadUseCases() {
        if (series.equals("STM32MP1")) {
            getUseCasesAtOneTemperature(temperature);
        } else {
            getAllUseCases();
        }
    }

    /**
     * Reloads the use cases when the list holds none.
     */
    public void ensureCaseTableIsValid() {
        if (!useCaseList.isValid()) {
            reloadUseCases();
        }
    }

    /**
     * Unsets every filter and makes every use case available again.
     */
    public void resetUseCasesList() {
        resetUseCasesList(true);
    }

    /**
     * Unsets every filter and makes every use case available again.
     *
     * @param updateDisplay true to trace the available use cases
     */
    public void resetUseCasesList(boolean updateDisplay) {
        useCaseList.resetCurrentUseCase();
        useCaseList.resetUseCasesList(updateDisplay);
    }

    /**
     * Narrows the use cases to a filter; "DOMAIN" (a List of the three domain modes) resets the
     * clock filters and applies the mode, range and domain modes (STM32H7, STM32MP1).
     *
     * @see IUseCaseList#applyFilter(String, Object)
     */
    @SuppressWarnings("unchecked")
    public void applyFilter(String field, Object value) {
        if (field.equals(UseCaseListH7.DOMAIN_FILTER)) {
            resetUseCaseAndApplyDomains((List<String>) value);
        } else {
            useCaseList.applyFilter(field, value);
        }
    }

    /**
     * Clears one filter and applies the others again.
     */
    public void resetFilter(String field) {
        useCaseList.resetFilter(field);
    }

    /**
     * Resets the clock filters and applies the mode, range and domain modes (STM32H7, STM32MP1).
     *
     * @param domainModes modes of the three domains
     */
    public void resetUseCaseAndApplyDomains(List<String> domainModes) {
        ((UseCaseListH7) useCaseList).resetUseCaseAndApplyDomainModes(domainModes);
    }

    /**
     * @return the distinct values of a field among the available use cases
     */
    public List getAvailableListOf(String field) {
        return useCaseList.getAvailableListOf(field);
    }

    /**
     * @return the number of available use cases
     */
    public int getNumberOfAvailableUseCases() {
        return useCaseList.getNumberOfAvailableUseCases();
    }

    /**
     * @return the number of available use cases
     */
    public int getNbUseCasesAvailable() {
        return getNumberOfAvailableUseCases();
    }

    /**
     * @return true when no use case is available
     */
    public boolean isUseCaseListEmpty() {
        return useCaseList.isEmpty();
    }

    /**
     * @return the consumption (nA) of the available use case matching the step, 0 when none does
     */
    public float getConfigConsumption(AbstractPowerStep step) {
        return useCaseList.getConfigConsumption(step);
    }

    /**
     * @return the secondary consumption (nA) of the use case matching the step (STM32H7, STM32MP1)
     */
    public float getSecondaryIdd(AbstractPowerStep step) {
        return ((UseCaseListH7) useCaseList).getConfigSecondaryConsumption(step);
    }

    /**
     * @param oscillator oscillator of the step
     * @param cpuFrequency user CPU frequency (Hz)
     * @return the consumption (nA) interpolated over the CPU frequency between the available use
     *         cases of that oscillator
     */
    public float getInterpolatedConsumption(String oscillator, float cpuFrequency) {
        return ((UseCaseList) useCaseList).getInterpolatedConsumption(oscillator, cpuFrequency);
    }

    /**
     * @param cpuFrequency CPU frequency of the step being edited (Hz)
     */
    public void setCurrentCpuFrequency(int cpuFrequency) {
        currentCpuFrequency = cpuFrequency;
    }

    /**
     * Makes a use-case CSV file the source of the use cases and reloads them; on a read error the
     * use cases stay as they were.
     *
     * @param fileName use-case file
     */
    public void loadUseCasesFile(String fileName) {
        try {
            useCaseRecords = UseCaseList.readUseCasesFile(fileName);
            reloadUseCases();
            Traces.infoTrace("[PowerInfo/loadUseCasesFile] " + fileName + ": " + useCaseList.getNumberUseCases()
                    + " use cases");
        } catch (IOException | RuntimeException e) {
            Traces.errorTrace("[PowerInfo/loadUseCasesFile] Cannot load " + fileName + ": " + e);
        }
    }

    /**
     * Writes the use cases into MCU_UseCases.csv in the log folder.
     */
    public void saveUseCasesFile() {
        useCaseList.dump(currentCpuFrequency);
    }

    /**
     * @return the category of the first available use case, "" when none is left
     */
    public String getCurrentCategory() {
        return useCaseList.getCurrentCategory();
    }

    // **************************************************************************
    // Transitions checkers (operating modes and SMPS modes of series.xml)
    // **************************************************************************

    /**
     * @return the series data of the MCU, read from series.xml on the first check for that MCU
     */
    private AllSeriesSeries getCheckerSeriesData() {
        if (checkerSeriesData == null || !mcu.equals(checkerMcu)) {
            APISeries apiSeries = new APISeries();
            try {
                apiSeries.loadAllSeries(SharedServices.getPowerDbFolderPath() + "series.xml");
            } catch (FileNotFoundException | DbException e) {
                throw new IllegalStateException("series.xml cannot be read: " + e);
            }
            checkerSeriesData = apiSeries.getSeriesData(series, SERIES_NODE);
            checkerMcu = mcu;
        }
        return checkerSeriesData;
    }

    /**
     * @return the operating mode of that key, null when the series has none
     */
    private AllSeriesOperatingPowerMode getOperatingMode(String modeKey) {
        for (AllSeriesOperatingPowerMode operatingMode : getCheckerSeriesData().getOperatingModes()) {
            if (operatingMode.getKey().equals(modeKey)) {
                return operatingMode;
            }
        }
        return null;
    }

    /**
     * @return the allowed ranges of each mode allowed after that mode (an empty list allows any
     *         range), empty when the mode is not an operating mode of the series
     */
    private Map<String, List<String>> getNextModes(String mode) {
        Map<String, List<String>> nextModes = new LinkedHashMap<String, List<String>>();
        AllSeriesOperatingPowerMode operatingMode = getOperatingMode(mode);
        if (operatingMode != null) {
            for (String nextKey : operatingMode.getNextKeys()) {
                AllSeriesOperatingPowerMode nextMode = getOperatingMode(nextKey);
                nextModes.put(nextKey, (nextMode == null) ? new ArrayList<String>() : nextMode.getRanges());
            }
        }
        return nextModes;
    }

    /**
     * Narrows the available use cases to the steps allowed after the last step of the sequence:
     * a mode among the next operating modes of the last mode, in one of its ranges.
     *
     * @param lastMode mode of the last step
     * @param lastRange range of the last step
     * @param context context of the step dialog (not used by the series of the data)
     */
    public void setValidStepsForTransition(String lastMode, String lastRange, String context) {
        Traces.debugTrace("[PowerInfo/setValidStepsForTransition] after " + lastMode + ", " + lastRange + " ("
                + context + ")");
        UseCaseTransitionFilter.narrow(useCaseList, getNextModes(lastMode));
    }

    /**
     * Checks the transition between two steps: the mode of the second must be among the next
     * operating modes of the first, in one of its ranges. The log of the check is kept for
     * getLogForOneTransition.
     *
     * @param table the sequence table
     * @param rowFrom row of the first step
     * @param rowTo row of the second step
     * @return true when the transition is allowed
     */
    public boolean checkOneTransition(AbstractSequenceTable table, int rowFrom, int rowTo) {
        String fromMode = table.getMode(rowFrom);
        String toMode = table.getMode(rowTo);
        String toRange = table.getRange(rowTo);
        Map<String, List<String>> nextModes = getNextModes(fromMode);
        logForOneTransition = "    " + PowerMsg.get().NEXT_MODES_CHECKER + " " + fromMode + ": " + nextModes.keySet()
                + "\n";
        boolean allowed = nextModes.containsKey(toMode);
        if (allowed) {
            List<String> ranges = nextModes.get(toMode);
            logForOneTransition += "    " + PowerMsg.get().RANGES_CHECKER + " " + toMode + ": "
                    + (ranges.isEmpty() ? PowerMsg.get().ANY_RANGE_CHECKER : ranges.toString()) + "\n";
            allowed = ranges.isEmpty() || ranges.contains(toRange);
        }
        return allowed;
    }

    /**
     * @return the log of the last checkOneTransition
     */
    public String getLogForOneTransition() {
        return logForOneTransition;
    }

    /**
     * @return the SMPS mode of that name in the series, null when there is none
     */
    private SmpsMode getSmpsMode(String name) {
        for (SmpsMode smpsMode : getCheckerSeriesData().getSmpsModes()) {
            if (smpsMode.getName().equals(name)) {
                return smpsMode;
            }
        }
        return null;
    }

    /**
     * @return true when the (mode, range) meets the conditions; no condition allows everything, and
     *         a mode without ranges allows any range
     */
    private static boolean meetsConditions(Map<String, List<String>> conditions, String mode, String range) {
        if (conditions.isEmpty()) {
            return true;
        }
        List<String> ranges = conditions.get(mode);
        return ranges != null && (ranges.isEmpty() || ranges.contains(range));
    }

    /**
     * @return true when the step of that row is allowed in its SMPS mode; a step that does not go
     *         through the SMPS (PowerSmps.NOT_USED_MODE) always is
     */
    private boolean checkSmpsModeOfRow(SequenceTableSmps table, int row) {
        String smpsModeName = table.getSmps(row);
        if (smpsModeName.equals(PowerSmps.NOT_USED_MODE)) {
            smpsLogForOneTransition += "    " + PowerMsg.get().SMPS_NOT_USED + "\n";
            return true;
        }
        SmpsMode smpsMode = getSmpsMode(smpsModeName);
        if (smpsMode == null) {
            smpsLogForOneTransition += "    " + PowerMsg.get().SMPS_CONDITIONS_CHECKER + " " + smpsModeName + ": []\n";
            return false;
        }
        smpsLogForOneTransition += "    " + PowerMsg.get().SMPS_CONDITIONS_CHECKER + " " + smpsModeName + ": "
                + smpsMode.getConditions() + "\n";
        return meetsConditions(smpsMode.getConditions(), table.getMode(row), table.getRange(row));
    }

    /**
     * Checks the SMPS transition between two steps: the SMPS mode B of the second step must be
     * among the next SMPS modes of the SMPS mode A of the first, the second step must meet the
     * conditions of that next-mode entry, and it must meet the conditions of B. Steps that do not
     * go through the SMPS are not constrained. The log is kept for getSmpsLogForOneTransition.
     *
     * @param table the sequence table
     * @param rowFrom row of the first step
     * @param rowTo row of the second step
     * @return true when the transition is allowed
     */
    public boolean checkOneSmpsTransition(SequenceTableSmps table, int rowFrom, int rowTo) {
        smpsLogForOneTransition = "";
        String fromSmps = table.getSmps(rowFrom);
        String toSmps = table.getSmps(rowTo);
        boolean allowed = true;
        if (!fromSmps.equals(PowerSmps.NOT_USED_MODE) && !toSmps.equals(PowerSmps.NOT_USED_MODE)) {
            SmpsMode fromMode = getSmpsMode(fromSmps);
            SmpsMode nextEntry = null;
            List<String> nextNames = new ArrayList<String>();
            if (fromMode != null) {
                for (SmpsMode next : fromMode.getNextModes()) {
                    nextNames.add(next.getName());
                    if (next.getName().equals(toSmps)) {
                        nextEntry = next;
                    }
                }
            }
            smpsLogForOneTransition += "    " + PowerMsg.get().SMPS_NEXT_MODES_CHECKER + " " + fromSmps + ": "
                    + nextNames + "\n";
            allowed = nextEntry != null
                    && meetsConditions(nextEntry.getConditions(), table.getMode(rowTo), table.getRange(rowTo));
        }
        return checkSmpsModeOfRow(table, rowTo) && allowed;
    }

    /**
     * @return the log of the last checkOneSmpsTransition or checkSmpsModeOfOneStep
     */
    public String getSmpsLogForOneTransition() {
        return smpsLogForOneTransition;
    }

    /**
     * Checks the only step of a one-step sequence against the conditions of its SMPS mode.
     *
     * @param table the sequence table
     * @return true when the step is allowed in its SMPS mode
     */
    public boolean checkSmpsModeOfOneStep(SequenceTableSmps table) {
        smpsLogForOneTransition = "";
        return checkSmpsModeOfRow(table, 0);
    }

    /**
     * @param enabled true when the SMPS transitions checker is on
     */
    public void setSmpsTransitionCheckerFlag(boolean enabled) {
        smpsTransitionCheckerFlag = enabled;
    }

    /**
     * @return true when the SMPS transitions checker is on
     */
    public boolean isSmpsTransitionCheckerEnabled() {
        return smpsTransitionCheckerFlag;
    }
}

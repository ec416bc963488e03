package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The use cases of an MCU and the filters the step dialog applies to them.
 * <br>
 * The filters live in currentUseCase: "" marks an unset text filter, -1 an unset clock or CPU
 * frequency and 0 an unset Vdd. Applying a filter narrows the available use cases; resetting one
 * clears it, makes every use case available again and applies the other filters again.
 * <br>
 * A use-case file is a CSV text: a header line naming the columns of the current series (see
 * getColumns), then one line per use case.
 */
public class UseCaseList implements IUseCaseList {
    // Filter fields, also the CSV column names
    static final String MODE = "MODE";
    static final String RANGE = "RANGE";
    static final String FETCH_TYPE = "FETCH_TYPE";
    static final String OSCILLATOR = "OSCILLATOR";
    static final String CPU_FREQUENCY = "CPU_FREQUENCY";
    static final String CLOCK_FREQUENCY = "CLOCK_FREQUENCY";
    static final String VDD = "VDD";
    // CSV-only columns
    private static final String DOMAIN1 = "DOMAIN1";
    private static final String DOMAIN2 = "DOMAIN2";
    private static final String DOMAIN3 = "DOMAIN3";
    private static final String IDD = "IDD";
    private static final String SECONDARY_IDD = "SECONDARY_IDD";
    private static final String IDDA = "IDDA";
    private static final String VDDA = "VDDA";
    private static final String CATEGORY = "CATEGORY";
    private static final String UNUSED = "UNUSED";
    private static final String CPU2_FREQUENCY = "CPU2_FREQUENCY";
    private static final String TEMPERATURE = "TEMPERATURE";
    private static final String SEPARATOR = ",";

    List<UseCase> useCases;
    UseCase currentUseCase;
    List<UseCase> interpolationData;  // Interpolation points, by CPU frequency
    List<UseCase> availableUseCases;  // Use cases kept by the filters
    private List<int[]> interpolationRanges = new ArrayList<int[]>();
    private int nbValidUseCases;

    // Constructor
    UseCaseList() {
        this.useCases = new ArrayList<UseCase>();
        this.currentUseCase = new UseCase("",
                0.0f, "", "",
                -1, -1, "",
                0.0f, 0.0f, 0.0f, "");
        this.interpolationData = new ArrayList<UseCase>();
        this.availableUseCases = new ArrayList<UseCase>();
    }

    /**
     * Builds the use cases from flat records, one run per use case: String mode, String range,
     * String oscillator, Integer clock frequency, Integer CPU frequency, String fetch type, Float
     * Vdd, Float Idd, Float IddA, Float VddA, String category. Zero-consumption and duplicate
     * records are dropped.
     */
    @Override
    public void makeUseCaseList(List records) {
        List<UseCase> newUseCases = new ArrayList<UseCase>();
        Iterator<?> iter = records.iterator();
        while (iter.hasNext()) {
            String mode = (String) iter.next();
            String range = (String) iter.next();
            String oscillator = (String) iter.next();
            int clockFrequency = (Integer) iter.next();
            int cpuFrequency = (Integer) iter.next();
            String fetchType = (String) iter.next();
            Float vdd = (Float) iter.next();
            Float idd = (Float) iter.next();
            Float iddA = (Float) iter.next();
            Float vddA = (Float) iter.next();
            String category = (String) iter.next();
            UseCase newUseCase = new UseCase(mode, vdd, range, oscillator, clockFrequency, cpuFrequency,
                    fetchType, idd, iddA, vddA, category);
            if (idd == 0) {
                Traces.warningTrace("[UseCaseList/makeUseCaseList] Invalid use case with zero consumption: " + newUseCase);
            } else if (newUseCases.contains(newUseCase)) {
                Traces.errorTrace("[UseCaseList/makeUseCaseList] Duplicated use case: " + newUseCase);
            } else {
                newUseCases.add(newUseCase);
            }
        }
        this.useCases = newUseCases;
        setNbValidUseCases(newUseCases.size());
    }

    /**
     * Same as makeUseCaseList: the temperature plays no part in the records of this list.
     */
    @Override
    public void makeNewUseCaseList(List records, int temperature) {
        makeUseCaseList(records);
    }

    /**
     * @return true when no use case is left available
     */
    @Override
    public boolean isEmpty() {
        return getNumberOfAvailableUseCases() == 0;
    }

    /**
     * @return true when the list holds use cases
     */
    @Override
    public boolean isValid() {
        return !useCases.isEmpty();
    }

    /**
     * @return the category of the first available use case, "" when none is left
     */
    @Override
    public String getCurrentCategory() {
        List<UseCase> available = getAvailableUseCases();
        return available.isEmpty() ? "" : available.get(0).getCaseCategory();
    }

    /**
     * Makes every use case available again; the filters stay stored.
     */
    @Override
    public void resetUseCasesList() {
        resetUseCasesList(true);
    }

    /**
     * Makes every use case available again; the filters stay stored.
     *
     * @param updateDisplay true to trace the available use cases
     */
    @Override
    public void resetUseCasesList(boolean updateDisplay) {
        for (UseCase useCase : useCases) {
            useCase.setAvailable(true);
        }
        setNbValidUseCases(useCases.size());
        if (updateDisplay) {
            printValidUseCases();
        }
    }

    /**
     * Traces the available use cases.
     */
    @Override
    public void printValidUseCases() {
        for (UseCase useCase : getAvailableUseCases()) {
            Traces.debugTrace("[UseCaseList/printValidUseCases] " + useCase);
        }
    }

    /**
     * @return the number of use cases the filters keep
     */
    @Override
    public int getNumberOfAvailableUseCases() {
        return getAvailableUseCases().size();
    }

    /**
     * Sets every filter back to unset; the availability of the use cases does not change.
     */
    @Override
    public void resetCurrentUseCase() {
        currentUseCase.setMode("");
        currentUseCase.setRange("");
        currentUseCase.setOscillator("");
        currentUseCase.setClockFrequency(-1);
        currentUseCase.setCpuFrequency(-1);
        currentUseCase.setFetchType("");
        currentUseCase.setVdd(0.0f);
    }

    /**
     * @param field MODE, RANGE, FETCH_TYPE, OSCILLATOR, CPU_FREQUENCY, CLOCK_FREQUENCY or VDD (any
     *            case)
     * @return the distinct values of that field among the available use cases, in the order of the
     *         list; an empty list for another field
     */
    @Override
    public List getAvailableListOf(String field) {
        switch (field.toUpperCase()) {
            case MODE:
                return getAvailableModesList();
            case RANGE:
                return getAvailableRangesList();
            case FETCH_TYPE:
                return getAvailableFetchTypesList();
            case OSCILLATOR:
                return getAvailableOscillatorsList();
            case CPU_FREQUENCY:
                return getAvailableCpuFrequenciesList();
            case CLOCK_FREQUENCY:
                return getAvailableClockFrequenciesList();
            case VDD:
                return getAvailableVddList();
            default:
                return new ArrayList<Object>();
        }
    }

    List<String> getAvailableModesList() {
        return getAvailableValues(MODE);
    }

    List<String> getAvailableRangesList() {
        return getAvailableValues(RANGE);
    }

    List<String> getAvailableFetchTypesList() {
        return getAvailableValues(FETCH_TYPE);
    }

    List<String> getAvailableOscillatorsList() {
        return getAvailableValues(OSCILLATOR);
    }

    List<Integer> getAvailableCpuFrequenciesList() {
        return getAvailableValues(CPU_FREQUENCY);
    }

    List<Integer> getAvailableClockFrequenciesList() {
        return getAvailableValues(CLOCK_FREQUENCY);
    }

    List<Float> getAvailableVddList() {
        return getAvailableValues(VDD);
    }

    /**
     * Stores the filter and narrows the available use cases to it. Text values compare ignoring
     * case. The value is a String for MODE, RANGE, FETCH_TYPE and OSCILLATOR, an Integer for
     * CPU_FREQUENCY and CLOCK_FREQUENCY, a Float for VDD; other fields are left to subclasses.
     */
    @Override
    public void applyFilter(String field, Object value) {
        switch (field) {
            case MODE:
                applyMode((String) value);
                break;
            case RANGE:
                applyRange((String) value);
                break;
            case FETCH_TYPE:
                applyFetchType((String) value);
                break;
            case OSCILLATOR:
                applyOscillator((String) value);
                break;
            case CPU_FREQUENCY:
                applyCpuFrequency((Integer) value);
                break;
            case CLOCK_FREQUENCY:
                applyClockFrequency((Integer) value);
                break;
            case VDD:
                applyVdd((Float) value);
                break;
            default:
                break;
        }
    }

    /**
     * Clears one filter, makes every use case available again and applies the other filters.
     */
    @Override
    public void resetFilter(String field) {
        switch (field) {
            case MODE:
                currentUseCase.setMode("");
                applyStoredFilters();
                break;
            case RANGE:
                currentUseCase.setRange("");
                applyStoredFilters();
                break;
            case FETCH_TYPE:
                currentUseCase.setFetchType("");
                applyStoredFilters();
                break;
            case OSCILLATOR:
                resetOscillator();
                break;
            case CPU_FREQUENCY:
                resetCpuFrequency();
                break;
            case CLOCK_FREQUENCY:
                resetClockFrequency();
                break;
            case VDD:
                resetVdd();
                break;
            default:
                break;
        }
    }

    /**
     * @return the value of that filter field in the current filters, null for an unknown field
     */
    @Override
    public Object getCurrentFieldValue(String field) {
        return getFieldValue(currentUseCase, field);
    }

    /**
     * Builds the list from a use-case file; on a read error the list is left as it was.
     */
    @Override
    public void load(String filename, int cpuFreq) {
        try {
            makeNewUseCaseList(readUseCasesFile(filename), cpuFreq);
        } catch (IOException | RuntimeException e) {
            Traces.errorTrace("[UseCaseList/load] Cannot load " + filename + ": " + e);
        }
    }

    /**
     * Writes every use case of the list into "MCU_UseCases.csv" in the log folder.
     *
     * @param cpuFreq current CPU frequency, only traced
     */
    @Override
    public void dump(int cpuFreq) {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        File file = new File(powerInfo.getLogFolder(), powerInfo.getMcu() + "_UseCases.csv");
        Traces.infoTrace("[UseCaseList/dump] CPU frequency " + cpuFreq + ", file " + file);
        List<String> columns = getColumns();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(String.join(SEPARATOR, columns));
            for (UseCase useCase : useCases) {
                List<String> values = new ArrayList<String>();
                for (String column : columns) {
                    values.add(String.valueOf(getFieldValue(useCase, column)));
                }
                writer.println(String.join(SEPARATOR, values));
            }
        } catch (IOException e) {
            Traces.errorTrace("[UseCaseList/dump] Cannot write " + file + ": " + e);
        }
    }

    /**
     * @return the number of use cases kept by the last filter applied
     */
    @Override
    public int getNbValidUseCases() {
        return nbValidUseCases;
    }

    void setNbValidUseCases(int nbValidUseCases) {
        this.nbValidUseCases = nbValidUseCases;
    }

    /**
     * Collects the interpolation points: the available use cases of the current oscillator (any
     * oscillator when none is set), one per CPU frequency, by rising frequency.
     *
     * @return true when there are at least two points, so a frequency between them can be
     *         interpolated
     */
    @Override
    public boolean checkInterpolationPoints() {
        collectInterpolationPoints(currentUseCase.getOscillator());
        return interpolationData.size() >= 2;
    }

    /**
     * Builds the frequency ranges [low, high] between consecutive interpolation points.
     */
    @Override
    public void buildInterpolationRanges() {
        interpolationRanges = new ArrayList<int[]>();
        for (int i = 0; i + 1 < interpolationData.size(); i++) {
            interpolationRanges.add(new int[] {interpolationData.get(i).getCpuFrequency(),
                    interpolationData.get(i + 1).getCpuFrequency()});
        }
    }

    /**
     * @param dimensionOfInterpolation name of the interpolated quantity, used as the heading
     * @return the ranges built by buildInterpolationRanges, one per line, in Hz
     */
    @Override
    public String getRangesForInterpolationHtml(String dimensionOfInterpolation) {
        StringBuilder html = new StringBuilder("<html>" + dimensionOfInterpolation);
        for (int[] range : interpolationRanges) {
            html.append("<br>").append(range[0]).append(" Hz - ").append(range[1]).append(" Hz");
        }
        return html.append("</html>").toString();
    }

    /**
     * Linear interpolation of the consumption over the CPU frequency, between the two available
     * use cases of that oscillator around the frequency (the nearest two outside their span).
     *
     * @param oscillator oscillator of the use cases to interpolate
     * @param cpuFrequency CPU frequency (Hz)
     * @return the consumption (nA), 0 with fewer than two points
     */
    public float getInterpolatedConsumption(String oscillator, float cpuFrequency) {
        collectInterpolationPoints(oscillator);
        if (interpolationData.size() < 2) {
            Traces.warningTrace("[UseCaseList/getInterpolatedConsumption] Not enough points for " + oscillator);
            return 0;
        }
        int high = 1;
        while (high < interpolationData.size() - 1 && interpolationData.get(high).getCpuFrequency() < cpuFrequency) {
            high++;
        }
        UseCase low = interpolationData.get(high - 1);
        UseCase up = interpolationData.get(high);
        float slope = (up.getCaseConsumption() - low.getCaseConsumption())
                / (up.getCpuFrequency() - low.getCpuFrequency());
        return low.getCaseConsumption() + slope * (cpuFrequency - low.getCpuFrequency());
    }

    private void collectInterpolationPoints(String oscillator) {
        interpolationData = new ArrayList<UseCase>();
        List<Integer> frequencies = new ArrayList<Integer>();
        for (UseCase useCase : getAvailableUseCases()) {
            if ((oscillator.isEmpty() || useCase.getOscillator().equalsIgnoreCase(oscillator))
                    && !frequencies.contains(useCase.getCpuFrequency())) {
                frequencies.add(useCase.getCpuFrequency());
                interpolationData.add(useCase);
            }
        }
        Collections.sort(interpolationData, new Comparator<UseCase>() {
            @Override
            public int compare(UseCase first, UseCase second) {
                return first.getCpuFrequency().compareTo(second.getCpuFrequency());
            }
        });
    }

    /**
     * Consumption of the first available use case matching the step's mode, Vdd, range, memory,
     * oscillator, oscillator frequency and CPU frequency.
     *
     * @return the consumption (nA), 0 when no use case matches
     */
    @Override
    public float getConfigConsumption(AbstractPowerStep step) {
        for (UseCase currentCase : getAvailableUseCases()) {
            if (currentCase.getMode().equalsIgnoreCase(step.getStepMode())
                    && currentCase.getVdd().floatValue() == step.getStepVdd().floatValue()
                    && currentCase.getRange().equalsIgnoreCase(step.getStepScale())
                    && currentCase.getFetchType().equalsIgnoreCase(step.getStepMemory())
                    && currentCase.getOscillator().equalsIgnoreCase(step.getStepClockConfig())
                    && currentCase.getClockFrequency() == step.getStepClockSourceFrequency().intValue()
                    && currentCase.getCpuFrequency().intValue() == step.getStepCpuFrequency().intValue()) {
                return currentCase.getCaseConsumption();
            }
        }
        return 0;
    }

    /**
     * @return the number of use cases in the list, available or not
     */
    @Override
    public int getNumberUseCases() {
        return useCases.size();
    }

    // Filters
    void applyMode(String value) {
        currentUseCase.setMode(value);
        narrow(MODE, value);
    }

    void applyRange(String value) {
        currentUseCase.setRange(value);
        narrow(RANGE, value);
    }

    void applyFetchType(String value) {
        currentUseCase.setFetchType(value);
        narrow(FETCH_TYPE, value);
    }

    void applyOscillator(String value) {
        currentUseCase.setOscillator(value);
        narrow(OSCILLATOR, value);
    }

    void applyCpuFrequency(int value) {
        currentUseCase.setCpuFrequency(value);
        narrow(CPU_FREQUENCY, value);
    }

    void applyClockFrequency(int value) {
        currentUseCase.setClockFrequency(value);
        narrow(CLOCK_FREQUENCY, value);
    }

    void applyVdd(Float value) {
        currentUseCase.setVdd(value);
        narrow(VDD, value);
    }

    void resetOscillator() {
        currentUseCase.setOscillator("");
        applyStoredFilters();
    }

    void resetCpuFrequency() {
        currentUseCase.setCpuFrequency(-1);
        applyStoredFilters();
    }

    void resetClockFrequency() {
        currentUseCase.setClockFrequency(-1);
        applyStoredFilters();
    }

    void resetVdd() {
        currentUseCase.setVdd(0.0f);
        applyStoredFilters();
    }

    /**
     * Makes every use case available again, then applies each filter that is set.
     */
    private void applyStoredFilters() {
        resetUseCasesList();
        if (!currentUseCase.getMode().isEmpty()) {
            applyMode(currentUseCase.getMode());
        }
        if (!currentUseCase.getRange().isEmpty()) {
            applyRange(currentUseCase.getRange());
        }
        if (!currentUseCase.getFetchType().isEmpty()) {
            applyFetchType(currentUseCase.getFetchType());
        }
        if (!currentUseCase.getOscillator().isEmpty()) {
            applyOscillator(currentUseCase.getOscillator());
        }
        if (currentUseCase.getClockFrequency() != -1) {
            applyClockFrequency(currentUseCase.getClockFrequency());
        }
        if (currentUseCase.getCpuFrequency() != -1) {
            applyCpuFrequency(currentUseCase.getCpuFrequency());
        }
        if (currentUseCase.getVdd().floatValue() != 0.0f) {
            applyVdd(currentUseCase.getVdd());
        }
    }

    /**
     * Keeps available only the available use cases whose field equals the value (texts ignoring
     * case), and counts them as the valid use cases.
     */
    private void narrow(String field, Object value) {
        int nbUseCases = 0;
        for (UseCase useCase : useCases) {
            if (useCase.isAvailable()) {
                Object caseValue = getFieldValue(useCase, field);
                boolean match = (value instanceof String) ? ((String) value).equalsIgnoreCase((String) caseValue)
                        : value.equals(caseValue);
                if (match) {
                    nbUseCases++;
                }
                useCase.setAvailable(match);
            }
        }
        setNbValidUseCases(nbUseCases);
    }

    private List<UseCase> getAvailableUseCases() {
        availableUseCases = new ArrayList<UseCase>();
        for (UseCase useCase : useCases) {
            if (useCase.isAvailable()) {
                availableUseCases.add(useCase);
            }
        }
        return availableUseCases;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> getAvailableValues(String field) {
        List<T> values = new ArrayList<T>();
        for (UseCase useCase : getAvailableUseCases()) {
            T value = (T) getFieldValue(useCase, field);
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Value of a filter field or CSV column in a use case. IDD is the consumption as given in the
     * file: the H7 list adds a positive IddA to the consumption when it builds its use cases.
     */
    private static Object getFieldValue(UseCase useCase, String field) {
        switch (field) {
            case MODE:
                return useCase.getMode();
            case RANGE:
                return useCase.getRange();
            case FETCH_TYPE:
                return useCase.getFetchType();
            case OSCILLATOR:
                return useCase.getOscillator();
            case CPU_FREQUENCY:
                return useCase.getCpuFrequency();
            case CLOCK_FREQUENCY:
                return Integer.valueOf(useCase.getClockFrequency());
            case VDD:
                return useCase.getVdd();
            case DOMAIN1:
                return ((UseCaseH7) useCase).getDomainModes().get(0);
            case DOMAIN2:
                return ((UseCaseH7) useCase).getDomainModes().get(1);
            case DOMAIN3:
                return ((UseCaseH7) useCase).getDomainModes().get(2);
            case IDD:
                if ((useCase instanceof UseCaseH7) && (useCase.getCaseIddaConsumption() > 0)) {
                    return useCase.getCaseConsumption() - useCase.getCaseIddaConsumption();
                }
                return useCase.getCaseConsumption();
            case SECONDARY_IDD:
                return ((UseCaseH7) useCase).getSecondaryIdd();
            case IDDA:
                return useCase.getCaseIddaConsumption();
            case VDDA:
                return useCase.getVdda();
            case CATEGORY:
                return useCase.getCaseCategory();
            case UNUSED:
                return "-";
            case CPU2_FREQUENCY:
                return ((UseCaseH7) useCase).getCpu2Frequency();
            case TEMPERATURE:
                return ((UseCaseH7) useCase).getTemperature();
            default:
                return null;
        }
    }

    /**
     * The columns of a use-case file for the current series, in record order: the flat layout of
     * makeUseCaseList, or for STM32H7 and STM32MP1 the layout of UseCaseListH7 (three domain
     * modes, SECONDARY_IDD on STM32MP1, UNUSED and CPU2_FREQUENCY on dual-core parts, TEMPERATURE
     * on dual-core STM32MP1).
     */
    static List<String> getColumns() {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        String series = powerInfo.getSeries();
        if (!series.equals("STM32H7") && !series.equals("STM32MP1")) {
            return Arrays.asList(MODE, RANGE, OSCILLATOR, CLOCK_FREQUENCY, CPU_FREQUENCY, FETCH_TYPE, VDD, IDD,
                    IDDA, VDDA, CATEGORY);
        }
        List<String> columns = new ArrayList<String>(Arrays.asList(MODE, DOMAIN1, DOMAIN2, DOMAIN3, RANGE,
                OSCILLATOR, CLOCK_FREQUENCY, CPU_FREQUENCY, FETCH_TYPE, VDD, IDD));
        if (series.equals("STM32MP1")) {
            columns.add(SECONDARY_IDD);
        }
        columns.addAll(Arrays.asList(IDDA, VDDA, CATEGORY));
        if (powerInfo.isDualcoreMcuType()) {
            columns.addAll(Arrays.asList(UNUSED, CPU2_FREQUENCY));
            if (series.equals("STM32MP1")) {
                columns.add(TEMPERATURE);
            }
        }
        return columns;
    }

    /**
     * Reads a use-case file into flat records, the input of makeUseCaseList and
     * makeNewUseCaseList. Frequencies and the temperature are read as Integer, Vdd and currents as
     * Float, the rest as String.
     *
     * @param fileName use-case file
     * @return the values of every use case, one after the other
     * @throws IOException if the file cannot be read or its header is not the columns of the
     *             current series
     */
    public static List<Object> readUseCasesFile(String fileName) throws IOException {
        List<String> columns = getColumns();
        List<Object> records = new ArrayList<Object>();
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            String header = reader.readLine();
            if (!String.join(SEPARATOR, columns).equals(header)) {
                throw new IOException("Header of " + fileName + " is not " + columns);
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] values = line.split(SEPARATOR, -1);
                if (values.length != columns.size()) {
                    throw new IOException("Wrong number of values in " + fileName + ": " + line);
                }
                for (int i = 0; i < values.length; i++) {
                    records.add(toRecordValue(columns.get(i), values[i]));
                }
            }
        }
        return records;
    }

    private static Object toRecordValue(String column, String text) {
        switch (column) {
            case CLOCK_FREQUENCY:
            case CPU_FREQUENCY:
            case CPU2_FREQUENCY:
            case TEMPERATURE:
                return Integer.valueOf(text);
            case VDD:
            case IDD:
            case SECONDARY_IDD:
            case IDDA:
            case VDDA:
                return Float.valueOf(text);
            default:
                return text;
        }
    }
}

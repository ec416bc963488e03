package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStepH7;
import com.st.microxplorer.plugins.power.util.Traces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * this class manage and control filters between all H7 use cases
 */
public class UseCaseListH7 extends UseCaseList {
    public static final String DOMAIN_FILTER = "DOMAIN";
    public static final String CPU2_FREQUENCY_FILTER = "CPU2_FREQUENCY";
    private static final String UNKNOWN_FILTER = "Unknown filter";
    private static final String TEMPERATURE_FILTER = "TEMPERATURE";
    /**
     * These counters are static, so every instance shares them. Each constructor call resets them,
     * and they accumulate across successive builds of the list.
     */
    private static int counterDuplicate;
    private static int counterZeroConsumption;

    // Constructor
    UseCaseListH7(){
        super();
        this.useCases = new ArrayList<UseCase>();
        // STM32MP1 uses the extended constructor, with CPU2 frequency, secondary Idd and
        // temperature all 0. -1 marks clock and CPU frequency as unset, and "" does the same for
        // the string filters.
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            this.currentUseCase = new UseCaseH7("",
                    0.0f, "", "",
                    -1, -1, "",
                    0.0f, 0.0f, 0.0f, "", new ArrayList<String>(),0,
                    0.0f, 0);
        } else{
            this.currentUseCase = new UseCaseH7("",
                    0.0f, "", "",
                    -1, -1, "",
                    0.0f, 0.0f, 0.0f, "", new ArrayList<String>());
        }
        this.interpolationData = new ArrayList<UseCase>();
        this.availableUseCases = new ArrayList<UseCase>();
        counterDuplicate = 0; // reset duplicate counter
        counterZeroConsumption = 0; // reset zero consumption counter
    }

    // Methods
    @Override
    public void makeUseCaseList(List records) {
        List<UseCaseH7> useCasesListH7 = new ArrayList<UseCaseH7>();
        List<UseCase> useCasesList = new ArrayList<UseCase>();

        // Each use case is a flat run of entries in records, read in this fixed order: mode,
        // three domain modes, range, oscillator, clock frequency, CPU frequency, fetch type, Vdd
        // and Idd, then IddA, VddA and category. STM32MP1 inserts a secondary Idd right after Idd.
        // Dual-core parts append an ignored entry and then the CPU2 frequency, and dual-core
        // STM32MP1 appends a temperature last. If a run's length or types differ from this, a cast
        // fails or next() throws NoSuchElementException.
        Iterator<?> iter = records.iterator();
        while (iter.hasNext()) {
            String useCaseMode = (String) iter.next();
            String useCaseDomain1Mode = (String) iter.next();
            String useCaseDomain2Mode = (String) iter.next();
            String useCaseDomain3Mode = (String) iter.next();
            String useCaseRange = (String) iter.next();
            String useCaseOscillator = (String) iter.next();
            int useCaseClockFrequency = (Integer) iter.next();
            int useCaseCpuFrequency = (Integer) iter.next();
            String useCaseFetchType = (String) iter.next();
            Float useCaseVdd = (Float) iter.next();
            Float useCaseIdd = (Float) iter.next();
            Float useCaseSecondaryIdd = 0.0f;
            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                useCaseSecondaryIdd = (Float) iter.next();
            }
            Float useCaseIddA = (Float) iter.next();
            Float useCaseVddA = (Float) iter.next();
            String useCaseCategory = (String) iter.next();
            // A positive IddA is folded into Idd, e.g. Idd 10.0 and IddA 2.5 give 12.5. The
            // zero-consumption check below sees the sum, so a case with Idd 0 but a positive IddA
            // is kept.
            if (useCaseIddA > 0) {
                useCaseIdd += useCaseIddA;
            }

            // Domains list
            List<String> domainsList = Arrays.asList(useCaseDomain1Mode, useCaseDomain2Mode, useCaseDomain3Mode);
            UseCaseH7 newUseCase;
            if (PowerInfo.getPowerInfo().isDualcoreMcuType() ) {
                iter.next(); // skipped entry
                int cpu2Frequency = (Integer) iter.next();
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    int temperature = (Integer) iter.next();
                    newUseCase = new UseCaseH7(useCaseMode, useCaseVdd, useCaseRange, useCaseOscillator,
                            useCaseClockFrequency, useCaseCpuFrequency, useCaseFetchType,
                            useCaseIdd, useCaseIddA, useCaseVddA, useCaseCategory, domainsList,cpu2Frequency,useCaseSecondaryIdd,
                            temperature);
                } else {
                    newUseCase = new UseCaseH7(useCaseMode, useCaseVdd, useCaseRange, useCaseOscillator,
                            useCaseClockFrequency, useCaseCpuFrequency, useCaseFetchType,
                            useCaseIdd, useCaseIddA, useCaseVddA, useCaseCategory, domainsList,
                            cpu2Frequency);
                }
            } else {
                newUseCase = new UseCaseH7(useCaseMode, useCaseVdd, useCaseRange, useCaseOscillator,
                        useCaseClockFrequency, useCaseCpuFrequency, useCaseFetchType, useCaseIdd, useCaseIddA,
                        useCaseVddA, useCaseCategory, domainsList);
            }
            // Filter 1: allow only non-zero values, raise a warning and reject other ones
            if (useCaseIdd != 0) {
                // Check for duplicated use cases
                if (useCasesListH7.contains(newUseCase)) {
                    // Raise an error and discard the new use case
                    counterDuplicate++;
                    Traces.errorTrace("[UseCaseListH7/makeUseCaseList] Duplicated use case: " + newUseCase);
                } else {
                    // Draft list without hazardous (duplicate) use cases
                    useCasesListH7.add(newUseCase);
                }
            } else {
                counterZeroConsumption++;
                Traces.warningTrace("[UseCaseListH7/makeUseCaseList] Invalid use case with zero consumption: " + newUseCase);
            }
            Traces.debugTrace("[UseCaseListH7/makeUseCaseList] counterDuplicate: "+counterDuplicate+" / counterZeroConsumption: "+counterZeroConsumption);
        }
        // Scan valid use cases to fill the list applied to the object
        for (UseCaseH7 useCase : useCasesListH7) {
            // Add the use case to the list
            useCasesList.add(useCase);
        }

        this.useCases = useCasesList;
    }

    /**
     * Applies the same non-zero and duplicate rules as makeUseCaseList, and adds newUseCase to
     * useCasesListH7 only when it passes both. useCaseIdd is expected to already include any
     * positive IddA.
     */
    void testDuplicate(Float useCaseIdd, List<UseCaseH7> useCasesListH7, UseCaseH7 newUseCase){
        // Filter 1: allow only non-zero values, raise a warning and reject other ones
        if (useCaseIdd != 0) {
            // Check for duplicated use cases
            if (useCasesListH7.contains(newUseCase)) {
                // Raise an error and discard the new use case
                counterDuplicate++;
                Traces.errorTrace("[UseCaseListH7/testDuplicate] Duplicated use case: " + newUseCase);
            } else {
                // Draft list without hazardous (duplicate) use cases
                useCasesListH7.add(newUseCase);
            }
        } else {
            counterZeroConsumption++;
            Traces.warningTrace("Invalid use case: " + newUseCase);
        }
    }
    @Override
    public void makeNewUseCaseList(List records, int temperature) {
        List<UseCaseH7> useCasesListH7 = new ArrayList<UseCaseH7>();
        List<UseCase> useCasesList = new ArrayList<UseCase>();

        // Same record layout as makeUseCaseList.
        Iterator<?> iter = records.iterator();
        while (iter.hasNext()) {
            String useCaseMode = (String) iter.next();
            String useCaseDomain1Mode = (String) iter.next();
            String useCaseDomain2Mode = (String) iter.next();
            String useCaseDomain3Mode = (String) iter.next();
            String useCaseRange = (String) iter.next();
            String useCaseOscillator = (String) iter.next();
            int useCaseClockFrequency = (Integer) iter.next();
            int useCaseCpuFrequency = (Integer) iter.next();
            String useCaseFetchType = (String) iter.next();
            Float useCaseVdd = (Float) iter.next();
            Float useCaseIdd = (Float) iter.next();
            Float useCaseSecondaryIdd = 0.0f;
            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                useCaseSecondaryIdd = (Float) iter.next();
            }
            Float useCaseIddA = (Float) iter.next();
            Float useCaseVddA = (Float) iter.next();
            String useCaseCategory = (String) iter.next();
            if (useCaseIddA > 0) {
                useCaseIdd += useCaseIddA;
            }

            // Domains list
            List<String> domainsList = Arrays.asList(useCaseDomain1Mode, useCaseDomain2Mode, useCaseDomain3Mode);
            UseCaseH7 newUseCase;
            if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                iter.next(); // skipped entry
                int cpu2Frequency = (Integer) iter.next();
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    int rowTemperature = (Integer) iter.next();
                    // Only dual-core STM32MP1 rows carry a temperature, and only rows equal to the
                    // requested temperature are kept. On every other configuration the temperature
                    // argument has no effect.
                    if (temperature == rowTemperature) {
                        newUseCase = new UseCaseH7(useCaseMode, useCaseVdd, useCaseRange, useCaseOscillator,
                                useCaseClockFrequency, useCaseCpuFrequency, useCaseFetchType,
                                useCaseIdd, useCaseIddA, useCaseVddA, useCaseCategory, domainsList, cpu2Frequency,
                                useCaseSecondaryIdd, rowTemperature);
                        testDuplicate(useCaseIdd, useCasesListH7, newUseCase);
                    }
                } else {
                    newUseCase = new UseCaseH7(useCaseMode, useCaseVdd, useCaseRange, useCaseOscillator,
                            useCaseClockFrequency, useCaseCpuFrequency, useCaseFetchType,
                            useCaseIdd, useCaseIddA, useCaseVddA, useCaseCategory, domainsList,
                            cpu2Frequency);
                    testDuplicate(useCaseIdd, useCasesListH7, newUseCase);
                }
            } else {
                newUseCase = new UseCaseH7(useCaseMode, useCaseVdd, useCaseRange, useCaseOscillator,
                        useCaseClockFrequency, useCaseCpuFrequency, useCaseFetchType, useCaseIdd, useCaseIddA,
                        useCaseVddA, useCaseCategory, domainsList);
                testDuplicate(useCaseIdd, useCasesListH7, newUseCase);
            }

        }// end while
        // Scan valid use cases to fill the list applied to the object
        for (UseCaseH7 useCase : useCasesListH7) {
            // Add the use case to the list
            useCasesList.add(useCase);
        }

        this.useCases = useCasesList;
    }

    @Override
    public List getAvailableListOf(String whichList) {
        // The base class result is discarded; only this switch decides the returned list.
        super.getAvailableListOf(whichList);
        Traces.debugTrace("[UseCaseListH7/getAvailableListOf] field: "+whichList);
        // The field name is upper-cased, so "vdd" and "VDD" select the same list. Unrecognised
        // names get a new empty list rather than null.
        switch (whichList.toUpperCase()) {
            case MODE:
                Traces.debugTrace("[UseCaseList/getAvailableListOf] get modes");
                return this.getAvailableModesList();
            case RANGE:
                return this.getAvailableRangesList();
            case FETCH_TYPE:
                return this.getAvailableFetchTypesList();
            case OSCILLATOR:
                return this.getAvailableOscillatorsList();
            case CPU_FREQUENCY:
                return this.getAvailableCpuFrequenciesList();
            case CLOCK_FREQUENCY:
                return this.getAvailableClockFrequenciesList();
            case VDD:
                return this.getAvailableVddList();
            case DOMAIN_FILTER:
                return this.getAvailableDomainModesList();
            case CPU2_FREQUENCY_FILTER:
                return this.getAvailableCpu2FrequenciesList();
            case TEMPERATURE_FILTER:
                return this.getAvailableTemperatureList();
            default:
                // Empty list
                return new ArrayList<Object>();
        }
    }

    // Methods
    List<Integer> getAvailableCpu2FrequenciesList() {
        // Only available use cases in the DatasheetAndPCC, NotInDatasheet or Measurements
        // categories (any letter case) contribute. Values are distinct and kept in first-seen
        // order. Single-core parts always get an empty list.
        List<Integer> cpu2FrequenciesList = new ArrayList<Integer>();
        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            for (UseCase useCase : this.useCases) {
                if (useCase.isAvailable() && (useCase.getCaseCategory().equalsIgnoreCase("DatasheetAndPCC") || useCase.getCaseCategory().equalsIgnoreCase("NotInDatasheet") || useCase.getCaseCategory().equalsIgnoreCase("Measurements"))) {
                    int currentCpu2Frequency = ((UseCaseH7) useCase).getCpu2Frequency();
                    if (!cpu2FrequenciesList.contains(currentCpu2Frequency)) {
                        cpu2FrequenciesList.add(((UseCaseH7) useCase).getCpu2Frequency());
                    }
                }
            }
        }
        return cpu2FrequenciesList;
    }
    List<Integer> getAvailableTemperatureList() {
        // Filled only for dual-core STM32MP1, using the same availability and category rules as
        // the CPU2 frequency list.
        List<Integer> temperaturesList = new ArrayList<Integer>();
        if (PowerInfo.getPowerInfo().isDualcoreMcuType() && PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
            for (UseCase useCase : this.useCases) {
                if (useCase.isAvailable() && (useCase.getCaseCategory().equalsIgnoreCase("DatasheetAndPCC") || useCase.getCaseCategory().equalsIgnoreCase("NotInDatasheet") || useCase.getCaseCategory().equalsIgnoreCase("Measurements"))) {
                    int currentTemperature = ((UseCaseH7) useCase).getTemperature();
                    if (!temperaturesList.contains(currentTemperature)) {
                        temperaturesList.add(((UseCaseH7) useCase).getTemperature());
                    }
                }
            }
        }
        return temperaturesList;
    }
    private List<List<String>> getAvailableDomainModesList() {
        // Domain mode lists are deduplicated by case-sensitive list equality, in first-seen order.
        // Unlike the CPU2 and temperature lists, category is not checked here.
        List<List<String>> domainModesList = new ArrayList<List<String>>();
        for (UseCase currentCase : this.useCases) {
            if (currentCase.isAvailable()) {
                List<String> currentDomains = ((UseCaseH7) currentCase).getDomainModes();
                if (!domainModesList.contains(currentDomains)) {
                    // Add the list of domain modes
                    domainModesList.add(((UseCaseH7) currentCase).getDomainModes());
                }
            }
        }
        return domainModesList;
    }
    @Override
    public float getConfigConsumption(AbstractPowerStep step) {
        // Returns the consumption of the first available use case whose fields all match the step,
        // or 0 when none matches. Strings compare case-insensitively and domain lists element by
        // element. Vdd uses exact float equality, so 3.3f and a computed 3.29999f do not match.
        // Step values are unboxed, so a null frequency or Vdd in the step throws.
        PowerStepH7 theStep = (PowerStepH7) step;
        float consumption = 0; // default value

        Integer cpu2FreqValue = 0;
        // Extract filters from the current step
        String modeName = theStep.getStepMode();
        Float vddValue = theStep.getStepVdd();
        String vcoreRange = theStep.getStepScale();
        String memoryName = theStep.getStepMemory();
        String oscillatorName = theStep.getStepClockConfig();
        Integer oscillatorFreqValue = theStep.getStepClockSourceFrequency();
        Integer cpuFreqValue = theStep.getStepCpuFrequency();
        List<String> domains = theStep.getDomainModes();
        if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")){
        // The CPU2 frequency is read and compared only for STM32MP1. Other series ignore it, even
        // on dual-core parts.
        cpu2FreqValue = theStep.getStepCpu2Frequency();}
        // Scan the list of available use cases to find a match between the use case description and the filters
        for (int i = 0, size = this.useCases.size(); i < size; i++) {
            UseCaseH7 currentCase = (UseCaseH7) this.useCases.get(i);
            // Double check for the consumption of the use case: display preconditions and filtering
            if (currentCase.isAvailable()) {
                if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                    if(currentCase.getMode().equalsIgnoreCase(modeName) && currentCase.getDomainModes().equals(domains) && currentCase.getVdd().floatValue() == vddValue.floatValue() && currentCase.getRange().equalsIgnoreCase(vcoreRange) && currentCase.getFetchType().equalsIgnoreCase(memoryName) && currentCase.getOscillator().equalsIgnoreCase(oscillatorName) && currentCase.getClockFrequency() == oscillatorFreqValue.intValue() && currentCase.getCpuFrequency().intValue() == cpuFreqValue.intValue() && currentCase.getCpu2Frequency().intValue() == cpu2FreqValue.intValue()) {
                        return currentCase.getCaseConsumption();
                    }
                }else {
                    if (currentCase.getMode().equalsIgnoreCase(modeName) && currentCase.getDomainModes().equals(domains) && currentCase.getVdd().floatValue() == vddValue.floatValue() && currentCase.getRange().equalsIgnoreCase(vcoreRange) && currentCase.getFetchType().equalsIgnoreCase(memoryName) && currentCase.getOscillator().equalsIgnoreCase(oscillatorName) && currentCase.getClockFrequency() == oscillatorFreqValue.intValue() && currentCase.getCpuFrequency().intValue() == cpuFreqValue.intValue()) {
                        return currentCase.getCaseConsumption();
                }
            }
        }
        }
        return consumption;
    }
    public float getConfigSecondaryConsumption(AbstractPowerStep step) {
        // Uses the same matching as getConfigConsumption but without the CPU2 frequency, and
        // returns the secondary Idd of the first match, or 0.
        PowerStepH7 theStep = (PowerStepH7) step;
        float coreConsumption = 0; // default value

        // Extract filters from the current step
        String modeName = theStep.getStepMode();
        Float vddValue = theStep.getStepVdd();
        String vcoreRange = theStep.getStepScale();
        String memoryName = theStep.getStepMemory();
        String oscillatorName = theStep.getStepClockConfig();
        Integer oscillatorFreqValue = theStep.getStepClockSourceFrequency();
        Integer cpuFreqValue = theStep.getStepCpuFrequency();
        List<String> domains = theStep.getDomainModes();

        // Scan the list of available use cases to find a match between the use case description and the filters
        for (int i = 0, size = this.useCases.size(); i < size; i++) {
            UseCaseH7 currentCase = (UseCaseH7) this.useCases.get(i);
            // Double check for the consumption of the use case: display preconditions and filtering
            if (currentCase.isAvailable()){
                if(currentCase.getMode().equalsIgnoreCase(modeName) && currentCase.getDomainModes().equals(domains) && currentCase.getVdd().floatValue() == vddValue.floatValue() && currentCase.getRange().equalsIgnoreCase(vcoreRange) && currentCase.getFetchType().equalsIgnoreCase(memoryName) && currentCase.getOscillator().equalsIgnoreCase(oscillatorName) && currentCase.getClockFrequency() == oscillatorFreqValue.intValue() && currentCase.getCpuFrequency().intValue() == cpuFreqValue.intValue()) {
                    return currentCase.getSecondaryIdd();
                }
            }
        }
        return coreConsumption;
    }

    @Override
    public void resetFilter(String field) {
        // The base class resets its own filters first; this override adds only the CPU2 frequency.
        // Other field names have no further effect here.
        super.resetFilter(field);
        switch (field) {
            case CPU2_FREQUENCY_FILTER:
                this.resetCpu2Frequency();
                break;
        }
    }

    @Override
    public void applyFilter(String field, Object value) {
        // The base class handles the common filters; only the CPU2 frequency is handled here.
        super.applyFilter(field, value);
        switch (field) {
            case CPU2_FREQUENCY_FILTER:
                // The CPU2 filter is ignored on single-core parts. On dual-core parts the value
                // must be an Integer or the cast throws.
                if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
                    Traces.debugTrace("[UseCaseListH7/applyFilter] filter: "+field);
                    Traces.debugTrace("[UseCaseListH7/applyFilter] value: "+value);
                    this.applyCpu2Frequency((Integer) value);
                }
                break;
        }
    }

    @Override
    public void resetCurrentUseCase() {
        super.resetCurrentUseCase();
        // -1 marks the CPU2 frequency as unset; only dual-core parts store it.
        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            ((UseCaseH7) this.currentUseCase).setCpu2Frequency(-1);
        }
    }

    void applyCpu2Frequency(int value) {
        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            // Cases already unavailable stay so. The number of survivors replaces the valid use
            // case count.
            int nbUseCases = 0;
            // Store the new filter
            ((UseCaseH7) this.currentUseCase).setCpu2Frequency(value);
            Traces.debugTrace("[UseCaseListH7/applyCpu2Frequency] checkkkkkk");
            for (UseCase currentCase : this.useCases) {
                if (currentCase.isAvailable()) {
                    boolean match = ((UseCaseH7) currentCase).getCpu2Frequency().intValue() ==
                            value;
                    if (match) {
                        nbUseCases++;
                    }
                    currentCase.setAvailable(match);
                }
            }
            Traces.debugTrace("[UseCaseListH7/applyCpu2Frequency] nbUseCases: "+nbUseCases);
            this.setNbValidUseCases(nbUseCases);
        }
    }

    public void resetUseCaseAndApplyDomainModes(List<String> value) {
        Traces.debugTrace("[UseCaseListH7/resetUseCaseAndApplyDomainModes] start... domainModes: "+value);
        // Reset oscillator and related settings
        this.currentUseCase.setOscillator(""); // reset oscillator
        this.currentUseCase.setClockFrequency(-1); // reset clock frequency
        this.currentUseCase.setCpuFrequency(-1); // reset cpu frequency
        this.currentUseCase.setFetchType(""); // reset fetch type
        ((UseCaseH7) this.currentUseCase).setDomains(value);
        // Refresh the list of Use Case
        this.resetUseCasesList();
        // Apply filters again after domains have been refreshed
        String filterMode = this.currentUseCase.getMode();
        String filterRange = this.currentUseCase.getRange();
        if (!filterMode.isEmpty()) {
            this.applyMode(filterMode);
        }
        if (!filterRange.isEmpty()) {
            this.applyRange(filterRange);
        }
        // Apply filter for domains
        this.applyDomainModes(value);
    }

    private void applyDomainModes(List<String> value) {
        Traces.debugTrace("[UseCaseListH7/applyDomainModes] domainModes: "+value);
        int nbUseCases = 0;
        // Store the new filter
        ((UseCaseH7) this.currentUseCase).setDomains(value);
        for (UseCase currentCase : this.useCases) {
            // Only cases still available are tested, so this narrows the current selection and
            // never restores a case.
            if (currentCase.isAvailable()) {
                List<String> currentDomains = ((UseCaseH7) currentCase).getDomainModes();
                boolean match = true;
                // Domains are compared by position across the case's domain list. An empty filter
                // matches every case, and an "" or "n/a" entry matches any mode at that position.
                // For example, filter ["Run", "", "n/a"] matches case ["RUN", "Stop", "Standby"].
                // A non-empty filter shorter than the case's list throws
                // IndexOutOfBoundsException.
                for (int i = 0, size = currentDomains.size(); i < size; i++) {
                    // Check only activated domains
                    if (!value.isEmpty() && !value.get(i).equalsIgnoreCase("") &&
                            !value.get(i).equalsIgnoreCase("n/a") &&
                            !currentDomains.get(i).equalsIgnoreCase(value.get(i))) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    nbUseCases++;
                }
                currentCase.setAvailable(match);
            }
        }// end for
        this.setNbValidUseCases(nbUseCases);
    }

    @Override
    void resetOscillator() {
        // Refresh the list of Use Case
        this.resetUseCasesList();
        this.currentUseCase.setOscillator(""); // reset oscillator
        // Apply filters again after oscillator has been refreshed
        String filterMode = this.currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            this.applyMode(filterMode);
        }
        String filterRange = this.currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            this.applyRange(filterRange);
        }
        // Apply filter for domains
        List<String> filterDomains = ((UseCaseH7) this.currentUseCase).getDomainModes();
        // Any "n/a" entry skips the whole domain filter here, whereas applyDomainModes treats
        // "n/a" as a per-position wildcard.
        if (!filterDomains.contains("n/a")) { // do not apply "n/a" filter
            this.applyDomainModes(filterDomains);
        }
        String filterFetchType = this.currentUseCase.getFetchType();
        if ((filterFetchType != null) && (!filterFetchType.isEmpty())) { // Check for null in case use case has not been initialized
            this.applyFetchType(filterFetchType);
        }
        // -1 marks an unset CPU frequency and 0 an unset Vdd, matching the values the reset
        // methods write.
        int cpuFrequency = this.currentUseCase.getCpuFrequency();
        if (cpuFrequency != -1) {
            this.applyCpuFrequency(cpuFrequency);
        }
        // Apply Vdd filter
        Float vdd = this.currentUseCase.getVdd();
        if (!vdd.equals(0.0f)) {
            this.applyVdd(vdd);
        }
    }

    @Override
    void resetCpuFrequency() {
        // Reset CPU frequency
        this.currentUseCase.setCpuFrequency(-1); // this call will reset the new value to invalid value (-1)

        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            ((UseCaseH7) this.currentUseCase).setCpu2Frequency(-1); // reset CPU2 frequency
        }
        this.currentUseCase.setOscillator(""); // reset oscillator
        this.currentUseCase.setClockFrequency(-1); // reset clock frequency

        // Refresh the list of Use Case
        this.resetUseCasesList();

        // Apply filters again after cpu frequency has been refreshed
        String filterMode = this.currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            this.applyMode(filterMode);
        }
        String filterRange = this.currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            this.applyRange(filterRange);
        }
        // Apply filter for domains
        List<String> filterDomains = ((UseCaseH7) this.currentUseCase).getDomainModes();
        if (!filterDomains.contains("n/a")) { // do not apply "n/a" filter
            this.applyDomainModes(filterDomains);
        }
        String filterFetchType = this.currentUseCase.getFetchType();
        if ((filterFetchType != null) && (!filterFetchType.isEmpty())) { // Check for null in case use case has not been initialized
            this.applyFetchType(filterFetchType);
        }
    }

    private void resetCpu2Frequency() {
        if (PowerInfo.getPowerInfo().isDualcoreMcuType()) {
            Traces.debugTrace("[UseCaseListH7/resetCpu2Frequency] start");
            // Reset CPU2 frequency
            ((UseCaseH7) this.currentUseCase).setCpu2Frequency(-1); // this call will reset the new value to invalid value (-1)
            // On STM32MP1, oscillator and clock frequency survive a CPU2 reset and are reapplied
            // at the end together with Vdd. Other series clear them.
            if (!PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")){
                // Oscillator and clock frequency are kept for STM32MP1
                this.currentUseCase.setOscillator(""); // reset oscillator
                this.currentUseCase.setClockFrequency(-1); // reset clock frequency
            }

            // Refresh the list of Use Case
            this.resetUseCasesList();

            // Apply filters again after cpu frequency has been refreshed
            String filterMode = this.currentUseCase.getMode();
            if (!filterMode.isEmpty()) {
                this.applyMode(filterMode);
            }
            String filterRange = this.currentUseCase.getRange();
            if (!filterRange.isEmpty()) {
                this.applyRange(filterRange);
            }
            // Apply filter for domains
            List<String> filterDomains = ((UseCaseH7) this.currentUseCase).getDomainModes();
            if (!filterDomains.contains("n/a")) { // do not apply "n/a" filter
                this.applyDomainModes(filterDomains);
            }
            String filterFetchType = this.currentUseCase.getFetchType();
            if ((filterFetchType != null) && (!filterFetchType.isEmpty())) { // Check for null in case use case has not been initialized
                this.applyFetchType(filterFetchType);
            }

            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                // Apply Vdd filter
                Float vdd = this.currentUseCase.getVdd();
                if (vdd.floatValue() != 0.0f) {
                    this.applyVdd(vdd);
                }
            }

            int cpuFrequency = this.currentUseCase.getCpuFrequency();
            if (cpuFrequency != -1) {
                this.applyCpuFrequency(cpuFrequency);
            }
            if (PowerInfo.getPowerInfo().getSeries().equals("STM32MP1")) {
                String filterClockConfiguration = this.currentUseCase.getOscillator();
                Traces.debugTrace("[UseCaseListH7/resetCpu2Frequency] filterClockConfiguration: "+filterClockConfiguration);
                if (!filterClockConfiguration.isEmpty()) {
                    this.applyOscillator(filterClockConfiguration);
                }
                int filterClockFrequency = this.currentUseCase.getClockFrequency();
                Traces.debugTrace("[UseCaseListH7/resetCpu2Frequency] filterClockFrequency: "+filterClockFrequency);
                // A clock frequency of 0 is still applied; only negative values mean unset.
                if (filterClockFrequency >= 0) {
                    this.applyClockFrequency(filterClockFrequency);
                }
            }
        }// end if dual core
    }

    @Override
    void resetClockFrequency() {
        // Reset Clock frequency
        this.currentUseCase.setClockFrequency(-1); // this call will reset the new value to invalid value (-1)

        // Refresh the list of Use Case
        this.resetUseCasesList();

        // Apply filters again after clock frequency has been refreshed
        String filterMode = this.currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            this.applyMode(filterMode);
        }
        String filterRange = this.currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            this.applyRange(filterRange);
        }
        // Apply filter for domains
        List<String> filterDomains = ((UseCaseH7) this.currentUseCase).getDomainModes();
        if (!filterDomains.contains("n/a")) { // do not apply "n/a" filter
            this.applyDomainModes(filterDomains);
        }
        String filterOscillator = this.currentUseCase.getOscillator();
        if (!filterOscillator.isEmpty()) {
            this.applyOscillator(filterOscillator);
        }
        int cpuFrequency = this.currentUseCase.getCpuFrequency();
        if (cpuFrequency != -1) {
            this.applyCpuFrequency(cpuFrequency);
        }
        String filterFetchType = this.currentUseCase.getFetchType();
        if ((filterFetchType != null) && (!filterFetchType.isEmpty())) { // Check for null in case use case has not been initialized
            this.applyFetchType(filterFetchType);
        }
        // Apply Vdd filter
        Float vdd = this.currentUseCase.getVdd();
        if (!vdd.equals(0.0f)) {
            this.applyVdd(vdd);
        }
    }

    @Override
    void resetVdd() {
        // Reset Vdd value
        this.currentUseCase.setVdd(0.0f); // this call will reset the new value to invalid value (0)

        // Refresh the list of Use Case
        this.resetUseCasesList();

        // Apply filters again after Vdd has been refreshed
        String filterMode = this.currentUseCase.getMode();
        if (!filterMode.isEmpty()) {
            this.applyMode(filterMode);
        }
        String filterRange = this.currentUseCase.getRange();
        if (!filterRange.isEmpty()) {
            this.applyRange(filterRange);
        }
        // Apply filter for domains
        List<String> filterDomains = ((UseCaseH7) this.currentUseCase).getDomainModes();
        if (!filterDomains.contains("n/a")) { // do not apply "n/a" filter
            this.applyDomainModes(filterDomains);
        }
        String filterFetchType = this.currentUseCase.getFetchType();
        if ((filterFetchType != null) && (!filterFetchType.isEmpty())) { // Check for null in case use case has not been initialized
            this.applyFetchType(filterFetchType);
        }
    }

}

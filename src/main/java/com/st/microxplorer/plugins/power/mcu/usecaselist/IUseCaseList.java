/*
 * Declares how a power use-case list is built from use cases, narrowed by per-field filters whose
 * remaining values can be read back, loaded and dumped for a given CPU frequency, checked for
 * interpolation points, and asked for the consumption of a power step.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.powerstep.AbstractPowerStep;

import java.util.List;

/**
 * Interface of use case list management
 *
 */
public interface IUseCaseList {

    /**
     * The list parameter is raw, so the type of its elements is not checked at compile time.
     */
    void makeUseCaseList(List useCases);
    /**
     * Same role as makeUseCaseList, but also given the temperature (only dual-core STM32MP1 use
     * cases carry one).
     */
    void makeNewUseCaseList(List useCases, int temperature);

    boolean isEmpty();

    boolean isValid();

    public String getCurrentCategory();

    void resetUseCasesList();
    void resetUseCasesList(boolean updateDisplay);

    void printValidUseCases();

    int getNumberOfAvailableUseCases();

    void resetCurrentUseCase();

    List getAvailableListOf(String field);

    void applyFilter(String field,Object value);

    void resetFilter(String field);

    Object getCurrentFieldValue(String field);

    void load(String filename,int cpuFreq);

    void dump(int cpuFreq);

    int getNbValidUseCases();

    boolean checkInterpolationPoints();

    void buildInterpolationRanges();

    String getRangesForInterpolationHtml(String dimensionOfInterpolation);

    float getConfigConsumption(AbstractPowerStep powerStep);

    int getNumberUseCases();
}

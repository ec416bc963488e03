package com.st.microxplorer.plugins.power.mcu;

import com.st.microxplorer.plugins.power.PowerMsg;

/**
 * The battery chosen for the project: the values of one cell (capacity in mAh, self-discharge in
 * %/month, nominal voltage in V, max continuous and max pulse currents in mA), the number of cells
 * in series and in parallel, the pack totals set by the parameter panel, and the compatibility of
 * the battery with the steps ("Yes", "No" or "NoBatterySelected").
 */
public final class PowerBattery {

    private static PowerBattery powerBattery;

    private String name;
    private Float capacity;
    private Float selfDischarge;
    private Float nominalVoltage;
    private Float maxContinuous;
    private Float maxPulseCurrent;
    private int cellsInSeries;
    private int cellsInParallel;
    private float totalNominalVoltage;
    private float totalCapacity;
    private float batteryTotalMaxContinuous;
    private float batteryTotalMaxPulse;
    private String compatibility;

    private PowerBattery() {
        reset();
    }

    /**
     * @return the single battery instance
     */
    public static synchronized PowerBattery getPowerBattery() {
        if (powerBattery == null) {
            powerBattery = new PowerBattery();
        }
        return powerBattery;
    }

    /**
     * Clears the battery: no name (BATTERY_NOT_SET), zero values, one cell in series and in
     * parallel, no compatibility.
     */
    public void reset() {
        update(PowerMsg.get().BATTERY_NOT_SET, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        cellsInSeries = 1;
        cellsInParallel = 1;
        totalNominalVoltage = 0.0F;
        totalCapacity = 0.0F;
        batteryTotalMaxContinuous = 0.0F;
        batteryTotalMaxPulse = 0.0F;
        compatibility = "";
    }

    /**
     * Stores the values of one cell. The pack totals are set apart.
     *
     * @param name battery name
     * @param capacity capacity of one cell (mAh)
     * @param selfDischarge self-discharge (%/month)
     * @param nominalVoltage nominal voltage of one cell (V)
     * @param maxContinuous max continuous current of one cell (mA)
     * @param maxPulseCurrent max pulse current of one cell (mA)
     */
    public void update(String name, Float capacity, Float selfDischarge, Float nominalVoltage,
            Float maxContinuous, Float maxPulseCurrent) {
        this.name = name;
        this.capacity = capacity;
        this.selfDischarge = selfDischarge;
        this.nominalVoltage = nominalVoltage;
        this.maxContinuous = maxContinuous;
        this.maxPulseCurrent = maxPulseCurrent;
    }

    /**
     * @return the battery name, BATTERY_NOT_SET when no battery is chosen
     */
    public String getName() {
        return name;
    }

    /**
     * @return the capacity of one cell (mAh)
     */
    public Float getCapacity() {
        return capacity;
    }

    /**
     * @return the self-discharge (%/month)
     */
    public Float getSelfDischarge() {
        return selfDischarge;
    }

    /**
     * @return the nominal voltage of one cell (V)
     */
    public Float getNominalVoltage() {
        return nominalVoltage;
    }

    /**
     * @return the max continuous current of one cell (mA)
     */
    public Float getMaxContinuous() {
        return maxContinuous;
    }

    /**
     * @return the max pulse current of one cell (mA)
     */
    public Float getMaxPulseCurrent() {
        return maxPulseCurrent;
    }

    /**
     * @return the number of cells in series
     */
    public int getCellsInSeries() {
        return cellsInSeries;
    }

    /**
     * @param cellsInSeries the number of cells in series
     */
    public void setCellsInSeries(int cellsInSeries) {
        this.cellsInSeries = cellsInSeries;
    }

    /**
     * @return the number of cells in parallel
     */
    public int getCellsInParallel() {
        return cellsInParallel;
    }

    /**
     * @param cellsInParallel the number of cells in parallel
     */
    public void setCellsInParallel(int cellsInParallel) {
        this.cellsInParallel = cellsInParallel;
    }

    /**
     * @return the nominal voltage of the pack (V)
     */
    public float getTotalNominalVoltage() {
        return totalNominalVoltage;
    }

    /**
     * @param totalNominalVoltage the nominal voltage of the pack (V)
     */
    public void setTotalNominalVoltage(float totalNominalVoltage) {
        this.totalNominalVoltage = totalNominalVoltage;
    }

    /**
     * @return the capacity of the pack (mAh)
     */
    public float getTotalCapacity() {
        return totalCapacity;
    }

    /**
     * @param totalCapacity the capacity of the pack (mAh)
     */
    public void setTotalCapacity(float totalCapacity) {
        this.totalCapacity = totalCapacity;
    }

    /**
     * @return the max continuous current of the pack (mA)
     */
    public float getBatteryTotalMaxContinuous() {
        return batteryTotalMaxContinuous;
    }

    /**
     * @param batteryTotalMaxContinuous the max continuous current of the pack (mA)
     */
    public void setBatteryTotalMaxContinuous(float batteryTotalMaxContinuous) {
        this.batteryTotalMaxContinuous = batteryTotalMaxContinuous;
    }

    /**
     * @return the max pulse current of the pack (mA)
     */
    public float getBatteryTotalMaxPulse() {
        return batteryTotalMaxPulse;
    }

    /**
     * @param batteryTotalMaxPulse the max pulse current of the pack (mA)
     */
    public void setBatteryTotalMaxPulse(float batteryTotalMaxPulse) {
        this.batteryTotalMaxPulse = batteryTotalMaxPulse;
    }

    /**
     * @return the compatibility with the steps: "Yes", "No", "NoBatterySelected" or "" when unknown
     */
    public String getCompatibility() {
        return compatibility;
    }

    /**
     * @param compatibility the compatibility with the steps
     */
    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }
}

package com.st.microxplorer.plugins.power.mcu;

/**
 * State shared by every use case: whether the current filters leave it available, its current
 * consumption (nA) and its category (origin of the figures, e.g. "DatasheetAndPCC").
 */
public abstract class AbstractUseCase {
    protected boolean isAvailable;    // Kept by the current filters
    protected float   caseConsumption; // Current consumption (nA)
    protected String  caseCategory;    // Origin of the use case

    /**
     * @param isAvailable availability of the use case
     * @param consumption current consumption (nA)
     * @param origin category of the use case
     */
    protected AbstractUseCase(boolean isAvailable, float consumption, String origin) {
        this.isAvailable = isAvailable;
        this.caseConsumption = consumption;
        this.caseCategory = origin;
    }

    /**
     * @return true when the current filters keep this use case
     */
    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * @param isAvailable true when the current filters keep this use case
     */
    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * @return the current consumption (nA)
     */
    public float getCaseConsumption() {
        return caseConsumption;
    }

    /**
     * @return the category (origin) of the use case
     */
    public String getCaseCategory() {
        return caseCategory;
    }
}

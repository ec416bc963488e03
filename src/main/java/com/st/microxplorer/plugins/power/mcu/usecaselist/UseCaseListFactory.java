/*
 * Picks which use-case list implementation to create, based on the series that PowerInfo reports
 * at call time.
 */
package com.st.microxplorer.plugins.power.mcu.usecaselist;

import com.st.microxplorer.plugins.power.mcu.PowerInfo;

public final class UseCaseListFactory {

    private UseCaseListFactory() {
        throw new AssertionError();
    }

    public static IUseCaseList getUseCaseList() {
        // STM32MP1 falls through to share UseCaseListH7 with STM32H7, and any other series string
        // gets UseCaseList.
        switch (PowerInfo.getPowerInfo().getSeries()) {
            case "STM32MP1":
            case "STM32H7":
                return new UseCaseListH7();
            default:
                return new UseCaseList();
        }
    }
}

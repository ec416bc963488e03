package com.st.microxplorer.plugins.power.mcu.usecaselist;

import java.util.List;
import java.util.Map;

/**
 * Narrows a use-case list to the steps allowed after the previous step of a sequence (the
 * transitions checker).
 */
public final class UseCaseTransitionFilter {

    private UseCaseTransitionFilter() {
        throw new AssertionError();
    }

    /**
     * Keeps available only the available use cases whose mode is a key of the map and whose range
     * is in that mode's list (an empty list allows any range), and counts them as the valid use
     * cases.
     *
     * @param useCaseList a UseCaseList (or a subclass)
     * @param allowedRanges allowed ranges per allowed mode
     */
    public static void narrow(IUseCaseList useCaseList, Map<String, List<String>> allowedRanges) {
        UseCaseList list = (UseCaseList) useCaseList;
        int nbUseCases = 0;
        for (UseCase useCase : list.useCases) {
            if (useCase.isAvailable()) {
                List<String> ranges = allowedRanges.get(useCase.getMode());
                boolean allowed = ranges != null && (ranges.isEmpty() || ranges.contains(useCase.getRange()));
                if (allowed) {
                    nbUseCases++;
                }
                useCase.setAvailable(allowed);
            }
        }
        list.setNbValidUseCases(nbUseCases);
    }
}

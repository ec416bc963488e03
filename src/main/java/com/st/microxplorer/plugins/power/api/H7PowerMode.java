package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * A power mode of STM32H7 with the domains it applies to.
 */
public class H7PowerMode extends AllSeriesPowerMode
{
    private final List<String> domains;

    /**
     * @param base Power mode read from series.xml
     * @param domains Domains named in the mode name
     */
    public H7PowerMode(AllSeriesPowerMode base, List<String> domains)
    {
        super(base.modeName, base.powerConsoRanking, base.lowPowerMode, base.wakeUps);
        this.domains = domains;
    }
}

package com.st.microxplorer.plugins.power.mcu.usecaselist;

import static org.junit.Assert.assertEquals;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PluginStart;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UseCaseListH7Test {

    /** Dual-core record of UseCaseListH7: three domain modes, then an unused entry and CPU2. */
    private static List<Object> record(String mode, String domain2, String range, int cpu2, float idd) {
        return Arrays.<Object>asList(mode, "DRUN/CRUN", domain2, "DRUN", range, "HSE-PLL", 25000000, 400000000,
                "ITCM", 3.3f, idd, 0f, 3.3f, "DatasheetAndPCC", "-", cpu2);
    }

    /**
     * On a dual-core STM32H7 the zero and duplicate records are dropped; the domain modes and the
     * CPU2 frequency narrow the cases, and resetting the CPU2 frequency keeps the domain modes.
     */
    @Test
    public void domainModesAndCpu2FrequencyFilterDualCoreUseCases() throws Exception {
        MxSystem.getMxSystem().newProject("STM32H745ZITx");
        Mcu mcu = MxSystem.getMxMcu();
        PowerInfo.getPowerInfo().setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(),
                mcu.getName());
        PowerInfo.getPowerInfo().init();

        List<Object> records = new ArrayList<Object>();
        records.addAll(record("RUN", "DRUN/CRUN", "VOS1", 200000000, 150000000f));
        records.addAll(record("RUN", "DRUN/CRUN", "VOS1", 100000000, 138000000f));
        records.addAll(record("RUN", "DRUN/CSTOP", "VOS1", 200000000, 121000000f));
        records.addAll(record("RUN", "DRUN/CRUN", "VOS3", 64000000, 30000000f));
        records.addAll(record("RUN", "DRUN/CRUN", "VOS1", 200000000, 151000000f));
        records.addAll(record("RUN", "DRUN/CRUN", "VOS1", 50000000, 0f));
        UseCaseListH7 list = (UseCaseListH7) UseCaseListFactory.getUseCaseList();
        list.makeUseCaseList(records);
        assertEquals(4, list.getNumberUseCases());

        list.applyFilter("MODE", "RUN");
        list.applyFilter("RANGE", "VOS1");
        list.resetUseCaseAndApplyDomainModes(Arrays.asList("DRUN/CRUN", "DRUN/CRUN", "DRUN"));
        assertEquals(Arrays.asList(200000000, 100000000), list.getAvailableListOf("CPU2_FREQUENCY"));

        list.applyFilter("CPU2_FREQUENCY", 100000000);
        assertEquals(1, list.getNumberOfAvailableUseCases());
        list.resetFilter("CPU2_FREQUENCY");
        assertEquals(2, list.getNumberOfAvailableUseCases());
    }

    /** On the dual-core STM32MP1 the use cases of one junction temperature give that temperature. */
    @Test
    public void dualCoreMp1UseCasesGiveTheirTemperature() throws Exception {
        PowerInfo powerInfo = PluginStart.loadMcu("STM32MP157CAAx");
        powerInfo.getUseCasesAtOneTemperature(85);
        assertEquals(Arrays.asList(85), powerInfo.getAvailableListOf("TEMPERATURE"));
    }
}

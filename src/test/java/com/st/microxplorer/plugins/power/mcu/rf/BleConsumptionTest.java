package com.st.microxplorer.plugins.power.mcu.rf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.st.microxplorer.plugins.power.util.SharedServices;

import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.junit.Test;

public class BleConsumptionTest {

    /**
     * The shipped entry Advertising / Min / 3.3 V / SMPS (event 9500 µA.ms + 124.8 per byte,
     * 3.0 ms + 0.024 ms per byte, STOP2 2.0, STOP1 8.5, STOP0 105 µA), read and used as the BLE
     * pane does, at 1000 ms with a 6-byte payload: event 10248.8 µA.ms over 3.144 ms.
     */
    @Test
    public void averagesOverOneIntervalFromShippedEntry() throws Exception {
        String path = SharedServices.getPowerRfFolderPath() + File.separator + "ble" + ".json";
        List<BleConsumption> entries;
        try (JsonReader reader = new JsonReader(new FileReader(path))) {
            entries = new Gson().fromJson(reader, new TypeToken<List<BleConsumption>>() { }.getType());
        }
        BleConsumption entry = null;
        for (BleConsumption candidate : entries) {
            if (candidate.getMode().equals("Advertising") && candidate.getPowerLevel().equals("Min")
                    && Float.valueOf(3.3f).equals(candidate.getVdd()) && candidate.isSmps()) {
                entry = candidate;
            }
        }
        assertNotNull(entry);

        entry.calculateaConstant(1000f, 6);
        entry.calculatecConstant(6);

        // 10.2488 µA of event charge plus the sleep current for 996.856 ms out of 1000 ms.
        assertEquals(10.2488f + 2.0f * 0.996856f, entry.calculateTotalAverageStop2Consumption(1000f, 6), 1e-4f);
        assertEquals(10.2488f + 8.5f * 0.996856f, entry.calculateTotalAverageStop1Consumption(1000f, 6), 1e-4f);
        assertEquals(10.2488f + 105f * 0.996856f, entry.calculateTotalAverageStop0Consumption(1000f, 6), 1e-3f);
    }
}

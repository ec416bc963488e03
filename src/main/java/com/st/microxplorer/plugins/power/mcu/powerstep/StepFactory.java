package com.st.microxplorer.plugins.power.mcu.powerstep;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.IStepDialog;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.util.Compute;
import com.st.microxplorer.plugins.power.util.ConversionUnit;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Builds the step a confirmed step dialog describes.
 */
public final class StepFactory {

    private StepFactory() {
        throw new AssertionError();
    }

    /**
     * @param stepNumber number of the step (1-based)
     * @param dialog the confirmed step dialog
     * @return a PowerStepH7 on STM32H7 and STM32MP1, a PowerStep otherwise
     */
    public static AbstractPowerStep getStep(int stepNumber, IStepDialog dialog) {
        PowerInfo powerInfo = PowerInfo.getPowerInfo();
        int cpuFrequency = toHz(dialog.getCpuFreq());
        // DMIPS of a step whose CPU runs: DMIPS/MHz of the memory times the CPU frequency in MHz
        float dmips = 0.0f;
        if (dialog.getModeName().contains("RUN")) {
            dmips = Float.parseFloat(Compute.round2Digits(
                    powerInfo.getDmipsFactor(dialog.getMemoryName()) * cpuFrequency / 1000000.0f, 2));
        }

        PowerStep step = new PowerStep(stepNumber, dialog.getModeName(), dialog.getVdd(), dialog.getVcoreRange(),
                dialog.getMemoryName(), Integer.toString(cpuFrequency), dialog.getOscillatorName(),
                Integer.toString(toHz(dialog.getOscillatorFreq())), dialog.getPeripherChecked(),
                dialog.getUserConsumption(), dialog.getAverageCurrent(), dialog.getDuration(), dmips,
                dialog.getVoltageSource(), dialog.getTaMax(), dialog.getCategory());

        String series = powerInfo.getSeries();
        if (series.equals("STM32H7") || series.equals("STM32MP1")) {
            // A copy: the dialog's list follows its domain boxes
            ArrayList<String> domains = new ArrayList<>(dialog.getSelectedDomains());
            if (!powerInfo.isDualcoreMcuType()) {
                step = new PowerStepH7(step, domains);
            } else {
                // An unset CPU2 frequency ("" or the placeholder of its box) is 0
                String cpu2Text = dialog.getCpu2Freq();
                int cpu2Frequency = 0;
                if (!cpu2Text.isEmpty() && !cpu2Text.equals(PowerMsg.get().CHOOSE_ITEM)) {
                    cpu2Frequency = toHz(cpu2Text);
                }
                TreeSet<String> core1 = new TreeSet<>(dialog.getCore1PeripheralsSet());
                TreeSet<String> core2 = new TreeSet<>(dialog.getCore2PeripheralsSet());
                if (series.equals("STM32MP1")) {
                    step = new PowerStepH7(step, domains, Integer.toString(cpu2Frequency), core1, core2,
                            dialog.getSecondaryIddString());
                } else {
                    step = new PowerStepH7(step, domains, Integer.toString(cpu2Frequency), core1, core2);
                }
            }
        }

        if (powerInfo.isMcuWithSmps()) {
            step.setStepSmpsMode(dialog.getSmpsMode());
        }
        return step;
    }

    private static int toHz(String frequency) {
        return (int) ConversionUnit.frequencyFloatConversion(frequency);
    }
}

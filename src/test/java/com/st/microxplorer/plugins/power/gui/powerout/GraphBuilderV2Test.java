/*
 * Builds a four-step sequence on an STM32L476RGTx project and runs each of the nine chart builders
 * of GraphBuilderV2 over it. It checks that every builder returns a ChartPanel holding the
 * builder's current chart, a new chart each time. The datasets of each chart are then checked
 * against numbers worked out from the steps. The project and PowerInfo must be set up before the
 * table and builder are used, since the chart values depend on the MCU data.
 */
package com.st.microxplorer.plugins.power.gui.powerout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;
import com.st.microxplorer.plugins.power.mcu.sequencetable.SequenceTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

public class GraphBuilderV2Test {

    /**
     * Only the step number, mode, range, CPU frequency, peripherals, current, duration and Ta max
     * vary; Vdd 3.3 V, Flash-ART, HSE-PLL at 8 MHz and the other fields are fixed.
     */
    private static PowerStep step(int number, String mode, String range, String cpuFrequency,
            List<String> peripherals, String current, String duration, String taMax) {
        return new PowerStep(number, mode, 3.3F, range, "Flash-ART", cpuFrequency, "HSE-PLL", "8000000", peripherals,
                "0 nA", current, duration, 100F, "Battery", taMax, "DatasheetAndPCC");
    }

    /**
     * The nine display types, in the combo's order, each build a chart of the table and keep it for
     * getChart: currents in µA over the time in ms, LPRUN counted as run, pies of the charge
     * (nA x ms) summed per kind or mode, bars stacked per peripheral, Ta max over the time.
     */
    @Test
    public void eachDisplayTypeBuildsItsChartOfTheSequence() throws Exception {
        // Opens the project, fills PowerInfo from its MCU and initialises it before any step or
        // chart is built.
        MxSystem.getMxSystem().newProject("STM32L476RGTx");
        Mcu mcu = MxSystem.getMxMcu();
        PowerInfo.getPowerInfo().setSingletonFields(mcu.getFamily(), mcu.getMcuSubFamily(), mcu.getInternalName(),
                mcu.getName());
        PowerInfo.getPowerInfo().init();
        AbstractSequenceTable table = new SequenceTable();
        // The steps run 0–10, 10–90, 90–95 and 95–100 ms, so the sequence lasts 100 ms.
        table.addRow(step(1, "RUN", "Range1-High", "80000000", Arrays.asList("USART1", "ADC1"), "10 mA", "10 ms",
                "120.5"));
        table.addRow(step(2, "STOP2", "NoRange", "0", Collections.<String>emptyList(), "2 \u00b5A", "80 ms", "124.9"));
        table.addRow(step(3, "LPRUN", "LPR", "2000000", Arrays.asList("USART1"), "100 \u00b5A", "5 ms", "124.8"));
        table.addRow(step(4, "RUN", "Range1-High", "80000000", Collections.<String>emptyList(), "5 mA", "5 ms",
                "122.0"));

        GraphBuilderV2 builder = new GraphBuilderV2(PowerMsg.get().STEP);
        List<Function<AbstractSequenceTable, JPanel>> displayTypes = Arrays.asList(
                builder::xyLineAllStepsChart,
                builder::xyLineRunLPChart,
                builder::runLPPieChart3D,
                builder::allModesPieChart3D,
                builder::xyAreaRunLPChart,
                t -> builder.ipsConsoStackedBarChart(PowerMsg.get().ALL_LEGEND, t, true),
                t -> builder.ipsConsoStackedBarChart(PowerMsg.get().DIGITAL, t, false),
                t -> builder.ipsConsoStackedBarChart(PowerMsg.get().WITH_ANALOG_PART_LEGEND, t, true),
                builder::xyLineAllStepsTaMaxChart);
        List<JFreeChart> charts = new ArrayList<>();
        for (Function<AbstractSequenceTable, JPanel> displayType : displayTypes) {
            JPanel panel = displayType.apply(table);
            // getChart must return the chart shown in the panel, and each call must build a new
            // chart rather than reuse the last one.
            assertSame(builder.getChart(), ((ChartPanel) panel).getChart());
            if (!charts.isEmpty()) {
                assertNotSame(charts.get(charts.size() - 1), builder.getChart());
            }
            charts.add(builder.getChart());
        }

        XYDataset allSteps = charts.get(0).getXYPlot().getDataset();
        assertEquals(1, allSteps.getSeriesCount());
        // 10 mA is 10000 µA. Steps start at 0, 10, 90 and 95 ms and the sequence ends at 100 ms,
        // so point 2 lies at step 3's start and point 4 at the end.
        assertEquals(10000.0, allSteps.getYValue(0, 0), 1e-3);
        assertEquals(90.0, allSteps.getXValue(0, 2), 1e-3);
        assertEquals(100.0, allSteps.getXValue(0, 4), 1e-3);

        XYDataset runLowPower = charts.get(1).getXYPlot().getDataset();
        assertEquals(PowerMsg.get().RUN_LEGEND, runLowPower.getSeriesKey(0));
        // Series 0 is run and series 1 low power. Step 3 (LPRUN, 100 µA) counts as run, STOP2
        // (point 1) adds 0 to run and 2 µA to low power, and step 1 adds 0 to low power.
        assertEquals(100.0, runLowPower.getYValue(0, 2), 1e-3);
        assertEquals(0.0, runLowPower.getYValue(0, 1), 1e-3);
        assertEquals(2.0, runLowPower.getYValue(1, 1), 1e-3);
        assertEquals(0.0, runLowPower.getYValue(1, 0), 1e-3);

        PieDataset runLowPowerPie = ((PiePlot) charts.get(2).getPlot()).getDataset();
        // Run charge is 1e7 nA x 10 ms + 1e5 x 5 + 5e6 x 5 = 1.255e8 nA·ms. Low power is only
        // STOP2: 2e3 nA x 80 ms = 1.6e5.
        assertEquals(1.0e7 * 10 + 1.0e5 * 5 + 5.0e6 * 5, runLowPowerPie.getValue(PowerMsg.get().RUN_LEGEND).doubleValue(), 1);
        assertEquals(2.0e3 * 80, runLowPowerPie.getValue(PowerMsg.get().LOW_POWER_LEGEND).doubleValue(), 1e-3);

        PieDataset modesPie = ((PiePlot) charts.get(3).getPlot()).getDataset();
        // Keys come in first-appearance order, and the two RUN steps add up: 1e8 + 2.5e7.
        assertEquals(Arrays.asList("RUN", "STOP2", "LPRUN"), modesPie.getKeys());
        assertEquals(1.0e7 * 10 + 5.0e6 * 5, modesPie.getValue("RUN").doubleValue(), 1);

        // The area chart plots the same run and low-power values as chart 1, through a step-area
        // renderer.
        assertTrue(charts.get(4).getXYPlot().getRenderer() instanceof XYStepAreaRenderer);
        assertEquals(runLowPower.getYValue(1, 1), charts.get(4).getXYPlot().getDataset().getYValue(1, 1), 1e-6);

        CategoryPlot allIps = charts.get(5).getCategoryPlot();
        CategoryPlot digitalIps = charts.get(6).getCategoryPlot();
        CategoryPlot analogIps = charts.get(7).getCategoryPlot();
        // The builder's boolean argument matches the orientation here: true gives the vertical
        // chart of all peripherals, false the horizontal digital one.
        assertEquals(PlotOrientation.VERTICAL, allIps.getOrientation());
        assertEquals(PlotOrientation.HORIZONTAL, digitalIps.getOrientation());
        String step1 = PowerMsg.get().STEP + " 1";
        CategoryDataset digital = digitalIps.getDataset();
        // USART1 at 80 MHz in Range1-High: 4100 nA/MHz
        assertEquals(328.0, digital.getValue("USART1", step1).doubleValue(), 1e-3);
        // ADC1 is higher in the all-peripherals chart than in the digital one, so the all chart
        // adds an analog part; the analog chart lists ADC1 alone.
        assertTrue(allIps.getDataset().getValue("ADC1", step1).doubleValue() > digital.getValue("ADC1", step1).doubleValue());
        assertEquals(Arrays.asList("ADC1"), analogIps.getDataset().getRowKeys());
        // Only steps 1 and 3 have peripherals, so steps 2 and 4 get no column.
        assertEquals(Arrays.asList(step1, PowerMsg.get().STEP + " 3"), allIps.getDataset().getColumnKeys());

        XYDataset taMax = charts.get(8).getXYPlot().getDataset();
        // Each step's Ta max string becomes one point, in step order.
        assertEquals(120.5, taMax.getYValue(0, 0), 1e-3);
        assertEquals(124.9, taMax.getYValue(0, 1), 1e-3);
    }
}

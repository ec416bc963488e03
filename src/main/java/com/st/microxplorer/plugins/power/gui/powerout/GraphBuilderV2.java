package com.st.microxplorer.plugins.power.gui.powerout;

import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.stepdialog.peripherals.PeripheralService;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Builds the result charts of a sequence table with JFreeChart: the step currents over time, their
 * run and low-power parts, the share of each mode in the consumption, the peripherals' currents and
 * Ta max. Currents are read in nA and shown in µA, times in ms. The chart last built is kept for
 * getChart.
 */
public class GraphBuilderV2 {

	/** nA in one µA */
	private static final float NA_PER_UA = 1000f;

	/** Title of the charts */
	private String title;

	/** Chart last built */
	private JFreeChart chart;

	/**
	 * @param title : title of the charts built
	 */
	public GraphBuilderV2(String title) {
		this.title = title;
	}

	/**
	 * @return the chart last built, null before the first one
	 */
	public JFreeChart getChart() {
		return chart;
	}

	/**
	 * @param chart : chart to show
	 * @return a panel showing the chart, with the chart menu (copy, save as, print, zoom)
	 */
	public static JPanel buildChartPanel(JFreeChart chart) {
		return new ChartPanel(chart);
	}

	/**
	 * Current of every step over the sequence time.
	 *
	 * @param table : sequence table
	 * @return the chart panel
	 */
	public JPanel xyLineAllStepsChart(AbstractSequenceTable table) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(buildStepSeries(PowerMsg.get().IDD, toMicroAmps(table.getAverageCurrentList()),
				table.getSequenceTimeList()));
		return buildXYChart(dataset, PowerMsg.get().IDD + " (\u00b5A)", new XYStepRenderer());
	}

	/**
	 * Current of the run steps and of the low-power steps over the sequence time.
	 *
	 * @param table : sequence table
	 * @return the chart panel
	 */
	public JPanel xyLineRunLPChart(AbstractSequenceTable table) {
		return buildXYChart(buildRunLPDataset(table), PowerMsg.get().IDD + " (\u00b5A)", new XYStepRenderer());
	}

	/**
	 * Current of the run steps and of the low-power steps over the sequence time, as areas.
	 *
	 * @param table : sequence table
	 * @return the chart panel
	 */
	public JPanel xyAreaRunLPChart(AbstractSequenceTable table) {
		return buildXYChart(buildRunLPDataset(table), PowerMsg.get().IDD + " (\u00b5A)", new XYStepAreaRenderer());
	}

	/**
	 * Ta max of every step over the sequence time.
	 *
	 * @param table : sequence table
	 * @return the chart panel
	 */
	public JPanel xyLineAllStepsTaMaxChart(AbstractSequenceTable table) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(buildStepSeries(PowerMsg.get().TA_MAX, table.getTaMaxtList(), table.getSequenceTimeList()));
		return buildXYChart(dataset, PowerMsg.get().TA_MAX + " (\u00b0C)", new XYStepRenderer());
	}

	/**
	 * Share of the run steps and of the low-power steps in the charge drawn over the sequence.
	 *
	 * @param table : sequence table
	 * @return the chart panel
	 */
	public JPanel runLPPieChart3D(AbstractSequenceTable table) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		List<Float> currents = table.getAverageCurrentList();
		List<Float> durations = table.getSequenceTimeList();
		float run = 0;
		float lowPower = 0;
		for (int row = 0; row < currents.size(); row++) {
			if (isRunMode(table.getMode(row))) {
				run += currents.get(row) * durations.get(row);
			} else {
				lowPower += currents.get(row) * durations.get(row);
			}
		}
		dataset.setValue(PowerMsg.get().RUN_LEGEND, run);
		dataset.setValue(PowerMsg.get().LOW_POWER_LEGEND, lowPower);
		chart = ChartFactory.createPieChart3D(title, dataset, true, true, false);
		return buildChartPanel(chart);
	}

	/**
	 * Share of each power mode in the charge drawn over the sequence.
	 *
	 * @param table : sequence table
	 * @return the chart panel
	 */
	public JPanel allModesPieChart3D(AbstractSequenceTable table) {
		DefaultPieDataset dataset = new DefaultPieDataset();
		List<Float> currents = table.getAverageCurrentList();
		List<Float> durations = table.getSequenceTimeList();
		for (int row = 0; row < currents.size(); row++) {
			String mode = table.getMode(row);
			float charge = currents.get(row) * durations.get(row);
			if (dataset.getIndex(mode) >= 0) {
				charge += dataset.getValue(mode).floatValue();
			}
			dataset.setValue(mode, charge);
		}
		chart = ChartFactory.createPieChart3D(title, dataset, true, true, false);
		return buildChartPanel(chart);
	}

	/**
	 * Current of the peripherals of every step as bars stacked by peripheral: their whole current
	 * (ALL_LEGEND), their digital part (DIGITAL), or the whole current of the peripherals that have an
	 * analog part (WITH_ANALOG_PART_LEGEND).
	 *
	 * @param legend : PowerMsg ALL_LEGEND, DIGITAL or WITH_ANALOG_PART_LEGEND
	 * @param table : sequence table
	 * @param vertical : true for vertical bars, false for horizontal ones
	 * @return the chart panel
	 */
	public JPanel ipsConsoStackedBarChart(String legend, AbstractSequenceTable table, boolean vertical) {
		PeripheralService peripheralService = new PeripheralService();
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		for (int row = 0; row < table.getRowCount(); row++) {
			String step = PowerMsg.get().STEP + " " + (row + 1);
			for (String peripheral : table.getPeripherals(row)) {
				List<String> peripherals = Collections.singletonList(peripheral);
				float digital = peripheralService.computeDigitalConsumption(peripherals, table.getMode(row),
						table.getRange(row), table.getCpuFrequency(row) + " Hz");
				float analog = peripheralService.computeAnalogConsumption(peripherals, table.getMode(row),
						table.getRange(row), table.getVdd(row));
				if (legend.equals(PowerMsg.get().DIGITAL)) {
					dataset.addValue(digital / NA_PER_UA, peripheral, step);
				} else if (!legend.equals(PowerMsg.get().WITH_ANALOG_PART_LEGEND) || analog > 0) {
					dataset.addValue((digital + analog) / NA_PER_UA, peripheral, step);
				}
			}
		}
		PlotOrientation orientation = vertical ? PlotOrientation.VERTICAL : PlotOrientation.HORIZONTAL;
		chart = ChartFactory.createStackedBarChart(title, PowerMsg.get().STEP, legend + " (\u00b5A)", dataset,
				orientation, true, true, false);
		return buildChartPanel(chart);
	}

	/**
	 * A step is a run step when its mode is a run mode (RUN, LPRUN); every other mode is low power.
	 */
	private static boolean isRunMode(String mode) {
		return mode.contains("RUN");
	}

	/**
	 * Two series over time: the current of the run steps (0 during the others) and the current of
	 * the low-power steps (0 during the others).
	 */
	private static XYSeriesCollection buildRunLPDataset(AbstractSequenceTable table) {
		List<Float> currents = toMicroAmps(table.getAverageCurrentList());
		List<Float> runCurrents = new ArrayList<>();
		List<Float> lowPowerCurrents = new ArrayList<>();
		for (int row = 0; row < currents.size(); row++) {
			boolean run = isRunMode(table.getMode(row));
			runCurrents.add(run ? currents.get(row) : 0f);
			lowPowerCurrents.add(run ? 0f : currents.get(row));
		}
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(buildStepSeries(PowerMsg.get().RUN_LEGEND, runCurrents, table.getSequenceTimeList()));
		dataset.addSeries(buildStepSeries(PowerMsg.get().LOW_POWER_LEGEND, lowPowerCurrents,
				table.getSequenceTimeList()));
		return dataset;
	}

	/**
	 * One point per step at its start time with its value, and a last point at the end of the
	 * sequence, for a step renderer.
	 */
	private static XYSeries buildStepSeries(String key, List<Float> values, List<Float> durations) {
		XYSeries series = new XYSeries(key, false);
		float time = 0;
		for (int row = 0; row < values.size(); row++) {
			series.add(time, values.get(row));
			time += durations.get(row);
		}
		if (!values.isEmpty()) {
			series.add(time, values.get(values.size() - 1));
		}
		return series;
	}

	private JPanel buildXYChart(XYSeriesCollection dataset, String valueAxisLabel, XYItemRenderer renderer) {
		chart = ChartFactory.createXYLineChart(title, PowerMsg.get().TIME_AXIS_LABEL, valueAxisLabel, dataset,
				PlotOrientation.VERTICAL, true, true, false);
		chart.getXYPlot().setRenderer(renderer);
		return buildChartPanel(chart);
	}

	private static List<Float> toMicroAmps(List<Float> currents) {
		List<Float> result = new ArrayList<>();
		for (Float current : currents) {
			result.add(current / NA_PER_UA);
		}
		return result;
	}
}

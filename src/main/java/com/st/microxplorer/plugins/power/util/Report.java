/*
 * Builds the PCC chapter of a PDF report with the iText API and adds it to a document the caller
 * has already opened. generatePdf reads the power info, the battery and the current sequence
 * table, and fills two-column label/value tables through addRow. It lays out the steps through
 * buildSequenceTable. The results and chart sections are written only when the sequence has at
 * least one step. Errors while adding the chart image or the chapter are traced and not rethrown,
 * so the caller's report carries on.
 */
package com.st.microxplorer.plugins.power.util;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Section;
import com.lowagie.text.pdf.PdfPTable;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerBattery;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;

import java.io.IOException;

import org.jfree.chart.JFreeChart;

/**
 * Writes the PCC chapter of the host's PDF report.
 */
public final class Report {

	/** Size of the chart image in the report, in points */
	private static final int CHART_WIDTH = 500;
	/**
	 * With CHART_WIDTH this gives a 5:3 chart.
	 */
	private static final int CHART_HEIGHT = 300;

	/**
	 * Fonts are built once when the class loads and shared by every call.
	 */
	private static final Font CHAPTER_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16);
	private static final Font SECTION_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12);
	private static final Font TEXT_FONT = FontFactory.getFont(FontFactory.HELVETICA, 10);
	private static final Font TABLE_FONT = FontFactory.getFont(FontFactory.HELVETICA, 6);
	private static final Font TABLE_HEADER_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 6);

	/**
	 * Only static methods, so no instance is needed.
	 */
	private Report() {
	}

	/**
	 * Adds the PCC chapter to the report: the MCU and its settings, the battery, the sequence table,
	 * the results of the sequence and its chart.
	 *
	 * @param document : open report document
	 * @param chapterNb : number of the chapter
	 * @param powerOutPanel : output panel holding the results of the current sequence
	 */
	public static void generatePdf(Document document, int chapterNb, PowerOutPanel powerOutPanel) {
		PowerInfo powerInfo = PowerInfo.getPowerInfo();
		PowerBattery battery = PowerBattery.getPowerBattery();
		AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();

		Chapter chapter = new Chapter(new Paragraph(PowerMsg.get().REPORT_CHAPTER_TITLE, CHAPTER_FONT), chapterNb);

		Section settings = chapter.addSection(new Paragraph(PowerMsg.get().MCU_SETTINGS_PANEL, SECTION_FONT));
		PdfPTable settingsTable = new PdfPTable(2);
		addRow(settingsTable, PowerMsg.get().MCU, powerInfo.getMcu() + " (" + powerInfo.getPartNumber() + ")");
		addRow(settingsTable, PowerMsg.get().DS, powerInfo.getDatasheetDocIDAndRevision());
		addRow(settingsTable, PowerMsg.get().VDDHEADER, powerInfo.getVdd() + " V");
		addRow(settingsTable, PowerMsg.get().TA_AMBIENT, powerInfo.getTemperature() + " \u00b0C");
		addRow(settingsTable, PowerMsg.get().BATTERY, battery.getName());
		settings.add(settingsTable);

		Section sequence = chapter.addSection(new Paragraph(PowerMsg.get().SEQUENCE_TABLE_BORDER_PANEL, SECTION_FONT));
		// An empty sequence gets a warning instead of results, because Calculation.minFloatInList
		// uses Collections.min, which throws on an empty list.
		if (table.getRowCount() == 0) {
			sequence.add(new Paragraph(PowerMsg.get().EMPTY_SEQ_WARNING, TEXT_FONT));
		} else {
			sequence.add(buildSequenceTable(table));

			Section results = chapter.addSection(new Paragraph(PowerMsg.get().RESULTS_SUMMARY_PANEL, SECTION_FONT));
			PdfPTable resultsTable = new PdfPTable(2);
			addRow(resultsTable, PowerMsg.get().AVERAGE_CONSO_LABEL, powerOutPanel.getAverageCurrentTotal());
			addRow(resultsTable, PowerMsg.get().SEQ_TIME, ConversionUnit.timeStringConversion(table.getSequenceTime()));
			// The sequence's maximum ambient temperature is the lowest of the per-step maxima. For
			// example, steps allowing 85 and 105 °C give 85 °C.
			addRow(resultsTable, PowerMsg.get().TA_MAX, Calculation.minFloatInList(table.getTaMaxtList()) + " \u00b0C");
			addRow(resultsTable, PowerMsg.get().AVERAGE_DMIPS,
					powerOutPanel.getAverageDMipsResult() + " " + PowerMsg.get().DMIPS);
			String batteryLife = PowerMsg.get().NO_BATTERY_SELECTED;
			// A battery whose name matches the "not set" text, ignoring case, keeps the no-battery
			// message.
			if (!battery.getName().equalsIgnoreCase(PowerMsg.get().BATTERY_NOT_SET)) {
				// The estimate in hours is first written in the largest fitting unit, such as
				// "1.25 years", then passed to SharedServices for the final text.
				batteryLife = SharedServices.getLifeEstimation(
						ConversionUnit.getBatteryLifeEstimation(powerOutPanel.getBatteryLifeEstimation()));
			}
			addRow(resultsTable, PowerMsg.get().BATTERY_LIFE_LABEL, batteryLife);
			results.add(resultsTable);

			JFreeChart chart = powerOutPanel.getResultsChart();
			// The chart section is added only when the panel has a chart.
			if (chart != null) {
				Section charts = chapter.addSection(new Paragraph(PowerMsg.get().RESULTS_CHARTS_PANEL, SECTION_FONT));
				try {
					// Renders the chart at CHART_WIDTH by CHART_HEIGHT pixels. A failure drops
					// only the image and leaves the rest of the chapter.
					charts.add(Image.getInstance(chart.createBufferedImage(CHART_WIDTH, CHART_HEIGHT), null));
				} catch (BadElementException | IOException e) {
					Traces.exceptionTrace("[Report/generatePdf] chart image: " + e);
				}
			}
		}

		try {
			// The chapter is built in memory and added in one call at the end, so nothing reaches
			// the document until every section is complete.
			document.add(chapter);
		} catch (DocumentException e) {
			Traces.exceptionTrace("[Report/generatePdf] " + e);
		}
	}

	/**
	 * One column per table column, the column names as header row, then one row per step.
	 */
	private static PdfPTable buildSequenceTable(AbstractSequenceTable table) {
		int columns = table.getColumnCount();
		PdfPTable pdfTable = new PdfPTable(columns);
		// The table spans the full page width, since the number of columns depends on the table
		// model.
		pdfTable.setWidthPercentage(100);
		for (int column = 0; column < columns; column++) {
			pdfTable.addCell(new Phrase(table.getColumnName(column), TABLE_HEADER_FONT));
		}
		// Marks the column-name row as a header, so it is repeated on each page when the steps
		// span several pages.
		pdfTable.setHeaderRows(1);
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int column = 0; column < columns; column++) {
				Object value = table.getValueAt(row, column);
				// Null cells are written as empty text, so calling toString never meets a null.
				pdfTable.addCell(new Phrase(value == null ? "" : value.toString(), TABLE_FONT));
			}
		}
		return pdfTable;
	}

	private static void addRow(PdfPTable pdfTable, String label, String value) {
		pdfTable.addCell(new Phrase(label, TEXT_FONT));
		pdfTable.addCell(new Phrase(value, TEXT_FONT));
	}
}

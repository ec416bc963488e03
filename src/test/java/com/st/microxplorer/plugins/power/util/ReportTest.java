/*
 * Builds a two-step STM32L476RGTx sequence behind a PowerOutPanel and writes the report with
 * Report.generatePdf into a document of the com.lowagie PDF library. It then extracts the text of
 * every page and checks that it holds the MCU name and the average current the panel shows. The
 * PowerPluginView fields are set and the cached sequence table cleared before the panel is built.
 * The panel's results are updated after the rows are added and before the PDF is written.
 */
package com.st.microxplorer.plugins.power.util;

import static com.st.microxplorer.plugins.power.PluginStart.loadMcu;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.plugins.power.PowerPluginView;
import com.st.microxplorer.plugins.power.gui.powerout.PowerOutPanel;
import com.st.microxplorer.plugins.power.mcu.PowerInfo;
import com.st.microxplorer.plugins.power.mcu.powerstep.PowerStep;
import com.st.microxplorer.plugins.power.mcu.sequencetable.AbstractSequenceTable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.Test;

public class ReportTest {

    /**
     * The PCC chapter of a report on a two-step STM32L476RGTx sequence names the MCU and gives the
     * average current that the output panel shows.
     */
    @Test
    public void reportHoldsTheMcuAndTheAverageCurrent() throws Exception {
        PowerInfo powerInfo = loadMcu("STM32L476RGTx");
        powerInfo.setTemperature(25);
        powerInfo.setVdd(3.3F);
        // The panel writes to the plug-in's menu items and buttons, which PowerPluginView creates.
        PowerPluginView.undoMenuItem = new JMenuItem();
        PowerPluginView.redoMenuItem = new JMenuItem();
        PowerPluginView.loadSequenceMenuItem = new JMenuItem();
        PowerPluginView.saveSequenceMenuItem = new JMenuItem();
        PowerPluginView.deleteSequenceMenuItem = new JMenuItem();
        PowerPluginView.compareSequenceMenuItem = new JMenuItem();
        PowerPluginView.displaySequenceMenuItem = new JMenuItem();
        PowerPluginView.transitionsCheckerMenuItem = new JMenuItem();
        PowerPluginView.undoButton = new JButton();
        PowerPluginView.redoButton = new JButton();
        // With the cache cleared, the table fetched after the panel is built is the one whose rows
        // the panel computes its results from.
        SharedServices.currentSequenceTable = null;
        JFrame frame = new JFrame();
        PowerOutPanel powerOutPanel = new PowerOutPanel(null, frame);
        AbstractSequenceTable table = SharedServices.getCurrentSequenceTable();
        table.addRow(new PowerStep(1, "RUN", 3.3F, "Range1-High", "Flash-ART", "80000000", "HSE-PLL", "8000000",
                Arrays.asList("USART1"), "0 nA", "9.43 mA", "10 ms", 100F, "Battery", "120.7", "DatasheetAndPCC"));
        table.addRow(new PowerStep(2, "STOP2", 3.3F, "NoRange", "n/a", "0", "n/a", "0",
                Collections.<String>emptyList(), "0 nA", "1.6 \u00b5A", "990 ms", 0F, "Battery", "124.9",
                "DatasheetAndPCC"));
        // updateResults computes the panel's results from the two rows; generatePdf then reads
        // them from the panel.
        powerOutPanel.updateResults();

        File pdf = new File(System.getProperty("user.home"), "pcc-report.pdf");
        pdf.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        Report.generatePdf(document, 1, powerOutPanel);
        // Closing the document finishes the file before PdfReader opens it.
        document.close();
        frame.dispose();

        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        reader.close();
        // 9.43 mA for 10 ms and 1.6 µA for 990 ms average to 95.88 µA
        assertTrue(powerOutPanel.getAverageCurrentTotal().startsWith("95.8"));
        assertTrue(text.toString(), text.toString().contains("STM32L476RGTx"));
        // The average is matched as the exact text the panel gives, so the report must print it in
        // the same form.
        assertTrue(text.toString(), text.toString().contains(powerOutPanel.getAverageCurrentTotal()));
    }
}

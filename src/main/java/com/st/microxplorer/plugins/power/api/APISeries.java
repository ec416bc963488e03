/*
 * Loads a power-series XML file into a JDOM document, then builds an AllSeriesSeries for one named
 * series by walking that series element's children. loadAllSeries must run first, because
 * getSeriesData reads the document it stores. If getSeriesData runs before any load, the failed
 * root lookup is caught and null comes back. getSeriesData selects candidate nodes by XPath and
 * picks the first whose Name matches, ignoring case. It then hands that element to separate
 * parsers for power modes, operating power modes, lines with their dies and datasheets, and SMPS
 * modes. The operating-mode parser also reads the current MCU family from MxSystem to filter range
 * names.
 */
package com.st.microxplorer.plugins.power.api;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.power.util.DbException;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public final class APISeries
{
    /**
     * Parsed document, set only by a successful loadAllSeries; getSeriesData and every parser
     * below read from it.
     */
    private Document seriesDocument = null;

    /**
     * load the content of the XML file series.xml in memory
     *
     * @param seriesName Name of the series.xml file
     * @exception FileNotFoundException If the series.xml file could not be found
     * @exception DbException If the file name is invalid or if there was a parsing error
     */
    public void loadAllSeries(String seriesName ) throws DbException, FileNotFoundException
    {
        String printStart = "[APISeries/loadAllSeries] ";

        try 
        {
            // A null seriesName makes this constructor throw NullPointerException, which the first
            // catch turns into a DbException.
            File filePath = new File(seriesName);
        	
            // The existence check runs before parsing, so a missing file reaches the caller as
            // FileNotFoundException rather than as a DbException about I/O.
            if (!filePath.exists()) {
                Traces.errorTrace(printStart + "Missing file: " + seriesName);
                throw new FileNotFoundException(seriesName);
            }

            SAXBuilder saxBuilder = new SAXBuilder();
            // Do not resolve external entities
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // The field is assigned only after build returns, so a failed parse leaves any
            // previously loaded document in place.
            seriesDocument = saxBuilder.build(filePath);
        }
        catch (final NullPointerException e)
        {
            Traces.exceptionTrace(printStart + "Pathname argument is null!");
            throw new DbException("Mcu filename is invalid!");
        }
        catch (final FileNotFoundException e)
        {
            // This catch must stay ahead of the IOException catch: FileNotFoundException is a
            // subclass of IOException and would otherwise be wrapped as a DbException.
            throw e;
        }
        catch (final IOException e)
        {
            Traces.exceptionTrace(printStart + "I/O error prevents the file " + seriesName + "from being fully parsed:" + e.getMessage());
            throw new DbException("I/O error while parsing "
                    + seriesName
                    + " file");
        } 
        catch (final JDOMException e)
        {
        	Traces.exceptionTrace(printStart + "Error while building JDOM data : " + e.getMessage());
            throw new DbException("Errors occured in parsing "
                    + seriesName
                    + " file (File corrupted?)");
        }

        // Reached only on success, since every catch above rethrows.
        Traces.infoTrace(printStart + "File opened: " + seriesName);
    }

    /**
     * Find the series with the given name among the nodes selected by an XPath expression
     *
     * @param series Name of the series to find
     * @param mainNode XPath expression selecting the series nodes
     *
     * @return AllSeriesSeries object of the matching series, or null if none is found
     */
    public AllSeriesSeries getSeriesData(String series, String mainNode)
    {
        AllSeriesSeries result = null;
        String traceStart = "[APISeries/getSeriesData] ";

        try {
            Element root = seriesDocument.getRootElement();

            // The expression is evaluated against the root element, so "//AllSeries/Series"
            // selects every Series element whose parent is an AllSeries element anywhere in the
            // document.
            XPath xpath = XPath.newInstance(mainNode);
            List<?> seriesNodes = xpath.selectNodes(root);

            for (Object seriesNode : seriesNodes) {
                // Each selected node is cast to Element. A node without a Name attribute gives
                // null here, and the comparison then throws, ending the search through the generic
                // catch below.
                String name = ((Element) seriesNode).getAttributeValue("Name");

                // The break means the first node whose Name equals series, ignoring case, wins;
                // later nodes with the same name are never read.
                if (name.equalsIgnoreCase(series)) {
                    // Series Power modes parsing
                    List<AllSeriesPowerMode> modes = getModes((Element) seriesNode);

                    List<AllSeriesOperatingPowerMode> operatingModes = getOperatingModes((Element) seriesNode);
                    List<AllSeriesLine> seriesLines = getLines((Element) seriesNode);
                    List<SmpsMode> smpsModes = getSmpsModes((Element) seriesNode);

                    result = new AllSeriesSeries(name, modes, operatingModes,
                                    seriesLines, smpsModes);
                    break;
                }
            }
        }
        catch (JDOMException e)
        {
          // Any failure here, including a parse error thrown inside the helper methods, is only
          // traced. The caller then gets null, just as when no series matches.
          Traces.exceptionTrace(traceStart + "JDOM caught when fetching series data");       
        }
        catch (Exception e)
        {
            Traces.exceptionTrace(traceStart + "Exception caught when fetching series data");        
        }

        return result;
    }

    /**
     * Builds one AllSeriesOperatingPowerMode per OperatingPowerMode child. Each carries its Ranges
     * child names, filtered by MCU family, and the successor keys split from
     * NextOperatingPowerModes.
     */
    private List<AllSeriesOperatingPowerMode> getOperatingModes(Element serieNode)
    {
        List<AllSeriesOperatingPowerMode> result = new ArrayList<AllSeriesOperatingPowerMode>();
        List<?> operatingPowerModeNodes = serieNode.getChildren("OperatingPowerMode");

        // The family comes from global MxSystem state, not from the XML. The same file therefore
        // yields different range lists depending on which MCU is currently selected, and the
        // comparisons below are exact and case-sensitive.
        String mcuSeries = MxSystem.getMxMcu().getRealFamily();

        for (Object oneMode : operatingPowerModeNodes ) {

            String modeName = ((Element) oneMode).getAttributeValue("ModeName");
            String modeKey = ((Element) oneMode).getAttributeValue("Key");
            Element ranges = ((Element) oneMode).getChild("Ranges");
            List<String> modeRanges = new ArrayList<String>();

            if (ranges!=null) {
                List<?> childrenRanges = ranges.getChildren();
                for (Object node : childrenRanges) {
                    String name = ((Element) node).getAttributeValue("Name");
                    // For L4+, drop Range1-High
                    if (mcuSeries.contentEquals("STM32L4+")) {
                        if (!name.contentEquals("Range1-High")) {
                            modeRanges.add(name); 
                        }
                        // For L4, drop Range1-Boost and Range1-Normal
                    } else if (mcuSeries.contentEquals("STM32L4")) {
                        if (!(name.contentEquals("Range1-Boost") || name.contentEquals("Range1-Normal"))) {                            
                            modeRanges.add(name);
                        }
                    } else {
                        // Any other family keeps every range name in document order.
                        modeRanges.add(name);
                    }
                }
            }

            Element nextStates = ((Element) oneMode).getChild("NextOperatingPowerModes");
            ArrayList<String> states = new ArrayList<String>();
            if (nextStates!=null) {
                String nextOnes = nextStates.getAttributeValue("OperatingPowerModeKeysList");
                // A value such as "RUN,SLEEP" gives [RUN, SLEEP]; empty fields between commas are
                // skipped, and spaces around names are kept.
                StringTokenizer fields = new StringTokenizer(nextOnes,",");
                while (fields.hasMoreTokens()) {
                    states.add(fields.nextToken()); 
                }  
            }

            AllSeriesOperatingPowerMode op = new AllSeriesOperatingPowerMode(modeName, modeKey, modeRanges, states);
            result.add(op);
        }

        return result;
    }
    
    /**
     * Reads each child of the single PowerModes element into an AllSeriesPowerMode. Only modes
     * whose LowPowerMode equals WakeUp, ignoring case, get wake-up timing lists; all others get
     * null.
     */
    private List<AllSeriesPowerMode> getModes(Element serieNode) {
        ArrayList<AllSeriesPowerMode> result = new ArrayList<AllSeriesPowerMode>();
        Element modes = serieNode.getChild("PowerModes");
        List<?> modeTransitions = modes.getChildren();

        for (Object oneMode : modeTransitions) {

            String modeName = ((Element) oneMode).getAttributeValue("Name");
            // parseInt throws NumberFormatException on a missing or non-integer ranking, which
            // aborts the whole series through getSeriesData's generic catch.
            int ranking = Integer.parseInt(((Element) oneMode).getAttributeValue("PowerConsoRanking"));
            String lpMode = ((Element) oneMode).getAttributeValue("LowPowerMode");

            if (lpMode.equalsIgnoreCase("WakeUp")) {
                ArrayList<AllSeriesWakeUpTimes> list = new ArrayList<AllSeriesWakeUpTimes>();
                // Every child of a WakeUp mode is taken as a group keyed by its DieNumbers
                // attribute, and each of that group's children becomes one AllSeriesWakeUp entry.
                List<?> wakeupTimesNodes =  ((Element) oneMode).getChildren();
                for (Object oneWakeup : wakeupTimesNodes) {
                    String dieNumbers = ((Element) oneWakeup).getAttributeValue("DieNumbers");

                    List<?> wakeUpNodes = ((Element) oneWakeup).getChildren();
                    ArrayList<AllSeriesWakeUp> nodesList = new ArrayList<AllSeriesWakeUp>();
                    for (Object wakeUp : wakeUpNodes) {
                        Element currentNode = (Element) wakeUp;
                        // TimeValue and CPUFrequencyValue must be integers, for the same reason as
                        // the ranking above.
                        int wakeUptime = Integer.parseInt(currentNode.getAttributeValue("TimeValue"));
                        String clockName = currentNode.getAttributeValue("ClockName");
                        int cpuFreqValue = Integer.parseInt(currentNode.getAttributeValue("CPUFrequencyValue"));
                        String fastWakeUp = currentNode.getAttributeValue("FastWakeUp");
                        String voltageRange = currentNode.getAttributeValue("VoltageRange");
                        String regulatorMode = currentNode.getAttributeValue("RegulatorMode");
                        String fetchType = currentNode.getAttributeValue("Fetch");
                        // The constructor order differs from the read order: voltageRange and
                        // regulatorMode are passed before fastWakeUp.
                        AllSeriesWakeUp wakeUpNode = new AllSeriesWakeUp(wakeUptime, clockName, cpuFreqValue,
                                voltageRange,regulatorMode,fastWakeUp, fetchType);
                        nodesList.add(wakeUpNode);
                    }
                    AllSeriesWakeUpTimes newNode = new AllSeriesWakeUpTimes(dieNumbers,nodesList);
                    list.add(newNode);
                }
                AllSeriesPowerMode newNode = new AllSeriesPowerMode(modeName,ranking,lpMode,list);
                result.add(newNode);
            } else {
                AllSeriesPowerMode newNode = new AllSeriesPowerMode(modeName,ranking,lpMode,null);
                result.add(newNode);
            }
        }

        return result;
    }
    
    private List<AllSeriesPowerMode> powerModesFactory(Element serieNode,String name) {	
    	switch (name) {
    		case "STM32H7":
    			return getModes(serieNode);
    		default:
    			return getModes(serieNode);
    	}
    }
    
    private List<AllSeriesPowerMode> getH7Modes(Element serieNode) {    	
    	List<AllSeriesPowerMode> allSeriesPowerModes = getModes(serieNode);    	    	
    	List<AllSeriesPowerMode> h7PowerModes = new ArrayList<>();
    	
    	for (AllSeriesPowerMode currentMode : allSeriesPowerModes) {
    		ArrayList<String> domains = new ArrayList<>();
    		
    		// STOP mode names list their domains after ':' separated by '/'
    		if (currentMode.getModeName().startsWith("STOP")) {       		
                String domainsMode = currentMode.getModeName().split(":")[1].trim();
    			Collections.addAll(domains, domainsMode.split("/"));
    		}
    		    		
    		h7PowerModes.add(new H7PowerMode(currentMode, domains));
    	}
    	
    	return h7PowerModes;
    }

    /**
     * Builds the Line, Die, Datasheet and PartNumber hierarchy: one AllSeriesLine per Line, one
     * AllSeriesDie per Die, and one AllSeriesDatasheets per Datasheet holding its part-number
     * names in order.
     */
    private List<AllSeriesLine> getLines(Element serieNode) {
        ArrayList<AllSeriesLine> result = new ArrayList<AllSeriesLine>();
        List<?> lineNodes = serieNode.getChildren("Line");

        for (Object oneLine : lineNodes) {

            String lineName = ((Element) oneLine).getAttributeValue("Name");
            AllSeriesLine line = new AllSeriesLine(lineName);

            List<?> dieNbs = ((Element) oneLine).getChildren("Die");

            for (Object dieNb : dieNbs) {
                String dieNbValue = ((Element) dieNb).getAttributeValue("Number");
                AllSeriesDie nodeDieNb = new AllSeriesDie(dieNbValue);
                // Each Die is read through its Datasheets child; a Die without one makes the next
                // call throw.
                Element datasheetList = ((Element) dieNb).getChild("Datasheets");
                List<?> datasheets = datasheetList.getChildren("Datasheet");

                for (Object oneDatasheet : datasheets) {
                    String docID = ((Element) oneDatasheet).getAttributeValue("DocID");
                    List<?> partNumbers = ((Element) oneDatasheet).getChildren("PartNumber");

                    ArrayList<String> partNumberNames = new ArrayList<String>();
                    for (Object onePartNumber : partNumbers) {
                        String name = ((Element) onePartNumber).getAttributeValue("Name");
                        partNumberNames.add(name);
                    }

                    AllSeriesDatasheets datasheetObject = new AllSeriesDatasheets(docID, partNumberNames);
                    nodeDieNb.add(datasheetObject);
                }

                line.addDieNode(nodeDieNb);
            }

            result.add(line);
        }

        return result;
    }

    /**
     * For each SmpsMode child, collects (Mode, Range) pairs from
     * SmpsConditions/PowerConditionsAllowed. It then attaches a nested SmpsMode for each
     * NextSmpsModes child, with that child's own conditions.
     */
    private List<SmpsMode> getSmpsModes(Element serieNode)
    {
        List<SmpsMode> result = new ArrayList<>();

        List<?> smpsModeNodes = serieNode.getChildren("SmpsMode");
        for (Object oneSmpsMode : smpsModeNodes)
        {
            String modeName = ((Element) oneSmpsMode).getAttributeValue("Name");
            SmpsMode smpsMode = new SmpsMode(modeName);
            Element currentCondNode = ((Element) oneSmpsMode).getChild("SmpsConditions");
            // Both condition levels are optional for a top-level mode; when either is absent, the
            // mode simply has no conditions.
            if (currentCondNode != null)
            {
                Element smpsConditionChild = currentCondNode.getChild("PowerConditionsAllowed");
                if (smpsConditionChild != null) {
                    List<?> smpsConditions = smpsConditionChild.getChildren();
                    for (Object condition : smpsConditions)
                    {
                        String powerMode = ((Element) condition).getAttributeValue(
                                        "Mode"
                        );
                        String range = ((Element) condition).getAttributeValue(
                                        "Range"
                        );
                        smpsMode.addCondition(powerMode, range);
                    }
                }
            }
            Element nextModesNode = ((Element) oneSmpsMode).getChild("NextSmpsModes");
            if (nextModesNode != null)
            {
                List<?> nextModes = nextModesNode.getChildren();
                for (Object node : nextModes)
                {
                    String name = ((Element) node).getAttributeValue("Name");
                    // Successors are new SmpsMode objects rather than references to top-level
                    // modes of the same name. They carry only the conditions listed under this
                    // successor node.
                    SmpsMode nextSmpsMode = new SmpsMode(name);
                    Element smpsConditionChild = ((Element) node).getChild("SmpsConditions");
                    if (smpsConditionChild != null) {
                        List<?> smpsConditions = smpsConditionChild.getChild("PowerConditionsAllowed")
                                .getChildren();
                        for (Object condition : smpsConditions)
                        {
                            String powerMode = ((Element) condition).getAttributeValue(
                                            "Mode"
                            );
                            String range = ((Element) condition).getAttributeValue(
                                            "Range"
                            );
                            nextSmpsMode.addCondition(powerMode, range);
                        }
                    }

                    smpsMode.add(nextSmpsMode);
                }
            }
            result.add(smpsMode);
        }
        return result;
    }
    
    /**
     * Loads series.xml from a fixed directory and looks up one series with the //AllSeries/Series
     * path. The result is discarded, and only load failures are reported.
     */
    public static void main(String[] args) {
		String pathName="///E:/MicroXplorer_4.12/microxplorer/src/main/resources/db//plugins/power/";  
		String allSeriesFullFileName = pathName + "series.xml";
		
		APISeries apiSeries = new APISeries();
		
		try {
			apiSeries.loadAllSeries(allSeriesFullFileName);
			apiSeries.getSeriesData("STM32L0","//AllSeries/Series");
		} catch (FileNotFoundException | DbException e) {
			e.printStackTrace();
		}
	}
}

package com.st.microxplorer.plugins.power.api;

import java.util.List;

/**
 * One datasheet and the part numbers it covers.
 */
public class AllSeriesDatasheets
{
    private final String docID;
    private final List<String> partNumbers;

    /**
     * @param docID Datasheet document ID
     * @param partNumbers Part numbers covered by the datasheet
     */
    public AllSeriesDatasheets(String docID, List<String> partNumbers)
    {
        this.docID = docID;
        this.partNumbers = partNumbers;
    }

    /**
     * @return the datasheet document ID
     */
    public String getDocID()
    {
        return docID;
    }

    /**
     * @return the part numbers covered by the datasheet
     */
    public List<String> getPartNumbers()
    {
        return partNumbers;
    }
}

/*
 * Adapts a DeviationReport to NormalizedReport. Most getters pass straight through to the wrapped
 * report. The input source names come from the first and second InputData of the report's
 * DeviationOrder. listDeviations builds Deviation entries from the post-process metadata and the
 * deviation summary. The report is held by reference and read on every call, so later changes to
 * it show through.
 */
package com.ericsson.consistency.internal;

import com.ericsson.consistency.model.DeviationOrder;
import com.ericsson.consistency.model.DeviationReport;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.MetaData;
import com.ericsson.consistency.model.MetaDataIntersection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviationReportAdapter implements NormalizedReport , Serializable{

    /**
     * serial UID 
     */
    private static final long serialVersionUID = -5367425585547344156L;
    
    /**
     * Must not be null, because every method dereferences it.
     */
    private DeviationReport report = null;

    /**
     * 
     * @param report the deviation report to adapt
     */
    public DeviationReportAdapter(final DeviationReport report){
        this.report  = report;
    }
    /*
     * (non-Javadoc)
     * @see com.ericsson.consistency.internal.NormalizedReport#getInputSourceA()
     */
    @Override
    public String getInputSourceA() {
        return getSourceName(0);
    }

    /*
     * (non-Javadoc)
     * @see com.ericsson.consistency.internal.NormalizedReport#getInputSourceB()
     */
    @Override
    public String getInputSourceB() {
        return getSourceName(1);
    }

    /**
     * private helper method to get actual dump source name.
     * @param aOrB 0 for Dump Source A and 1 for Dump Source B
     * @return the filename of the actual dump source
     */
    private String getSourceName(final int aOrB) {
        // Casts throw ClassCastException unless the order is a DeviationOrder and the chosen
        // input's data source is a DumpSource; the input list needs at least two entries, or
        // get(1) throws IndexOutOfBoundsException.
        DeviationOrder deviOrder = (DeviationOrder) report.getOrder();
        InputData input = deviOrder.getInputDataList().get(aOrB);
        DumpSource dump = (DumpSource) input.getDataSource();
        return dump.getActualDumpSource();
    }

    /*
     * (non-Javadoc)
     * @see com.ericsson.consistency.internal.NormalizedReport#getNrOfReadPostsFromDatasourceA()
     */
    @Override
    public long getNrOfReadPostsFromDatasourceA(){
        return report.getNrOfReadPostsFromDatasourceA();
    }

    /*
     * (non-Javadoc)
     * @see com.ericsson.consistency.internal.NormalizedReport#getNrOfReadPostsFromDatasourceB()
     */
    @Override
    public long getNrOfReadPostsFromDatasourceB(){
        return report.getNrOfReadPostsFromDatasourceB();
    }
     /*
     * (non-Javadoc) 
     * @see com.ericsson.consistency.internal.NormalizedReport#getNrOfUniquePostsInDatasourceA()
     */
    @Override
    public long getNrOfUniquePostsInDatasourceA(){
        return report.getNrOfUniquePostsInDatasourceA();
    }

    /*
     * (non-Javadoc) 
     * @see com.ericsson.consistency.internal.NormalizedReport#getNrOfUniquePostsInDatasourceB()
     */
    @Override
    public long getNrOfUniquePostsInDatasourceB(){
        return report.getNrOfUniquePostsInDatasourceB();
    }

    /*
     * (non-Javadoc) 
     * @see com.ericsson.consistency.internal.NormalizedReport#getNrOfComparablePosts()
     */
    @Override
    public long getNrOfComparablePosts(){
        return report.getNrOfComparablePosts();
    }

    /*
     * (non-Javadoc) 
     * @see com.ericsson.consistency.internal.NormalizedReport#getNrOfDeviatingPosts()
     */
    @Override
    public long getNrOfDeviatingPosts(){
        return report.getNrOfDeviatingPosts();
    }

    /*
     * (non-Javadoc) 
     * @see com.ericsson.consistency.internal.NormalizedReport#getResultFilePath()
     */
    @Override
    public String getResultFilePath() {
        return report.getResultFilePath();
    }

    /*
     * (non-Javadoc) 
     * @see com.ericsson.consistency.internal.NormalizedReport#listDeviations()
     */
    @Override
    public List<Deviation> listDeviations() {
    
        List<Deviation> deviList = new ArrayList<Deviation>();
        
        // Any other status yields an empty list rather than an error; the status itself must be
        // non-null, since equals is called on it.
        if(report.getStatus().equals("SUCCESS")){
        
            MetaData metaData = report.getMetaDataPostProcess();
            
            // Row i of the intersection grid pairs with column name i of source A and column j
            // with column name j of source B, and the summary grid needs at least the same shape,
            // or the loops throw ArrayIndexOutOfBoundsException.
            MetaDataIntersection[][] intersect = metaData.getMetaDataIntersections();
            String[] attributeNameA = metaData.getColumnNamesA();
            String[] attributeNameB = metaData.getColumnNamesB();
            long[][] summary = report.getDeviationsSummary();
           
            for(int i = 0; i < intersect.length; i++){
                
                for(int j = 0; j < intersect[i].length; j++){
                    
                    // A pair is reported when its deviation level reaches the threshold,
                    // inclusive: level 5 with threshold 5 is reported, level 4 is not.
                    if( intersect[i][j].getDeviLevel() >= intersect[i][j].getThreshold() ){
                        
                        Deviation deviation = new Deviation();
                        deviation.setAttributNameA(attributeNameA[i]);
                        deviation.setAttributNameB(attributeNameB[j]);
                        // For example, a hit at i = 1, j = 2 yields the names columnNamesA[1] and
                        // columnNamesB[2] with the count summary[1][2].
                        deviation.setNrOfDeviations(summary[i][j]);
                        deviList.add(deviation);
                        
                    }
                } 
            }
        }
        return deviList;
    }
}

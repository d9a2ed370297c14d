/*
 * Exposes the counters of an offline analysis report, a run over two dump files A and B, through
 * the NormalizedReport getters. Read and unique counts are looked up under counter names that end
 * in each dump's file name, which getSourceName takes from the order's first or second input;
 * comparable and deviating counts use fixed names. Each count goes through getCounterValue, which
 * scans the report's counter list by exact name, while listDeviations parses per-attribute counter
 * names into Deviation objects. The wrapped report is set once in the constructor and only read
 * afterward.
 */
package com.ericsson.consistency.internal;

import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.Counter;
import com.ericsson.consistency.model.DumpSource;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Result;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapting the AnalysisReport for normalized reponse object.
 */
public class OfflineAnalysisReportAdapter implements NormalizedReport, Serializable {

    private static final long serialVersionUID = -5615832250005319391L;

    /**
     * Every getter reads the order and counters from this report on each call, so nothing derived
     * from it is cached.
     */
    private AnalysisReport report = null;

    /**
     * Constructs an instance of OfflineAnalysisReportAdapter.
     * 
     * @param report
     *            used for adaption.
     */
    public OfflineAnalysisReportAdapter(AnalysisReport report) {
        this.report = report;
    }

    @Override
    public long getNrOfReadPostsFromDatasourceA() {

        // The counter name is the reader's OK counter plus the A dump's file name, so a dump at
        // /data/a.csv gives the suffix a.csv; the result is -1 when no such counter exists.
        return getCounterValue("com.ericsson.consistency.check.DefaultCSVReader.OK-Counter." + getSourceName(0));
    }

    @Override
    public long getNrOfReadPostsFromDatasourceB() {
        return getCounterValue("com.ericsson.consistency.check.DefaultCSVReader.OK-Counter." + getSourceName(1));
    }

    /**
     * get the source file name of A or B.
     * 
     * @param aOrB
     *            - Source.
     * @return Source file name.
     */

    private String getSourceName(int aOrB) {
        // Index 0 of the input list is source A and index 1 is source B; the casts require the
        // order to be an AnalysisOrder and the input's data source to be a DumpSource.
        AnalysisOrder analOrder = (AnalysisOrder) report.getOrder();
        InputData input = analOrder.getInputDataList().get(aOrB);

        DumpSource dump = (DumpSource) input.getDataSource();
        // Only the last path element is kept, so /data/dumps/a.csv yields a.csv, the suffix the
        // per-source counters are looked up with.
        File temp = new File(dump.getActualDumpSource());
        return temp.getName();
    }

    @Override
    public long getNrOfUniquePostsInDatasourceA() {

        return getCounterValue("com.ericsson.consistency.check.DefaultKeyComparer.unique-Counter." + getSourceName(0));
    }

    @Override
    public long getNrOfUniquePostsInDatasourceB() {
        return getCounterValue("com.ericsson.consistency.check.DefaultKeyComparer.unique-Counter." + getSourceName(1));
    }

    @Override
    public long getNrOfComparablePosts() {
        // Comparable and deviating posts each have one counter with no source suffix.
        return getCounterValue("com.ericsson.consistency.check.DefaultKeyComparer.equal-Counter");
    }

    @Override
    public long getNrOfDeviatingPosts() {
        return getCounterValue("com.ericsson.consistency.check.DefaultAttributeComparer.notidentical-Counter");
    }

    @Override
    public String getResultFilePath() {
        // Falls back to the first Result listed in the order when the report carries none; returns
        // null when both are absent.
        String location = null;
        Result result = report.getResult();
        if (result != null) {
            location = result.getResultLocation();
        } else {
            AnalysisOrder order = (AnalysisOrder) report.getOrder();
            if (!order.getResults().isEmpty()) {
                result = order.getResults().get(0);
                location = result.getResultLocation();
            }
        }
        return location;
    }

    @Override
    public List<Deviation> listDeviations() {
        List<Deviation> deviations = new ArrayList<Deviation>();
        List<Counter> counters = report.getCounters();
        if (counters != null) {
            for (Counter counter : counters) {
                // Only counters with the attribute comparer prefix and the -NOK suffix are turned
                // into deviations.
                if (counter.getName().startsWith("com.ericsson.consistency.check.DefaultAttributeComparer.")
                        && counter.getName().endsWith("-NOK")) {
                    // extract name
                    String counterSubstring = counter.getName().substring(56, counter.getName().length() - 4);
                    // The 56 above is the length of the prefix, so
                    // ...DefaultAttributeComparer.name-fullName-NOK leaves name-fullName, split
                    // into the A and B attribute names; the middle part needs at least one hyphen,
                    // and parts after the second are ignored.
                    String[] attributeName = counterSubstring.split("-");
                    Deviation deviation = new Deviation();
                    deviation.setAttributNameA(attributeName[0]);
                    deviation.setAttributNameB(attributeName[1]);
                    deviation.setNrOfDeviations(counter.getCounter());
                    deviations.add(deviation);
                }
            }

        }
        return deviations;
    }

    @Override
    public String getInputSourceA() {

        AnalysisOrder analOrder = (AnalysisOrder) report.getOrder();
        // Returns the full dump path, whereas getSourceName strips it to the file name.
        InputData inputA = analOrder.getInputDataList().get(0);

        DumpSource dumpA = (DumpSource) inputA.getDataSource();
        return dumpA.getActualDumpSource();
    }

    @Override
    public String getInputSourceB() {

        AnalysisOrder analOrder = (AnalysisOrder) report.getOrder();
        InputData inputB = analOrder.getInputDataList().get(1);

        DumpSource dumpB = (DumpSource) inputB.getDataSource();
        return dumpB.getActualDumpSource();
    }

    private long getCounterValue(String counterName) {
        // -1 marks a counter that is absent or a report with no counter list; with duplicate names
        // the last match wins because the loop does not stop early.
        long value = -1;
        List<Counter> counters = report.getCounters();
        if (counters != null) {
            for (Counter counter : counters) {
                if (counter.getName().equals(counterName)) {
                    value = counter.getCounter();
                }
            }

        }
        return value;

    }

}

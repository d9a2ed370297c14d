/*
 * Exposes the counters of a realtime analysis report, whose two inputs are service-based data
 * sources, through the NormalizedReport getters. Counter names are fixed, with A and B told apart
 * by a name prefix rather than a file name, and read counts are derived as comparable posts plus
 * the posts unique to that side. Lookups scan the report's counter list, by exact name in
 * getCounterValue and by prefix in getCounterValueStartsWith, while listDeviations parses
 * per-attribute counter names into Deviation objects. The wrapped report is set in the constructor
 * and only read afterward.
 */
package com.ericsson.consistency.internal;

import com.ericsson.consistency.model.AnalysisOrder;
import com.ericsson.consistency.model.AnalysisReport;
import com.ericsson.consistency.model.Counter;
import com.ericsson.consistency.model.InputData;
import com.ericsson.consistency.model.Result;
import com.ericsson.consistency.model.ServiceBasedDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapting a realtime {@link AnalysisReport} to a {@link NormalizedReport}.
 */
public class RealtimeAnalysisReportAdapter implements NormalizedReport, Serializable {

    private static final long serialVersionUID = -988061125859326809L;
    private AnalysisReport report = null;

    /**
     * Constructs an instance of {@link RealtimeAnalysisReportAdapter}.
     * 
     * @param report
     *            is the {@link AnalysisReport} to be adapted.
     */
    public RealtimeAnalysisReportAdapter(AnalysisReport report) {
        this.report = report;
    }

    @Override
    public String getInputSourceA() {
        AnalysisOrder analOrder = (AnalysisOrder) report.getOrder();
        InputData inputA = analOrder.getInputDataList().get(0);

        // The cast requires input A's data source to be a ServiceBasedDataSource; its resource
        // identifier is returned unchanged.
        ServiceBasedDataSource service = (ServiceBasedDataSource) inputA.getDataSource();
        return service.getResourceIdentifier();
    }

    @Override
    public String getInputSourceB() {
        AnalysisOrder analOrder = (AnalysisOrder) report.getOrder();
        InputData inputB = analOrder.getInputDataList().get(1);

        ServiceBasedDataSource service = (ServiceBasedDataSource) inputB.getDataSource();
        return service.getResourceIdentifier();
    }

    @Override
    public long getNrOfReadPostsFromDatasourceA() {
        // Derived as comparable posts plus posts unique to A, so 90 equal and 10 unique give 100;
        // an absent counter enters the sum as its -1.
        return getCounterValue("EntityComparerResult.equal-Counter") + getNrOfUniquePostsInDatasourceA();
    }

    @Override
    public long getNrOfReadPostsFromDatasourceB() {
        return getCounterValue("EntityComparerResult.equal-Counter") + getNrOfUniquePostsInDatasourceB();
    }

    @Override
    public long getNrOfUniquePostsInDatasourceA() {
        // Takes the value of the last counter whose name begins with the A prefix; several
        // matching counters are not summed.
        return getCounterValueStartsWith("EntityComparerResult.unique-Counter.A.");
    }

    @Override
    public long getNrOfUniquePostsInDatasourceB() {
        return getCounterValueStartsWith("EntityComparerResult.unique-Counter.B.");
    }

    @Override
    public long getNrOfComparablePosts() {
        return getCounterValue("EntityComparerResult.equal-Counter");
    }

    @Override
    public long getNrOfDeviatingPosts() {
        // Deviating posts are read from the comparison results counters, not the entity comparer
        // ones used above.
        return getCounterValue("ComparisonResults.notidentical-Counter");
    }

    @Override
    public String getResultFilePath() {
        // The realtime flow puts the Result on the report, and only when the specification asks
        // for inconsistency results; without it this throws.
        Result result = report.getResult();
        return result.getResultLocation();
    }

    @Override
    public List<Deviation> listDeviations() {
        List<Deviation> deviations = new ArrayList<Deviation>();
        for (Counter counter : report.getCounters()) {
            // Only comparison results counters ending in -NOK describe per-attribute deviations.
            if (counter.getName().startsWith("ComparisonResults.") && counter.getName().endsWith("-NOK")) {
                // extract name
                String counterSubstring = counter.getName().substring(18, counter.getName().length() - 4);
                // 18 is the length of ComparisonResults., so ComparisonResults.name-fullName-NOK
                // leaves name-fullName, whose first two hyphen-separated parts become the A and B
                // attribute names.
                String[] attributeName = counterSubstring.split("-");
                Deviation deviation = new Deviation();
                deviation.setAttributNameA(attributeName[0]);
                deviation.setAttributNameB(attributeName[1]);
                deviation.setNrOfDeviations(counter.getCounter());
                deviations.add(deviation);
            }
        }

        return deviations;
    }

    private long getCounterValue(String counterName) {
        // -1 when no counter has this exact name; on duplicate names the last match wins since the
        // loop runs to the end.
        long value = -1;
        for (Counter counter : report.getCounters()) {
            if (counter.getName().equals(counterName)) {
                value = counter.getCounter();
            }
        }
        return value;
    }

    private long getCounterValueStartsWith(String prefix) {
        // -1 when no name starts with the prefix; otherwise the last matching counter's value is
        // kept.
        long value = -1;
        for (Counter counter : report.getCounters()) {
            if (counter.getName().startsWith(prefix)) {
                value = counter.getCounter();
            }
        }
        return value;
    }

    public long getNrOfNonExisting() {
        List<Counter> counters = report.getCounters();
        // Unlike the lookups above, a missing counter or counter list gives 0 rather than -1; with
        // several counters under this prefix the last one's value is returned.
        long numberOfNonExisting = 0;
        if (counters != null) {
            for (Counter counter : counters) {
                if (counter.getName().startsWith("EntityComparerResult.non-existing")) {
                    numberOfNonExisting = counter.getCounter();
                }
            }
        }

        return numberOfNonExisting;
    }

}

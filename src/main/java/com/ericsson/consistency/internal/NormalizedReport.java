package com.ericsson.consistency.internal;

import java.util.List;

/**
 * Interface to the internal CMCEngine Types - Report, MetaData and their
 * structural objects.
 * 
 * 
 */
public interface NormalizedReport {

    /**
     * Name of the actual dump source file for input A.
     */
    public abstract String getInputSourceA();

    /**
     * Name of the actual dump source file for input B.
     */
    public abstract String getInputSourceB();

    public abstract long getNrOfReadPostsFromDatasourceA();

    public abstract long getNrOfReadPostsFromDatasourceB();

    public abstract long getNrOfUniquePostsInDatasourceA();

    public abstract long getNrOfUniquePostsInDatasourceB();

    /**
     * Number of posts that could be compared between the two sources.
     */
    public abstract long getNrOfComparablePosts();

    /**
     * Number of compared posts that showed a deviation.
     */
    public abstract long getNrOfDeviatingPosts();

    /**
     * returns the path to the mismatches file
     * 
     * @return absolute file path string
     */
    public abstract String getResultFilePath();

    /**
     * list all Deviation found for the all compared Posts.
     * 
     * @return List<Deviation> list of all identified Deviations
     */
    public abstract List<Deviation> listDeviations();

}

package com.ericsson.consistency.model;

/**
 * This is a report about changes between two different meta data results of a deviation check.
 */
public class DeviationReport extends Report {
  /**
   * The svUID for the deviation report.
   */
  private static final long serialVersionUID = 7638164520891139797L;

  /**
   * Posts read in this run.
   */
  private long nrOfReadPostsFromDatasourceA = 0;

  /**
   * Posts read in earlier run.
   */
  private long nrOfReadPostsFromDatasourceB = 0;

  /**
   * What posts were found in A but not in B from this run compared to earlier run.
   */
  private long nrOfUniquePostsInDatasourceA = 0;

  /**
   * What posts were found in B but not in A, were lost compared to earlier run.
   */
  private long nrOfUniquePostsInDatasourceB = 0;

  /**
   * The comparable posts found.
   */
  private long nrOfComparablePosts = 0;

  /**
   * The posts that are deviating i.e. containing deviation info.
   */
  private long nrOfDeviatingPosts = 0;

  /** Matrix of deviation statistics. */
  private long[][] deviationsSummary = null;

  /**
   * Meta data captured before the run.
   */
  private MetaData metaDataPreProcess = null;
  /**
   * Meta data captured after the run.
   */
  private MetaData metaDataPostProcess = null;
  /**
   * Path of the generated result file; null when none is set.
   */
  private String resultFilePath;

  /**
   * Access the posts read from something that is represented as source A.
   * 
   * @return number of posts read from source A.
   */
  public long getNrOfReadPostsFromDatasourceA() {
    // Counter defaults to 0 when no value has been set.
    return nrOfReadPostsFromDatasourceA;
  }

  /**
   * Set the posts that were read from the latest source.
   * 
   * @param nrOfReadPostsFromDatasourceA
   *          number of posts that could be read from data source A.
   */
  public void setNrOfReadPostsFromDatasourceA(final long nrOfReadPostsFromDatasourceA) {
    this.nrOfReadPostsFromDatasourceA = nrOfReadPostsFromDatasourceA;
  }

  /**
   * Access read posts from what in the earlier run have been represented as source B.
   * 
   * @return the nrOfReadPostsFromDatasourceB
   */
  public long getNrOfReadPostsFromDatasourceB() {
    return nrOfReadPostsFromDatasourceB;
  }

  /**
   * Sets the number of posts read from the earlier run.
   * 
   * @param nrOfReadPostsFromDatasourceB
   *          the nrOfReadPostsFromDatasourceB to set
   */
  public void setNrOfReadPostsFromDatasourceB(final long nrOfReadPostsFromDatasourceB) {
    this.nrOfReadPostsFromDatasourceB = nrOfReadPostsFromDatasourceB;
  }

  /**
   * Access number of posts that is found in A but not in B.
   * 
   * @return the nrOfUniquePostsInDatasourceA
   */
  public long getNrOfUniquePostsInDatasourceA() {
    return nrOfUniquePostsInDatasourceA;
  }

  /**
   * Sets the number of unique (i.e. not in B) posts found for A.
   * 
   * @param nrOfUniquePostsInDatasourceA
   *          the nrOfUniquePostsInDatasourceA to set
   */
  public void setNrOfUniquePostsInDatasourceA(final long nrOfUniquePostsInDatasourceA) {
    this.nrOfUniquePostsInDatasourceA = nrOfUniquePostsInDatasourceA;
  }

  /**
   * Access number of posts that is found in B but not in A.
   * 
   * @return the nrOfUniquePostsInDatasourceB
   */
  public long getNrOfUniquePostsInDatasourceB() {
    return nrOfUniquePostsInDatasourceB;
  }

  /**
   * Sets the number of posts that could be found in B but not in A (i.e. 'lost').
   * 
   * @param nrOfUniquePostsInDatasourceB
   *          the nrOfUniquePostsInDatasourceB to set
   */
  public void setNrOfUniquePostsInDatasourceB(final long nrOfUniquePostsInDatasourceB) {
    this.nrOfUniquePostsInDatasourceB = nrOfUniquePostsInDatasourceB;
  }

  /**
   * Number of posts that were found in both A and B and therefore compared.
   * 
   * @return the nrOfComparablePosts
   */
  public long getNrOfComparablePosts() {
    return nrOfComparablePosts;
  }

  /**
   * @param nrOfComparablePosts
   *          the nrOfComparablePosts to set
   */
  public void setNrOfComparablePosts(final long nrOfComparablePosts) {
    this.nrOfComparablePosts = nrOfComparablePosts;
  }

  /**
   * Access the posts that have deviation info in the output.
   * 
   * @return the nrOfDeviatingPosts
   */
  public long getNrOfDeviatingPosts() {
    return nrOfDeviatingPosts;
  }

  /**
   * Sets the number of posts that could not match each other.
   * 
   * @param nrOfDeviatingPosts
   *          the nrOfDeviatingPosts to set
   */
  public void setNrOfDeviatingPosts(final long nrOfDeviatingPosts) {
    this.nrOfDeviatingPosts = nrOfDeviatingPosts;
  }

  /**
   * Access the matrix of deviation statistics.
   * 
   * @return the deviationsSummary
   */
  public long[][] getDeviationsSummary() {
    // Returns the array itself, not a copy, so changes by callers change this report. It is null
    // until it is set.
    return deviationsSummary;
  }

  /**
   * @param deviationsSummary
   *          the deviationsSummary to set
   */
  public void setDeviationsSummary(final long[][] deviationsSummary) {
    // Keeps a reference to the caller's array, so later writes by the caller show up in the
    // report.
    this.deviationsSummary = deviationsSummary;
  }

  /**
   * @return the oldMetaData
   */
  public MetaData getMetaDataPreProcess() {
    return metaDataPreProcess;
  }

  /**
   * @param oldMetaData
   *          the oldMetaData to set
   */
  public void setMetaDataPreProcess(final MetaData oldMetaData) {
    // The parameter name says "old" because this is the meta data from before processing.
    metaDataPreProcess = oldMetaData;
  }

  /**
   * @return the metaDataPostProcess
   */
  public MetaData getMetaDataPostProcess() {
    return metaDataPostProcess;
  }

  /**
   * @param metaDataPostProcess
   *          the metaDataPostProcess to set
   */
  public void setMetaDataPostProcess(final MetaData metaDataPostProcess) {
    this.metaDataPostProcess = metaDataPostProcess;
  }

  /**
   * Null is accepted.
   */
  public void setResultFilePath(String resultFilePath) {
    this.resultFilePath = resultFilePath;
  }

  public String getResultFilePath() {
    return resultFilePath;
  }

}

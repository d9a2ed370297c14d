package com.ericsson.consistency.engine;

/**
 * Each array element passed to WorkParallelizer runs on its own thread. process is never given a
 * null task.
 */
public interface Worker
{
    /**
     * Invoked to peform work on a task.
     * @param task the task to do work on
     */
    public void process(Object task);
}

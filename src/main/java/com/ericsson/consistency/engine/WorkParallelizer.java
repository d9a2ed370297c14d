package com.ericsson.consistency.engine;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One-shot pool with one thread per Worker. The first addWork starts the threads, and
 * waitUntilFinished stops them for good.
 */
public class WorkParallelizer
{
    private Worker[] worker = null;
    
    private boolean waitingUntilFinished = false;
    private BlockingQueue<Object> workQueue = null;
    private volatile boolean isWorking = false;
    private int queueSize = 1000;
    
    private Thread[] threads = null;
    
    public WorkParallelizer(Worker[] worker)
    {
        this.worker = worker;
        threads = new Thread[worker.length];
    }
    
    /**
     * Only takes effect before the first addWork, because the queue is created at that point.
     */
    public synchronized void setWorkQueueSize(int queueSize)
    {
        this.queueSize = queueSize;
    }
    
    /**
     * Adds a work to the work queue.
     * @param work the work to be added.
     * @throws InterruptedException if the current thread is interrupted 
     *         while waiting
     * @throws javax.resource.spi.IllegalStateException if waitUntilFinished has been invoked
     */
    public void addWork(Object work) 
        throws InterruptedException, javax.resource.spi.IllegalStateException
    {
        if (waitingUntilFinished)
        {
            throw new javax.resource.spi.IllegalStateException("Cannot add more work after waitUntilFinished has been invoked.");
        }
        
        if (!isWorking)
        {
            prepareForWork();
        }
        
        // Blocks while the bounded queue is full.
        workQueue.put(work);
    }
    
    private synchronized void prepareForWork()
    {
        // Another thread may have started the workers while this one waited for the lock.
        if (isWorking)
        {
            return;
        }
        // Bounded queue: producers wait once queueSize tasks are pending. Putting a null task
        // throws NullPointerException.
        workQueue = new ArrayBlockingQueue<Object>(queueSize);
        for (int i=0;i<worker.length;i++)
        {
            TaskPicker taskPicker = new TaskPicker(worker[i]);
            threads[i] = new Thread(taskPicker, "WorkParallelizerThread-"+i);
            threads[i].start();
        }
        isWorking = true;
    }

    /**
     * Returns after the work queue is empty, or the specified amount of time has elapsed,
     * or current thread is interrupted.
     * @param timeout time in milliseconds
     */
    public void waitUntilFinished(long timeout)
    {
        // Example: with a timeout of 5000 where the queue drains after 3000 ms, the joins share
        // the remaining 2000 ms.
        long lastTimestamp = System.currentTimeMillis() + timeout;
        
        long currentTime = System.currentTimeMillis();
        // Before any work was added there is no queue and there are no workers to wait for.
        while (workQueue != null && !workQueue.isEmpty() && currentTime < lastTimestamp && !Thread.currentThread().isInterrupted())
        {
            Thread.yield();
            currentTime = System.currentTimeMillis();
        }

        // Interrupt any running worker threads
        waitingUntilFinished = true;
        for (int i=0;i<threads.length;i++)
        {
            if (threads[i] == null)
            {
                continue;
            }
            threads[i].interrupt();
            if (threads[i].isAlive() && currentTime < lastTimestamp && !Thread.currentThread().isInterrupted())
            {
                // Give the worker thread the remaining time to terminate
                try
                {
                    long nextTimeout = lastTimestamp - currentTime; 
                    threads[i].join(nextTimeout);
                }
                catch (InterruptedException e)
                {
                    // Keeps the interrupt, so the remaining workers are interrupted but not waited for.
                    Thread.currentThread().interrupt();
                }
                
                currentTime = System.currentTimeMillis(); 
            }
        }
    }

    class TaskPicker implements Runnable
    {
        private Worker taskWorker = null;
        
        TaskPicker(Worker worker)
        {
            taskWorker = worker;
        }
        
        public void run()
        {
            // The 2-second poll lets an idle worker notice the flag even if the interrupt is
            // missed.
            while (!waitingUntilFinished)
            {
                try
                {
                    Object task = workQueue.poll(2, TimeUnit.SECONDS);
                    if (task != null)
                    {
                        taskWorker.process(task);
                    }
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
            isWorking = false;
        }
    }
}

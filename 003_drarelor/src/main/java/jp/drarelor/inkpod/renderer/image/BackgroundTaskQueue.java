package jp.drarelor.inkpod.renderer.image;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Queue class for general background processing.
 * This class doesn't provide background processing itself but encapsulates the implementation
 * using thread pool. Procedures worth executing using this class can be implemented from this class.
 *
 * @param <T> Type of task processible by this object.
 */
public class BackgroundTaskQueue<T extends BackgroundTask> {

    /**
     * Pairs a task with its observer so both run as one Runnable on a pool thread. The observer
     * may be null, in which case no callback is made.
     */
    protected class TaskObserverPair implements Runnable {

        private T task;
        private BackgroundTaskObserver<T> observer;

        public TaskObserverPair(T task, BackgroundTaskObserver<T> observer) {
            this.task = task;
            this.observer = observer;
        }

        public T getTask() {
            return task;
        }

        public BackgroundTaskObserver<T> getObserver() {
            return observer;
        }

        /**
         * Callbacks run on the worker thread, not on the thread that posted the task.
         */
        @Override
        public void run() {
            // Only Exception is caught, so an Error from exec() reaches the executor and no
            // observer callback is made.
            try {
                task.exec();
                // inform complete()
                if(observer != null) { observer.completed(task); }
            } catch(Exception e) {
                // The stack trace is prefixed with the worker thread name so output from
                // concurrent tasks can be told apart.
                System.err.print("[" + Thread.currentThread().getName() + "] ");
                e.printStackTrace(System.err);
                // inform error
                if(observer != null) { observer.error(e); }
            }
        }
    }

    //--
    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------
    //--

    private ThreadPoolExecutor executor = new ThreadPoolExecutor(
            4, 4,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            this.createThreadFactory());


    //--
    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------
    //--
    public BackgroundTaskQueue() {
        super();
    }


    //--
    // ------------------------------------------------------------------------
    // Public
    // ------------------------------------------------------------------------
    //--
    /**
     * @return The underlying thread executor.
     */
    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    //--
    // ------------------------------------------------------------------------
    // Protected
    // ------------------------------------------------------------------------
    //--
    protected ThreadFactory createThreadFactory() {
        // Threads are daemons so pending tasks never keep the JVM alive at exit.
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The pool size is read when a thread is created, so the first thread gets suffix
                // 1, the second 2, and so on up to the pool size of 4.
                Thread thread = new Thread(r, getThreadName() + " "
                        + (BackgroundTaskQueue.this.getExecutor().getPoolSize() + 1));
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * Subclasses override this to give their worker threads a distinguishing prefix.
     */
    public String getThreadName() {
        return "Background Task Thread";
    }


    //--
    // ------------------------------------------------------------------------
    // Public Method. Post Tasks
    // ------------------------------------------------------------------------
    //--

    /**
     * Executes a given task in a separate thread.
     *
     * @param task The task to be executed.
     * @param observer Observer executing callback method.
     */
    public void post(final T task, final BackgroundTaskObserver<T> observer) {
        // The work queue is unbounded, so posting never blocks, and tasks wait once all four
        // threads are busy.
        executor.execute(new TaskObserverPair(task, observer));
    }


    //--
    // ------------------------------------------------------------------------
    // Termination
    // ------------------------------------------------------------------------
    //--

    /**
     * Terminates the worker threads.
     */
    public void dispose() {
        // Already queued tasks still run, but no new ones are accepted after this.
        executor.shutdown();
        try {
            // This waits at most 10 seconds and then returns whether or not tasks have finished.
            executor.awaitTermination(10L, TimeUnit.SECONDS);
        } catch(InterruptedException e) {
            // Ignore
        }
    }
}

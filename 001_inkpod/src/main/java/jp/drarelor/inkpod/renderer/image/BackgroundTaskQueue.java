/*
 * Runs posted tasks on a pool of daemon worker threads, up to maxThreadCount at once. post appends
 * a task-observer pair to the shared queue, wakes waiting workers and asks start for another
 * thread. Each worker polls pairs, runs exec and reports the outcome to the pair's observer.
 * Without eternalThread, a worker exits at the first empty poll; with it, workers wait on the
 * queue monitor until woken. dispose sets stopThread and joins every live worker, and after that
 * start creates no threads.
 */
package jp.drarelor.inkpod.renderer.image;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BackgroundTaskQueue<T extends BackgroundTask> {

    /**
     * Holds a task with the observer to notify; the observer may be null, in which case the worker
     * skips both callbacks.
     */
    protected class TaskObserverPair {
        private T task;
        private BackgroundTaskObserver<T> observer;

        public TaskObserverPair(T task, BackgroundTaskObserver<T> observer) {
            super();
            this.task = task;
            this.observer = observer;
        }

        public T getTask() {
            return this.task;
        }

        public BackgroundTaskObserver<T> getObserver() {
            return this.observer;
        }
    }

    private class TaskThread extends Thread {

        public TaskThread() {
            super();
            // A daemon thread, so idle workers do not keep the JVM alive.
            setDaemon(true);
        }


        @Override
        public void run() {
            // The thread registers itself on startup, so its name suffix is its position in
            // threadList at that moment; for example the third live worker becomes "Background
            // Task Thread 2".
            synchronized (threadList) {
                threadList.add(this);
                int index = threadList.indexOf(this);
                setName(getThreadName() + " " + index);
            }
            try {
                // The loop ends when dispose sets stopThread, or at the first empty poll when
                // workers are not eternal.
                while (!stopThread) {
                    TaskObserverPair taskObserverPair = pollTask();
                    if (taskObserverPair != null) {
                        BackgroundTaskObserver<T> observer = taskObserverPair.getObserver();
                        try {
                            taskObserverPair.getTask().exec();
                            if (observer != null) {
                                observer.completed(taskObserverPair.getTask());
                            }
                        } catch (Exception e) {
                            System.err.print("[" + Thread.currentThread().getName() + "] ");
                            e.printStackTrace(System.err);
                            if (observer != null) {
                                observer.error(e);
                            }
                        }
                    } else if (!eternalThread) {
                        break;
                    }
                }
            } finally {
                synchronized (threadList) {
                    threadList.remove(this);
                }
                // After the thread deregisters, it checks the queue again, because start may have
                // refused a new thread for a task posted while this thread was still counted in
                // threadList.
                boolean pending;
                synchronized (queue) {
                    pending = !queue.isEmpty();
                }
                if (pending) {
                    BackgroundTaskQueue.this.start();
                }
            }
        }
    }

    /**
     * Shared FIFO of pending pairs; its monitor guards every access and is what idle eternal
     * workers wait on.
     */
    private Queue<TaskObserverPair> queue = new LinkedList<TaskObserverPair>();

    private int maxThreadCount = 4;

    /**
     * Registered live workers; its monitor also guards setting stopThread and creating threads.
     */
    private List<Thread> threadList = new ArrayList<Thread>();

    private boolean eternalThread = false;
    private boolean stopThread = false;

    /**
     * Returns the next pair, or null when the queue is empty. In eternal mode an empty poll blocks
     * in queue.wait until post or dispose notifies, then returns null so the caller's loop
     * rechecks stopThread and polls again; an interrupt also returns null.
     */
    private TaskObserverPair pollTask() {
        synchronized (queue) {
            TaskObserverPair taskObserverPair = queue.poll();
            if ((taskObserverPair == null) && eternalThread && !stopThread) {
                try {
                    queue.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return taskObserverPair;
        }
    }

    /**
     * Subclasses override this to label their worker threads.
     */
    public String getThreadName() {
        return "Background Task Thread";
    }

    protected Queue<TaskObserverPair> getQueue() {
        return queue;
    }

    public void setMaxThreadCount(int count) {
        maxThreadCount = count;
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    public void setEternalThread(boolean eternal) {
        this.eternalThread = eternal;
    }

    public boolean isEternalThread() {
        return eternalThread;
    }

    /**
     * The observer may be null. A task posted after dispose is still enqueued, but start then
     * creates no thread for it.
     */
    public void post(T task, BackgroundTaskObserver<T> observer) {
        synchronized (queue) {
            queue.add(new TaskObserverPair(task, observer));
            queue.notifyAll();
        }
        start();
    }

    /**
     * Does nothing once stopThread is set, and adds a thread only while fewer than maxThreadCount
     * workers are registered.
     */
    private void start() {
        synchronized (threadList) {
            if (stopThread) {
                return;
            }
            if (threadList.size() < maxThreadCount) {
                Thread thread = new TaskThread();
                thread.start();
            }
        }
    }

    /**
     * Copies the worker list under the lock, wakes any worker waiting in pollTask, then joins each
     * one. A join interrupted while the thread still lives is retried. A worker inside exec
     * finishes that task first, and tasks still queued stay in the queue.
     */
    public void dispose() {
        List<Thread> backupThreadList;
        synchronized (threadList) {
            stopThread = true;
            backupThreadList = new ArrayList<Thread>(threadList);
        }
        synchronized (queue) {
            queue.notifyAll();
        }
        for (Thread thread: backupThreadList) {
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                }
            }
        }
    }
}

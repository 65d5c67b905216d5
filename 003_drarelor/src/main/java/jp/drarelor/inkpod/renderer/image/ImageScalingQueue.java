package jp.drarelor.inkpod.renderer.image;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool that scales ScaledImage instances and tracks which ones are queued or running.
 */
public class ImageScalingQueue {

    //--
    // ---------------------------------------------------------------------------------------------
    // Singleton
    // ---------------------------------------------------------------------------------------------
    //--
    private static ImageScalingQueue instance = null;

    /**
     * Get the single instance of this class.
     * @return Shared ImageScalingQueue instance.
     */
    public static synchronized ImageScalingQueue getInstance() {
        // This is synchronized so concurrent first calls still create exactly one instance.
        if(instance == null) {
            instance = new ImageScalingQueue(); }
        return instance;
    }

    //--
    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------
    //--
    private Set<ScaledImage> workingImageSet = new HashSet<ScaledImage>();
    /**
     * Guards workingImageSet and makes membership checks consistent with queue removal.
     */
    private Object lock = new Object();
    private int maxThreadCount = 4;

    /**
     * Only ScaledImage runnables may be submitted, because beforeExecute casts every runnable to
     * ScaledImage.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(
        maxThreadCount,
        maxThreadCount,
        0, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(),
        this.createThreadFactory()){

        // An image is added to the working set just before it runs, after the executor has taken
        // it off the queue.
        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            synchronized(lock) {
                workingImageSet.add((ScaledImage)r);
            }
        }

        // The image is removed even when run() throws, because afterExecute is still called in
        // that case.
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
            synchronized(lock) {
                workingImageSet.remove(r);
            }
        }
    };

    //--
    // ---------------------------------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------------------------------
    //--
    private ImageScalingQueue() {
        super();
    }


    //--
    // ---------------------------------------------------------------------------------------------
    // Protected
    // ---------------------------------------------------------------------------------------------
    //--
    protected ThreadFactory createThreadFactory() {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Image Scaling Thread "
                        + (executor.getPoolSize() + 1));
                thread.setDaemon(true);
                return thread;
            }
        };
    }


    //--
    // ---------------------------------------------------------------------------------------------
    // Getter/Setter
    // ---------------------------------------------------------------------------------------------
    //--
    /**
     * Set maximum thread count used for image scaling.
     * @param threadCount Maximum thread count.
     */
    public void setMaxThreadCount(int threadCount) {
        // The core size is lowered to 1 first so the new maximum is never below the current core
        // size, which the executor rejects. For example, going from 4 to 2 threads would otherwise
        // fail.
        executor.setCorePoolSize(1);
        executor.setMaximumPoolSize(threadCount);
        executor.setCorePoolSize(threadCount);
    }

    /**
     * @return maxThreadCount
     */
    public int getMaxThreadCount() {
        // The pool size is reported from the executor rather than from maxThreadCount, which is
        // only the initial value.
        return executor.getMaximumPoolSize();
    }

    /**
     * Enqueue the image to be scaled.
     * @param renderingImage The ScaledImage instance corresponding to the image to be scaled.
     */
    public void scaleImage(ScaledImage renderingImage) {
        executor.execute(renderingImage);
    }

    /**
     * Checks whether the given image is waiting or under working.
     * @param image Image being checked.
     * @return true iff the given image is waiting or working.
     */
    public boolean isWaitingOrWorking(ScaledImage image) {
        synchronized(lock) {
            // Both checks are made under the lock. The hand-off from queue to working set happens
            // outside it, so a result can already be out of date when returned.
            return executor.getQueue().contains(image) || workingImageSet.contains(image);
        }
    }

    /**
     * Removes a given image from working queue.
     * @param image Image being removed.
     */
    public void removeFromQueue(ScaledImage image) {
        synchronized(lock) {
            // Only waiting images can be removed. An image that has already started keeps running.
            executor.getQueue().remove(image);
        }
    }
}

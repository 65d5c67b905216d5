/*
 * Process-wide queue that scales ScaledImage objects on up to maxThreadCount daemon threads.
 * scaleImage moves an image to the tail of the queue and asks start for a thread. Each thread
 * polls images; for each one it has the byte data fetched through ResourceFetcherQueue, checks the
 * byte cache size, then starts scaling and waits for it. workingImageSet tracks images being
 * scaled, so isWaitingOrWorking covers both pending and active images. A thread exits when it
 * finds the queue empty.
 */
package jp.drarelor.inkpod.renderer.image;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * イメージスケーリングのキュー
 */
public class ImageScalingQueue {

    private static ImageScalingQueue instance = null;

    /**
     * Lazily created singleton; the method is synchronized, so concurrent first calls create only
     * one instance.
     */
    public synchronized static ImageScalingQueue getInstance() {
        if (instance == null) {

            instance = new ImageScalingQueue();

        }
        return instance;
    }


    private class ScalingThread extends Thread {

        public ScalingThread() {
            super();
            this.setDaemon(true);
        }

        public void run() {

            // start adds the thread to threadList before running it, so indexOf gives the thread's
            // slot at that time.
            synchronized (threadList) {
                int index = threadList.indexOf(this);
                this.setName("Image Scaling Thread " + index);
            }

            ScaledImage scaledImage;
            // Polling and adding to workingImageSet happen under one lock, so isWaitingOrWorking
            // never sees an image missing from both collections during the hand-off.
            synchronized (queue) {
                scaledImage = queue.poll();
                if (scaledImage != null) {
                    workingImageSet.add(scaledImage);
                }
            }
            while (scaledImage != null) {
                // Exceptions from one image are swallowed so the thread goes on to the next.
                try {
                    scale(scaledImage);
                } catch (IOException e) {
                } catch (Exception e) {
                    // ignored...
                }
                synchronized (queue) {
                    workingImageSet.remove(scaledImage);
                    scaledImage = queue.poll();
                    if (scaledImage != null) {
                        workingImageSet.add(scaledImage);
                    }
                }
            }
            // An image queued between the last empty poll and this removal found the list full,
            // so a thread is started for it here.
            synchronized (threadList) {
                threadList.remove(this);
            }
            synchronized (queue) {
                if (queue.isEmpty()) {
                    return;
                }
            }
            ImageScalingQueue.this.start();
        }

        /**
         * If the data source has not completed, a fetch task is posted and the thread blocks until
         * the fetch finishes; if a fetch is already running, the posted task returns at once and
         * waitForFetch still waits for the running one. Waiting for scaling happens only when
         * startScaling returns true.
         */
        private void scale(ScaledImage scaledImage) throws IOException {
            ByteDataSource dataSource = scaledImage.getDataSource();
            if (!dataSource.isCompleted()) {
                ResourceFetcherQueue.getInstance().post(new FetcherTask(dataSource), null);
                dataSource.waitForFetch();
            }
            ResourceByteDataCache.getInstance().checkCacheSize();
            if (scaledImage.startScaling(dataSource)) {
                scaledImage.waitForScaling();
            }
        }

    }

    /**
     * Pending images in FIFO order; its monitor also guards workingImageSet.
     */
    private Queue<ScaledImage> queue = new LinkedList<ScaledImage>();
    private Set<ScaledImage> workingImageSet = new HashSet<ScaledImage>();
    private List<Thread> threadList = new ArrayList<Thread>();

    private int maxThreadCount = 4;

    private ImageScalingQueue() {

    }

    public void setMaxThreadCount(int count) {
        maxThreadCount = count;
    }

    public int getMaxThreadCount() {
        return maxThreadCount;
    }

    /**
     * Removing first keeps one entry per image and moves a re-requested image to the back; e.g.
     * queue [A, B] plus A gives [B, A].
     */
    public void scaleImage(ScaledImage image) {
        synchronized (queue) {
            queue.remove(image);
            queue.add(image);
        }
        start();
    }

    public boolean isWaitingOrWorking(ScaledImage image) {
        synchronized (queue) {
            return queue.contains(image) || workingImageSet.contains(image);
        }
    }

    /**
     * Removes only pending images; an image already being scaled carries on.
     */
    public void removeFromQueue(ScaledImage image) {
        synchronized (queue) {
            queue.remove(image);
        }
    }

    /**
     * The new thread is added to threadList before it starts, so the count includes it at once.
     */
    private void start() {
        synchronized (threadList) {
            if (threadList.size() < maxThreadCount) {
                Thread thread = new ScalingThread();
                threadList.add(thread);
                thread.start();
            }
        }
    }
}

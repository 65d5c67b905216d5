/*
 * Singleton that scales ScaledImage objects on at most maxThreadCount daemon threads. scaleImage
 * puts the image at the tail and starts a thread if under the cap. Each thread drains the queue:
 * it ensures the image's bytes are fetched through ResourceFetcherQueue, then starts scaling and
 * waits for it. workingImageSet and queue share the queue lock, so isWaitingOrWorking also sees
 * images in progress.
 */
package jp.drarelor.inkpod.renderer.fetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class ImageScalingQueue {
	private static ImageScalingQueue instance = null;

	public static synchronized ImageScalingQueue getInstance() {
		if (instance == null) {
			instance = new ImageScalingQueue();
		}
		return instance;
	}

	private class ScalingThread extends Thread {
		public ScalingThread() {
			setDaemon(true);
		}

		public void run() {
			synchronized (threadList) {
				// The index is the list position, so names can repeat after threads exit.
				int index = threadList.indexOf(this);
				setName("Image Scaling Thread " + index);
			}
			ScaledImage image;
			// Polling and marking as working under one lock means isWaitingOrWorking never misses
			// an image between the two.
			synchronized (queue) {
				image = queue.poll();
				if (image != null) {
					workingImageSet.add(image);
				}
			}
			while (image != null) {
				try {
					scale(image);
				} catch (IOException e) {
				} catch (Exception e) {
				}
				synchronized (queue) {
					workingImageSet.remove(image);
					image = queue.poll();
					if (image != null) {
						workingImageSet.add(image);
					}
				}
			}
			synchronized (threadList) {
				threadList.remove(this);
			}
			// The recheck catches images queued while this thread was leaving, when start may have
			// seen the cap full.
			synchronized (queue) {
				if (queue.isEmpty()) {
					return;
				}
			}
			ImageScalingQueue.this.start();
		}

		private void scale(ScaledImage image) throws IOException {
			ByteDataSource dataSource = image.getDataSource();
			// If another fetch already started, the queued task returns at once and waitForFetch
			// still waits for the first one.
			if (dataSource.isCompleted() == false) {
				ResourceFetcherQueue.getInstance().fetch(dataSource, null);
				dataSource.waitForFetch();
			}
			ResourceByteDataCache.getInstance().checkCacheSize();
			// Waits only when startScaling reports that scaling began.
			if (image.startScaling(dataSource)) {
				image.waitForScaling();
			}
		}
	}

	private Queue<ScaledImage> queue = new LinkedList<ScaledImage>();
	private Set<ScaledImage> workingImageSet = new HashSet<ScaledImage>();
	private List<Thread> threadList = new ArrayList<Thread>();
	private int maxThreadCount = 4;

	private ImageScalingQueue() {
	}

	/**
	 * Affects only later start calls; running threads are not stopped.
	 */
	public void setMaxThreadCount(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}

	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	public void scaleImage(ScaledImage image) {
		synchronized (queue) {
			// Removing first moves an already queued image to the tail instead of queuing it
			// twice.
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

	public void removeFromQueue(ScaledImage image) {
		synchronized (queue) {
			queue.remove(image);
		}
	}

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

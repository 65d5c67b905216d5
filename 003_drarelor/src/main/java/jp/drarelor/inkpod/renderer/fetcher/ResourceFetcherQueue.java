/*
 * Singleton that runs ByteDataSource.fetch on at most maxThreadCount daemon threads. fetch
 * enqueues a task with an optional observer and tries to start a thread. Each thread drains the
 * queue and calls the observer only when fetch returns without throwing. Repeated tasks for the
 * same source are not merged, but fetch reads only once, so they return at once.
 */
package jp.drarelor.inkpod.renderer.fetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ResourceFetcherQueue {
	private static ResourceFetcherQueue instance = null;

	public static synchronized ResourceFetcherQueue getInstance() {
		if (instance == null) {
			instance = new ResourceFetcherQueue();
		}
		return instance;
	}

	private class FetchTask {
		private ByteDataSource source;
		private FetcherObserver fetcherObserver;

		public FetchTask(ByteDataSource source, FetcherObserver fetcherObserver) {
			this.source = source;
			this.fetcherObserver = fetcherObserver;
		}

		public FetcherObserver getFetcherObserver() {
			return fetcherObserver;
		}

		public ByteDataSource getSource() {
			return source;
		}

	}

	private class FetchThread extends Thread {

		public FetchThread() {
			setDaemon(true);
		}

		public void run() {
			// The thread registers itself here, not in start, so start counts only threads that
			// have begun running.
			synchronized (threadList) {
				threadList.add(this);
				int index = threadList.indexOf(this);
				setName("Image Data Fetcher " + index);
			}
			FetchTask task;
			synchronized (queue) {
				task = queue.poll();
			}
			while (task != null) {
				try {
					// An IOException is already recorded on the source as failed with its
					// throwable, so it is dropped here; other exceptions are printed.
					task.getSource().fetch();
					FetcherObserver observer = task.getFetcherObserver();
					// A null observer, as ImageScalingQueue passes, just skips the callback.
					if (observer != null) {
						observer.dataCompleted(task.getSource());
					}
				} catch (IOException e) {
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}
				synchronized (queue) {
					task = queue.poll();
				}
			}
			synchronized (threadList) {
				threadList.remove(this);
			}
			// The recheck starts a replacement thread if tasks arrived while this one was exiting.
			synchronized (queue) {
				if (queue.isEmpty()) {
					return;
				}
			}
			ResourceFetcherQueue.this.start();
		}

	}

	private Queue<FetchTask> queue = new LinkedList<FetchTask>();
	private int maxThreadCount = 4;
	private List<Thread> threadList = new ArrayList<Thread>();

	public void setMaxThreadCount(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}

	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	public void fetch(ByteDataSource dataSource, FetcherObserver fetcherObserver) {
		synchronized (queue) {
			queue.add(new FetchTask(dataSource, fetcherObserver));
		}
		start();
	}

	private void start() {
		synchronized (threadList) {
			if (threadList.size() < maxThreadCount) {
				Thread thread = new FetchThread();
				thread.start();
			}
		}
	}

}

/*
 * Runs posted SwingWorkers one at a time in posting order, showing a wait cursor on the frame
 * while one is active. post enqueues the worker and attaches a listener, next starts the head of
 * the queue only when none is current, and when a worker's state reaches done the listener clears
 * the current slot and calls next again. The queue's monitor guards both the queue and
 * currentWorker.
 */
package jp.drarelor.inkpod;

import java.awt.Cursor;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class InkpodWorkerQueue {
	private Frame frame;
	private Queue<SwingWorker<?,?>> workerQueue = new LinkedList<SwingWorker<?,?>>();
	private SwingWorker<?,?> currentWorker = null;
	private static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	public InkpodWorkerQueue(Frame frame) {
		this.frame = frame;
	}

	public void post(final SwingWorker<?,?> worker) {
		synchronized (workerQueue) {
			workerQueue.add(worker);
		}

		worker.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("state".equals(evt.getPropertyName()) && worker.isDone()){
					synchronized (workerQueue) {
						currentWorker = null;
						next();
					}

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							frame.setCursor(Cursor.getDefaultCursor());
						}
					});
				}
			}
		});

		next();
	}

	public boolean isWorkingOrWaiting() {
		synchronized (workerQueue) {
			return currentWorker != null || workerQueue.size() > 0;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void next() {
		final SwingWorker worker;

		synchronized (workerQueue) {
			if (currentWorker != null) {
				// now processing other worker
				return;
			}

			worker = workerQueue.poll();
			// Set even when the queue is empty, leaving currentWorker null so that the next post
			// can start its worker.
			currentWorker = worker;
		}

		if (worker != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					frame.setCursor(waitCursor);
				}
			});

			worker.execute();
		}
	}
}

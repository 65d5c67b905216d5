/*
 * Splits one progress monitor's 0 to 100 range among several sub-tasks by ratio. Each sub-task
 * gets its own TaskProgressMonitor that maps its local progress into its slice. Messages and notes
 * from any sub-task go straight to the shared monitor.
 */
package jp.drarelor.inkpod.editor;

import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.TaskProgressMonitor;

public class ManyTaskProgressMonitor {

	private List<TaskProgressMonitor> monitorList = new ArrayList<TaskProgressMonitor>();

	private TaskProgressMonitor monitor;


	public ManyTaskProgressMonitor(TaskProgressMonitor monitor, int[] ratios) {
		this.monitor = monitor;
		monitor.setProgressRange(0, 100);

		// Offsets accumulate: ratios {30, 70} give slices starting at 0 and 30. The slices fill 0
		// to 100 only when the ratios sum to 100.
		int offset = 0;
		for (int i = 0; i < ratios.length; i++) {
	        int r = ratios[i];
	        monitorList.add(new ElementProgressMonitor(offset, r));
	        offset += r;
        }
	}


	public TaskProgressMonitor getMonitor(int index) {
		return monitorList.get(index);
	}



	private class ElementProgressMonitor implements TaskProgressMonitor {

		private int min;
		private int max;

		private int offset;
		private int ratio;

		public ElementProgressMonitor(int offset, int ratio) {
			this.offset = offset;
			this.ratio = ratio;
        }

	    /**
	     * Ignored, so sub-tasks never change the shared monitor's indeterminate state.
	     */
	    public void setIndeterminate(boolean indeterminate) {
	    }

		public void setMinimum(int min) {
			this.min = min;
		}

		public void setMaximum(int max) {
			this.max = max;
		}

		public void setProgressRange(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public void setMessage(String message) {
			monitor.setMessage(message);
		}

		public void setNote(String note) {
			monitor.setNote(note);
		}

		public void setProgress(int value) {
			// Example: with range 0 to 10, value 5, offset 30 and ratio 70, the result is 5/10 ×
			// 70 = 35, plus 30 = 65, truncated toward zero. min and max both start at 0, so a
			// range must be set before progress is reported.
			int progress = value - min;
			int total = max - min;
			monitor.setProgress((int)((double)progress / (double)total * ratio) + offset);
		}

	}



}

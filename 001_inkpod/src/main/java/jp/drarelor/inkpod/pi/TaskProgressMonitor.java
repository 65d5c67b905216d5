package jp.drarelor.inkpod.pi;

/**
 * A progress monitor for task.
 * Clients should use this interface to inform progress monitor if any using
 * {@link #setNote(String)} and {@link #setProgress(int)}.
 */
public interface TaskProgressMonitor {

	/**
	 * Set the message for this task.
	 * @param message the string message of the task.
	 */
	public void setMessage(String message);

	/**
	 * Set the note for this task.
	 * @param note the string note of the task.
	 */
	public void setNote(String note);

	/**
	 * Set the minimum and maximum progress values.
	 * @param minimum the minimum value for the progress bar.
	 * @param maximum the maximum value for the progress bar.
	 */
	public void setProgressRange(int minimum, int maximum);

	/**
	 * Set the minimum value to display for the progress bar.
	 * @param minimum the minimum value for the progress bar.
	 */
	public void setMinimum(int minimum);

	/**
	 * Set the maximum value to display for the progress bar.
	 * @param maximum the maximum value for the progress bar.
	 */
	public void setMaximum(int maximum);

	/**
	 * Set the current progress value.
	 * @param progress the progress value to display on the progress bar.
	 */
	public void setProgress(int progress);

	/**
	 * Set the progress bar to indeterminate mode.
	 * The number of row will be fixed if this mode is active.
	 * @param b if true, the progress bar is dedicated to indeterminate mode.
	 */
	public void setIndeterminate(boolean b);
}

package jp.drarelor.inkpod.pi;

/**
 * The task that run on non-gui thread to perform time consuming operations
 * that causes application block during the process.
 */
public interface Task {

	/**
	 * Execute the task.
	 * @param monitor the progress monitor for this task.
	 * @throws Exception if an error occurred.
	 */
	public void execute(TaskProgressMonitor monitor) throws Exception;
}

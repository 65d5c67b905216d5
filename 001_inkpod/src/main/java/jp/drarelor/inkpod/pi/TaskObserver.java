package jp.drarelor.inkpod.pi;

/**
 * The observer that observe the State of a model, so that the code who called
 * the execute(...) of the model can process the result.
 * @param <T> the type of the task state.
 */
public interface TaskObserver<T> {

	/**
	 * Called if the model task succeed.
	 * @param task the successful state of the task.
	 */
	public void taskSucceeded(T task);

	/**
	 * Called if an exception thrown during the model task.
	 * @param task the failed state of the task.
	 * @param e the exception thrown in the task.
	 */
	public void taskFailed(T task, Throwable e);
}

package jp.drarelor.inkpod.pi;

import java.awt.Frame;

/**
 * Interface to access main GUI frame.
 */
public interface PFrame {

	/**
	 * Get the main frame.
	 * @return the main frame.
	 */
	public Frame getFrame();

	/**
	 * Show information message in this frame.
	 * @param message the string message.
	 */
	public void showInfo(String message);

	/**
	 * Show and alert message in this frame.
	 * @param message the string message.
	 */
	public void alert(String message);

	/**
	 * Show and alert message in this frame.
	 * @param message the string message.
	 * @param e the exception which throwed by the error.
	 */
	public void alert(String message, Throwable e);

}

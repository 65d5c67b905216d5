/*
 * A do-nothing ImageUpdateObserver that ignores every update.
 */
package jp.drarelor.inkpod.renderer.fetcher;

public class EmptyImageUpdateObserver implements ImageUpdateObserver {

	public void imageUpdate(int infoflags) {
		// no action
	}

}

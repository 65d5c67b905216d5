/*
 * Callback taking an int of info flags about an image update.
 */
package jp.drarelor.inkpod.renderer.fetcher;

public interface ImageUpdateObserver {

	void imageUpdate(int infoflags);

}

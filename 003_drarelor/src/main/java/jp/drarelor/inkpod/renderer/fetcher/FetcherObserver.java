/*
 * Callback given a source after its fetch returns without throwing.
 */
package jp.drarelor.inkpod.renderer.fetcher;

public interface FetcherObserver {

	void dataCompleted(ByteDataSource source);

}

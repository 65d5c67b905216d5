package jp.drarelor.inkpod.renderer.image;

/**
 * Fetcherの終了を通知するObserver
 */
public interface FetcherObserver extends BackgroundTaskObserver<FetcherTask> {
}

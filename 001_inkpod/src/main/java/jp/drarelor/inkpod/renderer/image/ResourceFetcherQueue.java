/*
 * Process-wide BackgroundTaskQueue of FetcherTasks whose worker threads are named "Image Fetcher
 * Thread" plus an index; getInstance creates it lazily under the class lock.
 */
package jp.drarelor.inkpod.renderer.image;

/**
 * リソースフェッチャ
 */
public class ResourceFetcherQueue extends BackgroundTaskQueue<FetcherTask> {

    private static ResourceFetcherQueue instance = null;

    public synchronized static ResourceFetcherQueue getInstance() {
        if (instance == null) {

            instance = new ResourceFetcherQueue();

        }
        return instance;
    }

    @Override
    public String getThreadName() {
        return "Image Fetcher Thread";
    }


}

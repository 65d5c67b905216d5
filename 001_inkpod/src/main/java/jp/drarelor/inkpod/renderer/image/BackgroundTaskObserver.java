/*
 * Callback that a queue worker tells whether a task's exec returned normally or threw.
 */
package jp.drarelor.inkpod.renderer.image;

/**
 * バックグラウンドでのタスクの終了状態を伝えるObserver
 */
public interface BackgroundTaskObserver<T extends BackgroundTask> {
    void completed(T task);
    void error(Throwable e);
}

/*
 * Unit of work that a BackgroundTaskQueue worker thread runs by calling exec.
 */
package jp.drarelor.inkpod.renderer.image;

/**
 * バックグラウンドで実行するタスク
 */
public interface BackgroundTask {
    void exec() throws Exception;
}

/*
 * Callback that receives info flags while an image is being updated.
 */
package jp.drarelor.inkpod.renderer.image;

/**
 * イメージ更新中通知用Observer
 */
public interface ImageUpdateObserver {
    void imageUpdate(int infoflags);
}

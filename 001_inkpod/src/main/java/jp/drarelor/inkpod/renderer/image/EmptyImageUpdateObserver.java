/*
 * An ImageUpdateObserver whose imageUpdate ignores every flag value.
 */
package jp.drarelor.inkpod.renderer.image;

public class EmptyImageUpdateObserver implements ImageUpdateObserver {

    @Override
    public void imageUpdate(int infoflags) {

    }
}

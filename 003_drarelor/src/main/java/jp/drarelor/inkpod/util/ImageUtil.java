/*
 * Loads images through the AWT Toolkit and blocks the caller until the image data is ready. The
 * loading is asynchronous: ImageTracker starts preparation and then waits on its own monitor. An
 * ImageObserver callback, run by the toolkit, sets the completed flag and notifies the waiting
 * thread.
 */
package jp.drarelor.inkpod.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.URL;

/**
 * 画像に関するユーティリティスタティックメソッドを定義するクラス
 */
public class ImageUtil {

    // 画像読み込みユーティリティ ///////////////////////////////////////////////

    /**
     * classローダから指定したリソースの画像を読み込みます。
     *
     * @param c クラスローダの基準となるクラス
     * @param resourceName 画像のリソース名
     * @return 読み込んだ画像
     */
    public static Image getImage(Class c, String resourceName) throws IOException {

        // A null name and a resource that cannot be found both return null rather than an image.
        if (resourceName == null)
            return null;

        Toolkit tk = Toolkit.getDefaultToolkit();

        URL url = c.getResource(resourceName);
        if (url == null)
            return null;

        Image image = tk.createImage(url);

        ImageTracker imageTracker = new ImageTracker(tk, image); // 画像読み込みの完了を待機する
        imageTracker.prepareImage();

        return image;
    }

    public static void waitForLoadImage(Image image) {
        Toolkit tk = Toolkit.getDefaultToolkit();

        ImageTracker imageTracker = new ImageTracker(tk, image); // 画像読み込みの完了を待機する
        imageTracker.prepareImage();
    }

    private static class ImageTracker {

        private Toolkit tk;
        private Image image;
        private boolean completed = false;

        public ImageTracker(Toolkit tk, Image image) {
            this.tk = tk;
            this.image = image;
        }

        /**
         * This is synchronized because wait() needs the monitor. wait releases it, which lets the
         * observer's setCompleted call get in.
         */
        public synchronized void prepareImage() {
            ImageObserver imageObserver = new ImageObserver() {
                @Override
                public boolean imageUpdate(Image img, int infoflags,
                        int x, int y, int width, int height) {

                    // Returning false tells the toolkit that no more updates are wanted.
                    if ((infoflags & ALLBITS) != 0) {
                        setCompleted(true);
                        return false;

                    // アニメーション画像は1フレーム揃った時点で完了とする
                    } else if ((infoflags & FRAMEBITS) != 0) {
                        setCompleted(true);
                        return false;

                    // 通常はないとは思いますが一応…
                    } else if ((infoflags & ABORT) != 0) {
                        setCompleted(true);
                        return false;
                    }
                    return true;
                }
            };

            // Passing -1, -1 prepares the image at its own size. A true result means the image is
            // already fully prepared, so the observer may never fire.
            if (tk.prepareImage(image, -1, -1, imageObserver)) {
                completed = true;
            }

            // The loop guards against spurious wakeups. Interrupts are ignored, and the thread
            // keeps waiting until the observer reports completion.
            while (!completed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }

        }

        public synchronized void setCompleted(boolean completed) {
            this.completed = completed;
            notify();
        }
    }
}

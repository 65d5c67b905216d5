package jp.drarelor.widget;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

/**
 * Reads images from resources, fully loaded.
 */
public class ImageFetchUtil {
    /**
     * MediaTracker needs a component. This one is never shown.
     */
    private static final JLabel TRACKER_COMPONENT = new JLabel();

    private ImageFetchUtil() {
    }

    /** The image at the resource path, relative to the class's package unless it starts with '/'. */
    public static Image getImage(Class<?> c, String path) throws IOException {
        return read(c.getResource(path), path);
    }

    /** The image at the resource path of the class loader. */
    public static Image getImage(ClassLoader loader, String path) throws IOException {
        return read(loader.getResource(path), path);
    }

    private static Image read(URL url, String path) throws IOException {
        if (url == null) {
            throw new IOException("image not found: " + path);
        }
        Image image = ImageIO.read(url);
        // ImageIO.read returns null when no installed reader can decode the data.
        if (image == null) {
            throw new IOException("not an image: " + url);
        }
        return image;
    }

    /** Waits until the image (e.g. a scaled instance) is fully produced. */
    public static void prepareImageAndWait(Image image) {
        // Each call has its own tracker, so separate waits never share IDs.
        MediaTracker tracker = new MediaTracker(TRACKER_COMPONENT);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The method then returns, possibly before the image is
            // complete.
            Thread.currentThread().interrupt();
        }
    }
}

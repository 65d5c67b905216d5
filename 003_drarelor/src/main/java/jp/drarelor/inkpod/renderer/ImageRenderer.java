package jp.drarelor.inkpod.renderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;

/**
 * A simple interface for decoding of images and maintaining them.
 *
 * <p>Bitmap images are actually decoded and displayed through this
 * interface.</p>
 */
public interface ImageRenderer {
    /**
     * Starts decoding data; progress is reported to the observer.
     */
    void decode(Resource resource, byte[] data, ImageObserver observer);

    /**
     * Decodes on the calling thread and returns the image size, or null on failure.
     */
    Dimension decodeSync(Resource resource);

    boolean isDecoded();

    /**
     * Scale the image to the specified size and generate the reproduced image.
     *
     * <p>If the requested size is too big, <code>null</code> is returned.</p>
     *
     * @param width the width of the scaled version
     * @param height the height of the scaled version
     * @param observer the observer notified of the scaling progress
     *
     * @return scaled image if the image is decoded, <code>null</code> otherwise
     */
    Image scale(int width, int height, ImageObserver observer);

    /**
     * Retrieve the size information of the image in the given source.
     *
     * <p>Implement this method to analyze the format of the source and return the size
     * of the image without decoding.</p>
     *
     * @return a dimension containing the size of the image
     */
    Dimension getSize(Resource src) throws IOException;

    /**
     * Synchronous scaling that decodes first if needed; null when decoding fails or the size is
     * too large.
     */
    Image scaleSync(Resource resource, int width, int height);

    /**
     * Get the scaled image whose size is width x height.
     * This must be lighter than scale. Given image is usually short life.
     */
    Image scaleFast(int width, int height);

    /**
     * Draws the decoded image straight onto g; returns false when there is nothing to draw.
     */
    boolean drawDirectly(Graphics g, int x, int y, int width, int height,
            ImageObserver observer);

    /**
     * Tells callers whether drawDirectly can be used.
     */
    boolean isDirectModeAvailable();

    /**
     * Releases the decoded image.
     */
    void flush();
}

/*
 * Holds at most one decoded Image and derives scaled copies from it. The image is filled either by
 * decode, which uses asynchronous Toolkit loading, or by decodeSync, which reads it through
 * ImageIO. The scale, scaleSync, scaleFast and drawDirectly methods all use that stored image, and
 * flush releases it. A scaled size that ScaledImage.isHugeImage judges too large for
 * scaledImageSizeLimit produces null instead of an image. getSize only reads the dimensions and
 * stores nothing.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.image.ScaledImage;
import jp.drarelor.widget.ImageFetchUtil;

/**
 * Default implementation of <code>ImageRenderer</code>.
 */
public class DefaultToolkitImageRenderer implements ImageRenderer {
    /**
     * Default size limit of scaled images: 10% of the maximum heap memory.
     */
    protected static final long DEFAULT_SCALED_IMAGE_SIZE_LIMIT = Math.min(
            (long) (Runtime.getRuntime().maxMemory() * 0.1),
            32 * 1024 * 1024 * 2); // Restrict up to 64MB

    /**
     * Null until decode or decodeSync succeeds, and null again after flush or a failed decodeSync.
     */
    private Image image = null;
    /**
     * Byte limit passed to ScaledImage.isHugeImage. The default is the smaller of 10% of the
     * maximum heap and 64MB (67,108,864 bytes); with a 512MB heap, 10% is 53,687,091 bytes, which
     * is below the cap.
     */
    private long scaledImageSizeLimit = DEFAULT_SCALED_IMAGE_SIZE_LIMIT;

    public DefaultToolkitImageRenderer() {
        super();
        // Limit in megabytes; an invalid value keeps the default.
        String limitValue = System.getProperty("inkpod.renderer.image.raster.scaledImageSizeLimit");
        if (limitValue != null) {
            try {
                // The property is given in megabytes, so "100" becomes 104,857,600 bytes.
                scaledImageSizeLimit = Long.parseLong(limitValue) * 1024 * 1024;
            } catch (NumberFormatException ignored) { }
        }
    }

    protected Image getImage() {
        return image;
    }

    public void decode(Resource resource, byte[] data, ImageObserver observer) {
        Toolkit tk = Toolkit.getDefaultToolkit();

        // Only the first call decodes. Later calls, even with different data, are ignored until
        // flush clears the image; prepareImage with -1,-1 starts loading at the natural size and
        // reports progress to observer.
        if (image == null) {
            image = tk.createImage(data);
            tk.prepareImage(image, -1, -1, observer);
        }
    }

    /**
     * Opens the resource twice. The first stream only picks an ImageReader from the data's format
     * and is then closed; a fresh stream from the resource's start feeds that reader, which
     * reports the width and height of image 0. Returns null when no reader recognizes the format.
     */
    public Dimension getSize(Resource resource) throws IOException {
        InputStream is = null;
        ImageInputStream iis = null;

        ImageReader reader;

        try {
            is = resource.getInputStream();
            iis = ImageIO.createImageInputStream(is);

            Iterator<ImageReader> readerIt = ImageIO.getImageReaders(iis);

            if (!readerIt.hasNext()) {
                return null;
            }

            reader = readerIt.next();

        } finally {
            if (iis != null) iis.close();
            if (is != null) is.close();
        }

        try {
            is = resource.getInputStream();
            iis = ImageIO.createImageInputStream(is);
            reader.setInput(iis);

            // Only the first image's size is read, so for multi-image formats the later frames are
            // not considered.
            return new Dimension(reader.getWidth(0), reader.getHeight(0));
        } finally {
            if (reader != null) reader.dispose();
            if (iis != null) iis.close();
            if (is != null) is.close();
        }
    }

    public boolean isDecoded() {
        return (image != null);
    }

    /**
     * Requires a decoded image, because this.image is dereferenced. The result is produced
     * asynchronously, and observer is told as it becomes ready.
     */
    public Image scale(int width, int height, ImageObserver observer) {
        // If the generated image is enough to be harmful, then do nothing.
        // Then observer is notified that the image is complete.
        if (ScaledImage.isHugeImage(width, height, scaledImageSizeLimit)) {
            // For an oversized request no image is built, but observer still receives WIDTH,
            // HEIGHT and ALLBITS with a null image, so code waiting for completion stops waiting.
            observer.imageUpdate(null,
                    ImageObserver.WIDTH
                            | ImageObserver.HEIGHT
                            | ImageObserver.ALLBITS, 0, 0, width, height);
            return null;
        }

        Toolkit tk = Toolkit.getDefaultToolkit();
        Image image = this.image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        tk.prepareImage(image, -1, -1, observer);
        return image;
    }

    /**
     * Unlike decode, this blocks, always re-reads the resource and replaces any stored image. It
     * returns the image size, or null when no reader matches or an IOException occurs; on
     * IOException the stored image is also cleared.
     */
    public Dimension decodeSync(Resource resource) {
        InputStream is = null;
        ImageInputStream iis = null;
        try {
            is = resource.getInputStream();
            iis = ImageIO.createImageInputStream(is);

            Iterator<ImageReader> readerIt = ImageIO.getImageReaders(iis);

            if (!readerIt.hasNext()) {
                return null;
            }

            ImageReader reader = readerIt.next();
            // The probe streams are closed before reopening, so the reader starts reading at
            // offset zero; the finally block closes whichever pair is current.
            iis.close();
            is.close();
            is = resource.getInputStream();
            iis = ImageIO.createImageInputStream(is);
            reader.setInput(iis);

            Image image;
            try {
                image = reader.read(0);
            } finally {
                // The reader is disposed even if read throws, and the IOException then reaches the
                // catch below.
                reader.dispose();
            }

            if (image instanceof BufferedImage) {
                BufferedImage bimage = (BufferedImage) image;
                ColorModel colorModel = bimage.getColorModel();

                // Palette-based images, such as an indexed GIF, are redrawn into direct-color ARGB
                // of the same size before being stored.
                if (colorModel instanceof IndexColorModel) {
                    BufferedImage dcimage = new BufferedImage(bimage.getWidth(), bimage.getHeight(),
                            BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = dcimage.createGraphics();
                    g.drawImage(bimage, null, 0, 0);
                    g.dispose();

                    image = dcimage;
                }

            }

            this.image = image;
            return new Dimension(this.image.getWidth(null), this.image.getHeight(null));
        } catch (IOException e) {
            this.image = null;
            return null;
        } finally {
            // Closing the probe a second time, when reopening failed, throws and is ignored.
            try {
                if (is != null) is.close();
                if (iis != null) iis.close();
            } catch (IOException ignored) { }
        }


    }

    /**
     * Decodes through decodeSync only when nothing is stored yet, so an image from an earlier
     * decode is reused. Oversized requests give null, and otherwise the smooth-scaled instance is
     * handed to ImageFetchUtil.prepareImageAndWait before it is returned.
     */
    public Image scaleSync(Resource resource, int width, int height) {
        if (getImage() == null && decodeSync(resource) == null) {
            return null;
        }

        if (ScaledImage.isHugeImage(width, height, scaledImageSizeLimit)) {
            return null;
        }
        Image image = this.image.getScaledInstance(width, height, Image.SCALE_SMOOTH);

        ImageFetchUtil.prepareImageAndWait(image);
        return image;
    }

    public Image scaleFast(int width, int height) {
        return createFastScaledImage(image, width, height);
    }

    /**
     * Returns null for a missing image and a 1x1 fully transparent ARGB image for a non-positive
     * width or height. Otherwise it returns null when the size is too large, or draws the source
     * with bilinear interpolation into a new ARGB image of exactly width by height.
     */
    private Image createFastScaledImage(Image image, int width, int height) {
        if (image == null) return null;

        Toolkit tk = Toolkit.getDefaultToolkit();
        int infoflags = tk.checkImage(image, -1, -1, null);
        // An image that is not fully loaded only produces a console message; drawing still goes
        // ahead with a null observer.
        if ((infoflags & ImageObserver.ALLBITS) == 0) {
            System.out.println("ALERT!!! image is not avaliable");
        }

        if (width <= 0 || height <= 0) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }

        if (ScaledImage.isHugeImage(width, height, scaledImageSizeLimit)) {
            return null;
        }

        BufferedImage scaledImage = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) scaledImage.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();

        return scaledImage;
    }

    /**
     * Draws the stored image scaled into the given rectangle and returns true, or returns false
     * without drawing when nothing is decoded.
     */
    public boolean drawDirectly(Graphics g, int x, int y, int width,
            int height, ImageObserver observer) {
        if (this.image != null) {
            g.drawImage(this.image, x, y, width, height, observer);
            return true;
        } else {
            return false;
        }
    }

    public long getScaledImageSizeLimit() {
        return scaledImageSizeLimit;
    }

    public void setScaledImageSizeLimit(long scaledImageSizeLimit) {
        this.scaledImageSizeLimit = scaledImageSizeLimit;
    }

    public boolean isDirectModeAvailable() {
        // Direct drawing is always offered; drawDirectly itself reports whether anything was
        // drawn.
        return true;
    }

    /**
     * Besides releasing the image's resources, resetting the field lets the next decode call
     * decode again.
     */
    public void flush() {
        if (this.image != null) {
            this.image.flush();
            this.image = null;
        }
    }

}

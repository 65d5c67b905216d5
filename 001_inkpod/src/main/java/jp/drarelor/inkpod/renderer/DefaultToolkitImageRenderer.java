/*
 * Loads, scales and draws one image for a Resource, keeping the decoded Image in a field that the
 * scaling and drawing methods read. decode creates it asynchronously through the AWT Toolkit,
 * while decodeSync reads it at once with ImageIO, and getSize only reads dimensions. scale and
 * scaleFast expect the image to be present, and flush drops it so a later decode can load again.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.widget.ImageFetchUtil;

/**
 * Imageのサポートを行う
 *
 */
public class DefaultToolkitImageRenderer implements ImageRenderer {
    /**
     * Null until decode or decodeSync succeeds, and null again after flush or after a failed
     * decodeSync.
     */
    private Image image = null;

    protected Image getImage() {
        return image;
    }

    public void decode(Resource resource, byte[] data, ImageObserver observer) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Later calls keep the first image and ignore new data until flush clears the field.
        if (this.image == null) {
            this.image = tk.createImage(data);
            // Passing -1 for width and height asks the Toolkit to prepare the image at its own
            // size, with progress reported to observer.
            tk.prepareImage(this.image, -1, -1, observer);
        }
    }

    /**
     * Opens the resource twice. The first stream only finds a reader that recognizes the format;
     * the second is handed to that reader to read the size of image index 0. Returns null when no
     * reader matches.
     */
    public Dimension getSize(Resource resource) throws IOException {
        InputStream is = resource.getInputStream();
        ImageInputStream iis = ImageIO.createImageInputStream(is);

        ImageReader reader;
        try {
            Iterator<ImageReader> readerIt = ImageIO.getImageReaders(iis);
            if (!readerIt.hasNext()) {
                return null;
            }
            reader = readerIt.next();
        } finally {
            iis.close();
            is.close();
        }

        is = resource.getInputStream();
        iis = ImageIO.createImageInputStream(is);
        try {
            reader.setInput(iis);
            Dimension size = new Dimension(
                    reader.getWidth(0), reader.getHeight(0));

            return size;
        } finally {
            reader.dispose();
            iis.close();
            is.close();
        }
    }

    public boolean isDecoded() {
        return this.image != null;
    }

    public Image scale(int width, int height, ImageObserver observer) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Requires a decoded image, because image is dereferenced directly; calling this before
        // decode throws NullPointerException.
        Image temp = this.image.
                getScaledInstance(width, height, Image.SCALE_SMOOTH);
        tk.prepareImage(temp, -1, -1, observer);
        return temp;
    }


    /**
     * Uses the same two-pass approach as getSize but reads the whole first image into the field.
     * Returns its size, or null when no reader matches or reading fails.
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
            iis.close();
            is.close();
            
            is = resource.getInputStream();
            iis = ImageIO.createImageInputStream(is);
            reader.setInput(iis);
            try {
                image = reader.read(0);
            } finally {
                reader.dispose();
            }

        } catch (IOException e) {
            image = null;
            return null;
        } finally {
            // Closing the probe a second time, when reopening failed, throws and is ignored.
            try {
                if (is != null) is.close();
                if (iis != null) iis.close();
            } catch (IOException e) {
            }
        }
        // A BufferedImage from ImageIO is already complete, so a null observer is enough to get
        // its width and height.
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }

    //resourceをwidth,heightにスケーリングする・Sync
    public Image scaleSync(Resource resource, int width, int height) {
        // Decodes only when nothing is held yet, then blocks until the scaled copy is prepared.
        if (getImage() == null) {
            if (decodeSync(resource) == null) {
                return null;
            }
        }
        Image temp = this.image.
                getScaledInstance(width, height, Image.SCALE_SMOOTH);

        ImageFetchUtil.prepareImageAndWait(temp);
        return temp;
    }

    //高速だが品質の悪いImage生成
    public Image scaleFast(int width, int height) {
        return createFastScaledImage(image, width, height);
    }

    //高速だが品質の悪いImage生成
    private Image createFastScaledImage(Image image, int width, int height) {
        if (image == null) {
            return null;
        }
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Only checks whether loading has finished; an incomplete image is still drawn and may
        // come out partly empty.
        int infoflags = tk.checkImage(image, -1, -1, null);
        if ((infoflags & ImageObserver.ALLBITS) == 0) {
            System.out.println("ALERT!!! image is not avaliable");
        }
        
        // A zero or negative size, for example 0 x 40, yields a blank 1x1 transparent image
        // instead of failing in the BufferedImage constructor.
        if (width > 0 && height > 0) {
            BufferedImage sampledImage = new BufferedImage(
                    width,
                    height, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g = (Graphics2D) sampledImage.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            return sampledImage;
        } else {
            BufferedImage sampledImage = new BufferedImage(
                    1, 1, BufferedImage.TYPE_INT_ARGB);
            return sampledImage;
        }
    }

    public void drawDirectly(Graphics g, int x, int y, int width, int height,
            ImageObserver observer) {
        if (image != null) {
            g.drawImage(image, x, y, width, height, observer);
        }
    }
    
    /**
     * Direct drawing is always offered, though drawDirectly draws nothing while no image is held.
     */
    public boolean isDirectModeAvailable() {
        return true;
    }
    
    public void flush() {
        if (image != null) {
            image.flush();
            // Clearing the field lets decode create a fresh image on its next call.
            image = null;
        }
    }
}

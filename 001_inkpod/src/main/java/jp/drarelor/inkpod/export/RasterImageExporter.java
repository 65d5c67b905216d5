/*
 * Renders a map region into a BufferedImage and encodes it with ImageIO in the format named by
 * imageType. drawMap takes the print model and export bounds from the superclass and sizes the
 * image from the bounds' screen size, or centers the map in a fixed imageSize. It optionally fills
 * white, has the print model draw into the image, writes it and closes the output stream.
 */
package jp.drarelor.inkpod.export;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import jp.drarelor.inkpod.model.MapPoint;
import jp.drarelor.inkpod.model.MapRectangle;
import jp.drarelor.inkpod.model.map.PrintMapModel;

public class RasterImageExporter extends AbstractImageExporter {

    private String imageType;

    /**
     * Null means the image takes the exact screen size of the export bounds.
     */
    private Dimension imageSize = null;

    private boolean fillBackground;

    private boolean transparent;

    public RasterImageExporter(String imageType) {
        // Defaults to a white background with the transparent flag false.
        this(imageType, true, false);
    }

    public RasterImageExporter(String imageType, 
                               boolean fillBackground, boolean transparent) {
        this.imageType = imageType;
        this.fillBackground = fillBackground;
        this.transparent = transparent;
    }


    public void setImageSize(Dimension imageSize) {
        this.imageSize = imageSize;
    }

    public void setFillBackground(boolean fillBackground) {
        this.fillBackground = fillBackground;
    }

    public boolean isFillBackground() {
        return fillBackground;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public Dimension getImageSize() {
        return imageSize;
    }
    
    public void exportImage(String imageFilename)
        throws IOException {
        drawMap(new FileOutputStream(imageFilename));
    }

    /**
     * drawMap closes os after writing, so the caller's stream is closed too.
     */
    public void exportImage(OutputStream os) throws IOException {
        drawMap(os);
    }

    protected void drawMap(OutputStream os) throws IOException {
        PrintMapModel printModel = getPrintModel();
        MapRectangle bounds = getExportBounds();
        Dimension imageSize = this.imageSize;

        int offsetx = 0;
        int offsety = 0;

        Rectangle screenBounds =
            printModel.getViewConfiguration().toScreenBounds(bounds);
        if (imageSize == null) {
            imageSize = 
                new Dimension(screenBounds.width, screenBounds.height);
        } else {
            // With a fixed size the map is centered: 800x600 around 500x400 bounds gives offsets
            // 150 and 100, while a smaller size gives negative offsets that shift the map up and
            // left, cutting it on both sides.
            offsetx = (imageSize.width - screenBounds.width) / 2;
            offsety = (imageSize.height - screenBounds.height) / 2;
        }
            
        BufferedImage image;
        // Without a fill the image has an alpha channel and starts fully transparent, since a new
        // ARGB image holds all-zero pixels.
        if (this.fillBackground == true) {
            image = new BufferedImage(imageSize.width, imageSize.height,
                                      BufferedImage.TYPE_INT_RGB);
        } else {
            image = new BufferedImage(imageSize.width, imageSize.height,
                                      BufferedImage.TYPE_INT_ARGB);
        }

        Graphics g = image.createGraphics();
        if (this.fillBackground == true) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, imageSize.width, imageSize.height);
        }
        try {
            // The bounds' top-left corner is drawn at the image origin, and the centering offsets
            // are added to the model's current offsets rather than replacing them.
            printModel.setLeftTopMapPoint(new MapPoint(bounds.x, bounds.y));
            printModel.setOffsetX(printModel.getOffsetX() + offsetx);
            printModel.setOffsetY(printModel.getOffsetY() + offsety);
            printModel.print(g);
        } finally {
            g.dispose();
        }

        try {
            ImageIO.write(image, this.imageType, os);
        } finally {
            os.close();
        }
        // Refresh runs only when isInternalPrintModel reports true; a print model handed to
        // PrintWorker is refreshed in its done method instead.
        if (isInternalPrintModel()) {
            printModel.refresh();
        }
    }
}

/*
 * Local Variables:
 * mode: java
 * c-basic-offset: 4
 * indent-tabs-mode: nil
 * End:
 */

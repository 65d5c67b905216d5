/*
 * Renders the print model into a BufferedImage and writes it with ImageIO in the configured
 * format. drawMap takes the export bounds and converts them to screen pixels. It then sizes the
 * image to them or centres them in a fixed image size, optionally fills it white, prints the model
 * and writes the result. An OutOfMemoryError during image allocation surfaces as
 * TooLargeImageException.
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

    /** イメージタイプ */
    private String imageType;

    /** 背景を白で塗りつぶす場合はtrue */
    private boolean fillBackground;

    /** サイズの指定がある場合はここに設定。指定がない場合はnull */
    private Dimension imageSize = null;

    /** 背景を透明にする場合はtrue */
    private boolean transparent;

    public RasterImageExporter(String imageType) {
        // Defaults to a white-filled, opaque background.
        this(imageType, true, false);
    }

    public RasterImageExporter(String imageType, boolean fillBackground, boolean transparent) {
        this.imageType = imageType;
        this.fillBackground = fillBackground;
        this.transparent = transparent;
    }

    /**
     * Setting image size. (Default none: exact size of objects)
     * @param imageSize size of image.
     */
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

    public void exportImage(String filename) throws IOException {
        // The file stream is closed in finally, even when drawing fails.
        OutputStream os = new FileOutputStream(filename);

        try {
            drawMap(os);
        } finally {
            os.close();
        }
    }

    public void exportImage(OutputStream os) throws IOException {
        // drawMap closes the given stream after writing, so the caller's stream cannot be used
        // afterwards.
        drawMap(os);
    }

    protected void drawMap(OutputStream os) throws IOException {
        final PrintMapModel printModel = getPrintModel();

        final MapRectangle bounds = getExportBounds();
        Dimension imageSize = this.imageSize;
        int offsetx = 0;
        int offsety = 0;
        final Rectangle screenBounds = printModel.getViewConfiguration().toScreenBounds(bounds);

        if (imageSize == null) {
            imageSize = new Dimension(screenBounds.width, screenBounds.height);
        } else {
            // A fixed size centres the content: 800x600 with screen bounds 500x400 gives offsets
            // 150 and 100, while larger content gives negative offsets that crop both sides
            // equally.
            offsetx = (imageSize.width - screenBounds.width) / 2;
            offsety = (imageSize.height - screenBounds.height) / 2;
        }

        final BufferedImage image;
        try {
            if (fillBackground) {
                // Opaque RGB when filling white; otherwise ARGB, whose unpainted pixels stay
                // transparent.
                image = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
            } else {
                image = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_ARGB);
            }
        } catch (java.lang.OutOfMemoryError e) {
            // Wrapped as an unchecked exception so callers such as PrintWorker can report an
            // oversized image separately.
            throw new TooLargeImageException(e);
        }

        final Graphics g = image.createGraphics();

        if (fillBackground) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, imageSize.width, imageSize.height);
        }

        // NOTE: 例外発生時に必ずGraphicsのdisposeを行う。
        try {
            // The bounds' top-left map point becomes the image origin, and the centring offsets
            // are added onto the model's existing offsets.
            printModel.setLeftTopMapPoint(new MapPoint(bounds.x, bounds.y));

            // 位置のオフセット処理。
            printModel.setOffsetX(printModel.getOffsetX() + offsetx);
            printModel.setOffsetY(printModel.getOffsetY() + offsety);
            printModel.print(g);
        } finally {
            g.dispose();
        }

        try {
            ImageIO.write(image, imageType, os);
        } finally {
            os.close();
        }

        // An owned model is refreshed here; a caller-supplied one is refreshed by its owner, as
        // PrintWorker.done does.
        if (isInternalPrintModel()) {
            printModel.refresh();
        }

    }
}

package jp.drarelor.inkpod.renderer;

/**
 * The extended interface for rendering raster images.
 *
 * A raster image, by definition, has fixed width and height.
 */
public interface RasterImageRenderer extends ImageRenderer {

    /**
     * Pixel size of the loaded image.
     */
    public int getImageWidth();
    public int getImageHeight();

}

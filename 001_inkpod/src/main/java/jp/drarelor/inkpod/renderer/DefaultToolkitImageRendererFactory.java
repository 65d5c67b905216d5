/*
 * Supplies DefaultToolkitImageRenderer instances for the common raster extensions listed below,
 * which are already lowercase.
 */
package jp.drarelor.inkpod.renderer;

public class DefaultToolkitImageRendererFactory implements ImageRendererFactory {
    private final String[] extensions = new String[] {
        "jpg", "jpeg", "png", "gif",
    };

    public DefaultToolkitImageRendererFactory() {
    }

    public ImageRenderer createScalableImageRenderer() {
        return new DefaultToolkitImageRenderer();
    }

    /**
     * 拡張子のアルファベットは小文字にすること
     */
    public String[] getExtensions() {
        // Returns the internal array itself, so callers share it.
        return this.extensions;
    }
}

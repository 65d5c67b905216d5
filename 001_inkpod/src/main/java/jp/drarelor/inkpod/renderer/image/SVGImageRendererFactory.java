/*
 * Image renderer factory for the svg extension. createScalableImageRenderer asks ImplLoader for an
 * ImageRenderer by class name, passing the stored class loader, which is null when the no-argument
 * constructor is used.
 */
package jp.drarelor.inkpod.renderer.image;

import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.util.ImplLoader;

public class SVGImageRendererFactory implements ImageRendererFactory {

    /**
     * getExtensions returns this shared array itself, not a copy, so callers share one array.
     */
    private static final String[] extensions = {"svg"};

    private ClassLoader classLoader = null;

    public SVGImageRendererFactory() {
        this(null);
    }

    public SVGImageRendererFactory(ClassLoader classLoader) {
        super();
        this.classLoader = classLoader;
    }

    @Override
    public ImageRenderer createScalableImageRenderer() {
        return ImplLoader.newInstance(ImageRenderer.class,
                "jp.drarelor.inkpod.renderer.image.SVGImageRenderer", classLoader);
    }

    @Override
    public String[] getExtensions() {
        return extensions;
    }
}

/*
 * Picks and loads the renderer for SVG and SVGZ files: it reads the optional svgRenderer setting,
 * then instantiates one of two renderer classes by name through ImplLoader and the given class
 * loader, so neither class is referenced at compile time.
 */
package jp.drarelor.inkpod.renderer.image;

import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.renderer.ImageRenderer;
import jp.drarelor.inkpod.renderer.ImageRendererFactory;
import jp.drarelor.inkpod.util.ImplLoader;

public class SVGImageRendererFactory implements ImageRendererFactory {

    /**
     * getExtensions returns this very array, so every caller shares it.
     */
    private static final String[] extensions = {"svg", "svgz"};

    private ClassLoader classLoader = null;
    private InkpodSettings settings;

    public static final String SVG_SALAMANDER_RENDERER_CLASSNAME =
            "jp.drarelor.inkpod.renderer.image.SVGImageRenderer";

    public static final String SVG_BATIK_RENDERER_CLASSNAME =
            "jp.drarelor.inkpod.renderer.image.SVGBatikImageRenderer";

    /**
     * With null settings, createScalableImageRenderer skips the setting lookup and uses the
     * Salamander class name.
     */
    public SVGImageRendererFactory() {
        this(null, null);
    }

    public SVGImageRendererFactory(InkpodSettings settings, ClassLoader classLoader) {
        this.settings = settings;
        this.classLoader = classLoader;
    }

    @Override
    public ImageRenderer createScalableImageRenderer() {
        String renderer = null;
        if(settings != null) {
            renderer = settings.getStringValue("svgRenderer");
        }
        if(renderer != null) {
            if(renderer.equals("batik")) {
                return ImplLoader.newInstance(ImageRenderer.class,
                        SVG_BATIK_RENDERER_CLASSNAME, classLoader);

            } else if(renderer.equals("batik")) {
                return ImplLoader.newInstance(ImageRenderer.class,
                        SVG_SALAMANDER_RENDERER_CLASSNAME, classLoader);
            }
        }
        // Reached when settings are null, the value is null, or it is any string other than batik;
        // for example, a setting of salamander lands here.
        return ImplLoader.newInstance(ImageRenderer.class,
                SVG_SALAMANDER_RENDERER_CLASSNAME, classLoader);
    }

    @Override
    public String[] getExtensions() {
        return extensions;
    }
}

/*
 * Keeps one shared registry of image renderer factories and finds the right one for a file by its
 * extension. init fills the shared instance in a set order: the built-in toolkit factory (also
 * made the default), then an SVG factory, then every factory the plugin ServiceLoader yields. Each
 * registration maps its extensions in lower case. A later factory claiming the same extension
 * therefore takes over lookup for it, while both stay in the factory and extension lists.
 * getImageRendererFactory then resolves a path's last suffix against that map.
 */
package jp.drarelor.inkpod.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.plugin.ServiceLoader;
import jp.drarelor.inkpod.renderer.image.SVGImageRendererFactory;

public class ImageRendererFactorySet {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static ImageRendererFactorySet instance;

    /**
     * factoryList holds factories in registration order, extensionMap keys each lower-cased
     * extension to the last factory that registered it, and extensionList keeps extensions in
     * their original case, duplicates included.
     */
    private List<ImageRendererFactory> factoryList = new ArrayList<>();
    private Map<String, ImageRendererFactory> extensionMap = new HashMap<>();
    private List<String> extensionList = new ArrayList<>();
    private ImageRendererFactory defaultFactory;

    private ImageRendererFactorySet() {
    }

    public static void init() {
        init(null);
    }

    /**
     * The default must be set before it is read back and registered, and plugin factories are
     * loaded last so they can override built-in extension mappings; settings reach only the SVG
     * factory and are null from the no-argument overload.
     */
    public static synchronized void init(final InkpodSettings settings) {
        ImageRendererFactorySet factorySet = getInstance();
        try {
            factorySet.setDefaultFactory(new DefaultToolkitImageRendererFactory());
            factorySet.addImageRendererFactory(factorySet.getDefaultImageRendererFactory());
            factorySet.addImageRendererFactory(new SVGImageRendererFactory(settings, Thread.currentThread().getContextClassLoader()));
            factorySet.loadFactoryList();
        } catch (IOException ex) {
            throw new RuntimeException("Failed to initialize ImageRendererFactorySet");
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ImageRendererFactorySet getInstance() {
        if (instance == null) {
            instance = new ImageRendererFactorySet();
        }
        return instance;
    }

    /**
     * Uses the project's own plugin ServiceLoader and casts each service to ImageRendererFactory
     * before registering it.
     */
    public void loadFactoryList() throws IOException {
        ServiceLoader serviceLoader
                = ServiceLoader.load(
                        ImageRendererFactory.class
                );

        while (serviceLoader.hasNextService()) {
            ImageRendererFactory imageRendererFactory
                    = (ImageRendererFactory) serviceLoader.nextService();
            addImageRendererFactory(imageRendererFactory);
        }
    }

    /**
     * Returns a new array in registration order, with original case and any repeated extensions
     * kept.
     */
    public String[] getExtensions() {
        return extensionList.toArray(new String[extensionList.size()]);
    }

    /**
     * Only the text after the last dot is used, lower-cased: "Map.PNG" gives "png", while "a."
     * (trailing dot) and "noext" return null without consulting the map.
     */
    public ImageRendererFactory getImageRendererFactory(final String path) {
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex >= 0 && dotIndex < (path.length() - 1)) {
            final String ext = path.substring(dotIndex + 1).toLowerCase();
            return extensionMap.get(ext);
        }
        return null;
    }

    public void addImageRendererFactory(ImageRendererFactory factory) {
        factoryList.add(factory);
        String[] extensions = factory.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            extensionMap.put(extensions[i].toLowerCase(), factory);
            extensionList.add(extensions[i]);
        }
    }

    public ImageRendererFactory getDefaultImageRendererFactory() {
        return defaultFactory;
    }

    public void setDefaultFactory(ImageRendererFactory defaultFactory) {
        this.defaultFactory = defaultFactory;
    }

}

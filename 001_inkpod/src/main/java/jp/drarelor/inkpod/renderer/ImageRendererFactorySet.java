/*
 * Singleton registry that maps lowercase file extensions to image renderer factories. init
 * registers the Toolkit factory as the default, then the SVG factory, then any factories found by
 * the plugin ServiceLoader, in that order. A later factory claiming the same extension replaces
 * the earlier one in the lookup map, while the extension list keeps every entry.
 */
package jp.drarelor.inkpod.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.plugin.ServiceLoader;
import jp.drarelor.inkpod.renderer.image.SVGImageRendererFactory;

public class ImageRendererFactorySet {
    private static ImageRendererFactorySet instance;

    /** 保持順序を保責 */
    private List<ImageRendererFactory> factoryList = new ArrayList<ImageRendererFactory>();

    /** <String:extension, RendererFactory方> */
    private Map<String, ImageRendererFactory> extensionMap = new HashMap<String, ImageRendererFactory>();

    /** 登録された順にextensionが登録される */
    private List<String> extensionList = new ArrayList<String>();
    private ImageRendererFactory defaultFactory;

    private ImageRendererFactorySet() {
    }

    /**
     * Calling init twice registers each factory again and adds duplicate extensions to the list.
     */
    public static synchronized void init() {
        ImageRendererFactorySet factorySet = getInstance();
        //インストール済みのRendererFactoryの設定を行う
        try {
            factorySet.setDefaultFactory(new DefaultToolkitImageRendererFactory());
            factorySet.addImageRendererFactory(factorySet.getDefaultImageRendererFactory());

            factorySet.addImageRendererFactory(new SVGImageRendererFactory(
                    Thread.currentThread().getContextClassLoader()));

            factorySet.loadFactoryList();

        } catch (IOException e) {
            throw new RuntimeException("Failed to initialize ImageRendererFactorySet");
        }
    }

    public static synchronized ImageRendererFactorySet getInstance() {
        if (instance == null) {
            instance = new ImageRendererFactorySet();
        }
        return instance;
    }
    
    public void loadFactoryList() throws IOException {
        ServiceLoader serviceLoader = ServiceLoader.load(ImageRendererFactory.class);
        while (serviceLoader.hasNextService()) {
            ImageRendererFactory rendererFactory = (ImageRendererFactory) serviceLoader.nextService();
            addImageRendererFactory(rendererFactory);
        }

    }
    
    /**
     * @return 拡張子の配列
     */
    public String[] getExtensions() {
        // Order follows registration, and an extension claimed by two factories appears twice.
        return extensionList.toArray(new String[extensionList.size()]);
    }

    /**
     * 指定されたファイル(path)に対する ImageRendererFactory を返す
     * @param path 画像ファイル
     * @return 画像に対応したFactory
     */
    public ImageRendererFactory getImageRendererFactory(String path) {
        // Takes the text after the last dot. For example, "a/photo.JPG" looks up "jpg", while
        // "photo." or "photo" returns null.
        int dotIndex = path.lastIndexOf('.');
        if (dotIndex >= 0 && dotIndex < path.length() - 1) {
            String ext = path.substring(dotIndex + 1).toLowerCase();
            return extensionMap.get(ext);
        } else {
            return null;
        }
    }

    public void addImageRendererFactory(ImageRendererFactory factory) {
        factoryList.add(factory);
        String[] extensions = factory.getExtensions();
        for (int i = 0; i < extensions.length; i++) {
            // Map keys are lowercased, but extensionList keeps the factory's own spelling.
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

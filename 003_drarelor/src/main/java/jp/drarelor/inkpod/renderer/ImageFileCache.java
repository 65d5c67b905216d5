/*
 * Image cache on top of FileCache that decodes a resource's input stream into a BufferedImage with
 * ImageIO.
 */
package jp.drarelor.inkpod.renderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import jp.drarelor.inkpod.model.Resource;

/**
 * ビットマップファイルをキャッシュする。
 *
 */
public class ImageFileCache extends FileCache<BufferedImage> {
    private static ImageFileCache instance = null;

    /**
     * Created on the first call and reused by every later call.
     */
    public static ImageFileCache getInstance() {
        if (instance == null) {
            instance = new ImageFileCache();
        }
        return instance;
    }

    @Override
    protected BufferedImage loadData(Resource resource) throws IOException {
        // ImageIO.read returns null when no registered reader accepts the stream, so the cached
        // data can be null.
        return ImageIO.read(resource.getInputStream());
    }

}

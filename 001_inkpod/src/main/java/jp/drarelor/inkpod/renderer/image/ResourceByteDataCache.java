/*
 * Singleton cache whose loadData creates an unfetched ByteDataSource for a Resource. A FetcherTask
 * reads the bytes later, and ImageScalingQueue calls checkCacheSize before scaling.
 */
package jp.drarelor.inkpod.renderer.image;

import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ResourceCache;

/**
 * Byteデータキャッシュ
 */
public class ResourceByteDataCache extends ResourceCache<ByteDataSource> {

    private static ResourceByteDataCache instance = null;

    public static ResourceByteDataCache getInstance() {
        if (instance == null) {
            instance = new ResourceByteDataCache();
        }
        return instance;
    }

    @Override
    protected ByteDataSource loadData(Resource resource) throws IOException {
        return new ByteDataSource(resource);
    }

}

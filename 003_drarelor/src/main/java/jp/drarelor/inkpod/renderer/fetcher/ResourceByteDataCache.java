/*
 * Lazily created single cache of ByteDataSource objects. loadData only wraps the resource without
 * reading it, so bytes arrive later through fetch.
 */
package jp.drarelor.inkpod.renderer.fetcher;

import java.io.IOException;

import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.renderer.ResourceCache;

public class ResourceByteDataCache extends ResourceCache<ByteDataSource> {
	private static ResourceByteDataCache instance = null;

	public static ResourceByteDataCache getInstance() {
		if (instance == null) {
			instance = new ResourceByteDataCache();
		}
		return instance;
	}

	protected ByteDataSource loadData(Resource resource) throws IOException {
		return new ByteDataSource(resource);
	}

}

/*
 * Caches data loaded from a Resource and reloads it when the backing file's modification time
 * moves forward. getData is the single entry point and is synchronized, so lookups, loads and
 * refreshes for one cache run one at a time. Non-file resources are loaded on every call and never
 * stored, while file resources are created on first access and refreshed in place afterwards.
 * Subclasses supply loadData, which getData calls while holding the cache's lock.
 */
package jp.drarelor.inkpod.renderer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import jp.drarelor.inkpod.model.Resource;

/**
 * ファイル系のキャッシュの抽象化レイヤ。
 *
 */
public abstract class FileCache<T> {
    /**
     * Keys are held weakly, so an entry disappears once nothing else references its Resource;
     * lookups depend on Resource's equals and hashCode.
     */
    private WeakHashMap<Resource, CacheEntry<T>> cacheTable = new WeakHashMap<Resource, CacheEntry<T>>();

    /**
     * ファイルキャッシュのエントリ。
     *
     */
    public static class CacheEntry<T> {
        /**
         * Held through a WeakReference so the value does not keep its own key alive; getKey
         * returns null after the Resource is collected.
         */
        private WeakReference<Resource> keyRef;
        private T data;
        private long lastModified;

        public CacheEntry(Resource key, T data, long lastModified) {
            keyRef = new WeakReference<Resource>(key);
            this.data = data;
            this.lastModified = lastModified;
        }

        public Resource getKey() {
            return keyRef.get();
        }

        public T getData() {
            return data;
        }

        protected void setData(T data) {
            this.data = data;
        }

        public long getLastModified() {
            return lastModified;
        }

        protected void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }
    }

    /**
     * リソースをキャッシュから返す。キャッシュが無い場合はキャッシュに登録してから返す。
     */
    public synchronized CacheEntry<T> getData(Resource resource) throws IOException {
        // Non-file resources bypass the table entirely and get a fresh entry stamped -1.
        if (!resource.isFile()) {
            return new CacheEntry<T>(resource, loadData(resource), -1);
        } else {
            CacheEntry<T> entry = cacheTable.get(resource);
            if (entry == null) {
                entry = new CacheEntry<T>(resource,
                        loadData(resource),
                        resource.getFile().lastModified());
                cacheTable.put(resource, entry);
            } else {
                long lastModified = resource.getFile().lastModified();
                // Reloads only when the file is strictly newer: stored 1000 and file 2000 reloads,
                // equal times keep the cached data. If loadData throws, the setters are not
                // reached and the entry keeps its old data and time.
                if (entry.getLastModified() < lastModified) {
                    entry.setData(loadData(resource));
                    entry.setLastModified(lastModified);
                }
            }
            return entry;
        }
    }

    /**
     * データをキーからロード。
     */
    protected abstract T loadData(Resource resource) throws IOException;
}

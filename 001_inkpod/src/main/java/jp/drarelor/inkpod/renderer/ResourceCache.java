/*
 * Caches data loaded from Resource objects, keyed weakly so an entry can disappear once its
 * resource is otherwise unreachable. getData loads on a miss and, on a hit, reloads when the
 * resource reports a zero or newer modification time, then marks the data referenced. With a
 * positive maximum size, the least recently referenced entries are evicted to bring the total
 * under it. Subclasses supply loadData.
 */
package jp.drarelor.inkpod.renderer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.drarelor.inkpod.model.Resource;

public abstract class ResourceCache<T extends Cachable> {

    private WeakHashMap<Resource, CacheEntry<T>> cacheTable = new WeakHashMap<Resource, CacheEntry<T>>();

    public static class CacheEntry<T extends Cachable> implements Comparable<CacheEntry<T>> {

        /**
         * Weak so that a value stored in the WeakHashMap does not keep its own key reachable.
         */
        private WeakReference<Resource> keyRef;
        private T data;
        private long lastModified;

        public CacheEntry( Resource key, T data, long lastModified ) {
            this.keyRef = new WeakReference<Resource>( key );
            this.data = data;
            this.lastModified = lastModified;
        }

        public Resource getKey() {
            return this.keyRef.get();
        }

        public T getData() {
            return this.data;
        }

        protected void setData( T data ) {
            this.data = data;
        }

        public long getLastModified() {
            return this.lastModified;
        }

        protected void setLastModified( long lastModified ) {
            this.lastModified = lastModified;
        }

        @Override
        public int compareTo( CacheEntry<T> other ) {
            long t1 = getData().getReferenceTime();
            long t2 = other.getData().getReferenceTime();

            if( t1 < t2 ) {
                return -1;
            }
            if( t1 > t2 ) {
                return 1;
            }
            return 0;
        }
    }
    /**
     * Zero or less, including this default, turns eviction off.
     */
    private long maxSize = -1;

    public void setMaxSize( long maxSize ) {
        this.maxSize = maxSize;
    }

    public synchronized void checkCacheSize() {
        if( maxSize > 0 ) {
            cleanEntries();
        }
    }

    public synchronized CacheEntry<T> getData( Resource resource ) throws IOException {
        CacheEntry<T> entry = cacheTable.get( resource );
        if( entry == null ) {
            entry = new CacheEntry<T>( resource, loadData( resource ), resource.lastModified() );
            // Eviction runs before insertion and ignores the new entry's size, so the total can
            // exceed maxSize right after this call.
            if( maxSize > 0 ) {
                cleanEntries();
            }
            cacheTable.put( resource, entry );
        } else {
            long lastModified = resource.lastModified();
            // A modification time of zero forces a reload on every access.
            if( lastModified == 0 || entry.getLastModified() < lastModified ) {
                entry.setData( loadData( resource ) );
                entry.setLastModified( lastModified );
            }
            entry.getData().referece();
        }
        return entry;
    }

    private void cleanEntries() {
        List<CacheEntry<T>> entryList = new ArrayList<CacheEntry<T>>( cacheTable.size() );

        long totalSize = 0;
        for( Map.Entry<Resource, CacheEntry<T>> entry : cacheTable.entrySet() ) {
            entryList.add( entry.getValue() );
            totalSize += entry.getValue().getData().getSize();
        }

        if( maxSize < totalSize ) {
            Collections.sort( entryList );

            // E.g. maxSize 100 and total 160 need 60 removed; sorted sizes 30, 0, 40 remove 30,
            // keep the zero-size entry, then remove 40 and stop at 70. Stopping needs strictly
            // more than removeSize, so an exact match removes one more entry.
            long removeSize = totalSize - maxSize;
            long removedTotalSize = 0;
            for( CacheEntry<T> entry : entryList ) {
                if( entry.getData().getSize() > 0 ) {
                    cacheTable.remove( entry.getKey() );
                    removedTotalSize += entry.getData().getSize();
                }
                if( removeSize < removedTotalSize ) {
                    break;
                }
            }

            if( removedTotalSize > 0 ) {
                System.gc();
            }
        }
    }

    protected abstract T loadData( Resource resource ) throws IOException;
}

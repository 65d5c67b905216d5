/*
 * Hands out random UUIDs for objects and resolves them back later without keeping the objects
 * alive, since the shared static map holds only weak references.
 */
package jp.drarelor.inkpod.pi.impl;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceUtils;

public class UUIDObjectTable {

    private static Map<UUID,WeakReference<Object>> table=Collections.synchronizedMap(new HashMap<UUID, WeakReference<Object>>());

    public static UUID regist(Object object) {
        UUID uuid=UUID.randomUUID();
        // Iterating a synchronizedMap view requires holding the map's own lock, and holding it
        // also makes the purge, the collision check and the put one step.
        synchronized(table) {
            // Drops entries whose objects have been collected.
            for (Iterator<WeakReference<Object>> it=table.values().iterator(); it.hasNext();) {
                if (it.next().get()==null) {
                    it.remove();
                }
            }
            // Draws again until the UUID is not already a key in the table.
            while(table.containsKey(uuid)) {
                uuid=UUID.randomUUID();
            }
            table.put(uuid, new WeakReference<Object>(object));
        }
        return uuid;
    }

    public final static <T> T get(Plugin<?> plugin,Class<T> c,String uuid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string.
        return get(plugin,c,UUID.fromString(uuid));
    }

    public final static <T> T get(Plugin<?> plugin,Class<T> c,UUID uuid) {
        if (plugin==null) {
        	throw new IllegalArgumentException("plugin == null");
        }
        WeakReference<Object> ref=table.get(uuid);
        // Returns null for an unknown UUID, a collected object, or an object that is not an
        // instance of c; a found object is passed through wrap for the plugin before the cast.
        if(ref==null) {
            return null;
        }
        Object object=ref.get();
        if(object==null) {
            return null;
        }
        if (!c.isInstance(object)) {
            return null;
        }
        object=PluginProxyInterfaceUtils.wrap(c,plugin,object);
        return c.cast(object);
    }
}

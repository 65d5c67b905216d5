/*
 * Finds the ObjectInfo for a class by loading a class named after it with "Info" appended, from
 * the same class loader, and instantiating it. For example, x.Rect maps to x.RectInfo. Results,
 * including the absence of such a class, are cached per class.
 */
package jp.drarelor.inkpod.objectinfo;

import java.util.WeakHashMap;

public class ObjectIntrospector {

	/**
	 * Weak keys let a class be collected, and a null value records that the class has no info.
	 */
	private static WeakHashMap<Class<?>, ObjectInfo> cache = new WeakHashMap<Class<?>, ObjectInfo>();

	public static final String SUFFIX = "Info";

	public static ObjectInfo getObjectInfo(Object obj) throws ObjectIntrospectorException {
		obj = ObjectInfoUtils.unwrap(obj);
		return getObjectInfo(obj.getClass());
	}

	public static ObjectInfo getObjectInfo(final Class<?> objectClass) throws ObjectIntrospectorException {
		// Holding the cache lock across loading keeps the WeakHashMap access single-threaded and
		// creates one info instance per class.
		synchronized (cache) {
			if (cache.containsKey(objectClass)) {
				return cache.get(objectClass);
			} else {
				ClassLoader classLoader = objectClass.getClassLoader();
				// Bootstrap classes report a null loader.
				if (classLoader == null) {
					classLoader = ClassLoader.getSystemClassLoader();
				}

				String infoClassName = objectClass.getName() + SUFFIX;
				Object infoObj;
				try {
					Class<?> infoClass = classLoader.loadClass(infoClassName);
					// newInstance needs an accessible no-argument constructor. Instantiation
					// failures are not cached, so they are retried on the next call.
					infoObj = infoClass.newInstance();
				} catch (ClassNotFoundException e) {
					cache.put(objectClass, null);
					return null;
				} catch (InstantiationException e) {
					throw new ObjectIntrospectorException(e);
				} catch (IllegalAccessException e) {
					throw new ObjectIntrospectorException(e);
				}
				// A class with the right name that does not implement ObjectInfo is treated the
				// same as a missing class.
				if (!(infoObj instanceof ObjectInfo)) {
					cache.put(objectClass, null);
					return null;
				}

				cache.put(objectClass, (ObjectInfo) infoObj);
				return (ObjectInfo) infoObj;
			}
		}
	}
}

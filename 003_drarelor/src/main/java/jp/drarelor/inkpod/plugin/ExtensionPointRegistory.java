/*
 * Stores extension points per application class in a two-level map: application class first, then
 * extension point identifier. Registering a point whose identifier is already present for that
 * class replaces the previous point. For an unknown class, a lookup gives null for a single point
 * and an empty array for all points. disposeApplication drops every point of a class at once.
 */
package jp.drarelor.inkpod.plugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ExtensionPointRegistory {

	private Map<Class<?>, Map<String, ExtensionPoint>> applicationMap = new HashMap<Class<?>, Map<String, ExtensionPoint>>();

	public ExtensionPointRegistory() {
	}
	
	public void addExtensionPoint(Class applicationClass, ExtensionPoint extensionPoint) {
		Map<String, ExtensionPoint> extensionPointMap;
		if(this.applicationMap.containsKey(applicationClass)) {
			extensionPointMap = this.applicationMap.get(applicationClass);
		} else {
			extensionPointMap = new HashMap<String, ExtensionPoint>();
			this.applicationMap.put(applicationClass, extensionPointMap);
		}
		extensionPointMap.put(extensionPoint.getExtensionPointIdentifier(), extensionPoint);
	}
	
	public ExtensionPoint getExtensionPoint(Class applicationClass, String extensionPointId) {
		Map<String, ExtensionPoint> extensionPointMap = this.applicationMap.get(applicationClass);
		if(extensionPointMap == null) {
			return null;
		}
		return extensionPointMap.get(extensionPointId);
	}
	
	public ExtensionPoint[] getExtensionPoints(Class applicationClass) {
		Map<String, ExtensionPoint> extensionPointMap = this.applicationMap.get(applicationClass);
		if(extensionPointMap == null) {
			return new ExtensionPoint[0];
		}
		// The order follows HashMap iteration, not registration order.
		Collection<ExtensionPoint> values = extensionPointMap.values();
		return values.toArray(new ExtensionPoint[values.size()]);
	}
	
	public void disposeApplication(Class applicationClass) {
		this.applicationMap.remove(applicationClass);
	}
}

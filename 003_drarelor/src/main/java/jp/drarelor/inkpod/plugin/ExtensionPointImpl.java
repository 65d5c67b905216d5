/*
 * Extension point bound to one interface class, whose fully qualified name serves as the point's
 * identifier. Extensions are kept in a list, which preserves insertion order for getExtensions,
 * and in a map for lookup by extension identifier.
 */
package jp.drarelor.inkpod.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.drarelor.inkpod.extension.Extension;

public class ExtensionPointImpl implements ExtensionPoint {

	private Class extensionInterface;
	private Map<String, Extension> extensionMap = new HashMap<String, Extension>();
	private List<Extension> extensionList = new ArrayList<Extension>();

	public ExtensionPointImpl(Class extensionInterface) {
		this.extensionInterface = extensionInterface;
	}
	
	@Override
	public String getExtensionPointIdentifier() {
		return this.extensionInterface.getName();
	}
	
	@Override
	public Class getExtensionInterface() {
		return this.extensionInterface;
	}
	
	public void addExtension(Extension extension) {
		// Duplicates stay in the list, but a later extension with the same identifier replaces the
		// earlier one in the map.
		this.extensionList.add(extension);
		// Extensions are keyed by their own identifier, which getExtension looks up.
		this.extensionMap.put(extension.getExtensionIdentifier(), extension);
	}

	@Override
	public Extension getExtension(String extensionId) {
		return this.extensionMap.get(extensionId);
	}

	@Override
	public Extension[] getExtensions() {
		// Returns a new array on each call, so callers cannot alter the internal list through it.
		return this.extensionList.toArray(new Extension[this.extensionList.size()]);
	}
}

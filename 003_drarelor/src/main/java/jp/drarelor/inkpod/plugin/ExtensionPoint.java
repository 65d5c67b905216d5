/*
 * Read-only view of an extension point: its identifier, interface class, and registered
 * extensions, either by id or all together.
 */
package jp.drarelor.inkpod.plugin;

import jp.drarelor.inkpod.extension.Extension;

public interface ExtensionPoint {
	public String getExtensionPointIdentifier();
	public Class getExtensionInterface();
	public Extension getExtension(String extensionId);
	public Extension[] getExtensions();
}

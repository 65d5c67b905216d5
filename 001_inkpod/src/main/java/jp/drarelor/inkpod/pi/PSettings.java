package jp.drarelor.inkpod.pi;

import java.io.IOException;

import jp.drarelor.inkpod.plugin.PluginInterfaceMethod;

/**
 * The interface to access Inkpod settings object.
 */
public interface PSettings {

	/**
	 * Create a string config entry.
	 * @param key the key for this entry to be created.
	 * @param defaultValue the default value of this entry.
	 */
	@PluginInterfaceMethod
	public void createStringEntry(String key, String defaultValue);

	/**
	 * Create a string array config entry.
	 * @param key the key for this entry to be created.
	 * @param defaultValue the default value of this entry.
	 */
	@PluginInterfaceMethod
	public void createStringArrayEntry(String key, String[] defaultValue);

	/**
	 * Create a integer config entry.
	 * @param key the key for this entry to be created.
	 * @param defaultValue the default value of this entry.
	 */
	@PluginInterfaceMethod
	public void createIntegerEntry(String key, Integer defaultValue);

	/**
	 * Create a boolean config entry.
	 * @param key the key for this entry to be created.
	 * @param defaultValue the default value of this entry.
	 */
	@PluginInterfaceMethod
	public void createBooleanEntry(String key, Boolean defaultValue);

	/**
	 * Get the string value of the key.
	 * If the {@link #load()} is not called after {@link #setString(String,String)},
	 * then the newly set value of this method will not be returned.
	 * @param key the key to get.
	 * @return the string value, or null if no value associated with the key.
	 */
	@PluginInterfaceMethod
	public String getString(String key);

	/**
	 * Set the string value for the key.
	 * @param key the key to set.
	 * @param value the string value to set.
	 */
	@PluginInterfaceMethod
	public void setString(String key, String value);

	/**
	 * Get the string array value of the key.
	 * If the {@link #load()} is not called after {@link #setStringArray(String,String[])},
	 * then the newly set value of this method will not be returned.
	 * @param key the key to get.
	 * @return the string array value, or null if no value associated with the key.
	 */
	@PluginInterfaceMethod
	public String[] getStringArray(String key);

	/**
	 * Set the string array value for the key.
	 * @param key the key to set.
	 * @param value the string array value to set.
	 */
	@PluginInterfaceMethod
	public void setStringArray(String key, String[] value);

	/**
	 * Get the integer value of the key.
	 * If the {@link #load()} is not called after {@link #setInteger(String,Integer)},
	 * then the newly set value of this method will not be returned.
	 * @param key the key to get.
	 * @return the integer value, or null if no value associated with the key.
	 */
	@PluginInterfaceMethod
	public Integer getInteger(String key);

	/**
	 * Set the integer value for the key.
	 * @param key the key to set.
	 * @param value the integer value to set.
	 */
	@PluginInterfaceMethod
	public void setInteger(String key, Integer value);

	/**
	 * Get the boolean value of the key.
	 * If the {@link #load()} is not called after {@link #setBoolean(String,Boolean)},
	 * then the newly set value of this method will not be returned.
	 * @param key the key to get.
	 * @return the boolean value, or null if no value associated with the key.
	 */
	@PluginInterfaceMethod
	public Boolean getBoolean(String key);

	/**
	 * Set the boolean value for the key.
	 * @param key the key to set.
	 * @param value the boolean value to set.
	 */
	@PluginInterfaceMethod
	public void setBoolean(String key, Boolean value);

	/**
	 * Load the settings from the system config file.
	 * @throws IOException if the config file cannot be loaded/parsed.
	 */
	public void load() throws IOException;
}

/*
 * Gives each plugin its own namespace inside the shared InkpodSettings. Every key a plugin passes
 * gets a prefix and a '$': the prefix is its package id, or its plugin name when no id is found.
 * The call is then forwarded to the matching typed getter or setter of the settings store. Plugins
 * reach these methods through the proxy handed out by getPluginInterface. The overloads without a
 * Plugin argument all throw, so a plugin holding this object directly cannot touch the store. The
 * create methods register a key with its type and default only when the full key is not yet known.
 */
package jp.drarelor.inkpod.pi.impl;

import java.io.IOException;
import java.util.Properties;

import jp.drarelor.inkpod.AppSettings;
import jp.drarelor.inkpod.InkpodAppsManager;
import jp.drarelor.inkpod.InkpodSettings;
import jp.drarelor.inkpod.pi.PSettings;
import jp.drarelor.inkpod.plugin.DefaultPluginProxyInterfaceTable;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginInterfaceHost;
import jp.drarelor.inkpod.plugin.PluginInterfaceImplMethod;
import jp.drarelor.inkpod.plugin.PluginProxyInterfaceTable;

/**
 * {@link PSettings}の実装クラスです。
 * 
 *次の内部クラスの実装を呼び出します。
 * <ul>
 * <li>{@link InkpodSettings}</li>
 * </ul>
 */
public class PSettingsImpl implements PSettings, PluginInterfaceHost<PSettings> {

    /** アプリケーションの設定です。 */
    private InkpodSettings settings;
    
    /**
     * Consulted on every key access to find the package properties of the calling plugin.
     */
    private InkpodAppsManager appsManager;
    
    /**
     * Built with this instance as its target, so each per-plugin proxy it hands out leads back to
     * the methods of this object.
     */
    private PluginProxyInterfaceTable<PSettings> proxyInterfaceTable
        = new DefaultPluginProxyInterfaceTable<PSettings>(PSettings.class, this);

    /**
     * 内部クラスを指定して初期化します。
     */
    public PSettingsImpl(InkpodSettings settings, InkpodAppsManager appsManager) {
        this.settings = settings;
        this.appsManager = appsManager;
    }
    
    /**
     * Returns the proxy for the calling plugin; plugin-side calls must go through it, because the
     * Plugin-free overloads below throw.
     */
    @Override
    public PSettings getPluginInterface(Plugin<?> plugin) {
        return proxyInterfaceTable.getProxy(plugin);
    }

    /**
     * Tells the plugin framework which interface the proxies expose.
     */
    @Override
    public Class<? extends PSettings> getPluginInterfaceClass() {
        return PSettings.class;
    }

    /**
     * 設定情報をロードします。
     * @throws IOException ロードに失敗した場合
     */
    @Override
    public void load() throws IOException {
        settings.load();
    }
    
    /**
     * Builds the namespaced key. Example: a plugin whose package properties hold package.id=viewer
     * and that asks for "width" gets "viewer$width". With no properties, or properties lacking
     * package.id, a plugin named Grid gets "Grid$width". Two plugins with the same name and no
     * package id therefore read and write the same keys.
     */
    private String createFullKeyName(Plugin<?> plugin, String keyName) {
        Properties properties = appsManager.pluginToPackageProperties(plugin);
        String prefix;
        // A plugin with no package properties falls back to its own name as prefix.
        if (properties == null) {
            prefix = plugin.getName() + '$';
        }
        else {
            String id = properties.getProperty("package.id");
            if (id == null) {
                prefix = plugin.getName() + '$';
            }
            else {
                prefix = id + '$';
            }
        }
        return prefix + keyName;
    }


    @PluginInterfaceImplMethod
    public void createBooleanEntry(Plugin<?> plugin, String keyName, Boolean defaultValue) {
        String fullKey = createFullKeyName(plugin, keyName);
        AppSettings.Key key = settings.getKey(fullKey);
        // An already registered full key is left unchanged, so a second call with another default
        // has no effect.
        if (key == null) {
            settings.addKey(new AppSettings.Key(fullKey, new AppSettings.BooleanEntry(), defaultValue));
        }
    }

    @PluginInterfaceImplMethod
    public void createIntegerEntry(Plugin<?> plugin, String keyName, Integer defaultValue) {
        String fullKey = createFullKeyName(plugin, keyName);
        AppSettings.Key key = settings.getKey(fullKey);
        if (key == null) {
            settings.addKey(new AppSettings.Key(fullKey, new AppSettings.IntEntry(), defaultValue));
        }
    }

    @PluginInterfaceImplMethod
    public void createStringEntry(Plugin<?> plugin, String keyName, String defaultValue) {
        String fullKey = createFullKeyName(plugin, keyName);
        AppSettings.Key key = settings.getKey(fullKey);
        if (key == null) {
            settings.addKey(new AppSettings.Key(fullKey, new AppSettings.StringEntry(), defaultValue));
        }
    }

    @PluginInterfaceImplMethod
    public void createStringArrayEntry(Plugin<?> plugin, String keyName, String[] defaultValue) {
        String fullKey = createFullKeyName(plugin, keyName);
        AppSettings.Key key = settings.getKey(fullKey);
        if (key == null) {
            settings.addKey(new AppSettings.Key(fullKey, new AppSettings.StringArrayEntry(), defaultValue));
        }
    }

    @PluginInterfaceImplMethod
    public Integer getInteger(Plugin<?> plugin, String keyName) {
        return settings.getIntValue(createFullKeyName(plugin, keyName));
    }

    @PluginInterfaceImplMethod
    public void setInteger(Plugin<?> plugin, String key, Integer value) {
        settings.putIntValue(createFullKeyName(plugin, key), value);
    }

    @PluginInterfaceImplMethod
    public Boolean getBoolean(Plugin<?> plugin, String key) {
        return settings.getBooleanValue(createFullKeyName(plugin, key));
    }

    @PluginInterfaceImplMethod
    public void setBoolean(Plugin<?> plugin, String key, Boolean value) {
        settings.putBooleanValue(createFullKeyName(plugin, key), value);
    }

    @PluginInterfaceImplMethod
    public String getString(Plugin<?> plugin, String key) {
        return settings.getStringValue(createFullKeyName(plugin, key));
    }

    @PluginInterfaceImplMethod
    public void setString(Plugin<?> plugin, String key, String value) {
        settings.putStringValue(createFullKeyName(plugin, key), value);
    }

    @PluginInterfaceImplMethod
    public String[] getStringArray(Plugin<?> plugin, String key)  {
        // The stored object is cast, so a value under this key that is not a String[] raises
        // ClassCastException here.
        return (String[])settings.getObject(createFullKeyName(plugin, key));
    }
    
    @PluginInterfaceImplMethod
    public void setStringArray(Plugin<?> plugin, String key, String[] value) {
        settings.putObject(createFullKeyName(plugin, key), value);
    }
    
    //  以下のメソッド呼び出しはIllegalStateExceptionをスローします（プラグインプロキシオブジェクトを経由しない直接呼び出しに対する防御）。
    
    /** {@inheritDoc} */
    @Override
    public void createBooleanEntry(String key, Boolean defaultValue) {
        // These overloads satisfy the PSettings interface but receive no Plugin, so no key prefix
        // can be built and they refuse every call.
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void createIntegerEntry(String key, Integer defaultValue) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void createStringEntry(String key, String defaultValue) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void createStringArrayEntry(String key, String[] defaultValue) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public Boolean getBoolean(String key) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public Integer getInteger(String key) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public String getString(String key) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void setBoolean(String key, Boolean value) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void setInteger(String key, Integer value) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void setString(String key, String value) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public void setStringArray(String key, String[] value) {
        throw newIllgalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public String[] getStringArray(String key) {
        throw newIllgalStateException();
    }

    /**
     * プラグインプロキシオブジェクトを利用していない場合にスローする例外です。
     */
    private IllegalStateException newIllgalStateException() {
        // Every Plugin-free overload throws an instance made here, so each direct call gets a new
        // exception with the same message.
        return new IllegalStateException("can't call directly, must use plugin proxy object");
    }

}

/*
 * Process-wide cache that loads ApplicationConfig objects from URLs and keeps at most one per URL
 * in configMap. load() resolves a class-relative resource or takes a URL directly. It returns the
 * cached config when the caller's class loader is the one the config was loaded with; otherwise it
 * reads the stream into a new config that replaces the cache entry. reload() reads the source
 * again into the cached instance, so it needs a prior load(), and unload() drops the entry so the
 * next use must go through load() again. Read and parse failures surface as
 * ApplicationConfigException.
 */
package jp.drarelor.widget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ApplicationConfigLoader {

    
    /**
     * Created eagerly when the class initializes; with the constructor private, getInstance() is
     * the only way to reach this shared map.
     */
    private static ApplicationConfigLoader instance = new ApplicationConfigLoader();

    /**
     * Keyed by URL equality; a load under a different class loader overwrites the previous entry
     * for the same URL.
     */
    private Map<URL, ApplicationConfig> configMap = new HashMap<URL, ApplicationConfig>();

    
    private ApplicationConfigLoader() {
        //do nothing
    }


    public static ApplicationConfigLoader getInstance() {
        return instance;
    }


    /**
     * c.getResource(resourceName)で得られるURLを用い、
     * ApplicationConfigをロードする。<br/>
     * 一度このメソッドを用いてロードを行った後は、resourceNameの指し示すファイルを<br/>
     * 再読み込みする際はreload()を用いる必要がある。<br/>
     * 既にロード済みのURLで、cのClassLoaderが読み込み済みの設定と一致すれば、<br/>
     * 読み込み済みのApplicationConfigを返すが、ClassLoaderが異なる場合には<br/>
     * 新しくApplicationConfigが作成される。<br/>
     * 
     * @param c resourceName引数値に応じたURLを生成するためのクラス。<br/>
     * URLの生成は c.getResource(resourceName)で行われる。<br/>
     * ApplicationConfigの読み込みにはこのcのClassLoaderが使われる。<br/>
     * @param resourceName c.getResource(resourceName)に渡す引数に使う文字列<br/>
     * @return 読み込み後のApplicationConfig
     */
    public ApplicationConfig load(Class c, String resourceName) {
        try {
            // A missing resource gives null here, which becomes an IOException and is wrapped
            // below; the ApplicationConfigException that load(c, url) throws is not an IOException
            // and passes through unwrapped.
            URL url = c.getResource(resourceName);
            if (url == null) {
                throwResourceNotFoundException(c, resourceName);
            }
            return load(c, url);
        } catch (IOException e) {
            throw new ApplicationConfigException(e);
        }
    }


    /**
     * 指定したurlを用いてApplicationConfigロードする<br/>
     * load(Class c, String resourceName) 参照<br/>
     * 
     * @param c ApplicationConfig読み込みに使うClassLoaderを示す
     * @param url ロード対象URL
     * @see load(Class c, String resourceName)
     * @return 読み込み後のApplicationConfig
     */
    public ApplicationConfig load(Class c, URL url) {
        if (hasConfig(url)) {
            ApplicationConfig config = getConfig(url);
            // Identity comparison of class loaders: with a different loader the cached config is
            // not reused and the code falls through to read the URL again.
            if (c.getClassLoader() == config.getClassLoader()) {
                return config;
                // ClassLoaderが異なる場合はApplicationConfig新規作成
            }
        }

        try {
            InputStream is = null;
            try {
                is = url.openStream();
                ApplicationConfig config = new ApplicationConfig();
                // Loaded with the charset name "SJIS" and c's class loader, which reload() later
                // takes back through config.getClassLoader().
                config.load(is, "SJIS", c.getClassLoader());
                // The put replaces any existing entry for this URL, so a config loaded earlier
                // under another class loader is no longer returned by getConfig().
                this.configMap.put(url, config);
                // reloadメソッドのためにソースURLを保存する
                config.setSourceURL(url);
                return config;
            } finally {
                if (is != null) {
                    is.close();
                }
            }

        } catch (Throwable e) {
            // Catching Throwable wraps failures from opening, reading and closing the stream
            // alike, Errors included.
            throw new ApplicationConfigException(e);
        }
    }


    private void throwResourceNotFoundException(Class c, String resourceName) throws IOException {
        throw new IOException("Resource not found: class=" + c.getName() + ", resourceName=" + resourceName);
    }


    /**
     * 既に読み込み済みのconfigのソースを読み直す<br/>
     * 
     * @param config 読み込み済みのApplicationConfig
     * @return 読み直し後のApplicationConfig
     */
    public ApplicationConfig reload(ApplicationConfig config) {
        URL url = config.getSourceURL();
        if (url == null) {
            // A config without a source URL cannot be mapped back to a cache entry, so it is
            // rejected before any lookup.
            throw new IllegalArgumentException("The ApplicationConfig object don't have sourceURL");
        }
        return reload(url);
    }


    public ApplicationConfig reload(Class c, String resourceName) {
        try {
            URL url = c.getResource(resourceName);
            if (url == null) {
                throwResourceNotFoundException(c, resourceName);
            }
            // Because the catch below takes Throwable, the IllegalStateException or
            // ApplicationConfigException from reload(url) reaches the caller wrapped in another
            // ApplicationConfigException.
            return reload(url);
        } catch (Throwable e) {
            throw new ApplicationConfigException(e);
        }
    }


    /**
     * 既に読み込み済みのconfigのソースを読み直す
     * 
     * @param url 過去にロードしたときに使用したURL
     * @return 読み直し後のApplicationConfig
     */
    public ApplicationConfig reload(URL url) {
        // Only URLs already in the cache can be reloaded; reload never creates an entry.
        if (!hasConfig(url)) {
            throw new IllegalStateException("config was not loaded");
        }
        try {
            InputStream is = null;
            try {
                is = url.openStream();
                ApplicationConfig config = getConfig(url);
                // The cached object itself is loaded again with its original class loader, so the
                // returned instance is the same one earlier callers already hold.
                config.load(is, "SJIS", config.getClassLoader());
                config.setSourceURL(url);
                return config;
            } finally {
                if (is != null) {
                    is.close();
                }
            }

        } catch (Throwable e) {
            throw new ApplicationConfigException(e);
        }
    }


    /**
     * ApplicationConfigのソースURLに関連づけられた情報を削除する<br/>
     * URLから取得されるリソースをロード後、リソースを見直す意思がなければunloadしてもよい<br/>
     * unloadを行うと、reloadを行うためにはloadからやり直す必要がある。<br/>
     * 
     * @param config unloadする、読み込み済みのApplicationConfig
     */
    public void unload(ApplicationConfig config) {
        // A config without a source URL is ignored without error.
        if (config.getSourceURL() != null) {
            unload(config.getSourceURL());
        }
    }


    /**
     * URLに関連づけられたApplicationConfigの情報を削除する<br/>
     * URLから取得されるリソースをロード後、リソースを見直す意思がなければunloadしてもよい<br/>
     * unloadを行うと、reloadを行うためにはloadからやり直す必要がある。<br/>
     * 
     * @param url unloadする、loadを行った時のURL
     */
    public void unload(URL url) {
        if (!hasConfig(url)) {
            return;
        }

        // Only the map entry is dropped; nothing is done to the config object itself.
        this.configMap.remove(url);
    }


    /**
     * URLに関連づくApplicationConfigを読み込み済みか否かを返す<br/>
     * 
     * @param url ロード済みかどうかを調べるURL
     */
    public boolean hasConfig(URL url) {
        return this.configMap.containsKey(url);
    }


    /**
     * URLに関連づくApplicationConfigを取得する<br/>
     * 
     * @param url 取得対象のurl
     * @return キャッシュ済みのApplicationConfig（無い場合null）
     */
    @Deprecated
    public ApplicationConfig getCachedConfig(URL url) {
        // Same lookup as getConfig(); null for a URL that was never loaded or has been unloaded.
        return this.configMap.get(url);
    }


    /**
     * URLに関連づくApplicationConfigを取得する<br/>
     * 
     * @param url 取得対象のurl
     * @return 読み込み済みのApplicationConfig（無い場合null）
     */
    public ApplicationConfig getConfig(URL url) {
        return this.configMap.get(url);
    }
}

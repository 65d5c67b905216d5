/*
 * Resolves a plugin to its installed package. The plugin's resource URL becomes a local path, and
 * the first directory from getPackageDirs that prefixes that path is taken. The package whose
 * configured url lies under that directory supplies the id and properties. Each step returns null
 * when it cannot resolve, and every caller stops at the first null.
 */
package jp.drarelor.inkpod.plugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import jp.drarelor.inkpod.plugin.js.JSPlugin;
import jp.drarelor.updater.PackageConfig;

/**
 * Pluginから，それを含むパッケージを逆引きするための基底クラス．
 * {@link #getPackageDirs()} がパッケージの格納先のディレクトリを返す．
 * {@link jp.drarelor.inkpod.plugin.js.JSPlugin} の場合はそのスクリプトファイル，
 * それ以外のPluginの場合はクラスファイルのリソースの位置から，
 * パッケージのプロパティに設定されるURLと照合する．
 */
abstract public class PluginPackageMapper {

    public PluginPackageMapper() {
    }

    public File pluginToPackageDir(Plugin<?> plugin) {
        String path = pluginToLocalFilePath(plugin);
        if (path == null) {
            return null;
        }

        String packageDir = localFilePathToPackageDir(path);
        if (packageDir == null) {
            return null;
        }
        return new File(packageDir);
    }


    public String pluginToPackageId(Plugin<?> plugin) {
        String pluginResourcePath = pluginToLocalFilePath(plugin);
        if (pluginResourcePath == null) {
            return null;
        }

        String pkgDir = localFilePathToPackageDir(pluginResourcePath);
        if (pkgDir == null) {
            return null;
        }
        
        // Scans PackageConfig's package properties in order and returns the first match. An entry
        // whose URL handling throws IOException is skipped.
        for (Properties props: PackageConfig.getInstance().getPackagePropertiesCollection()) {
            String propsUrl = props.getProperty("url");
            try {
                String propsPath = PackageConfig.getLocalLocationPath(new URL(propsUrl));
                //propsのURLのローカルパスがpluginのパッケージディレクトリ以下にあれば同じパッケージ
                if (propsPath != null && propsPath.startsWith(pkgDir)) {
                    return props.getProperty("package.id");
                }
            } catch (IOException ex) {
            }
        }

        return null;
    }


    public abstract File[] getPackageDirs();

    /**
     * パスの先頭が一致するパッケージディレクトリを返す．
     *
     * @param path Pluginの配置されたファイルパス
     * @return 一致したパッケージディレクトリのパス．なければnull
     */
    public String localFilePathToPackageDir(String path) {
        File[] dirs = getPackageDirs();
        for (File dir: dirs) {
            // A directory whose canonical path throws IOException is skipped. The first directory
            // that prefixes path wins, in getPackageDirs order.
            try {
                String dirPath = dir.getCanonicalPath();
                // The trailing separator keeps /opt/pkg from matching /opt/pkg2/a.js; only paths
                // under /opt/pkg/ match.
                if (!dirPath.endsWith(File.separator)) {
                    dirPath += File.separator;
                }
                if (path.startsWith(dirPath)) {
                    return dirPath;
                }
            } catch (IOException ex) {
            }
        }
        return null;
    }

    public String pluginToLocalFilePath(Plugin<?> plugin) {
        URL url = pluginToResourceURL(plugin);
        if (url == null) {
            return null;
        }
        return PackageConfig.getLocalLocationPath(url);
    }

    public URL pluginToResourceURL(Plugin<?> plugin) {
        URL url;
        // A JSPlugin maps to its script file, and any other plugin to its class file.
        if (plugin instanceof JSPlugin) {
            try {
                url = ((JSPlugin) plugin).getJsFile().toURI().toURL();
            } catch (MalformedURLException ex) {
                return null;
            }
        } else {
            Class<?> c = plugin.getClass();
            ClassLoader cl = c.getClassLoader();
            String name = c.getName();
            // The class name becomes a resource name, for example a.b.Foo becomes a/b/Foo.class,
            // which is resolved through the plugin's own class loader.
            name = name.replace('.', '/');
            name += ".class";
            url = cl.getResource(name);
        }

        return url;
    }

    public Properties pluginToPackageProperties(Plugin<?> plugin) {
        String packageId = pluginToPackageId(plugin);
        if (packageId == null) {
            return null;
        }

        return PackageConfig.getInstance().getPackageProperties(packageId);
    }
}

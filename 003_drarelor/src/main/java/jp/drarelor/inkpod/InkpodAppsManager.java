/*
 * Finds application package directories (the subdirectories of the apps base directory plus the
 * directories named by the apps.path system property) and builds three plugin loaders for each
 * one. These are a JS loader and a service loader feeding the public PInkpod host, and a service
 * loader feeding the private InkpodEditor host. While it builds them, it resets the global
 * PackageConfig and refills it. A reload first collects the plugins still referenced by open tabs
 * and their edit history, and extends that lock to each plugin's whole package directory. It then
 * removes every other directory-loaded plugin from both hosts and loads again only the directories
 * that are not locked. The class also keeps per-package local storage: disabled markers, storage
 * subdirectories, and removal lists that procUninstallFiles later processes.
 */
package jp.drarelor.inkpod;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.js.JSInkpodPluginLoader;
import jp.drarelor.inkpod.model.cmd.EditCommand;
import jp.drarelor.inkpod.model.cmd.EditCommandLogger;
import jp.drarelor.inkpod.model.cmd.impl.AddObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.AddPaletteShapeCommand;
import jp.drarelor.inkpod.model.cmd.impl.CompositeEditCommand;
import jp.drarelor.inkpod.model.cmd.impl.PropertyChangeCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemoveObjectCommand;
import jp.drarelor.inkpod.model.cmd.impl.RemovePaletteShapeCommand;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.Plugin;
import jp.drarelor.inkpod.plugin.PluginLoader;
import jp.drarelor.inkpod.plugin.PluginLoadingException;
import jp.drarelor.inkpod.plugin.PluginPackageMapper;
import jp.drarelor.inkpod.plugin.PluginServiceLoader;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.util.ExceptionUtils;
import jp.drarelor.inkpod.util.FileUtils;
import jp.drarelor.updater.DirectoryConfiguration;
import jp.drarelor.updater.PackageConfig;
import jp.drarelor.updater.PackageProperties;
import jp.drarelor.updater.PackagePropertiesLoader;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.util.TextFileUtils;
import jp.drarelor.updater.version.VersionFormatException;
import jp.drarelor.widget.ApplicationConfigLoader;
import jp.drarelor.widget.DialogUtils;

/**
 * Inkpodアプリケーションの読み込みクラス
 *
 */
public class InkpodAppsManager {
    /**
     * パッケージディレクトリと、そのプラグインローダーおよびプラグインホストの組
     */
    public static class PluginPackage<T> {
        /**
         * Loader and host are paired so that loadPlugins always loads into the host chosen when
         * the package was built (public or private).
         */
        private PluginLoader<T> pluginLoader;
        private InternalPluginHost<T> pluginHost;
        private File packageDir;

        public PluginPackage(File packageDir, PluginLoader<T> pluginLoader, InternalPluginHost<T> pluginHost) {
            this.packageDir = packageDir;
            this.pluginLoader = pluginLoader;
            this.pluginHost = pluginHost;
        }

        /**
         * このオブジェクトが保持するPluginLoaderを実行し、プラグインを読み込みます。
         * 
         * @throws IOException
         * @throws PluginLoadingException 
         */
        public void loadPlugins() throws IOException, PluginLoadingException {
            // Every PluginPackage built for one directory shares that directory's class loader;
            // only the loader strategy and the target host differ.
            pluginLoader.loadPlugins(pluginHost);
        }

        /**
         * このオブジェクトが保持するPluginLoaderの読み込み対象のパッケージが
         * 格納されたディレクトリを返します。
         * 
         * @return ディレクトリ
         */
        public File getPackageDir() {
            return packageDir;
        }

        /**
         * 指定したファイルリストが保持するファイルの中にこのオブジェクトが
         * 指定するpackageDirに格納されたファイルがあった場合にtrueを返します。
         * 
         * @param files ファイルリスト
         * @return あった場合true
         */
        public boolean containsPackagesFile(Collection<File> files) {
            // An empty collection yields false, so a reload with no locked directories reloads
            // every package.
            for (File file : files) {
                if (isPackagesFile(file)) {
                    return true;
                }
            }
            
            return false;
        }

        /**
         * 指定したファイルが、このオブジェクトが指定するpackageDirに格納されたファイルか
         * どうか
         * @param file ファイル
         * @return そうである場合true
         */
        public boolean isPackagesFile(File file) {
            try {
                if (file == null) {
                    return false;
                }

                // Canonical paths resolve "." and ".." segments and symbolic links, so the same
                // file spelled two different ways still matches.
                String path = file.getCanonicalPath();
                String parentPath = packageDir.getCanonicalPath();
    
                // The separator is appended so that a sibling such as "apps/foo2" does not count
                // as inside "apps/foo", while "apps/foo" itself and "apps/foo/lib/a.jar" both
                // match.
                return path.equals(parentPath) || path.startsWith(parentPath + File.separator);
            } catch (IOException e) {
                // A path that cannot be resolved is treated as lying outside the package.
                return false;
            }
        }
    }

    /**
     * A marker file inside a package's local storage directory; its presence alone marks the
     * package as disabled, and its content is never read.
     */
    private static final String DISABLED_FILE = ".disabled";
    private static final String STRAGE_DIR = "storage";
    /**
     * Suffix of list files named "<packageId>.remove-dir-list" in localStorageBaseDir; each line
     * holds one directory path for procUninstallFiles to delete.
     */
    private static final String REMOVE_DIR_LIST = ".remove-dir-list";
    /**
     * Suffix of list files whose lines are package ids whose settings procUninstallFiles clears.
     */
    private static final String REMOVE_SETTINGS_LIST = ".remove-settings-list";
    /**
     * Each subdirectory of this base is treated as a package, except localStorageBaseDir, which
     * getPackageDirs excludes because it may sit inside it.
     */
    private File appsBaseDir;
    private File localStorageBaseDir;
    private InkpodEditor inkpodEditor;
    private PackagePropertiesLoader packagePropertiesLoader;
    /** ツール本体の外部に指定したパッケージのディレクトリパス */
    private List<File> appsPaths;
    /**
     * Calls getPackageDirs again on every request instead of keeping a snapshot, so package
     * lookups reflect the directories as they are on disk at that moment.
     */
    private PluginPackageMapper packageMapper = new PluginPackageMapper() {
        @Override
        public File[] getPackageDirs() {
            return InkpodAppsManager.this.getPackageDirs();
        }
    };

    public InkpodAppsManager(
            InkpodEditor inkpodEditor,
            File appsBaseDir,
            File localStorageBaseDir) {
        this.inkpodEditor = inkpodEditor;
        this.appsBaseDir = appsBaseDir;
        this.localStorageBaseDir = localStorageBaseDir;

        // Created up front so that the later listFiles calls on this directory see an existing
        // directory; the result of mkdirs is ignored.
        if (!localStorageBaseDir.exists()) {
            localStorageBaseDir.mkdirs();
        }

        List<File> appsDirList = new ArrayList<File>();

        // Entries are split on the platform path separator (":" or ";"); entries that are not
        // existing directories are dropped silently, so "a:b" with only a present yields [a].
        String appsPath = System.getProperty("apps.path");
        if (appsPath != null) {
            String[] paths = appsPath.split(File.pathSeparator);

            for (String path : paths) {
                File dir = new File(path);

                if (dir.isDirectory()) {
                    appsDirList.add(dir);
                }
            }
        }

        // Read-only because both the anonymous package filter and getPackageDirs read this list
        // for the lifetime of the manager.
        this.appsPaths = Collections.unmodifiableList(appsDirList);

        // A package whose local location starts with the canonical path of any external apps
        // directory is accepted outright; every other package falls back to the superclass rule.
        this.packagePropertiesLoader = new PackagePropertiesLoader() {
            @Override
            protected boolean filterPackage(URL location, Properties properties) {
                String path = PackageConfig.getLocalLocationPath(location);

                if (path != null) {
                    for (File dir : appsPaths) {
                        try {
                            String dirPath = dir.getCanonicalPath();

                            if (path.startsWith(dirPath)) {
                                return true;
                            }
                        } catch (IOException e) {
                            // アクセスできないパス
                            continue;
                        }
                    }
                }

                return super.filterPackage(location, properties);
            }
        };
    }

    /**
     * Inkpodアプリケーションを読み込みます。
     */
    public void loadPlugins() {
        // Building the packages also resets and refills PackageConfig, so the package properties
        // are current before any plugin code runs.
        Set<PluginPackage> pluginPacakges = createPluginPackages();

        try {
            // Because the try encloses the whole loop, the first exception stops loading for every
            // package not yet visited, and the HashSet gives no fixed visiting order.
            for (PluginPackage pluginPackage : pluginPacakges) {
                pluginPackage.loadPlugins();
            }
        } catch (IOException e) {
            DialogUtils.showExceptionDialog("アプリケーションのロード中に問題が発生しました", e);
        } catch (PluginLoadingException e) {
            // Unwrapped so that the dialog shows the underlying cause instead of the loading
            // wrapper.
            DialogUtils.showExceptionDialog("アプリケーションのロード中に問題が発生しました", ExceptionUtils.unwrapException(e));
        } catch (Throwable e) {
            DialogUtils.showExceptionDialog("アプリケーションのロード中に問題が発生しました", ExceptionUtils.unwrapException(e));
        }
    }


    /** Inkpodアプリケーションをリロードします。
     * 実際には未使用アプリケーションの情報を破棄して読み込み直します。
     */
    public void reloadPlugins() {
        // When the reload event returns false, the method returns before any plugin is removed or
        // loaded.
        if (!inkpodEditor.fireReloadPluginEvent()) {
            return;
        }

        try {
            // Starts with plugins referenced directly by open tabs; the loops below add every
            // plugin that shares a package directory with one of them.
            Set<Plugin<?>> lockedPlugins = findLockedPlugins();
            Set<File> lockedPluginPackageDirs = new HashSet<File>(); // ロックされたプラグインが属するパッケージのディレクトリ

            /*
             * ロックされたPluginをパッケージディレクトリのセットとして集める。
             */
            InternalPluginHost<PInkpod> pluginHost = inkpodEditor.getPluginHost();
            // These are the hosts' live lists; each loop below iterates over a copy because
            // removePlugin changes the host while the loop runs.
            List<Plugin<PInkpod>> plugins = pluginHost.getPlugins();

            InternalPluginHost<InkpodEditor> privatePluginHost = inkpodEditor.getPrivatePluginHost();
            List<Plugin<InkpodEditor>> privatePlugins = privatePluginHost.getPlugins();

            for (Plugin<PInkpod> plugin : new ArrayList<Plugin<PInkpod>>(plugins)) {
                if (lockedPlugins.contains(plugin)) {
                    // A null directory means the plugin has no package directory, so it cannot
                    // lock one.
                    File dir = pluginToPackageDir(plugin);
                    if (dir != null) {
                        lockedPluginPackageDirs.add(dir);
                    }
                }
            }

            for (Plugin<InkpodEditor> plugin : new ArrayList<Plugin<InkpodEditor>>(privatePlugins)) {
                if (lockedPlugins.contains(plugin)) {
                    File dir = pluginToPackageDir(plugin);
                    if (dir != null) {
                        lockedPluginPackageDirs.add(dir);
                    }
                }
            }

            /*
             * ロックされたパッケージに属さないプラグインをpluginHostから削除する。
             */
            for (Plugin<PInkpod> plugin : new ArrayList<Plugin<PInkpod>>(plugins)) {
                File dir = pluginToPackageDir(plugin);

                // Locking spreads to the whole package: every plugin from the same directory as a
                // locked one is kept, even if unused. A plugin with a null dir came from the class
                // path, which is not read again, so it is kept as it is.
                if (dir == null) {
                    // Skipped plugins stay registered in the host and are not added to the locked
                    // set.
                    continue;
                }
                if (lockedPluginPackageDirs.contains(dir)) {
                    // Added so that the warning below also names plugins that were kept only
                    // because they share a locked directory.
                    lockedPlugins.add(plugin);
                } else {
                    // ロック対象になっていないものをプラグインリストから削除
                    pluginHost.removePlugin(plugin);
                }
            }

            for (Plugin<InkpodEditor> plugin : new ArrayList<Plugin<InkpodEditor>>(privatePlugins)) {
                File dir = pluginToPackageDir(plugin);

                if (dir == null) {
                    continue;
                }
                if (lockedPluginPackageDirs.contains(dir)) {
                    lockedPlugins.add(plugin);
                } else {
                    // Same package-wide rule as for the public host, applied to the private host.
                    privatePluginHost.removePlugin(plugin);
                }
            }

            // The display name is the package name from the package properties; when the
            // properties are missing or have a malformed version, it falls back to the plugin's
            // own name.
            List<String> lockedPackageNames = new ArrayList<String>();
            for (Plugin<?> plugin : lockedPlugins) {
                Properties props = pluginToPackageProperties(plugin);
                if (props != null) {
                    try {
                        PackageProperties pkgProps = new PackageProperties(props);
                        lockedPackageNames.add(pkgProps.getPackageName());
                    } catch (VersionFormatException e) {
                        lockedPackageNames.add(plugin.getName());
                    }
                } else {
                    lockedPackageNames.add(plugin.getName());
                }
            }

            ApplicationConfigLoader.getInstance().reload(inkpodEditor.getApplicationConfig());

            Set<PluginPackage> pluginPacakges = createPluginPackages();

            // Only a request to the JVM; nothing below depends on a collection actually happening.
            System.gc();

            /*
             * ツールからロックされていない（使用されていない）Packageを読みなおし
             */
            for (PluginPackage<?> pluginPackage : pluginPacakges) {
                // All three loaders of a locked directory are skipped. For example, if
                // "apps/shapes" is locked, "apps/shapes" keeps its old plugins while "apps/other"
                // is loaded fresh.
                if (!pluginPackage.containsPackagesFile(lockedPluginPackageDirs)) {
                    pluginPackage.loadPlugins();
                }
            }

            ApplicationConfigLoader.getInstance().reload(inkpodEditor.getApplicationConfig());

            // Tabs in every window refresh their lists of shape types, because removed and newly
            // loaded plugins change which types are available.
            for (InkpodFrame frame : inkpodEditor.getWindowList()) {
                for (MapEditorTab tab : frame.getTabManager().getTabs()) {
                    tab.updateObjectShapeTypes();
                }
            }

            if (lockedPackageNames.size() > 0) {
                // The warning is queued on the Swing event thread and runs after this method
                // returns, so the reload itself is never blocked by the dialog.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder buf = new StringBuilder();

                        buf.append("<html>以下のアプリケーションは、使用中のためにリロードされませんでした<br>");
                        for (String name : lockedPackageNames) {
                            buf.append("&nbsp;").append(name).append("<br>");
                        }
                        buf.append("</html>");

                        DialogUtils.showWarningMessageDialog(buf.toString());
                    }
                });
            }
        } catch (IOException e) {
            DialogUtils.showExceptionDialog("アプリケーションのリロード中に問題が発生しました", e);
        } catch (PluginLoadingException e) {
            DialogUtils.showExceptionDialog("アプリケーションのリロード中に問題が発生しました", ExceptionUtils.unwrapException(e));
        } catch (Throwable e) {
            DialogUtils.showExceptionDialog("アプリケーションのリロード中に問題が発生しました", e);
        }
    }

    /**
     * Returns three PluginPackage entries per directory. PluginPackage does not override equals,
     * so the HashSet keeps them all by identity. Calling this method also rebuilds the global
     * PackageConfig as a side effect.
     */
    protected Set<PluginPackage> createPluginPackages() {
        Set<PluginPackage> pluginLoaders = new HashSet<PluginPackage>();
        Inkpod inkpod = inkpodEditor.getInkpod();

        File[] pkgDirs = getPackageDirs();

        InternalPluginHost<PInkpod> pluginHost = inkpodEditor.getPluginHost();
        InternalPluginHost<InkpodEditor> privatePluginHost = inkpodEditor.getPrivatePluginHost();
        List<Properties> packagePropertiesList = new ArrayList<Properties>();

        if (pkgDirs != null) {
            UpdateService updateService = inkpodEditor.getUpdateService();

            for (File dir : pkgDirs) {
                // A new class loader is created on every call and shared by the three loaders of
                // that directory, so a reloaded package gets class loaders separate from the ones
                // used before.
                PackageClassLoader classLoader = new PackageClassLoader(
                        dir, inkpod.getCoreClassLoader());

                JSInkpodPluginLoader jsPluginLoader = new JSInkpodPluginLoader(
                        pluginHost, updateService, dir, classLoader);
                pluginLoaders.add(new PluginPackage<PInkpod>(dir, jsPluginLoader, pluginHost));

                PluginServiceLoader<PInkpod> pluginServiceLoader = new PluginServiceLoader<PInkpod>(
                        updateService, classLoader);
                pluginLoaders.add(new PluginPackage<PInkpod>(dir, pluginServiceLoader, pluginHost));

                PluginServiceLoader<InkpodEditor> internalPluginServiceLoader = new PluginServiceLoader<InkpodEditor>(
                        updateService, classLoader);
                pluginLoaders.add(new PluginPackage<InkpodEditor>(dir, internalPluginServiceLoader, privatePluginHost));

                try {
                    // Each source fails on its own: properties found in plain files are still
                    // collected when reading the jar files throws.
                    packagePropertiesList.addAll(packagePropertiesLoader.findPackagePropertiesFromJarFiles(dir));
                } catch (IOException e) {
                    // Jarからの読み込みに失敗しても処理を止めない
                }
                try {
                    packagePropertiesList.addAll(packagePropertiesLoader.findPackagePropertiesFromFiles(dir));
                } catch (IOException e) {
                    // ファイルからの読み込みに失敗しても処理を止めない
                }
            }
        }

        PackageConfig packageConfig = PackageConfig.getInstance();

        // Locking the singleton makes the reset and the refill one step for any other code that
        // synchronizes on the same instance.
        synchronized (packageConfig) {
            packageConfig.reset();

            try {
                // Class-path packages are added first, then the properties gathered from each
                // package directory.
                packageConfig.addPackageProperties(packagePropertiesLoader.findPackagePropertiesFromClassPath(inkpod.getApplicationClassLoader()));
            } catch (IOException e) {
                // クラスパスからの読み込みに失敗しても処理を止めない
            }

            packageConfig.addPackageProperties(packagePropertiesList);
        }

        return pluginLoaders;
    }

    /**
     * A plugin counts as in use when its shape type is used by a current map object, or when it
     * appears in an object or shape held by a command in the tab's default command log.
     */
    protected Set<Plugin<?>> findLockedPlugins() {
        Set<Plugin<?>> lockedPlugins = new HashSet<Plugin<?>>();

        for (InkpodFrame frame : inkpodEditor.getWindowList()) {
            for (MapEditorTab tab : frame.getTabManager().getTabs()) {
                findLockedPlugins(lockedPlugins, tab.getMapModel().getObjectList());
                EditCommandLogger logger = tab.getMapModel().getDefaultEditCommandLogger();
                findLockedPluginsFromCommandList(lockedPlugins, logger.getCommandList());
            }
        }

        return lockedPlugins;
    }

    private static void findLockedPluginsFromCommandList(
            Set<Plugin<?>> lockedPlugins, List<EditCommand> commandList) {
        // Composite commands are walked recursively, property changes are checked on both the old
        // and the new value, and other command types add nothing.
        for (EditCommand command : commandList) {
            if (command instanceof AddObjectCommand) {
                findLockedPlugins(lockedPlugins,
                        ((AddObjectCommand) command).getObject());
            } else if (command instanceof RemoveObjectCommand) {
                findLockedPlugins(lockedPlugins,
                        ((RemoveObjectCommand) command).getRemovedObject());
            } else if (command instanceof PropertyChangeCommand) {
                Object oldValue = ((PropertyChangeCommand) command).getOldValue();
                if (oldValue instanceof ObjectShape) {
                    Plugin<?> plugin = ((ObjectShape<?>) oldValue).getObjectShapeType().getPlugin();
                    if (plugin != null) {
                        lockedPlugins.add(plugin);
                    }
                }

                Object newValue = ((PropertyChangeCommand) command).getNewValue();
                if (newValue instanceof ObjectShape) {
                    Plugin<?> plugin = ((ObjectShape<?>) newValue).getObjectShapeType().getPlugin();
                    if (plugin != null) {
                        lockedPlugins.add(plugin);
                    }
                }
            } else if (command instanceof AddPaletteShapeCommand) {
                ObjectShape<?> shape = ((AddPaletteShapeCommand) command).getShape();
                Plugin<?> plugin = shape.getObjectShapeType().getPlugin();
                if (plugin != null) {
                    lockedPlugins.add(plugin);
                }
            } else if (command instanceof RemovePaletteShapeCommand) {
                ObjectShape<?> shape = ((RemovePaletteShapeCommand) command).getRemovedShape();
                if (shape != null) {
                    Plugin<?> plugin = shape.getObjectShapeType().getPlugin();
                    if (plugin != null) {
                        lockedPlugins.add(plugin);
                    }
                }
            } else if (command instanceof CompositeEditCommand) {
                findLockedPluginsFromCommandList(lockedPlugins,
                        ((CompositeEditCommand) command).getCommandList());
            }
        }
    }

    private static void findLockedPlugins(
            Set<Plugin<?>> lockedPlugins, MapObject object) {
        // Wrapping the single object lets it pass through the same flattener as a whole object
        // list.
        findLockedPlugins(lockedPlugins, Collections.singletonList(object));
    }

    private static void findLockedPlugins(
            Set<Plugin<?>> lockedPlugins, List<MapObject> objectList) {
        // Every object the flattener yields is checked; shape types with no plugin are skipped.
        for (MapObject object : new ObjectListFlattener(objectList)) {
            Plugin<?> plugin = object.getShape().getObjectShapeType().getPlugin();
            if (plugin != null) {
                lockedPlugins.add(plugin);
            }
        }
    }

    protected File[] getPackageDirs() {
        // listFiles returns null when appsBaseDir is not a readable directory, which leaves only
        // the external apps paths. File.equals compares path strings, so localStorageBaseDir is
        // excluded only when it is spelled the same way as the listed child.
        File[] mainPkgDirs = appsBaseDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (localStorageBaseDir.equals(pathname)) {
                    return false;
                }

                return pathname.isDirectory();
            }
        });

        List<File> packageDirList = new ArrayList<File>();
        if (mainPkgDirs != null) {
            packageDirList.addAll(Arrays.asList(mainPkgDirs));
        }
        // Base-directory children come first, then the apps.path entries; duplicates are not
        // removed.
        packageDirList.addAll(appsPaths);

        return packageDirList.toArray(new File[packageDirList.size()]);
    }

    public File getAppsBaseDir() {
        return appsBaseDir;
    }

    public File getLocalStorageBaseDir() {
        return localStorageBaseDir;
    }

    /**
     * The package id is used directly as a child name of localStorageBaseDir, with no checks.
     */
    private File getPackagedDir(String packageId) {
        return new File(localStorageBaseDir, packageId);
    }

    /**
     * パッケージ固有のストレージディレクトリを返します。（ディレクトリがなかった場合は自動で作成します）
     */
    public File getLocalStorageDir(String packageId) {
        File dir = getPackagedDir(packageId);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File storageDir = new File(dir, STRAGE_DIR);
        // Called every time; mkdirs on a directory that already exists simply returns false.
        storageDir.mkdirs();

        return storageDir;
    }

    /**
     * パッケージが無効化されているかどうかをチェック
     */
    public boolean isPackageDisabled(String packageId) {
        File dir = getPackagedDir(packageId);
        File file = new File(dir, DISABLED_FILE);

        return file.exists();
    }

    /**
     * パッケージの無効化フラグをセットする
     * 
     * @throws IOException
     */
    public void setDisabled(String packageId, boolean disabled) throws IOException {
        File dir = getPackagedDir(packageId);
        
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, DISABLED_FILE);

        if (disabled) {
            // createNewFile on an existing file and delete on a missing one both just return
            // false, so repeating either call has no effect.
            file.createNewFile();
        } else {
            file.delete();
        }
    }

    /**
     * アンインストール時に登録された削除リストに従い、ディレクトリと設定情報を削除する
     * 
     */
    public void procUninstallFiles() {
        File[] uninstallFiles = localStorageBaseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(REMOVE_DIR_LIST);
            }
        });

        // Only relative, existing directories pass checkRemovePath. Any IOException skips the
        // delete of the list, which leaves it in place for a later call.
        for (File uninstallFile : uninstallFiles) {
            try {
                String[] dirs = TextFileUtils.readText(uninstallFile);

                for (String dirPath : dirs) {
                    File dir = new File(dirPath);

                    if (checkRemovePath(dir)) {
                        FileUtils.rmdir(dir);
                    }
                }

                uninstallFile.delete();
            } catch (IOException e) {
                // 削除できなかったとしてもエラーにしない
            }
        }

        File[] removeSettingsFiles = localStorageBaseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(REMOVE_SETTINGS_LIST);
            }
        });

        for (File removeSettingsFile : removeSettingsFiles) {
            try {
                String[] packageIds = TextFileUtils.readText(removeSettingsFile);

                for (String id : packageIds) {
                    // Each line is a package id whose "<id>$"-prefixed settings keys are removed.
                    clearPackageSettings(id);
                }

                removeSettingsFile.delete();
            } catch (IOException e) {
                // 削除できなかったとしてもエラーにしない
            }
        }

        // Saved once when any settings list was found, even if clearing one of them failed.
        if (removeSettingsFiles.length > 0) {
            // 設定情報を削除したらすぐに保存
            try {
                inkpodEditor.getSettings().save();
            } catch (IOException e) {
                // 設定ファイルが保存できなかったとしてもエラーにしない
            }
        }
    }

    public File pluginToPackageDir(Plugin<?> plugin) {
        return packageMapper.pluginToPackageDir(plugin);
    }

    public String pluginToPackageId(Plugin<?> plugin) {
        return packageMapper.pluginToPackageId(plugin);
    }

    public String localFilePathToPackageDir(String path) {
        return packageMapper.localFilePathToPackageDir(path);
    }

    public String pluginToLocalFilePath(Plugin<?> plugin) {
        return packageMapper.pluginToLocalFilePath(plugin);
    }

    public URL pluginToResourceURL(Plugin<?> plugin) {
        return packageMapper.pluginToResourceURL(plugin);
    }

    public Properties pluginToPackageProperties(Plugin<?> plugin) {
        return packageMapper.pluginToPackageProperties(plugin);
    }

    /**
     * Accepts only existing directories given as relative paths, which resolve against the working
     * directory and do not begin with "..". For example, "plugins/foo" passes, while "/opt/foo",
     * "../foo" and ".." are rejected.
     */
    private static boolean checkRemovePath(File dir) {
        if (!dir.exists()) {
            return false;
        }

        if (!dir.isDirectory()) {
            return false;
        }

        if (dir.isAbsolute()) {
            return false;
        }

        if (dir.getPath().startsWith(".." + File.separator)) {
            return false;
        }

        if (dir.getPath().equals("..")) {
            return false;
        }

        return true;
    }

    private void clearPackageSettings(String packageId) {
        InkpodSettings settings = inkpodEditor.getSettings();
        // The "$" delimiter limits the match to this package: the id "foo" clears "foo$color" but
        // not "foobar$color".
        String prefix = packageId + "$";
        settings.removeKeyByPrefix(prefix);
    }

    /**
     * Nothing is deleted here. It writes "<id>.uninstall-list" into the update directory, plus a
     * removal-dir list and optionally a settings list in localStorageBaseDir, and
     * procUninstallFiles acts on those two lists later.
     */
    public void uninstallPackage(String packageId, boolean clearSettings) throws IOException {
        File dir = new File(DirectoryConfiguration.getInstance().getPluginsPath(), packageId);
        String path = dir.getPath();

        File updateDir = DirectoryConfiguration.getInstance().getUpdateDir();
        updateDir.mkdirs();

        TextFileUtils.writeText(new File(updateDir, packageId + ".uninstall-list"), Arrays.asList(path));

        if (clearSettings) {
            File localStrageDir = getPackagedDir(packageId);
            // With clearSettings, both the plugin directory and the package's local storage
            // directory are listed, and a settings list holding just the id is written.
            TextFileUtils.writeText(new File(localStorageBaseDir, packageId + REMOVE_DIR_LIST), Arrays.asList(path, localStrageDir.getPath()));
            TextFileUtils.writeText(new File(localStorageBaseDir, packageId + REMOVE_SETTINGS_LIST), Arrays.asList(packageId));
        } else {
            TextFileUtils.writeText(new File(localStorageBaseDir, packageId + REMOVE_DIR_LIST), Arrays.asList(path));
        }
    }
}

package jp.drarelor.updater;

import java.io.File;

/**
 * Where packages are installed and where pending updates are kept: the directories "apps" and
 * "update" under the working directory, or those named by the system properties
 * "updater.plugins.dir" and "updater.update.dir".
 */
public class DirectoryConfiguration {
    private static final DirectoryConfiguration instance = new DirectoryConfiguration();

    private DirectoryConfiguration() {
    }

    public static DirectoryConfiguration getInstance() {
        return instance;
    }

    /** The directory holding one subdirectory per installed package. */
    public String getPluginsPath() {
        // Read on every call, so a property set later takes effect. The default "apps" is relative
        // to the working directory.
        return System.getProperty("updater.plugins.dir", "apps");
    }

    /** The directory of pending updates and uninstall lists. */
    public File getUpdateDir() {
        // Read on every call, like getPluginsPath. The default "update" is relative to the working
        // directory.
        return new File(System.getProperty("updater.update.dir", "update"));
    }
}

package jp.drarelor.updater;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Settings of the update service, read from the resource updater.properties beside this class;
 * a system property of the same name overrides each:
 * <ul>
 * <li>updater.main-package: id of the application's own package</li>
 * <li>updater.core-packages: ids, separated by commas, of packages that come with the
 * application and are not managed</li>
 * <li>updater.main-update-site: URL of the application's update site</li>
 * </ul>
 */
public class UpdateServiceConfig {
    /**
     * Built once, on first use, under the class lock. Later changes to system properties are not
     * seen.
     */
    private static UpdateServiceConfig instance;

    private final String mainPackageId;
    private final Set<String> corePackageIds;
    private final String mainUpdateSite;

    private UpdateServiceConfig(Properties properties) {
        mainPackageId = value(properties, "updater.main-package");
        String core = value(properties, "updater.core-packages");
        corePackageIds = new HashSet<String>();
        if (core != null) {
            // Example: " a, ,b " gives {a, b}. Items are trimmed, and empty ones are dropped.
            for (String id : core.split(",")) {
                if (id.trim().length() > 0) {
                    corePackageIds.add(id.trim());
                }
            }
        }
        mainUpdateSite = value(properties, "updater.main-update-site");
    }

    private static String value(Properties properties, String key) {
        // The system property wins, and the resource value serves only as its default.
        return System.getProperty(key, properties.getProperty(key));
    }

    public static synchronized UpdateServiceConfig getInstance() {
        if (instance == null) {
            Properties properties = new Properties();
            // A relative name, so the resource is looked up in the jp/drarelor/updater package
            // directory.
            InputStream is = UpdateServiceConfig.class.getResourceAsStream("updater.properties");
            if (is != null) {
                try {
                    try {
                        properties.load(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e) {
                    // the defaults (none) stay
                }
            }
            instance = new UpdateServiceConfig(properties);
        }
        return instance;
    }

    public boolean isMainPackage(String packageId) {
        // A null id never matches, even when no main package is set.
        return packageId != null && packageId.equals(mainPackageId);
    }

    public boolean isCorePacakge(String packageId) {
        // Ids are compared exactly as trimmed from the setting.
        return corePackageIds.contains(packageId);
    }

    public String getMainPackageId() {
        return mainPackageId;
    }

    /** The main update site, or null when none is set or the setting is no URL. */
    public URL getMainUpdateSiteURL() {
        // An empty setting counts as not set.
        if (mainUpdateSite == null || mainUpdateSite.length() == 0) {
            return null;
        }
        try {
            return new URL(mainUpdateSite);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}

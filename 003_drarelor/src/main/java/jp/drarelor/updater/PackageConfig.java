package jp.drarelor.updater;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The descriptors of the installed packages, by package id.
 */
public class PackageConfig {
    private static final PackageConfig instance = new PackageConfig();

    /**
     * Keeps the order in which packages were added. A later descriptor with the same id replaces
     * the earlier one but keeps its place.
     */
    private final Map<String, Properties> packageTable = new LinkedHashMap<String, Properties>();

    private PackageConfig() {
    }

    public static PackageConfig getInstance() {
        return instance;
    }

    public synchronized void reset() {
        packageTable.clear();
    }

    public synchronized void addPackageProperties(Collection<Properties> propertiesCollection) {
        for (Properties properties : propertiesCollection) {
            packageTable.put(properties.getProperty(PackageProperties.ID), properties);
        }
    }

    public synchronized Collection<Properties> getPackagePropertiesCollection() {
        // Returns a copy, so callers can iterate it while packages are added or the table is
        // reset.
        return new ArrayList<Properties>(packageTable.values());
    }

    /** The descriptor of the package, or null. */
    public synchronized Properties getPackageProperties(String packageId) {
        return packageTable.get(packageId);
    }

    /**
     * The id of the package whose location (the directory of its descriptor, or the jar holding
     * it) contains the resource; null when none does.
     */
    public synchronized String getPackageIdFromURL(URL url) {
        String path = getLocalLocationPath(url);
        if (path == null) {
            return null;
        }
        // When locations nest, the package added first wins.
        for (Properties properties : packageTable.values()) {
            String location = packageLocation(properties);
            // The separator check stops a location /apps/foo from claiming /apps/foobar/x.jar.
            if (location != null && (path.equals(location) || path.startsWith(location + File.separator))) {
                return properties.getProperty(PackageProperties.ID);
            }
        }
        return null;
    }

    /** The id of the package holding the class file, or null. */
    public String getPackageIdFromClassName(String className, ClassLoader classLoader) {
        // Turns a class name into a resource path: a.b.C becomes a/b/C.class.
        URL url = classLoader.getResource(className.replace('.', '/') + ".class");
        return url == null ? null : getPackageIdFromURL(url);
    }

    private static String packageLocation(Properties properties) {
        String urlText = properties.getProperty(PackageProperties.URL);
        if (urlText == null) {
            return null;
        }
        try {
            // A malformed url throws MalformedURLException, which is an IOException, so the result
            // is null.
            URL url = new URL(urlText);
            String path = getLocalLocationPath(url);
            if (path == null) {
                return null;
            }
            // A descriptor in a directory stands for the directory; one in a jar for the jar.
            return "jar".equals(url.getProtocol()) ? path : new File(path).getParent();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The canonical local path of a file: URL, or of the jar file of a jar: URL; null for other
     * URLs.
     */
    public static String getLocalLocationPath(URL url) {
        try {
            if ("jar".equals(url.getProtocol())) {
                // For a jar: URL, openConnection does not read the jar. getJarFileURL gives the
                // jar's own URL, which is then resolved like a file: URL.
                return getLocalLocationPath(((JarURLConnection) url.openConnection()).getJarFileURL());
            }
            if ("file".equals(url.getProtocol())) {
                // Canonical paths resolve ".." and links, so paths reached through different URLs
                // can be compared with equals and startsWith.
                return new File(url.toURI()).getCanonicalPath();
            }
        } catch (IOException e) {
            return null;
        } catch (URISyntaxException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}

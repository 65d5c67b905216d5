package jp.drarelor.updater;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Finds package descriptors: a file {@value #PACKAGE_PROPERTIES_NAME} in a package directory, at
 * the root of the jar files in it, or on a class path. Each descriptor read gets its location
 * as the "url" property.
 */
public class PackagePropertiesLoader {
    public static final String PACKAGE_PROPERTIES_NAME = "package.properties";

    public List<Properties> findPackagePropertiesFromFiles(File dir) throws IOException {
        List<Properties> list = new ArrayList<Properties>();
        File file = new File(dir, PACKAGE_PROPERTIES_NAME);
        // Looks only at the descriptor directly in dir; subdirectories are not searched.
        if (file.isFile()) {
            add(list, file.toURI().toURL());
        }
        return list;
    }

    public List<Properties> findPackagePropertiesFromJarFiles(File dir) throws IOException {
        List<Properties> list = new ArrayList<Properties>();
        File[] jars = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
            }
        });
        // listFiles returns null when dir is not a readable directory. That counts as having no
        // jars, not as an error.
        if (jars == null) {
            return list;
        }
        for (File jar : jars) {
            java.util.jar.JarFile jarFile = new java.util.jar.JarFile(jar);
            try {
                // The jar is opened only to test for the entry, and is closed before the
                // descriptor is read through a jar: URL.
                if (jarFile.getEntry(PACKAGE_PROPERTIES_NAME) == null) {
                    continue;
                }
            } finally {
                jarFile.close();
            }
            // Example: /apps/foo/a.jar gives jar:file:/apps/foo/a.jar!/package.properties.
            add(list, new URL("jar:" + jar.toURI().toURL() + "!/" + PACKAGE_PROPERTIES_NAME));
        }
        return list;
    }

    public List<Properties> findPackagePropertiesFromClassPath(ClassLoader classLoader) throws IOException {
        List<Properties> list = new ArrayList<Properties>();
        // Yields one descriptor for each class path root that has one. Duplicate ids are all
        // returned; PackageConfig keeps the last one added.
        Enumeration<URL> urls = classLoader.getResources(PACKAGE_PROPERTIES_NAME);
        while (urls.hasMoreElements()) {
            add(list, urls.nextElement());
        }
        return list;
    }

    private void add(List<Properties> list, URL location) throws IOException {
        Properties properties = new Properties();
        InputStream is = location.openStream();
        try {
            properties.load(is);
        } finally {
            is.close();
        }
        // Set after loading, so a "url" key written in the file is replaced by the actual
        // location.
        properties.setProperty(PackageProperties.URL, location.toString());
        if (filterPackage(location, properties)) {
            list.add(properties);
        }
    }

    /** Whether the descriptor is taken: by default, when it names its package id. */
    protected boolean filterPackage(URL location, Properties properties) {
        return properties.getProperty(PackageProperties.ID) != null;
    }
}

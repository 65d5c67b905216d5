package jp.drarelor.updater;

import java.util.Properties;

import jp.drarelor.updater.version.Version;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * The descriptor of a package ({@value PackagePropertiesLoader#PACKAGE_PROPERTIES_NAME}): keys
 * package.id, package.name, package.version and package.description; "url" is the location the
 * descriptor was read from.
 */
public class PackageProperties {
    public static final String ID = "package.id";
    public static final String NAME = "package.name";
    public static final String VERSION = "package.version";
    public static final String DESCRIPTION = "package.description";
    public static final String URL = "url";

    private final Properties properties;
    private final Version version;

    public PackageProperties(Properties properties) throws VersionFormatException {
        this.properties = properties;
        // The version is parsed here, so a bad package.version fails at construction rather than
        // on first use.
        this.version = new Version(properties.getProperty(VERSION));
    }

    public String getPackageID() {
        return properties.getProperty(ID);
    }

    /** The name, or the id when the descriptor has no name. */
    public String getPackageName() {
        return properties.getProperty(NAME, getPackageID());
    }

    public Version getVersion() {
        return version;
    }

    public String getDescription() {
        // Empty string, never null, when the descriptor has no description.
        return properties.getProperty(DESCRIPTION, "");
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public Properties getProperties() {
        // The live Properties, not a copy, so a change shows in every holder of this descriptor.
        return properties;
    }
}

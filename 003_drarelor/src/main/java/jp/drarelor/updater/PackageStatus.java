package jp.drarelor.updater;

import jp.drarelor.updater.version.Version;

/**
 * An installed package as the update service sees it.
 */
public interface PackageStatus {
    String getId();

    String getName();

    Version getVersion();

    String getDescription();

    PackageProperties getPackageProperties();

    /**
     * Decided by each implementation; AbstractPackageStatus leaves both to its subclasses.
     */
    boolean isDisabled();

    boolean isRemovable();
}

package jp.drarelor.updater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.site.UpdateSiteDescriptor;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * Finds the packages of the main update site that are newer than the installed ones.
 */
public class PackageUpdateNotifier {
    private final UpdateService fetcher;

    public PackageUpdateNotifier(UpdateService fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * The entries of the main update site whose package is installed in an older version; an
     * empty list when the site is disabled or not set.
     */
    public PackageList findUpdatedPackages() throws IOException, VersionFormatException {
        UpdateSiteDescriptor descriptor = fetcher.getMainUpdateSiteDescriptor();
        // With no site to ask, the list has a null site, so callers must check getUpdateSite.
        if (descriptor == null || descriptor.isDisabled() || descriptor.getURL() == null) {
            return new PackageList(null, Collections.<PackageEntry>emptyList());
        }
        // An IOException from fetching reaches the caller, and no partial list is returned.
        UpdateSite site = fetcher.fetchUpdateSite(descriptor);
        return new PackageList(site, findUpdatedPackages(site));
    }

    /** The entries of the site whose package is installed in an older version. */
    public List<PackageEntry> findUpdatedPackages(UpdateSite site) throws VersionFormatException {
        List<PackageEntry> updated = new ArrayList<PackageEntry>();
        for (PackageEntry entry : site.getPackageEntries()) {
            // A bad installed version throws and ends the whole search. A package that is not
            // installed or not managed gets no update.
            PackageStatus installed = fetcher.getPackageById(entry.getId());
            // Only strictly newer entries are listed: with 1.2.0 installed, 1.2.1 is listed and
            // 1.2.0 is not.
            if (installed != null && entry.getVersion().compareTo(installed.getVersion()) > 0) {
                updated.add(entry);
            }
        }
        return updated;
    }

    /** The updated entries and the site they come from. */
    public static class PackageList {
        private final UpdateSite updateSite;
        private final List<PackageEntry> packageEntryList;

        public PackageList(UpdateSite updateSite, List<PackageEntry> packageEntryList) {
            this.updateSite = updateSite;
            this.packageEntryList = packageEntryList;
        }

        public UpdateSite getUpdateSite() {
            return updateSite;
        }

        public List<PackageEntry> getPackageEntryList() {
            return packageEntryList;
        }
    }
}

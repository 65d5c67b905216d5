package jp.drarelor.updater;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.swing.event.ChangeListener;

import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.site.UpdateSiteDescriptor;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * The installed packages and the update sites they are updated from.
 */
public interface UpdateService {

    /** The status of the installed package, or null when it is not installed or not managed. */
    PackageStatus getPackageById(String id) throws VersionFormatException;

    /** The managed installed packages. */
    List<PackageStatus> getPackages();

    /**
     * May be null. PackageUpdateNotifier treats null, disabled and URL-less descriptors alike: it
     * finds no updates.
     */
    UpdateSiteDescriptor getMainUpdateSiteDescriptor();

    UpdateSiteDescriptor[] getSubUpdateSiteDescriptors();

    void addUpdateSite(URL url) throws IOException;

    void removeUpdateSite(URL url) throws IOException;

    void setUpdateSiteDisabled(URL url, boolean disabled) throws IOException;

    void removePackage(String id, boolean shouldResetSettings) throws IOException;

    void setPackageDisabled(String id, boolean disabled) throws IOException;

    /** Reads the update site document of the descriptor. */
    UpdateSite fetchUpdateSite(UpdateSiteDescriptor descriptor) throws IOException;

    /** What reads the update sites for {@link PackageUpdateNotifier}: this service. */
    UpdateService getFetcher();

    /** Told when the sites or packages change. */
    void addChangeListener(ChangeListener listener);

    /**
     * In AbstractUpdateService, removing a listener that was never added does nothing.
     */
    void removeChangeListener(ChangeListener listener);
}

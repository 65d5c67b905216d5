package jp.drarelor.updater;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.site.UpdateSiteDescriptor;
import jp.drarelor.updater.version.Version;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * An update service over the packages of {@link PackageConfig}; subclasses decide the status of
 * each package and keep the sites.
 */
public abstract class AbstractUpdateService implements UpdateService {
    /**
     * getListeners returns a fresh array, so a listener may add or remove listeners during
     * fireChanged.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /** The status of an installed package, or null for a package that is not managed. */
    protected abstract PackageStatus createPackageStatus(PackageProperties packageProperties);

    public PackageStatus getPackageById(String id) throws VersionFormatException {
        Properties properties = PackageConfig.getInstance().getPackageProperties(id);
        // A package that is not in PackageConfig counts as not installed, and the subclass is not
        // asked.
        if (properties == null) {
            return null;
        }
        // Unlike getPackages, a bad package.version here reaches the caller as
        // VersionFormatException.
        return createPackageStatus(new PackageProperties(properties));
    }

    /** The packages with a status; a descriptor with a bad version is left out. */
    public List<PackageStatus> getPackages() {
        List<PackageStatus> list = new ArrayList<PackageStatus>();
        for (Properties properties : PackageConfig.getInstance().getPackagePropertiesCollection()) {
            try {
                PackageStatus status = createPackageStatus(new PackageProperties(properties));
                // A null status from the subclass marks a package it does not manage, and that
                // package is left out.
                if (status != null) {
                    list.add(status);
                }
            } catch (VersionFormatException e) {
                // Skipping the bad descriptor keeps one broken package from hiding all the others.
                continue;
            }
        }
        return list;
    }

    public UpdateSite fetchUpdateSite(UpdateSiteDescriptor descriptor) throws IOException {
        // Checked here so that a site without a URL fails as an IOException, which callers already
        // handle.
        if (descriptor.getURL() == null) {
            throw new IOException("update site without URL");
        }
        return UpdateSite.load(descriptor.getURL());
    }

    /**
     * The service reads update sites itself, so PackageUpdateNotifier is given this instance.
     */
    public UpdateService getFetcher() {
        return this;
    }

    public void addChangeListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    /**
     * The URL is not passed on. Listeners get one ChangeEvent with this service as its source and
     * must re-read the state themselves.
     */
    protected void notifyUpdateSiteAdded(URL url) {
        fireChanged();
    }

    protected void notifyUpdateSiteRemoved(URL url) {
        fireChanged();
    }

    protected void notifyUpdateSiteChanged(URL url) {
        fireChanged();
    }

    protected void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // Listeners run on the thread that made the change. An exception thrown by one listener
        // stops the rest from being told.
        for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }

    /**
     * A package status from the package's descriptor; subclasses say whether it is disabled and
     * removable.
     */
    public abstract static class AbstractPackageStatus implements PackageStatus {
        private final PackageProperties properties;

        public AbstractPackageStatus(PackageProperties properties) {
            this.properties = properties;
        }

        public String getId() {
            return properties.getPackageID();
        }

        public String getName() {
            return properties.getPackageName();
        }

        public Version getVersion() {
            return properties.getVersion();
        }

        public String getDescription() {
            return properties.getDescription();
        }

        public PackageProperties getPackageProperties() {
            return properties;
        }
    }
}

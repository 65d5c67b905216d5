package jp.drarelor.updater.site;

import java.net.URL;

/**
 * An update site the service reads, with what the user may do with it.
 */
public interface UpdateSiteDescriptor {
    /**
     * Read by the dialog only to show the site; removal and toggling are gated by isRemovable and
     * canDisable.
     */
    URL getURL();

    boolean isRemovable();

    boolean isDisabled();

    boolean canDisable();
}

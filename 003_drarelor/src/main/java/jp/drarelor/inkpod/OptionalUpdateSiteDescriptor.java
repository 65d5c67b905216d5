package jp.drarelor.inkpod;

import java.net.URL;

import jp.drarelor.updater.site.UpdateSiteDescriptor;

/**
 * An update site that the user added besides the main one: it can be removed and disabled, and
 * is kept in the settings under "update.site".
 */
public class OptionalUpdateSiteDescriptor implements UpdateSiteDescriptor {

    private final URL url;
    /**
     * Sites start enabled; only setDisabled changes this.
     */
    private boolean disabled = false;

    public OptionalUpdateSiteDescriptor(URL url) {
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    /**
     * Always removable, and always able to be disabled (see canDisable).
     */
    public boolean isRemovable() {
        return true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean canDisable() {
        return true;
    }
}

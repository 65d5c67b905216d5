/*
 * Declares the accessors an application implementation supplies: names, a description, a settings
 * directory, file name and resource names, an update site with a disabled flag, and a list of icon
 * images.
 */
package jp.drarelor.inkpod;

import java.awt.Image;
import java.io.File;
import java.util.List;

public interface InkpodProfile {

    public String getAppName();

    public String getMainPackageId();

    public String getFileDescription();

    public File getSettingsDir();

    public Class<?> getResourceNameBaseClass();

    public String getSettingsFilename();

    public String getConfigResourceName();

    public String getVersionMessageResourceName();

    public String getUpdateSite();

    public boolean isUpdateSiteDisabled();

    public List<Image> getIconList();
}

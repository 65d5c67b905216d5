/*
 * Supplies the fixed name, package id, locations, update site and resource names for the default
 * application profile. Resource names are resolved against the class that getResourceNameBaseClass
 * returns.
 */
package jp.drarelor.inkpod;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.util.EnvironmentUtils;

public class DefaultInkpodProfile
implements InkpodProfile
{
    private static final String     VERSION_MESSAGE_FILE    = "version.txt";
    private static final String     UPDATE_SITE_URL         = "http://app-updates.example/update-site/update-site.xml";
    private static final String     SETTINGS_FILE           = "inkpod-settings.properties";

    @Override
    public String             getAppName()
    {
        return "Inkpod";
    }

    @Override
    public String           getMainPackageId()
    {
        return "jp.drarelor.inkpod";
    }

    @Override
    public String           getFileDescription()
    {
        return "Inkpod file";
    }

    @Override
    public File             getSettingsDir()
    {
        // Settings live in a .inkpod directory under the user's home, taken from the user.home
        // system property.
        return new File(System.getProperty("user.home"), ".inkpod");
    }

    @Override
    public Class<?>         getResourceNameBaseClass()
    {
        return DefaultInkpodProfile.class;
    }

    @Override
    public String           getSettingsFilename()
    {
        return SETTINGS_FILE;
    }

    @Override
    public String           getUpdateSite()
    {
        return UPDATE_SITE_URL;
    }

    @Override
    public boolean          isUpdateSiteDisabled()
    {
        return false;
    }

    @Override
    public String           getConfigResourceName()
    {
        // On a Mac a separate configuration resource is chosen; every other platform uses
        // config.xml.
        if (EnvironmentUtils.isMac())
            return "config_mac.xml";
        else
            return "config.xml";
    }

    @Override
    public String           getVersionMessageResourceName()
    {
        return VERSION_MESSAGE_FILE;
    }

    @Override
    public List<Image>      getIconList()
    {
        Toolkit         toolkit = Toolkit.getDefaultToolkit();
        List<Image>     iconList = new ArrayList<>();
        // Going through getResourceNameBaseClass lets a subclass change where the icons are looked
        // up without overriding this method.
        Class<?>        c = getResourceNameBaseClass();

        // Without a leading slash these names resolve relative to the base class's package, and
        // Toolkit.createImage loads each image lazily.
        iconList.add(toolkit.createImage(c.getResource("inkpod-16.png")));
        iconList.add(toolkit.createImage(c.getResource("inkpod-32.png")));
        iconList.add(toolkit.createImage(c.getResource("inkpod-48.png")));
        iconList.add(toolkit.createImage(c.getResource("inkpod-256.png")));
        return iconList;
    }

}

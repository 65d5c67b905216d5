/*
 * Keeps every default profile value except the update site, which points at the release-candidate
 * feed.
 */
package jp.drarelor.inkpod;

public class DefaultInkpodRcVersionProfile extends DefaultInkpodProfile
{
    private static final String     RC_UPDATE_SITE_URL      = "http://app-updates.example/update-site/rc/update-site.xml";

    @Override
    public String           getUpdateSite()
    {
        return RC_UPDATE_SITE_URL;
    }
}

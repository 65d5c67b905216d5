/*
 * Serves a fixed update-site document from an embedded HTTP server on a free local port. The first
 * test checks that UpdateSite.load reads it into package entries with versions, properties and
 * archive locations. The second checks that the update check of an AbstractUpdateService reports
 * only installed packages whose site version is newer. startServer gives each test a fresh server,
 * and stopServer stops it and resets the shared PackageConfig instance.
 */
package jp.drarelor.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import jp.drarelor.updater.site.PackageEntry;
import jp.drarelor.updater.site.UpdateSite;
import jp.drarelor.updater.site.UpdateSiteDescriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdateSiteTest {
    /**
     * Three packages: app.a with a name, description, extra property and a relative archive path;
     * app.b with an absolute archive URL and a feature page; app.c with a bare archive name. app.b
     * and app.c carry no name.
     */
    private static final String SITE =
        "<?xml version='1.0' encoding='UTF-8'?>\n"
        + "<update-site>\n"
        + "  <package id='app.a' version='1.10' name='App A' description='first' archive='pkg/a-1.10.zip'>\n"
        + "    <property name='extra' value='x'/>\n"
        + "  </package>\n"
        + "  <package id='app.b' version='2.0' archive='http://example.invalid/b.zip' feature='f.html'/>\n"
        + "  <package id='app.c' version='0.1' archive='c.zip'/>\n"
        + "</update-site>\n";

    private HttpServer server;
    private URL siteURL;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below into siteURL. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/site/update-site.xml", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = SITE.getBytes("UTF-8");
                // The exact byte count is sent as the content length, and the body is SITE encoded
                // as UTF-8.
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        siteURL = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/site/update-site.xml");
    }

    @After
    public void stopServer() {
        server.stop(0);
        // PackageConfig is one shared instance, so without this reset the packages installed by
        // one test would still be there in the next.
        PackageConfig.getInstance().reset();
    }

    @Test
    public void siteDocumentIsReadIntoItsEntries() throws Exception {
        UpdateSite site = UpdateSite.load(siteURL);
        List<PackageEntry> entries = site.getPackageEntries();
        assertEquals(3, entries.size());
        PackageEntry a = site.getPackageEntry("app.a");
        // The version keeps its written form "1.10" as its string.
        assertEquals("1.10", a.getVersion().toString());
        assertEquals("App A", a.getPackageProperties().getPackageName());
        assertEquals("x", a.getPackageProperties().getProperty("extra"));
        // The file name is the last segment of the archive path. The archive location resolves
        // "pkg/a-1.10.zip" against the site document's URL, giving .../site/pkg/a-1.10.zip on the
        // local server.
        assertEquals("a-1.10.zip", a.getFilename());
        assertEquals(new URL(siteURL, "pkg/a-1.10.zip"), UpdateSite.getArchiveLocation(a));
        assertEquals("f.html", site.getPackageEntry("app.b").getFeatureURL());
    }

    @Test
    public void onlyInstalledPackagesWithANewerVersionAreUpdates() throws Exception {
        // Installed packages: app.a at 1.9 and app.c at 0.1. app.b is not installed.
        PackageConfig.getInstance().addPackageProperties(Arrays.asList(
                descriptor("app.a", "1.9"), descriptor("app.c", "0.1")));
        // Only createPackageStatus and the main site descriptor return anything. The site and
        // package operations after them do nothing, and the single site comes from siteURL with no
        // sub-sites.
        AbstractUpdateService service = new AbstractUpdateService() {
            protected PackageStatus createPackageStatus(PackageProperties properties) {
                return new AbstractPackageStatus(properties) {
                    public boolean isDisabled() { return false; }
                    public boolean isRemovable() { return true; }
                };
            }
            public UpdateSiteDescriptor getMainUpdateSiteDescriptor() {
                return new UpdateSiteDescriptor() {
                    public URL getURL() { return siteURL; }
                    public boolean isRemovable() { return false; }
                    public boolean isDisabled() { return false; }
                    public boolean canDisable() { return false; }
                };
            }
            public UpdateSiteDescriptor[] getSubUpdateSiteDescriptors() { return new UpdateSiteDescriptor[0]; }
            public void addUpdateSite(URL url) { }
            public void removeUpdateSite(URL url) { }
            public void setUpdateSiteDisabled(URL url, boolean disabled) { }
            public void removePackage(String id, boolean shouldResetSettings) { }
            public void setPackageDisabled(String id, boolean disabled) { }
        };

        PackageUpdateNotifier.PackageList updates =
                new PackageUpdateNotifier(service.getFetcher()).findUpdatedPackages();
        // app.a is newer on the site because 1.10 beats 1.9 when compared as numbers (as text,
        // "1.10" would sort first). app.c has the same 0.1 on both sides, and app.b is not
        // installed, so app.a is the only update, found on the main site.
        assertEquals(1, updates.getPackageEntryList().size());
        assertEquals("app.a", updates.getPackageEntryList().get(0).getId());
        assertEquals(siteURL, updates.getUpdateSite().getURL());
        // getPackageById finds installed packages: app.c is installed, while app.b exists only on
        // the site.
        assertTrue(service.getPackageById("app.c") != null);
        assertFalse(service.getPackageById("app.b") != null);
    }

    /**
     * The least an installed package needs here: only an id and a version.
     */
    private static Properties descriptor(String id, String version) {
        Properties p = new Properties();
        p.setProperty(PackageProperties.ID, id);
        p.setProperty(PackageProperties.VERSION, version);
        return p;
    }
}

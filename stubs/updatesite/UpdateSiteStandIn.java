/*
 * Stand-in for the update site of Inkpod (not part of the program): a small HTTP server on this
 * machine that serves the files of a directory, by default the update-site document and package
 * archives in stubs/update-site. The program's setting updater.main-update-site
 * (jp/drarelor/updater/updater.properties) points at http://localhost:8080/inkpod/update-site.xml.
 */
package updatesite;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class UpdateSiteStandIn {

    private UpdateSiteStandIn() {
    }

    /**
     * Serves the files under dir on the port of this machine (0 picks a free one) until the
     * server is stopped.
     */
    public static HttpServer start(int port, final File dir) throws IOException {
        final String base = dir.getCanonicalPath() + File.separator;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(dir, exchange.getRequestURI().getPath());
                boolean found = file.getCanonicalPath().startsWith(base) && file.isFile()
                        && "GET".equals(exchange.getRequestMethod());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type",
                        file.getName().endsWith(".xml") ? "application/xml" : "application/octet-stream");
                exchange.sendResponseHeaders(found ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, found ? body.length : -1);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        server.start();
        return server;
    }

    /** Arguments: [port (8080)] [directory (stubs/update-site)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/update-site");
        HttpServer server = start(port, dir);
        System.out.println("update site stand-in: http://localhost:" + server.getAddress().getPort() + "/inkpod/update-site.xml");
    }
}

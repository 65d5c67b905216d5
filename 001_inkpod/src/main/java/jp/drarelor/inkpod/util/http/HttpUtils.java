/*
 * Performs HTTP access to a URL, either as a raw stream or as a GET or HEAD request that returns
 * an HttpResponse.
 */
package jp.drarelor.inkpod.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface HttpUtils {
    InputStream openStream(URL url) throws IOException;
    /**
     * Perform "GET" access.
     */
    HttpResponse get(URL url) throws IOException;
    /**
     * Perform "HEAD" access.
     */
    HttpResponse head(URL url) throws IOException;
}

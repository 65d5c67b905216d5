/*
 * Read-only view of an HTTP response: headers are queried by name (all, first or last match), and
 * the body is read through getContent.
 */
package jp.drarelor.inkpod.util.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResponse {
    boolean containsHeader(String name);
    HttpHeader[] getAllHeaders();
    HttpHeader[] getHeaders(String name);
    HttpHeader getFirstHeader(String name);
    HttpHeader getLastHeader(String name);
    InputStream getContent() throws IllegalStateException, IOException;
}

/*
 * Presents an Apache HttpResponse through the program's HttpResponse interface. Header lookups go
 * through two private wrap overloads that turn Apache headers into HttpHeaderImpl objects and pass
 * null through unchanged. getContent exposes the entity stream.
 */
package jp.drarelor.inkpod.util.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 抽象化されたHTTPレスポンスの実装．
 */
public class HttpResponseImpl implements HttpResponse {

    private org.apache.http.HttpResponse response;

    public HttpResponseImpl(org.apache.http.HttpResponse response) {
        this.response = response;
    }

    public boolean containsHeader(String s) {
        return response.containsHeader(s);
    }

    public HttpHeader[] getAllHeaders() {
        Header[] headers = response.getAllHeaders();
        return wrap(headers);
    }

    public HttpHeader getFirstHeader(String s) {
        return wrap(response.getFirstHeader(s));
    }

        public HttpHeader[] getHeaders(String s) {
        return wrap(response.getHeaders(s));
    }

    public HttpHeader getLastHeader(String s) {
        return wrap(response.getLastHeader(s));
    }

    private HttpHeader wrap(Header header) {
        // A missing header stays null instead of becoming a wrapper, so getFirstHeader and
        // getLastHeader return null when the name is absent.
        if (header == null) {
            return null;
        }
        return new HttpHeaderImpl(header);
    }

    private HttpHeader[] wrap(Header[] headers) {
        // Null passes through. Otherwise each header gets its own wrapper, in the original order.
        if (headers == null) {
            return null;
        }
        int len = headers.length;
        HttpHeader[] wrapHeaders = new HttpHeader[len];
        for (int i=0; i<len; i++) {
            wrapHeaders[i] = new HttpHeaderImpl(headers[i]);
        }
        return wrapHeaders;
    }

    public InputStream getContent() throws IllegalStateException, IOException {
        HttpEntity entity = response.getEntity();
        // A response without an entity, such as a reply to HEAD, gives null instead of a stream.
        // The stream is read from the underlying connection, so the caller should consume or close
        // it.
        if (entity == null) {
            return null;
        }
        return entity.getContent();
    }
}

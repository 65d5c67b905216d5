/*
 * Wraps an Apache Header behind the HttpHeader interface and converts its parsed elements into
 * HttpHeaderElementImpl wrappers each time getElements is called.
 */
package jp.drarelor.inkpod.util.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;

/**
 * HTTPヘッダIF．
 */
public class HttpHeaderImpl implements HttpHeader {

    private Header header;
    
    
    public HttpHeaderImpl(Header header) {
        this.header = header;
    }
  
    public HttpHeaderElement[] getElements() {
        return wrap(header.getElements());
    }
    
    /**
     * Builds a fresh array of the same length and order on each call, so callers can change it
     * without affecting the header.
     */
    private HttpHeaderElement[] wrap(HeaderElement[] elements) {
        int len = elements.length;
        HttpHeaderElement[] wrappers = new HttpHeaderElement[len];
        for (int i=0; i<len; i++) {
            wrappers[i] = new HttpHeaderElementImpl(elements[i]);
        }
        return wrappers;
    }

    public String getName() {
        return header.getName();
    }

    public String getValue() {
        return header.getValue();
    }
}

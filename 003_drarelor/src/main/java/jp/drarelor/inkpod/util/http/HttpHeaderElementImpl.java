/*
 * Adapts an Apache HttpCore HeaderElement to the program's HttpHeaderElement interface. Each
 * parameter is wrapped in a NameValuePairImpl, so callers never handle Apache types.
 */
package jp.drarelor.inkpod.util.http;

import org.apache.http.HeaderElement;

/**
 * HTTPヘッダの要素IF．
 */
public class HttpHeaderElementImpl implements HttpHeaderElement {

    private HeaderElement element;

    public HttpHeaderElementImpl(HeaderElement element) {
        this.element = element;
    }
    
    public String getName() {
        return element.getName();
    }

    public NameValuePair getParameter(int i) {
        return new NameValuePairImpl(element.getParameter(i));
    }

    public NameValuePair getParameterByName(String s) {
        return new NameValuePairImpl(element.getParameterByName(s));
    }

    public int getParameterCount() {
        return element.getParameterCount();
    }

    public NameValuePair[] getParameters() {
        org.apache.http.NameValuePair[] pairs = element.getParameters();
        int len = pairs.length;
        // A new wrapper array is built on each call, with one wrapper per pair in the same order.
        // An element without parameters gives an empty array.
        NameValuePair[] wrappers = new NameValuePairImpl[len];
        for (int i=0; i<len; i++) {
            wrappers[i] = new NameValuePairImpl(pairs[i]);
        }
        return wrappers;
    }

    public String getValue() {
        return element.getValue();
    }
}

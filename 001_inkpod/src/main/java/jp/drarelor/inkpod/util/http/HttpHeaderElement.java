/*
 * One parsed element of a header value, with a name, a value and parameters looked up by index or
 * name.
 */
package jp.drarelor.inkpod.util.http;

public interface HttpHeaderElement {
    String getName();
    String getValue();
    NameValuePair[] getParameters();
    NameValuePair getParameterByName(String name);
    int getParameterCount();
    NameValuePair getParameter(int index);
}

/*
 * A single name and value, such as a header element's parameter.
 */
package jp.drarelor.inkpod.util.http;

public interface NameValuePair {
    String getName();
    String getValue();
}

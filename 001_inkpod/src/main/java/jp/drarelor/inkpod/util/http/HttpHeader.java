/*
 * Read-only view of one HTTP header: its name, raw value and parsed elements.
 */
package jp.drarelor.inkpod.util.http;

public interface HttpHeader {
    String getName();
    String getValue();
    HttpHeaderElement[] getElements();
}

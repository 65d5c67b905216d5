/*
 * Exposes HTTP proxy host, port and login, with the password as a char array.
 */
package jp.drarelor.inkpod;

public interface ProxyConfig {

    String getHttpProxyHost();

    int getHttpProxyPort();

    String getUsername();

    char[] getPassword();
}

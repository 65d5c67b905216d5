/*
 * Exposes the editor's HTTP proxy settings through the HttpProxyConfig interface, reading each
 * value from the editor's proxy configuration on every call, so later changes to that
 * configuration show up without rebuilding this object.
 */
package jp.drarelor.inkpod.pi.impl;

import jp.drarelor.inkpod.InkpodEditor;
import jp.drarelor.inkpod.pi.HttpProxyConfig;

public class HttpProxyConfigImpl implements HttpProxyConfig {

    /**
     * Used only for lookups; each getter fetches getProxyConfig() afresh instead of caching it.
     */
    private InkpodEditor inkpod;

    public HttpProxyConfigImpl(InkpodEditor inkpod) {
        this.inkpod = inkpod;
    }

    @Override
    public String getProxyHost() {
        return inkpod.getProxyConfig().getHttpProxyHost();
    }

    @Override
    public int getProxyPort() {
        return inkpod.getProxyConfig().getHttpProxyPort();
    }

    @Override
    public String getUsername() {
        return inkpod.getProxyConfig().getUsername();
    }

    @Override
    public char[] getPassword() {
        // Returns the array the proxy configuration hands back; this method makes no copy of it.
        return inkpod.getProxyConfig().getPassword();
    }
}

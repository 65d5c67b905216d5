package jp.drarelor.inkpod.util.http;

import jp.drarelor.inkpod.pi.HttpProxyConfig;

public interface HttpUtilsFactory {
    /**
     * Fully qualified name of the implementing class, kept as a string so callers do not depend on
     * it directly.
     */
    public final static String IMPLEMENT = "jp.drarelor.inkpod.util.http.HttpUtilsFactoryImpl";

    /**
     * Creates a new instance with default configuration.
     */
    HttpUtils newHttpUtils();
    /**
     * Creates a new instance with proxy configuration specified.
     */
    HttpUtils newHttpUtils(HttpProxyConfig proxyConfig);
}

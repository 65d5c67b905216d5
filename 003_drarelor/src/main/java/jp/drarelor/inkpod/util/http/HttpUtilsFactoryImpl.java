/*
 * Creates HttpUtilsImpl instances with or without a proxy configuration. Each call builds a new
 * instance, and each instance creates its own client.
 */
package jp.drarelor.inkpod.util.http;

import jp.drarelor.inkpod.pi.HttpProxyConfig;

/**
 * HTTPユーティリティのファクトリ．
 */
public class HttpUtilsFactoryImpl implements HttpUtilsFactory {

    /**
     * プロキシの指定されていないHTTPユーティリティを生成する．
     *
     * @return 生成されたHTTPユーティリティ
     */
    public HttpUtils newHttpUtils() {
        // With a null config every proxy getter returns its empty value, so requests go straight
        // to the target.
        return new HttpUtilsImpl(null);
    }

    /**
     * プロキシの利用可能なHTTPユーティリティを生成する．
     *
     * @param proxyConfig プロキシの設定
     * @return 生成されたHTTPユーティリティ
     */
    public HttpUtils newHttpUtils(HttpProxyConfig proxyConfig) {
        return new HttpUtilsImpl(proxyConfig);
    }

}

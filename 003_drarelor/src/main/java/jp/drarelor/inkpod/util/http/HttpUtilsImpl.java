/*
 * Performs HTTP and HTTPS GET and HEAD requests through one Apache DefaultHttpClient per instance,
 * which is created lazily on the first request and reused afterwards. Each public method checks
 * the URL scheme, gets the client from getHttpClient, runs the request and returns either the raw
 * entity stream or an HttpResponseImpl wrapper. The client's route planner and credentials
 * provider read the proxy settings through the private getters every time they run, so host, port
 * and credentials are taken from the HttpProxyConfig at request time, not when the client is
 * built.
 */
package jp.drarelor.inkpod.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Principal;

import org.apache.http.auth.BasicUserPrincipal;
import jp.drarelor.inkpod.pi.HttpProxyConfig;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * An HTTP Utility implementation for Inkpod backed by Apache HttpClient.
 * <p/>
 * openStream returns the content InputStream, or null when the response has no entity.
 */
public class HttpUtilsImpl implements HttpUtils {

    /**
     * May be null, meaning no proxy; every proxy getter checks for that first.
     */
    private HttpProxyConfig proxyConfig;
    /**
     * Null until the first request, then shared by all requests made through this instance.
     */
    private HttpClient httpClient;

    public HttpUtilsImpl(HttpProxyConfig proxyConfig) {
        httpClient = null;
        this.proxyConfig = proxyConfig;
    }

    public InputStream openStream(URL url) throws IOException {
        // Only http and https are accepted; any other scheme raises IllegalArgumentException
        // before a client is created.
        if ( !"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol()) ) {
            throw new IllegalArgumentException("illgal protocol, http or https only");
        }

        // Create the client and GET method
        HttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(url.toString());

        // Get the entity
        org.apache.http.HttpResponse response = httpClient.execute(httpGet);
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            // Null when the response has no entity. The status code is not checked, so an error
            // body is returned like any other. The caller owns the stream and should consume or
            // close it so its pooled connection is freed.
            return null;
        }

        return entity.getContent();
    }

    public HttpResponse get(URL url) throws IOException {
        if ( !"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol()) ) {
            throw new IllegalArgumentException("illgal protocol, http or https only");
        }

        // Create the client and GET method
        HttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(url.toString());

        // Get the entity
        org.apache.http.HttpResponse response = httpClient.execute(httpGet);
        // The whole response is wrapped without reading the body; the caller reads it through
        // getContent.
        return new HttpResponseImpl(response);
    }

    public HttpResponse head(URL url) throws IOException {
        if ( !"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol()) ) {
            throw new IllegalArgumentException("illgal protocol, http or https only");
        }

        // Create the client and HEAD method
        HttpClient httpClient = getHttpClient();
        HttpHead httpHead = new HttpHead(url.toString());

        // Get the entity
        org.apache.http.HttpResponse response = httpClient.execute(httpHead);
        // HEAD replies normally carry no entity, so getContent on this result gives null and only
        // the headers are of use.
        return new HttpResponseImpl(response);
    }

    /**
     * プロキシのホスト名を取得する．
     * プロキシが指定されていない時はnullを返す．
     */
    private String getProxyHost() {
        if (proxyConfig == null) {
            return null;
        }
        return proxyConfig.getProxyHost();
    }

    private int getProxyPort() {
        if (proxyConfig == null) {
            // Port 0 only occurs when there is no config. The route planner reads this only after
            // getProxyHost returned non-null, and the credentials provider only after a username
            // was found.
            return 0;
        }
        return proxyConfig.getProxyPort();
    }

    private String getProxyUsername() {
        if (proxyConfig == null) {
            // A null username turns proxy authentication off in the credentials provider.
            return null;
        }
        return proxyConfig.getUsername();
    }

    private char[] getProxyPassword() {
        if (proxyConfig == null) {
            return null;
        }
        return proxyConfig.getPassword();
    }

    private synchronized HttpClient getHttpClient() {
        // The method is synchronized so that concurrent first requests build only one client;
        // later calls return the cached one.
        if (httpClient != null) {
            return httpClient;
        }

        // Create an instance of default HTTP Client
        HttpParams params = new BasicHttpParams();
        // A pooling connection manager lets requests from different threads share the single
        // client.
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, params);

        // Use the HttpRoute Planner supports the proxy.
        httpClient.setRoutePlanner(new HttpRoutePlanner() {
                public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
                    throws HttpException {
                    String scheme = target.getSchemeName();
                    String proxyHost = getProxyHost();
                    // The route is chosen per request. With no proxy host the route is direct.
                    // Otherwise it goes through the proxy at getProxyPort, and the secure flag for
                    // https targets makes that route a tunnel. A null local address leaves the
                    // choice to the system.
                    if (proxyHost == null) {
                        return new HttpRoute(target, null, "https".equalsIgnoreCase(scheme));
                    }
                    else {
                        return new HttpRoute(target, null, new HttpHost(proxyHost, getProxyPort()), "https".equalsIgnoreCase(scheme));
                    }
                }
            });


        BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider() {
            @Override
            public synchronized Credentials getCredentials(AuthScope authscope) {
                if ( getProxyUsername() != null ) {
                    AuthScope proxyAuthScope = new AuthScope(getProxyHost(), getProxyPort());
                    // AuthScope.match is negative on a mismatch, so any non-negative score against
                    // the configured proxy host and port gets the proxy credential. Other scopes
                    // fall back to the provider's stored credentials, and none are stored here.
                    if (authscope.match(proxyAuthScope) >= 0) {
                        return new ProxyCredential();
                    }
                }
                return super.getCredentials(authscope);
            }
        };

        httpClient.setCredentialsProvider(credentialsProvider);

        // The client is stored only after it is fully configured.
        this.httpClient = httpClient;

        return httpClient;
    }

    /**
     * An inner class that reads the outer proxy getters on each call, so the credential always
     * matches the current configuration.
     */
    private class ProxyCredential implements Credentials {
        public ProxyCredential() {
            super();
        }

        public Principal getUserPrincipal() {
            return new BasicUserPrincipal(getProxyUsername());
        }

        public String getPassword() {
            // new String(char[]) throws NullPointerException if the config has a username but
            // returns a null password.
            return new String(getProxyPassword());
        }
    }
}

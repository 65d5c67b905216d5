/*
 * Exposes a read-only Resource over a URL. The constructor rejects URLs that cannot become a URI,
 * so toURI can rethrow that checked failure unchecked. File URLs take length and times from the
 * local File. HTTP and HTTPS reads go through an HttpUtils loaded by ImplLoader with the optional
 * proxy settings, and other schemes use URL.openStream. A Content-Length seen during an HTTP read
 * is kept and later returned by length for non-file URLs.
 */
package jp.drarelor.inkpod.model;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import jp.drarelor.inkpod.pi.HttpProxyConfig;
import jp.drarelor.inkpod.util.ImplLoader;
import jp.drarelor.inkpod.util.http.HttpHeader;
import jp.drarelor.inkpod.util.http.HttpResponse;
import jp.drarelor.inkpod.util.http.HttpUtils;
import jp.drarelor.inkpod.util.http.HttpUtilsFactory;

public class URLResource implements Resource, Serializable {

  private static final long serialVersionUID = 1L;

  private URL url;
  private HttpProxyConfig httpProxyConfig;

  /**
   * -1 means unknown; getInputStream sets it only on an HTTP response with a numeric
   * Content-Length.
   */
  private long length = -1;

  public URLResource(URL url) {
    this(url, null);
  }

  public URLResource(URL url, HttpProxyConfig httpProxyConfig) {
    this.url = url;

    /*
     * URIに変換できないURLは受け付けない。
     */
    try {
      // The result is discarded; the call only validates, and a failure surfaces as
      // IllegalArgumentException.
      url.toURI();
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException(e);
    }

    this.httpProxyConfig = httpProxyConfig;
  }

  public long lastModified() {
    if (isFile()) {
      return getFile().lastModified();
    } else {
      // Non-file URLs report 0, meaning no modification time is known.
      return 0;
    }
  }

  public void setLastModified(long lastModified) {
    if (isFile()) {
      getFile().setLastModified(lastModified);
    }
  }

  public boolean exists() {
    // Only checks that a URL is held; nothing on disk or the network is probed.
    return url != null;
  }

  public long length() {
    if (isFile()) {
      return getFile().length();
    } else {
      // Returns -1 before any HTTP read and for non-HTTP URLs.
      if (length >= 0) {
        return length;
      } else {
        return -1;
      }
    }
  }

  public File getFile() {
    if (!isFile()) {
      return null;
    }
    // The URL path is decoded, so percent-escapes such as %20 become the characters they stand for.
    String path = toURI().getPath();
    // An opaque URI has a null path, and then the raw URL path is used without decoding.
    return new File(path != null ? path : url.getPath());
  }

  public boolean isFile() {
    return "file".equals(url.getProtocol());
  }

  public String getFilename() {
    String path = url.getPath();
    // Keeps the text after the last slash: "/a/b.txt" gives "b.txt", a trailing slash gives "",
    // and a path with no slash is returned whole.
    int index = path.lastIndexOf('/');
    if (index >= 0) {
      if (index + 1 >= path.length()) {
        //指定パスのファイル名は無い。
        path = "";
      } else {
        path = path.substring(index + 1);
      }
    }
    return path;
  }

  public String getPath() throws IOException {
    return url.toString();
  }

  public Resource getResource(String relativePath) {
    try {
      // Paths starting "!/res/" name an entry inside this URL as an archive, so they become "jar:"
      // + url + path; others resolve against this URL by URL rules.
      if (relativePath.startsWith("!/res/")) {
        return new URLResource(
            new URL("jar:" + url.toString() + relativePath), httpProxyConfig);
      } else {
        return new URLResource(new URL(url, relativePath), httpProxyConfig);
      }
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public Resource getParent() {
    String urlStr = url.toString();
    final int slashIndex = urlStr.lastIndexOf('/', urlStr.length() - 2);
    if (slashIndex < 0) {
      return null;
    } else {
      try {
        return new URLResource(
            new URL(urlStr.substring(0, slashIndex + 1)), httpProxyConfig);
      } catch (MalformedURLException e) {
        return null;
      }
    }
  }

  public URI toURI() {
    //変換できることはコンストラクタで確認済み
    try {
      return url.toURI();
    } catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }

  private boolean isHttp() {
    String protocol = url.getProtocol();
    return "http".equals(protocol) || "https".equals(protocol);
  }

  public InputStream getInputStream() throws IOException {
    if (isHttp()) {
      //HTTPリソースの場合
      HttpUtilsFactory httpUtilsFactory =
          ImplLoader.newInstance(HttpUtilsFactory.class);
      // A fresh HttpUtils is made on each read with the stored proxy settings, which may be null.
      final HttpUtils httpUtils =
          httpUtilsFactory.newHttpUtils(httpProxyConfig);
      final HttpResponse response = httpUtils.get(url);
      // A null response gives a null stream, so callers must check before reading.
      if (response == null) {
        //獲得できなかった場合
        return null;
      } else {
        final HttpHeader header =
            response.getLastHeader("Content-Length");
        if (header != null) {
          final String value = header.getValue();
          try {
            // The parsed value is what length returns from then on for this URL.
            length = Long.parseLong(value);
          } catch (NumberFormatException e) {
            //不正な値は無視する
          }
        }
        return response.getContent();
      }
    } else {
      /*
       * local file or jar:
       */
      return url.openStream();
    }
  }

  public boolean isWritable() {
    // Writes are never offered: this is false and getOutputStream returns null.
    return false;
  }

  public OutputStream getOutputStream() throws IOException {
    return null;
  }

  public String getRelativePath(Resource base) throws IOException {
    if (!(base instanceof URLResource)) {
      return null;
    }
    URLResource urlResource = (URLResource) base;

    try {
      URI baseURI = urlResource.toURI();
      return baseURI.relativize(url.toURI()).toString();
    } catch (URISyntaxException e) {
      return null;
    }
  }

  @Override
  public int hashCode() {
    if (url == null) {
      return 0;
    }
    // java.net.URL's hashCode and equals may resolve the host name, so these calls can wait on the
    // network.
    return url.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof URLResource)) {
      return false;
    }

    URLResource resource = (URLResource) obj;
    if (url == null) {
      return resource.url == null;
    } else {
      return url.equals(resource.url);
    }
  }

  @Override
  public String toString() {
    return "[URLResource file=" + url + "]";
  }
}

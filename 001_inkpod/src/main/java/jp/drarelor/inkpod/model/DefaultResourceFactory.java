package jp.drarelor.inkpod.model;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import jp.drarelor.inkpod.model.resource.ZipResource;

/**
 * Chooses a Resource type from the prefix of a name; anything unrecognised is treated as a local
 * file path.
 */
public class DefaultResourceFactory implements ResourceFactory {

  public DefaultResourceFactory() {
    //do nothing
  }

  public Resource getResource(String name) {
    try {
      // A "file:" name that is not a valid absolute hierarchical file URI is treated as a plain
      // path.
      if (name.startsWith("file:")) {
        URI uri = new URI(name);
        try {
          return new FileResource(new File(uri));
        } catch (IllegalArgumentException e) {
          return new FileResource(new File(name));
        }
      } else if (name.startsWith("http:")) {
        URL url = new URL(name);
        return new URLResource(url);
      } else if (name.startsWith("jar:") || name.startsWith("zip:")) {
        // Both prefixes are four characters, so one substring covers them. Example:
        // "zip:/a/b.zip!/x/y" gives "/a/b.zip" and entry "x/y".
        String path = name.substring(4); //jar:,zip: Skip
        final String separator = "!/";
        // With no "!/" the name is treated as a plain path.
        int separatorIndex = path.indexOf(separator);
        if (separatorIndex < 0) {
          return new FileResource(new File(name));
        }
        //jarファイルのパスをpathとnameに分ける。
        String filePath = path.substring(0, separatorIndex);
        String entryName = path.substring(separatorIndex + separator.length());
        return new ZipResource(
            new File(filePath), entryName);
      } else {
        // Only "http:" is sent to URLResource; "https:" names fall through to a file.
        return new FileResource(new File(name));
      }
    } catch (MalformedURLException e) {
      //非URL表記
      return new FileResource(new File(name));
    } catch (URISyntaxException e) {
      //非URI表記
      return new FileResource(new File(name));
    }
  }
}

/*
 * Gives the Resource operations for a plain java.io.File. Reading, writing and metadata calls go
 * straight to the file. Relative paths, in both directions, are worked out from the directory that
 * holds the file. Equality and hashing use the absolute form of the file.
 */
package jp.drarelor.inkpod.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;

import jp.drarelor.inkpod.util.FileUtils;

/**
 * Resource of a file in the local file system. Relative paths are resolved against the
 * directory that holds the file, and use '/' as separator.
 */
public class FileResource implements Resource, Serializable {

  private static final long serialVersionUID = 1L;

  private final File file;

  public FileResource(File file) {
    this.file = file;
  }

  public String getFilename() {
    return file.getName();
  }

  public boolean exists() {
    return file.exists();
  }

  public long length() {
    return file.length();
  }

  public long lastModified() {
    return file.lastModified();
  }

  public void setLastModified(long lastModified) {
    file.setLastModified(lastModified);
  }

  public String getPath() throws IOException {
    // The canonical form resolves "..", "." and links, so it can differ from the path the resource
    // was made with, and it can throw IOException.
    return file.getCanonicalPath();
  }

  public File getFile() {
    return file;
  }

  public boolean isFile() {
    return true;
  }

  public URI toURI() {
    return file.toURI();
  }

  public Resource getResource(String relativePath) {
    File target = new File(relativePath);
    // Absolute paths are kept as given; relative ones are resolved against this file's directory,
    // not the working directory. For example, /maps/a.map with "img/b.png" gives /maps/img/b.png.
    if (!target.isAbsolute()) {
      // The file is made absolute first, so a bare name such as "a.map" still has a parent
      // directory.
      File dir = file.getAbsoluteFile().getParentFile();
      target = new File(dir, relativePath);
    }
    return new FileResource(target);
  }

  /**
   * Path of the given resource, seen from the directory that holds this file; null when the
   * resource is not a file.
   */
  public String getRelativePath(Resource resource) throws IOException {
    if (resource == null || resource.getFile() == null) {
      return null;
    }
    File dir = file.getAbsoluteFile().getParentFile();
    String path = FileUtils.getRelativePath(dir, resource.getFile().getAbsoluteFile());
    // Turns platform separators into '/', so on Windows "img\b.png" becomes "img/b.png", matching
    // what getResource accepts.
    return path.replace(File.separatorChar, '/');
  }

  public Resource getParent() {
    File parent = file.getAbsoluteFile().getParentFile();
    return parent == null ? null : new FileResource(parent);
  }

  public InputStream getInputStream() throws IOException {
    return new FileInputStream(file);
  }

  public boolean isWritable() {
    // A file that does not exist yet counts as writable, since writing will create it.
    return !file.exists() || file.canWrite();
  }

  public OutputStream getOutputStream() throws IOException {
    return new FileOutputStream(file);
  }

  @Override
  public int hashCode() {
    // Uses the same absolute form as equals, so a relative and an absolute File for the same path
    // are equal with the same hash; different spellings, such as ones with "..", are not made
    // equal.
    return file.getAbsoluteFile().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof FileResource)) {
      return false;
    }
    return file.getAbsoluteFile().equals(((FileResource) obj).file.getAbsoluteFile());
  }

  @Override
  public String toString() {
    return "[FileResource file=" + file + "]";
  }
}

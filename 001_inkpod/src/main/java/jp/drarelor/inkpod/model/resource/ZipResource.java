/*
 * Represents one entry inside a ZIP archive as a read-only Resource, identified by the archive
 * file and the entry name with any trailing slash removed. Most queries open the archive, look the
 * entry up by name and close it again, so nothing stays open between calls; only the stream from
 * getInputStream keeps the archive open until it is closed. Navigation (getParent, getResource,
 * getRelativePath) works on the slash-separated entry name, and when a path reaches the archive
 * root it returns a FileResource for the archive file instead of a ZipResource. Write operations
 * return null or false, or do nothing.
 */
package jp.drarelor.inkpod.model.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;

public class ZipResource implements Resource, Serializable {

	private static final long serialVersionUID = 1L;
	private File file;
	private String name;

	/**
	 * The name must not be null, since endsWith is called on it. Stripping the slash keeps a
	 * directory name such as "a/b/" in the same form as names built by getParentName, here "a/b",
	 * so the equality test in getParent and the prefix tests in getRelativePath compare like with
	 * like.
	 */
	public ZipResource(File zipFile, String name) {
		// 末尾のスラッシュは除去する
		if (name.endsWith("/")) {
			name = name.substring(0, name.length() - 1);
		}
		this.file = zipFile;
		this.name = name;
	}

	@Override
	public boolean exists() {
		// A missing archive is reported without trying to open it, and any I/O failure while
		// reading it also counts as not existing.
		if (!file.exists()) {
			return false;
		}

		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			ZipEntry entry = zipFile.getEntry(name);
			return entry != null;
		} catch (IOException ex) {
			return false;
		} finally {
			// Closing in finally releases the archive whether the lookup returns normally or
			// throws.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {
					// 何もしない
				}
			}
		}
	}

	/**
	 * An entry has no file of its own on disk, so there is no File to return.
	 */
	@Override
	public File getFile() {
		return null;
	}
	
	@Override
	public boolean isFile() {
		return false;
	}

	/**
	 * Returns the last path segment, e.g. "img/icons/a.png" gives "a.png"; a name without a slash
	 * is returned whole.
	 */
	@Override
	public String getFilename() {
		int slashIndex = name.lastIndexOf('/');
		if (slashIndex < 0) {
			return name;
		}
		return name.substring(slashIndex + 1);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		// The archive stays open while the returned stream is in use, so the caller must close
		// that stream. A missing entry closes the archive at once and yields null rather than
		// throwing.
		final ZipFile zipFile = new ZipFile(file);
		ZipEntry entry = zipFile.getEntry(name);
		if (entry == null) {
			zipFile.close();
			return null;
		}
		InputStream is = zipFile.getInputStream(entry);
		// Closing the wrapper closes the ZipFile, and closing a ZipFile also closes the input
		// streams it handed out.
		InputStream wrappedIs = new InputStream() {
			@Override
			public int read() throws IOException {
				return is.read();
			}

			@Override
			public void close() throws IOException {
				zipFile.close();
			}
		};
		
		return wrappedIs;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// 読み込み専用のリソースに出力ストリームはない
		return null;
	}

	@Override
	public boolean isWritable() {
		return false;
	}

	@Override
	public Resource getParent() {
		// For a file entry the parent is its directory; for a directory entry getDirPath returns
		// the name itself, so one more level is stripped. E.g. "a/b/c.txt" gives ZipResource
		// "a/b", directory "a/b" gives "a", and top-level "c.txt" or "a" gives the archive as a
		// FileResource. A missing entry or an I/O error gives null.
		try {
			String dir = getDirPath();
			if (dir != null && dir.equals(name)) {
				dir = getParentName(name);
				if (dir == null) {
					dir = "";
				}
			}
			if (dir == null) {
				return null;
			} else if (dir.isEmpty()) {
				return new FileResource(file);
			} else {
				return new ZipResource(file, dir);
			}
		} catch (IOException ex) {
			return null;
		}
	}
	
	/**
	 * このリソースが位置するZIPアーカイブ中のディレクトリを表すパスを返す。
	 */
	protected String getDirPath() throws IOException {
		// Returns null for a missing entry and "" for a file at the archive root, e.g. "a/b/c.txt"
		// gives "a/b" and "c.txt" gives "".
		try (ZipFile zipFile = new ZipFile(file)) {
			ZipEntry entry = zipFile.getEntry(name);
			if (entry == null) {
				return null;
			}
			if (entry.isDirectory()) {
				return name; // 自分自身がディレクトリの場合
			} else {
				String dir = getParentName(name);
				if (dir == null) {
					return "";
				}
				return dir;
			}
		}
	}
	
	/**
	 * 指定されたPathから親ディレクトリのPathを得る。
	 * パス中にスラッシュがない場合はnullを返す。
	 */
	protected static String getParentName(String name) {
		// E.g. "a/b/c" gives "a/b".
		int slashIndex = name.lastIndexOf('/');
		if (slashIndex < 0) {
			return null;
		} else {
			return name.substring(0, slashIndex);
		}
	}


	@Override
	public long length() {
		// Returns the entry's uncompressed size, or -1 when the entry is missing or the archive
		// cannot be read; ZipEntry.getSize itself also gives -1 when the size is unknown.
		try (ZipFile zipFile = new ZipFile(file)) {
			ZipEntry entry = zipFile.getEntry(name);
			if (entry == null) {
				return -1;
			}
			return entry.getSize();
		} catch (IOException ex) {
			return -1;
		}
	}
	
	@Override
	public long lastModified() {
		// Returns epoch milliseconds from ZipEntry.getTime, or -1 when the entry is missing or the
		// archive cannot be read.
		try (ZipFile zipFile = new ZipFile(file)) {
			ZipEntry entry = zipFile.getEntry(name);
			if (entry == null) {
				return -1;
			}
			return entry.getTime();
		} catch (IOException ex) {
			return -1;
		}
	}

	/**
	 * Entries are read-only, so the timestamp is left unchanged.
	 */
	@Override
	public void setLastModified(long lastModified) {
		// 何もしない
	}

	@Override
	public String getPath() throws IOException {
		// E.g. archive /tmp/x.zip and entry "a/b.png" give "jar:file:/tmp/x.zip!/a/b.png"; toURI
		// parses this same string.
		return "jar:" + file.toURI().toURL() + "!/" + name;
	}
	
	public String getZipEntryName() {
		return name;
	}

	@Override
	public String getRelativePath(Resource resource) throws IOException {
		// Only another entry can be a target. The base starts as this entry's full name and climbs
		// one directory per loop, counting levels, until the target starts with it at a segment
		// boundary; each level becomes one "../". E.g. base "a/b/c" and target "a/x/y": "a/b/c"
		// and "a/b" fail, "a" matches, count is 2, result "../../x/y".
		if (!(resource instanceof ZipResource)) {
			return null;
		}
		String name = ((ZipResource) resource).getZipEntryName();
		int count = 0;

		String baseName = this.name;
		while (true) {
			// The boundary test keeps "a/bc" from matching the base "a/b".
			if (name.startsWith(baseName) && (name.length() == baseName.length()
					|| name.charAt(baseName.length()) == '/')) {
				String relativePath = name.substring(baseName.length());
				// The leading separator checked is the "/" used in entry names.
				if (!relativePath.isEmpty() && relativePath.charAt(0) == '/') {
					relativePath = relativePath.substring(1);
				}
				for (int i = 0; i < count; i++) {
					relativePath = "../" + relativePath;
				}
				return relativePath;
			}
			baseName = getParentName(baseName);
			// A base without a slash has no parent, so the search ends there with null.
			if (baseName == null) {
				return null;
			}
			count++;
		}
	}

	@Override
	public Resource getResource(String relativePath) {
		try {
			// Relative paths resolve against the directory holding this entry, or the entry itself
			// if it is a directory; a missing entry gives null.
			String dir = getDirPath();
			if (dir == null) {
				return null;
			}
			return resolveRelationPath(dir, relativePath);
		} catch (IOException ex) {
			return null;
		}
	}
	
	/**
	 * Strips each leading "../" by moving dir up one level; climbing above the archive root gives
	 * null. Ending at the root with no path left returns the archive itself.
	 */
	private Resource resolveRelationPath(String dir, String relativePath) {
		String parentDirPrefix = "../";
		// E.g. dir "a/b" with "../../c.png": the first step leaves "a", the second leaves "" with
		// "c.png", giving ZipResource "c.png"; a third "../" would give null.
		while (relativePath.startsWith(parentDirPrefix)) {
			if (dir.isEmpty()) {
				return null; // これ以上ディレクトリをさかのぼれない場合
			}
			relativePath = relativePath.substring(parentDirPrefix.length());
			dir = getParentName(dir);
			// A top-level directory has no slash, so stepping up from it reaches the root, held as
			// the empty string.
			if (dir == null) {
				dir = "";
			}
		}
		if (dir.isEmpty()) {
			if (!relativePath.isEmpty()) {
				return new ZipResource(file, relativePath);
			}
			return new FileResource(file);
		} else {
			return new ZipResource(file, dir + '/' + relativePath);
		}
	}

	@Override
	public URI toURI() {
		try {
			// MalformedURLException is an IOException, so a bad URL, like a bad URI, gives null
			// instead of an exception.
			return new URL(getPath()).toURI();
		} catch (URISyntaxException ex) {
			return null;
		} catch (IOException ex) {
			return null;
		}
	}
}

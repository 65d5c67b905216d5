/*
 * Extends URLClassLoader so that, after the parent, it searches the given class path and every
 * .jar that FileUtils.findFiles reports under libDir, and looks up native libraries in libDir
 * first.
 */
package jp.drarelor.inkpod;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import jp.drarelor.inkpod.util.FileUtils;

public class InkpodClassLoader extends URLClassLoader {
	private File libDir;

	public InkpodClassLoader(File libDir, String classPath, ClassLoader parent) {
		super(new URL[0], parent);

		this.libDir = libDir;

		// Entries are split on the platform path separator; one whose URL cannot be formed is
		// skipped, whereas a jar from libDir that fails the same way raises an Error.
		if (classPath != null) {
			classPath = classPath.trim();
			String[] pathes = classPath.split(File.pathSeparator);
			for (String path: pathes) {
				File file = new File(path);
				try {
					addURL(file.toURI().toURL());
				} catch (MalformedURLException e) {
				}
			}
		}

		// find jar files
		List<File> files = FileUtils.findFiles(libDir, ".jar");
		for (File jarFile: files) {
			try {
				addURL(jarFile.toURI().toURL());
			} catch (MalformedURLException e) {
				throw new Error(e);
			}
		}
	}

	@Override
	protected String findLibrary(final String libname) {
		// System.mapLibraryName turns "foo" into "libfoo.so" on Linux; the first file with exactly
		// that name wins, otherwise the default lookup runs.
		final String libfname = System.mapLibraryName(libname);
		List<File> libraryList = FileUtils.findFiles(libDir, new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().equals(libfname);
			}
		});

		if (!libraryList.isEmpty()) {
			return libraryList.get(0).getAbsolutePath();
		}

		return super.findLibrary(libname);
	}
}

package jp.drarelor.inkpod;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

/**
 * Class loader that also loads classes from the package's "bin" directory.
 */
public class PackageClassLoader extends InkpodClassLoader {
	public PackageClassLoader(File dir, ClassLoader parent) {
		// The bin directory of the package is added to the class path of the loader; a malformed
		// URL is treated as fatal.
		super(dir, null, parent);
		File binDir = new File(dir, "bin");
		try {
			addURL(binDir.toURI().toURL());
		} catch (MalformedURLException e) {
			throw new Error(e);
		}
	}

	/**
	 * The resources of the package itself (its directory, jars and bin directory), without those
	 * of the parent loaders.
	 */
	public Enumeration<URL> getPackageResources(String name) throws IOException {
		return findResources(name);
	}
}

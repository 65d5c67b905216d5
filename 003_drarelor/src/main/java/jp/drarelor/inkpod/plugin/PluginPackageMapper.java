/*
 * Resolves which installed package a plugin or class belongs to, in three steps that each return
 * null when nothing matches. First it finds the local file behind the code: the script file for a
 * JSPlugin, otherwise the compiled class resource. Then it picks the first directory from the
 * subclass's getPackageDirs() that is a prefix of that file path. Finally it scans PackageConfig's
 * package properties for an entry whose "url" resolves to a local path under that directory, and
 * takes its "package.id". The properties lookups build on that id.
 */
package jp.drarelor.inkpod.plugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import jp.drarelor.inkpod.plugin.js.JSPlugin;
import jp.drarelor.updater.PackageConfig;

public abstract class PluginPackageMapper {
	
	public PluginPackageMapper() {
	}
	
	public File pluginToPackageDir(Plugin<?> pPlugin) {
		String fileName = pluginToLocalFilePath(pPlugin);
		if (fileName == null) return null;
		String dirName = localFilePathToPackageDir(fileName);
		if (dirName == null) return null;
		return new File(dirName);
	}
	
	/**
	 * Returns the "package.id" of the first configured package whose url maps into the same
	 * package directory as the plugin's file. The order of PackageConfig's collection decides the
	 * result when several entries match.
	 */
	public String pluginToPackageId(Plugin<?> pPlugin) {
		String fileName = pluginToLocalFilePath(pPlugin);
		// fileName may be null here, in which case there is no package to look up.
		if (fileName == null) return null;
		String dirName = localFilePathToPackageDir(fileName);
		if (dirName == null) return null;
		for (Properties p : PackageConfig.getInstance().getPackagePropertiesCollection()) {
			String urlText = p.getProperty("url");
			// A url that cannot be parsed raises MalformedURLException, which is an IOException,
			// so only that entry is skipped and the scan goes on.
			try {
				URL url = new URL(urlText);
				fileName = PackageConfig.getLocalLocationPath(url);
				if (fileName != null && fileName.startsWith(dirName)) {
					return p.getProperty("package.id");
				}
			}
			catch (IOException e) {
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan as pluginToPackageId, but it starts from the class's own .class resource instead
	 * of a plugin.
	 */
	public String classToPackageId(Class<?> pClass) {
		String fileName = classToLocalFilePath(pClass);
		if (fileName == null) return null;
		String dirName = localFilePathToPackageDir(fileName);
		if (dirName == null) return null;
		for (Properties p : PackageConfig.getInstance().getPackagePropertiesCollection()) {
			String urlText = p.getProperty("url");
			try {
				URL url = new URL(urlText);
				fileName = PackageConfig.getLocalLocationPath(url);
				if (fileName != null && fileName.startsWith(dirName)) {
					return p.getProperty("package.id");
				}
			}
			catch (IOException e) {
			}
		}
		
		return null;
	}
	
	public abstract File[] getPackageDirs();
	
	/**
	 * Directory paths are canonicalised, but pFileName is compared exactly as given, so it must
	 * already be in the same canonical form.
	 */
	public String localFilePathToPackageDir(String pFileName) {
		File [] dirs = getPackageDirs();
		for (File dir : dirs) {
			try {
				String path = dir.getCanonicalPath();
				// The trailing separator stops a sibling with a longer name from matching:
				// "/opt/pkgs/foo/" matches "/opt/pkgs/foo/lib/x.jar" but not
				// "/opt/pkgs/foobar/x.jar".
				if (!path.endsWith(File.separator)) {
					path = path + File.separator;
				}
				// The first directory that matches, in getPackageDirs() order, wins. A directory
				// whose canonical path fails is skipped.
				if (pFileName.startsWith(path)) return path;
			}
			catch (IOException e) {
			}
		}
		
		return null;
	}
	
	public String classToLocalFilePath(Class<?> pClass) {
		URL url = classToResourceURL(pClass);
		if (url == null) return null;
		return PackageConfig.getLocalLocationPath(url);
	}
	
	public String pluginToLocalFilePath(Plugin<?> pPlugin) {
		URL url = pluginToResourceURL(pPlugin);
		if (url == null) return null;
		return PackageConfig.getLocalLocationPath(url);
	}
	
	/**
	 * Builds the class-file resource name, for example "a.b.Foo" becomes "a/b/Foo.class" and a
	 * nested "a.B$C" becomes "a/B$C.class", and asks the class's own loader for it.
	 */
	public URL classToResourceURL(Class<?> pClass) {
		ClassLoader cl = pClass.getClassLoader();
		String resName = pClass.getName();
		resName = resName.replace('.', '/');
		resName += ".class";
		return cl.getResource(resName);
	}
	
	public URL pluginToResourceURL(Plugin<?> pPlugin) {
		URL url;
		// Script plugins are located by their source file, because their Java class belongs to the
		// host rather than to the package.
		if (pPlugin instanceof JSPlugin<?>) {
			try {
				url = ((JSPlugin<?>)pPlugin).getJsFile().toURI().toURL();
			}
			catch (MalformedURLException e) {
				return null;
			}
		}
		else {
			url = classToResourceURL(pPlugin.getClass());
		}
		
		return url;
	}
	
	public Properties classToPackageProperties(Class<?> pClass) {
		String pkgId = classToPackageId(pClass);
		if (pkgId == null) return null;
		return PackageConfig.getInstance().getPackageProperties(pkgId);
	}
	
	public Properties pluginToPackageProperties(Plugin<?> pPlugin) {
		String pkgId = pluginToPackageId(pPlugin);
		if (pkgId == null) return null;
		return PackageConfig.getInstance().getPackageProperties(pkgId);
	}

}

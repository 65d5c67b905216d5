/*
 * Reads every service definition file for an interface from a class loader, collects the class
 * names they list, and creates the services one at a time on demand. load() reads all the files up
 * front and builds an instance over the name list. Callers then alternate hasNextService() and
 * nextService(), which both use the same iterator. Class loading and creation wait until
 * nextService(), so a broken entry fails only when it is reached.
 */
package jp.drarelor.inkpod.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import jp.drarelor.inkpod.PackageClassLoader;

/**
 * サービスをJAR内のサービス定義ファイル経由でロードするためのクラス。
 */
public class ServiceLoader<T> {
	
	public static final String SERVICES_FILE_PREFIX = "META-INF/services/";
	
	private ClassLoader classLoader;
	
	private Class<T> serviceInterface;
	
	/**
	 * Single-pass cursor over the collected names; it cannot be rewound, so each loader is used
	 * once.
	 */
	private Iterator<String> serviceNameIterator;
	
	protected ServiceLoader(ClassLoader classLoader, 
			Class<T> serviceInterface, 
			List<String> serviceNameList) {
		this.classLoader = classLoader;
		this.serviceInterface = serviceInterface;
		this.serviceNameIterator = serviceNameList.iterator();
	}
	
	/**
	 * 次のサービスのインスタンスを取得する。まず、hasNextService()で次のサービスが存在することを確認すること
	 * @return 次のサービス
	 */
	public T nextService() {
		String serviceClassName = serviceNameIterator.next();
		try {
			@SuppressWarnings("unchecked")
			Class<T> serviceClass = (Class<T>)classLoader.loadClass(serviceClassName);
			// The ClassCastException raised here is caught by the RuntimeException handler below,
			// so callers get a ServiceConfigurationException, as for the other failures.
			if (!serviceInterface.isAssignableFrom(serviceClass)) {
				throw new ClassCastException(serviceClass.getName() + "->" + serviceInterface.getName());
			}
			// Needs an accessible no-argument constructor; each call makes a fresh instance.
			return serviceClass.newInstance();
		} catch (ClassNotFoundException e) {
			throw new ServiceConfigurationException(e);
		} catch (InstantiationException e) {
			throw new ServiceConfigurationException(e);
		} catch (IllegalAccessException e) {
			throw new ServiceConfigurationException(e);
		} catch (RuntimeException e) {
			throw new ServiceConfigurationException(e);
		}
	}
	
	/**
	 * 次のサービスが存在するかを調べる
	 * @return true->次のサービスが存在する、false->存在しない
	 */
	public boolean hasNextService() {
		return serviceNameIterator.hasNext();
	}
	
	public static <T> ServiceLoader<T> load(Class<T> serviceInterface) {
		return load(serviceInterface, null, null);
	}
	
	public static <T> ServiceLoader<T> load(Class<T> serviceInterface, ClassLoader classLoader) {
		return load(serviceInterface, classLoader, null);
	}
	
	public static <T> ServiceLoader<T> load(Class<T> serviceInterface, 
			ClassLoader classLoader, 
			ServiceFilter serviceFilter) {
		final String serviceFileName = SERVICES_FILE_PREFIX + serviceInterface.getName();
		
		// A null loader falls back to the thread's context loader, and that loader is also kept
		// for loading the classes later.
		if (classLoader == null) {
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		
		List<String> serviceClassNameList = new ArrayList<String>();
		
		try {
			// Every definition file with this name on the class path is read, so entries from
			// several JARs are concatenated in resource order and duplicates are kept. A package's
			// loader reads only the files of the package, not those of the program it sits on.
			Enumeration<URL> en = classLoader instanceof PackageClassLoader
					? ((PackageClassLoader)classLoader).getPackageResources(serviceFileName)
					: classLoader.getResources(serviceFileName);
			while(en.hasMoreElements()) {
				URL url = en.nextElement();
				InputStream in = null;
				try {
					in = url.openStream();
					loadServiceClassList(serviceClassNameList, in, serviceFilter);
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
		} catch (IOException e) {
			throw new ServiceConfigurationException(e);
		}
		
		return new ServiceLoader<T>(classLoader, serviceInterface, serviceClassNameList);
	}
	
	private static void loadServiceClassList(List<String> serviceClassList, 
			InputStream in, 
			ServiceFilter serviceFilter) 
			throws IOException {
		
		InputStreamReader isReader = null;
		BufferedReader reader = null;
		
		try {
			
			// Definition files are always read as UTF-8, whatever the platform default is.
			isReader = new InputStreamReader(in, "UTF-8");
			reader = new BufferedReader(isReader);
			String line = null;
			
			while((line = reader.readLine()) != null) {
				line = omitComment(line);
				line = line.trim();
				// The filter gets the trimmed name after comment removal, so the line
				// "com.example.Foo  # note" is checked as "com.example.Foo". Blank and
				// comment-only lines never reach it.
				if (line.length() > 0 && (serviceFilter==null||serviceFilter.filter(line))) {
					serviceClassList.add(line);
				}
			}
			
		} finally {
			// Closing the buffered reader also closes the wrapped reader and the stream; the inner
			// reader is closed directly only if the buffered one was never built.
			if (reader != null) {
				reader.close();
			} else if (isReader != null){
				isReader.close();
			}
		}
	}
	
	private static String omitComment(String line) {
		// Everything from the first '#' on is dropped, so a line that starts with '#' becomes
		// empty.
		int numberSignIndex = line.indexOf('#');
		if (numberSignIndex < 0) {
			return line;
		}
		
		return line.substring(0, numberSignIndex);
	}
	
}

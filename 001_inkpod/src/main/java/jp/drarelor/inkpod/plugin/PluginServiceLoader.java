/*
 * Finds Plugin classes through the service definition files visible to a class loader, and gives
 * each plugin whose host application type fits the running application to the plugin host. A
 * filter runs while the definition files are read and drops class names whose package the update
 * service reports as disabled, so those classes are never loaded.
 */
package jp.drarelor.inkpod.plugin;


import jp.drarelor.updater.PackageConfig;
import jp.drarelor.updater.PackageStatus;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.version.VersionFormatException;

/**
 * プラグインをJAR内のサービス定義ファイル経由でロードするためのクラス
 */
public class PluginServiceLoader<T> implements PluginLoader<T> {
	
	/** バージョン・パッケージ情報をもとにしたロードフィルタのためのサービスフィルタ */
	private ServiceFilter serviceFilter = new ServiceFilter() {
		// Only disabled packages are excluded: the class is kept when there is no update service,
		// no package id for the class, a version that cannot be parsed, or no package status.
		public boolean filter(String className) {
			if (updateService == null) {
				return true;
			}
			
			String id = PackageConfig.getInstance().getPackageIdFromClassName(className, classLoader);
			if (id == null) {
				return true;
			}
			
			PackageStatus ps = null;
			try {
				ps = updateService.getPackageById(id);
			} catch (VersionFormatException e) {
				return true;
			}
			
			return ps == null || !ps.isDisabled();
		}
	};
	
	/** 更新サービス */
	private UpdateService updateService = null;
	
	/** プラグインロードに使用するクラスローダー */
	private ClassLoader classLoader;
	
	public PluginServiceLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}
	
	public PluginServiceLoader(UpdateService updateService, ClassLoader classLoader) {
		this.updateService = updateService;
		this.classLoader = classLoader;
	}

	public void loadPlugins(InternalPluginHost<T> pluginHost) 
			throws PluginLoadingException {
		@SuppressWarnings("unchecked")
		ServiceLoader<Plugin> loader = ServiceLoader.load(Plugin.class, classLoader, serviceFilter);
		// A plugin whose host type query throws is skipped, but an exception from creating a
		// plugin in nextService is not caught here and ends the whole load.
		while(loader.hasNextService()) {
			@SuppressWarnings("unchecked")
			Plugin<T> plugin = loader.nextService();
			Class hostApplicationClass;
			try {
				hostApplicationClass = plugin.getHostApplicationType();
			} catch (Throwable e) {
				continue;
			}
			if (hostApplicationClass.isAssignableFrom(pluginHost.getApplication().getClass())) {
				pluginHost.addPlugin(plugin);
			}
		}
	}
	
}

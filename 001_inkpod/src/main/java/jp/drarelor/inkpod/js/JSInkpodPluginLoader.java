/*
 * Loads JavaScript plugins for the PInkpod host, building each as a JSInkpodPlugin. It filters the
 * candidate files against the update service and leaves out plugins whose package is disabled. The
 * package id of each file is resolved from its URL through the shared PackageConfig.
 */
package jp.drarelor.inkpod.js;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import jp.drarelor.inkpod.pi.PInkpod;
import jp.drarelor.inkpod.plugin.InternalPluginHost;
import jp.drarelor.inkpod.plugin.js.JSPlugin;
import jp.drarelor.inkpod.plugin.js.JSPluginLoader;
import jp.drarelor.updater.PackageConfig;
import jp.drarelor.updater.PackageStatus;
import jp.drarelor.updater.UpdateService;
import jp.drarelor.updater.version.VersionFormatException;

import org.mozilla.javascript.Scriptable;

public class JSInkpodPluginLoader extends JSPluginLoader<PInkpod> {

    private UpdateService updateService;

    public JSInkpodPluginLoader(InternalPluginHost<PInkpod> pluginHost,
            UpdateService updateService,
            File packageDir, ClassLoader classLoader) {

        super(pluginHost, packageDir, classLoader);
        this.updateService = updateService;
    }

    protected JSPlugin<PInkpod> createPlugin(File file,
            Scriptable globalScope, Scriptable pluginObject) {

        return new JSInkpodPlugin(file, globalScope, pluginObject,
                getApplicationClassLoader());
    }

    @Override
    protected File[] findJSPluginFiles() {

        File[] files = super.findJSPluginFiles();
        PackageConfig packageConfig = PackageConfig.getInstance();
        List<File> loadList = new ArrayList<File>();

        // A file whose URL conversion or package lookup throws is skipped, so it never reaches the
        // load list.
        for (File file : files) {

            String id;
            try {
                id = packageConfig.getPackageIdFromURL(file.toURI().toURL());
                PackageStatus packageStatus =
                        updateService.getPackageById(id);

                // A file with no known package status is loaded; one whose package is known is
                // loaded unless it is marked disabled.
                if (packageStatus == null || !packageStatus.isDisabled()) {
                    loadList.add(file);
                }
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            } catch (VersionFormatException e) {
            }
        }

        // The result keeps the order returned by the base class.
        return loadList.toArray(new File[loadList.size()]);
    }
}

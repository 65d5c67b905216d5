/*
 * Picks a file chooser factory for the current platform.
 */
package jp.drarelor.widget.filechooser;

import jp.drarelor.widget.EnvironmentUtils;

public class FileChooserFactoryBuilder {

    /**
     * Create file chooser factory.
     *
     * @return {@link jp.drarelor.widget.filechooser.FileChooserFactory}
     */
    public static FileChooserFactory createFactory() {
        // A new factory is built on each call; nothing is cached.
        if (EnvironmentUtils.isMac()) return new MacFileChooserFactory();
        return new DefaultFileChooserFactory();
    }

}

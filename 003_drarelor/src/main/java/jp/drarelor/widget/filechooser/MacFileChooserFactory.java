/*
 * Produces Swing file choosers whose file system view is wrapped in MacFileSystemView, so mounted
 * volumes appear among the roots.
 */
package jp.drarelor.widget.filechooser;

import javax.swing.JFileChooser;

/**
 * Create mac style file chooser.
 */
public class MacFileChooserFactory implements FileChooserFactory {

    @Override
    public JFileChooser create() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSystemView(new MacFileSystemView(fc.getFileSystemView()));
        return fc;
    }

    @Override
    public <T extends JFileChooser> T create(T fc) throws UnsupportedOperationException {
        // Wraps the given chooser's current view in place and returns that same instance.
        fc.setFileSystemView(new MacFileSystemView(fc.getFileSystemView()));
        return fc;
    }

}

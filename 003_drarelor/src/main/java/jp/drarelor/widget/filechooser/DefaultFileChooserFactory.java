/*
 * Supplies stock Swing file choosers without any platform-specific adjustment.
 */
package jp.drarelor.widget.filechooser;

import javax.swing.JFileChooser;

/**
 * Just return normal FileChooser.
 *
 */
public class DefaultFileChooserFactory implements FileChooserFactory {

    @Override
    public JFileChooser create() {
        return new JFileChooser();
    }

    @Override
    public <T extends JFileChooser> T create(T fc) throws UnsupportedOperationException {
        // Hands back the same chooser untouched; this factory never throws here.
        return fc;
    }

}

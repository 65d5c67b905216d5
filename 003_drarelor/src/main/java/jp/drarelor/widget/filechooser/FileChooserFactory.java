package jp.drarelor.widget.filechooser;

import javax.swing.JFileChooser;

/**
 * File chooser factory.
 *
 */
public interface FileChooserFactory {

    /**
     * Create normal file chooser.
     *
     * @return New file chooser.
     */
    public JFileChooser create();

    /**
     * Create and customize given chooser.
     * <p>if this factory does not support converting exist JFileChooser to create a new one, throw an exception.</p>
     *
     * @param <T> JFileChooser family.
     * @param fc {@link javax.swing.JFileChooser}
     * @throws UnsupportedOperationException if this factory does not support converting exist JFileChooser to create a new one.
     * @return Customized file chooser.
     */
    public <T extends JFileChooser> T create(T fc) throws UnsupportedOperationException;

}

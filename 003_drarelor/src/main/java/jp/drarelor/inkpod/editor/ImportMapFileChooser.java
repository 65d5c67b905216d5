/*
 * File chooser whose dialog gains a checkbox under the chooser for keeping the objects' original
 * coordinates; isKeepLocation reads that choice after the dialog closes.
 */
package jp.drarelor.inkpod.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class ImportMapFileChooser extends JFileChooser {

    private JCheckBox keepLocationButton;

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        JDialog dialog = super.createDialog(parent);

        JPanel accessoryPanel = new JPanel();
        accessoryPanel.setLayout(new BoxLayout(accessoryPanel, BoxLayout.Y_AXIS));
        keepLocationButton = new JCheckBox("元の座標を維持");
        keepLocationButton.setSelected(false);
        accessoryPanel.add(keepLocationButton);
        accessoryPanel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));

        dialog.getContentPane().add(accessoryPanel, BorderLayout.SOUTH);
        Dimension size = getPreferredSize();
        Dimension panelSize = accessoryPanel.getPreferredSize();
        // Grows the chooser's preferred height by the checkbox panel's height so packing keeps the
        // file area at its previous size.
        setPreferredSize(new Dimension(size.width, size.height + panelSize.height));
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        return dialog;
    }

    /**
     * Valid only after a dialog has been created; before that the checkbox field is null.
     */
    public boolean isKeepLocation() {
        return this.keepLocationButton.isSelected();
    }
}

/*
 * Modal dialog that shows the palettes of an ObjectShapePaletteGroupList by their labels and lets
 * the user pick one. showDialog fills the list, sets the message and the position, makes the
 * dialog visible and returns isOk(). okAction, which a double left-click also calls, marks the
 * result as OK and closes the dialog only when a palette is selected. getSelectedPalette reads the
 * choice back afterwards.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.gui.AbstractModalDialog;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;

public class SelectPaletteGroupDialog extends AbstractModalDialog {
    
    private JLabel messageLabel;
    private JList paletteList;
    private DefaultListModel paletteListModel;

    public SelectPaletteGroupDialog(Dialog owner) {
        super(owner);
        init();
        // All three constructors call init() and then set the size to 400x300.
        setSize(400, 300);
    }

    public SelectPaletteGroupDialog(Frame owner) {
        super(owner);
        init();
        setSize(400, 300);
    }

    public SelectPaletteGroupDialog(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        init();
        setSize(400, 300);
    }

    @Override
    protected Component createMainPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        // メッセージ
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 3, 5, 3);
        // The label text stays empty until showDialog sets the message.
        panel.add(messageLabel = new JLabel(""), gc);
        
        gc = new GridBagConstraints();
        // パレット一覧
        gc.gridx = 0;
        gc.gridy = 1;
        // Only the list row has weight, so it takes all the extra space while the message row
        // keeps its natural height.
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 3, 5, 3);
        // Holds ObjectShapePalette objects, which getSelectedPalette casts back and
        // PaletteGroupRenderer shows by label.
        paletteListModel = new DefaultListModel();
        panel.add(new JScrollPane(paletteList = new JList(paletteListModel),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), gc);
        
        paletteList.setCellRenderer(new PaletteGroupRenderer());
        paletteList.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double left-click on the list acts like OK, and a single click only changes
                // the selection.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    okAction();
                }
            }
        });
        
        return panel;
    }
    
    @Override
    protected void okAction() {
        // With no palette selected, this does nothing and the dialog stays open.
        if (getSelectedPalette() != null) {
            setOk(true);
            close();
        }
    }
    
    public ObjectShapePalette getSelectedPalette() {
        // Returns null when no row is selected.
        return (ObjectShapePalette) paletteList.getSelectedValue();
    }
            
    public boolean showDialog(Point p, String message, ObjectShapePaletteGroupList paletteGroupList) {
        // Palettes are appended to whatever the model already holds, so calling this twice on the
        // same dialog lists each palette twice.
        for (ObjectShapePalette palette : paletteGroupList.getPaletteList()) {
            paletteListModel.addElement(palette);
        }
                
        messageLabel.setText(message);
        // A null point centres the dialog relative to its owner.
        if (p != null){
            setLocation(p);
        } else {
            setLocationRelativeTo(getOwner());
        }
        setVisible(true);
        return isOk();
    }
    
    private static class PaletteGroupRenderer extends DefaultListCellRenderer {
        
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            
            // Values that are not palettes are passed through unchanged to the default renderer.
            if (value instanceof ObjectShapePalette) {
                ObjectShapePalette palette = (ObjectShapePalette) value;
                value = palette.getLabel();
            }
            
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

}

package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.model.map.MapLayer;

/**
 * Shows a map layer by its label. Any other value, including null, renders as empty text.
 */
public class MapLayerListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text = "";
        if (value instanceof MapLayer) {
            text = ((MapLayer) value).getLabel();
        }
        // The label text is passed on instead of the layer, so the default renderer shows it as a
        // string with the usual selection colors.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}

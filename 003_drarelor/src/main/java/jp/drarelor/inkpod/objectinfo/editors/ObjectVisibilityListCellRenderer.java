/*
 * Shows each ObjectVisibility value in the list as a Japanese caption, "always visible" or
 * "visible only while editing"; any other value, including null, renders as empty text.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.model.ObjectVisibility;

public class ObjectVisibilityListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(
        JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text = "";
        if (value == ObjectVisibility.VISIBLE) {
            text = "常に可視";
        } else if (value == ObjectVisibility.VISIBLE_ONLY_IN_EDITING) {
            text = "編集中のみ可視";
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}

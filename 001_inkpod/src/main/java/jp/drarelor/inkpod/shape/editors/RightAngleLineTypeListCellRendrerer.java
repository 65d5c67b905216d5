/*
 * Shows each RightAngleLineType in a list or combo box as a label naming its horizontal and
 * vertical segments in order, instead of the constant's name.
 */
package jp.drarelor.inkpod.shape.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.shape.RightAngleLineType;

public class RightAngleLineTypeListCellRendrerer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String text = "";
        if (value == RightAngleLineType.HORIZONTAL){
            text = "垂直 - 水平 - 垂直";
        }
        else if (value == RightAngleLineType.VERTICAL){
            text = "水平 - 垂直 - 水平";
        }
        else if (value == RightAngleLineType.HORIZONTAL_VERTICAL){
            text = "水平 - 垂直";
        }
        else if (value == RightAngleLineType.VERTICAL_HORIZONTAL){
            text = "垂直 - 水平";
        }
        // The label, not the enum, is passed on, so the default renderer paints plain text. Any
        // other value, null included, shows as an empty cell.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}

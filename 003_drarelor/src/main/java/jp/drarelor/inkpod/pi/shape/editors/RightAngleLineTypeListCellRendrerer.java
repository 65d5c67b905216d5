/*
 * Renders RightAngleLineType list entries as fixed text labels that spell out the sequence of
 * segment directions; any other value, including null, shows as an empty string.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.RightAngleLineType;

public class RightAngleLineTypeListCellRendrerer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList list,
			Object value, int index, boolean isSelected, boolean cellHasFocus) {

		String text = "";
		if (value == RightAngleLineType.HORIZONTAL) {
			text = "垂直 - 水平 - 垂直";
		} else if (value == RightAngleLineType.VERTICAL) {
			text = "水平 - 垂直 - 水平";
		} else if (value == RightAngleLineType.HORIZONTAL_VERTICAL) {
			text = "水平 - 垂直";
		} else if (value == RightAngleLineType.VERTICAL_HORIZONTAL) {
			text = "垂直 - 水平";
		}
		
		// Passing the label rather than the value lets the default renderer keep handling
		// selection colours and the focus border.
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}

/*
 * Shows each RightAngleLineType constant in a list as a fixed Japanese label naming its sequence
 * of segment directions.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import jp.drarelor.inkpod.pi.shape.RightAngleLineType;

/**
 * 直角線タイププロパティの表示用セルレンダラ.
 * 
 */
public class RightAngleLineTypeListCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		// Constants are matched by identity; null or any other value falls through to an empty
		// label.
		String text = "";
		// テキスト
		if (value == RightAngleLineType.HORIZONTAL) { 
			text = "垂直 - 水平 - 垂直";
		} else if (value == RightAngleLineType.VERTICAL) {
			text = "水平 - 垂直 - 水平";
		} else if (value == RightAngleLineType.HORIZONTAL_VERTICAL) {
			text = "水平 - 垂直";
		} else if (value == RightAngleLineType.VERTICAL_HORIZONTAL) {
			text = "垂直 - 水平";
		}
		// The label text is passed in place of the value, so the default renderer draws that text
		// rather than the constant's toString.
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}

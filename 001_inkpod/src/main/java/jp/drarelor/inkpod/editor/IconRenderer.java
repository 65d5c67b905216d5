package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/*
 * アイコン描画用の TableCellRenderer
 */
public class IconRenderer extends JLabel implements TableCellRenderer {


	/**
	 * Opaque is required, or the background set for selection would not be painted.
	 */
	public IconRenderer() {
		//明示的に背景色を設定するので
		setOpaque(true);
	}


	/**
	 * this method is called each time a cell in a column
	 * using this renderer needs to be rendered.
	 */
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {

		// A value that is not an Icon throws ClassCastException, and a null value clears the icon.
		Icon icon = (Icon)value;
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		}
		else {
			setBackground(table.getBackground());
		}

		setIcon(icon);

		return this;
	}

	/**
	 * With an icon set, the maximum size is exactly the icon's size, so a layout cannot stretch
	 * the cell.
	 */
	public Dimension getMaximumSize() {
		if (getIcon() == null) {
			return super.getMaximumSize();
		}
		int width = getIcon().getIconWidth();
		int height = getIcon().getIconHeight();
		return new Dimension(width, height);
	}
}

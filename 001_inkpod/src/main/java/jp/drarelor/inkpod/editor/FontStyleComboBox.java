/*
 * Offers the four AWT style combinations (plain, bold, italic, and bold with italic) in a
 * drop-down list whose cells and push button are drawn in the style they stand for. The
 * constructor fills a DefaultListModel from STYLES and selects the first entry. It then listens
 * for "selectedItem" property changes and applies a 12-point SansSerif font of the chosen style to
 * itself and its button. createList supplies a JList whose renderer shows each FontStyle's label
 * in its own style, and getSelectedFontStyle reads the current item back as a FontStyle.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PushableListComboBox;

public class FontStyleComboBox extends PushableListComboBox<JList, Object> {

	public static class FontStyle {

	    private String label;

		private int style;


		public FontStyle(String label, int style) {
			this.label = label;
			this.style = style;
		}

		public String getLabel() {
	        return label;
        }

		public int getStyle() {
	        return style;
        }

	}

	/**
	 * Order matters: index 0 is the plain entry the constructor selects, and the last entry
	 * combines flags, since BOLD | ITALIC gives 3.
	 */
	public static final FontStyle[] STYLES = {
		new FontStyle("標準", java.awt.Font.PLAIN),
		new FontStyle("太字", java.awt.Font.BOLD),
		new FontStyle("斜体", java.awt.Font.ITALIC),
		new FontStyle("太字,斜体", java.awt.Font.BOLD | java.awt.Font.ITALIC)
	};

    public FontStyleComboBox(Action action) {
	    super(action);

	    DefaultListModel model = new DefaultListModel();
	    for (FontStyle style : STYLES) {
	    	model.addElement(style);
	    }

	    setBorder(javax.swing.BorderFactory.createEtchedBorder());
	    getList().setModel(model);
		// The listener is registered only after this call, so any change event this initial
		// selection fires reaches no listener, and the font stays at the component default until
		// the style changes again.
		setSelectedIndex(0);

	    //選択変更
	    addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				Object value = getSelectedItem();
				// The instanceof test already rejects null; a selected item that is not a
				// FontStyle leaves both fonts unchanged.
				if (value != null && value instanceof FontStyle) {
					FontStyle style = (FontStyle)value;
					Font font = new Font("SansSerif", style.getStyle(), 12);
			        setFont(font);
			        getButton().setFont(font);
				}
			}
	    });

	    getButton().setAction(action);
		getButton().setBorder(BorderFactory.createEmptyBorder(3, 2, 3, 2));
		setItemFocusable(true);
    }

	@Override
	protected JList createList() {
    	JList list = new JList();
		list.setOpaque(true);
		list.setCellRenderer(new FontStyleListCellRenderer());
		return list;
	}


	/**
	 * Returns null both when nothing is selected and when the selected item is not a FontStyle.
	 */
	public FontStyle getSelectedFontStyle() {
		Object value = getSelectedItem();
		if (value == null) {
			return null;
		}

		if (!(value instanceof FontStyle)) {
			return null;
		}

		return (FontStyle)value;
	}



	private static class FontStyleListCellRenderer extends DefaultListCellRenderer {

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		    Font font = null;
		    String text = "";
			// A null or non-FontStyle value renders as empty text in the list's default font.
			if (value != null && value instanceof FontStyle) {
				FontStyle style = (FontStyle)value;
				font = new Font("SansSerif", style.getStyle(), 12);
				text = style.getLabel();
			}

		    Component c = super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		    if (font != null) {
				c.setFont(font);
		    }

			// The cell is opaque only while selected, so unselected cells let the list's own
			// background show through.
			setOpaque(isSelected);
			return c;
		}

	}

	@Override
    public Dimension getMinimumSize() {
	    // The minimum width is raised to the preferred width so a layout cannot squeeze the label,
	    // while the minimum height is kept as the superclass reports it.
	    Dimension size = super.getMinimumSize();
	    Dimension prefSize = super.getPreferredSize();
	    return new Dimension(prefSize.width, size.height);
    }

}

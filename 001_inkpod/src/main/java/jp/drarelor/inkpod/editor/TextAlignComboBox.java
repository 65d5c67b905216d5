/*
 * A pushable combo box whose popup shows a TextAlignList grid of the nine TextAlign values,
 * starting at LEFT_TOP. The selection is read back as a TextAlign or split into its horizontal and
 * vertical parts, and null is passed through when nothing valid is selected.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;

import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PopupWindowEvent;
import jp.drarelor.inkpod.gui.PopupWindowListener;
import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.pi.shape.HorizontalAlign;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

/**
 * The combo box for selecting text align.
 */
@SuppressWarnings("serial")
public class TextAlignComboBox extends PushableListComboBox<TextAlignList, TextAlign> {

    public TextAlignComboBox(Action action) {
        super(action);
        this.setBorder(BorderFactory.createEtchedBorder());

        Dimension prefSize = this.getPreferredSize();
        // The maximum width is the preferred width plus 2 and the height is unbounded, so a layout
        // can stretch the box vertically but not horizontally: a preferred width of 40 caps the
        // width at 42.
        this.setMaximumSize(new Dimension(prefSize.width + 2, Integer.MAX_VALUE));
        this.setSelectedItem(TextAlign.LEFT_TOP);
        this.getButton().setAction(action);
        this.setItemFocusable(true);
    }

    /**
     * Returns null both when nothing is selected and when the selected value is of another type.
     */
    public TextAlign getSelectedAlign() {
        Object value = this.getSelectedItem();
        if(value == null || !(value instanceof TextAlign)) {
            return null;
        }
        else {
            return (TextAlign)value;
        }
    }

    /**
     * A null from getSelectedAlign passes straight through, here and in getSelectedVerticalAlign.
     */
    public HorizontalAlign getSelectedHorizontalAlign() {
        TextAlign align = this.getSelectedAlign();
        if(align == null) {
            return null;
        }
        else {
            return align.getHorizontalAlign();
        }
    }

    public VerticalAlign getSelectedVerticalAlign() {
        TextAlign align = this.getSelectedAlign();
        if(align == null) {
            return null;
        }
        else {
            return align.getVerticalAlign();
        }
    }

    /**
     * Packs the popup window each time it is shown, so its size follows the list's current
     * preferred size.
     */
    protected PopupWindow createPopupWindow(TextAlignList list) {
        final PopupWindow window = super.createPopupWindow(list);

        window.addPopupWindowListener(new PopupWindowListener() {
            public void popupWindowBecomeVisible(PopupWindowEvent event) {
                window.pack();
            }
            public void popupWindowBecomeInvisible(PopupWindowEvent event) {
            }
        });

        return window;
    }

    /**
     * Each call returns a new list, already filled and with LEFT_TOP selected.
     */
    protected TextAlignList createList() {
        return new TextAlignList();
    }
}

/*
 * List cell renderer for bookmark items that shows the item's label, or the referenced node's text
 * when the label is null or empty, always with the one bookmark icon given at construction.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import jp.drarelor.inkpod.model.cmd.EntityNotFoundException;
import jp.drarelor.inkpod.model.map.BookmarkItem;
import jp.drarelor.inkpod.model.map.MapDataModel;
import jp.drarelor.inkpod.model.map.NodeObject;

/**
 * ブックマークのリストセルレンダラ
 */
public class BookmarkItemListCellRenderer extends DefaultListCellRenderer {
    /** マップデータ */
    private MapDataModel model;

    /** ブックマークアイコン */
    private Icon icon;

    /**
     * コンストラクタ
     * 
     * @param model マップデータ
     * @param icon ブックマークアイコン
     */
    public BookmarkItemListCellRenderer(MapDataModel model, Icon icon) {
        this.model = model;
        this.icon = icon;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // Non-bookmark values, and bookmarks whose node can no longer be found in the map data,
        // render as empty text.
        String text = "";
        if (value instanceof BookmarkItem) {
            String label = ((BookmarkItem)value).getLabel();
            if (label != null && !label.isEmpty()) {
                text = label;
            } else {
                // ラベルがない場合はノードのテキスト
                try {
                    NodeObject node =
                            ((BookmarkItem)value).getObjectReference().getEntity(model);
                    text = node.getText();
                } catch (EntityNotFoundException e) {
                    // 実体はなし
                }
            }
        }
        // The text rather than the item is passed up so the default renderer displays it; for a
        // non-Icon value the default renderer clears the icon, which is why setIcon must come
        // after this call.
        Component comp = super.getListCellRendererComponent(
                list, text, index, isSelected, cellHasFocus);
        setIcon(icon);
        return comp;
    }
}

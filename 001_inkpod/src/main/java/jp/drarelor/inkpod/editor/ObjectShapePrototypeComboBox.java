/*
 * Provides a pushable combo-box palette whose popup list shows object shape prototypes in a
 * wrapping grid. createList builds a horizontally wrapping JList drawn by an
 * ObjectShapePrototypeRenderer with 60x60 cells. It also listens for model replacement so that the
 * visible row count follows the item count and the column limit. The configuration and cell-size
 * setters forward to the renderer created in createList.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトシェイプコンボボックスパレット
 */
@SuppressWarnings("serial")
public class ObjectShapePrototypeComboBox<T extends MapObject<T>> extends
        PushableListComboBox<JList,ObjectShape<T>> {

    private ObjectShapePrototypeRenderer renderer;

    /**
     * Cells per row, used by updateVisibleRowCount to turn the item count into a row count.
     */
    private int maxColumnCount = 4;

    public ObjectShapePrototypeComboBox(Action action) {
        super(action);
        getButton().setAction(action);
        setBorder( BorderFactory.createEtchedBorder() );
        setItemFocusable(true);
    }

    public void setMaxColumnCount(int maxColumnCount) {
        this.maxColumnCount = maxColumnCount;
        // Re-derives the row count at once so the popup height follows the new column limit.
        this.updateVisibleRowCount();
    }

    public int getMaxColumnCount() {
        return maxColumnCount;
    }

    @Override
    protected JList createList() {
        JList list = new JList();
        // HORIZONTAL_WRAP fills each row left to right; the initial 6 rows are replaced as soon as
        // updateVisibleRowCount runs.
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.setVisibleRowCount(6);
        list.setCellRenderer(
                renderer = new ObjectShapePrototypeRenderer(list, new Dimension(60,60)));
        // setModel fires a "model" property change, so swapping in a new list model recomputes the
        // rows from its size.
        list.addPropertyChangeListener("model", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateVisibleRowCount();
            }
        });
        return list;
    }

    @Override
    protected PopupWindow createPopupWindow(JList list) {
        PopupWindow listPane = super.createPopupWindow(list);
        // 最大高さ
        listPane.setMaxWindowHeight(600);
        return listPane;
    }

    protected void updateVisibleRowCount() {
        JList list = getList();
        int size = list.getModel().getSize();
        // Rows are the ceiling of items divided by columns, e.g. 9 prototypes with 4 columns give
        // ceil(2.25) = 3 rows; an empty model gives 0.
        list.setVisibleRowCount( (int)Math.ceil(size/(double)maxColumnCount) );
    }

    public void setMapEditorConfiguration(MapEditorConfiguration mapEditorConfiguration) {
        renderer.setMapEditorConfiguration(mapEditorConfiguration);
    }

    public void setPreferredCellSize(Dimension size) {
        renderer.setPreferredCellSize(size);
        // revalidate lets the list lay out again with the renderer's new preferred size.
        revalidate();
    }
}

/*
 * Keeps a pushable combo box's selected shape equal to the selectedShape of an
 * ObjectShapePaletteGroupList in both directions, and runs a supplied Action on the box's action
 * events. Three listeners share one updatingSelectedItem flag. Whichever side changes first sets
 * the flag before copying its value to the other side, so the echoed property change returns at
 * once instead of bouncing back. A listener on the dropdown list's model property moves the
 * palette listener from the old group list to the new one. getMaximumSize can pin the width to the
 * preferred width.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PopupWindowEvent;
import jp.drarelor.inkpod.gui.PopupWindowListener;
import jp.drarelor.inkpod.gui.PushableComboBoxButton;
import jp.drarelor.inkpod.gui.PushableGroupListComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.shape.ObjectShape;

public abstract class AbstractObjectShapePaletteGroupListComboBox<C extends ObjectShapePaletteGroupListList> extends PushableGroupListComboBox<C, ObjectShape<? extends MapObject>> implements ObjectShapePaletteComboBoxComponent {
    /**
     * This is the palette-to-box direction: when the group list's selectedShape changes, the new
     * shape is copied into this combo box.
     */
    private PropertyChangeListener paletteSelectionChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // 無限ループを避ける
            if (updatingSelectedItem) {
                return;
            }

            // 選択項目を更新することを通知
            updatingSelectedItem = true;

            try {
                setSelectedItem(((ObjectShapePaletteGroupListList) getList()).getModel().getPaletteGroupList().getSelectedShape());
            }
            finally {
                // The finally block clears the flag even if setSelectedItem throws, so one failure
                // does not silence later updates.
                updatingSelectedItem = false;
            }
        }
    };

    /**
     * True while a selection is being copied from one side to the other. Each listener here
     * returns at once when it is set: a box change calls setSelectedShape, the palette fires
     * selectedShape, and the palette listener sees the flag and stops.
     */
    private boolean updatingSelectedItem = false;

    public AbstractObjectShapePaletteGroupListComboBox(final Action action) {
        // ActionをボタンとComboBoxのActionListenerに接続
        getButton().setAction(action);
        getButton().setToolTipText(null);
        setBorder(BorderFactory.createEtchedBorder());
        // The box's own action events are forwarded to the same Action as the button.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action.actionPerformed(e);
            }
        });

        // 選択項目の設定
        if (((ObjectShapePaletteGroupListList) getList()).getModel().getPaletteGroupList() != null) {
            setSelectedItem(((ObjectShapePaletteGroupListList) getList()).getModel().getPaletteGroupList().getSelectedShape());
            installPaletteListener(((ObjectShapePaletteGroupListList) getList()).getModel().getPaletteGroupList());
        }

        // 選択項目変更時イベントの登録
        addPropertyChangeListener("selectedItem", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // 無限ループを避ける
                if (updatingSelectedItem) {
                    return;
                }

                // 選択項目を更新することを通知
                updatingSelectedItem = true;

                try {
                    ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) getSelectedItem();
                    ((ObjectShapePaletteGroupListList) getList()).getModel().getPaletteGroupList().setSelectedShape(shape);
                }
                finally {
                    updatingSelectedItem = false;
                }

                // 再レイアウトさせる
                revalidate();
            }
        });

        // モデルが交換されたときのイベント
        ((ObjectShapePaletteGroupListList) getList()).addPropertyChangeListener("model", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // instanceof also rejects a null old value, so the first model assignment skips
                // the uninstall.
                if (evt.getOldValue() instanceof ObjectShapePaletteGroupListModel) {
                    ObjectShapePaletteGroupListModel oldListModel = (ObjectShapePaletteGroupListModel) evt.getOldValue();
                    if (oldListModel.getPaletteGroupList() != null) {
                        uninstallPaletteListener(oldListModel.getPaletteGroupList());
                    }
                }

                // 選択項目を更新することを通知
                updatingSelectedItem = true;

                try {
                    // 選択状態を更新
                    ObjectShapePaletteGroupList list = ((ObjectShapePaletteGroupListList) getList()).getModel().getPaletteGroupList();
                    if (list != null) {
                        setSelectedItem(list.getSelectedShape());
                    }
                }
                finally {
                    updatingSelectedItem = false;
                }

                // The listener is attached only after the selection has been synced and the flag
                // cleared. A null model or group list leaves no palette listener attached.
                ObjectShapePaletteGroupListModel listModel = ((ObjectShapePaletteGroupListList) getList()).getModel();
                if (listModel != null && listModel.getPaletteGroupList() != null) {
                    installPaletteListener(listModel.getPaletteGroupList());
                }
            }
        });
    }

    /**
     * The push button draws the current item with the dropdown list's cell renderer. An
     * ObjectShapeStylePaletteRenderer has its border reset each time the button fetches it.
     */
    protected PushableComboBoxButton createButton() {
        return new PushableComboBoxButton(new JList(), ((ObjectShapePaletteGroupListList) getList()).getCellRenderer()) {
            @Override
            protected Component getRendererComponent() {
                Component c = super.getRendererComponent();
                if (c instanceof ObjectShapeStylePaletteRenderer) {
                    ((ObjectShapeStylePaletteRenderer) c).resetBorder();
                }
                return c;
            }
        };
    }

    @Override
    protected PopupWindow createPopupWindow(C list) {
        PopupWindow popupWindow = super.createPopupWindow(list);

        popupWindow.addPopupWindowListener(new PopupWindowListener() {
            public void popupWindowBecomeVisible(PopupWindowEvent event) {
            }

            // Clearing the mouse-over value when the popup hides keeps a stale hover highlight
            // from showing on the next opening.
            public void popupWindowBecomeInvisible(PopupWindowEvent event) {
                ((ObjectShapePaletteGroupListList) getList()).setMouseOverValue(null);
                repaint();
            }
        });

        return popupWindow;
    }

    public ObjectShapePaletteListComponent getDropdownList() {
        return (ObjectShapePaletteListComponent) getList();
    }

    /**
     * Install and uninstall must be called with the same group list, or the shared listener stays
     * attached to the old one.
     */
    private void installPaletteListener(ObjectShapePaletteGroupList paletteGroupList) {
        paletteGroupList.addPropertyChangeListener("selectedShape", paletteSelectionChangeListener);
    }

    private void uninstallPaletteListener(ObjectShapePaletteGroupList paletteGroupList) {
        paletteGroupList.removePropertyChangeListener("selectedShape", paletteSelectionChangeListener);
    }

    // 幅が伸びすぎないように制限を行うためのフラグ管理
    private boolean limitMaximumWidth = true;

    public boolean isLimitMaximumWidth() {
        return limitMaximumWidth;
    }

    public void setLimitMaximumWidth(boolean limieMaximumWidth) {
        this.limitMaximumWidth = limieMaximumWidth;
    }

    @Override
    public Dimension getMaximumSize() {
        // With limiting off, the superclass maximum is used unchanged.
        if (!limitMaximumWidth) {
            return super.getMaximumSize();
        }
        // The width is capped at the preferred width while the height keeps the superclass
        // maximum, so a preferred size of 120x24 with a superclass maximum of 500x40 gives 120x40.
        Dimension prefSize = getPreferredSize();
        Dimension maxSize = super.getMaximumSize();
        return new Dimension(prefSize.width, maxSize.height);
    }
}

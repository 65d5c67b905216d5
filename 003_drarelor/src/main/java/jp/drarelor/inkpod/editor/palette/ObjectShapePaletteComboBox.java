/*
 * Binds a pushable list combo box to an ObjectShapePalette, so that the box's shape and the
 * palette's selected shape for the subclass's map object type stay equal, and runs a supplied
 * Action on the box's action events. Subclasses choose the object type through getMapObjectType. A
 * shared updatingSelectedItem flag stops each side's update from echoing back. A listener on the
 * dropdown list's model property moves the palette listener and resyncs the selection when the
 * model is swapped. getMaximumSize can pin the width to the preferred width.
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

import jp.drarelor.inkpod.gui.PopupWindow;
import jp.drarelor.inkpod.gui.PopupWindowEvent;
import jp.drarelor.inkpod.gui.PopupWindowListener;
import jp.drarelor.inkpod.gui.PushableComboBoxButton;
import jp.drarelor.inkpod.gui.PushableComboBoxComponent;
import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * オブジェクトの形をパレットから選択するコンボボックス
 */
public abstract class ObjectShapePaletteComboBox<C extends ObjectShapePaletteDropdownList> extends PushableListComboBox<C,
        ObjectShape<? extends MapObject>> implements ObjectShapePaletteComboBoxComponent {
    /**
     * Fires for both selectedNodeShape and selectedRelationShape, and always rereads the palette's
     * shape for getMapObjectType. An event about the other kind of shape therefore just reselects
     * the shape already shown.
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
                setSelectedItem(((ObjectShapePaletteDropdownList) getList()).getModel().getPalette().getSelectedObjectShape(
                        getMapObjectType()));
            }
            finally {
                // Cleared in finally so an exception cannot leave both directions switched off.
                updatingSelectedItem = false;
            }
        }
    };

    /**
     * True only while a selection is being copied between the box and the palette. Every listener
     * in this class checks it first to break the echo between them.
     */
    private boolean updatingSelectedItem = false;

    public ObjectShapePaletteComboBox(final Action action) {
        // ActionをボタンとComboBoxのActionListenerに接続
        getButton().setAction(action);
        // setAction also copies the action's tooltip to the button, so it is cleared here.
        getButton().setToolTipText(null);
        setBorder(BorderFactory.createEtchedBorder());
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                action.actionPerformed(e);
            }
        });

        // 選択項目の設定
        if (((ObjectShapePaletteDropdownList) getList()).getModel().getPalette() != null) {
            setSelectedItem(((ObjectShapePaletteDropdownList) getList()).getModel().getPalette().getSelectedObjectShape(getMapObjectType()));
            installPaletteListener(((ObjectShapePaletteDropdownList) getList()).getModel().getPalette());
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
                    // The shape is stored under the object type its own shape type supports, not
                    // under getMapObjectType.
                    ObjectShape<? extends MapObject> shape = (ObjectShape<? extends MapObject>) getSelectedItem();
                    ((ObjectShapePaletteDropdownList) getList()).getModel().getPalette().setSelectedObjectShape(
                            shape.getObjectShapeType().getSupportObjectType(), shape);
                }
                finally {
                    updatingSelectedItem = false;
                }
            }
        });

        // モデルが交換されたときのイベント
        ((ObjectShapePaletteDropdownList) getList()).addPropertyChangeListener("model", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ObjectShapePaletteListModel oldListModel = (ObjectShapePaletteListModel) evt.getOldValue();
                // A null old value, as on the first assignment, skips the uninstall.
                if (oldListModel != null && oldListModel.getPalette() != null) {
                    uninstallPaletteListener(oldListModel.getPalette());
                }

                // 選択項目を更新することを通知
                updatingSelectedItem = true;

                try {
                    // 選択状態を更新
                    ObjectShapePalette palette = ((ObjectShapePaletteDropdownList) getList()).getModel().getPalette();
                    if (palette != null) {
                        setSelectedItem(palette.getSelectedObjectShape(getMapObjectType()));
                    }
                }
                finally {
                    updatingSelectedItem = false;
                }

                // The new palette gets the listener only after the selection is synced; a null
                // model or palette leaves none attached.
                ObjectShapePaletteListModel listModel = ((ObjectShapePaletteDropdownList) getList()).getModel();
                if (listModel != null && listModel.getPalette() != null) {
                    installPaletteListener(listModel.getPalette());
                }
            }
        });
    }

    /**
     * The button renders the current item with the dropdown list's cell renderer, and an
     * ObjectShapeStylePaletteRenderer has its border reset on each fetch.
     */
    protected PushableComboBoxComponent createButton() {
        return new PushableComboBoxButton(getList(), ((ObjectShapePaletteDropdownList) getList()).getCellRenderer()) {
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

            // An index of -1 clears the hover cell when the popup hides, so no highlight is left
            // for the next opening.
            public void popupWindowBecomeInvisible(PopupWindowEvent event) {
                ((ObjectShapePaletteDropdownList) getList()).setMouseOverIndex(-1);
                repaint();
            }
        });

        return popupWindow;
    }

    public ObjectShapePaletteListComponent getDropdownList() {
        return (ObjectShapePaletteListComponent) getList();
    }

    /**
     * The same listener watches both the node and relation selection properties. Install and
     * uninstall must be paired on the same palette.
     */
    private void installPaletteListener(ObjectShapePalette palette) {
        palette.addPropertyChangeListener("selectedNodeShape", paletteSelectionChangeListener);
        palette.addPropertyChangeListener("selectedRelationShape", paletteSelectionChangeListener);
    }

    private void uninstallPaletteListener(ObjectShapePalette palette) {
        palette.removePropertyChangeListener("selectedNodeShape", paletteSelectionChangeListener);
        palette.removePropertyChangeListener("selectedRelationShape", paletteSelectionChangeListener);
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
        if (!limitMaximumWidth) {
            return super.getMaximumSize();
        }
        // 幅を推奨サイズに制限し、高さは最大値のままにする
        Dimension prefSize = getPreferredSize();
        Dimension maxSize = super.getMaximumSize();
        // A preferred size of 120x24 with a superclass maximum of 500x40 gives 120x40.
        return new Dimension(prefSize.width, maxSize.height);
    }

    /**
     * Called from this class's constructor, so an implementation runs before the subclass's own
     * fields are initialized and must not rely on them.
     */
    protected abstract Class<? extends MapObject> getMapObjectType();
}

/*
 * Shows one palette's shapes as a draggable Swing list. The list uses multiple-interval selection,
 * a mouse-over index that triggers repaints, and an optional context menu. A single mouse adapter
 * handles popup triggers on both press and release, clears the selection when a left press lands
 * outside any cell, and tracks the hovered cell. The model must be an ObjectShapePaletteListModel,
 * and every change of model installs a fresh renderer bound to it. Selected shapes are read from
 * the palette's shape list by index, and indices past its end are skipped.
 */
package jp.drarelor.inkpod.editor.palette;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.drarelor.inkpod.gui.DraggableList;
import jp.drarelor.inkpod.gui.PopupMenuInputMethodController;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePalette;
import jp.drarelor.inkpod.shape.ObjectShape;

/**
 * パレット内のオブジェクトシェイプリストです。
 * 
 */
public class ObjectShapePaletteList extends DraggableList implements ObjectShapePaletteListComponent {

    /** コンテキストメニュー */
    private JPopupMenu contextMenu;

    /** コンテキストメニューホットキーコントローラ */
    private PopupMenuInputMethodController inputMethodController;

    /** マウスオーバーインデックス */
    private int mouseOverIndex;

    /**
     * コンストラクタ
     */
    public ObjectShapePaletteList() {
        // Starts with an empty list model that has no palette edit model attached.
        this(new ObjectShapePaletteListModel());
    }

    /**
     * 指定モデルでオブジェクトシェイプパレットリストを構築します。
     * 
     * @param model
     *            リストモデル
     */
    public ObjectShapePaletteList(ObjectShapePaletteListModel model) {
        super(model);
        // The controller is hooked to whichever menu setContextMenu installs.
        this.inputMethodController = new PopupMenuInputMethodController(this);
        this.mouseOverIndex = -1;
        // レンダラを作成
        setCellRenderer(createCellRenderer(model));
        // 選択モードはCTRL+クリックで部分選択
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // コンテキストメニューを開くためのリスナーを登録
        MouseAdapter mouseAdapter = new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Checked on both press and release, because Swing platforms differ in which of
                // the two events is the popup trigger.
                if(e.isPopupTrigger()) {
                    openContextMenu(e);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    openContextMenu(e);
                }
                // locationToIndex returns the nearest cell even for a point below the last cell.
                // The bounds check makes a press on empty space clear the selection, and consuming
                // the event keeps it from being handled further as a press on a cell.
                if(SwingUtilities.isLeftMouseButton(e)) {
                    int index = locationToIndex(e.getPoint());
                    if(index >= 0) {
                        Rectangle bounds = getCellBounds(index, index);
                        if(!bounds.contains(e.getPoint())) {
                            clearSelection();
                            e.consume();
                        }
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                // An index at or past the model size is treated as no hover.
                int index = locationToIndex(e.getPoint());
                int size = getModel().getSize();
                if(index >= size) {
                    index = -1;
                }
                setMouseOverIndex(index);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setMouseOverIndex(-1);
            }

        };
        this.addMouseListener(mouseAdapter);
        this.addMouseMotionListener(mouseAdapter);

        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    /**
     * Does nothing after a drop.
     */
    @Override
    protected void itemDropped(int dropIndexStart, int dropIndexEnd) {}

    /**
     * マウスオーバーインデックスを設定します。
     * 
     * @param mouseOverIndex
     *            マウスオーバーインデックス
     */
    public void setMouseOverIndex(int mouseOverIndex) {
        // Repaints the whole list only when the hovered index actually changes.
        if(this.mouseOverIndex != mouseOverIndex) {
            repaint();
        }
        this.mouseOverIndex = mouseOverIndex;
    }

    /**
     * マウスカーソル下のインデックスを取得します。
     * 
     * @return マウスカーソル下のインデックス
     */
    public int getMouseOverIndex() {
        return this.mouseOverIndex;
    }

    /**
     * Rejects any other model type with IllegalArgumentException, and builds a renderer bound to
     * the new model.
     */
    public void setModel(ListModel model) {
        if(!(model instanceof ObjectShapePaletteListModel)) {
            throw new IllegalArgumentException("Illegal list model class: "
                + model.getClass().getName());
        }
        super.setModel(model);
        setCellRenderer(createCellRenderer((ObjectShapePaletteListModel) model));
    }

    protected ListCellRenderer createCellRenderer(ObjectShapePaletteListModel model) {
        // Cells are rendered at a fixed 100 by 48 size.
        return new ObjectShapeStylePaletteRenderer(this, model, new Dimension(100, 48));
    }

    /**
     * The cast relies on setModel accepting only ObjectShapePaletteListModel.
     */
    public ObjectShapePaletteListModel getModel() {
        return (ObjectShapePaletteListModel) super.getModel();
    }

    /**
     * コンテキストメニューを開きます。
     * 
     * @param e
     *            マウスイベント
     */
    protected void openContextMenu(MouseEvent e) {
        // Without a menu nothing happens. Right-clicking an unselected cell replaces the selection
        // with that cell, while right-clicking a selected cell keeps a multi-selection intact.
        if(this.contextMenu != null) {
            // 選択されていないアイテムの場合は、それを選択する
            int index = this.locationToIndex(e.getPoint());
            if(!this.isSelectedIndex(index)) {
                this.setSelectedIndex(index);
            }
            this.contextMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * コンテキストメニューを設定します。
     * 
     * @param contextMenu
     *            コンテキストメニュー
     */
    public void setContextMenu(JPopupMenu contextMenu) {
        // Moves the input method controller from the old menu to the new one, so at most one menu
        // carries it.
        if(this.contextMenu != null) {
            this.contextMenu.removePopupMenuListener(this.inputMethodController);
        }
        this.contextMenu = contextMenu;
        if(this.contextMenu != null) {
            this.contextMenu.addPopupMenuListener(this.inputMethodController);
        }
    }

    /**
     * コンテキストメニューを取得します。
     * 
     * @return コンテキストメニュー
     */
    public JPopupMenu getContextMenu() {
        return this.contextMenu;
    }

    public void removeShape(ObjectShape<? extends MapObject> shape) {
        this.getModel().getPaletteEditModel().removeObjectShape(shape);
    }

    /**
     * Returns null when there is no lead selection or when the lead index lies past the end of the
     * palette's shape list.
     */
    public ObjectShape<?> getLeadSelectionShape() {
        int index = this.getLeadSelectionIndex();
        if(index < 0) {
            return null;
        }
        ObjectShapePalette palette = this.getModel().getPalette();
        List<ObjectShape<? extends MapObject>> shapeList = palette.getObjectShapeList();
        int count = shapeList.size();
        if(count <= index) {
            return null;
        }
        return shapeList.get(index);
    }

    /**
     * Keeps the order of getSelectedIndices and skips indices that are out of range. The returned
     * list cannot be modified.
     */
    public List<ObjectShape<? extends MapObject>> getSelectedShapeList() {
        int[] indices = this.getSelectedIndices();
        ObjectShapePalette palette = this.getModel().getPalette();
        List<ObjectShape<? extends MapObject>> shapeList =
            new ArrayList<ObjectShape<? extends MapObject>>();
        int size = palette.getObjectShapeList().size();
        for (int index: indices) {
            if(index < size) {
                shapeList.add(palette.getObjectShapeList().get(index));
            }
        }
        return Collections.unmodifiableList(shapeList);
    }

}

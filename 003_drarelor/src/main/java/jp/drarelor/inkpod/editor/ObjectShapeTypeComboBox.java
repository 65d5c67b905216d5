/*
 * Combo box whose popup lists shape types in a JList drawn by ObjectShapeTypeListCellRenderer,
 * with shape names hidden. The given Action runs from the combo's button. The width can be capped
 * at the preferred width.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JList;

import jp.drarelor.inkpod.gui.PushableListComboBox;
import jp.drarelor.inkpod.shape.ObjectShapeType;

/**
 * 骨格タイプ用Combo。CellMargin設定を持ったリストレンダラを含む。
 */
public class ObjectShapeTypeComboBox extends PushableListComboBox<JList, ObjectShapeType<?>> {

    /**
     * 骨格タイプ表示用セルレンダラ。
     */
    private ObjectShapeTypeListCellRenderer renderer;

    /**
     * コンボ最大横幅を制限するかどうか。
     */
    private boolean limitMaximumWidth = true;

    /**
     * コンストラクタ。
     */
    public ObjectShapeTypeComboBox(Action action) {
        super(action);

        // ボタンにアクションを設定
        getButton().setAction(action);
        setBorder(BorderFactory.createEtchedBorder());
        setItemFocusable(true);
    }

    @Override
    protected JList createList() {

        JList list = new JList();
        // The renderer field is only assigned here. setCellSize and setCellMargin need createList
        // to have run first.
        list.setCellRenderer(renderer = new ObjectShapeTypeListCellRenderer(new Dimension(80, 24)));
        renderer.setPaintShapeName(false);
        list.setBorder(BorderFactory.createLineBorder(Color.RED));
        return list;
    }

    public void setCellSize(Dimension size) {
        renderer.setCellSize(size);
        this.revalidate();
    }

    /**
     * No revalidate is done because the margin is used only in the renderer's painting, not in its
     * preferred size.
     */
    public void setCellMargin(Insets margin) {
        renderer.setCellMargin(margin);
    }

    @Override
    public Dimension getMaximumSize() {

        if (!limitMaximumWidth) {
            return super.getMaximumSize();
        }

        // With the limit on, the width is pinned to the preferred width so that layouts honouring
        // the maximum size do not stretch the combo horizontally. The height still comes from the
        // superclass.
        Dimension prefSize = getPreferredSize();
        Dimension maxSize = super.getMaximumSize();

        return new Dimension(prefSize.width, maxSize.height);
    }

    public boolean isLimitMaximumWidth() {
        return limitMaximumWidth;
    }

    public void setLimitMaximumWidth(boolean limitWidth) {
        this.limitMaximumWidth = limitWidth;
    }
}

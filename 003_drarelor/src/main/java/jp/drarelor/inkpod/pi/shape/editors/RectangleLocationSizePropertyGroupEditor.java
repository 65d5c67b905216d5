/*
 * Keeps the enabled state of a rectangle's position and size editors in step with three switches:
 * textHeightFit in this group, and unmovable and unresizable in the parent group, where x, y,
 * width and height also live. The constructor registers a listener on each switch and then runs
 * the matching update once, so the initial state is correct before any change. Each update first
 * checks whether the edited object is an AbstractRectangleShape in sample mode and, if so, leaves
 * every editor as it is.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorTable;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupDescriptor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyGroupEditorSupport;
import jp.drarelor.inkpod.objectinfo.editors.PropertyEditorContainer;
import jp.drarelor.inkpod.pi.shape.AbstractRectangleShape;
import jp.drarelor.inkpod.pi.shape.PObjectShape;

public class RectangleLocationSizePropertyGroupEditor extends ObjectPropertyGroupEditorSupport {
    public RectangleLocationSizePropertyGroupEditor(final ObjectPropertyEditorTable table, ObjectPropertyGroupDescriptor propertyGroupDescriptor) {
        super(table, propertyGroupDescriptor);
        // Only "value" events trigger a recompute; other property changes on the switch are
        // ignored.
        table.getPropertyEditor(propertyGroupDescriptor, "textHeightFit").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    updateHeightFieldState(table);
                }
            }
        });
        updateHeightFieldState(table);
        table.getPropertyEditor(propertyGroupDescriptor.getParentGroupDescriptor(), "unmovable").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    updateLocationFieldsState(table);
                }
            }
        });
        updateLocationFieldsState(table);
        table.getPropertyEditor(propertyGroupDescriptor.getParentGroupDescriptor(), "unresizable").addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("value".equals(evt.getPropertyName())) {
                    updateSizeFieldsState(table);
                }
            }
        });
        updateSizeFieldsState(table);
        // グループにまとめられている場合、文字数連動はオンのときのみ変更できる
        ObjectPropertyEditor textHeightFitEditor = table.getPropertyEditor(propertyGroupDescriptor, "textHeightFit");
        // Unlike the other states, this rule is evaluated only here; no listener recomputes it
        // when the value or grouping changes later.
        boolean fit = Boolean.TRUE.equals(textHeightFitEditor.getValue());
        boolean grouped = isGrouped(textHeightFitEditor);
        // Equivalent to !grouped || fit: an ungrouped shape can always toggle the switch, but a
        // grouped one only while it is on.
        textHeightFitEditor.setEnabled(!grouped || (grouped && fit));
    }
    
    @Override
    public void addComponents(PropertyEditorContainer container) {
        container.addField(getField("textHeightFit"));
        container.newRow();
    }
    
    private boolean isPaletteSampleMode(ObjectPropertyEditor editor) {
        Object object = editor.getObject();
        // Any object that is not an AbstractRectangleShape, including null, counts as not in
        // sample mode.
        if (object != null && object instanceof AbstractRectangleShape) {
            return ((AbstractRectangleShape) object).isSampleMode();
        }
        return false;
    }
    private boolean isGrouped(ObjectPropertyEditor editor) {
        Object object = editor.getObject();
        // A shape counts as grouped when its underlying object has a parent; objects that are not
        // PObjectShape count as ungrouped.
        if (object != null && object instanceof PObjectShape) {
            return ((PObjectShape) object).getObject().getParent() != null;
        }
        return false;
    }
    protected ObjectPropertyGroupDescriptor getParentGroupDescriptor() {
        return getPropertyGroupDescriptor().getParentGroupDescriptor();
    }
    /**
     * 指定の文字数連動の設定とリサイズ固定設定に応じて直下の高さフィールドの状態を更新する
     * @param table 対象のテーブル
     */
    private void updateHeightFieldState(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor textHeightFitEditor = table.getPropertyEditor(getPropertyGroupDescriptor(), "textHeightFit");
        if (isPaletteSampleMode(textHeightFitEditor)) {
            return;
        }
        // Boolean.TRUE.equals treats a null or non-Boolean value as false.
        boolean fit = Boolean.TRUE.equals(table.getPropertyEditor(getPropertyGroupDescriptor(), "textHeightFit").getValue());
        boolean unresizable = Boolean.TRUE.equals(table.getPropertyEditor(getParentGroupDescriptor(), "unresizable").getValue());
        // Height is editable only when neither switch blocks it; e.g. unresizable false with fit
        // true disables height while width stays editable.
        table.getPropertyEditor(getParentGroupDescriptor(), "height").setEnabled(!unresizable && !fit);
    }
    /**
     * 指定のロックオブジェクト設定に応じて直下の位置関連フィールドの状態を更新する
     * @param table 対象のテーブル
     */
    private void updateLocationFieldsState(ObjectPropertyEditorTable table) {
        if (isPaletteSampleMode(table.getPropertyEditor(getParentGroupDescriptor(), "unmovable"))) {
            return;
        }
        // ロックオブジェクトがオンに設定されていれば位置フィールドを変更不可にする
        boolean unmovale = Boolean.TRUE.equals(table.getPropertyEditor(getParentGroupDescriptor(), "unmovable").getValue());
        // x and y are switched together from the single unmovable value.
        table.getPropertyEditor(getParentGroupDescriptor(), "x").setEnabled(!unmovale);
        table.getPropertyEditor(getParentGroupDescriptor(), "y").setEnabled(!unmovale);
    }
    /**
     * 指定の文字数連動の設定とリサイズ固定設定に応じて直下のサイズフィールドの状態を更新する
     * @param table 対象のテーブル
     */
    private void updateSizeFieldsState(ObjectPropertyEditorTable table) {
        ObjectPropertyEditor textHeightFitEditor = table.getPropertyEditor(getPropertyGroupDescriptor(), "textHeightFit");
        if (isPaletteSampleMode(textHeightFitEditor)) {
            return;
        }
        boolean fit = Boolean.TRUE.equals(table.getPropertyEditor(getPropertyGroupDescriptor(), "textHeightFit").getValue());
        boolean unresizable = Boolean.TRUE.equals(table.getPropertyEditor(getParentGroupDescriptor(), "unresizable").getValue());
        // Width depends only on unresizable; text height fitting never affects it.
        table.getPropertyEditor(getParentGroupDescriptor(), "width").setEnabled(!unresizable);
        // Applies the same height rule as updateHeightFieldState, so height ends up the same
        // whichever listener ran last.
        table.getPropertyEditor(getParentGroupDescriptor(), "height").setEnabled(!unresizable && !fit);
    }
}

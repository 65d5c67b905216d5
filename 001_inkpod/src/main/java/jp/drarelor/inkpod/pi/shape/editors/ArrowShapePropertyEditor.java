/*
 * Lets the user pick the arrowhead of a relation shape from a combo box. The choices are the arrow
 * types of the bound shape's type table, with a null entry first that means no arrowhead. Values
 * travel in two forms: setValue accepts an ArrowShapeType or its name, while getValue and
 * getAsText return the name, or null. Each selection change fires a "value" property change, and
 * updateStatus combines the enabled and undefined flags.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import jp.drarelor.inkpod.editor.ArrowShapeTypeListCellRenderer;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.IRelationObjectShape;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;

/**
 * ObjectPropertyEditorのセルの要素の矢じりの形状を編集するコンポーネントを表すクラス。
 *
 */
public class ArrowShapePropertyEditor extends ObjectPropertyEditorSupport {
    private JComboBox comboBox;
    private DefaultComboBoxModel model;
    
    /**
     * コンストラクタ。
     * @param bean プロパティのバインド元となるBean
     */
    public ArrowShapePropertyEditor(Object bean) {
        super(bean);
        // The combo box must exist before setValue, getCustomEditor or updateStatus run, since
        // each of them uses it without a null check.
        createEditor();
    }
    
    /**
     * コンボボックスのセルレンダラを作成する。
     * @return ListCellRenderer
     */
    protected ListCellRenderer createListCellRenderer() {
        return new ArrowShapeTypeListCellRenderer(new Dimension(50, 20), false);
    }
    
    
    /**
     * このエディタがカスタムエディタを持っているかどうか。
     * @return カスタムエディタを持っていればtrue
     */
    public boolean supportsCustomEditor() {
        return true;
    }
    
    /**
     * カスタムエディタコンポーネント。
     * @return カスタムエディタコンポーネント
     */
    public Component getCustomEditor() {
        return comboBox;
    }
    
    /**
     * エディタの作成。
     */
    protected void createEditor() {
        // If the bound object is not an IRelationObjectShape, the list stays empty, so the combo
        // box offers only the null entry.
        List<ArrowShapeType> arrowShapeList = new ArrayList<ArrowShapeType>();
        if(getObject() instanceof IRelationObjectShape) {
            IRelationObjectShape shape = (IRelationObjectShape) getObject();
            arrowShapeList.addAll(shape.getShapeType().getArrowShapeTypeTable().getArrowShapeTypeList());
        }
        // null（矢じりなし）
        arrowShapeList.add(0, null);
        
        model = new DefaultComboBoxModel(arrowShapeList.toArray());
        comboBox = new JComboBox(model);
        ListCellRenderer lcr = createListCellRenderer();
        comboBox.setRenderer(lcr);
        // The row count counts the null entry too: a table with three types gives four items and
        // four visible rows, so no scrolling is needed.
        comboBox.setMaximumRowCount(arrowShapeList.size());
        
        // Every selection change fires, including changes made through setValue and setAsText. A
        // JComboBox reports the deselection and the selection as separate item events, so
        // listeners can get two value events for one change.
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                firePropertyChangeEvent("value");
            }
        });
        
    }
    
    /**
     * プロパティ値を変更。
     * @param value プロパティ値
     */
    public void setValue(Object value) {
        // A null value clears the selection. Neither of the instanceof checks below matches null,
        // so the code falls through and nothing more happens.
        if(value == null) {
            comboBox.setSelectedItem(null);
        }
        
        // A String is taken as a type name. If the lookup yields null, the selection is cleared.
        // If the object is not a relation shape, the String stays as it is and the call changes
        // nothing.
        if(value instanceof String) {
            if(getObject() instanceof IRelationObjectShape) {
                IRelationObjectShape shape = (IRelationObjectShape) getObject();
                String name = (String) value;
                value = shape.getShapeType().getArrowShapeTypeTable().getArrowShapeType(name);
            }
            if(value == null) {
                comboBox.setSelectedItem(null);
                return;
            }
        }
        
        if(value instanceof ArrowShapeType) {
            // モデルに存在していなければ選択肢項目に追加
            int index = model.getIndexOf(value);
            // A type that is not in the model is inserted at index 0, ahead of the null entry, so
            // that it can be selected.
            if(index < 0){
                comboBox.insertItemAt(value, 0);
            }
            comboBox.setSelectedItem(value);
        }
    }
    
    /**
     * 値の取得。
     * @return 値
     */
    public Object getValue() {
        // The name is returned, not the type; setValue and setAsText turn it back into a type
        // through the table lookup.
        ArrowShapeType arrowShape = (ArrowShapeType) comboBox.getSelectedItem();
        if(arrowShape == null) {
            // null の場合は null を返す
            return null;
        }
        return arrowShape.getName();
    }
    
    /**
     * テキストによる表現を返す。
     * @return テキストによる表現。
     */
    public String getAsText() {
        ArrowShapeType arrowShape = (ArrowShapeType) comboBox.getSelectedItem();
        if(arrowShape == null) {
            // 矢じりなしの場合は null を返す
            return null;
        }
        return arrowShape.getName();
    }
    
    /**
     * テキストによる表現を設定する。
     * @param s テキスト表記。
     */
    public void setAsText(String s) {
        // Unlike setValue, an unknown name here leaves the current selection as it is instead of
        // clearing it.
        if(getObject() instanceof IRelationObjectShape) {
            IRelationObjectShape shape = (IRelationObjectShape) getObject();
            ArrowShapeType arrowShape = shape.getShapeType().getArrowShapeTypeTable().getArrowShapeType(s);
            if(arrowShape != null) {
                comboBox.setSelectedItem(arrowShape);
            }
        }
    }
    
    /**
     * 編集の有効・無効化。
     * @param enabled 有効にするかどうか。
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateStatus();
    }
    
    /**
     * 値未定義かどうかの変更。
     * @param undefined 値が未定義かどうか。
     */
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateStatus();
    }
    
    /**
     * コンポーネントの状態を設定する。
     * ユーザによる編集の有効設定と値未設定かどうかによって状態調整を行う。
     */
    protected void updateStatus() {
        // The combo box is usable only while editing is enabled and the value is defined.
        comboBox.setEnabled(isEnabled() && !isUndefined());
    }
}

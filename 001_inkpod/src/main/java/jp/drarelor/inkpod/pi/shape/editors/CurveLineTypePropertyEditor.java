/*
 * Property editor that offers every CurveLineType constant in a combo box drawn by
 * CurveLineTypeListCellRenderer. The selected constant itself is the value, with no conversion to
 * or from text. Each item event fires a "value" property change, and updateState combines the
 * enabled and undefined flags.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.CurveLineType;

/**
 * ObjectPropertyEditorのセルの要素の線種を編集するコンポーネントを表すクラス。
 *
 */
public class CurveLineTypePropertyEditor extends ObjectPropertyEditorSupport {
    private JComboBox comboBox;
    private DefaultComboBoxModel model;
    
    /**
     * コンストラクタ。
     * @param bean プロパティのバインド元となるBean
     */
    public CurveLineTypePropertyEditor(Object bean) {
        super(bean);
        // The model holds all the enum constants in declaration order; values() returns a fresh
        // array on each call.
        model = new DefaultComboBoxModel(CurveLineType.values());
        comboBox = new JComboBox(model);
        comboBox.setRenderer(new CurveLineTypeListCellRenderer(new Dimension(40, 40)));
        
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A JComboBox reports the deselected and the selected item as separate events, so
                // one change can fire two value events.
                firePropertyChangeEvent("value");
            }
        });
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
     * プロパティ値を変更。
     * @param value プロパティ値
     */
    public void setValue(Object value) {
        // Anything that is not a CurveLineType, including null, is ignored and the current
        // selection stays.
        if(value instanceof CurveLineType)
            comboBox.setSelectedItem(value);
    }
    
    /**
     * 値の取得。
     * @return 値
     */
    public Object getValue() {
        return comboBox.getSelectedItem();
    }
    
    /**
     * 編集の有効・無効化。
     * @param enabled 有効にするかどうか。
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }
    
    /**
     * 値未定義かどうかの変更。
     * @param undefined 値が未定義かどうか。
     */
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }
    
    /**
     * コンポーネントの状態を設定する。
     * ユーザによる編集の有効設定と値未設定かどうかによって状態調整を行う。
     */
    protected void updateState() {
        // The combo box can be used only while editing is enabled and the value is defined.
        comboBox.setEnabled(isEnabled() && !isUndefined());
    }
}

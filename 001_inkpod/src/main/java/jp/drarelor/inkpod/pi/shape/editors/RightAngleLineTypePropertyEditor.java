/*
 * Wraps every RightAngleLineType value in a combo box that draws its entries with
 * RightAngleLineTypeListCellRenderer, and offers it as the custom editor. The combo box selection
 * is the editor's value: setValue writes it and getValue reads it. Each selection change fires a
 * "value" property change. The enabled and undefined flags held by the superclass are merged into
 * the combo box's enabled state through updateState.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.RightAngleLineType;

/**
 * 直角線の種類を選択するコンボボックスを使用するプロパティエディタです。
 *
 */
public class RightAngleLineTypePropertyEditor extends ObjectPropertyEditorSupport {

    private JComboBox comboBox;

    /**
     * Built once per editor from values(), so the list shows the constants in declaration order
     * and no other entries.
     */
    private DefaultComboBoxModel model
            = new DefaultComboBoxModel(RightAngleLineType.values());

    /**
     * オブジェクトを指定してプロパティエディタを構築します。
     * @param object　オブジェクト
     */
    public RightAngleLineTypePropertyEditor(Object object) {
        super(object);

        comboBox = new JComboBox(model);
        comboBox.setRenderer(new RightAngleLineTypeListCellRenderer());
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Item events come for both the deselected and the newly selected item, so one
                // change can notify twice. A selection made through setValue notifies as well.
                firePropertyChangeEvent("value");
            }
        });
    }

    /**
     * {@inheritDoc}
     * @return {@code true}
     */
    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * {@inheritDoc}
     * @return コンボボックス
     */
    @Override
    public Component getCustomEditor() {
        return comboBox;
    }

    @Override
    public void setValue(Object value) {
        // Values of any other type, null included, are ignored and the current selection stays.
        if (value instanceof RightAngleLineType) {
            comboBox.setSelectedItem(value);
        }
    }

    @Override
    public Object getValue() {
        return comboBox.getSelectedItem();
    }

    /**
     * {@inheritDoc}
     * 有効/無効状態に応じてコンボボックスも有効/無効とする。
     * @param enabled 有効
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    /**
     * {@inheritDoc}
     * 不定の場合はコンボボックスを無効とする。
     * @param undefined 不定の場合に{@code true}
     */
    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState() {
        // The combo box is usable only when enabled and not undefined. For example,
        // setEnabled(true) while undefined is true still leaves it disabled.
        comboBox.setEnabled(isEnabled() && (!isUndefined()));
    }
}

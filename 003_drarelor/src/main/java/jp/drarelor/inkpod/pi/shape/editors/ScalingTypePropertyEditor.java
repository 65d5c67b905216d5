/*
 * Edits a ScalingType through a combo box that lists every constant, with no separate value field:
 * getValue reads the combo selection and setValue writes it. createEditor runs from the
 * constructor, so the combo box exists before any other method is called. Every item event reports
 * a "value" property change. updateState keeps the combo box enabled only while the editor is
 * enabled and not undefined.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EnumMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.ScalingType;

public class ScalingTypePropertyEditor extends ObjectPropertyEditorSupport {
    protected JComboBox comboBox;
    /**
     * 空のエディタ要素を作成する。
     */
    public ScalingTypePropertyEditor(Object object) {
        super(object);
        createEditor();
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }

    @Override
    public Component getCustomEditor() {
        return comboBox;
    }

    protected void createEditor() {
        comboBox = new JComboBox<>(ScalingType.values());
        comboBox.setRenderer(new ScalingTypeRenderer());
        // Selecting the first constant before the listener is attached keeps the initial selection
        // from firing a change.
        comboBox.setSelectedIndex(0);
        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                firePropertyChangeEvent("value");
            }
        });
    }

    @Override
    public void setAsText(String text) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        setValue(ScalingType.valueOf(text));
    }

    @Override
    public String getAsText() {
        if (getValue() instanceof ScalingType) {
            return ((ScalingType) getValue()).name();
        }
        return null;
    }
    @Override
    public void setValue(Object value) {
        // Null and values of other types are ignored and leave the selection as it was.
        if (value instanceof ScalingType) {
            comboBox.setSelectedItem(value);
        }
    }

    @Override
    public Object getValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateState();
    }

    @Override
    public void setUndefined(boolean undefined) {
        super.setUndefined(undefined);
        updateState();
    }

    protected void updateState() {
        comboBox.setEnabled(isEnabled() && !isUndefined());
    }


    protected static class ScalingTypeRenderer extends DefaultListCellRenderer {
        /**
         * BOTH and NONE get fixed labels; any other constant maps to null, which
         * DefaultListCellRenderer shows as empty text.
         */
        private EnumMap<ScalingType, String> labelTable = new EnumMap<ScalingType, String>(ScalingType.class);


        public ScalingTypeRenderer() {
            labelTable.put(ScalingType.BOTH, "スケールする");
            labelTable.put(ScalingType.NONE, "スケールしない");
        }
        /*
         * (non-Javadoc)
         * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            if (value instanceof ScalingType) {
                // Swaps the enum constant for its label before the default renderer sets the text.
                value = labelTable.get(value);
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }
}

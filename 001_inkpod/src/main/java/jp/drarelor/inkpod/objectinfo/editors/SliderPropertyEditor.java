/*
 * Provides a property editor that shows an integer as a horizontal JSlider with a text label
 * beside it, for values between a fixed minimum and maximum. Every ObjectPropertyEditor call on
 * the outer class is forwarded to an inner DelegateEditor, which builds the slider panel when it
 * is constructed and keeps the slider's position as the value. Each slider movement refreshes the
 * label text and fires property change events through the support base class. SliderLabel keeps
 * the label a fixed width so the slider does not shift as the number changes.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * JSliderを用いたスライダーセレクター
 */
public class SliderPropertyEditor implements ObjectPropertyEditor {

    /**
     * Receives every interface call made on this editor, so the slider value and the listener
     * registrations live in the delegate, not in the outer class.
     */
    private ObjectPropertyEditor delegateEditor;

    /**
     * Inclusive bounds of the slider range; the delegate reads them while it builds its slider.
     */
    private int min;
    private int max;

    public SliderPropertyEditor(Object object, int min, int max) {
        super();
        this.min = min;
        this.max = max;
        // Must come after min and max are assigned, because the delegate's constructor creates the
        // slider from them at once.
        this.delegateEditor = new DelegateEditor(object);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.addPropertyChangeListener(listener);
    }

    @Override
    public String getAsText() {
        return this.delegateEditor.getAsText();
    }

    @Override
    public Component getCustomEditor() {
        return this.delegateEditor.getCustomEditor();
    }

    @Override
    public Object getObject() {
        return this.delegateEditor.getObject();
    }

    @Override
    public Object getValue() {
        return this.delegateEditor.getValue();
    }

    @Override
    public boolean isPaintable() {
        return this.delegateEditor.isPaintable();
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        this.delegateEditor.paintValue(g, box);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.removePropertyChangeListener(listener);
    }

    @Override
    public void setAsText(String text) {
        this.delegateEditor.setAsText(text);
    }

    @Override
    public void setValue(Object value) {
        this.delegateEditor.setValue(value);
    }

    @Override
    public boolean supportsCustomEditor() {
        return this.delegateEditor.supportsCustomEditor();
    }

    @Override
    public void setEditable(boolean editable) {
        this.delegateEditor.setEditable(editable);
    }

    @Override
    public boolean isEditabled() {
        return this.delegateEditor.isEditabled();
    }

    @Override
    public void setEnabled(boolean enable) {
        this.delegateEditor.setEnabled(enable);
    }

    @Override
    public boolean isEnabled() {
        return this.delegateEditor.isEnabled();
    }

    @Override
    public void setUndefined(boolean undefined) {
        this.delegateEditor.setUndefined(undefined);
    }

    @Override
    public boolean isUndefined() {
        return this.delegateEditor.isUndefined();
    }

    /**
     * 数字の後に着けるサフィックス文字列を取得する（オーバーライド）
     * @return サフィックス文字列
     */
    protected String getSuffixString() {
        // Returns an empty suffix by default; the result is appended both to getAsText and to the
        // label's width-sizing text, so an override changes the displayed value and the reserved
        // label width together. It is first called while the outer constructor is still running.
        return "";
    }

    /**
     * 内部デリゲートエディタ
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        private JSlider slider;
        private Component editorPanel;

        public DelegateEditor(Object object) {
            // Passes the outer editor as well as the target object to the support base class.
            super(object, SliderPropertyEditor.this);

            createSliderPanel();
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public Component getCustomEditor() {
            return this.editorPanel;
        }

        protected void createSliderPanel() {
            // The slider starts at min, so a new editor reports min until setValue is called.
            final JSlider slider = new JSlider(JSlider.HORIZONTAL, min, max, min);

            JPanel editorPanel = new JPanel();

            // The label is sized to the text of max plus the suffix, e.g. "100%" for max 100 and
            // suffix "%", so it never needs to grow as the value changes.
            final JLabel label = new SliderLabel(max + getSuffixString());
            // A 3-pixel horizontal gap separates the slider in the centre from the label on the
            // east edge.
            editorPanel.setLayout(new BorderLayout(3, 0));
            editorPanel.add(slider, BorderLayout.CENTER);
            editorPanel.add(label, BorderLayout.EAST);

            // JSliderのchanged文字更新
            slider.addChangeListener(new ChangeListener() {
                // Puts the current value text on the label, then fires the base class's event with
                // no property name.
                public void stateChanged(ChangeEvent e) {
                    label.setText(getAsText());
                    firePropertyChangeEvent();
                }
            });
            // JSliderのchanged更新
            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // A second listener fires an event named "value", so each slider move sends
                    // two events through the base class.
                    firePropertyChangeEvent("value");
                }
            });

            Dimension size = slider.getPreferredSize();
            // Forcing a preferred width of 0 leaves the width to BorderLayout, whose centre slot
            // takes whatever the label leaves over, while the slider's natural height is kept.
            slider.setPreferredSize(new Dimension(0, size.height));

            this.slider = slider;
            this.editorPanel = editorPanel;
        }

        @Override
        public String getAsText() {
            String valueText;
            if (getValue() == null) {
                valueText = Integer.toString(min);
            } else {
                // The slider's boxed int, e.g. 42 with suffix "%" gives "42%".
                valueText = getValue().toString();
            }
            return valueText + getSuffixString();
        }

        @Override
        public Object getValue() {
            // Reads the slider position straight from the component and returns it as a boxed
            // Integer.
            return this.slider.getValue();
        }

        @Override
        public void setValue(Object value) {
            // A null or non-numeric value is ignored and the slider keeps its current position.
            if (value == null) {
                return;
            }
            if (!(value instanceof Number)) {
                return;
            }
            if (!(value instanceof Integer)) {
                // Other Number types are truncated to int, e.g. a Double 7.9 becomes 7 before it
                // reaches the slider.
                value = ((Number)value).intValue();
            }
            // JSlider clamps out-of-range values to its bounds, e.g. 150 on a 0–100 slider ends at
            // 100; the change listeners then fire if the position moved.
            this.slider.setValue((Integer)value);
        }

        @Override
        public void setEditable(boolean editable) {
            super.setEditable(editable);
            updateState();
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
            // The slider can be dragged only when the editor is enabled and not undefined; the
            // editable flag does not enter this condition.
            this.slider.setEnabled(isEnabled() && !isUndefined());
        }
    }

    /**
     * A label whose preferred width comes from a fixed reference string rather than its current
     * text.
     */
    protected static class SliderLabel extends JLabel {

        /** 最大ラベル文字列 */
        private String maxLabel;

        public SliderLabel(String maxLabel) {
            this.maxLabel = maxLabel;
            setHorizontalAlignment(JLabel.RIGHT);
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            FontMetrics fm = getFontMetrics(getFont());
            int labelWidth = fm.stringWidth(this.maxLabel);
            Insets labelInsets = getInsets();
            // Width is the reference string's pixel width plus left and right insets; the height
            // stays what JLabel computes for the current text and font.
            size.width = labelWidth + labelInsets.left + labelInsets.right;

            return new Dimension(size);
        }
    }

}

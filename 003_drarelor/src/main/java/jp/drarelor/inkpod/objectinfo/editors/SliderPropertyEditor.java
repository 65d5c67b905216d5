/*
 * Edits an integer property with a horizontal slider bounded by min and max, with a label at its
 * right showing the current value plus an optional suffix. SliderPropertyEditor forwards each
 * ObjectPropertyEditor call to an inner DelegateEditor, which owns the slider and panel and reads
 * min, max and getSuffixString() from the outer instance. A slider change updates the label and
 * fires change events; setValue() pushes numbers into the slider. SliderLabel keeps the label's
 * width constant, sized to the max text, while its text changes.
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

public class SliderPropertyEditor implements ObjectPropertyEditor {
    private ObjectPropertyEditor delegateEditor;
    private int min;
    private int max;

    public SliderPropertyEditor(Object object, int min, int max) {
        this.min = min;
        this.max = max;
        // min and max must be set first, because the DelegateEditor constructor builds the slider
        // from them.
        this.delegateEditor = new DelegateEditor(object);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

    public String getAsText() {
        return delegateEditor.getAsText();
    }

    public Component getCustomEditor() {
        return delegateEditor.getCustomEditor();
    }

    public Object getObject() {
        return delegateEditor.getObject();
    }

    public Object getValue() {
        return delegateEditor.getValue();
    }

    public boolean isPaintable() {
        return delegateEditor.isPaintable();
    }

    public void paintValue(Graphics g, Rectangle box) {
        delegateEditor.paintValue(g, box);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.removePropertyChangeListener(listener);
    }

    public void setAsText(String text) {
        delegateEditor.setAsText(text);
    }

    public void setValue(Object value) {
        delegateEditor.setValue(value);
    }

    public boolean supportsCustomEditor() {
        return delegateEditor.supportsCustomEditor();
    }

    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
    }

    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }

    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }

    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }

    /**
     * Text appended to the value and to the max label; it appends nothing here, and subclasses can
     * override it to add a unit.
     */
    protected String getSuffixString() {
        return "";
    }

    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        private JSlider slider;
        private Component editorPanel;

        public DelegateEditor(Object object) {
            super(object, SliderPropertyEditor.this);
            createSliderPanel();
        }

        public boolean supportsCustomEditor() {
            return true;
        }

        public Component getCustomEditor() {
            return this.editorPanel;
        }

        protected void createSliderPanel() {
            // Orientation 0 is JSlider.HORIZONTAL and the slider starts at min. The label starts
            // with the max text, which also fixes its width, and shows getAsText() from the first
            // change on.
            JSlider slider = new JSlider(0, min, max, min);
            JPanel editorPanel = new JPanel();
            final JLabel label = new SliderLabel(max + getSuffixString());
            editorPanel.setLayout(new BorderLayout(3, 1));
            editorPanel.add(slider, BorderLayout.CENTER);
            editorPanel.add(label, BorderLayout.EAST);
            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Updates the label, then fires a change event without a property name; the
                    // next listener fires the named "value" event.
                    label.setText(getAsText());
                    firePropertyChangeEvent();
                }
            });
            slider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    firePropertyChangeEvent("value");
                }
            });

            Dimension size = slider.getPreferredSize();
            // A preferred width of 0 lets the BorderLayout center give the slider whatever width
            // is left beside the label instead of its own default width.
            slider.setPreferredSize(new Dimension(0, size.height));

            this.slider = slider;
            this.editorPanel = editorPanel;
        }

        public String getAsText() {
            String valueText;
            // getValue() boxes the slider's int; the min fallback covers a null value. With value
            // 40 and a suffix of "%", the text is "40%".
            if (getValue() == null) {
                valueText = Integer.toString(min);
            } else {
                valueText = getValue().toString();
            }
            return valueText + getSuffixString();
        }

        public Object getValue() {
            return slider.getValue();
        }

        public void setValue(Object value) {
            // Null and non-numbers are ignored; other Number types are truncated by intValue(), so
            // 3.7 becomes 3. The slider's model keeps the value within min and max.
            if (value == null) return;
            if (!(value instanceof Number)) return;

            if (!(value instanceof Integer)) {
                value = ((Number)value).intValue();
            }
            slider.setValue((Integer)value);
        }

        public void setEditable(boolean editable) {
            super.setEditable(editable);
            updateState();
        }
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            updateState();
        }
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        /**
         * Editable is not part of this test; the slider is enabled only when the editor is enabled
         * and defined.
         */
        protected void updateState() {
            this.slider.setEnabled(isEnabled() && !isUndefined());
        }
    }

    protected static class SliderLabel extends JLabel {
        private String maxLabel;

        public SliderLabel(String maxLabel) {
            this.maxLabel = maxLabel;
            this.setHorizontalAlignment(JLabel.RIGHT);
        }

        /**
         * Width comes from the max label's text plus the left and right insets, not from the
         * current text; the height stays as JLabel computes it.
         */
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();

            // calc string size

            FontMetrics fm = this.getFontMetrics(this.getFont());
            int labelWidth = fm.stringWidth(this.maxLabel);

            // calc component size

            Insets labelInsets = this.getInsets();
            size.width = labelWidth + labelInsets.left + labelInsets.right;

            return new Dimension(size);
        }
    }
}

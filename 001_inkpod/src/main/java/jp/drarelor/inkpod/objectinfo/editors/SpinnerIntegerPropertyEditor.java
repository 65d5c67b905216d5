/*
 * Provides an integer property editor built on a JSpinner with a SpinnerNumberModel bounded by
 * min, max and step. The outer class forwards every ObjectPropertyEditor call to an inner
 * DelegateEditor, which creates the spinner during construction and keeps the value in the model.
 * A "value" property change event is fired both when the model changes and on every edit of the
 * spinner's text field. getValue first commits any typed text so callers see what is on screen
 * whenever it parses.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

/**
 * JSpinnerを用いた整数型エディタ基底クラス。
 */
public abstract class SpinnerIntegerPropertyEditor implements ObjectPropertyEditor {

    /**
     * Receives every interface call made on this editor.
     */
    private ObjectPropertyEditor delegateEditor;

    private int min;
    private int max;
    /**
     * Amount the spinner arrows add or subtract per click.
     */
    private int step;

    public SpinnerIntegerPropertyEditor(Object object, int min, int max, int step) {
        super();
        this.min = min;
        this.max = max;
        this.step = step;
        // Must come after min, max and step are assigned, since the delegate's constructor builds
        // the model from them.
        this.delegateEditor = new DelegateEditor(object);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.addPropertyChangeListener(listener);
    }

    public String getAsText() {
        return this.delegateEditor.getAsText();
    }

    public Component getCustomEditor() {
        return this.delegateEditor.getCustomEditor();
    }

    public Object getObject() {
        return this.delegateEditor.getObject();
    }

    public Object getValue() {
        return this.delegateEditor.getValue();
    }

    public boolean isPaintable() {
        return this.delegateEditor.isPaintable();
    }

    public void paintValue(Graphics g, Rectangle box) {
        this.delegateEditor.paintValue(g, box);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.delegateEditor.removePropertyChangeListener(listener);
    }

    public void setAsText(String text) {
        this.delegateEditor.setAsText(text);
    }

    public void setValue(Object value) {
        this.delegateEditor.setValue(value);
    }

    public boolean supportsCustomEditor() {
        return this.delegateEditor.supportsCustomEditor();
    }

    public boolean isEditabled() {
        return this.delegateEditor.isEditabled();
    }

    public void setEditable(boolean enable) {
        this.delegateEditor.setEditable(enable);
    }

    public boolean isEnabled() {
        return this.delegateEditor.isEnabled();
    }

    public void setEnabled(boolean enable) {
        this.delegateEditor.setEnabled(enable);
    }

    public boolean isUndefined() {
        return this.delegateEditor.isUndefined();
    }

    public void setUndefined(boolean undefined) {
        this.delegateEditor.setUndefined(undefined);
    }

    /**
     * 内部デリゲートエディタ
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        private JSpinner spinner;
        private SpinnerNumberModel model;

        public DelegateEditor(Object object) {
            super(object, SpinnerIntegerPropertyEditor.this);

            createEditorPanel();
        }

        public Component getCustomEditor() {
            return this.spinner;
        }

        protected void createEditorPanel() {
            // The model starts at min, with min and max as its bounds and step as the increment.
            final SpinnerNumberModel model = new SpinnerNumberModel(min, min, max, step);
            final JSpinner spinner = new JSpinner(model);

            model.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Fires on each committed model change, whether from the arrows, from setValue
                    // or from a commit in getValue.
                    firePropertyChangeEvent("value");
                }
            });

            JComponent editor = spinner.getEditor();
            // Text-level listening is attached only when the spinner's editor is a DefaultEditor
            // that exposes a text field.
            if (editor instanceof JSpinner.DefaultEditor) {
                final JFormattedTextField textField = ((JSpinner.DefaultEditor)editor).getTextField();
                textField.getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        // Insertions, removals and attribute changes all fire "value" while the
                        // user is still typing, before the text is committed to the model, so
                        // listeners can react and call getValue, which commits.
                        commit();
                    }
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        commit();
                    }
                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        commit();
                    }
                    private void commit() {
                        firePropertyChangeEvent("value");
                    }
                });
            }

            this.spinner = spinner;
            this.model = model;

            // Runs after spinner and model are stored because updateState, reached through
            // setEditable, touches the spinner.
            setEditable(true);
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setAsText(String text) {
            // Integer.parseInt throws NumberFormatException for text such as "12a", and the
            // exception reaches the caller.
            setValue(Integer.parseInt(text));
        }

        @Override
        public void setValue(Object value) {
            // The object goes straight to SpinnerNumberModel.setValue, which rejects null or
            // non-Number values with IllegalArgumentException.
            this.model.setValue(value);
        }

        @Override
        public Object getValue() {
            // Spinnerで編集中の内容があれば commit する
            try {
                // Pushes typed text into the model first, e.g. typing "25" and then calling
                // getValue returns 25 even though the field has not lost focus.
                this.spinner.commitEdit();
            } catch (ParseException e) {
            }
            return this.model.getValue();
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
            // The spinner accepts input only when the editor is enabled and not undefined; the
            // editable flag is not part of this check.
            this.spinner.setEnabled(isEnabled() && !isUndefined());
        }
    }
}

/*
 * Integer property editor backed by a bounded JSpinner. Every ObjectPropertyEditor call on the
 * outer class is forwarded to an inner DelegateEditor, which owns the spinner and its number model
 * and reports changes as "value" property events. Two flags in the delegate, sendingEvent and
 * comminting, stop model writes made by setValue or commit from echoing back as events, and stop a
 * commit from running while an event is being dispatched. The bounds and step must be stored
 * before the delegate is built, because the delegate reads them while creating the spinner.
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
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;

public abstract class SpinnerIntegerPropertyEditor implements ObjectPropertyEditor {

    /**
     * Receives every interface call; it is created once in the constructor and never replaced.
     */
    private ObjectPropertyEditor delegateEditor;
    /**
     * min, max and step are read only when the delegate builds its model: with min 0, max 10 and
     * step 2 the spinner starts at 0 and each arrow click moves it by 2.
     */
    private int min;
    private int max;
    private int step;

    /**
     * The fields are set before the delegate is created because its constructor reaches them
     * through the outer instance; a min greater than max makes the SpinnerNumberModel constructor
     * throw IllegalArgumentException, since the starting value min must lie within the bounds.
     */
    public SpinnerIntegerPropertyEditor(Object object, int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
        delegateEditor = new DelegateEditor(object);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

    @Override
    public String getAsText() {
        return delegateEditor.getAsText();
    }

    @Override
    public Component getCustomEditor() {
        return delegateEditor.getCustomEditor();
    }

    @Override
    public Object getObject() {
        return delegateEditor.getObject();
    }

    @Override
    public Object getValue() {
        return delegateEditor.getValue();
    }

    @Override
    public boolean isPaintable() {
        return delegateEditor.isPaintable();
    }

    @Override
    public void paintValue(Graphics g, Rectangle box) {
        delegateEditor.paintValue(g, box);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.removePropertyChangeListener(listener);
    }

    @Override
    public void setAsText(String text) {
        delegateEditor.setAsText(text);
    }

    @Override
    public void setValue(Object value) {
        delegateEditor.setValue(value);
    }

    @Override
    public boolean supportsCustomEditor() {
        return delegateEditor.supportsCustomEditor();
    }

    @Override
    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    @Override
    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    @Override
    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }

    @Override
    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
    }

    @Override
    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }

    @Override
    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }

    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        private JSpinner spinner;
        private SpinnerNumberModel model;
        /**
         * sendingEvent is true only while fireChanged is dispatching, so a nested fireChanged or
         * commit reached from a listener returns at once.
         */
        boolean sendingEvent = false;
        /**
         * comminting is true while setValue or commit writes into the model, so the model's change
         * listener fires nothing for those writes.
         */
        boolean comminting = false;

        public DelegateEditor(Object object) {
            super(object, SpinnerIntegerPropertyEditor.this);
            createEditorPanel();
        }

        public Component getCustomEditor() {
            return spinner;
        }

        /**
         * The spinner and model fields are assigned only after the listeners are attached, and
         * setEditable(true) comes last because it runs updateState, which dereferences the spinner
         * field.
         */
        protected void createEditorPanel() {
            SpinnerNumberModel model = new SpinnerNumberModel(min, min, max, step);
            JSpinner spinner = new JSpinner(model);
            // Arrow clicks and committed edits change the model, and each change becomes a "value"
            // event unless one of the two flags is set.
            model.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    fireChanged();
                }
            });
            JComponent editor = spinner.getEditor();
            // The document listener is attached only when the spinner uses a default editor with a
            // formatted text field.
            if ( editor instanceof JSpinner.DefaultEditor ) {
                JFormattedTextField textField = ((JSpinner.DefaultEditor) editor).getTextField();
                textField.getDocument().addDocumentListener(new DocumentListener() {

                    @Override
                    public void removeUpdate(DocumentEvent event) {
                        commit();
                    }

                    @Override
                    public void insertUpdate(DocumentEvent event) {
                        commit();
                    }

                    @Override
                    public void changedUpdate(DocumentEvent event) {
                        commit();
                    }

                    // This local commit does not write the typed text into the model; it only
                    // fires a "value" event, and only while isModal() returns true.
                    private void commit() {
                        if ( isModal() ) {
                            fireChanged();
                        }
                    }
                });
            }
            this.spinner = spinner;
            this.model = model;
            setEditable(true);
        }

        /**
         * At most one event is dispatched at a time, and none while the model is being written by
         * setValue or commit.
         */
        private void fireChanged() {
            if ( sendingEvent || comminting ) {
                return;
            }
            sendingEvent = true;
            try {
                this.firePropertyChangeEvent("value");
            } finally {
                sendingEvent = false;
            }
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public void setAsText(String text) {
            // Non-numeric text throws NumberFormatException from parseInt before the model is
            // touched.
            setValue(Integer.parseInt(text));
        }

        /**
         * Because comminting stays set during the write, setting a value this way fires no "value"
         * event; SpinnerNumberModel rejects a null or non-Number value with
         * IllegalArgumentException.
         */
        @Override
        public void setValue(Object value) {
            comminting = true;
            try {
                model.setValue(value);
            } finally {
                comminting = false;
            }
        }

        /**
         * Pushes the text field's pending text into the model through JSpinner.commitEdit; it
         * returns at once while another write or an event is in progress.
         */
        public void commit() {
            if ( comminting || sendingEvent ) {
                return;
            }
            comminting = true;
            try {
                JComponent editor = spinner.getEditor();
                JTextField textField = null;
                if ( editor instanceof JSpinner.NumberEditor ) {
                    textField = ((JSpinner.NumberEditor) editor).getTextField();
                }

                // Caret and scroll offset are saved because commitEdit may reformat the text; the
                // caret is then clamped to the new length, so a caret at 5 in text reformatted to
                // 3 characters lands at 3.
                int pos = 0;
                int scrollOffset = 0;
                if ( textField != null ) {
                    pos = textField.getCaretPosition();
                    scrollOffset = textField.getScrollOffset();
                }
                // The model change this causes fires no event, since comminting is set.
                spinner.commitEdit();
                if ( textField != null ) {
                    pos = Math.max(pos, 0);
                    pos = Math.min(pos, textField.getText().length());
                    textField.setCaretPosition(pos);
                    textField.setScrollOffset(scrollOffset);
                }
            } catch (ParseException e) {
                // invalid input is left uncommitted
            } finally {
                comminting = false;
            }
        }

        @Override
        public Object getValue() {
            // Committing first returns typed but not yet confirmed digits rather than the last
            // committed number.
            commit();
            return model.getValue();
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

        /**
         * Only the enabled and undefined flags decide the spinner's state; the editable flag has
         * no effect here, so an enabled editor that is not editable keeps an active spinner.
         */
        protected void updateState() {
            spinner.setEnabled(isEnabled() && !isUndefined());
        }
    }
}

/*
 * Edits a property holding an embedded file resource through a read-only text field that shows the
 * file name, plus load and delete buttons. The abstract outer class forwards every editor method
 * to an inner DelegateEditor, and subclasses supply the model and the file dialog's directory and
 * filters. Loading picks a file, creates a resource in the model, runs an EmbedResourceWorker and
 * sets the resource as the value when the worker is done. Deleting asks for confirmation and sets
 * null. setValue disposes a replaced resource the model does not hold, and every text change in
 * the field is announced as a "value" property change.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.editor.EmbedResourceWorker;
import jp.drarelor.inkpod.model.EmbeddedResource;
import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.resource.EmbeddedResourceImpl;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.model.PMapModel;
import jp.drarelor.widget.DialogUtils;

public abstract class EmbeddedResourcePropertyEditor extends ObjectPropertyEditorSupport {

    //-------------------------------------------------------------------------
    //  Fields
    //-------------------------------------------------------------------------

    private DelegateEditor delegateEditor;

    //-------------------------------------------------------------------------
    //  Public Constructors
    //-------------------------------------------------------------------------

    public EmbeddedResourcePropertyEditor(Object object) {
        // The delegate calls the abstract getModel during this constructor, before a subclass's
        // own fields are initialised, so implementations must work from the object argument alone.
        delegateEditor = new DelegateEditor(object);
    }

    //-------------------------------------------------------------------------
    //  Overrides PropertyEditorSupport
    //-------------------------------------------------------------------------

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

    @Override
    public void setObject(Object object) {
        delegateEditor.setObject(object);
    }

    @Override
    public Object getObject() {
        return delegateEditor.getObject();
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
    public void setEditable(boolean editable) {
        delegateEditor.setEditable(editable);
    }

    @Override
    public boolean isEditabled() {
        return delegateEditor.isEditabled();
    }

    public void setEnabled(boolean enale) {
        delegateEditor.setEnabled(enale);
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

    //-------------------------------------------------------------------------
    //  Abstracts
    //-------------------------------------------------------------------------

    protected abstract PMapModel getModel(Object object);

    /**
     * These four supply the arguments for the open-file dialog shown by the load button, and are
     * read each time the button is pressed.
     */
    protected abstract FileFilter[] getFileFilters();

    protected abstract FileFilter getDefaultFileFilter();

    protected abstract boolean isAcceptAllFileFilter();

    protected abstract File getDefaultDirectory();

    //-------------------------------------------------------------------------
    //  Inner Classes
    //-------------------------------------------------------------------------

    protected class DelegateEditor extends ObjectPropertyEditorSupport {

        //---------------------------------------------------------------------
        //  Fields
        //---------------------------------------------------------------------

        private JComponent editor = null;
        private JTextField textField;
        private JButton refButton;
        private JButton delButton;

        /**
         * Fixed at construction from getModel. A null model disables both buttons via updateState,
         * so the load listener, which calls model.createResource, only runs when a model is
         * present.
         */
        private PMapModel model;
        /**
         * The current value: getValue returns this field rather than the superclass value.
         */
        private EmbeddedResourceImpl resource;

        /**
         * Set while setValue updates the text field. Nested setValue calls made during that
         * update, for example by listeners reacting to the document events, return immediately.
         */
        private boolean updating = false;


        //---------------------------------------------------------------------
        //  Public Constructors
        //---------------------------------------------------------------------

        public DelegateEditor(Object object) {
            super(object, EmbeddedResourcePropertyEditor.this);
            model = EmbeddedResourcePropertyEditor.this.getModel(object);
            // The components must exist before setEditable and setEnabled, because both end in
            // updateState, which touches the buttons.
            createEditor();
            setEditable(true);
            setEnabled(true);
        }

        //---------------------------------------------------------------------
        //  Public Methods
        //---------------------------------------------------------------------

        public boolean supportsCustomEditor() {
            return true;
        }

        public Component getCustomEditor() {
            return editor;
        }

        protected void createEditor() {
            final JPanel panel = new JPanel();

            // Read-only with one column, so the value changes only through the buttons; the
            // field's width is fixed further down.
            textField = new JTextField(1);
            textField.setEditable(false);
            GridBagLayout layout = new GridBagLayout();
            panel.setLayout(layout);

            GridBagConstraints gc = new GridBagConstraints();
            gc.gridx = 1;
            gc.gridy = 1;
            gc.weightx = 1.0;
            gc.fill = GridBagConstraints.BOTH;
            // The one-pixel right inset leaves a gap between the field and the load button, and
            // below between the two buttons.
            gc.insets = new Insets(0, 0, 0, 1);
            layout.setConstraints(textField, gc);
            panel.add(textField);

            refButton = new JButton("読込");
            gc = new GridBagConstraints();
            gc.gridx = 2;
            gc.gridy = 1;
            // Zero weight keeps the buttons at their natural width, so all extra width goes to the
            // text field.
            gc.weightx = 0.0;
            gc.fill = GridBagConstraints.BOTH;
            gc.insets = new Insets(0, 0, 0, 1);
            layout.setConstraints(refButton, gc);
            panel.add(refButton);

            delButton = new JButton("削除");
            gc = new GridBagConstraints();
            gc.gridx = 3;
            gc.gridy = 1;
            gc.weightx = 0.0;
            gc.fill = GridBagConstraints.BOTH;
            gc.insets = new Insets(0, 0, 0, 0);
            layout.setConstraints(delButton, gc);
            panel.add(delButton);

            refButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    File file = DialogUtils.showOpenFileDialog(
                            panel,
                            getDefaultDirectory(),
                            getFileFilters(),
                            getDefaultFileFilter(),
                            isAcceptAllFileFilter()
                    );

                    // A null file skips loading and leaves the value untouched.
                    if (file != null) {
                        // The resource is created before the worker runs. If the model's embedded
                        // resources never come to contain it, a later setValue that replaces it
                        // disposes it.
                        final EmbeddedResource resource = model.createResource(new FileResource(file),
                                file.getName());
                        EmbedResourceWorker worker = new EmbedResourceWorker(
                                editor,
                                Collections.singleton(resource)) {
                            // The value is set only in done, after the worker finishes. setValue
                            // ignores the resource unless it is an EmbeddedResourceImpl.
                            @Override
                                 protected void done() {
                                     DelegateEditor.this.setValue(resource);
                                 }
                        };
                        worker.execute();
                    }
                }
            });

            delButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int result = JOptionPane.showConfirmDialog(
                            editor,
                            "読み込まれている画像を削除します。よろしいですか？",
                            "確認",
                            JOptionPane.YES_NO_OPTION);

                    // Choosing No or closing the dialog keeps the resource.
                    if (result == JOptionPane.YES_OPTION) {
                        setValue(null);
                    }
                }
            });

            // Each text change fires "value". When setValue replaces non-empty text, setText
            // produces both a remove and an insert event, so one setValue can notify listeners
            // several times.
            textField.getDocument().addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent e) {
                    firePropertyChangeEvent("value");
                }
                public void insertUpdate(DocumentEvent e) {
                    firePropertyChangeEvent("value");
                }
                public void changedUpdate(DocumentEvent e) {
                    firePropertyChangeEvent("value");
                }
            });

            // Keeps the font-derived height but fixes the preferred width at 100 pixels.
            Dimension size = textField.getPreferredSize();
            textField.setPreferredSize(new Dimension(100, size.height));

            // Sets the buttons' initial enabled state from the current flags and model.
            updateState();

            editor = panel;
        }

        /*
         * @see java.beans.PropertyEditorSupport#setValue(java.lang.Object)
         */
        @Override
        public void setValue(Object value) {
            if (updating) return;

            // Null clears the value; any other type is ignored without error.
            if (value != null && !(value instanceof EmbeddedResourceImpl)) {
                return; // No ClassCastException
            }

            // When there is a model, a held resource that is replaced and that the model does not
            // contain is disposed before the new value is applied.
            if (resource != null && resource != value && model != null && !model.getEmbeddedResources().contains(resource)) {
                // Example: loading a file and then confirming delete disposes that freshly loaded
                // resource if the model does not contain it. Setting the same resource again
                // disposes nothing.
                resource.dispose();
            }

            // Events fired by setText inside this block run before resource is reassigned, so a
            // listener calling getValue then still sees the previous resource. Only the final
            // event follows the assignment.
            updating = true;
            try {
                if (value == null) {
                    textField.setText("");
                }
                else {
                    EmbeddedResourceImpl resource = (EmbeddedResourceImpl)value;
                    textField.setText(resource.getFilename());
                }
            }
            finally {
                updating = false;
            }

            resource = (EmbeddedResourceImpl)value;
            firePropertyChangeEvent("value");
        }

        /*
         * @see java.beans.PropertyEditorSupport#getValue()
         */
        @Override
        public Object getValue() {
            // Null when nothing is loaded or after a confirmed delete.
            return resource;
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            updateState();
        }

        /*
         * @see ObjectPropertyEditorSupport#setEditable(boolean)
         */
        @Override
        public void setEditable(boolean editable) {
            super.setEditable(editable);
            updateState();
        }

        @Override
        public void setUndefined(boolean undefined) {
            super.setUndefined(undefined);
            updateState();
        }

        protected void updateState() {
            // Example: enabled, defined and with a model enables both buttons; being disabled,
            // being undefined or having no model disables both. The editable flag plays no part.
            refButton.setEnabled(isEnabled() && !isUndefined() && model != null);
            delButton.setEnabled(isEnabled() && !isUndefined() && model != null);
        }

    }

}

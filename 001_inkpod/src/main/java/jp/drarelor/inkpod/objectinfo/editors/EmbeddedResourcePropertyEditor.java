/*
 * Edits a property whose value is an embedded resource, shown as a read-only file name beside a
 * load button and a delete button. Each method the outer abstract class overrides is forwarded to
 * an inner DelegateEditor, and subclasses supply the model and the file dialog settings through
 * the abstract methods. Loading a file asks the model to create a resource from it, runs an
 * EmbedResourceWorker on it, and sets the resource as the value only in that worker's done().
 * Replacing or clearing the value can dispose the previous resource, and each accepted value
 * change fires a "value" property change.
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
    /**
     * Created in the constructor, so the DelegateEditor constructor calls the abstract getModel
     * while this object is still being built, before any subclass field initializers have run.
     */
    private DelegateEditor delegateEditor;

    public EmbeddedResourcePropertyEditor(Object object) {
        delegateEditor = new DelegateEditor(object);
    }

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

    @Override
    public void setEnabled(boolean enable) {
        delegateEditor.setEnabled(enable);
    }

    @Override
    public boolean isEnabled() {
        return delegateEditor.isEnabled();
    }

    @Override
    public void setUndefined(boolean undefined) {
        delegateEditor.setUndefined(undefined);
    }

    @Override
    public boolean isUndefined() {
        return delegateEditor.isUndefined();
    }

    /**
     * Called from the DelegateEditor constructor with the object given there; a null result
     * disables both buttons in updateState and also prevents setValue from disposing anything.
     */
    protected abstract PMapModel getModel(Object object);

    /**
     * These four settings are read each time the load button is pressed and are passed straight to
     * DialogUtils.showOpenFileDialog.
     */
    protected abstract FileFilter[] getFileFilters();
    protected abstract FileFilter getDefaultFileFilter();
    protected abstract boolean isAcceptAllFileFilter();
    protected abstract File getDefaultDirectory();

    /**
     * Holds the real state: the panel, the model and the current resource, which getValue returns.
     */
    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        private JComponent editor = null;
        private JTextField textField;
        private JButton refButton;
        private JButton delButton;
        private PMapModel model;

        /**
         * The current value; null means nothing is loaded, and it is assigned only in setValue.
         */
        private EmbeddedResourceImpl resource;

        public DelegateEditor(Object object) {
            super(object, EmbeddedResourcePropertyEditor.this);
            model = getModel(object);
            // createEditor must run first because setEditable and setEnabled both end in
            // updateState, which dereferences the buttons that createEditor creates.
            createEditor();
            setEditable(true);
            setEnabled(true);
        }

        @Override
        public boolean supportsCustomEditor() {
            return true;
        }

        @Override
        public Component getCustomEditor() {
            return editor;
        }

        protected void createEditor() {
            JPanel panel = new JPanel();
            textField = new JTextField(1);
            // The text only mirrors the file name of the resource set in setValue; the user
            // changes the value only through the two buttons.
            textField.setEditable(false);
            GridBagLayout g = new GridBagLayout();
            panel.setLayout(g);
            GridBagConstraints c = new GridBagConstraints();

            // The text field takes all extra width (weightx 1), while the two buttons keep their
            // preferred widths; the first two cells keep a 1-pixel gap on their right.
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(0, 0, 0, 1);

            g.setConstraints(textField, c);
            panel.add(textField);

            refButton = new JButton("読込");
            c = new GridBagConstraints();
            c.gridx = 2;
            c.gridy = 1;
            c.weightx = 0;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(0, 0, 0, 1);

            g.setConstraints(refButton, c);
            panel.add(refButton);

            delButton = new JButton("削除");
            c = new GridBagConstraints();
            c.gridx = 3;
            c.gridy = 1;
            c.weightx = 0;
            c.fill = GridBagConstraints.BOTH;
            c.insets = new Insets(0, 0, 0, 0);

            g.setConstraints(delButton, c);
            panel.add(delButton);

            refButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    File file = DialogUtils.showOpenFileDialog(panel,
                            getDefaultDirectory(),
                            getFileFilters(),
                            getDefaultFileFilter(),
                            isAcceptAllFileFilter());

                    // A null result from the dialog leaves the model and the value untouched.
                    if (file != null) {
                        // リソースを作成
                        final EmbeddedResource resource = model.createResource(new FileResource(file), file.getName());

                        // 埋め込み処理を行う
                        EmbedResourceWorker worker = new EmbedResourceWorker(editor, Collections.singleton(resource)) {
                            @Override
                            protected void done() {
                                // The value and the text field change only when the worker has
                                // finished, not at the moment of the click; the qualified call
                                // makes it reach the editor rather than a method of the anonymous
                                // worker.
                                DelegateEditor.this.setValue(resource);
                            }
                        };
                        worker.execute();
                    }
                }
            });
            delButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int result = JOptionPane.showConfirmDialog(editor, "読み込まれている画像を削除します。よろしいですか？",
                            "確認", JOptionPane.YES_NO_OPTION);

                    // Only YES clears the value; setValue(null) then empties the text and may
                    // dispose the old resource.
                    if (result == JOptionPane.YES_OPTION) {
                        setValue(null);
                    }
                }
            });

            // Text changes also fire "value", so one setValue can fire several events: replacing
            // "a.png" with "b.png" through setText removes and then inserts, giving two document
            // events plus the one setValue fires itself.
            textField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(DocumentEvent e) {
                    firePropertyChangeEvent("value");
                }

                @Override
                public void insertUpdate(DocumentEvent e) {
                    firePropertyChangeEvent("value");
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    firePropertyChangeEvent("value");
                }
            });

            // The preferred width is fixed at 100 pixels while the font's height is kept, so a
            // long file name does not widen the panel.
            Dimension size = textField.getPreferredSize();
            textField.setPreferredSize(new Dimension(100, size.height));

            // Runs before editor is assigned; it only touches the buttons, which already exist
            // here.
            updateState();
            editor = panel;
        }

        @Override
        public void setValue(Object value) {
            // The old resource is disposed only when it is replaced and the model no longer
            // contains it. A value of the wrong type is ignored and leaves the old resource as it
            // is.
            if (resource != null && resource != value && model != null
                    && ((value == null) || (value instanceof EmbeddedResourceImpl))
                    && (! model.getEmbeddedResources().contains(resource))) {
                resource.dispose();
            }

            if ((value == null) || (value instanceof EmbeddedResourceImpl)) {
                if (value == null) {
                    textField.setText("");
                } else {
                    textField.setText(((EmbeddedResourceImpl) value).getFilename());
                }
                resource = (EmbeddedResourceImpl) value;
                // Fired even when the same resource is set again, so listeners can get an event
                // with no actual change.
                firePropertyChangeEvent("value");
            }
        }

        @Override
        public Object getValue() {
            return resource;
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            updateState();
        }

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

        /**
         * Both buttons need the editor enabled, defined and backed by a model; the editable flag
         * is not consulted because the text field is always read-only.
         */
        protected void updateState() {
            refButton.setEnabled(isEnabled() && (! isUndefined()) && (model != null));
            delButton.setEnabled(isEnabled() && (! isUndefined()) && (model != null));
        }
    }
}

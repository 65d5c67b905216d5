/*
 * Edits a property that holds a file path relative to a base resource, shown as a text field
 * beside a browse button. The outer abstract class implements ObjectPropertyEditor by forwarding
 * each of its methods to an inner DelegateEditor, while subclasses supply the base resource and
 * the file dialog settings. Browsing opens the dialog at the file the current text resolves to,
 * turns the chosen file into a path relative to the base and sets that path as the text. The value
 * is the text itself, so typing and setValue both fire "value" changes; without a FileResource
 * base the field stays read-only and the button stays disabled.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import jp.drarelor.inkpod.model.FileResource;
import jp.drarelor.inkpod.model.Resource;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditor;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.widget.DialogUtils;

public abstract class FilePathPropertyEditor implements ObjectPropertyEditor {
    /**
     * Created in the constructor, so getBaseResource runs while this object is still being built,
     * before subclass field initializers.
     */
    private DelegateEditor delegateEditor;

    public FilePathPropertyEditor(Object object) {
        delegateEditor = new DelegateEditor(object);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        delegateEditor.addPropertyChangeListener(listener);
    }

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
     * Only a FileResource result becomes the base; null or any other type leaves the editor
     * without one, since base is assigned only in the DelegateEditor constructor.
     */
    protected abstract Resource getBaseResource(Object object);

    protected abstract FileFilter[] getFileFilters();
    protected abstract FileFilter getDefaultFileFilter();
    protected abstract boolean isAcceptAllFileFilter();
    protected abstract File getDefaultDirectory();

    protected class DelegateEditor extends ObjectPropertyEditorSupport {
        private JComponent editor = null;
        /**
         * The resource against which typed paths are resolved and chosen files are made relative.
         */
        private FileResource base = null;

        private JTextField textField;
        private JButton refButton;

        public DelegateEditor(Object object) {
            super(object, FilePathPropertyEditor.this);
            Resource b = getBaseResource(object);
            if (b instanceof FileResource) {
                this.base = (FileResource) b;
            }
            // createEditor must come before setEditable and setEnabled, which call updateState and
            // so need textField and refButton to exist.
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
            textField = new JTextField();

            // パネル設定
            GridBagLayout g = new GridBagLayout();
            panel.setLayout(g);

            GridBagConstraints c = new GridBagConstraints();
            // The text field absorbs all extra width, while the button keeps its preferred width
            // in the next column.
            c.gridx = 1;
            c.gridy = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.BOTH;

            g.setConstraints(textField, c);
            panel.add(textField);

            refButton = new JButton("参照");
            c = new GridBagConstraints();
            c.gridx = 2;
            c.gridy = 1;
            c.weightx = 0;
            c.fill = GridBagConstraints.BOTH;

            g.setConstraints(refButton, c);
            panel.add(refButton);

            // 各種リスナ
            refButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Preselects the file the current text points to: the text is resolved against
                    // base, and the result is used only if it exists; otherwise null is passed to
                    // the dialog.
                    File selectedFile = null;
                    if (base != null) {
                        String path = textField.getText();
                        if ((path != null) && (! path.isEmpty())) {
                            Resource r = base.getResource(path);
                            if (r.exists()) {
                                selectedFile = r.getFile();
                            }
                        }
                    }

                    File file = DialogUtils.showOpenFileDialog(panel,
                            getDefaultDirectory(),
                            selectedFile,
                            getFileFilters(),
                            getDefaultFileFilter(),
                            isAcceptAllFileFilter());
                    if (file != null) {
                        // 相対パス生成、変数に登録
                        try {
                            // base is not checked here; the click can only happen while the button
                            // is enabled, and it is enabled only when base is non-null. The
                            // absolute file is passed so that the relative path is computed from a
                            // full location.
                            String url = base.getRelativePath(new FileResource(file.getAbsoluteFile()));
                            setValue(url);
                        } catch (IOException ioe) {
                            // 相対パスで指定できなければ何もしない・・・
                        }
                    }
                }
            });
            // Every edit, whether a keystroke or a setValue, fires "value", and setValue fires one
            // more of its own.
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

            // 参照先が存在しない場合はボタンも無効
            if (base == null) {
                // updateState applies the same rule again once the constructor calls setEditable
                // and setEnabled.
                refButton.setEnabled(false);
            }

            // Fixes the preferred width at 100 pixels and keeps the font's height, so a long path
            // does not widen the panel.
            Dimension size = textField.getPreferredSize();
            textField.setPreferredSize(new Dimension(100, size.height));

            editor = panel;
        }

        @Override
        public void setValue(Object value) {
            // Any object is accepted and stored as its toString text, and null becomes the empty
            // string; for example, new File("img/a.png") is stored as "img/a.png".
            if (value == null) {
                value = "";
            }
            textField.setText(value.toString());
            firePropertyChangeEvent("value");
        }

        @Override
        public Object getValue() {
            // The value is read back from the field each time, so typed text is the value as is,
            // with no check that the path exists.
            return textField.getText();
        }

        /**
         * Only swaps the reference used by getValue, setValue and updateState; the panel and the
         * document listener stay attached to the field built in createEditor.
         */
        public void setTextField(JTextField textField) {
            this.textField = textField;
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
         * Typing needs the editable flag, a defined value and a base, while browsing needs the
         * enabled flag instead of editable; so a disabled but editable editor with a base still
         * accepts typed text.
         */
        protected void updateState() {
            textField.setEditable(isEditabled() && (! isUndefined()) && (base != null));
            refButton.setEnabled(isEnabled() && (! isUndefined()) && (base != null));
        }
    }
}

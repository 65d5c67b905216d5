/*
 * A text field paired with a browse button for entering the path of a file to write. The button
 * opens a save-style chooser limited to the configured extensions and appends the default
 * extension when the chosen name lacks one. It can also ask before overwriting an existing file,
 * and it writes the result into the field. getFile reads the field back as a File. The settings
 * are read each time the button is pressed.
 */
package jp.drarelor.inkpod.editor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import jp.drarelor.inkpod.InkpodDialogs;
import jp.drarelor.inkpod.util.ExtensionFileFilter;

public class FilePathField extends JComponent {
    private JTextField textField;
    private JButton refButton;
    private File defaultDirectory = null;
    private String defaultExtension = "";
    private String[] extensions = new String[0];
    private String formatTypeDescription;
    private boolean confirmOverwrite = false;

    public FilePathField() {
        initContent();
    }

    private void initContent() {
        textField = new JTextField();

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        GridBagConstraints gc = new GridBagConstraints();
        // The field takes all spare width (weightx 1), while the button in column 2 keeps its
        // preferred width.
        gc.gridx = 1;
        gc.gridy = 1;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(textField, gc);
        add(textField);

        refButton = new JButton("参照");
        gc = new GridBagConstraints();
        gc.gridx = 2;
        gc.gridy = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.BOTH;
        layout.setConstraints(refButton, gc);
        add(refButton);

        refButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                File file = showOpenFileDialog();
                if(file != null) {
                    setFile(file);
                }
            }
        });

        // Fixes the preferred width at 100 pixels and keeps the current height, so the preferred
        // size does not follow the length of the text; the layout still stretches the field.
        Dimension size = textField.getPreferredSize();
        textField.setPreferredSize(new Dimension(100, size.height));
    }

    public void setConfirmOverwrite(boolean confirmOverwrite) {
        this.confirmOverwrite = confirmOverwrite;
    }

    public boolean isConfirmOverwrite() {
        return confirmOverwrite;
    }

    public void setDefaultDirectory(File defaultDirectory) {
        this.defaultDirectory = defaultDirectory;
    }

    public File getDefaultDirectory() {
        return defaultDirectory;
    }

    public void setDefaultExtension(String defaultExtension) {
        this.defaultExtension = defaultExtension;
    }

    public String getDefaultExtension() {
        return defaultExtension;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not change the filter;
     * getExtensions likewise hands out a copy.
     */
    public void setExtensions(String[] extensions) {
        this.extensions = new String[extensions.length];
        System.arraycopy(extensions, 0, this.extensions, 0, extensions.length);
    }

    public String[] getExtensions() {
        String[] extensions = new String[this.extensions.length];
        System.arraycopy(this.extensions, 0, extensions, 0, this.extensions.length);
        return extensions;
    }

    public void setFormatTypeDescription(String formatTypeDescription) {
        this.formatTypeDescription = formatTypeDescription;
    }

    public String getFormatTypeDescription() {
        return formatTypeDescription;
    }

    /**
     * The canonical path resolves relative parts such as ".."; if resolving fails with an
     * IOException, the absolute path is shown instead.
     */
    public void setFile(File file) {
        try {
            textField.setText(file.getCanonicalPath());
        } catch (IOException e) {
            textField.setText(file.getAbsolutePath());
        }
    }

    /**
     * Returns null when the field is empty or holds only whitespace, and otherwise a File for the
     * text as typed, which need not exist.
     */
    public File getFile() {
        String path = textField.getText();
        if(path == null) {
            return null;
        }

        if(path.trim().isEmpty()) {
            return null;
        }

        return new File(path);
    }

    /**
     * Returns the file to use, or null when the chooser is cancelled, nothing is selected or
     * overwriting is declined.
     */
    protected File showOpenFileDialog() {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(getDefaultDirectory());
        chooser.setSelectedFile(getFile());

        ExtensionFileFilter filter = new ExtensionFileFilter();
        for(int i = 0 ; i < extensions.length ; i++) {
            filter.addExtension(extensions[i]);
        }
        filter.setDescription(getFormatTypeDescription());

        chooser.setFileFilter(filter);

        if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if(file == null) {
                return null;
            }

            // The extension test is a case-sensitive suffix match; with extensions {"png","jpg"}
            // and default "png", "map" becomes "map.png" while "map.jpg" is kept.
            String path = file.getAbsolutePath();
            boolean hasExt = false;
            for(int i = 0 ; i < extensions.length ; i++) {
                if(path.endsWith("." + extensions[i])) {
                    hasExt = true;
                }
            }

            if(!hasExt) {
                path = path.concat("." + defaultExtension);
            }

            int writeflag = JFileChooser.APPROVE_OPTION;

            // The existence check uses the path after the extension has been added, since that is
            // the file that is returned.
            File existsFile = new File(path);
            if(!existsFile.exists()) {
                writeflag = JFileChooser.APPROVE_OPTION;
            } else {
                // An existing file prompts the user only when confirmOverwrite is set, and any
                // answer other than APPROVE_OPTION makes the method return null.
                if(confirmOverwrite) {
                    writeflag = InkpodDialogs.showFileOverwriteConfirmDialog(this, JFileChooser.APPROVE_OPTION);
                } else {
                    writeflag = JFileChooser.APPROVE_OPTION;
                }
            }

            if(writeflag != JFileChooser.APPROVE_OPTION) {
                return null;
            } else {
                return new File(path);
            }
        }

        return null;
    }
}

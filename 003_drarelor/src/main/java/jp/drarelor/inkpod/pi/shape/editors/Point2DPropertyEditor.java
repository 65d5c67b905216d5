/*
 * Edits a Point2D value through two text fields, laid out as a labelled X row and a labelled Y
 * row. Text typed into either field is parsed and pushed through setValue, and setValue writes the
 * stored point back into both fields, so each direction triggers the other. The
 * editorFieldUpdating flag breaks that loop. Whether typed text applies at once or waits for Enter
 * depends on isModal from the support base.
 */
package jp.drarelor.inkpod.pi.shape.editors;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.objectinfo.PropertyValueValidationException;

public class Point2DPropertyEditor extends ObjectPropertyEditorSupport {
    private JPanel panel;
    private JTextField xField;
    private JTextField yField;
    /**
     * Set while one direction of the field/value sync is running, so the other direction returns
     * early instead of re-entering it.
     */
    private boolean editorFieldUpdating = false;
    
    public Point2DPropertyEditor(Object object) {
        super(object);
        createEditor();
    }
    
    public boolean supportsCustomEditor() {
        return true;
    }
    public Component getCustomEditor() {
        return panel;
    }
    protected void createEditor() {
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // Two-column grid: labels in column 0 get no extra width (weightx 0), while fields in
        // column 1 take all of it (weightx 1.0). A fresh GridBagConstraints for each cell keeps
        // settings from leaking between cells.
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0; gc.gridy = 0;
        gc.weightx = 0; gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(1, 2, 1, 2);
        panel.add(new JLabel("X"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 1; gc.gridy = 0;
        gc.weightx = 1.0; gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(1, 2, 1, 2);
        panel.add(xField = new JTextField(), gc);
        xField.setHorizontalAlignment(JTextField.RIGHT);
        gc = new GridBagConstraints();
        gc.gridx = 0; gc.gridy = 1;
        gc.weightx = 0; gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(1, 2, 1, 2);
        panel.add(new JLabel("Y"), gc);
        gc = new GridBagConstraints();
        gc.gridx = 1; gc.gridy = 1;
        gc.weightx = 1.0; gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(1, 2, 1, 2);
        panel.add(yField = new JTextField(), gc);
        yField.setHorizontalAlignment(JTextField.RIGHT);
        // One listener serves both fields, so editing either one re-reads both texts and builds a
        // whole new point.
        DocumentListener documentListener = new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                changed();
            }
            
            public void insertUpdate(DocumentEvent e) {
                changed();
            }
            
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
            
            private void changed() {
                // モーダル時のみ入力の都度値を反映する(非モーダル時はEnterキーで反映する)
                if (!isModal()) {
                    return;
                }
                updateEditorValue();
            }
        };
        // Consuming Enter after committing keeps the key press from reaching later listeners on
        // the field.
        KeyListener keyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (isModal()) {
                    return;
                }
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    updateEditorValue();
                    event.consume();
                }
            }
        };
        xField.getDocument().addDocumentListener(documentListener);
        yField.getDocument().addDocumentListener(documentListener);
        xField.addKeyListener(keyListener);
        yField.addKeyListener(keyListener);
    }
    private void updateEditorValue() {
        if (editorFieldUpdating) {
            return;
        }
        try {
            // Both fields must parse. While one is empty or half typed, e.g. "-" or "1e",
            // parseDouble throws, the exception is swallowed below, and the stored value stays as
            // it was.
            double x = Double.parseDouble(xField.getText());
            double y = Double.parseDouble(yField.getText());
            // setValue refills the fields from the stored value, so a rejected value leaves the
            // fields as typed. In modal mode this runs inside the field's document notification,
            // where the fields cannot be rewritten, so they are left as typed.
            editorFieldUpdating = isModal();
            try {
                setValue(new Point2D.Double(x, y));
            } finally {
                editorFieldUpdating = false;
            }
        } catch (PropertyValueValidationException e) { // NOPMD
            ;
        } catch (NumberFormatException e) { // NOPMD
            ;
        }
    }
    private void updateEditorField() {
        if (editorFieldUpdating) {
            return;
        }
        // Formats with no grouping and up to 16 fraction digits, e.g. 3.0 shows as "3" and 12.5 as
        // "12.5"; digits beyond the 16th decimal place are not shown.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.JAPAN);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(16);
        format.setGroupingUsed(false);
        Object value = getValue();
        // A null or non-Point2D value leaves the fields unchanged.
        if (value instanceof Point2D) {
            // Raising the flag makes the document events fired by setText return early in
            // updateEditorValue, so writing the fields does not parse them back into a new value.
            editorFieldUpdating = true;
            try {
                Point2D p = (Point2D) value;
                xField.setText(format.format(p.getX()));
                yField.setText(format.format(p.getY()));
            } finally {
                editorFieldUpdating = false;
            }
        }
    }
    /**
     * Every value change, whether from outside or from the fields, ends by refreshing the fields,
     * unless a modal field edit is in progress.
     */
    public void setValue(Object value) {
        super.setValue(value);
        updateEditorField();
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
     * The fields accept input only while the editor is enabled and not undefined.
     */
    protected void updateState() {
        xField.setEnabled(isEnabled() && !isUndefined());
        yField.setEnabled(isEnabled() && !isUndefined());
    }
}

/*
 * Provides a button-based property editor whose value is a string-keyed map describing the
 * automatic layout of a map object. Pressing the button runs editConfiguration, which opens a
 * LayoutConfigurationDialog seeded with the current map and the model's editor configuration. If
 * the user confirms, it builds a fresh map from the selected layout and stores it with setValue.
 * The editingConfig flag blocks a second dialog while one is showing, and the button is enabled
 * only while the editor is both enabled and not undefined.
 */
package jp.drarelor.inkpod.objectinfo.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import jp.drarelor.inkpod.editor.layout.LayoutConfigurationDialog;
import jp.drarelor.inkpod.editor.layout.ObjectLayout;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.objectinfo.ObjectPropertyEditorSupport;
import jp.drarelor.inkpod.pi.shape.VerticalAlign;

public class AutoLayoutConfigurationPropertyEditor extends ObjectPropertyEditorSupport {

    //-------------------------------------------------------------------------
    //  Fields
    //-------------------------------------------------------------------------

    protected JButton button;

    /**
     * True only while the dialog is being shown. It is set just before setVisible and cleared in a
     * finally block, so an exception from the dialog cannot leave it stuck.
     */
    private boolean editingConfig;

    //-------------------------------------------------------------------------
    //  Public Constructors
    //-------------------------------------------------------------------------

    public AutoLayoutConfigurationPropertyEditor(Object object) {
        super(object);
        createEditor();
    }

    //-------------------------------------------------------------------------
    //  PropertyEditor methods
    //-------------------------------------------------------------------------

    public boolean supportsCustomEditor() {
        return true;
    }

    public Component getCustomEditor() {
        return button;
    }

    //-------------------------------------------------------------------------
    //  Public methods
    //-------------------------------------------------------------------------

    protected void createEditor() {
        button = new JButton("自動レイアウトの設定");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editConfiguration();
            }
        });
    }

    public boolean isEditingConfig() {
        return editingConfig;
    }

    public boolean editConfiguration() {
        // A call made while a dialog is already open returns true at once and opens no second
        // dialog.
        if (editingConfig) return true;

        // Assumes the edited object is a MapObject and the current value is a Map; any other type
        // fails here with ClassCastException.
        MapObject object = (MapObject)getObject();
        MapModel model = object.getModel();
        Map<String, Object> layoutConfiguration = (Map<String, Object>)getValue();
        LayoutConfigurationDialog dialog = new LayoutConfigurationDialog(
                JOptionPane.getFrameForComponent(button),
                layoutConfiguration,
                model.getMapEditorConfiguration());
        dialog.setLocationRelativeTo(dialog.getOwner());

        editingConfig = true;
        try {
            dialog.setVisible(true);
        }
        finally {
            editingConfig = false;
        }

        // Only a confirmed dialog changes the value. The old map is replaced, not edited: the new
        // one holds the layout type name under "layoutType" plus whatever entries the selected
        // layout stores.
        if (dialog.isOk()) {
            ObjectLayout layout = dialog.getSelectedObjectLayout();
            layoutConfiguration = new HashMap<String, Object>();
            layoutConfiguration.put("layoutType", layout.getLayoutType().getName());
            layout.storeConfiguration(layoutConfiguration);

            setValue(layoutConfiguration);
            return true;
        }
        else {
            return false;
        }
    }

    /*
     * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
     */
    @Override
    public void setAsText(String text) {
        setValue(VerticalAlign.valueOf(text));
    }

    /*
     * @see java.beans.PropertyEditorSupport#getAsText()
     */
    @Override
    public String getAsText() {
        if (getValue() instanceof VerticalAlign) {
            return ((VerticalAlign)getValue()).name();
        }
        else {
            return null;
        }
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
        // Example: enabled but undefined gives a disabled button; enabled and defined gives an
        // enabled one.
        button.setEnabled(isEnabled() && !isUndefined());
    }

}

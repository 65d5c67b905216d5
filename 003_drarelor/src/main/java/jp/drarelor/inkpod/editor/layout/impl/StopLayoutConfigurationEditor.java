/*
 * Supplies an empty Swing panel as the settings editor for the stop layout, because that layout
 * has no options; updateConfiguration has nothing to apply.
 */
package jp.drarelor.inkpod.editor.layout.impl;

import java.awt.Component;

import javax.swing.JPanel;

import jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor;

public class StopLayoutConfigurationEditor implements LayoutConfigurationEditor {

    /**
     * One panel is created per editor, and the same instance is returned on every call.
     */
    private JPanel panel = new JPanel();
    
    public StopLayoutConfigurationEditor() {
        super();
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor#getEditorComponent()
     */
    @Override
    public Component getEditorComponent() {
        return this.panel;
    }

    /* (non-Javadoc)
     * @see jp.drarelor.inkpod.editor.layout.LayoutConfigurationEditor#updateConfiguration()
     */
    @Override
    public void updateConfiguration() {
        // 現在なし
    }

}

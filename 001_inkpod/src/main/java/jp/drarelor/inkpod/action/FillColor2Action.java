/*
 * Reads the colour selected in the current tab's fillColor2 combo box and writes it as the
 * fillColor2 shape property of the model's selected object list through setShapeProperty,
 * addressed via IDefaultObjectShape. When the value is read and apply runs is decided by
 * AbstractShapePropertyAction.
 */
package jp.drarelor.inkpod.action;

import java.awt.Color;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.pi.shape.IDefaultObjectShape;
import jp.drarelor.widget.DialogUtils;

/**
 * オブジェクトの塗りつぶし色(fillColor2)を変更します。
 */
public class FillColor2Action extends AbstractShapePropertyAction<Color> {

    public FillColor2Action(final InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected Color getValue(final MapEditorTab tab) {
        return tab.getShapeToolPanel().getFillColor2ComboBox().getSelectedItem();
    }

    @Override
    void apply(final EditPanel editPanel, final MapModel model,
            final Color color) {
        try {
            // The property is named by string, so the name must match the IDefaultObjectShape
            // property exactly.
            MapObjectUtils.setShapeProperty(
                    model, model.getSelectedObjectList(),
                    IDefaultObjectShape.class, "fillColor2", color);
        } catch (Exception e) {
            // Any exception is caught and shown in a dialog, so no checked or runtime exception
            // leaves apply.
            DialogUtils.showExceptionDialog(getFrame().getJFrame(), e);
        }
    }
}

/*
 * Reads the colour selected in the current tab's fill-colour combo box and writes it as the
 * fillColor shape property of the model's selected object list, addressed via IDefaultObjectShape.
 * The base class AbstractShapePropertyAction decides when the value is read and when apply runs.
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
 * オブジェクトの塗りつぶし色を変更します。
 */
public class FillColorAction extends AbstractShapePropertyAction<Color> {

    public FillColorAction(final InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected Color getValue(final MapEditorTab tab) {
        return tab.getShapeToolPanel().getFillColorComboBox().getSelectedItem();
    }

    @Override
    void apply(final EditPanel editPanel, final MapModel model, final Color color) {
        try {
            // The property is named by string, so the name must match the IDefaultObjectShape
            // property exactly.
            MapObjectUtils.setShapeProperty(model, model.getSelectedObjectList(),
                    IDefaultObjectShape.class, "fillColor", color);
        } catch (Exception e) {
            // Any exception is caught and shown in a dialog, so no checked or runtime exception
            // escapes apply.
            DialogUtils.showExceptionDialog(getFrame().getJFrame(), e);
        }
    }
}

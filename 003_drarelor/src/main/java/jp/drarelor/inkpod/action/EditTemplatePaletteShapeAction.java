/*
 * Edits the templates selected in the frame's template list with the property editor dialog. The
 * selected shapes are turned into their objects, passed through toFlatObjectList, and turned back
 * into shapes before being handed to the dialog. Unlike the style editor, this action disables no
 * properties and does nothing after the dialog closes, whatever the user chose.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.ObjectPropertiesEditorDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.objectinfo.ObjectIntrospectorException;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;
import jp.drarelor.widget.DialogUtils;

/**
 * テンプレートをプロパティエディターで編集するアクション
 *
 */
public class EditTemplatePaletteShapeAction extends AbstractStatefulAction {
    /** ベースとなるフレーム。 */
    private InkpodFrame frame;

    public EditTemplatePaletteShapeAction(InkpodFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     * テンプレートリストで選択がある場合のみ、動作可能にします。
     */
    @Override
    public void updateState() {
        // Enablement depends only on whether the template list has a selection.
        setEnabled(!frame.getTemplateList().isSelectionEmpty());
    }

    /**
     * {@inheritDoc}
     * テンプレートリストで選択があるものを編集します。
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Repeated because actionPerformed can run while the enabled state is stale.
        if (frame.getTemplateList().isSelectionEmpty())
                return;

        // 選択テンプレート一覧の取得
        List<ObjectShape< ? extends MapObject>> shapeList = frame.getTemplateList().getSelectedShapeList();
        // Stops before the dialog is created when the selection yields no shapes.
        if (shapeList.isEmpty())
                return;

        // 編集ダイアログの表示
        MapModel model = frame.getEditPanel().getModel();
        ObjectPropertiesEditorDialog dialog = new ObjectPropertiesEditorDialog(frame.getJFrame(), true);

        // テンプレートは、オブジェクトを平坦化したリストとして編集を行う
        try {
            // The conversion runs shape list, then object list, then the flat object list, then
            // back to shapes, and its result is what the dialog edits, not the original selection.
            dialog.setTargetShapeList(model,
                            MapObjectUtils.toShapeList(
                                            MapObjectUtils.toFlatObjectList(MapObjectUtils.toObjectList(shapeList))));
        } catch (ObjectIntrospectorException e) {
            // On an introspection failure the exception is shown and the editor is not opened.
            DialogUtils.showExceptionDialog(frame.getJFrame(), e);
            return;
        }
        dialog.setModal(true);
        // The result of the dialog is not inspected; no resource reload follows here.
        dialog.showDialog();
    }
}

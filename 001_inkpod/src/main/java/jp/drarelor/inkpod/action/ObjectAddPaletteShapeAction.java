/*
 * Turns the single selected node or relation into a new style palette entry. updateState enables
 * the action only for those two kinds. actionPerformed picks the palette group list for the
 * object's kind, chooses the target by how many groups it holds, and hands the object to
 * EditPanel.addPaletteShape.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.editor.palette.SelectPaletteGroupDialog;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.NodeObject;
import jp.drarelor.inkpod.model.map.RelationObject;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteEditModel;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupList;
import jp.drarelor.inkpod.model.palette.ObjectShapePaletteGroupListEditModel;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 新規パレット項目を作成（オブジェクトから）
 */
public class ObjectAddPaletteShapeAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public ObjectAddPaletteShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSingleSelectedObject();
        this.setEnabled(
            (obj != null) && (
                (obj instanceof NodeObject) || (obj instanceof RelationObject)
            )
        );
    }

    public void actionPerformed(ActionEvent e) {
        MapModel model = frame.getEditPanel().getModel();
        MapObject obj = model.getSingleSelectedObject();
        // Once the object's kind has palette groups, the style goes into a group (chosen in a
        // dialog when there are several); without any group, into the style palette.
        ObjectShapePaletteGroupListEditModel paletteGroupListEditModel = (obj instanceof NodeObject)
                ? model.getNodeStylePaletteGroupListEditModel() : model.getRelationStylePaletteGroupListEditModel();
        ObjectShapePaletteGroupList paletteGroupList = paletteGroupListEditModel.getPaletteGroupList();
        int size = paletteGroupList.getListModel().size();
        // With zero groups, the overload taking only the object is used.
        if (size == 0) {
            frame.getEditPanel().addPaletteShape(obj);
            return;
        }
        ObjectShapePaletteEditModel paletteEditModel;
        if (size == 1) {
            // With one group, index 0 is used without asking.
            paletteEditModel = paletteGroupListEditModel.getPaletteEditModel(0);
        } else {
            SelectPaletteGroupDialog dialog = new SelectPaletteGroupDialog(frame.getJFrame());
            dialog.setTitle("パレット・グループの選択");
            // With two or more groups, a dialog picks the group. A false result from the dialog
            // ends the action with nothing added.
            if (!dialog.showDialog(null, "追加先のパレット・グループを選択してください", paletteGroupList)) {
                return;
            }
            // The chosen group is mapped to its edit model through the map model, not through the
            // group list edit model used for index 0.
            paletteEditModel = model.getPaletteEditModel(paletteGroupList, dialog.getSelectedPalette());
        }
        frame.getEditPanel().addPaletteShape(paletteEditModel, obj);
    }
}

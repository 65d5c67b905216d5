/*
 * Shared base for actions that set one arrow end of relation shapes, using an arrow-shape combo
 * box chosen by the subclass. updateState enables the action only when a tab is selected and its
 * relation shape combo has a selection. It copies that relation shape type into the arrow combo
 * and, when objects are selected, disables the action if any selected relation shape type lacks
 * the chosen arrow name. actionPerformed walks the flattened selection inside one editor
 * transaction and hands each supported relation shape to the subclass setter.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.ArrowShapeTypeComboBox;
import jp.drarelor.inkpod.editor.EditorTransaction;
import jp.drarelor.inkpod.editor.ObjectShapeTypeComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.ObjectListFlattener;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeType;
import jp.drarelor.inkpod.pi.shape.arrow.ArrowShapeTypeTable;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.inkpod.shape.ObjectShapeType;
import jp.drarelor.inkpod.shape.RelationObjectShape;
import jp.drarelor.inkpod.shape.RelationObjectShapeType;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 矢印形状変更
 *
 */
abstract public class ChangeArrowShapeAction extends AbstractStatefulAction {
    /**
     * Source of the selected tab, its combo boxes and the edit panel model; assigned only in the
     * constructor and read on each call.
     */
    private InkpodFrame frame;

    public ChangeArrowShapeAction(InkpodFrame frame){
        this.frame = frame;
    }

    @Override
    public void updateState() {
        MapEditorTab tabPanel = frame.getTabManager().getSelectedTab();
        if(tabPanel == null){
            setEnabled(false);
            return;
        }

        ArrowShapeTypeComboBox arrowShapeTypeComboBox = getArrowShapeTypeComboBox(tabPanel);
        ObjectShapeTypeComboBox shapeTypeComboBox = tabPanel.getRelationShapeTypeComboBox();

        // The cast assumes the relation combo box holds only RelationObjectShapeType items; a null
        // selection disables the action.
        RelationObjectShapeType shapeType = (RelationObjectShapeType)shapeTypeComboBox.getSelectedItem();
        if (shapeType == null) {
            setEnabled(false);
            return;
        }

        setEnabled(true);

        // 関係で選択されている形状を取得し、
        // 矢印形状コンボボックスに設定する
        arrowShapeTypeComboBox.setShapeType(shapeType);

        // 選択されている形状と矢印形状の組み合わせによって
        // UIを活性化/非活性化する
        MapModel model = tabPanel.getMapModel();
        List<MapObject> objectList = model.getSelectedObjectList();

        if(objectList.isEmpty()){
            setEnabled(true);
            return;
        }

        // A null arrow selection leaves the action enabled, and actionPerformed then passes a null
        // name to every relation shape without the support check.
        ArrowShapeType arrowShapeType = arrowShapeTypeComboBox.getSelectedItem();
        if(arrowShapeType != null) {
            String arrowShapeTypeName = arrowShapeType.getName();
            boolean arrowShapeEnabled = true;
            // Counts relation shape types in the selection, so a selection with no relations
            // (count 0) stays enabled whatever the arrow tables hold.
            int shapeTypeCount = 0;

            Set<ObjectShapeType> types = model.getSelectedObjectShapeTypeSet();
            for(ObjectShapeType type: types){
                if (!(type instanceof RelationObjectShapeType)) {
                    continue;
                }

                shapeTypeCount++;
                RelationObjectShapeType relationShapeType = (RelationObjectShapeType) type;
                ArrowShapeTypeTable arrowShapeTypeTable = relationShapeType.getArrowShapeTypeTable();
                // If the selection holds two relation shape types and only one table knows the
                // chosen name, the loop stops at the other one and the action is disabled.
                if(arrowShapeTypeTable.getArrowShapeType(arrowShapeTypeName) == null) {
                    arrowShapeEnabled = false;
                    break;
                }
            }
            // With count 2 and both tables supporting the name this gives true; with count 0 it
            // gives true as well.
            setEnabled(shapeTypeCount == 0 || arrowShapeEnabled);
        } else {
            setEnabled(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MapEditorTab tabPanel = frame.getTabManager().getSelectedTab();
        MapModel model = frame.getEditPanel().getModel();
        List<MapObject> objectList = model.getSelectedObjectList();

        ArrowShapeTypeComboBox arrowShapeTypeComboBox = getArrowShapeTypeComboBox(tabPanel);
        ArrowShapeType arrowShapeType = arrowShapeTypeComboBox.getSelectedItem();
        String arrowShapeTypeName = null;
        if(arrowShapeType != null){
            arrowShapeTypeName = arrowShapeType.getName();
        }

        if(objectList.isEmpty() == false){
            // All shape changes are grouped in one transaction, and the finally block ends it even
            // if a setter throws.
            EditorTransaction tx = EditorTransaction.begin(model);
            try {
                for(MapObject object: new ObjectListFlattener(objectList)){
                    ObjectShape shape = object.getShape();
                    if(shape instanceof RelationObjectShape){
                        ObjectShapeType shapeType = shape.getObjectShapeType();
                        // The cast relies on a RelationObjectShape reporting a
                        // RelationObjectShapeType as its shape type.
                        ArrowShapeTypeTable typeTable = ((RelationObjectShapeType)shapeType).getArrowShapeTypeTable();
                        if(arrowShapeTypeName != null && typeTable.getArrowShapeType(arrowShapeTypeName) == null){
                            // 対応していない形状はスキップ
                            continue;
                        }
                        setArrowShapeType((RelationObjectShape)shape, arrowShapeTypeName);
                    }
                }
            } finally {
                tx.endEdit();
            }
        }
    }

    /**
     * Picks the start or end combo box; both updateState and actionPerformed read the one returned
     * here.
     */
    protected abstract ArrowShapeTypeComboBox getArrowShapeTypeComboBox(MapEditorTab tabPanel);
    /**
     * Applies the name to one end of the shape; the name may be null when no arrow is selected.
     */
    protected abstract void setArrowShapeType(RelationObjectShape shape, String arrowShapeTypeName);
}

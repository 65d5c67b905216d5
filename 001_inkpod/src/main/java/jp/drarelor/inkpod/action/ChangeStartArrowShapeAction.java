/*
 * Binds the shared arrow-shape action to the start of a relation: it reads the tab's start arrow
 * combo box and writes the chosen name, possibly null, through setStartArrowShapeName.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.ArrowShapeTypeComboBox;
import jp.drarelor.inkpod.shape.RelationObjectShape;

/**
 * 始端矢印形状変更
 *
 */
public class ChangeStartArrowShapeAction extends ChangeArrowShapeAction {
    public ChangeStartArrowShapeAction(InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected ArrowShapeTypeComboBox getArrowShapeTypeComboBox(MapEditorTab tabPanel) {
        return tabPanel.getStartArrowShapeTypeComboBox();
    }

    @Override
    protected void setArrowShapeType(RelationObjectShape shape, String arrowShapeTypeName) {
        shape.setStartArrowShapeName(arrowShapeTypeName);
    }
}

/*
 * Binds the shared arrow-shape action to the end of a relation: it reads the tab's end arrow combo
 * box and writes the chosen name, possibly null, through setEndArrowShapeName.
 */
package jp.drarelor.inkpod.action;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.ArrowShapeTypeComboBox;
import jp.drarelor.inkpod.shape.RelationObjectShape;

/**
 * 終端矢印形状変更
 */
public class ChangeEndArrowShapeAction extends ChangeArrowShapeAction {
    public ChangeEndArrowShapeAction(InkpodFrame frame) {
        super(frame);
    }

    @Override
    protected ArrowShapeTypeComboBox getArrowShapeTypeComboBox(MapEditorTab tabPanel) {
        return tabPanel.getEndArrowShapeTypeComboBox();
    }

    @Override
    protected void setArrowShapeType(RelationObjectShape shape, String arrowShapeTypeName) {
        shape.setEndArrowShapeName(arrowShapeTypeName);
    }
}

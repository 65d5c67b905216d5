/*
 * Applies one style chosen in the frame's style list to the selected map objects. updateState
 * enables the action only when exactly one style index is selected and the model has at least one
 * selected object; actionPerformed re-checks the style count before applying.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * パレットに登録されたスタイルの適用アクション.
 * 
 */
public class ApplyPaletteShapeAction extends AbstractStatefulAction {

    /** フレーム.  */
    private InkpodFrame frame;
    /**
     * コンストラクタ.
     * @param frame フレーム
     */
    public ApplyPaletteShapeAction(InkpodFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public void updateState() {
        final MapModel model = frame.getEditPanel().getModel();
        // Both conditions must hold; e.g. one style with an empty selection, or two styles with
        // any selection, leaves the action disabled.
        this.setEnabled(frame.getStyleList().getSelectedIndices().length == 1
                && model.getSelectedObjectList().size() > 0);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        MapModel model = this.frame.getEditPanel().getModel();
        List<ObjectShape<? extends MapObject>> shapeList =
                frame.getStyleList().getSelectedShapeList();
        // Zero or several selected shapes abort without change, so only shapeList.get(0) is ever
        // applied.
        if (shapeList.size() != 1) {
            return;
        }

        frame.getEditPanel().applyPaletteStyle(shapeList.get(0), model.getSelectedObjectList());
    }

}

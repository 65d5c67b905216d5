/*
 * Applies the style chosen in the active tab's relation style palette combo box to every selected
 * object through EditPanel.applyPaletteStyle. actionPerformed stops if there is no selected tab,
 * no palette item or no selection. updateState is empty, so this class never changes the enabled
 * state.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;
import java.util.List;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * 関連用スタイルパレットの選択したオブジェクトスタイルを適用するアクションです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectRelationStylePaletteAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    /**
     * 関連用スタイルパレットの選択したオブジェクトスタイルを適用するアクションを構築します。
     * 
     */
    public ObjectRelationStylePaletteAction(InkpodFrame frame) {
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     */
    public void updateState() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        // The raw ObjectShape cast from the combo box item is unchecked, so the generic type is
        // not verified at run time; a null item ends the action.
        @SuppressWarnings("unchecked")
        ObjectShape<? extends MapObject> styleShape = (ObjectShape) tab.getRelationShapeStylePaletteComboBox()
                .getSelectedItem();
        if (styleShape == null) {
            return;
        }
        List<MapObject> selectedObjectList = tab.getMapModel().getSelectedObjectList();
        if (selectedObjectList.isEmpty()) {
            return;
        }

        // The selection is read from the tab's own model, but the style is applied through the
        // frame's edit panel, with false passed as the last argument.
        frame.getEditPanel().applyPaletteStyle(styleShape, selectedObjectList, false);
    }

}

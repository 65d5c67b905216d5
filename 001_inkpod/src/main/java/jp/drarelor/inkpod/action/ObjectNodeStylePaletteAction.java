/*
 * Applies the style chosen in the active tab's node style palette combo box to every selected
 * object through EditPanel.applyPaletteStyle. actionPerformed returns at the first missing piece:
 * no selected tab, no palette item, or an empty selection. updateState is empty, so this class
 * never changes the enabled state.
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
 * ノード用スタイルパレットの選択したオブジェクトスタイルを適用するアクションです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectNodeStylePaletteAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    /**
     * ノード用スタイルパレットの選択したオブジェクトスタイルを適用するアクションを構築します。
     * 
     */
    public ObjectNodeStylePaletteAction(InkpodFrame frame) {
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
        // The combo box returns a plain Object, so it is cast to a raw ObjectShape; a null item
        // means nothing is chosen in the palette.
        ObjectShape<? extends MapObject> styleShape = (ObjectShape) tab.getNodeShapeStylePaletteComboBox()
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

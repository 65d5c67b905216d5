/*
 * Creates an object from the template chosen in the active tab's template dropdown and passes a
 * copy of it to EditPanel.pasteObject. It returns without effect when no tab is selected or no
 * template is chosen. updateState is empty.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.model.map.MapObject;
import jp.drarelor.inkpod.model.map.MapObjectUtils;
import jp.drarelor.inkpod.shape.ObjectShape;
import jp.drarelor.widget.AbstractStatefulAction;

/**
 * テンプレートを用いてオブジェクト作成を行うアクションです。
 * 
 */
@SuppressWarnings("serial")
public class ObjectTemplatePaletteAction extends AbstractStatefulAction {

    private InkpodFrame frame;

    /**
     * テンプレートを用いてオブジェクト作成を行うアクションを構築します。
     * 
     */
    public ObjectTemplatePaletteAction(InkpodFrame frame) {
        this.frame = frame;
    }

    public void updateState() {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        if (tab == null) {
            return;
        }
        // The dropdown item is cast to a raw ObjectShape; a null item means no template is chosen.
        ObjectShape<?> shape = (ObjectShape) tab.getObjectShapeTemplateDropdownButton().getSelectedItem();
        if (shape == null) {
            return;
        }
        MapObject object = shape.getMapObject();
        EditPanel editPanel = frame.getEditPanel();
        // pasteObject receives the object returned by MapObjectUtils.copy, not the object held by
        // the template shape itself.
        object = MapObjectUtils.copy(object);
        editPanel.pasteObject(object);
    }

}

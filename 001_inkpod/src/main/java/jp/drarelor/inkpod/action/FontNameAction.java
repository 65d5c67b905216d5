/*
 * Applies the font family chosen in the selected tab's font-name combo box to the model's selected
 * objects through EditPanel.changeFontFamily. The combo is resolved from the tab manager's current
 * tab on every call, so the action follows tab switches without holding a combo reference.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.FontNameComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class FontNameAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public FontNameAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected FontNameComboBox getComboBox() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        // With no tab selected there is no combo to return, so callers get null.
        if (tab == null) {
            return null;
        }
        return tab.getFontNameComboBox();
    }

    public void updateState() {
        // コンボボックスの選択状態は選択オブジェクトから設定しない
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FontNameComboBox combo = getComboBox();
        String fontName = combo.getSelectedItem();
        // A null selection means nothing was picked, so no change is sent to the edit panel.
        if (fontName == null) {
            return;
        }
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        editPanel.changeFontFamily(
            fontName,
            model.getSelectedObjectList()
        );
    }
}

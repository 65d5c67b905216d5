/*
 * Applies the style chosen in the selected tab's font-style combo box to the model's selected
 * objects. actionPerformed casts the combo item to FontStyleComboBox.FontStyle and passes its
 * getStyle() value, together with the selection list, to EditPanel.changeFontStyle.
 */
package jp.drarelor.inkpod.action;

import java.awt.event.ActionEvent;

import jp.drarelor.inkpod.InkpodFrame;
import jp.drarelor.inkpod.MapEditorTab;
import jp.drarelor.inkpod.editor.EditPanel;
import jp.drarelor.inkpod.editor.FontStyleComboBox;
import jp.drarelor.inkpod.model.map.MapModel;
import jp.drarelor.widget.AbstractStatefulAction;

public class FontStyleAction extends AbstractStatefulAction {

    private InkpodFrame frame = null;

    public FontStyleAction(InkpodFrame frame) {
        this.frame = frame;
    }

    protected FontStyleComboBox getComboBox() {
        MapEditorTab tab = frame.getTabManager().getSelectedTab();
        // Returns null when no tab is selected.
        if (tab == null) {
            return null;
        }
        return tab.getFontStyleComboBox();
    }

    public void updateState() {
        // コンボボックスの選択状態は選択オブジェクトから設定しない
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FontStyleComboBox combo = getComboBox();
        // An item that is not a FontStyle would make this cast throw ClassCastException.
        FontStyleComboBox.FontStyle style = (FontStyleComboBox.FontStyle)combo.getSelectedItem();
        // A null item means no style is chosen, so nothing is changed.
        if (style == null) {
            return;
        }
        EditPanel editPanel = frame.getEditPanel();
        MapModel model = editPanel.getModel();
        editPanel.changeFontStyle(
            style.getStyle(),
            model.getSelectedObjectList()
        );
        
    }
}
